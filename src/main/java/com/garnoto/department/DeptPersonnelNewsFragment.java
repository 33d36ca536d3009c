/*
 * Shows personnel news from a local database in an expandable list, and lets the user refresh it
 * from the network. onCreateView shows a progress dialog and starts a worker thread. After a 120
 * ms pause, that thread opens PersonnelNewsDB and builds the adapter from getAllNews(), then
 * messages handler2. On the UI thread, handler2 installs the adapter, wires the refresh and menu
 * buttons, and dismisses the dialog. onDestroy closes the database.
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
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.personnel.PersonnelAllNewsAdapter;
import com.garnoto.personnel.PersonnelNewsLoader;

import edu.pelratro.cemobil.R;

@SuppressLint("HandlerLeak") public class DeptPersonnelNewsFragment extends Fragment{
	private TextView header;
	private Typeface font;
	private Context context;
	private ProgressDialog dialog;
	private View view;
	private ActionSlideExpandableListView listView;
	private PersonnelNewsDB personnelNewsDB;
	private PersonnelAllNewsAdapter personnelAllNewsAdapter;
	/**
	 * handler2 signals that the first load has finished; handler is created anew on every refresh
	 * tap.
	 */
	private Handler handler,handler2;
	private ConnectionDetector connectionDetector;
	private ImageView refleshButton,menuButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.dept_news_layout, null);
		
		listView = (ActionSlideExpandableListView) view.findViewById(R.id.dept_news_listview);
		header = (TextView)view.findViewById(R.id.dept_news_header_text);
		font = Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		refleshButton = (ImageView)view.findViewById(R.id.dept_news_reflesh_button);
		menuButton = (ImageView)view.findViewById(R.id.dept_menu_button);
		
		header.setText("Personel Haberleri");
		header.setTypeface(font);
		context = view.getContext();
		//Başlangıçta açılan progress dialog
		dialog = ProgressDialog.show(getActivity(), "", "Personel haberleri...");
		// Created on the main thread, so the message runs on the UI thread, where touching views
		// is allowed. Overriding dispatchMessage makes it react to any message, whatever its what
		// value.
		handler2 = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				listView.setAdapter(personnelAllNewsAdapter);
				listView.invalidate();
				// The refresh button is wired only here, after the worker thread has assigned
				// personnelNewsDB, because the refresh handler reads that field.
				reload();	
				menuButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((DeptActivity) getActivity()).getSlidingMenu().toggle();
						
					}
				});
				dialog.dismiss();
				super.dispatchMessage(msg);
			}
			
		};		

		// Database reads and adapter construction stay off the UI thread; the handler message
		// hands the result back.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				personnelNewsDB = new PersonnelNewsDB(view.getContext());
				personnelAllNewsAdapter = new PersonnelAllNewsAdapter(context, R.layout.dept_news_row,personnelNewsDB.getAllNews(), getActivity());
				handler2.sendEmptyMessage(0);				
			}
		}).start();

		return view;
	}
	//Güncelleme butonuna basılınca yapılacak işlemler
	private void reload(){		
		// Created once per reload call and reused by every later refresh tap.
		connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
		refleshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checked at tap time; when offline only a toast appears and the list is left as
				// it is.
				if(connectionDetector.isConnectingToInternet()){
					dialog = ProgressDialog.show(getActivity(), "", "Personel Haberleri güncelleniyor...");
					// Built inside the click listener on the main thread, so handleMessage also
					// runs on the UI thread.
					handler = new Handler(){

						@Override
						public void handleMessage(Message msg) {
							// The list is re-read from personnelNewsDB after the loader finishes,
							// and a fresh adapter replaces the old one; 1 says the download failed.
							if (msg.what == 1)
								Toast.makeText(context, "Personel haberleri güncellenemedi.", Toast.LENGTH_SHORT).show();
							personnelAllNewsAdapter = new PersonnelAllNewsAdapter(context, R.layout.dept_news_row,personnelNewsDB.getAllNews(), getActivity());
							listView.setAdapter(personnelAllNewsAdapter);
							listView.invalidate();
							// dialog was reassigned to the refresh dialog when the tap began, so
							// this closes that one.
							dialog.dismiss();
							super.handleMessage(msg);
						}
					};
					new Thread(new Runnable() {
						public void run() {
							// Sends what=1 when the loader reports failure and 0 otherwise; the
							// handler re-reads the database in both cases.
							handler.sendEmptyMessage(new PersonnelNewsLoader(context).failed() ? 1 : 0);
						}
					}).start();
					
				}
				else
					Toast.makeText(getActivity(), "Lütfen internet bağlantınız kontrol ediniz.", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Still null if the fragment is destroyed before the worker thread has opened the
		// database.
		if(personnelNewsDB != null)
			personnelNewsDB.close();
		super.onDestroy();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
