/*
 * Shows the stored cafeteria menus in a fixed-header table, keeping only records whose day is
 * today or later and whose month matches the current month, and lets the user refresh, share or
 * post to Facebook the first kept record. initiate() reads today's day, month and year, filters
 * YemekDB into yemeks and binds them through FamilyAdapter, while reload() only wires the refresh
 * button. A refresh runs YemekLoader on a worker thread and posts 1 on failure or 0 on success to
 * a main-thread Handler. That handler re-filters the database and rebuilds or removes the table.
 * The share and Facebook buttons read the yemeks list, so they use the latest filter result.
 */
package com.garnoto.yemekhane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.YemekDB;

import edu.pelratro.cemobil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class YemekhaneActivity extends Activity {

	// Whether this view is in yemekhanelayout shows whether any record passed the filter.
	private TableFixHeaders tableFixHeaders;
	private Typeface font;
	private RelativeLayout yemekhanelayout;
	private ImageView refleshButton, facebutton, share_button, twitter_button;
	private TextView header;
	// Holds the records kept by the date filter, in YemekDB order. Each refresh clears and refills
	// this same list object, and its first element is what the share and Facebook buttons send.
	private ArrayList<Yemek> yemeks;
	private YemekDB yemekDB;
	private FamilyAdapter familyAdapter;

	// Facebook
	private Session session;
	// Holds the current month as two digits, such as "03", which is compared as text with the
	// second dot-separated field of each record's time. It is set only in initiate(), so it does
	// not follow a date change while the screen stays open.
	String month;
	// The year of the same calendar as month, for the Facebook link.
	private int year;
	// Holds today's day of the month from the "dd" format, compared as a number with the first
	// dot-separated field of each record's time.
	private int day;

	// Reflesh
	private ConnectionDetector connectionDetector;
	// A new handler is created on the main thread at each refresh tap, and the worker thread
	// reaches it through this field.
	private Handler handler;
	// Stays null until the first refresh tap, which is why onDestroy checks it before dismissing.
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yemekhane_layout);
		// initiate() must run first because it finds refleshButton, which reload() attaches its
		// listener to.
		initiate();
		reload();
	}

	private void reload() {
		// Created once here and reused by every tap, so connectivity is checked before any
		// download starts.
		connectionDetector = new ConnectionDetector(getApplicationContext());
		refleshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (connectionDetector.isConnectingToInternet()) {
					// Shown before the worker thread starts and dismissed by the handler in both
					// branches, so it covers the whole refresh.
					dialog = ProgressDialog.show(YemekhaneActivity.this, "",
							"Yemek listesi güncelleniyor...");
					// The handler is created inside onClick on the main thread, before the thread
					// below that sends to it, so the view updates in dispatchMessage run there.
					handler = new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							// onDestroy closed the dialog: this screen is gone, so it is left alone.
							if (!dialog.isShowing())
								return;
							// 1 says the download failed; what is stored is shown all the same.
							if (msg.what == 1)
								Toast.makeText(YemekhaneActivity.this,
										"Yemek listesi güncellenemedi.",
										Toast.LENGTH_SHORT).show();
							// The list is cleared and refilled rather than replaced, so the share
							// and Facebook listeners, which read yemeks, see the new records.
							yemeks.clear();
							String[] temp;
							for (Yemek yemek : yemekDB.getYemeks()) {
								// Uses the same filter as initiate(). On 12 March, day is 12 and
								// month is "03", so a time starting "15.03" is kept, while "10.03"
								// and "15.04" are dropped. A time with no dot or with a
								// non-numeric first field throws here.
								temp = yemek.getTime().split("\\.");
								if (Integer.parseInt(temp[0]) >= day
										&& temp[1].equals(month)) {
									yemeks.add(yemek);
								}
							}
							if (yemeks.size() > 0) {
								// Puts back the table that an empty start took out.
								if (tableFixHeaders.getParent() == null)
									yemekhanelayout.addView(tableFixHeaders);
								familyAdapter = new FamilyAdapter(
										getApplicationContext(), yemeks);
								tableFixHeaders.setAdapter(familyAdapter);
								tableFixHeaders.invalidate();
								dialog.dismiss();
							} else {
								// Without matching records the table is taken out of the layout
								// instead of being shown empty. The branch above puts it back on a
								// later refresh that finds records.
								yemekhanelayout.removeView(tableFixHeaders);
								dialog.dismiss();
								Toast.makeText(YemekhaneActivity.this,
										"Güncel veri bulunmamaktadır.",
										Toast.LENGTH_SHORT).show();
							}
							tableFixHeaders.invalidate();
							yemekhanelayout.invalidate();
							// Lets the base Handler continue to its default handleMessage, which
							// does nothing for this handler.
							super.dispatchMessage(msg);
						}
					};
					// The YemekLoader is built and queried on this worker thread. Only its
					// failed() result comes back, as message code 1 or 0, so the handler re-reads
					// the database either way.
					new Thread(new Runnable() {
						public void run() {
							handler.sendEmptyMessage(new YemekLoader(
									getApplicationContext()).failed() ? 1 : 0);
						}
					}).start();
				} else {
					// Without a connection nothing is downloaded, and the table and yemeks stay as
					// they are.
					Toast.makeText(
							YemekhaneActivity.this,
							"Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initiate() {
		// The typeface is loaded from the assets by file name and is applied only to the header.
		font = Typeface.createFromAsset(getAssets(), "helvatica_light.otf");
		yemekhanelayout = (RelativeLayout) findViewById(R.id.yemekhane_top);
		tableFixHeaders = (TableFixHeaders) findViewById(R.id.yemekhane_table);

		refleshButton = (ImageView) findViewById(R.id.yemekhane_reflesh_button);
		facebutton = (ImageView) findViewById(R.id.yemekhane_face_button);
		twitter_button = (ImageView) findViewById(R.id.yemekhane_twitter_button);
		share_button = (ImageView) findViewById(R.id.yemekhane_share_button);

		header = (TextView) findViewById(R.id.yemekhane_header_text);
		header.setTypeface(font);

		yemeks = new ArrayList<Yemek>();
		yemekDB = new YemekDB(YemekhaneActivity.this);

		SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

		Calendar calendar = Calendar.getInstance();
		// Day, month and year all come from one Calendar reading, so they describe the same moment
		// even around midnight.
		day = Integer.parseInt(dayFormat.format(calendar.getTime()));
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		month = monthFormat.format(calendar.getTime());
		year = calendar.get(Calendar.YEAR);

		String[] temp;
		for (Yemek yemek : yemekDB.getYemeks()) {
			temp = yemek.getTime().split("\\.");
			if (Integer.parseInt(temp[0]) >= day && temp[1].equals(month)) {
				yemeks.add(yemek);
			}
		}

		// An empty start removes the table, and the refresh handler checks getParent() before
		// adding it back.
		if (yemeks.size() > 0) {
			familyAdapter = new FamilyAdapter(getApplicationContext(), yemeks);
			tableFixHeaders.setAdapter(familyAdapter);
		} else {
			yemekhanelayout.removeView(tableFixHeaders);
			Toast.makeText(YemekhaneActivity.this, "Güncel veri bulunmamaktadır.", Toast.LENGTH_SHORT).show();
		}

		facebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts only yemeks.get(0), the first record that passed the filter in database
				// order. When nothing passed, a toast is shown instead.
				if (yemeks.size() > 0) {
					facebookConnection(yemeks.get(0));
				} else {
					Toast.makeText(YemekhaneActivity.this,
							"Güncel menü bulunmamaktadır.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		twitter_button
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yemeks.size() > 0) {
					shareYemek(yemeks.get(0));
				} else {
					Toast.makeText(YemekhaneActivity.this,
							"Güncel menü bulunmamaktadır.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// Closes the database opened in initiate(), and the progress dialog of a refresh still running.
	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		if (yemekDB != null) {
			yemekDB.close();
		}
		super.onDestroy();
	}

	// Offers the record to any app that accepts plain text through ACTION_SEND. The text is the
	// time, then one line per menu with its four items joined by commas, then a closing credit
	// line.
	private void shareYemek(Yemek yemek) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"Paylaşımda bulunacağınız programı seçiniz.");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				yemek.getTime()
				+ ";"
				+ "\n"
				+ "Öğle Menü 1 : "
				+ yemek.getLaunch10()
				+ ","
				+ yemek.getLaunch11()
				+ ","
				+ yemek.getLaunch12()
				+ ","
				+ yemek.getLaunch13()
				+ "\n"
				+ "Öğle Menü 2 : "
				+ yemek.getLaunch20()
				+ ","
				+ yemek.getLaunch21()
				+ ","
				+ yemek.getLaunch22()
				+ ","
				+ yemek.getLaunch23()
				+ "\n"
				+ "Akşam Menü 1 : "
				+ yemek.getDinner10()
				+ ","
				+ yemek.getDinner11()
				+ ","
				+ yemek.getDinner12()
				+ ","
				+ yemek.getDinner13()
				+ "\n"
				+ "Akşam Menü 2 : "
				+ yemek.getDinner20()
				+ ","
				+ yemek.getDinner21()
				+ ","
				+ yemek.getDinner22()
				+ ","
				+ yemek.getDinner23() + "\n" + "YTU CE Mobil aracılığıyla..."

				);
		intent.setType("text/plain");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the active Facebook Session, so a login started by
		// Session.openActiveSession in facebookConnection can finish and reach its StatusCallback.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// Fills the feed parameters from the record, with its time as the caption and its four menus,
	// one per line, as the description. It then builds and shows the dialog, whose listener
	// reports the outcome with a toast.
	private void publishFeedDialog(Yemek yemek, Session session,
			final Context context) {
		Bundle params = new Bundle();
		params.putString("name", "YTÜ Yemekhane Menüsü");
		params.putString("caption", yemek.getTime());
		params.putString("description", 
				"Öğle Menü 1 :" + yemek.getLaunch10() + ","
						+ yemek.getLaunch11() + "," + yemek.getLaunch12()
						+ "," + yemek.getLaunch13()
						+ "\nÖğle Menü 2 :" + yemek.getLaunch20() + ","
						+ yemek.getLaunch21() + "," + yemek.getLaunch22()
						+ "," + yemek.getLaunch23()
						+ "\nAkşam Menü 1 :" + yemek.getDinner10() + ","
						+ yemek.getDinner11() + "," + yemek.getDinner12()
						+ "," + yemek.getDinner13()
						+ "\nAkşam Menü 2 :" + yemek.getDinner20() + ","
						+ yemek.getDinner21() + "," + yemek.getDinner22() + ","
						+ yemek.getDinner23() + "\n");
		// The link combines the current month and year.
		params.putString("link", "http://www.sks.yildiz.edu.tr/yemekmenu/"
				+ month + "/" + year);
		params.putString("picture",
				"http://media.example/tech/new/icon/p_ytu.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
				YemekhaneActivity.this, session, params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// A null error with no post_id means the dialog closed without posting, so
						// it gets the same message as an explicit cancel below.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(context,
										"Tebrikler. Yemek Menüsünü paylaştınız",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(context,
										"Yemek Menüsünü paylaşmaktan vazgeçtiniz.",
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							Toast.makeText(context,
									"Yemek Menüsünü paylaşmaktan vazgeçtiniz.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									context,
									"Yemek Menüsünü paylaşımı esnasında bir hata oluştu. Tekrar deneyiniz.",
									Toast.LENGTH_SHORT).show();
						}
					}

				}).build();
		feedDialog.show();
	}

	// Stores the active session in the field. A session that exists and is not closed goes
	// straight to the dialog. Otherwise openActiveSession opens one with login UI allowed, and the
	// callback shows the dialog only once the session reports opened.
	private void facebookConnection(final Yemek yemek) {
		session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.openActiveSession(this, true, new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					if (session.isOpened()) {
						publishFeedDialog(yemek, session, YemekhaneActivity.this);
					}
				}
			}, null);
		} else {
			publishFeedDialog(yemek, session, YemekhaneActivity.this);
		}
	}
}
