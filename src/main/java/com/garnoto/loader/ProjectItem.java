/*
 * Pairs a label with its value as one row of a project's detail page. Both are fixed by the
 * constructor and cannot change.
 */
package com.garnoto.loader;

/**
 * One label and value row of a project's detail page.
 */
public class ProjectItem {

	private String title;
	private String content;

	public ProjectItem(String title, String content){
		this.title = title;
		this.content = content;
	}

	public String getTitle(){
		return title;
	}

	public String getContent(){
		return content;
	}
}
