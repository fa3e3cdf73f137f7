package com.obriza.jlrs.entity.video;

import java.io.Serializable;

/**
 * One video of a VideoListData.
 */
public class VideoItemData implements Serializable {
}
