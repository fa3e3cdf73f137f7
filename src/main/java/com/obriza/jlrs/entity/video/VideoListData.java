/*
 * Serializable wrapper for a List<VideoItemData>; the setter stores the given list reference as
 * is, without copying.
 */
package com.obriza.jlrs.entity.video;

import java.io.Serializable;
import java.util.List;

public class VideoListData implements Serializable {
    private List<VideoItemData> data;

    public List<VideoItemData> getData() {
        return data;
    }

    public void setData(List<VideoItemData> data) {
        this.data = data;
    }
}
