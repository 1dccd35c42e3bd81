/*
 * A TextView whose default style comes from the app's textFieldStyle theme attribute, for use in
 * XML layouts.
 */
package obvarex.p2pipcam.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

public class TextField extends TextView
{
  public TextField(Context context, AttributeSet attrs) {
    super(context, attrs, R.attr.textFieldStyle);
  }
}
