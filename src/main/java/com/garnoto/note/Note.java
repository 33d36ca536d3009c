/*
 * Holds one note as plain fields, set by the full constructor or by the setters. NoteDB groups
 * notes by personnnel_id and removes a single note by its cnt.
 */
package com.garnoto.note;

/**
 * One note taken on a staff member, linked to the person by personnnel_id.
 */
public class Note {

	/**
	 * Notes can be built with cnt 0. RulesTest adds three such notes and expects dropNote with a
	 * listed cnt to remove just one, so the store gives each note its own cnt.
	 */
	private int cnt;
	private String id,personnnel_id,pubdate,header,content;

	public Note() {

	}

	public Note(int cnt, String id, String personnel_id, String pubdate,
			String header, String content) {

		this.cnt = cnt;
		this.id = id;
		this.personnnel_id = personnel_id;
		this.pubdate = pubdate;
		this.header = header;
		this.content = content;
	}

	public int getCnt() {
		return cnt;
	}

	public String getId() {
		return id;
	}

	public String getPersonnnel_id() {
		return personnnel_id;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getHeader() {
		return header;
	}

	public String getContent() {
		return content;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPersonnnel_id(String personnnel_id) {
		this.personnnel_id = personnnel_id;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the day of a dd/MM/yyyy pubdate, the text before the first slash.
	 */
	public String getPubdateHeader() {
		// If pubdate has no slash, the whole pubdate comes back. A null pubdate throws
		// NullPointerException.
		return this.pubdate.split("/")[0];
	}
}
