package com.garnoto.beta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.DeptNewsDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.department.DeptActivity;
import com.garnoto.department.DeptNewsAdapter;
import com.garnoto.department.DeptNewsLoader;
import com.garnoto.intern.InternLoader;
import com.garnoto.intern.JobsLoader;
import com.garnoto.personnel.PersonnelNewsLoader;
import com.garnoto.personnellist.PersonnelInfoLoader;
import com.garnoto.personnellist.PersonnelListActivity;
import com.garnoto.project.ProjectMainActivity;
import com.garnoto.yemekhane.YemekLoader;
import com.garnoto.yemekhane.YemekhaneActivity;
import com.garnoto.ytu.YTUNewsLoader;

import edu.pelratro.cemobil.R;

// Main content
@SuppressLint("HandlerLeak")
public class MainFragment extends Fragment {

	// Necessary items
	private DeptNewsDB deptNewsDB;
	private PersonnelDB personnelDB;

	private View view;
	private Typeface font;
	private ConnectionDetector connectionDetector;

	private ProgressDialog dialog;
	private Handler handler;

	private String state;

	// UI elements
	private TextView header;
	private ImageView menuButton;
	private ImageView refleshButton;

	private ActionSlideExpandableListView listView;
	private DeptNewsAdapter deptNewsAdapter;

	private RelativeLayout personnelButton;
	private RelativeLayout projectButton;
	private RelativeLayout announcementButton;
	private RelativeLayout yemekhaneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, null);
		try {
			// Without an arguments bundle this lookup throws, and without the "state" key it
			// returns the default; either way state falls back to "0", the stored-news path.
			state = getArguments().getString("state", "0");
		} catch (Exception ex) {
			state = "0";
		}
		initiate();

		return view;
	}

	/**
	 * Only registers the click listener; nothing is fetched until the button is tapped, and only
	 * with a connection.
	 */
	private void reload() {
		// Set reflesh button click listener
		refleshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (connectionDetector.isConnectingToInternet()) {
					dialog = ProgressDialog.show(getActivity(), "",
							"Bölüm haberleri güncelleniyor...");
					// Created inside onClick on the UI thread, before the worker that sends to it,
					// so dispatchMessage runs there and may update listView and the dialog.
					handler = new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							// Nothing to show once the screen has been left; 1 says the download
							// failed.
							if (!isAdded())
								return;
							if (msg.what == 1)
								Toast.makeText(view.getContext(), "Bölüm haberleri güncellenemedi.",
										Toast.LENGTH_SHORT).show();
							deptNewsAdapter = new DeptNewsAdapter(
									getActivity(), R.layout.dept_news_row,
									deptNewsDB.getAllNews(), getActivity());
							listView.setAdapter(deptNewsAdapter);
							listView.invalidate();
							dialog.dismiss();

							super.dispatchMessage(msg);
						}
					};

					new Thread(new Runnable() {

						@Override
						public void run() {
							// The loader downloads in its construction and tells whether that
							// failed; the list is then rebuilt from deptNewsDB on the UI thread.
							handler.sendEmptyMessage(new DeptNewsLoader(view.getContext()).failed() ? 1 : 0);
						}
					}).start();
				} else {
					Toast.makeText(view.getContext(),
							"Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void initiate() {

		// Initiate UI elemets
		personnelButton = (RelativeLayout) view
				.findViewById(R.id.personnel_button);
		projectButton = (RelativeLayout) view
				.findViewById(R.id.project_button);
		announcementButton = (RelativeLayout) view
				.findViewById(R.id.announcement_button);
		yemekhaneButton = (RelativeLayout) view
				.findViewById(R.id.contact_button);
		refleshButton = (ImageView) view.findViewById(R.id.main_reflesh_button);

		listView = (ActionSlideExpandableListView) view.findViewById(R.id.main_listview);

		menuButton = (ImageView) view.findViewById(R.id.main_menu_button);
		header = (TextView) view.findViewById(R.id.header_text);

		font = Typeface.createFromAsset(view.getContext().getAssets(),
				"helvatica_light.otf");
		header.setTypeface(font);

		connectionDetector = new ConnectionDetector(view.getContext());

		// Add listener to elements
		personnelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PersonnelListActivity.class));
			}
		});

		projectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ProjectMainActivity.class));
			}
		});

		announcementButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DeptActivity.class));
			}
		});

		yemekhaneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), YemekhaneActivity.class));
			}
		});

		// The cast requires the hosting activity to be a MainBaseActivity, otherwise the tap
		// throws ClassCastException.
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainBaseActivity) getActivity()).getSlidingMenu().toggle();
			}
		});

		// "0" shows the stored department news, "1" first downloads every source, and any other
		// value loads nothing until refresh is tapped.
		if (state.equals("0")) {
			loadNews();
		} else if (state.equals("1")) {
			loadAll();
		}

		// Define reflesh button actions
		reload();
	}

	private void loadNews() {
		dialog = ProgressDialog.show(getActivity(), "", "Bölüm haberleri...");
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// The screen may have been left while the worker ran: onDestroy closed its dialog,
				// and only the database opened after that is closed here.
				if (!isAdded()) {
					deptNewsDB.close();
					return;
				}
				deptNewsAdapter = new DeptNewsAdapter(getActivity(),
						R.layout.dept_news_row, deptNewsDB.getAllNews(),
						getActivity());
				listView.setAdapter(deptNewsAdapter);
				listView.invalidate();
				dialog.dismiss();

				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The database is opened on the worker thread, and its news are read in the
				// handler on the UI thread.
				deptNewsDB = new DeptNewsDB(view.getContext());
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void loadAll() {

		// The first text matches personnelMessage because the personnel step runs first when it is
		// needed.
		dialog = ProgressDialog.show(view.getContext(), "", "Personeller...");

		// Each runnable only changes the dialog text. They are posted through runOnUiThread
		// because the dialog may only be touched on the UI thread, each just before its loader
		// starts.
		final Runnable deptNewsMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("Bölüm haberleri...");
			}
		};
		final Runnable ytuNewsMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("YTÜ duyurular...");
			}
		};
		final Runnable personnelMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("Personeller...");

			}
		};
		final Runnable jobsMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("İş ilanları...");

			}
		};
		final Runnable internMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("Staj ilanları...");

			}
		};
		final Runnable yemekMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("Yemekhane...");

			}
		};
		final Runnable personnelNewsMessage = new Runnable() {

			@Override
			public void run() {
				dialog.setMessage("Personel Haberleri...");

			}
		};

		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (!isAdded()) {
					deptNewsDB.close();
					return;
				}
				deptNewsAdapter = new DeptNewsAdapter(getActivity(),
						R.layout.dept_news_row, deptNewsDB.getAllNews(),
						getActivity());
				listView.setAdapter(deptNewsAdapter);
				listView.invalidate();

				// Removes "state" so the full download does not run again when this instance
				// rebuilds its view from the same bundle.
				getArguments().remove("state");
				dialog.dismiss();

				super.dispatchMessage(msg);
			}
		};

		// The activity is taken here, on the UI thread: the worker may outlive the screen, when
		// getActivity() returns null.
		final Activity activity = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Load other necessary components of app
				// Get personnel list if not stored yet
				if (new PersonnelDB(view.getContext()).isEmpty()) {
					activity.runOnUiThread(personnelMessage);
					new PersonnelInfoLoader(view.getContext());
				}
				// Get department announcements
				activity.runOnUiThread(deptNewsMessage);
				new DeptNewsLoader(view.getContext());
				// Get personnel announcements
				activity.runOnUiThread(personnelNewsMessage);
				new PersonnelNewsLoader(view.getContext());
				// Get YTU announcements
				activity.runOnUiThread(ytuNewsMessage);
				new YTUNewsLoader(view.getContext());
				// Get jobs announcements
				activity.runOnUiThread(jobsMessage);
				new JobsLoader(view.getContext());
				// Get intern announcements
				activity.runOnUiThread(internMessage);
				new InternLoader(view.getContext());
				// Get dish data
				activity.runOnUiThread(yemekMessage);
				new YemekLoader(view.getContext());

				// Opened after all loaders finish so the adapter reads the freshly stored news.
				deptNewsDB = new DeptNewsDB(view.getContext());
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// A load still running loses its screen: its dialog is closed here, while the window
		// still exists, and its handler skips the rest.
		if (dialog != null)
			dialog.dismiss();
		// Either database may be unset, so each is closed only when non-null.
		if (deptNewsDB != null)
			deptNewsDB.close();
		if (personnelDB != null)
			personnelDB.close();
		super.onDestroy();
	}
}
