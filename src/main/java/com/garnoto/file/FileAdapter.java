/*
 * Turns UniversalFile items into list rows of two kinds, chosen per item by whether its type
 * contains "folder". Tapping a folder row opens a PersonnelFileDummyFragment with the folder URL
 * as the "url" argument. That fragment replaces content_frame and is added to the back stack, so
 * back returns to the previous listing. A file row shows its name without the extension, its size
 * and an icon picked by type. Its info button toasts the description, and its download button
 * starts a DownloadFile for the item.
 */
package com.garnoto.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.connection.DownloadFile;
import com.garnoto.personnel.PersonnelFileDummyFragment;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

//Personel Dosya İndirme Adaptörü
public class FileAdapter extends ArrayAdapter<UniversalFile>{
	/**
	 * Used for inflating, assets and toasts; switchContent also casts it to FragmentActivity, so
	 * folder taps need an activity context.
	 */
	Context context;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Handed to DownloadFile for every download started from a file row.
	 */
	private Activity activity;
	
	/**
	 * The resource id only goes to the superclass; getView inflates its own two layouts and does
	 * not read it.
	 */
	public FileAdapter(Context context, int resource, ArrayList<UniversalFile> objects, Activity activity) {
		super(context, resource, objects);
		this.context = context;
		this.activity = activity;
		
	}
	
	/**
	 * A new row is inflated on every call and convertView is never reused. Each row therefore gets
	 * fresh listeners bound to its own item. The holder is stored as the tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final UniversalFile universalFile = getItem(position);
		
		View view = null;
		LayoutInflater mInflater = (LayoutInflater)
		        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded from assets again on each getView call.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
		// FileLoader gives folders the type "folder" and files an extension such as "pdf", or
		// "file" when no extension matched.
		if(universalFile.getType().contains("folder")){
			view = mInflater.inflate(R.layout.personnel_folder, null);
			ViewHolderFolder holderFolder = new ViewHolderFolder();
			holderFolder.folder_layout = (RelativeLayout)view.findViewById(R.id.folder_layout);
			holderFolder.header = (TextView)view.findViewById(R.id.folder_name);
			holderFolder.childfolder = (TextView)view.findViewById(R.id.folder_chid);
			
			holderFolder.header.setTypeface(font);
			holderFolder.childfolder.setTypeface(font);
			
			view.setTag(holderFolder);
			
			holderFolder.header.setText(universalFile.getName());
			// Folder items come from the four-argument constructor, which sets containFileSize,
			// the file count parsed from the page.
			holderFolder.childfolder.setText("alt dosya : " + universalFile.getContainFileSize() + " ");	
			holderFolder.folder_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The folder's link is the only argument handed to the new fragment.
					bundle.putString("url", universalFile.getUrl());
					Fragment fragment = new PersonnelFileDummyFragment();
					fragment.setArguments(bundle);
					switchContent(fragment);
					
				}
			});
			
		
		}
		else{
			view = mInflater.inflate(R.layout.personnel_file, null);
			ViewHolderFile holderFile = new ViewHolderFile();
			holderFile.file_layout = (RelativeLayout)view.findViewById(R.id.file_layout);
			holderFile.header = (TextView)view.findViewById(R.id.file_name);
			holderFile.boyut = (TextView)view.findViewById(R.id.file_boyut);
			holderFile.download = (ImageView)view.findViewById(R.id.file_download);
			holderFile.info = (ImageView)view.findViewById(R.id.file_info);
			holderFile.filetype = (ImageView)view.findViewById(R.id.file_image);
			
			holderFile.header.setTypeface(font);
			holderFile.boyut.setTypeface(font);
			
			view.setTag(holderFile);
			
			String temp = universalFile.getName();
			// Removes every occurrence of "." plus the type, e.g. "rapor.pdf" with type "pdf"
			// becomes "rapor". For type "file" the name usually has no ".file" and is shown whole.
			temp = temp.replace("." + universalFile.getType(), "");
			holderFile.header.setText(temp + " ");
			holderFile.boyut.setText("boyut : " + universalFile.getBoyut() + " ");

			// Taps on the row body do nothing; only the info and download icons act.
			holderFile.file_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
				}
			});
			
			holderFile.info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// FileLoader fills intro with a fixed default text when the title has no
					// description part.
					Toast.makeText(context, universalFile.getIntro(), Toast.LENGTH_LONG).show();
					
				}
			});
			
			holderFile.download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every tap creates and executes a new DownloadFile, so repeated taps start
					// repeated downloads.
					DownloadFile downloadFile = new DownloadFile(activity,universalFile.getName(),"");
					downloadFile.execute(new String[] { universalFile.getUrl() });
				}
			});		
			
			// Matched exactly, so "pptx" and "ppt" share one icon, as do "docx"/"doc" and
			// "xlsx"/"xls". "exe", "odt" and anything unlisted, such as "png" or "file", get the
			// generic icon.
			String type = universalFile.getType();
			if(type.equals("pdf"))
				holderFile.filetype.setImageResource(R.drawable.file_pdf_48);
			else if(type.equals("rar"))
				holderFile.filetype.setImageResource(R.drawable.file_rar_48);
			else if(type.equals("exe"))
				holderFile.filetype.setImageResource(R.drawable.file_bos_48);
			else if(type.equals("ppt"))
				holderFile.filetype.setImageResource(R.drawable.file_ppt_48);
			else if(type.equals("pptx"))
				holderFile.filetype.setImageResource(R.drawable.file_ppt_48);
			else if(type.equals("doc"))
				holderFile.filetype.setImageResource(R.drawable.file_doc_48);
			else if(type.equals("xls"))
				holderFile.filetype.setImageResource(R.drawable.file_xls_48);
			else if(type.equals("xlsx"))
				holderFile.filetype.setImageResource(R.drawable.file_xls_48);
			else if(type.equals("txt"))
				holderFile.filetype.setImageResource(R.drawable.file_txt_48);
			else if(type.equals("zip"))
				holderFile.filetype.setImageResource(R.drawable.file_zip_48);
			else if(type.equals("docx"))
				holderFile.filetype.setImageResource(R.drawable.file_doc_48);
			else if(type.equals("odt"))
				holderFile.filetype.setImageResource(R.drawable.file_bos_48);
			else if(type.equals("jpg"))
				holderFile.filetype.setImageResource(R.drawable.file_jpg_48);
			else
				holderFile.filetype.setImageResource(R.drawable.file_bos_48);
		}			
		return view;
	}
	/**
	 * Holds the folder row's views; set as the row tag.
	 */
	private class ViewHolderFolder{
		TextView header,childfolder;
		RelativeLayout folder_layout;
	}	
	/**
	 * Holds the file row's views; set as the row tag.
	 */
	private class ViewHolderFile{
		TextView header,boyut;
		RelativeLayout file_layout;
		ImageView info,download,filetype;		
	}
	//Dosyalar arası geçişi kolaylaştırıcıyan fonksiyon
	private void switchContent(Fragment fragment) {
		// Throws ClassCastException if the adapter's context is not a FragmentActivity.
		fm = ((FragmentActivity)context).getSupportFragmentManager();
		ft = fm.beginTransaction();	
		ft.replace(R.id.content_frame, fragment);		
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Each folder opened adds one back-stack entry, so back walks up through the visited
		// folders.
		ft.addToBackStack("1");
		ft.commit();
	}

}
