/*
 * Holds one internship or job posting as plain fields, set all at once by the full constructor or
 * one by one through the setters after the empty one. RulesTest stores this same type in both
 * InternDB and JobsDB.
 */
package com.garnoto.intern;

/**
 * One internship or job posting with its downloadable file. type is the file's extension, e.g.
 * "pdf".
 */
public class Intern {

	/**
	 * cnt is the row's place in the feed. The stores list rows with a higher cnt first: of cnt 1
	 * and cnt 2, the cnt 2 row comes first.
	 */
	private int cnt;
	private String id,name,type,detail,pubdate,size,url;

	public Intern() {

	}

	public Intern(int cnt, String id, String name, String type, String detail,
			String pubdate, String size, String url) {

		this.cnt = cnt;
		this.id = id;
		this.name = name;
		this.type = type;
		this.detail = detail;
		this.pubdate = pubdate;
		this.size = size;
		this.url = url;
	}

	public int getCnt() {
		return cnt;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDetail() {
		return detail;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getSize() {
		return size;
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

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the day of a dd.MM.yyyy pubdate, the text before the first dot.
	 */
	public String getPubdateHeader() {
		// If pubdate has no dot, split gives back the whole pubdate. A null pubdate throws
		// NullPointerException.
		return this.pubdate.split("\\.")[0];
	}
}
