/*
 * Holds one news item of a staff member as plain fields. Unlike the other feed types, its
 * constructor takes personnel_id before cnt. PersonnelNewsDB lists these items by cnt, highest
 * first, for everyone or for one person.
 */
package com.garnoto.personnel;

/**
 * One news item of a staff member, linked to the person by personnel_id.
 */
public class PersonnelNews {

	/**
	 * cnt is what getLatestCron compares, over all rows or one person's rows. A table with no rows
	 * reports 0.
	 */
	private int cnt;
	private String personnel_id,id,title,content,pubdate,url;

	public PersonnelNews() {

	}

	public PersonnelNews(String personnel_id, int cnt, String id, String title,
			String content, String pubdate, String url) {

		this.personnel_id = personnel_id;
		this.cnt = cnt;
		this.id = id;
		this.title = title;
		this.content = content;
		this.pubdate = pubdate;
		this.url = url;
	}

	public int getCnt() {
		return cnt;
	}

	public String getId() {
		return id;
	}

	public String getPersonnel_id() {
		return personnel_id;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPersonnel_id(String personnel_id) {
		this.personnel_id = personnel_id;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the day of a dd.MM.yyyy pubdate, the text before the first dot.
	 */
	public String getHeaderPubdate() {
		// If pubdate has no dot, the whole pubdate comes back. A null pubdate throws
		// NullPointerException.
		return this.pubdate.split("\\.")[0];
	}
}
