/*
 * Shows the personnel news screen. Four buttons start other activities, a menu button toggles the
 * host's sliding menu, and a list shows the stored personnel news. On creation, loadNews opens the
 * news database on a worker thread, and a main-looper handler then fills the list from it. The
 * refresh button downloads news with PersonnelNewsLoader on a second worker and refills the list
 * from the same database. Both flows share the dialog, handler and personnelNewsDB fields, and
 * onDestroy closes the database and the dialog.
 */
package com.garnoto.beta;

import android.annotation.SuppressLint;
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
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.department.DeptActivity;
import com.garnoto.personnel.PersonnelAllNewsAdapter;
import com.garnoto.personnel.PersonnelNewsLoader;
import com.garnoto.personnellist.PersonnelListActivity;
import com.garnoto.project.ProjectMainActivity;
import com.garnoto.yemekhane.YemekhaneActivity;

import edu.pelratro.cemobil.R;

/**
 * The handlers are anonymous inner classes; the annotation only silences the lint warning about
 * that.
 */
@SuppressLint("HandlerLeak")
public class MainPersonnelFragment extends Fragment {
	
	private View view;
	private RelativeLayout personnelButton,projectButton,announcementButton,yemekhaneButton;
	private ConnectionDetector connectionDetector;
	private ImageView refleshButton,menuButton;
	private ActionSlideExpandableListView listView;
	/**
	 * Assigned by the worker that loadNews starts and null until then. Both handlers and onDestroy
	 * read it.
	 */
	private PersonnelNewsDB personnelNewsDB;
	private PersonnelAllNewsAdapter personnelAllNewsAdapter;
	private TextView header;
	private Typeface font;
	private ProgressDialog dialog;
	/**
	 * Replaced by every load or refresh; the worker sends to whichever handler the field holds
	 * when it finishes.
	 */
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.main_personnel_layout, null);
		
		initiate();
		
		return view;
	}
	
	private void initiate(){
		personnelButton=(RelativeLayout)view.findViewById(R.id.personnel_button);
		projectButton=(RelativeLayout)view.findViewById(R.id.project_button);
		announcementButton=(RelativeLayout)view.findViewById(R.id.announcement_button);
		// The canteen button is looked up under the contact_button id.
		yemekhaneButton=(RelativeLayout)view.findViewById(R.id.contact_button);
		refleshButton=(ImageView)view.findViewById(R.id.main_reflesh_button);
		listView=(ActionSlideExpandableListView)view.findViewById(R.id.main_listview);
		menuButton=(ImageView)view.findViewById(R.id.main_menu_button);
		
		header=(TextView)view.findViewById(R.id.header_text);
		font=Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		header.setTypeface(font);
		
		connectionDetector=new ConnectionDetector(view.getContext());
		
		personnelButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),PersonnelListActivity.class));			
			}
		});
		
		projectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),ProjectMainActivity.class));
				
			}
		});
		
		announcementButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),DeptActivity.class));	
				
			}
		});
		
		yemekhaneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),YemekhaneActivity.class));	
			}
		});
		
		// The host must be a MainBaseActivity; any other host fails at the cast.
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainBaseActivity)getActivity()).getSlidingMenu().toggle();
				
			}
		});	
		
		// The stored news are shown first, with no connection check; reload only attaches the
		// refresh listener.
		loadNews();
		
		reload();
	}
	
	private void reload(){
		refleshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The connection is checked on each tap. Without one, a toast is shown and nothing
				// is downloaded.
				if(connectionDetector.isConnectingToInternet()){
					
					dialog=ProgressDialog.show(getActivity(), "", "Personel haberleri güncelleniyor...");
					
					handler=new Handler(){
					  public void dispatchMessage(Message msg){
						  // 1 says the download failed; the stored news are shown all the same.
						  if(msg.what==1)
							  Toast.makeText(view.getContext(), "Personel haberleri güncellenemedi.", Toast.LENGTH_SHORT).show();
						  // Reads personnelNewsDB, so the worker started by loadNews must already
						  // have assigned it. The adapter is rebuilt from all stored news.
						  personnelAllNewsAdapter=new PersonnelAllNewsAdapter(view.getContext(), R.layout.dept_news_row, personnelNewsDB.getAllNews(),getActivity());
							listView.setAdapter(personnelAllNewsAdapter);	
							listView.invalidate();
							
							dialog.dismiss();
							
						  super.dispatchMessage(msg);
					  }
					};
					
					new Thread(new Runnable() {				
						@Override
						public void run() {
							 // The loader is constructed for its download and then asked whether
							 // it failed; the handler receives 1 for failure and 0 for success.
							 handler.sendEmptyMessage(new PersonnelNewsLoader(view.getContext()).failed() ? 1 : 0);
						}
					}).start();
					
				}else{
					
					Toast.makeText(view.getContext(), "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
	}
	
	private void loadNews(){
		
		dialog=ProgressDialog.show(getActivity(), "", "Personel haberleri...");
		
		handler=new Handler(){
		  public void dispatchMessage(Message msg){
			  // Left before the worker opened the database: onDestroy found nothing to close.
			  if(!isAdded()){
				  personnelNewsDB.close();
				  return;
			  }
			  // Runs on the UI thread after the worker opened the database, so the adapter can
			  // read every stored row.
			  personnelAllNewsAdapter=new PersonnelAllNewsAdapter(view.getContext(), R.layout.dept_news_row, personnelNewsDB.getAllNews(),getActivity());
				listView.setAdapter(personnelAllNewsAdapter);	
				listView.invalidate();
				dialog.dismiss();
			  
			super.dispatchMessage(msg);
		  }
		};
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// Waits 120 ms before opening the database. An interrupt only prints the
					// trace, and the open still goes ahead.
					Thread.sleep(120);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
										
				 // Assigned on the worker thread; the handler reads it only after the message
				 // below is sent.
				 personnelNewsDB =new PersonnelNewsDB(view.getContext());						
								
				 handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		// Still null if the screen went away before the load worker opened the database.
		if(personnelNewsDB!=null)
			personnelNewsDB.close();
		// A load still running loses its screen: its dialog is closed here, while the window
		// still exists.
		if(dialog!=null)
			dialog.dismiss();
		super.onDestroy();
	}
	

}
