/*
 * Shows the stored YTU announcements in an expandable list and refreshes them from the network on
 * request. onCreateView shows a progress dialog while a worker thread opens YTUNewsDB and builds a
 * YTUNewsAdapter over all stored news. A main-thread handler then binds the list, and only after
 * that wires the refresh and menu buttons. A refresh runs YTUNewsLoader on another thread and
 * posts 1 on failure or 0 to a handler that rebuilds the adapter from the database.
 */
package com.garnoto.ytu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.YTUNewsDB;
import com.garnoto.department.DeptActivity;

import edu.pelratro.cemobil.R;

public class YTUNewsFragment extends Fragment {

	private ActionSlideExpandableListView listView;
	private Typeface font;
	private YTUNewsDB ytuNewsDB;
	private YTUNewsAdapter ytuNewsAdapter;
	private Context context;
	private ProgressDialog dialog;
	private TextView header;
	private ImageView refleshButton, menuButton;

	// Reflesh
	private ConnectionDetector connectionDetector;
	private Handler handler;
	/**
	 * Created on the main thread in onCreateView, so the first binding runs there even though the
	 * message comes from the worker thread.
	 */
	private Handler handler2;

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dept_news_layout, null);
		listView = (ActionSlideExpandableListView) view
				.findViewById(R.id.dept_news_listview);
		header = (TextView) view.findViewById(R.id.dept_news_header_text);
		font = Typeface.createFromAsset(view.getContext().getAssets(),
				"helvatica_light.otf");
		refleshButton = (ImageView) view
				.findViewById(R.id.dept_news_reflesh_button);
		menuButton = (ImageView) view.findViewById(R.id.dept_menu_button);

		header.setText("YTÜ Duyuruları");

		header.setTypeface(font);

		context = getActivity();

		dialog = ProgressDialog.show(getActivity(), "", "YTU duyuruları...");

		handler2 = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				listView.setAdapter(ytuNewsAdapter);
				listView.invalidate();
				// The buttons are wired only after the first load because the refresh handler
				// reads ytuNewsDB, which the worker thread sets. A tap any earlier could find it
				// null.
				reload();
				// A tap assumes the host is a DeptActivity, and with any other host the cast
				// throws.
				menuButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((DeptActivity) getActivity()).getSlidingMenu()
								.toggle();
					}

				});
				dialog.dismiss();
				super.dispatchMessage(msg);
			}
		};

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// An interrupted sleep is only logged, and loading still goes on.
					e.printStackTrace();
				}
				// The database is opened and read off the main thread, and handler2 picks up
				// ytuNewsDB and the adapter from the fields after its message arrives.
				ytuNewsDB = new YTUNewsDB(context);
				ytuNewsAdapter = new YTUNewsAdapter(context,
						R.layout.personnel_news_row, ytuNewsDB.getAllNews(),
						getActivity());
				handler2.sendEmptyMessage(0);
			}
		}).start();

		return view;
	}

	@SuppressLint("HandlerLeak")
	private void reload() {
		connectionDetector = new ConnectionDetector(getActivity()
				.getApplicationContext());
		refleshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (connectionDetector.isConnectingToInternet()) {
					dialog = ProgressDialog.show(getActivity(), "",
							"YTU duyuruları...");
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 1 says the download failed; the stored news are shown all the same.
							if (msg.what == 1)
								Toast.makeText(context, "YTÜ duyuruları güncellenemedi.",
										Toast.LENGTH_SHORT).show();
							// Each refresh builds a new adapter from a fresh database read,
							// replacing the one from onCreateView.
							ytuNewsAdapter = new YTUNewsAdapter(context,
									R.layout.personnel_news_row,
									ytuNewsDB.getAllNews(), getActivity());
							listView.setAdapter(ytuNewsAdapter);
							listView.invalidate();
							dialog.dismiss();
							super.handleMessage(msg);
						}
					};
					new Thread(new Runnable() {
						public void run() {
							// Only the loader's failed() result crosses back, as 1 or 0, and the
							// handler reads the database either way.
							handler.sendEmptyMessage(new YTUNewsLoader(context).failed() ? 1 : 0);
						}
					}).start();
				} else {
					Toast.makeText(getActivity(),
							"Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// This is still null if the fragment is destroyed before the worker thread has opened the
		// database.
		if (ytuNewsDB != null) {
			ytuNewsDB.close();
		}
		super.onDestroy();
	}
}
