/*
 * Turns a list of YTUNews items into list rows, each showing the title, publication dates,
 * HTML-rendered content and four buttons. getView builds a new row per call, fills it from the
 * item and binds the buttons to that item. The web button opens the item's URL in a browser, the
 * share button sends the title and date through ACTION_SEND, and the Facebook button goes through
 * facebookConnection, which opens or reuses the active Session before publishFeedDialog shows a
 * feed dialog. The Activity given to the constructor hosts the Facebook flow and the share intent,
 * while the Context serves inflation, assets and the browser intent.
 */
package com.garnoto.ytu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

public class YTUNewsAdapter extends ArrayAdapter<YTUNews> {

	/**
	 * Used for inflation, the typeface and the browser intent, and passed to publishFeedDialog for
	 * its toasts.
	 */
	private Context context;
	/**
	 * Session.openActiveSession takes an Activity, and the feed dialog and the share intent are
	 * both started from this one.
	 */
	private Activity activity;
	/**
	 * Holds the last session seen by facebookConnection, shared by every row of this adapter.
	 */
	private Session session;

	public YTUNewsAdapter(Context context, int resourceId,
			ArrayList<YTUNews> items, Activity activity) {
		super(context, resourceId, items);
		this.context = context;
		this.activity = activity;
	}

	private class ViewHolder {

		ImageView web_button, face_button, twitter_button, share_button;
		TextView title, pubdate, content, pubdateHeader;
	}

	/**
	 * A new row is inflated and the typeface loaded on every call, and convertView is not reused.
	 * The holder is stored as the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners below capture the item for this position.
		final YTUNews news = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface font = Typeface
				.createFromAsset(context.getAssets(), "helvatica_light.otf");
		convertView = mInflater.inflate(R.layout.personnel_news_row, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) convertView
				.findViewById(R.id.personnel_news_header_text);
		holder.pubdate = (TextView) convertView
				.findViewById(R.id.personnel_news_pubdate_text);
		holder.content = (TextView) convertView
				.findViewById(R.id.personnel_news_content_text);
		holder.pubdateHeader = (TextView) convertView
				.findViewById(R.id.personnel_news_pubdate_header_text);

		holder.web_button = (ImageView) convertView
				.findViewById(R.id.news_web_button);
		holder.face_button = (ImageView) convertView
				.findViewById(R.id.news_face_button);
		holder.twitter_button = (ImageView) convertView
				.findViewById(R.id.news_twitter_button);
		holder.share_button = (ImageView) convertView
				.findViewById(R.id.news_share_button);

		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.content.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);

		convertView.setTag(holder);
		holder.title.setText(news.getTitle());
		holder.pubdate.setText(news.getPubdate());
		// The content is parsed as HTML for display, while the title and both dates are shown as
		// plain text.
		holder.content.setText(Html.fromHtml(news.getContent()));
		holder.pubdateHeader.setText(news.getHeaderPubdate());
		holder.web_button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(news.getUrl()));
				// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from a Context
				// that need not be an Activity.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(browserIntent);
			}
		});

		holder.face_button.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						facebookConnection(news);
					}
				});

		holder.twitter_button.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.share_button.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_SUBJECT,
								"Paylaşımda bulunacağınız programı seçiniz.");
						// The shared text carries the title and date but not the content or the
						// URL.
						intent.putExtra(
								Intent.EXTRA_TEXT,
								news.getTitle() + "\n" + "Tarih : "
										+ news.getPubdate() + "\n"
										+ "YTU CE Mobil aracılığıyla");
						intent.setType("text/plain");
						activity.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * The description gets the raw content string, not the HTML-rendered text shown in the row,
	 * and the link is the news URL.
	 */
	private void publishFeedDialog(final YTUNews news, Session session,
			final Context context) {
		Bundle params = new Bundle();
		params.putString("name", news.getTitle());
		params.putString("caption", news.getPubdate());
		params.putString("description", news.getContent());
		params.putString("link", news.getUrl());
		params.putString("picture",
				"http://media.example/tech/new/icon/p_ytu.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
				session, params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// A null error with no post_id means the dialog was closed without
						// posting, so it shows the same message as an explicit cancel.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(context,
										"Tebrikler. Haberi paylaştınız",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(context,
										"Haberi paylaşmaktan vazgeçtiniz.",
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							Toast.makeText(context,
									"Haberi paylaşmaktan vazgeçtiniz.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									"Haberi paylaşım esnasında bir hata oluştu. Tekrar deneyiniz.",
									Toast.LENGTH_SHORT).show();
						}
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * A new session with login UI is opened when there is no open one. An open session goes
	 * straight to the dialog.
	 */
	private void facebookConnection(final YTUNews news) {
		// Stored in the field, though the callback below works with the session it is handed.
		session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Session.openActiveSession(activity, true, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// The callback is not limited to the opened state, so only an opened session
					// leads on to the dialog.
					if (session.isOpened()) {
						publishFeedDialog(news, session, context);
					}
				}
			}, null);
		} else {
			publishFeedDialog(news, session, context);
		}
	}
}
