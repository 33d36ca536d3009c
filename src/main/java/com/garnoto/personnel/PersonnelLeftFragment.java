/*
 * Builds the side menu for one staff member, showing the person's rank, name and small photo above
 * four rows: info, files, notes and news. Each row click creates the matching fragment, gives it
 * the same "id" argument and calls switchContent. switchContent clears the back stack and puts the
 * new fragment in content_frame. The database opened when the view is built is closed in
 * onDestroy. Like the other personnel fragments, it assumes a PersonnelActivity host.
 */
package com.garnoto.personnel;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoto.db.PersonnelDB;

import edu.pelratro.cemobil.R;

public class PersonnelLeftFragment extends Fragment {

	private View view;
	
	private Personnel personnel;
	private PersonnelDB personnelDB;
	private String id;
	
	private Typeface font;
	
	private PersonnelActivity personnelActivity;
	/**
	 * Holds the fragment most recently chosen from the menu; each click listener assigns it just
	 * before calling switchContent, which reads it for the replace.
	 */
	private Fragment newFragment;
	
	private FragmentManager fm;
	private FragmentTransaction ft;
	
	/* imageview */
	private ImageView personneImageView;
	
	/* textview */
	private TextView p_rank;
	private TextView p_name;
	private TextView p_info;
	private TextView p_files;
	private TextView p_takenote;
	private TextView p_news;
	
	/* relative layouts */
	private RelativeLayout personnel_info;
	private RelativeLayout personnel_files;
	private RelativeLayout personnel_news;
	private RelativeLayout personnel_takenote;
	
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnel_left_layout, null);
		initiate();
		return view;
	}
	
	/**
	 * Only forwards to the superclass; all setup happens in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);  
    }
	
	private void switchContent(Fragment fragment) {
		fm = getFragmentManager();
		ft = fm.beginTransaction();
		// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry;
		// the pop is queued and runs when the manager next executes pending operations.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		personnelActivity = (PersonnelActivity) getActivity();
		// The fragment goes to the activity first. Then this fragment's own transaction replaces
		// content_frame with newFragment, which the listeners set to that same fragment.
		personnelActivity.switchContent(fragment);
		ft.replace(R.id.content_frame, newFragment);
		// The fade applies only to this replace; fm and ft are fetched again on every switch, so
		// no transaction is reused after commit.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
	
	/* closing db */
	public void onDestroy() {
		if (personnelDB != null) {
			personnelDB.close();
		}
		super.onDestroy();
	}
	
	/* initiating the objects */
	private void initiate() {
		font = Typeface.createFromAsset(view.getContext().getAssets(),"helvatica_light.otf");
		// Requires an argument bundle with "id"; the same value is forwarded to every fragment the
		// menu opens.
		this.id = getArguments().getString("id");
		personnelDB = new PersonnelDB(view.getContext());
		
		/* findviews */
		personnel_info = (RelativeLayout) view.findViewById(R.id.personnel_left_info_layout);
		personnel_files = (RelativeLayout) view.findViewById(R.id.personnel_left_folder_layout);
		personnel_news = (RelativeLayout) view.findViewById(R.id.personnel_left_news_layout);
		personnel_takenote = (RelativeLayout) view.findViewById(R.id.personnel_left_note_layout);
		
		/* imageview */
		personneImageView = (ImageView) view.findViewById(R.id.personnel_left_image);
		
		/* textview */
		p_rank = (TextView) view.findViewById(R.id.personnel_left_rank_text);
		p_name = (TextView) view.findViewById(R.id.personnel_left_name_text);
		p_files = (TextView) view.findViewById(R.id.personnel_left_file_text);
		p_news = (TextView) view.findViewById(R.id.personnel_left_news_text);
		p_takenote = (TextView) view.findViewById(R.id.personnel_left_takenote_text);
		p_info = (TextView) view.findViewById(R.id.personnel_left_info_text);
		
		/* setting font */
		p_files.setTypeface(font);
		p_name.setTypeface(font);
		p_rank.setTypeface(font);
		p_info.setTypeface(font);
		p_takenote.setTypeface(font);
		p_news.setTypeface(font);
		
		// Cleared so that no earlier choice is left over before a row is clicked.
		newFragment = null;
		personnel = personnelDB.getPersonnel(id);
						
		p_rank.setText(personnel.getRank());
		p_name.setText(personnel.getName());
		
		// Uses the 100-size variant, so id "12" looks for the drawable "p_12_100".
		setImage("p_" + id + "_100");
			
		personnel_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener builds a fresh Bundle holding only "id", the key
				// PersonnelIntroFragment reads when it creates its view.
				newFragment = new PersonnelIntroFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				newFragment.setArguments(bundle);
				switchContent(newFragment);
			}
		});
		
		personnel_files.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newFragment = new PersonnelFileFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				newFragment.setArguments(bundle);
				switchContent(newFragment);
			}
		});
		
		personnel_takenote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newFragment = new PersonnelNoteFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				newFragment.setArguments(bundle);
				switchContent(newFragment);
			}
		});
		
		personnel_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newFragment = new PersonnelNewsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				newFragment.setArguments(bundle);
				switchContent(newFragment);
			}
		});
		
	}

	private void setImage(String personnel_id){
		try{
			// When no drawable has the name, getIdentifier returns 0, getDrawable throws, and the
			// catch shows p_ytu_100 instead.
			int id = getResources().getIdentifier(personnel_id , "drawable", getActivity().getPackageName());
			Drawable drawable = getResources().getDrawable(id);
			personneImageView.setImageDrawable(drawable); 
		}
		catch(Exception e){
			personneImageView.setImageResource(R.drawable.p_ytu_100);
		}
	}
}
