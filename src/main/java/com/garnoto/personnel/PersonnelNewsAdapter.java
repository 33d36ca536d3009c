/*
 * Renders news rows for one staff member and wires each row's buttons. A row can open the item's
 * URL in a browser, post the item to Facebook through a feed dialog, or share its title and date
 * as plain text. getView fills a row from the PersonnelNews at that position. The Facebook path
 * first makes sure an open session exists; publishFeedDialog then loads the person's rank and name
 * from PersonnelDB for the caption and reports the outcome with a toast. The id given to the
 * constructor picks whose record appears in every post.
 */
package com.garnoto.personnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

public class PersonnelNewsAdapter extends ArrayAdapter<PersonnelNews> {
	
	private Context context;
	private String id;	
	private Activity activity;
	/**
	 * Last session seen by facebookConnection; every Facebook click overwrites it.
	 */
	private Session session;
	
	public PersonnelNewsAdapter(Context context, int resourceId,ArrayList<PersonnelNews> items , Activity activity , String id) {
		super(context, resourceId, items);
		this.context = context;
		this.id = id;
		this.activity = activity;
	}

	/**
	 * Holds the views of one row; it is attached as the row's tag, though getView never reads it
	 * back.
	 */
	private class ViewHolder {
		TextView title;
		TextView pubdate;
		TextView content;
		TextView pubdateHeader;
		
		ImageView web_button;
		ImageView face_button;
		ImageView twitter_button;
		ImageView share_button;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Declared final so the listeners created below each capture the news item of their own
		// row.
		final PersonnelNews news = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final Typeface font = Typeface.createFromAsset(context.getAssets(),"helvatica_light.otf");

		// convertView is not reused: every call inflates a fresh row, and the font asset is loaded
		// again on every call.
		View view = mInflater.inflate(R.layout.personnel_news_row, null);
		final ViewHolder holder = new ViewHolder();

		/* find views by id */
		holder.title = (TextView) view.findViewById(R.id.personnel_news_header_text);
		holder.pubdate = (TextView) view.findViewById(R.id.personnel_news_pubdate_text);
		holder.content = (TextView) view.findViewById(R.id.personnel_news_content_text);
		holder.pubdateHeader = (TextView) view.findViewById(R.id.personnel_news_pubdate_header_text);
		holder.web_button = (ImageView) view.findViewById(R.id.news_web_button);
		holder.face_button = (ImageView) view.findViewById(R.id.news_face_button);
		holder.twitter_button = (ImageView) view.findViewById(R.id.news_twitter_button);
		holder.share_button = (ImageView) view.findViewById(R.id.news_share_button);
		
		/* set font */
		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.content.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);
		
		view.setTag(holder);

		holder.title.setText(news.getTitle());
		holder.pubdate.setText(news.getPubdate());
		holder.content.setText(news.getContent());
		holder.pubdateHeader.setText(news.getHeaderPubdate());

		holder.web_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getUrl()));
				// The new-task flag is needed because the intent starts from a plain Context,
				// which may not be an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		});

		holder.face_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				facebookConnection(news);
			}
		});

		holder.twitter_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		holder.share_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_SUBJECT,"Paylaşımda bulunacağınız programı seçiniz.");
				i.putExtra(Intent.EXTRA_TEXT, news.getTitle() + "\n" + "Tarih : "+ news.getPubdate() + "\n" + "YTU CE Mobil aracılığıyla");
				i.setType("text/plain");
				// This intent starts through the stored activity, so it needs no new-task flag.
				activity.startActivity(i);
			}
		});
		return view;
	}

	private void publishFeedDialog(PersonnelNews news, Session session,final Context context) {
		Personnel personnel = null;
		PersonnelDB personnelDB = null;
		// A short-lived PersonnelDB is opened just for this lookup and closed in finally, even if
		// getPersonnel throws.
		try {
			personnelDB = new PersonnelDB(context);
			personnel = personnelDB.getPersonnel(id);
		} finally {
			if (personnelDB != null) {
				personnelDB.close();
			}
		}

		Bundle params = new Bundle();
		params.putString("name", news.getTitle());
		// The caption joins rank and name with a single space, so the post names the same person
		// the news list belongs to.
		params.putString("caption",personnel.getRank() + " " + personnel.getName());
		params.putString("description", news.getContent());
		params.putString("link", news.getUrl());
		// The picture address uses the same "p_" plus id naming as the local photo drawables.
		params.putString("picture", "http://cemobil-server.example/tech/new/icon/p_"+ id + ".png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this.activity,session, params)).setOnCompleteListener(
		new WebDialog.OnCompleteListener() {

			@Override
			public void onComplete(Bundle values,FacebookException error) {
				if (error == null) {
					final String postId = values.getString("post_id");
					// A missing post_id with no error means the dialog closed without posting, so
					// it gets the same message as an explicit cancel.
					if (postId != null) {
						Toast.makeText(context,"Tebrikler. Haberi paylaştınız", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "Haberi paylaşmaktan vazgeçtiniz.",
								Toast.LENGTH_SHORT).show();
					}
				} else if (error instanceof FacebookOperationCanceledException) {
					Toast.makeText(context, "Haberi paylaşmaktan vazgeçtiniz.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							"Haberi paylaşım esnasında bir hata oluştu. Tekrar deneyiniz.",
							Toast.LENGTH_SHORT).show();
				}
			}

		}).build();
		feedDialog.show();
	}

	private void facebookConnection(final PersonnelNews news){
		session = Session.getActiveSession();
		// An existing session that is not closed is used as is. Otherwise openActiveSession runs
		// with the login UI allowed, and the dialog shows only once its callback reports the
		// session opened.
		if (session != null && !session.isClosed()) {
			publishFeedDialog(news, session, this.context);
		} else {
			Session.openActiveSession(activity, true,new Session.StatusCallback() {

				@Override
				public void call(final Session session, SessionState state,Exception exception) {
					if (session.isOpened()) {
						publishFeedDialog(news,session, context);
					}
				}}, null);
		}
	}	
}
