/*
 * Builds the side menu of the department screen: five rows, each of which makes a new fragment and
 * shows it in the content area. initiate looks up the row texts and layouts in the inflated view,
 * sets the asset font on six texts and gives each row a click listener. Every listener stores its
 * fragment in newFragment and calls switchContent. switchContent passes the fragment to
 * DeptActivity.switchContent and then replaces content_frame with it in a fading transaction.
 */
package com.garnoto.department;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnoto.intern.InternFragment;
import com.garnoto.intern.JobsFragment;
import com.garnoto.ytu.YTUNewsFragment;

import edu.pelratro.cemobil.R;

public class DeptLeftFragment extends Fragment {

	private TextView news_text,left_header_text,personnel_text,ytu_text,intern_text,jobs_text;
	
	private View view;
	private RelativeLayout news_layout,personnel_layout,ytu_layout,intern_layout,jobs_layout;
	private Fragment newFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private DeptActivity deptActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Kept in a field because initiate looks its views up from it, so initiate must run after
		// this assignment.
		view = inflater.inflate(R.layout.department_left_layout, null);
		initiate();

		return view;
	}

	private void initiate() {
		Typeface 
		font = Typeface.createFromAsset(view.getContext().getAssets(), "helvatica_light.otf");
		
		left_header_text = (TextView)view.findViewById(R.id.department_left_header_text);
		ytu_text = (TextView)view.findViewById(R.id.department_left_ytu_text);
		news_text = (TextView)view.findViewById(R.id.department_left_news_text);
		personnel_text = (TextView)view.findViewById(R.id.department_left_personnel_text);
		intern_text = (TextView)view.findViewById(R.id.department_left_intern_text);
		jobs_text = (TextView)view.findViewById(R.id.department_left_jobs_text);
		
		ytu_layout = (RelativeLayout)view.findViewById(R.id.department_left_ytu_layout);
		news_layout = (RelativeLayout)view.findViewById(R.id.department_left_news_layout);
		personnel_layout = (RelativeLayout)view.findViewById(R.id.department_left_personnel_layout);
		intern_layout = (RelativeLayout)view.findViewById(R.id.department_left_intern_layout);
		jobs_layout = (RelativeLayout)view.findViewById(R.id.department_left_jobs_layout);
		
		left_header_text.setTypeface(font);
		ytu_text.setTypeface(font);
		news_text.setTypeface(font);
		personnel_text.setTypeface(font);
		intern_text.setTypeface(font);
		jobs_text.setTypeface(font);
				
		ytu_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				newFragment = new YTUNewsFragment();
				switchContent(newFragment);
			}
		});
		
		news_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A fresh DeptFragment is made on every click, so its list is read from the
				// database again.
				newFragment = new DeptFragment();
				switchContent(newFragment);
			}	
		});
			

		personnel_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				newFragment =  new DeptPersonnelNewsFragment();
				switchContent(newFragment);
			}
		});
		
		intern_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				newFragment = new InternFragment();
				switchContent(newFragment);
			}
		});
		
		jobs_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				newFragment = new JobsFragment();
				switchContent(newFragment);

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Must be called while the fragment is attached, since both getFragmentManager and the cast of
	 * getActivity to DeptActivity need the host activity.
	 */
	private void switchContent(Fragment fragment){
		
		fm=getFragmentManager();
		ft = fm.beginTransaction();
		deptActivity = (DeptActivity)getActivity();
		deptActivity.switchContent(fragment);
		

		// The replace uses the newFragment field, not the argument; every caller sets that field
		// to the same object just before the call, so both refer to one instance.
		ft.replace(R.id.content_frame, newFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
}
