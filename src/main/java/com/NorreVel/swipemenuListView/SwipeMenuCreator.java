package com.NorreVel.swipemenuListView;

/**
 * Fills the menu of a row; called once for each row view, with the row's view type in the menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
