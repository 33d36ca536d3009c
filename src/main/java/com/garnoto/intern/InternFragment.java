/*
 * Fragment that shows the intern list under a header with refresh and menu buttons. onCreateView
 * shows a progress dialog and starts a thread that opens InternDB, builds an adapter from every
 * stored entry and then messages handler2. On the main thread, handler2 attaches the adapter,
 * calls reload to arm the refresh button, wires the menu button and dismisses the dialog. Each
 * refresh click that finds a connection runs InternLoader on another thread and then rebuilds the
 * adapter from the database through handler.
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
import com.garnoto.db.InternDB;
import com.garnoto.department.DeptActivity;

import edu.pelratro.cemobil.R;

@SuppressLint("HandlerLeak")
public class InternFragment extends Fragment{
	
	private ActionSlideExpandableListView listView;
	private InternDB internDB;
	private Handler handler;
	private Handler handler2;
	private InternAdapter internAdapter;
	private Context context;
	private TextView header;
	private ImageView refleshButton;
	private ImageView menuButton;
	private ProgressDialog dialog;
	private ConnectionDetector connectionDetector;
	private Typeface font;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.internt_layout, null);
		
		context = getActivity().getApplicationContext();
		// LINKING
		listView = (ActionSlideExpandableListView) v.findViewById(R.id.intern_listview);
		header = (TextView) v.findViewById(R.id.intern_layout_header_text);
		refleshButton = (ImageView) v.findViewById(R.id.intern_reflesh_button);
		menuButton = (ImageView) v.findViewById(R.id.intern_menu_button);
		
		// FONT
		font = Typeface.createFromAsset(v.getContext().getAssets(), "helvatica_light.otf");
		
		// TYPEFACE
		header.setText("Staj İlanları");
		header.setTypeface(font);
		
		context = getActivity().getApplicationContext();
		
		// WAITING
		dialog = ProgressDialog.show(getActivity(), "", "Staj ilanları...");
		
		//HANDLER TWO		
        handler2 = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				
				// internAdapter was assigned on the worker thread before that thread sent the
				// message, so it is set by the time this runs.
				listView.setAdapter(internAdapter);
				listView.invalidate();
				
				// RELOAD DATA
				reload();
				
				// The menu button is wired only once loading is done, and the cast requires the
				// hosting activity to be a DeptActivity.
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

		// GO TO THREAD
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// The database opened here stays in the field: the refresh handler reads from it
				// and onDestroy closes it.
				internDB = new InternDB(context);
					
				// getActivity() is read on this worker thread and becomes the adapter's host for
				// downloads and sharing.
				internAdapter = new InternAdapter(context, R.layout.intern_row, internDB.getAllIntern(), getActivity());
				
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
		
		connectionDetector = new ConnectionDetector(context);
		
		refleshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// CONNECT TO INTERNET
				if(connectionDetector.isConnectingToInternet()) {
					
					// WAITING
					dialog = ProgressDialog.show(getActivity(), "", "Staj ilanları...");
					
			        // A new handler is made for each click, created on the main thread inside
			        // onClick, so its dispatch updates the views there.
			        handler = new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
												
							// This relies on the internDB from the first load and reads the full
							// table again after InternLoader has added rows.
							internAdapter = new InternAdapter(context, R.layout.intern_row, internDB.getAllIntern(), getActivity());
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
							
							// InternLoader fetches and stores inside its constructor, so the
							// message is sent only after it returns, whether or not the fetch
							// succeeded.
							new InternLoader(context);
							
							//HANDLER ONE
							handler.sendEmptyMessage(0);
						}
					}).start();

				} // END CONNECT TO INTERNET
				else {
					
					// Without a connection, no dialog is shown and nothing is loaded.
					Toast.makeText(getActivity(), "Lütfen internet bağlantınız kontrol ediniz.", Toast.LENGTH_SHORT).show();
				}
				
			} // END ON CLICK LISTENER
		});
	}
	
	@Override
	public void onDestroy() {
		
		// internDB is still null if the fragment is destroyed before the load thread assigns it.
		if(internDB != null) {
			internDB.close();
		}
		
		super.onDestroy();
	}
	
	 

}
