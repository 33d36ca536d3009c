/*
 * Shows saved notes as list rows and lets each row delete its note. getView builds a fresh row for
 * the note at a position, fills four text views in a shared font and wires the delete icon. A
 * click removes the note from NoteDB by its getCnt value, then from the backing list, and
 * refreshes the list view.
 */
package com.garnoto.note;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.db.NoteDB;

import edu.pelratro.cemobil.R;

import java.util.ArrayList;

public class NoteAdapter extends ArrayAdapter<Note>{
	
	ActionSlideExpandableListView listView;
	private Context context;
	/**
	 * The same list object is passed to ArrayAdapter, so removing from it here changes what the
	 * adapter shows once notifyDataSetChanged is called.
	 */
	private ArrayList<Note> items;

	public NoteAdapter(Context context, int textViewResourceId, ArrayList<Note> items,ActionSlideExpandableListView listview) {
		super(context, textViewResourceId, items);
		this.context=context;
		this.items=items;
		this.listView = listview;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Note note=getItem(position);
		LayoutInflater mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is loaded from assets on each getView call.
		Typeface font=Typeface.createFromAsset(context.getAssets(), "helvatica_light.otf");
		
		// A new row is inflated on every call and convertView is not used.
		View view=mInflater.inflate(R.layout.personnel_note_row, null);
		ViewHolder holder=new ViewHolder();
		
		holder.title=(TextView)view.findViewById(R.id.note_header_text);
		holder.pubdate=(TextView)view.findViewById(R.id.note_pubdate_text);
		holder.pubdateHeader=(TextView)view.findViewById(R.id.note_pubdate_header_text);
		holder.content=(TextView)view.findViewById(R.id.note_content_text);
		
		holder.delete_button=(ImageView)view.findViewById(R.id.note_delete_button);
		
		holder.title.setTypeface(font);
		holder.pubdate.setTypeface(font);
		holder.pubdateHeader.setTypeface(font);
		holder.content.setTypeface(font);
		
		view.setTag(holder);
		
		holder.title.setText(note.getHeader());
		holder.pubdate.setText(note.getPubdate());
		holder.pubdateHeader.setText(note.getPubdateHeader());
		holder.content.setText(note.getContent());
		
		// Butona tiklandiginda ilgili notu veritabanindan siliyoruz.
		holder.delete_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NoteDB noteDB = null;
				try {
					noteDB = new NoteDB(NoteAdapter.this.context);
					noteDB.dropNote(note.getCnt());
					// position is the one captured when this row was built; the database row goes
					// first, then the list entry, then the views are told to redraw.
					NoteAdapter.this.items.remove(position);
					notifyDataSetChanged();
					listView.invalidate();
					Toast.makeText(NoteAdapter.this.context, "Not silindi.", Toast.LENGTH_SHORT).show();
				} finally {
					if(noteDB!=null)
						noteDB.close();
				}
			}
		});
		
				
		return view;
	}
	
	/**
	 * Groups the row's views; it is stored as the row's tag.
	 */
	private class ViewHolder{
		ImageView delete_button;
		TextView title,pubdate,pubdateHeader,content;
	}

}
