/*
 * Declares the show, hide, enable, anchor-view and player-binding calls of
 * android.widget.MediaController, plus an extra showOnce(View).
 */
package com.obriza.jlrs.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enable);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void showOnce(View view);

    void show();
}
