/*
 * Lists the stored news of one staff member and refreshes it on demand. onCreateView reads the
 * "id" argument, fills the list from PersonnelNewsDB at once, and wires the refresh button. A
 * refresh runs PersonnelNewsLoader on a worker thread and rereads the database there. It then
 * posts a message to a main-thread Handler, which rebuilds the adapter and dismisses the progress
 * dialog. A failed download keeps showing the stored rows and adds a toast.
 */
package com.garnoto.personnel;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.connection.ConnectionDetector;
import com.garnoto.db.PersonnelNewsDB;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

@SuppressLint("HandlerLeak") 
public class PersonnelNewsFragment extends Fragment {

	private ActionSlideExpandableListView listView;
	private ImageView refleshButton;
	private ImageView menuButton;

	private Context context;
	private ProgressDialog dialog;

	private String id ;
	private Handler handler;

	private ArrayList<PersonnelNews> personnelNewsArrayList;
	private PersonnelNewsAdapter personnelNewsAdapter;
	private PersonnelNewsDB personnelNewsDB;

	private ConnectionDetector connectionDetector;

	private Typeface font;
	private TextView header;

	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personnel_news_layout, null);
		this.id = getArguments().getString("id");
		// The hosting activity serves as context for the adapter, the loader and the toasts.
		context = getActivity();

		this.connectionDetector = new ConnectionDetector(context);

		listView = (ActionSlideExpandableListView) view.findViewById(R.id.personnel_news_listview);
		refleshButton = (ImageView) view.findViewById(R.id.personnel_news_reflesh_button);
		menuButton = (ImageView) view.findViewById(R.id.personnel_news_options_button);
		
		font = Typeface.createFromAsset(view.getContext().getAssets(),"helvatica_light.otf");
		header = (TextView) view.findViewById(R.id.personnel_news_header_text);
		header.setTypeface(font);
		
		personnelNewsArrayList = new ArrayList<PersonnelNews>();
		personnelNewsDB = new PersonnelNewsDB(context);
		// loadNews needs listView, menuButton and personnelNewsDB set up above, since it reads the
		// database and attaches the menu listener.
		loadNews();
		reload();
		return view;
	}

	private void loadNews() {
		personnelNewsArrayList = personnelNewsDB.getPersonnelNews(this.id);
		personnelNewsAdapter = new PersonnelNewsAdapter(context,R.layout.personnel_news_row, personnelNewsArrayList,getActivity(),this.id);
		listView.setAdapter(personnelNewsAdapter);
		listView.invalidate();
		
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PersonnelActivity) getActivity()).getSlidingMenu().toggle();
			}
		});
	}

	/* closing db */
	public void onDestroy() {
		// Closes only this fragment's PersonnelNewsDB; each loader opens and closes its own.
		if (personnelNewsDB != null) {
			personnelNewsDB.close();
		}
		super.onDestroy();
	}

	private void reload() {
		refleshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Without a connection no dialog or thread starts; only a toast appears.
				if (connectionDetector.isConnectingToInternet()) {

					dialog = ProgressDialog.show(getActivity(), "","Personel Haberleri güncelleniyor..."); // dialog

					// The Handler is created inside the click callback, which runs on the main
					// thread, so its messages are handled there and may touch the views.
					handler = new Handler() { // create the handler
						@Override
						public void dispatchMessage(Message msg) {
							// what 1 marks a failed download; the list is rebuilt either way, from
							// whatever the worker read back.
							if (msg.what == 1)
								Toast.makeText(context,"Personel haberleri güncellenemedi.",Toast.LENGTH_SHORT).show();
							personnelNewsAdapter = new PersonnelNewsAdapter(context,R.layout.personnel_news_row, personnelNewsArrayList,getActivity(),id);
							listView.setAdapter(personnelNewsAdapter);
							listView.invalidate();
							dialog.dismiss(); // dismiss the dialog
							super.dispatchMessage(msg);
						}
					};

					// The PersonnelNewsLoader constructor downloads and stores the items before it
					// returns, so the database read that follows already includes them.
					new Thread(new Runnable() {
						public void run() {
							// get the news
							PersonnelNewsLoader loader = new PersonnelNewsLoader(context, id);
							// get latest news
							personnelNewsArrayList = personnelNewsDB.getPersonnelNews(id);
							// Sent last, so that the handler sees the list field already replaced
							// by the fresh read.
							handler.sendEmptyMessage(loader.failed() ? 1 : 0);
						}
					}).start();
				} else {
					Toast.makeText(context,"internet bağlantısı gerekmektedir.",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
