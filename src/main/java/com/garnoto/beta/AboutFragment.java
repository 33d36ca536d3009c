/*
 * Builds the about screen. onCreateView inflates the layout and hands it to initiate, which looks
 * up the widgets, styles the texts with a font read from the app assets, fills the about text from
 * an HTML string and wires the listeners. Four tiles start the personnel, project, department and
 * meal activities. The menu icon toggles the host's sliding menu, so the fragment only works
 * inside a MainBaseActivity.
 */
package com.garnoto.beta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoto.department.DeptActivity;
import com.garnoto.personnellist.PersonnelListActivity;
import com.garnoto.project.ProjectMainActivity;
import com.garnoto.yemekhane.YemekhaneActivity;

import edu.pelratro.cemobil.R;

// Content of about screen
public class AboutFragment extends Fragment {

	private View view;
	private Typeface font;

	private TextView header;
	private TextView team;
	private TextView about;
	private ImageView menuButton;

	private RelativeLayout personnelButton;
	private RelativeLayout projectButton;
	private RelativeLayout announcementButton;
	private RelativeLayout yemekhaneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root takes no layout params from the container; the
		// fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.main_about_layout, null);
		// Must follow the inflation, because initiate looks every widget up through the view
		// field.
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
		// The tile found by the contact_button id is the one that opens YemekhaneActivity below.
		yemekhaneButton = (RelativeLayout) view
				.findViewById(R.id.contact_button);

		menuButton = (ImageView) view.findViewById(R.id.main_menu_button);
		header = (TextView) view.findViewById(R.id.header_text);

		// Loaded from the assets each time the view is created, then shared by the team, about and
		// header texts.
		font = Typeface.createFromAsset(view.getContext().getAssets(),
				"helvatica_light.otf");
		about = (TextView) view.findViewById(R.id.about_text);
		team = (TextView) view.findViewById(R.id.about_team);
		team.setTypeface(font);

		about.setTypeface(font);
		// Html.fromHtml turns the b tags into bold spans before the text is set.
		about.setText(Html
				.fromHtml("<b>YTU CE Mobil</b>, Yıldız Teknik Üniversitesi Bilgisayar Mühendisliği Bölümü öğrencileri için tasarlanmış mobil bir uygulamadır. Sağladığı içerik bakımından üniversitenin farklı bölümlerinde okuyan öğrenciler de kullanabilmektedir. Uygulama sayesinde bölüm ve personellerin paylaşımlarına anlık erişilebilmektedir. Ayrıca güncel yemek listesi ve üniversitenin duyuruları uygulama içerisinde sunulmaktadır. "
						+ "\nBu uygulama <b>Doç. Dr. Örnek DANIŞMAN</b> yürütücülüğünde, <b>Örnek GELİŞTİRİCİ</b> tarafından geliştirilmiştir. Uygulamanın iOS ve windows phone sürümleri üzerinde çalışılmaktadır. Her türlü soru, görüş ve önerileriniz için lütfen bizimle iletişime geçiniz."));
		header.setTypeface(font);

		// Each tile starts its activity with the host activity as context, and getActivity is read
		// only when the tile is tapped.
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

		// The cast throws ClassCastException on a tap if the fragment is hosted by an activity
		// that is not a MainBaseActivity.
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainBaseActivity) getActivity()).getSlidingMenu().toggle();
			}
		});
	}
}
