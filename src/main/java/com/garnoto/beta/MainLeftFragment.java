/*
 * Builds the side menu: its rows swap the main content fragment, open the store page, or wipe and
 * reload the local data. Each content row creates a fragment, stores it in newFragment and passes
 * it to switchContent. switchContent hands the fragment to the host MainActivity and also commits
 * it into content_frame with a fade. The reset row first asks for confirmation. loadAll then drops
 * the local tables on a worker thread and runs the loaders one after another, posting a stage text
 * to a progress dialog before each. Finally it messages a handler on the main looper, which closes
 * the dialog and the sliding menu.
 */
package com.garnoto.beta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.DeptNewsDB;
import com.garnoto.db.InternDB;
import com.garnoto.db.JobsDB;
import com.garnoto.db.NoteDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.db.PersonnelNewsDB;
import com.garnoto.db.YTUNewsDB;
import com.garnoto.db.YemekDB;
import com.garnoto.department.DeptNewsLoader;
import com.garnoto.intern.InternLoader;
import com.garnoto.intern.JobsLoader;
import com.garnoto.personnellist.PersonnelInfoLoader;
import com.garnoto.yemekhane.YemekLoader;
import com.garnoto.ytu.YTUNewsLoader;

import edu.pelratro.cemobil.R;

/**
 * The Handler in loadAll is an anonymous inner class; the annotation only silences the lint
 * warning about that.
 */
@SuppressLint("HandlerLeak")
public class MainLeftFragment extends Fragment{

		/**
		 * Menu rows; initiate gives each of them one click listener.
		 */
		private RelativeLayout about,contact,version,dept,personnel,reset,play;
		/**
		 * These text views only receive the custom font; their text comes from the layout.
		 */
		private TextView app_text,ver_text,dept_text,play_text,personnel_text;
		private TextView about_text,contact_text,version_text,reset_text;
		private Typeface font;
		/**
		 * Fragment chosen by the last click. switchContent commits this field rather than its
		 * parameter, so every caller assigns it first.
		 */
		private Fragment newFragment;
		private View view;
		/**
		 * Taken again on every switch; they keep no transaction between clicks.
		 */
		private FragmentManager fm;
		private FragmentTransaction ft;
		private MainActivity mainActivity;
		private Handler handler;
		/**
		 * Dialog of the running reset, written by loadAll and read by the stage runnables and the
		 * handler.
		 */
		private ProgressDialog dialog;
		/**
		 * Created anew on each store click.
		 */
		private ConnectionDetector connectionDetector;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with no parent, so the container is not used. initiate reads this field, so
			// the assignment must come first.
			view=inflater.inflate(R.layout.main_left_layout, null);
			
			initiate();

			
			return view;
		}
		
		private void initiate() {
			// Loaded once per view creation and applied to the nine text views below.
			font=Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");

			dept=(RelativeLayout)view.findViewById(R.id.main_dept_layout);
			personnel=(RelativeLayout)view.findViewById(R.id.main_personnel_layout);
			play=(RelativeLayout)view.findViewById(R.id.main_play_layout);
			about=(RelativeLayout)view.findViewById(R.id.main_info_layout);
			contact=(RelativeLayout)view.findViewById(R.id.main_contact_layout);
			version=(RelativeLayout)view.findViewById(R.id.main_version_layout);
			reset=(RelativeLayout)view.findViewById(R.id.main_reset_layout);
			
			app_text=(TextView)view.findViewById(R.id.main_text);
			ver_text=(TextView)view.findViewById(R.id.version_text);
			dept_text=(TextView)view.findViewById(R.id.main_dept_text);
			play_text=(TextView)view.findViewById(R.id.main_play_text);
			personnel_text=(TextView)view.findViewById(R.id.main_personnel_text);
			about_text=(TextView)view.findViewById(R.id.main_info_text);			
			contact_text=(TextView)view.findViewById(R.id.main_contact_text);			
			version_text=(TextView)view.findViewById(R.id.main_version_text);
			reset_text=(TextView)view.findViewById(R.id.main_reset_text);
			
			app_text.setTypeface(font);	
			play_text.setTypeface(font);
			ver_text.setTypeface(font);
			about_text.setTypeface(font);
			personnel_text.setTypeface(font);
			contact_text.setTypeface(font);
			version_text.setTypeface(font);
			dept_text.setTypeface(font);
			reset_text.setTypeface(font);
			
			newFragment=null;
			
			
			about.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newFragment=new AboutFragment();
					switchContent(newFragment);
					
				}
			});
			
			contact.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newFragment=new ContactFragment();
					switchContent(newFragment);
					
				}
			});
			version.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newFragment=new VersionFragment();
					switchContent(newFragment);
					
				}
			});
			
			dept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Passes this fragment's "state" argument on to MainFragment. With no
					// arguments, getArguments() returns null, the catch swallows the exception and
					// the value stays "0". If the arguments lack the key, Bundle.getString returns
					// null, so MainFragment receives null.
					String state="0";
					try{
						state=getArguments().getString("state");
					}catch(Exception e){
					}
					Bundle bnd=new Bundle();
					bnd.putString("state", state);
					
					newFragment=new MainFragment();
					newFragment.setArguments(bnd);
					switchContent(newFragment);
				}
			});
			
			personnel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					newFragment=new MainPersonnelFragment();
					switchContent(newFragment);
				}
			});
			
			reset.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				   // Nothing is deleted until EVET is tapped. VAZGEÇ has a null listener, so it
				   // only closes the dialog.
				   AlertDialog resetDialog = 
					        new AlertDialog.Builder(view.getContext())
					        //set title and message
					        .setTitle("GARNOTO Mobil")
					        .setMessage("Uygulamadaki tüm verileriniz silinecek. Emin misiniz?")
					        //set two option buttons
					        .setNegativeButton("VAZGEÇ",null)
					        .setPositiveButton("EVET",new DialogInterface.OnClickListener() {										
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									loadAll();
								}
							})//setPositiveButton
					        .create();
					        resetDialog.show();
					
				}
			});
			
			play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					connectionDetector=new ConnectionDetector(getActivity());
					
					 if(connectionDetector.isConnectingToInternet()){
						  Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
						  Intent shop = new Intent(Intent.ACTION_VIEW,uri);
						  startActivity(shop);						 
					 }else{
						 Toast.makeText(getActivity(), "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
					 }
												
				}
			});
			
		}

		
		 /**
		  * The host must be a MainActivity, or the cast fails. The fragment goes to the activity
		  * and is then also committed here from the newFragment field, which the caller has just
		  * set to the same object.
		  */
		 private void switchContent( Fragment fragment){
			 	fm = getFragmentManager(); 
			 	ft = fm.beginTransaction();
				
			 	mainActivity=(MainActivity)getActivity();
			 	mainActivity.switchContent(fragment);	
			 	
			 	ft.replace(R.id.content_frame, newFragment);
			 	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
	    }
		 
		 /**
		  * Must run on the UI thread, because ProgressDialog.show and the Handler created below
		  * both take this thread's looper.
		  */
		 private void loadAll(){
			 dialog=ProgressDialog.show(view.getContext(), "", "Siliniyor...");
			 
			 // Stage texts, which the worker posts through runOnUiThread because the dialog may
			 // only change on the UI thread. Each one replaces the whole message, so the last one
			 // posted is shown.
			 final Runnable clearMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("Siliniyor...");
					
				}
			};
			
			final Runnable deptNewsMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("Bölüm haberleri...");
					
				}				
			};
			
			final Runnable ytuNewsMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("YTÜ duyurular...");
					
				}				
			};
						
			final Runnable personnelMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("Personeller...");
					
				}				
			};
			
			final Runnable jobsMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("İş ilanları...");
					
				}				
			};
			
			final Runnable internMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("Staj ilanları...");
					
				}							
			};
			
			final Runnable yemekMessage=new Runnable() {
				
				@Override
				public void run() {
					dialog.setMessage("Yemekhane...");
					
				}							
			};
			 
			// Created on the UI thread, before the worker that sends to it, so dispatchMessage runs
			// on the main looper. It closes the progress dialog and the sliding menu, unless the
			// screen was left meanwhile. The host must be a MainBaseActivity.
			handler=new Handler(){
				  public void dispatchMessage(Message msg){	
					  if(!isAdded())
						  return;
					  dialog.dismiss();
					  ((MainBaseActivity)getActivity()).getSlidingMenu().toggle();
					  super.dispatchMessage(msg);
				  }
			};
			
			// Taken on the UI thread: the worker may outlive the screen, and then getActivity()
			// returns null.
			final Activity activity=getActivity();
			
			// Steps run in a fixed order: first eight dropTable calls, then six loaders, each
			// loader preceded by its stage text.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
											
					activity.runOnUiThread(clearMessage);
					
					// Every database and loader gets the context of the inflated view, read here
					// on the worker thread.
					DeptNewsDB deptNewsDB=new DeptNewsDB(view.getContext());
					deptNewsDB.dropTable();
					
					InternDB internDB=new InternDB(view.getContext());
					internDB.dropTable();
					
					JobsDB jobsDB=new JobsDB(view.getContext());
					jobsDB.dropTable();
					
					// Notes and personnel news are dropped here, but no loader in this method
					// refills them.
					NoteDB noteDB=new NoteDB(view.getContext());
					noteDB.dropTable();
					
					PersonnelDB personnelDB=new PersonnelDB(view.getContext());
					personnelDB.dropTable();
					
					PersonnelNewsDB personnelNewsDB=new PersonnelNewsDB(view.getContext());
					personnelNewsDB.dropTable();
					
					YemekDB yemekDB =new YemekDB(view.getContext());
					yemekDB.dropTable();
					
					YTUNewsDB ytuNewsDB=new YTUNewsDB(view.getContext());
					ytuNewsDB.dropTable();
					
					activity.runOnUiThread(personnelMessage);
					
					// Each loader is only constructed and then discarded, so its work runs in the
					// constructor on this worker thread. That work finishes before the next stage
					// text is posted.
					new PersonnelInfoLoader(view.getContext());										
									
					activity.runOnUiThread(deptNewsMessage);
					
					new DeptNewsLoader(view.getContext());
					
					activity.runOnUiThread(ytuNewsMessage);
					
					new YTUNewsLoader(view.getContext());	
					
					activity.runOnUiThread(jobsMessage);
					
					new JobsLoader(view.getContext());
					
					activity.runOnUiThread(internMessage);
					
					new InternLoader(view.getContext());
					
					activity.runOnUiThread(yemekMessage);
					
					new YemekLoader(view.getContext());
										
					// The handler field is assigned before start(). The worker reads it only
					// here, after every loader has run.
					handler.sendEmptyMessage(0);
				}
			}).start();
		 }

}
