/*
 * Renders DeptNews items as list rows and gives each row its web, share and Facebook actions.
 * getView inflates a new row on every call, fills four texts from the item and attaches click
 * listeners that capture that item. It also picks a personnel picture from the owner's last two
 * words through PersonnelDB and setImage. The holder field is shared between getView and setImage,
 * so setImage draws into the row getView is building at that moment. The Facebook button goes
 * through facebookConnection, which opens or reuses the active session before publishFeedDialog
 * shows the feed dialog.
 */
package com.garnoto.department;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.garnoto.db.PersonnelDB;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

public class DeptNewsAdapter extends ArrayAdapter<DeptNews> {

	private Context context;
	private ViewHolder holder;
	private PersonnelDB personnelDB;
	private Activity activity;
	private Session session;
	
	/**
	 * The PersonnelDB made here is the single instance used by every getView call, which closes it
	 * after each row.
	 */
	public DeptNewsAdapter(Context context, int textViewResourceId,ArrayList<DeptNews> objects,Activity activity) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.personnelDB = new PersonnelDB(context);
		this.activity = activity;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		this.holder = null;
		final DeptNews deptNews = getItem(position);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");

		// convertView is not used, so every call builds a new row view.
		View view = mInflater.inflate(R.layout.dept_news_row, null);

		holder = new ViewHolder();
		holder.title = (TextView)view.findViewById(R.id.dept_news_header_text);
		holder.pubdate = (TextView)view.findViewById(R.id.dept_news_pubdate_text);
		holder.content = (TextView)view.findViewById(R.id.dept_news_content_text);
		holder.pubdateHeader = (TextView)view.findViewById(R.id.dept_news_pubHeader_textView);
		holder.web_button = (ImageView)view.findViewById(R.id.dept_news_web_button);
		holder.face_button = (ImageView)view.findViewById(R.id.dept_news_face_button);
		holder.twitter_button = (ImageView)view.findViewById(R.id.dept_news_twitter_button);
		holder.personnelImage = (ImageView)view.findViewById(R.id.dept_news_personnel_button);
		holder.share_button = (ImageView)view.findViewById(R.id.dept_news_share_button);
		

		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.content.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);
		
		view.setTag(holder);
		holder.title.setText(deptNews.getHeader());
		holder.pubdate.setText(deptNews.getPubdate());
		holder.content.setText(deptNews.getContent());
		holder.pubdateHeader.setText(deptNews.getPubdateHeader());
		
		holder.web_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity, and
				// starting an activity from any other context requires it.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(deptNews.getUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
				
			}
		});
		
		holder.face_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				facebookConnection(deptNews);
			}
		});
		
		holder.twitter_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		holder.share_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Paylaşımda bulunacağınız programı seçiniz.");
                // The shared text is the owner, the header and the date on separate lines,
                // followed by a fixed closing line.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, deptNews.getOwner()+";\n"+deptNews.getHeader()+"\nTarih : "+deptNews.getPubdate() + "\nYTU CE Mobil aracılığıyla");
                sharingIntent.setType("text/plain");
                activity.startActivity(sharingIntent);
			}
		});
		
		
		 try {
			 // The last two words of the owner identify the personnel
			 String []temp = deptNews.getOwner().split(" ");
			 // For an owner of "A B C D" this gives "C D". An owner with fewer than two words
			 // names no one, and the row shows the default picture.
			 String personnelName = temp[temp.length-2] + " " + temp[temp.length-1];
			 
			// The looked-up ID becomes a drawable name, e.g. ID 7 gives p_7_100.
			String personnel_id = personnelDB.getPersonnelID(personnelName);

			setImage("p_"+personnel_id+"_100");
			 
		} catch (RuntimeException e) {
			// A null owner or any other runtime error from the lookup ends here and shows the
			// default picture.
			holder.personnelImage.setImageResource(R.drawable.p_ytu_100);
		} finally {
			// Runs on both paths, so the database is closed after every row.
			personnelDB.close();
        }
		
		return view;
	}
	
	/**
	 * Takes a full drawable name despite the parameter's name. getIdentifier returns 0 when no
	 * drawable has that name, getDrawable(0) then throws Resources.NotFoundException, and the
	 * catch shows the default picture instead.
	 */
	private void setImage(String personnel_id){

		try {
			
			int id = context.getResources().getIdentifier(personnel_id, "drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(id);
			this.holder.personnelImage.setImageDrawable(drawable);
			
		} catch (Exception e) {
			this.holder.personnelImage.setImageResource(R.drawable.p_ytu_100);
		}			 
	}
	
	/**
	 * Plain bag of one row's views; getView sets it as the row's tag.
	 */
	private class ViewHolder {
		TextView content,pubdate,pubdateHeader,title;
		ImageView web_button,face_button,twitter_button,personnelImage,share_button;
	}
	
	/**
	 * Fills the feed dialog with the item's header as name, owner as caption, content as
	 * description and URL as link, plus a fixed picture. The completion listener tells three
	 * outcomes apart: a post ID means the story was posted; no error without an ID, or a cancel
	 * exception, means the user backed out; any other error asks the user to try again.
	 */
	private void publishFeedDialog(final DeptNews news,final Session session,final Context context) {
		
	    Bundle params = new Bundle();
	    params.putString("name", news.getHeader());
	    params.putString("caption", news.getOwner());
	    params.putString("description", news.getContent());
	    params.putString("link", news.getUrl());
	    params.putString("picture", "http://news-server.example/tech/new/icon/p_ytu.png");

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(activity,
	            session,
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                if (error == null) {
	                    // Story posted
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(context,
	                            "Tebrikler. Haberi paylaştınız",
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(context, 
	                            "Haberi paylaşmaktan vazgeçtiniz.", 
	                            Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(context, 
	                        "Haberi paylaşmaktan vazgeçtiniz.", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(context, 
	                        "Haberi paylaşım esnasında bir hata oluştu. Tekrar deneyiniz.", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}

	/**
	 * Reuses the active session when one exists and is not closed; otherwise it opens one with the
	 * login UI allowed. The callback publishes only once the session reports it is open, so a
	 * refused login shows nothing.
	 */
	private void facebookConnection(final DeptNews news) {
		session = Session.getActiveSession();
		if(session != null && !session.isClosed()){
			publishFeedDialog(news,session,context);
		}else{
			
			Session.openActiveSession(activity, true, new Session.StatusCallback() {
				
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					if(session.isOpened()){
						publishFeedDialog(news,session,context);
					}
				}
			}, null);
		}
		
	}

}
