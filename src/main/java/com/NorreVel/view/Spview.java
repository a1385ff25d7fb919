package com.NorreVel.view;

/**
 * Callback for a tap on a row's phone icon; implementers receive the row position.
 */
public interface Spview {
    void click(int position);
}
