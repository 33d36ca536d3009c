/*
 * Shows one person's rank, name and branch above that person's notes. The person's id comes from
 * the fragment arguments and is used to read both the person and the notes from two local
 * databases. The add button opens a dialog built once per view. Saving from that dialog writes a
 * note to the database and rebuilds the list adapter from a fresh query. The menu button toggles
 * the host activity's sliding menu, and onDestroy closes both databases.
 */
package com.garnoto.personnel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.garnoto.db.NoteDB;
import com.garnoto.db.PersonnelDB;
import com.garnoto.note.Note;
import com.garnoto.note.NoteAdapter;

import edu.pelratro.cemobil.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PersonnelNoteFragment extends Fragment {

	private View view;
	private ImageView menuButton;
	// data binds
	private String id;
	/**
	 * Read from personnelDB by id in initiate; only its rank, name and branch are shown.
	 */
	private Personnel personnel;
	private ArrayList<Note> notes;
	/**
	 * Starts null so that initiate can open it only once per fragment; onDestroy closes it.
	 */
	private NoteDB noteDB = null;
	private PersonnelDB personnelDB = null;
	// Views Init Declerations
	private Typeface font;
	private ActionSlideExpandableListView listView;
	private ImageView addButton;
	private TextView rank;
	private TextView name;
	private TextView branch;

	/**
	 * Built by dialogInitiate on each view creation and reused for every add; the save path clears
	 * its two fields afterwards.
	 */
	private Dialog dialog;
	private TextView dialogHeader;
	private TextView dialogContent;
	private ImageView addDialogButton;
	private ImageView cancelDialogButton;
	private EditText headerEditText;
	private EditText contentedEditText;
	/**
	 * Replaced by a new adapter after each saved note, so the adapter made in initiate does not
	 * last past the first save.
	 */
	private NoteAdapter noteAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personnel_note_layout, null);
		initiate();
		return view;
	}

	private void initiate() {
		// Arguments must be set with an "id" string before the view is created. That id selects
		// the person, filters the notes and is stored on each new note.
		id = this.getArguments().getString("id");

		// Opened once: a view made again for the same fragment keeps them.
		if (personnelDB == null)
			personnelDB = new PersonnelDB(view.getContext());
		if (noteDB == null)
			noteDB = new NoteDB(view.getContext());

		font = Typeface.createFromAsset(view.getContext().getAssets(),
				"helvatica_light.otf");

		listView = (ActionSlideExpandableListView) view
				.findViewById(R.id.personnel_note_listview);
		addButton = (ImageView) view.findViewById(R.id.personnel_add_note_button);
		rank = (TextView) view.findViewById(R.id.personnel_map_rank_text);
		name = (TextView) view.findViewById(R.id.personnel_map_name_text);
		branch = (TextView) view.findViewById(R.id.personnel_map_branch_text);

		addButton = (ImageView) view.findViewById(R.id.personnel_add_note_button);
		menuButton = (ImageView) view.findViewById(R.id.personnel_map_options_button);
		rank.setTypeface(font);
		name.setTypeface(font);
		branch.setTypeface(font);
		
		// The lines below read this result without a check, so the id must match a stored person.
		personnel = personnelDB.getPersonnel(id);
		
		rank.setText(personnel.getRank());
		name.setText(personnel.getName());
		branch.setText(personnel.getBranch());

		// creates dialog
		dialogInitiate();

		// Sets Click Listener
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();

			}
		});
		
		// The cast means this fragment must be hosted by PersonnelActivity.
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((PersonnelActivity)getActivity()).getSlidingMenu().toggle();
				
			}
		});

		// Only this person's notes; the list is read once here, and later saves rebuild from the
		// database instead.
		notes = noteDB.getAllNotes(id);

		noteAdapter = new NoteAdapter(view.getContext(), 
				R.layout.personnel_note_row, notes, listView);
		listView.setAdapter(noteAdapter);
		listView.invalidate();
		noteAdapter.setNotifyOnChange(this.isRemoving());
		
	}

	@SuppressLint("SimpleDateFormat")
	private void dialogInitiate() {
		// A translucent, untitled theme with the dim flag cleared and a transparent background
		// leaves only the note layout visible, centred over the screen.
		dialog = new Dialog(view.getContext(),
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.note_layout);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.CENTER);

		// Sets views
		dialogHeader = (TextView) dialog.findViewById(R.id.note_header_text);
		dialogContent = (TextView) dialog.findViewById(R.id.note_content_text);
		addDialogButton = (ImageView) dialog.findViewById(R.id.add_note_button);
		cancelDialogButton = (ImageView) dialog.findViewById(R.id.delete_note_button);
		headerEditText = (EditText) dialog.findViewById(R.id.note_header_edittext);
		contentedEditText = (EditText) dialog.findViewById(R.id.note_content_edittext);

		// Sets Font
		dialogHeader.setTypeface(font);
		dialogContent.setTypeface(font);
		headerEditText.setTypeface(font);
		contentedEditText.setTypeface(font);

		// Sets Listeners
		cancelDialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Sets listener for new note activity
		addDialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String d_header = headerEditText.getText().toString();
				String d_content = contentedEditText.getText().toString();
				String d_personnel_id = id;

				Calendar c = Calendar.getInstance();
				// Day/month/year only, so the stored pubdate and the hashed id carry no time of
				// day.
				SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");
				String d_pubdate = date_format.format(c.getTime());
				String d_id;
				// The id hashes "date+header+content"; for example header "A" and an empty content
				// give "<date>+A+". The same header and content saved on the same day therefore
				// get the same id. If MD5 is unavailable, md5 returns "".
				d_id = md5(d_pubdate + "+" + d_header + "+" + d_content);

				// A note is rejected only when both fields are empty; a header with no content, or
				// content with no header, is saved.
				if (d_header.equals("") && d_content.equals("")) {
					Toast.makeText(view.getContext(),
							"en az bir parametre girmelisiniz.",
							Toast.LENGTH_SHORT).show();
				} else {
					// The note is written first so that the getAllNotes call below already
					// includes it.
					noteDB.addNote(new Note((noteDB.getLatestCron()), d_id,
							d_personnel_id, d_pubdate, d_header, d_content));
					// The list is rebuilt from the database rather than appended to the notes
					// field, which therefore stays at its initiate-time contents.
					noteAdapter = new NoteAdapter(view.getContext(), 
							R.layout.personnel_note_row,
							noteDB.getAllNotes(id), listView);
					listView.setAdapter(noteAdapter);
					noteAdapter.notifyDataSetChanged();
					listView.invalidate();
					
					// The fields are cleared only on this success path; a rejected attempt keeps
					// the typed text in the dialog.
					dialog.dismiss();
					headerEditText.setText("");
					contentedEditText.setText("");
					Toast.makeText(getActivity().getApplicationContext(),
							"Not başarıyla eklendi.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		if (personnelDB != null) {
			personnelDB.close();
		}
		// Both databases were opened in initiate, so each is closed here before the fragment is
		// destroyed.
		if (noteDB != null) {
			noteDB.close();
		}
		super.onDestroy();
	}

	/**
	 * Hex-encodes the MD5 digest of s one byte at a time. A byte of -1 becomes 0xFF & -1 = 255,
	 * giving "ff", because the mask stops sign extension to "ffffffff".
	 */
	private String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// String.getBytes() uses the platform's default charset, so the digest depends on that
			// encoding.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, and callers then get an empty id.
		return "";
	}

}
