package com.NorreVel.common;

/**
 * Click on a row's action of a list adapter (NameAdapter → NameListActivity), by row position.
 */
public interface OnClick {
    void check(int position);
}
