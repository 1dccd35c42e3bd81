/*
 * Starts each legal page activity with Robolectric and reads the WebView shadow to check which
 * bundled HTML asset it loaded. The notices test also checks that its back view finishes the
 * activity.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

	@Test
	public void legalNoticesLoadsItsAssetAndBackCloses() {
		// setup() runs create, start and resume, so the WebView has already been told to load its
		// page when the URL is read.
		LegalNoticesActivity activity = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.legal_notices_webview);
		assertEquals("file:///android_asset/Impressum.html", Shadows.shadowOf(web).getLastLoadedUrl());
		// The back view has to call finish, which Robolectric reports through isFinishing rather
		// than by destroying the activity.
		activity.findViewById(R.id.impressum_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void termsLoadsItsAsset() {
		TermsConditionsActivity activity = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.terms_condition_webview);
		assertEquals("file:///android_asset/AGB.html", Shadows.shadowOf(web).getLastLoadedUrl());
	}
}
