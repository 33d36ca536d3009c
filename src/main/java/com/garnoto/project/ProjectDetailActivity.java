/*
 * Shows the detail entries of one project, whose address comes from the launching intent's "url"
 * extra. onCreate wires the views, starts a load and installs the refresh listener. loadDetails
 * shows a progress dialog, builds a DetailProjectLoader on a background thread, then sends an
 * empty message to a handler made on the UI thread. That handler wraps the loader's items in
 * ProjectDetailAdapter, sets it on the list and dismisses the dialog. The refresh button repeats
 * the load only when ConnectionDetector reports a connection, and shows a toast otherwise.
 */
package com.garnoto.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoto.connection.ConnectionDetector;
import com.garnoto.loader.DetailProjectLoader;
import com.garnoto.loader.ProjectItem;

import edu.pelratro.cemobil.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class ProjectDetailActivity extends Activity {

	private DetailProjectLoader detailProjectLoader;
	private ProjectDetailAdapter projectDetailAdapter;
	private ConnectionDetector connectionDetector;
	private Typeface font;
	private TextView header; 
	private ListView listView;
	private ImageView refleshButton;
	private String url;
	private ProgressDialog dialog;
	private Handler handler;
	
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_detail_list_layout);
		
		listView = (ListView) findViewById(R.id.project_item_listView);
		refleshButton = (ImageView) findViewById(R.id.project_reflesh_button);
		
		font = Typeface.createFromAsset(getAssets(), "helvatica_light.otf");
		header = (TextView) findViewById(R.id.project_item_list_header_text);
		header.setTypeface(font);
		
		// ProjectItemActivity's detail button supplies this extra with the selected project's URL.
		url = getIntent().getExtras().getString("url"); 

		loadDetails();
		// reload only installs the refresh listener, so the first load above runs without a
		// connectivity check.
		reload();
		
	}
	
	private void reload(){
		
		connectionDetector = new ConnectionDetector(getApplicationContext());
		refleshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				if (connectionDetector.isConnectingToInternet()) {
					loadDetails();
				}
				else {
					Toast.makeText(getApplicationContext(), 
							"İnternet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show(); 
				}
			}
		});
	}
	
	private void loadDetails(){
		dialog = ProgressDialog.show(ProjectDetailActivity.this, "", "Proje detayları yükleniyor...");
		
		// A new handler replaces the field on each load. It is created on the UI thread, so its
		// dispatchMessage may touch the ListView and dialog. Any message, whatever its what value,
		// triggers the rebuild.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				projectDetailAdapter = new ProjectDetailAdapter(getApplicationContext(),
						detailProjectLoader.getProjectItems()); 
			    listView.setAdapter(projectDetailAdapter); 
			    listView.invalidate();
			    dialog.dismiss();
	            super.dispatchMessage(msg);
	        }
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loader is assigned before the message is sent, so the handler reads the
				// finished instance.
				detailProjectLoader = new DetailProjectLoader(url);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	public class ProjectDetailAdapter extends BaseAdapter {
		private Context context;
		private List<ProjectItem> projectItems;
		
		public ProjectDetailAdapter(Context context, List<ProjectItem> projectItems) {
			this.context = context;
			this.projectItems = projectItems;
		}

		@Override
		public int getCount() {
			return this.projectItems.size();
		}

		@Override
		public ProjectItem getItem(int position) {
			return this.projectItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		/**
		 * Cached in each row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder
		{
			TextView tag;
			TextView content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			final ProjectItem item = getItem(position);
			Typeface font = Typeface.createFromAsset(context.getAssets(),"helvatica_light.otf");
					
			// A null convertView means there is no row to recycle. The row is inflated against the
			// parent for layout params, but not attached, because the ListView adds it itself.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.project_item, parent, false);

				holder = new ViewHolder();

				holder.tag = (TextView)convertView.findViewById(R.id.project_item_tag_text);
				holder.content = (TextView)convertView.findViewById(R.id.project_item_content_text);

				holder.tag.setTypeface(font);
				holder.content.setTypeface(font);
				
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Text is set on every call, whether the row is new or recycled, so reused rows never
			// show a previous item.
			holder.tag.setText(item.getTitle());
			holder.content.setText(item.getContent());
					
			return convertView;
		}

	}
	
}
