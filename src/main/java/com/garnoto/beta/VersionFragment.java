/*
 * Shows a static page of version notes in the custom font. It has the same four shortcut buttons
 * and menu toggle as the personnel screen. onCreateView inflates the layout; initiate then looks
 * up nineteen text views, sets the font on each one and wires the buttons. Nothing is loaded from
 * or written to storage.
 */
package com.garnoto.beta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class VersionFragment extends Fragment {
	
	/**
	 * Root view from onCreateView; initiate finds every child through it.
	 */
	private View view;
	private RelativeLayout personnelButton,projectButton,announcementButton,yemekhaneButton;
	private ImageView menuButton;
	/**
	 * These text views only receive the font; all their text comes from the layout.
	 */
	private TextView header,v_tag,v2_tag,v3_tag,v4_tag
	,v_tag_c1,v_tag_c2,v_tag_c3,v_tag_c4,v_tag_c5,v_tag_c6,v_tag_c7,v_tag_c8,v_tag_c9
	,v_tag_c10,v_tag_c11,v_tag_c12,v_tag_c13,v_header;
	private Typeface font;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated with no parent, so the container is not used. initiate depends on the field set
		// here.
		view=inflater.inflate(R.layout.main_version_layout, null);
		
		initiate();
		
		return view;
	}
	
	private void initiate() {
		// The canteen button uses the contact_button id, the same lookup as in
		// MainPersonnelFragment.
		personnelButton=(RelativeLayout)view.findViewById(R.id.personnel_button);
		projectButton=(RelativeLayout)view.findViewById(R.id.project_button);
		announcementButton=(RelativeLayout)view.findViewById(R.id.announcement_button);
		yemekhaneButton=(RelativeLayout)view.findViewById(R.id.contact_button);		
		menuButton=(ImageView)view.findViewById(R.id.main_menu_button);
		
		// Loaded from assets on each view creation and shared by every text view below.
		font=Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		
		v_header=(TextView)view.findViewById(R.id.version_header_text);
		v_header.setTypeface(font);
		
		v_tag=(TextView)view.findViewById(R.id.version_tag_text);
		v_tag.setTypeface(font);
		
		v2_tag=(TextView)view.findViewById(R.id.version2_tag_text);
		v2_tag.setTypeface(font);
		
		v3_tag=(TextView)view.findViewById(R.id.version3_tag_text);
		v3_tag.setTypeface(font);
		
		v4_tag=(TextView)view.findViewById(R.id.version4_tag_text);
		v4_tag.setTypeface(font);
		
		v_tag_c1=(TextView)view.findViewById(R.id.version_content1_text);
		v_tag_c1.setTypeface(font);
		
		v_tag_c2=(TextView)view.findViewById(R.id.version_content2_text);
		v_tag_c2.setTypeface(font);
		
		v_tag_c3=(TextView)view.findViewById(R.id.version_content3_text);
		v_tag_c3.setTypeface(font);
		
		v_tag_c4=(TextView)view.findViewById(R.id.version_content4_text);
		v_tag_c4.setTypeface(font);
		
		v_tag_c5=(TextView)view.findViewById(R.id.version_content5_text);
		v_tag_c5.setTypeface(font);
		
		v_tag_c6=(TextView)view.findViewById(R.id.version_content6_text);
		v_tag_c6.setTypeface(font);
		
		v_tag_c7=(TextView)view.findViewById(R.id.version_content7_text);
		v_tag_c7.setTypeface(font);
		
		v_tag_c8=(TextView)view.findViewById(R.id.version_content8_text);
		v_tag_c8.setTypeface(font);
		
		v_tag_c9=(TextView)view.findViewById(R.id.version_content9_text);
		v_tag_c9.setTypeface(font);
		
		v_tag_c10=(TextView)view.findViewById(R.id.version_content10_text);
		v_tag_c10.setTypeface(font);
		
		v_tag_c11=(TextView)view.findViewById(R.id.version_content11_text);
		v_tag_c11.setTypeface(font);
		
		v_tag_c12=(TextView)view.findViewById(R.id.version_content12_text);
		v_tag_c12.setTypeface(font);
		
		v_tag_c13=(TextView)view.findViewById(R.id.version_content13_text);
		v_tag_c13.setTypeface(font);
		
		header=(TextView)view.findViewById(R.id.header_text);
		header.setTypeface(font);
		
		// Each shortcut starts its activity with a plain Intent that carries no extras.
		personnelButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),PersonnelListActivity.class));			
			}
		});
		
		projectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),ProjectMainActivity.class));
				
			}
		});
		
		announcementButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),DeptActivity.class));	
				
			}
		});
		
		yemekhaneButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),YemekhaneActivity.class));	
			}
		});
		
		// The host must be a MainBaseActivity; any other host fails at the cast before the menu
		// toggles.
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainBaseActivity)getActivity()).getSlidingMenu().toggle();
				
			}
		});

	}
	
	

}
