/* Stand-in for the SwipeMenuListView library's SwipeMenuItem (no registry serves that library):
 * one button of a row's swipe menu, with its background, width and icon. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private final Context mContext;
	private Drawable background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	public int getIcon() {
		return icon;
	}
}
