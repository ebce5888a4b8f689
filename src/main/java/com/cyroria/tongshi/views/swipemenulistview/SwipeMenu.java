package com.cyroria.tongshi.views.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons one list row shows when swiped left, in the order they were added (the index the
 * click listener gets).
 */
public class SwipeMenu {
	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
