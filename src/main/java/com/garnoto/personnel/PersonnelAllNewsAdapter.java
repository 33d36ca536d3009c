/*
 * Renders staff news items as rows and lets each one be opened in a browser, shared as plain text,
 * or posted to Facebook. getView builds a new row, fills its texts, looks up the staff photo by
 * name and attaches click handlers that capture the row's news item. The Facebook path goes
 * through facebookConnection, which reuses or opens the active Session and then calls
 * publishFeedDialog. That method reads the staff member from PersonnelDB and shows a feed dialog.
 * The holder field is shared across calls, so setImage writes into whichever row getView built
 * most recently.
 */
package com.garnoto.personnel;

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

public class PersonnelAllNewsAdapter extends ArrayAdapter<PersonnelNews>{
	
	private Context context;
	/**
	 * Holds the views of the row being built; it is reset and reassigned on each getView call and
	 * read by setImage.
	 */
	private ViewHolder holder;
	private Activity activity;
	private Session session;
	private class ViewHolder{
		TextView title,pubdate,content,pubdateHeader;
		ImageView personnel_image;
		ImageView web_button,face_button,twitter_button,share_button;
	}
	
	public PersonnelAllNewsAdapter(Context context,int textViewResourceId,ArrayList<PersonnelNews> items,Activity activity){
		super(context, textViewResourceId, items);
		this.context=context;
		this.activity=activity;
	}
	
	public View getView(final int position,View convertView,ViewGroup parent){
		
		this.holder=null;
		final PersonnelNews news=getItem(position);
		LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface font=Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
		
		View view=mInflater.inflate(R.layout.dept_news_row, null);
		holder=new ViewHolder();
		
		holder.title=(TextView)view.findViewById(R.id.dept_news_header_text);
		holder.pubdate=(TextView)view.findViewById(R.id.dept_news_pubdate_text);
		holder.content=(TextView)view.findViewById(R.id.dept_news_content_text);
		holder.pubdateHeader=(TextView)view.findViewById(R.id.dept_news_pubHeader_textView);
		
		holder.personnel_image=(ImageView)view.findViewById(R.id.dept_news_personnel_button);
		
		holder.web_button=(ImageView)view.findViewById(R.id.dept_news_web_button);
		holder.face_button=(ImageView)view.findViewById(R.id.dept_news_face_button);
		holder.twitter_button=(ImageView)view.findViewById(R.id.dept_news_twitter_button);
		holder.share_button=(ImageView)view.findViewById(R.id.dept_news_share_button);
		
		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.content.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);
		
		view.setTag(holder);
		
		holder.title.setText(news.getTitle());
		holder.pubdate.setText(news.getPubdate());
		holder.content.setText(news.getContent());
		holder.pubdateHeader.setText(news.getHeaderPubdate());
		
		// Personel fotografinin oldugu kismi ekliyoruz.
		setImage("p_" + news.getPersonnel_id()+"_100");
		
		// Web butonunun onclick ozellikleri yaziliyor.
		holder.web_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(news.getUrl()+"---");
				// Opens the item's URL in whatever app handles ACTION_VIEW; the new-task flag lets
				// startActivity work when context is not an Activity.
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(news.getUrl()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		// Facebook butonunun onclick ozellikleri yaziliyor.
		holder.face_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookConnection(news);
			}
		});
		
		// Twitter butonunun onclick ozellikleri yaziliyor.
		holder.twitter_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Paylas butonunun onclick ozelliklerini yaziyoruz.
		holder.share_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Paylaşımda bulunacağınız programı seçiniz.");
				// The shared body is the title followed by a date line and a sign-off line; it is
				// started through the activity rather than the adapter context.
				intent.putExtra(Intent.EXTRA_TEXT, news.getTitle()+"\nTarih : "+news.getPubdate()+"\nYTU CE Mobil aracılığıyla");
				intent.setType("text/plain");	
				activity.startActivity(intent);
			}
		});
					
		return view;
	}
	
	/*
	*  Açılan alana göre fotografı koyuyoruz.
	* String name : Fotografın ismini alir.
	*/
	
	private void setImage(String name){
		// The resource name comes from the personnel id, e.g. id 42 gives p_42_100. getIdentifier
		// returns 0 when no drawable has that name, getDrawable(0) then throws, and the catch
		// shows the p_ytu_100 fallback instead. This must run after holder is set for the current
		// row.
		try {
			int id=context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			Drawable image=context.getResources().getDrawable(id);
			holder.personnel_image.setImageDrawable(image);
		} catch (Exception e) {
			holder.personnel_image.setImageResource(R.drawable.p_ytu_100);
		}
		
	}
	
	// Facebooka paylasim islemini yapan metotu calistiriyoruz.
	private void publishFeedDialog(PersonnelNews news,Session session,final Context context) {
		
		// The staff record is read first and the database closed in finally before any dialog
		// work, so the helper is closed even if the lookup throws.
		PersonnelDB personnelDB=null;
		Personnel personnel=null;
		try {
			personnelDB=new PersonnelDB(context);
			personnel=personnelDB.getPersonnel(news.getPersonnel_id());
		} finally{
			if(personnelDB!=null)
				personnelDB.close();
		}
		
	    Bundle params = new Bundle();
	    params.putString("name",news.getTitle());
	    // The caption joins the rank and name of the staff member found above; the picture points
	    // at an icon named p_ plus the personnel id.
	    params.putString("caption",personnel.getRank()+" "+personnel.getName());
	    params.putString("description",news.getContent());
	    params.putString("link", news.getUrl());
	    params.putString("picture","http://icons.example/tech/new/icon/p_"+news.getPersonnel_id()+".png");
	 
	    WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,session, params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	 
	            @Override
	            public void onComplete(Bundle values,FacebookException error) {
	                // Outcomes: no error with a post_id means the story was posted; no error
	                // without a post_id means the user cancelled in the dialog;
	                // FacebookOperationCanceledException is also treated as a cancel; any other
	                // error asks the user to retry. Each case only shows a toast.
	                if (error == null) {
	                    // When the story is posted, echo the success.
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(context, "Tebrikler. Haberi paylaştınız", Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(context, 
	                             "Haberi paylaşmaktan vazgeçtiniz.", 
	                             Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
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
	
	/* Paylasim yaparken facebooka baglanmamizi saglayan metot.
	 *  PersonnelNews news :  paylasilacak haberin objesi.
	 */
	private void facebookConnection(final PersonnelNews news){
		// A session that is not null and not closed is used directly. Otherwise openActiveSession
		// is called with login UI allowed, and the callback publishes only once the session
		// reports opened; other states reported to the callback do nothing.
		session = Session.getActiveSession();
	    if (!(session == null || session.isClosed())) {
	        publishFeedDialog(news,session,context);
	    } else {
	        Session.openActiveSession(activity, true, new Session.StatusCallback() {
	            @Override
	            public void call(Session session,SessionState state, Exception exception) {
	                if (session.isOpened()) {
	                    publishFeedDialog(news,session,context);
	                }
	            }
	        }, null);
	    }
	}

}
