/*
 * Entry screen. onCreate sets the layout, applies the asset font to the two texts, slides the logo
 * down while the texts fade in, and wires the buttons. The home button opens MainActivity and
 * finishes this activity. The Facebook button opens a Facebook session, and its login result must
 * be forwarded from onActivityResult to the active session for the status callback to fire.
 */
package com.garnoto.beta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import edu.pelratro.cemobil.R;

public class IntroActivity extends Activity{
	
	private Typeface font;
	private Animation animation;
	
	private ImageView ytu_logo;
	private ImageView home_button;
	private ImageView face_button;
	private ImageView twitter_button;
	
	private TextView ytu_text;
	private TextView version_text;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.intro_layout); //Set up xml file for this activity.
		
		font = Typeface.createFromAsset(getAssets(), "helvatica_light.otf"); //Set text style
		
		ytu_logo = (ImageView) findViewById(R.id.ytu_logo);
		
		home_button = (ImageView) findViewById(R.id.home_button);
		face_button = (ImageView) findViewById(R.id.face_button);
		twitter_button = (ImageView) findViewById(R.id.twitter_button);
		
		ytu_text = (TextView) findViewById(R.id.ytu_name_text);
		version_text = (TextView) findViewById(R.id.ytu_beta_text);
		
		ytu_text.setTypeface(font);
		version_text.setTypeface(font);
		
		//Animations begin..
		Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// Offsets are in pixels. The logo does not move horizontally; it starts 280 above its
		// laid-out place and ends 10 below it, over 2400 ms.
		animation = new TranslateAnimation(0, 0, -280.0f, 10.0f);
		animation.setDuration(2400);
		// Without fill-after, the logo would jump back to its laid-out place when the animation
		// ends.
		animation.setFillAfter(true);
		animation.setRepeatCount(0);	
		animation.setRepeatMode(Animation.REVERSE);
		
		ytu_logo.setAnimation(animation);
		ytu_logo.setVisibility(View.VISIBLE);
		ytu_text.setAnimation(animationFadeIn);
		version_text.setAnimation(animationFadeIn);
		
		//Create listener for button presses
		home_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IntroActivity.this, MainActivity.class));
				// Finishing removes the intro from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		});
		
		face_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookConnection();
			}
		});
		
		twitter_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not implemented
			}
		});
	}
	
	//Facebook connection..
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The login screen opened by openActiveSession reports back here, and passing its result
		// to the active session completes the login and triggers the callback.
		super.onActivityResult(requestCode, resultCode, data);
		// send to facebook
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	private void facebookConnection(){
		 Session session = Session.getActiveSession();
		 // A session that exists and is not closed is reused: only a toast is shown and no login
		 // starts.
		 if(session != null && !session.isClosed()){
			 Toast.makeText(getApplicationContext(), "Facebook oturumunuz zaten açık", Toast.LENGTH_SHORT).show();
		 }
		 else{
			 Session.openActiveSession(this, true, new Session.StatusCallback() {
				
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// The callback can fire for several state changes, but the toast appears only
					// once the session is opened.
					if(session.isOpened())
						Toast.makeText(getApplicationContext(), "Facebook oturumu açıldı.", Toast.LENGTH_SHORT).show();
				}
			}, null);
		 }
	}

}
