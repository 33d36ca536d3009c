/*
 * Shared base for the Robolectric tests. It starts one file server over src/test/data for the
 * whole run and provides helpers to launch activities, read started intents, cut the network, run
 * the main looper until background loads end, and read what screens show. Most helpers end with
 * settle, so a test checks a screen only after its progress dialogs have closed.
 */
package com.garnoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.facebook.widget.WebDialog;
import com.garnoto.beta.MainActivity;
import com.garnoto.db.PersonnelDB;
import com.garnoto.personnel.Personnel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, which serves the tests' own data in
 * src/test/data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * The field is static, so the server is started once and shared by every test in the JVM.
	 * Nothing here stops it.
	 */
	private static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = StandInServer.start(new File("src/test/data"));
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		// setup takes the activity through create, start, postCreate and resume, so its fragment
		// transactions have run before the caller looks at it.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Builds the activity the intent names, as Android would start it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		assertNotNull("no activity was started", intent);
		// The intent must name its target class. An intent without a component fails here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen as later runs show it: a stored staff member makes it list the stored news. */
	protected static MainActivity mainScreen() throws Exception {
		// Any stored person makes PersonnelDB non-empty, so MainActivity passes state "0" and
		// lists stored news instead of downloading every source.
		new PersonnelDB(app()).addPersonnel(new Personnel(1, "11", "1", "Ayşe KAYA", "Doç. Dr.", "", "", "", ""));
		MainActivity main = launch(MainActivity.class);
		settle();
		return main;
	}

	protected static Intent nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Activities started through the application context are recorded on the application, not
		// on the activity, so both places are checked.
		return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void offline() {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline for the rest of the test.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper, letting worker threads post to it, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 1000 rounds of 10 ms looper time plus 10 ms of real sleep, so
		// about 20 s pass before it fails. idleFor runs the main-thread tasks that are due, and
		// the sleep gives worker threads real time to post results.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits until no progress dialog shows, i.e. every load the screen started has ended. */
	protected static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Returns true on the first round if no progress dialog was ever shown, so a
				// screen that loads without one is not waited for.
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					if (dialog instanceof ProgressDialog && dialog.isShowing())
						return false;
				return true;
			}
		});
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Activity activity, int id) throws Exception {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		settle();
	}

	/** Taps a Facebook button: the feed dialog shows the post, and closing it says nothing was posted. */
	protected static void assertFacebookPost(View button, String shown, String cancelled) throws Exception {
		button.performClick();
		WebDialog feed = (WebDialog) latestDialog();
		// The whole dialog window's text is searched, because the post's words may be in any child
		// view.
		assertTrue(texts(feed.getWindow().getDecorView()).toString().contains(shown));
		feed.dismiss();
		settle();
		assertEquals(cancelled, toast());
	}

	/** The list's rows as the screen lays them out. */
	protected static List<View> rows(ListView list) {
		// A ListView creates its row views only during layout. 320 by 4000 px holds every row of
		// the small test lists; rows below that height would not be children.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every text shown under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// Collects depth first, adding a view's own text before its children's texts.
		if (root instanceof TextView)
			texts.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return texts;
	}
}
