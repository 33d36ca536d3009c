/*
 * Lists projects matching the name, type, advisor and time extras of the launching intent, and
 * lets the user open a project's details or share it on Facebook. onCreate runs initiate, which
 * reads the extras, wires the views, measures the screen width in dp and sets the refresh
 * listener. loadProjects then builds a ProjectLoader on a background thread and messages a
 * UI-thread handler, which configures the SwipeListView and installs ProjectAdapter. In each row,
 * the detail button starts ProjectDetailActivity with the project URL. The Facebook button opens
 * or reuses the active session before showing a feed dialog, and onActivityResult forwards results
 * to that session.
 */
package com.garnoto.project;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.loader.Project;
import com.garnoto.loader.ProjectLoader;

import edu.pelratro.cemobil.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ProjectItemActivity extends FragmentActivity {
	
	private Typeface font;
	private TextView header; 
	private ImageView refleshButton;
	private SwipeListView swipeListView;
	
	/**
	 * Holds the session most recently fetched in facebookConnection.
	 */
	private Session session;
	private ProjectAdapter projectAdapter;
	private ProjectLoader projectLoader;
	
	private String type;
	private String name;
	private String advisor;
	private String time;
	
	/**
	 * Screen width in dp, set in initiate and used to size the swipe offset.
	 */
	private float dpWidth;
	private float density;
	
	private ProgressDialog dialog;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_item_layout);
		
		initiate();
		
		loadProjects();
			
	}
	
	private void loadProjects(){
		dialog = ProgressDialog.show(ProjectItemActivity.this, "", "Projeler yükleniyor...");
		
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// On failure only a toast is added; the adapter is still built from whatever
				// getProjects returns.
				if (projectLoader.failed())
					Toast.makeText(getApplicationContext(), "Projeler alınamadı.", Toast.LENGTH_SHORT).show();
				projectAdapter = new ProjectAdapter(ProjectItemActivity.this, 
						projectLoader.getProjects());
				
				 swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			            @Override
			            public void onClickFrontView(int position) {
			            	
			            }

			            @Override
			            public void onClickBackView(int position) {
			            	
			            }

			            @Override
			            public void onOpened(int position, boolean toRight) {
			            	
			            }

			            @Override
			            public void onClosed(int position, boolean fromRight) {
			            	
			            }

			            @Override
			            public void onListChanged() {
			            	
			            }

			            @Override
			            public void onMove(int position, float x) {
			            	
			            }

			            @Override
			            public void onStartOpen(int position, int action, boolean right) {
			            	// Closes already opened rows when another starts opening, so an
			            	// earlier reveal does not stay open beside the new one.
			            	swipeListView.closeOpenedItems();
			            }

			            @Override
			            public void onStartClose(int position, boolean right) {
			            	
			            }
			        });
				 
				 swipeListView.setSwipeMode(2);
				 swipeListView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_REVEAL);
				 // The offset is a quarter of the screen width, converted back to pixels. For
				 // example, a 360 dp wide screen at 320 dpi gives 90 dp, which is 90 * 2 = 180 px.
				 swipeListView.setOffsetRight(convertDpToPixel(dpWidth/4));
				 swipeListView.setAnimationTime(0);
				 swipeListView.setAdapter(projectAdapter);
			     
			     dialog.dismiss();
			     super.dispatchMessage(msg);
			}
		};
		
		// The loader is assigned before the message is sent, so the handler reads the finished
		// instance.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				projectLoader = new ProjectLoader(name,type,advisor,time);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	private void initiate(){
		name = getIntent().getExtras().getString("name");
		type = getIntent().getExtras().getString("type");
		advisor = getIntent().getExtras().getString("advisor");
		time = getIntent().getExtras().getString("time");
		
		refleshButton = (ImageView) findViewById(R.id.project_item_reflesh_button);
		swipeListView = (SwipeListView) findViewById(R.id.project_item_list_view);
		
		font = Typeface.createFromAsset(getAssets(), "helvatica_light.otf");
		header = (TextView) findViewById(R.id.project_item_header_text);
		header.setTypeface(font); 
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		density  = getResources().getDisplayMetrics().density;
		// Dividing raw pixels by density gives dp; for example, 720 px at density 2.0 is 360 dp.
		dpWidth  = outMetrics.widthPixels / density;
		
		// The connection check applies only to refreshes; the first load from onCreate runs
		// without it.
		refleshButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());			
				if (connectionDetector.isConnectingToInternet()) {	
					loadProjects();
				}
				else {
					Toast.makeText(getApplicationContext(), 
							"İnternet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show(); 
				}	
			}
		});
	}

	/**
	 * densityDpi / 160 is the dp-to-pixel scale. The cast truncates toward zero, so 90 dp at 480
	 * dpi gives 90 * 3.0 = 270 px, and fractional results lose their remainder.
	 */
	private int convertDpToPixel(float dp){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float fpixels = metrics.densityDpi / 160f;
		float pixels = dp * (fpixels);
		return (int) pixels;
	}
	   
	
	public class ProjectAdapter extends BaseAdapter {
		
		private Context context;
		private List<Project> project;

		public ProjectAdapter(Context context, List<Project> project) {
			this.context = context;
			this.project = project;
		}

		@Override
		public int getCount() {
			return project.size();
		}

		@Override
		public Project getItem(int position) {
			return project.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		/**
		 * Cached in the row's tag so a recycled row reuses its views without repeated findViewById
		 * calls.
		 */
		class ViewHolder
		{
			TextView project_name;
			TextView project_advisor;
			TextView project_type;
			
			RelativeLayout detail_button;
			RelativeLayout twitter_button;
			RelativeLayout face_button;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			final Project item = getItem(position);
			// A typeface is loaded on every call, but it is applied only when a new row is
			// inflated below.
			Typeface font = Typeface.createFromAsset(context.getAssets(),"helvatica_light.otf");
					
			// A new row is inflated without attaching it, since the list adds it itself. The fonts
			// are set only here, because recycled rows keep their typefaces.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.project_item_row, parent, false);

				holder = new ViewHolder();
						
				holder.project_name = (TextView)convertView.findViewById(R.id.project_item_name_text);
				holder.project_advisor = (TextView)convertView.findViewById(R.id.project_item_advisor_name_text);
				holder.project_type = (TextView)convertView.findViewById(R.id.project_type_text);
				
				holder.face_button = (RelativeLayout)convertView.findViewById(R.id.project_facebook_button_layout);
				holder.twitter_button = (RelativeLayout)convertView.findViewById(R.id.project_twitter_button_layout);
				holder.detail_button = (RelativeLayout)convertView.findViewById(R.id.project_detail_button_layout);
				
				holder.project_advisor.setTypeface(font);
				holder.project_name.setTypeface(font);
				holder.project_type.setTypeface(font);
				
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			((SwipeListView)parent).recycle(convertView, position);
			
			// Text and click listeners are reset on every call, since a recycled row may have
			// shown a different project. Each listener captures the final item for this position.
			holder.project_advisor.setText(item.getProjectInstructor());
			holder.project_name.setText(item.getProjectName());
			holder.project_type.setText(item.getProjectHeaderType());
			
			holder.detail_button.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProjectItemActivity.this,ProjectDetailActivity.class);
					intent.putExtra("url",item.getProjectURL() );
					startActivity(intent);	
				}
			});
			
			holder.face_button.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					facebookConnection(item);
				}
			});
			
			holder.twitter_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
												
					}
			});
					
			return convertView;
		}

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The session gets the result of the login activity started by openActiveSession, which
        // lets that login finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
	
	/**
	 * Builds the feed parameters from the project. The caption joins type and time with a space,
	 * and the link is the same URL the detail screen loads.
	 */
	private void publishFeedDialog(final Project project,Session session, final Context context) {
        Bundle params = new Bundle();
        params.putString("name",project.getProjectName() );
        params.putString("caption", project.getProjectType() +" "+project.getProjectTime());
        params.putString("description", project.getProjectInstructor());
        params.putString("link",project.getProjectURL());
        params.putString("picture","http://assets.example/icon/p_ytu.png");
        
        WebDialog feedDialog = (
            new WebDialog.FeedDialogBuilder(ProjectItemActivity.this, session, params))
            .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    // A missing error with a post_id counts as shared. A missing error without a
                    // post_id is treated like a cancellation, as is a cancellation exception. Any
                    // other error shows the retry toast.
                    if (error == null) {
                        final String postId = values.getString("post_id");
                        if (postId != null) {
                            Toast.makeText(context, "Tebrikler. Projeyi paylaştınız",Toast.LENGTH_SHORT).show();
                        } else {
                        	Toast.makeText(context, "Projeyi paylaşmaktan vazgeçtiniz.",Toast.LENGTH_SHORT).show();
                        }
                    } else if (error instanceof FacebookOperationCanceledException) {
                    	Toast.makeText(context, "Projeyi paylaşmaktan vazgeçtiniz.",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,"Projeyi paylaşımı esnasında bir hata oluştu. Tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                    }
                }
            })
            .build();
        feedDialog.show();
    }
	
	private void facebookConnection(final Project project){
        session = Session.getActiveSession();
        
        // With no session, or a closed one, a login is opened with UI allowed; the dialog is
        // published only when the callback sees an opened session.
        if (session == null || session.isClosed()) {
            Session.openActiveSession(ProjectItemActivity.this, true, new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {
                	if (session.isOpened()) {
                        publishFeedDialog(project, session, ProjectItemActivity.this);
                    }
                }
            }, null);
        } else {
        	// An existing session that is not closed is handed straight to the feed dialog.
        	publishFeedDialog(project, session, ProjectItemActivity.this);
        }
	}
	
}
