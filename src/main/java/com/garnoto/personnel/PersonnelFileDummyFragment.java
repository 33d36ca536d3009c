/*
 * Shows the file list found at a URL passed in the fragment arguments under "url". load shows a
 * progress dialog, runs FileLoader on a background thread and hands the result to a Handler
 * created on the UI thread. That handler builds the FileAdapter, warns when loading failed and
 * dismisses the dialog. The reload icon repeats load; the menu icon toggles the host activity's
 * sliding menu.
 */
package com.garnoto.personnel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garnoto.file.FileAdapter;
import com.garnoto.file.FileLoader;

import edu.pelratro.cemobil.R;

public class PersonnelFileDummyFragment extends Fragment{
	
	// Fragmana gonderilen url degerini tutacak.
	private String url;
	private View view;
	private ListView listView;
	private ImageView menuButton,reloadButton;
	private ProgressDialog dialog;
	private Handler handler;
	private FileAdapter fileAdapter;
	private FileLoader fileLoader;
	private Context context;
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view=inflater.inflate(R.layout.personnel_file_layout, null);
		this.listView=(ListView)view.findViewById(R.id.personnel_file_listview);
		this.menuButton=(ImageView)view.findViewById(R.id.personnel_file_options_button);
		this.reloadButton=(ImageView)view.findViewById(R.id.personnel_file_reflesh_button);
		context=view.getContext();
		
		// Sayfaya gonderilen parametreleri aliyoruz.
		url=getArguments().getString("url");
		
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
				// The cast assumes the host is a PersonnelActivity; any other host throws
				// ClassCastException.
				PersonnelActivity activity=(PersonnelActivity) getActivity();
				activity.getSlidingMenu().toggle();						
			}
		});
		return view;
	}
	
	/* 
	 * Dosyalarin urlden alinip listview e cevrilmesini saglayan metot.
	 */
	@SuppressLint("HandlerLeak")
	private void load(){
		dialog=ProgressDialog.show(getActivity(), "", "Personel alt dosyaları...");
		
		// Handler, thread mesaj gondermeden once hazir olmali.
		handler=new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				
				// Runs on the thread that created the handler, here the UI thread, so the adapter
				// and dialog can be touched; the list is still set when loading failed, after the
				// warning toast.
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
				
				// fileLoader is assigned before the message is sent, so the handler finds the
				// loader ready when it runs.
				fileLoader=new FileLoader(url);
				handler.sendEmptyMessage(0);				
			}
		}).start();
				
	}

}
