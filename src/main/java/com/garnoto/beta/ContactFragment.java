/*
 * Builds the contact screen. onCreateView inflates the layout, and initiate looks up the widgets,
 * sets the font and the fixed prompt text, and wires the listeners. The four tiles and the menu
 * icon work as on the about screen: they start the other activities or toggle the host's sliding
 * menu, which needs a MainBaseActivity host. The mail icon sends a prefilled mail through a
 * chooser. The Facebook icon opens the page only when ConnectionDetector reports a connection, and
 * otherwise shows a toast.
 */
package com.garnoto.beta;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.connection.ConnectionDetector;
import com.garnoto.department.DeptActivity;
import com.garnoto.personnellist.PersonnelListActivity;
import com.garnoto.project.ProjectMainActivity;
import com.garnoto.yemekhane.YemekhaneActivity;

import edu.pelratro.cemobil.R;

// Contact screen
public class ContactFragment extends Fragment {

	private View view;
	/**
	 * Stays null until the first Facebook tap, and a new detector is built on each tap.
	 */
	private ConnectionDetector connectionDetector;
	private Typeface font;

	private TextView header;
	private TextView textView;
	private ImageView menuButton;
	private ImageView mailButton;
	private ImageView faceButton;

	private RelativeLayout personnelButton;
	private RelativeLayout projectButton;
	private RelativeLayout announcementButton;
	private RelativeLayout yemekhaneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_contact_layout, null);
		initiate();

		return view;
	}

	private void initiate() {

		personnelButton = (RelativeLayout) view
				.findViewById(R.id.personnel_button);
		projectButton = (RelativeLayout) view
				.findViewById(R.id.project_button);
		announcementButton = (RelativeLayout) view
				.findViewById(R.id.announcement_button);
		yemekhaneButton = (RelativeLayout) view
				.findViewById(R.id.contact_button);

		menuButton = (ImageView) view.findViewById(R.id.main_menu_button);
		textView = (TextView) view.findViewById(R.id.contact_text);

		mailButton = (ImageView) view.findViewById(R.id.contact_mail_button);
		faceButton = (ImageView) view.findViewById(R.id.contact_face_button);

		font = Typeface.createFromAsset(view.getContext().getAssets(),
				"helvatica_light.otf");
		
		textView.setTypeface(font);
		// This is plain text rather than HTML, so each newline in the string starts a new line on
		// screen.
		textView.setText("Uygulama içerisinde olması gerektiğini düşündüğünüz veya var olan fakat geliştirilmesi gereken birim(ler) hakkında görüşlerinizi bizimle paylaşın.\nAyrıca kullanım esnasında yaşadığınız problem veya uygulama hatalarını bizimle paylaşmanızı önemle rica ederiz. \nYeni sürüm hakkında detaylı bilgiyi, eklenecek modülleri ve uygulamanın diğer platformlardaki gelişmelerini öğrenmek için sayfamızı takip ediniz.");
		
		header = (TextView) view.findViewById(R.id.header_text);
		header.setTypeface(font);
		
		personnelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						PersonnelListActivity.class));
			}
		});

		projectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						ProjectMainActivity.class));
			}
		});

		announcementButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DeptActivity.class));
			}
		});

		yemekhaneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), YemekhaneActivity.class));
			}
		});

		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainBaseActivity) getActivity()).getSlidingMenu().toggle();
			}
		});
		
		// Builds a send intent addressed to the fixed contact address with a prefilled body; no
		// subject is set.
		mailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// EXTRA_EMAIL expects a String array of recipients, even for a single address.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@mobile-app.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "YTU CE Mobil aracılığıyla...\n");
				// The message/rfc822 type limits the offered apps to those that declare they
				// handle mail messages.
				emailIntent.setType("message/rfc822");
				// createChooser shows the picker on every tap, titled with the prompt, even when
				// the user has a default mail app.
				startActivity(Intent.createChooser(emailIntent, "Göndereceğiniz mail programını seçiniz."));
			}
		});
		
		faceButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Built from the inflated view's context at tap time, so the check reflects the
				// connection at that moment.
				connectionDetector = new ConnectionDetector(view.getContext());
				String pageURL = "https://m.facebook.com/sampleapppage";
				// When offline, no intent is sent and only the toast is shown.
				if(connectionDetector.isConnectingToInternet()){
					// ACTION_VIEW on the parsed link lets the system pick a browser or an app that
					// handles the link.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pageURL));
					startActivity(i);
				}
				else
					Toast.makeText(view.getContext(), "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
			}	
		});
	}
}
