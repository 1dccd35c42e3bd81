/* Stand-in for the SwipeMenuListView library's SwipeMenuCreator (no registry serves that library):
 * the callback that fills each row's swipe menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
