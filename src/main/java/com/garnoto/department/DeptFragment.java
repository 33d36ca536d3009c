/*
 * Shows the department news kept in the local database in an expandable list and refreshes it from
 * the network on demand. onCreateView shows a progress dialog and starts a worker that opens
 * DeptNewsDB, reads every stored item and builds the adapter, then posts to handler2. On the main
 * thread, handler2 attaches the adapter, wires the refresh and menu buttons and closes the dialog.
 * A refresh runs DeptNewsLoader on a second worker, rereads the database and reports through
 * handler. The list, database, adapter and dialog fields are written by the workers and read by
 * the handlers only after the worker that wrote them has posted.
 */
package com.garnoto.department;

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
import com.garnoto.db.DeptNewsDB;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class DeptFragment extends Fragment {

	private Context context;
	private ActionSlideExpandableListView listView;
	private ArrayList<DeptNews> deptNews;
	private DeptNewsAdapter deptNewsAdapter;
	private DeptNewsDB deptNewsDB;
	private Handler handler,handler2;
	private ImageView refleshButton,menuButton;
	private ProgressDialog dialog;
	private ConnectionDetector connectionDetector;
	private TextView header;
	private Typeface font;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dept_news_layout, null);

		listView = (ActionSlideExpandableListView)view.findViewById(R.id.dept_news_listview);
		header = (TextView)view.findViewById(R.id.dept_news_header_text);
		font = Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		refleshButton = (ImageView)view.findViewById(R.id.dept_news_reflesh_button);
		menuButton = (ImageView)view.findViewById(R.id.dept_menu_button);

		header.setText("Bölüm Haberleri");
		header.setTypeface(font);

		context = getActivity();
		deptNews = new ArrayList<DeptNews>();

		dialog = ProgressDialog.show(getActivity(), "", "Bölüm haberleri...");
		// Created on the main thread, so its messages are delivered there; dispatchMessage is
		// overridden, so it runs for any message whatever its what value.
		handler2 = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {

				listView.setAdapter(deptNewsAdapter);
				listView.invalidate();
				
				// The refresh button is wired only here, after the first worker has set
				// deptNewsDB, which the refresh worker then reuses.
				reload();
				
				menuButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((DeptActivity)getActivity()).getSlidingMenu().toggle();
					}
				});
				
				dialog.dismiss();
				super.dispatchMessage(msg);

			}
		};

		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				deptNewsDB = new DeptNewsDB(context);
				// Replaces the list made at start-up; the adapter below is built on this returned
				// list.
				deptNews = deptNewsDB.getAllNews();
				deptNewsAdapter = new DeptNewsAdapter(context,
						R.layout.dept_news_row, deptNews,getActivity());
				handler2.sendEmptyMessage(0);
			}
		}).start();
		return view;
	}

	private void reload() {
		connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
		refleshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection nothing is started and only a message is shown.
				if(connectionDetector.isConnectingToInternet()){
					dialog = ProgressDialog.show(getActivity(), "", "Bölüm haberleri...");
					// Assigned before start(), so the worker always finds this click's handler.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {

							// 1 says the download failed; the stored news are shown all the same.
							if (msg.what == 1)
								Toast.makeText(context, "Bölüm haberleri güncellenemedi.", Toast.LENGTH_SHORT).show();
							// A new adapter is built because the worker assigned a new list to
							// deptNews rather than filling the old one.
							deptNewsAdapter = new DeptNewsAdapter(context,R.layout.dept_news_row , deptNews,getActivity());
							listView.setAdapter(deptNewsAdapter);
							listView.invalidate();
							dialog.dismiss();
							super.handleMessage(msg);

						}
					};
					new Thread(new Runnable() {

						@Override
						public void run() {

							// The loader downloads and stores inside its constructor, so failed()
							// is read only after that work has ended.
							boolean failed = new DeptNewsLoader(context).failed();
							deptNews = deptNewsDB.getAllNews();
							handler.sendEmptyMessage(failed ? 1 : 0);

						}
					}).start();

				}else{
					Toast.makeText(getActivity(), "Lütfen internet bağlantınız kontrol ediniz.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {

		// deptNewsDB is still null if the fragment is destroyed before the first worker has opened
		// it.
		if (deptNewsDB != null)
			deptNewsDB.close();

		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
