/*
 * Turns each Intern into a list row and handles that row's actions. getView inflates a row,
 * applies a typeface from assets, fills in the name, the dates and the file-type label, colours
 * the bottom strip by extension and sets the click listeners. The download button passes the
 * entry's name, type and URL to DownloadFile. The share button goes through facebookConnection,
 * which reuses a non-closed active Facebook session or opens one with the login prompt, and
 * publishFeedDialog then shows a feed dialog whose outcome is reported with a toast. context
 * serves inflation, assets and toasts; activity hosts the downloads and dialogs.
 */
package com.garnoto.intern;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.garnoto.connection.DownloadFile;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class InternAdapter extends ArrayAdapter<Intern>{

	private Context context;
	/**
	 * Last active session looked up by facebookConnection; only that method writes it.
	 */
	private Session session = null;
	private Activity activity;
	
	public InternAdapter(Context context, int textViewResourceId, ArrayList<Intern> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		
		this.context = context;
		this.activity = activity;
	}
	
	/**
	 * Bundles one row's views; it is set as the row's tag, but getView never reads a tag back.
	 */
	private class ViewHolder {
	    TextView title;
	    TextView pubdate;
	    TextView pubdateHeader;
	    TextView file_type;
	    ImageView download_button;
	    ImageView face_button;
	    ImageView twitter_button;
	    RelativeLayout intern_bottom_container;
	}
	
	/**
	 * Each call inflates a new row and loads the typeface again; convertView is not used, so no
	 * state from a previously shown row carries over to this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
			
		final Intern intern = getItem(position);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
		
		View mView = mInflater.inflate(R.layout.intern_row, null);
		
		final ViewHolder holder = new ViewHolder();
		
		holder.title = (TextView) mView.findViewById(R.id.intern_header_text);
		holder.pubdate = (TextView) mView.findViewById(R.id.intern_pubdate_text);
		holder.pubdateHeader = (TextView) mView.findViewById(R.id.intern_pubHeader_textView);
		holder.file_type = (TextView) mView.findViewById(R.id.intern_file_type);
		holder.download_button = (ImageView) mView.findViewById(R.id.intern_web_button);
		holder.face_button = (ImageView) mView.findViewById(R.id.intern_face_button);
		holder.twitter_button = (ImageView) mView.findViewById(R.id.intern_twitter_button);
		holder.intern_bottom_container = (RelativeLayout) mView.findViewById(R.id.intern_bottom_container);
		
		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);
		holder.file_type.setTypeface(font);
		
		mView.setTag(holder);
		
		holder.title.setText(intern.getName());
		holder.pubdate.setText(intern.getPubdate());
		holder.pubdateHeader.setText(intern.getPubdateHeader());
		holder.download_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new DownloadFile is built on every click, bound to this entry's name and type,
				// and is given the entry's URL to fetch.
				final DownloadFile downloadFile = new DownloadFile(activity, intern.getName(), intern.getType());
				downloadFile.execute(intern.getUrl());
				
			}
		});
		
		//FACEBOOK BUTTON
		holder.face_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				facebookConnection(intern);
				
			}
		});
		
		//TWITTER BUTTON
		holder.twitter_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		// SET FILE TYPE AND CHANGE BUTTON COLOR
		String itemType = intern.getType();

		// The label is the type with a dot prefix, so type "docx" shows ".docx" and, below, picks
		// the doc colour.
		holder.file_type.setText("." + itemType);
		
		// Types are matched exactly and case-sensitively, so "PDF" or an empty type falls through
		// to the theme_bottom colour; docx/doc, pptx/ppt, xlsx/xls and jpg/png share a colour.
		if(itemType.equals("pdf")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.pdf);
		} else if(itemType.equals("docx")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.doc);
		} else if(itemType.equals("doc")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.doc);
		} else if(itemType.equals("rar")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.rar);
		} else if(itemType.equals("zip")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.zip);
		} else if(itemType.equals("pptx")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.ppt);
		} else if(itemType.equals("ppt")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.ppt);
		} else if(itemType.equals("xlsx")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.xls);
		} else if(itemType.equals("xls")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.xls);
		} else if(itemType.equals("txt")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.txt);
		} else if(itemType.equals("odt")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.odt);
		} else if(itemType.equals("jpg")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.jpg);
		} else if(itemType.equals("png")) {
			holder.intern_bottom_container.setBackgroundResource(R.color.jpg);
		} else {
			holder.intern_bottom_container.setBackgroundResource(R.color.theme_bottom);
		}
		
		return mView; 	
	}
	
	/**
	 * Publish Feed dialog
	 * @param intern
	 * @param session
	 * @param context
	 */
	private void publishFeedDialog(Intern intern, Session session, final Context context) {
	
		// The feed story takes the entry name as its title, its publish date as the caption, a
		// fixed description, the entry URL as the link and a fixed picture.
		Bundle params = new Bundle();
	    
		  params.putString("name", intern.getName());
		  params.putString("caption", intern.getPubdate());
		  params.putString("description", "Staj/İş ilanı");
		  params.putString("link", intern.getUrl());
		  params.putString("picture", "http://app-server.example/tech/new/icon/p_ytu.png");
	
		  // The dialog is hosted by the adapter's activity and uses the session passed in, which
		  // is either the active session or the one just opened by the login callback.
		  WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, session, params))
				  .setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						
						// Toasts use the context parameter, which shadows the field; both callers
						// pass the field's value.
						if (error == null) {
			                // When the story is posted, echo the success
			                final String postId = values.getString("post_id");
			                // A completed dialog without a post_id counts as a cancel and shows
			                // the same message as closing the dialog.
			                if (postId != null) {
			                    Toast.makeText(context, 
			                        "Tebrikler. Staj/İş ilanını paylaştınız",
			                        Toast.LENGTH_SHORT).show();
			                } else {
			                    // User clicked the Cancel button
			                    Toast.makeText(context, 
			                        "Staj/İş ilanını paylaşmaktan vazgeçtiniz.", 
			                        Toast.LENGTH_SHORT).show();
			                }
			            } else if (error instanceof FacebookOperationCanceledException) {
			                // User clicked the "x" button
			                Toast.makeText(context, 
			                    "Staj/İş ilanını paylaşmaktan vazgeçtiniz.", 
			                    Toast.LENGTH_SHORT).show();
			            } else {
			                // Generic, ex: network error
			                Toast.makeText(context, 
			                    "Staj/İş ilanının paylaşımı esnasında bir hata oluştu. Tekrar deneyiniz.",
			                    Toast.LENGTH_SHORT).show();
			            }
					}
				})
				.build();
		feedDialog.show();
	}
	
	/**
	 * Initialize facebook session
	 * @param intern
	 */
	private void facebookConnection(final Intern intern) {
		
		// The looked-up session is kept in the field before its state is checked.
		session = Session.getActiveSession();
		
		// With no session or a closed one, openActiveSession starts a new one with the login UI
		// allowed; the callback can fire on several state changes, and the dialog opens only for
		// those in which the session is open.
		if (session == null || session.isClosed()) {
			
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					
					// session here is the callback's parameter, not the field, so the field still
					// holds whatever getActiveSession returned.
					if (session.isOpened()) {
						
						publishFeedDialog(intern, session, context);
				     }
				     
				}
			}, null);
			
		} else {
			
			// An existing session that is not closed goes straight to the dialog, without a login
			// step.
			publishFeedDialog(intern, session, context);
		}
		
	}
	
}
