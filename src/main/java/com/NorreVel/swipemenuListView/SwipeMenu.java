package com.NorreVel.swipemenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one row, for the row's view type (the list adapter's
 * getItemViewType). Their index is the order in which they were added.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
    private final int viewType;

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public int getViewType() {
        return viewType;
    }
}
