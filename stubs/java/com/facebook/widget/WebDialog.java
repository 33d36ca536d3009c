/*
 * Stand-in for the Facebook SDK's feed dialog (a sign-in service, not rebuilt here). It posts
 * nothing: it shows the post's name, caption, description and link, and closing it reports a
 * completion without a post_id.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		setTitle("Facebook");
		TextView post = new TextView(context);
		post.setPadding(20, 20, 20, 20);
		// A parameter that is absent shows as the text null.
		post.setText(parameters.getString("name") + "\n" + parameters.getString("caption") + "\n"
				+ parameters.getString("description") + "\n" + parameters.getString("link"));
		setContentView(post);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null)
					listener.onComplete(new Bundle(), null);
			}
		});
	}

	public static class FeedDialogBuilder {

		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session is ignored and no request is sent; the builder keeps only the context, the
		 * parameters and the listener.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
