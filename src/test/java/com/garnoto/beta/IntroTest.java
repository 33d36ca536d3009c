/*
 * Tests the intro screen. The logo starts with a TranslateAnimation, the home button starts
 * MainActivity and finishes the intro, and the Facebook button opens a session once, then reports
 * that it is already open.
 */
package com.garnoto.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.TranslateAnimation;

import com.facebook.Session;
import com.garnoto.AppTestSupport;

import org.junit.Test;

import edu.pelratro.cemobil.R;

public class IntroTest extends AppTestSupport {

	@Test
	public void homeButtonOpensMainScreenAndClosesIntro() throws Exception {
		IntroActivity intro = launch(IntroActivity.class);
		assertTrue(intro.findViewById(R.id.ytu_logo).getAnimation() instanceof TranslateAnimation);

		intro.findViewById(R.id.home_button).performClick();

		assertEquals(MainActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void facebookButtonSignsInOnceThenSaysTheSessionIsOpen() throws Exception {
		IntroActivity intro = launch(IntroActivity.class);
		// A session left open by an earlier test means no sign-in happens, so the sign-in toast is
		// expected only when no session was active.
		boolean wasOpen = Session.getActiveSession() != null;

		intro.findViewById(R.id.face_button).performClick();
		if (!wasOpen) {
			assertEquals("Facebook oturumu açıldı.", toast());
			intro.findViewById(R.id.face_button).performClick();
		}

		assertEquals("Facebook oturumunuz zaten açık", toast());
	}
}
