/*
 * Lists the stored personnel in a swipe list whose rows open to the right to reveal action
 * buttons. The refresh button works only when a connection is detected. It then shows a progress
 * dialog, runs PersonnelInfoLoader on a worker thread and signals the result to a UI-thread
 * handler. That handler reloads the list from the database and dismisses the dialog. The screen
 * width is measured in onCreate before loadContent, which uses it to size the row offset.
 */
package com.garnoto.personnellist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.PersonnelDB;
import com.garnoto.personnel.Personnel;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

public class PersonnelListActivity extends FragmentActivity {

	private PersonnelDB personnelDB;
	private ConnectionDetector connectionDetector = null;
	private TextView header;
	private Typeface font;
	private ImageView refleshButton;
	private SwipeListView swipeListView;
	private PersonnelListAdapter personnelListAdapter;
	/**
	 * Replaced by each loadContent call; the same list instance is handed to the adapter, so swipe
	 * dismissals and adapter removals change it.
	 */
	private ArrayList<Personnel> personnels;
	private Handler handler;
	/**
	 * Set in onCreate before loadContent runs; dpWidth is the screen width in density-independent
	 * pixels.
	 */
	private float density, dpWidth;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personnellist_layout);

		personnels = new ArrayList<Personnel>();
		swipeListView = (SwipeListView) findViewById(R.id.personnel_list_view);
		font = Typeface.createFromAsset(getAssets(), "helvatica_light.otf");

		header = (TextView) findViewById(R.id.personnel_list_header_text);
		header.setTypeface(font);
		personnelDB = new PersonnelDB(getApplicationContext());

		connectionDetector = new ConnectionDetector(getApplicationContext());

		refleshButton = (ImageView) findViewById(R.id.personnel_reflesh_button);
		
		
		// gets display width
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		density = getResources().getDisplayMetrics().density;
		// For example, 1080 pixels at density 3.0 gives a dpWidth of 360.
		dpWidth = outMetrics.widthPixels / density;
		
		// loadContent must follow the width measurement above; reload only installs the refresh
		// click listener.
		loadContent();
		reload();
	}

	/**
	 * Converts dp to pixels by scaling with densityDpi / 160. For example, 90 dp at densityDpi 480
	 * gives 90 × 3 = 270 px; the fraction is truncated by the int cast.
	 */
	private int convertDpToPixel(float dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	@SuppressLint("HandlerLeak")
	private void loadContent() {
		// Rebuilds the list, the adapter and the swipe listener from the database each time, both
		// at creation and after every refresh.
		personnels = personnelDB.getAllPersonnels();

		personnelListAdapter = new PersonnelListAdapter(this, personnels);

		// init swipe handling
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			// The adapter's remove button uses the swipe list, so the list is passed in here, when
			// a row starts opening and before its back buttons can be tapped.
			@Override
			public void onStartOpen(int position, int action, boolean right) {
				// Close to opened front view
				swipeListView.closeOpenedItems();
				// Load controls to Adapter
				personnelListAdapter.loadSwipeList(swipeListView);
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {

			}

			@Override
			public void onClickBackView(int position) {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// The positions come in reverse sorted order, so removing the highest index first
				// keeps the lower indices valid.
				for (int position : reverseSortedPositions) {
					personnels.remove(position);

				}
				personnelListAdapter.notifyDataSetChanged();
			}

		});
		swipeListView.setSwipeMode(2);
		swipeListView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_REVEAL);
		// The right offset is a quarter of the screen width converted back to pixels; for example,
		// 360 dp / 4 = 90 dp = 270 px at densityDpi 480.
		swipeListView.setOffsetRight(convertDpToPixel(dpWidth / 4));
		swipeListView.setAnimationTime(0);
		swipeListView.setAdapter(personnelListAdapter);
	}

	private void reload() {
		refleshButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("HandlerLeak")
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown, and the list and the database are left as
				// they are.
				if (connectionDetector.isConnectingToInternet()) {
					dialog = ProgressDialog.show(PersonnelListActivity.this,
							"", "Personel Listesi yenileniyor...");
					// The handler is created on the UI thread, before the thread below that sends
					// to it, so loadContent and the dismiss run there.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							// Message 1 signals a failed download. loadContent still runs for
							// either message, so the list always shows what is stored.
							if (msg.what == 1)
								Toast.makeText(getApplicationContext(), "Personel listesi güncellenemedi.",
										Toast.LENGTH_SHORT).show();
							loadContent();
							dialog.dismiss();
							super.handleMessage(msg);
						}
					};
					new Thread(new Runnable() {
						public void run() {
							// The loader replaces the stored list only once the download has arrived,
							// so a failed refresh keeps it. This runs off the UI thread because the
							// loader does network I/O.
							PersonnelInfoLoader loader = new PersonnelInfoLoader(getApplicationContext());

							handler.sendEmptyMessage(loader.failed() ? 1 : 0);
						}
					}).start();
				} else {
					Toast.makeText(getApplicationContext(),
							"Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (personnelDB != null) {
			personnelDB.close();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to the active Session.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

}
