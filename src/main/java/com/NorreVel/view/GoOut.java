/*
 * Callback contract whose single method receives a list position.
 */
package com.NorreVel.view;

public interface GoOut {
    void out(int position);
}
