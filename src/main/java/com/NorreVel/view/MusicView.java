package com.NorreVel.view;

/**
 * Callback for a row's play area; implementers play the entry at the given position.
 */
public interface MusicView {
    void play(int position);
}
