/*
 * Wraps a PopupWindow holding three TextViews. The caller labels them with addItems, sets their
 * click listeners, and shows the window below an anchor view. The window takes focus and closes on
 * an outside touch, but a click on a label does not close it; a listener that should close it
 * calls dismiss.
 */
package p2pwificam.client;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

/**
 * A drop-down of up to three text choices (layout popmenu_1, menu_txt_1..3), such as the SD-card
 * recording channels.
 */
public class PopMenuTxt {
	private PopupWindow popupWindow;
	private TextView txt1, txt2, txt3;

	public PopMenuTxt(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_1, null);
		txt1 = (TextView) view.findViewById(R.id.menu_txt_1);
		txt2 = (TextView) view.findViewById(R.id.menu_txt_2);
		txt3 = (TextView) view.findViewById(R.id.menu_txt_3);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set, here transparent, so that an outside touch can dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/** Shows the labels in order; a third row shows only when there is a third label. */
	public void addItems(String[] items) {
		// Labels after the third are ignored; with one item, rows two and three are hidden.
		TextView[] txts = { txt1, txt2, txt3 };
		for (int i = 0; i < txts.length; i++) {
			if (i < items.length) {
				txts[i].setText(items[i]);
				txts[i].setVisibility(View.VISIBLE);
			} else {
				txts[i].setVisibility(View.GONE);
			}
		}
	}

	public void setTxt1OnClickListener(View.OnClickListener listener) {
		txt1.setOnClickListener(listener);
	}

	public void setTxt2OnClickListener(View.OnClickListener listener) {
		txt2.setOnClickListener(listener);
	}

	public void setTxt3OnClickListener(View.OnClickListener listener) {
		txt3.setOnClickListener(listener);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
