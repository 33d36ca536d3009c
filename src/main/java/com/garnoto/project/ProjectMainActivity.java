/*
 * Shows a four-row search form in a swipe list and, when the search button is pressed, packs the
 * typed name, type, term and advisor into an Intent that opens ProjectItemActivity. onCreate
 * builds one DummyProjectItem per row, hands the list to ProjectItemAdapter and wires up the
 * search and reset buttons. Each item keeps its inflated row view. getItems and the reset listener
 * therefore reach the EditTexts by asking the adapter for a row's view. The single intent field is
 * created in onCreate, and getItems rewrites all four of its extras on each search.
 */
package com.garnoto.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.garnoto.connection.ConnectionDetector;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectMainActivity extends FragmentActivity
{
	
	private Typeface font;
	private TextView header;
	
	
	// project items for project list view
	private ArrayList<DummyProjectItem> dummyProjectItems;
	
	/**
	 * getView casts its parent to this type, so any caller asking the adapter for a view must pass
	 * this list as the parent.
	 */
	private SwipeListView swipeListView;
	private ProjectItemAdapter projectItemAdapter;
	
	// Connection Detector
	private ConnectionDetector connectionDetector;
	
	// search button for project search
	private RelativeLayout projectSearchButton;
	
	// reflesh button 
	private ImageView refleshButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_main_layout);
		
		dummyProjectItems = new ArrayList<DummyProjectItem>();
		
		// row deki swipe listview diğerleri....
		swipeListView =  (SwipeListView) findViewById(R.id.project_search_list_view);
		projectSearchButton = (RelativeLayout) findViewById(R.id.project_search_button_layout);
		refleshButton = (ImageView) findViewById(R.id.project_intro_reflesh_button);
		
		
		font = Typeface.createFromAsset(getAssets(),"helvatica_light.otf");
		header = (TextView) findViewById(R.id.project_header_text);
		header.setTypeface(font);
		
		intent = new Intent(ProjectMainActivity.this, ProjectItemActivity.class);
		
		connectionDetector = new ConnectionDetector(getApplicationContext());
		
		
		 //Getting width for each project item
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float density  = getResources().getDisplayMetrics().density;
		// Example: a 1080-pixel-wide screen at density 3 gives dpWidth 360, so a quarter is 90 dp,
		// which convertDpToPixel turns back into 270 pixels at 480 dpi.
		float dpWidth  = outMetrics.widthPixels / density;
		
		// Type codes "1" to "4" pick each row's icon, label and hint in getView. The list order
		// fixes which row getItems reads as name, type, term and advisor. The width argument is
		// not stored.
		dummyProjectItems.add(new DummyProjectItem("1",convertDpToPixel(dpWidth/4)));
		dummyProjectItems.add(new DummyProjectItem("2",convertDpToPixel(dpWidth/4)));
		dummyProjectItems.add(new DummyProjectItem("3",convertDpToPixel(dpWidth/4)));
		dummyProjectItems.add(new DummyProjectItem("4",convertDpToPixel(dpWidth/4)));
		
		projectItemAdapter = new ProjectItemAdapter(this, dummyProjectItems);
		// Every callback is empty, so opening, closing or clicking a row runs no code in this
		// activity.
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			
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
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {	
			}

			@Override
			public void onClickBackView(int position) {
			}

		});

		swipeListView.setSwipeMode(2);
		swipeListView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_REVEAL);

		// Passes a quarter of the screen width, in pixels, as the right offset for revealed rows.
		swipeListView.setOffsetRight(convertDpToPixel(dpWidth/4));
		
		// An animation time of zero makes rows open and close at once.
		swipeListView.setAnimationTime(0);
		swipeListView.setAdapter(projectItemAdapter);
		
		// Only registers the reset button's listener; no text is cleared at startup.
		cleanTexts();
		
		// project search..
		projectSearchButton.setOnClickListener(new View.OnClickListener() {
			
		
			@Override
			public void onClick(View v)
			{
				// Without a connection no extras are written, and the ones left from the previous
				// search stay in the intent.
				if(connectionDetector.isConnectingToInternet())
				{
					// getItems both fills the extras and reports whether any search value was
					// given; only then is ProjectItemActivity started.
					if( getItems(swipeListView) )
						startActivity(intent);
					else
					{
						Toast.makeText(getApplicationContext(), "En az bir parametre girmelisiniz.", Toast.LENGTH_SHORT).show();
					}
						
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
	}
	/**
	 * Assigned in onCreate before either click listener can run, then reused for every search.
	 */
	private Intent intent;
	
	// Get Items from Edittexts
	private boolean getItems(SwipeListView swipeListView)
	{
		// Becomes true when at least one of the four fields carries a search value.
		boolean check = false;
		
		
		// Project Name
		View view = projectItemAdapter.getView(0, null, swipeListView);	
		// Row 0 is the name. getView returns the view stored on the item, so this is the text the
		// user typed.
		EditText name = (EditText) view.findViewById(R.id.project_search_edittext);
		String nameStr = name.getText().toString();
		
		// An empty field is still sent as an empty extra, as are term and advisor, so every key is
		// always present in the intent.
		if(nameStr.isEmpty())
			intent.putExtra("name", "");		
		else
			intent.putExtra("name", nameStr);
		
		
		// Project Type
		if(true)
		{
			view = projectItemAdapter.getView(1, null, swipeListView);
			EditText type = (EditText) view.findViewById(R.id.project_search_edittext);
			String typeStr = type.getText().toString();
			
			// An empty type sends "-1", which the final check treats as no type given.
			if(typeStr.isEmpty())
				intent.putExtra("type", "-1");
			else
			{
				// Only exact spellings match. The "Ara" forms map to "0" and the "Bitirme" forms
				// to "1"; anything else, including the "İkisi" forms, becomes "-1". Example:
				// "bitirme" gives "1", and "Bitirmee" gives "-1".
				if( typeStr.equals("Ara") || typeStr.equals("ara") || typeStr.equals("ARA") )
				{				
					intent.putExtra("type", "0");
				}
				else if( typeStr.equals("Bitirme") || typeStr.equals("BİTİRME") || typeStr.equals("bitirme") || typeStr.equals("BITIRME") )
				{				
					intent.putExtra("type", "1");
				}
				else if( typeStr.equals("İkisi") || typeStr.equals("ikisi") || typeStr.equals("İKİSİ") || typeStr.equals("IKISI") )
				{				
					intent.putExtra("type", "-1");
				}
				else
				{
					intent.putExtra("type", "-1");
				}
			}
		}
		
		// Project Term
		view = projectItemAdapter.getView(2, null, swipeListView);
		EditText time = (EditText) view.findViewById(R.id.project_search_edittext);
		String timeStr = time.getText().toString();
		
		if(timeStr.isEmpty())
			intent.putExtra("time", "");
		else
			intent.putExtra("time", timeStr);
		
	
		// Project Advisor
		view = projectItemAdapter.getView(3, null, swipeListView);
		EditText advisor = (EditText) view.findViewById(R.id.project_search_edittext);
		String advisorStr = advisor.getText().toString();
		
		if(advisorStr.isEmpty())
			intent.putExtra("advisor", "");
		else 
			intent.putExtra("advisor", advisorStr);
		
		// The type is read back from the intent, where every branch above has put a value.
		// Example: with all fields empty and type "ara", the extra is "0", so check is true.
		if( !advisorStr.isEmpty() || !timeStr.isEmpty() || !nameStr.isEmpty() || !intent.getStringExtra("type").equals("-1") )
			check = true;
		
		return check;
	}
	
	/**
	 * Scales dp by densityDpi/160 and truncates toward zero; at 480 dpi, 90.5 dp gives 271.5,
	 * which is returned as 271.
	 */
	private int convertDpToPixel(float dp)
	{
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return (int) px;
	}
	
	private void cleanTexts()
	{
		// Because each row's view lives in its item, the reset also clears rows scrolled out of
		// sight.
		refleshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The bound of four matches the four items added in onCreate.
				for(int i=0; i<4; i++)
				{
					EditText tempText;
					View vi = projectItemAdapter.getView(i, null, swipeListView);
					tempText = (EditText) vi.findViewById(R.id.project_search_edittext); 
					tempText.setText("");
				}
				
				
				// Also slides back any row a swipe has left revealed.
				swipeListView.closeOpenedItems();
				Toast.makeText(getApplicationContext(), "Bütün parametreler sıfırlandı.", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Serves the four search rows to the SwipeListView, inflating each row once and keeping it on
	 * its DummyProjectItem.
	 */
	private class ProjectItemAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * Refers to the same list object as the activity's field, so both see the same items and
		 * stored views.
		 */
		private List<DummyProjectItem> dummyProjectItems;
		
		public ProjectItemAdapter(Context context, List<DummyProjectItem> dummyProjectItems)
		{
			this.context = context;
			this.dummyProjectItems = dummyProjectItems;
		}
		
		@Override
		public int getCount()
		{
			return dummyProjectItems.size();
		}

		@Override
		public DummyProjectItem getItem(int position)
		{
			return dummyProjectItems.get(position); 
		}

		@Override
		public long getItemId(int position)
		{
			// The id of a row is its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DummyProjectItem currentItem = getItem(position);
			// Each row keeps its own view, so its text stays with it when the list scrolls or
			// shrinks, and getItems and the reset button reach it even when it is off-screen.
			convertView = currentItem.view;
			Typeface font = Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
			
	
			ViewHolder viewHolder;
			
			// Null only on the first request for a row; later requests reuse the stored view and
			// its ViewHolder.
			if(convertView == null)
			{
				LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.project_search_row, parent, false);
				// Stored at once, so later calls get this same view back, including those from
				// getItems and the reset button that pass a null convertView.
				currentItem.view = convertView;
				viewHolder = new ViewHolder();
				
				
				viewHolder.project_type_img  = (ImageView) convertView.findViewById(R.id.project_image_view);
				viewHolder.project_search_edittext = (EditText) convertView.findViewById(R.id.project_search_edittext);
				viewHolder.project_search_item_name = (TextView) convertView.findViewById(R.id.project_row_name_text);
				viewHolder.project_search_button = (RelativeLayout) convertView.findViewById(R.id.project_search_item_button);
				
				viewHolder.project_search_edittext.setTypeface(font);
				viewHolder.project_search_item_name.setTypeface(font);
				
				// The tag carries the ViewHolder, so later calls skip the findViewById lookups.
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			((SwipeListView)parent).recycle(convertView, position);
			
			// A type outside "1" to "4" leaves the row's previous image, label and hint
			// in place.
			if(currentItem.getType().equals("1"))
			{
				viewHolder.project_type_img.setImageResource(R.drawable.project_text_64);
				viewHolder.project_search_item_name.setText("Proje Adı");
				viewHolder.project_search_edittext.setHint("Anahtar bir kelime...");
			}
			else if(currentItem.getType().equals("2"))
			{
				viewHolder.project_type_img.setImageResource(R.drawable.project_type_64);
				viewHolder.project_search_item_name.setText("Proje tipi");
				viewHolder.project_search_edittext.setHint("Ara, Bitirme, İkisi ...");
			}
			else if(currentItem.getType().equals("3"))
			{
				viewHolder.project_type_img.setImageResource(R.drawable.project_term_66);
				viewHolder.project_search_item_name.setText("Proje Tarihi");
				viewHolder.project_search_edittext.setHint("2013, 2013/1, 2013/2 ...");
			}
			else if(currentItem.getType().equals("4"))
			{
				viewHolder.project_type_img.setImageResource(R.drawable.project_visor_64);
				viewHolder.project_search_item_name.setText("Danışman Adı");
				viewHolder.project_search_edittext.setHint("Doc., Ayse, Dr., Kaya ...");
			}
			
			
			// The row's own button gets a listener that does nothing.
			viewHolder.project_search_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
				}
			});
			
			return convertView;
		}
		
		
		/**
		 * Caches the four child views of one row, found once when the row is inflated.
		 */
		class ViewHolder
		{
			ImageView project_type_img;
			
			EditText project_search_edittext;
			TextView project_search_item_name;
			
			RelativeLayout project_search_button;
		}
	}
	
	/**
	 * One search row: its type code picks the row's content, and view holds the row once it is
	 * inflated, null until then.
	 */
	private class DummyProjectItem
	{
		String type;
		View view;
		/**
		 * The width is accepted but not kept.
		 */
		public DummyProjectItem(String type, int width)
		{
			this.type = type;
		}
		public String getType()
		{
			return type;
		}
	}
	
	/**
	 * Forwards every activity result to the active Facebook Session after the superclass has
	 * handled it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
