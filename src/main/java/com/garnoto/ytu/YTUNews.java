/*
 * Holds one university announcement as plain fields, set by the full constructor or by the
 * setters. YTUNewsDB ignores a row whose id is already stored and lists the rest by cnt, highest
 * first.
 */
package com.garnoto.ytu;

/**
 * One university announcement as YTUNewsDB stores it.
 */
public class YTUNews {

	private int cnt;
	private String id,title,content,pubdate,url;

	public YTUNews() {

	}

	public YTUNews(int cnt, String id, String title, String content,
			String pubdate, String url) {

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
