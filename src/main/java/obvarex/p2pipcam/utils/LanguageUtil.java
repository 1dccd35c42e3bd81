/*
 * Compares the language code of the current configuration's locale with "fr" or "pt". The region
 * is ignored, so fr_CA counts as French.
 */
package obvarex.p2pipcam.utils;

import android.content.Context;

/** Tells which language the phone shows. */
public class LanguageUtil {

	private static String language(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isFr(Context context) {
		return "fr".equals(language(context));
	}

	public static boolean isPt(Context context) {
		return "pt".equals(language(context));
	}
}
