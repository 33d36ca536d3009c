/*
 * Binds each Personnel to a swipe-list row with rank, name, branch and an image on the front, and
 * three buttons behind it. Remove deletes the person from the database at once and, after a 300 ms
 * wait on a worker thread, drops the row through a UI-thread handler. Go starts PersonnelActivity
 * with the person's id. Reload runs PersonnelNewsLoader on a worker thread and reports the outcome
 * in a toast. The adapter edits the list it was given, and loadSwipeList must be called before any
 * removal handler runs.
 */
package com.garnoto.personnellist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.garnoto.db.PersonnelDB;
import com.garnoto.personnel.Personnel;
import com.garnoto.personnel.PersonnelActivity;
import com.garnoto.personnel.PersonnelNewsLoader;

import edu.pelratro.cemobil.R;

import java.util.List;

public class PersonnelListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until loadSwipeList is called; the removal handler calls methods on it.
	 */
	private SwipeListView swipeListView;
	/**
	 * The caller's own list instance, not a copy, so removals here also change the caller's list.
	 */
	private List<Personnel> personnels;
	/**
	 * Points at the holder of the row currently being bound; setImage reads it, so getView sets it
	 * before calling setImage.
	 */
	private ViewHolder holder;

	public PersonnelListAdapter(Context context, List<Personnel> personnels) {
		this.context = context;
		this.personnels = personnels;
	}

	public void loadSwipeList(SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
	}

	@Override
	public int getCount() {
		return personnels.size();
	}

	@Override
	public Personnel getItem(int position) {
		return personnels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after a row is removed.
		return position;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// init list element
		final Personnel item = getItem(position);
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"helvatica_light.otf");

		// Inflation and view lookups happen only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.personnellist_row, parent,
					false);
			holder = new ViewHolder();

			holder.personnel_rank = (TextView) convertView
					.findViewById(R.id.personnel_rank_text);
			holder.personnel_name = (TextView) convertView
					.findViewById(R.id.personnel_name_text);
			holder.personnel_branch = (TextView) convertView
					.findViewById(R.id.personnel_branch_text);
			holder.personnelImage = (ImageView) convertView
					.findViewById(R.id.personnel_image_view);
			// buttons behind the swipe list row
			holder.remove_button = (RelativeLayout) convertView
					.findViewById(R.id.remove_personnel_button);
			holder.reload_button = (RelativeLayout) convertView
					.findViewById(R.id.reload_personnel_button);
			holder.sub_go_button = (RelativeLayout) convertView
					.findViewById(R.id.go_home_personnel_button);
			holder.personnel_rank.setTypeface(font);
			holder.personnel_branch.setTypeface(font);
			holder.personnel_name.setTypeface(font);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// for swipe list
		((SwipeListView) parent).recycle(convertView, position);

		// sets personnel image
		setImage("p_" + item.getId() + "_100");
		// A trailing space is appended to the branch text.
		holder.personnel_branch.setText(item.getBranch() + " ");
		holder.personnel_name.setText(item.getName());
		holder.personnel_rank.setText(item.getRank());

		// Sets Removes Button Listener
		holder.remove_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Removes personnel
				PersonnelDB personnelDB = null;
				try {
					personnelDB = new PersonnelDB(context);
					// The database row is deleted immediately on the UI thread, while the list row
					// stays visible until the delayed message arrives.
					personnelDB.dropPersonnel(item.getId());
				} finally {
					personnelDB.close();
				}
				// end of removation

				// Each tap makes its own handler, before the thread that sends to it, so each
				// message removes the row that was tapped.
				final Handler handler = new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						// Removes this row's person, wherever an earlier removal has moved it.
						personnels.remove(item);
						swipeListView.dismissSelected();
						swipeListView.closeOpenedItems();
						Toast.makeText(
								context,
								item.getRank() + " " + item.getName()
										+ ", listeden silindi.",
								Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
						super.dispatchMessage(msg);

					}
				};

				// Open rows are closed here, on the UI thread, as list views must be.
				swipeListView.closeOpenedItems();
				new Thread(new Runnable() {
					public void run() {
						try {
							// Waits 300 ms before signalling; if the sleep is interrupted, the
							// message is simply sent sooner.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
		// end of removal button
		// go home
		holder.sub_go_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent(context, PersonnelActivity.class);
				// The extra is keyed "id" and carries the person's id.
				mainIntent.putExtra("id", item.getId());
				context.startActivity(mainIntent);
			}
		});
		// add reload button
		holder.reload_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each tap makes its own handler, before the thread that sends to it.
				final Handler handler = new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						// Message 1 means the news loader failed; any other value shows the
						// success text.
						Toast.makeText(context,
								msg.what == 1 ? "Personelin haberleri güncellenemedi." :
								"Personelin haberleri güncellendi.",
								Toast.LENGTH_SHORT).show();
						super.dispatchMessage(msg);
					}
				};

				new Thread(new Runnable() {
					public void run() {
						// The loader is built off the UI thread, and failed() then chooses message
						// 1 or 0.
						PersonnelNewsLoader loader = new PersonnelNewsLoader(context, item.getId());
						handler.sendEmptyMessage(loader.failed() ? 1 : 0);
					}
				}).start();
			}
		});

		return convertView;
	}

	private void setImage(String personnel_id) {
		try {
			// The resource name comes from the person's id; for example, id "42" becomes
			// "p_42_100". If no drawable has that name, getIdentifier returns 0 and getDrawable
			// throws.
			int id = context.getResources().getIdentifier(personnel_id,
					"drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(id);
			holder.personnelImage.setImageDrawable(drawable);

		} catch (Exception e) {
			// Any failure to find or load the named drawable falls back to the default image.
			holder.personnelImage.setImageResource(R.drawable.p_ytu_100);
		}
	}

	/**
	 * Caches a row's child views in its tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView personnel_rank;
		TextView personnel_name;
		TextView personnel_branch;
		ImageView personnelImage;
		RelativeLayout remove_button;
		RelativeLayout reload_button;
		RelativeLayout sub_go_button;

	}
}
