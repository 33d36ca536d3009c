/*
 * Shows one staff member's detail card. onCreateView reads the "id" argument, loads that person's
 * record from PersonnelDB, fills the rank, name, branch, position and mail fields in a custom
 * font, and picks a photo by resource name. The mail button opens a chooser of mail apps addressed
 * to the loaded person. The menu button toggles the sliding menu of the hosting PersonnelActivity.
 * The database opened while the view is built stays open until onDestroy.
 */
package com.garnoto.personnel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnoto.db.PersonnelDB;

import edu.pelratro.cemobil.R;

public class PersonnelIntroFragment extends Fragment {

	private View view;
	
	private Personnel personnel;
	private PersonnelDB personnelDB;
	private String id;
	
	private Typeface font;
	private ImageView menuButton;
	
	private ImageView personnel_image;
	private ImageView sendMail;
	
	private TextView rank;
	private TextView name;
	private TextView branch;
	private TextView position;
	private TextView mail;
		
	@SuppressLint("HandlerLeak")
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container,final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnel_intro_layout, null);
		// initiate must run before sendMail, because the mail listener reads the sendMail view and
		// the personnel record that initiate assigns.
		initiate();
		sendMail();
		return view;
	}
	
	/* closing db */
	public void onDestroy() {
		// The null check covers a fragment destroyed before onCreateView ran, when no database was
		// ever opened.
		if (personnelDB != null) {
			personnelDB.close();
		}
		super.onDestroy();
	}

	/* initiating the objects */
	private void initiate() {
		// The fragment needs an argument bundle carrying "id"; without one, getArguments returns
		// null and view creation fails.
		this.id = getArguments().getString("id");
		personnelDB = new PersonnelDB(view.getContext());
		font = Typeface.createFromAsset(view.getContext().getAssets(),"helvatica_light.otf");
		
		rank = (TextView)view.findViewById(R.id.personnel_rank_text);
		name = (TextView)view.findViewById(R.id.personnel_name_text);
		branch = (TextView)view.findViewById(R.id.personnel_branch_text);
		position = (TextView)view.findViewById(R.id.personnel_positon_text);
		mail = (TextView)view.findViewById(R.id.personnel_mail_text);
		
		personnel_image = (ImageView)view.findViewById(R.id.personnel_main_image);
		sendMail = (ImageView)view.findViewById(R.id.personnel_mail_button);
		
		menuButton = (ImageView) view.findViewById(R.id.personnel_options_button);
		
		rank.setTypeface(font);
		name.setTypeface(font);
		branch.setTypeface(font);
		position.setTypeface(font);
		mail.setTypeface(font);
				
		personnel = personnelDB.getPersonnel(id);
		
		rank.setText(personnel.getRank());
		name.setText(personnel.getName());
		branch.setText(personnel.getBranch());
		position.setText(personnel.getPosition());
		mail.setText(personnel.getMail());
		
		// For id "12" this looks up the drawable named "p_12".
		setImage("p_" + id);
		
		// The cast assumes PersonnelActivity hosts this fragment; any other host throws
		// ClassCastException on click.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PersonnelActivity) getActivity()).getSlidingMenu().toggle();
			}
		});
		
	}
	
	/* send mail */
	private void sendMail(){
		sendMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { personnel.getMail() });
				emailIntent.putExtra(Intent.EXTRA_TEXT, "YTU CE Mobil aracılığıyla...\n");
				// The message/rfc822 type narrows the chooser to apps that handle mail, and the
				// person's address goes in as a one-element array.
				emailIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(emailIntent,"Göndereceğiniz mail programını seçiniz."));
			}
		});
	}
	
	private void setImage(String personnel_id){
		try{
			// getIdentifier returns 0 when no drawable has that name, so getDrawable throws and
			// the catch shows the default p_ytu_150 image instead.
			int id = getResources().getIdentifier(personnel_id , "drawable", getActivity().getPackageName());
			Drawable drawable = getResources().getDrawable(id);
			personnel_image.setImageDrawable(drawable); 
		}
		catch(Exception e){
			personnel_image.setImageResource(R.drawable.p_ytu_150);
		}
	}
}
