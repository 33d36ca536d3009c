/*
 * Shows the files of one staff member identified by the "id" argument. load checks connectivity
 * and looks the person up in PersonnelDB. It then builds a FileLoader on a background thread for
 * that person's URL with "/file" appended. A Handler made on the UI thread fills the list and
 * dismisses the progress dialog. The reload icon reruns load, the menu icon toggles the
 * PersonnelActivity sliding menu, and onDestroy closes the database that load opened.
 */
package com.garnoto.personnel;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.PersonnelDB;
import com.garnoto.file.FileAdapter;
import com.garnoto.file.FileLoader;

import edu.pelratro.cemobil.R;

public class PersonnelFileFragment extends Fragment{
	
	private View view;
	private ListView listView;
	private Handler handler;
	private ProgressDialog dialog;
	private Personnel personnel;
	private FileLoader fileLoader;
	private FileAdapter fileAdapter;
	private Context context;
	private ImageView reloadButton,menuButton;
	private TextView header;
	private PersonnelDB  personnelDB;
	private ConnectionDetector connectionDetector;
	private Typeface font;
	private String id;
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view=inflater.inflate(R.layout.personnel_file_layout, null);
		listView=(ListView)view.findViewById(R.id.personnel_file_listview);
		reloadButton=(ImageView)view.findViewById(R.id.personnel_file_reflesh_button);
		menuButton=(ImageView)view.findViewById(R.id.personnel_file_options_button);
		font=Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		header=(TextView)view.findViewById(R.id.personnel_file_header_text);
		header.setTypeface(font);
		context=view.getContext();
		
		load();
		
		// Reflesh butonu icin onclick metodu.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				load();							
			}
		});
		
		// Menu butonu icin onclick metotu.
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the host activity to be a PersonnelActivity.
				PersonnelActivity activity=(PersonnelActivity) getActivity();
				activity.getSlidingMenu().toggle();						
			}
		});
		
		return view;
		
	}
	
	/**
	 * Closes the database that load() opened.
	 */
	public void onDestroy(){
		if(personnelDB!=null)
			personnelDB.close();
		super.onDestroy();
	}
	
	/* 
	 * Dosyalarin urlden alinip listview e cevrilmesini saglayan metot.
	 */
	@SuppressLint("HandlerLeak")
	private void load(){
		//  Baglantinin var ya da yok oldugunu kontrol ediyoruz.
		connectionDetector=new ConnectionDetector(context);
		// When offline, only a toast is shown: no dialog, no lookup, and the current list is left
		// as it was.
		if(connectionDetector.isConnectingToInternet()){
			dialog=ProgressDialog.show(getActivity(), "", "Personel Dosyaları...");
			// The database is opened once, by the first load, and stays open after the lookup.
			// onDestroy closes it.
			if(personnelDB==null)
				personnelDB=new PersonnelDB(context);
			
			// Sayfaya gonderilen parametreleri aliyoruz.
			id=getArguments().getString("id");
			
			// The lookup runs on the UI thread before the worker starts, so the thread reads a
			// personnel value that is already set.
			personnel=personnelDB.getPersonnel(id);
			
			// Handler, thread mesaj gondermeden once hazir olmali.
			handler=new Handler(){

				@Override
				public void dispatchMessage(Message msg) {
					
					// Runs on the UI thread; the list is replaced even when loading failed, after
					// the warning toast.
					if(fileLoader.failed())
						Toast.makeText(context, "Dosyalar alınamadı.", Toast.LENGTH_SHORT).show();
					fileAdapter=new FileAdapter(context, R.layout.personnel_file, fileLoader.getUniversalFiles(),getActivity());
					listView.setAdapter(fileAdapter);
					listView.invalidate();
					
					dialog.dismiss();
					super.dispatchMessage(msg);
				}	
			};
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// The request target is the personnel URL with /file appended, so a URL ending
					// in a name yields one ending in name/file.
					fileLoader=new FileLoader(personnel.getUrl()+"/file");
					// Sent only after the loader exists, so dispatchMessage can read failed and
					// getUniversalFiles.
					handler.sendEmptyMessage(0);				
				}
			}).start();
		}else{
			Toast.makeText(context, "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
		}	
				
	}

}
