/*
 * Holds one news item as plain strings plus the cnt number, with getters and setters and three
 * constructors; the seven-argument one is what DeptNewsLoader fills from each downloaded item.
 */
package com.garnoto.department;

import java.io.Serializable;

public class DeptNews implements Serializable{

	private static final long serialVersionUID = 1L;
	private int cnt;
	private String id,owner,pubdate,header,content,url;


	public DeptNews() {

	}

	public DeptNews(String header,String content,String pubdate,String url) {

		this.header = header;
		this.content = content;
		this.pubdate = pubdate;
		this.url = url;
	}

	public DeptNews(int cnt, String id, String owner, String pubdate,
			String header, String content, String url) {

		this.cnt = cnt;
		this.id = id;
		this.owner = owner;
		this.pubdate = pubdate;
		this.header = header;
		this.content = content;
		this.url = url;
	}

	public int getCnt() {
		return cnt;
	}

	public String getId() {
		return id;
	}

	public String getOwner() {
		return owner;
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

	public String getUrl() {
		return url;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwner(String owner) {
		this.owner = owner;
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

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the text before the first dot of pubdate, e.g. "X.Y.Z" gives "X", and a pubdate with
	 * no dot comes back whole. The dot is escaped because split takes a regular expression, and a
	 * null pubdate, as the empty constructor leaves it, throws.
	 */
	public String getPubdateHeader() {
		return this.pubdate.split("\\.")[0];
	}

}
