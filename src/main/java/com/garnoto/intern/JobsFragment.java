/*
 * Same flow as the intern fragment, but for job listings shown with InternAdapter and the intern
 * row layout. onCreateView shows a progress dialog, and a worker thread opens JobsDB and builds
 * the adapter from getAllJobs. handler2 then attaches it on the main thread, arms refresh through
 * reload, wires the menu to DeptActivity's sliding menu and dismisses the dialog. A refresh that
 * finds a connection runs JobsLoader on another thread, then rebuilds the adapter via handler.
 */
package com.garnoto.intern;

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
import com.garnoto.db.JobsDB;
import com.garnoto.department.DeptActivity;

import edu.pelratro.cemobil.R;

@SuppressLint("HandlerLeak")
public class JobsFragment extends Fragment {

	private ActionSlideExpandableListView listView;
	private JobsDB jobsDB;
	private Handler handler;
	private Handler handler2;
	private InternAdapter internAdapter;
	private Context context;
	private ProgressDialog dialog;
	private ConnectionDetector connectionDetector;
	private TextView header;
	private ImageView refleshButton;
	private ImageView menuButton;
	private Typeface font;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.internt_layout, null);

		context = getActivity().getApplicationContext();
		// LINK
		listView = (ActionSlideExpandableListView) v
				.findViewById(R.id.intern_listview);
		header = (TextView) v.findViewById(R.id.intern_layout_header_text);
		refleshButton = (ImageView) v.findViewById(R.id.intern_reflesh_button);
		menuButton = (ImageView) v.findViewById(R.id.intern_menu_button);

		// FONT
		font = Typeface.createFromAsset(v.getContext().getAssets(),
				"helvatica_light.otf");

		// TYPEFACE
		header.setText("İş İlanları");
		header.setTypeface(font);

		// WAITING
		dialog = ProgressDialog.show(getActivity(), "", "İş ilanları....");

		// HANDLER TWO
		handler2 = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {

				// internAdapter was set on the worker thread before the message was sent, so it is
				// ready here.
				listView.setAdapter(internAdapter);
				listView.invalidate();

				// RELOAD DATA
				reload();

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

		// GO TO THREAD
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// jobsDB is set here; the refresh handler later reads from it and onDestroy closes
				// it.
				jobsDB = new JobsDB(context);

				internAdapter = new InternAdapter(context, R.layout.intern_row,
						jobsDB.getAllJobs(), getActivity());

				// HANDLER TWO
				handler2.sendEmptyMessage(0);
			}
		}).start();

		return v;
	}

	/**
	 * 
	 * Reload data
	 */
	private void reload() {

		// Built once here, but connectivity is checked again on each click.
		connectionDetector = new ConnectionDetector(getActivity()
				.getApplicationContext());

		refleshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (connectionDetector.isConnectingToInternet()) {

					// WAITING
					dialog = ProgressDialog.show(getActivity(), "",
							"İş ilanları....");

					handler = new Handler() {
						@Override
						public void dispatchMessage(Message msg) {

							// Re-reads all jobs after JobsLoader has stored new ones, using the
							// jobsDB from the first load.
							internAdapter = new InternAdapter(context,
									R.layout.intern_row, jobsDB.getAllJobs(),
									getActivity());
							listView.setAdapter(internAdapter);
							listView.invalidate();
							dialog.dismiss();
							super.dispatchMessage(msg);
						}
					};

					// GO TO THREAD
					new Thread(new Runnable() {

						@Override
						public void run() {

							// JobsLoader completes its fetch and store inside the constructor, so
							// the message follows the finished load.
							new JobsLoader(context);

							// HANDLER ONE
							handler.sendEmptyMessage(0);
						}
					}).start();

				} else {
					Toast.makeText(getActivity(),
							"Lütfen internet bağlantınız kontrol ediniz.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {

		// jobsDB is null if the fragment is destroyed before the load thread assigns it.
		if (jobsDB != null) {
			jobsDB.close();
		}

		super.onDestroy();
	}

}
