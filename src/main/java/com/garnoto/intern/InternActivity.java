/*
 * Lists the stored intern entries in an expandable list. onCreate opens an InternDB and starts a
 * thread whose only work is to post an empty message. The handler, bound to the main thread, then
 * reads every entry from the database and sets a new InternAdapter on the list. onDestroy closes
 * the database, and onActivityResult hands results to the active Facebook session, which the
 * adapter's share button may have opened with this activity.
 */
package com.garnoto.intern;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.Session;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.db.InternDB;

import edu.pelratro.cemobil.R;

@SuppressLint("HandlerLeak")
public class InternActivity extends Activity {

	private ActionSlideExpandableListView listView;
	private InternDB internDB;
	private Handler handler;
	private InternAdapter internAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.internt_layout);
		
		listView = (ActionSlideExpandableListView) findViewById(R.id.intern_listview);
		
		internDB = new InternDB(getApplicationContext());
		
		// Created in onCreate, before the thread below that sends to it, so it is bound to the
		// main looper and dispatchMessage touches the list on the UI thread.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
			
				// The activity itself, not the application context, is passed as the host for the
				// adapter's download task and Facebook dialogs.
				internAdapter = new InternAdapter(getApplicationContext(), R.layout.intern_row, internDB.getAllIntern(), InternActivity.this);
				listView.setAdapter(internAdapter);
				listView.invalidate();
				
				// The list is rebuilt for any message, whatever its what value; the superclass
				// call still routes the message to handleMessage afterwards.
				super.dispatchMessage(msg);
			}
		};

		// GET INTERN
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				handler.sendEmptyMessage(0);
			}
		}).start();

	}
	
	@Override
	protected void onDestroy() {
		
		if(internDB != null)
			internDB.close();
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}


}
