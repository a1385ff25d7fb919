package com.NorreVel.view;

import android.view.View;

/**
 * Callback for a row's speak button; implementers receive the tapped button and the row position.
 */
public interface Speak {
    void speak(View view, int position);
}
