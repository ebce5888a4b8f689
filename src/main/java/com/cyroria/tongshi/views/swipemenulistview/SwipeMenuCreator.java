/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.cyroria.tongshi.views.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
