/*
 * Holds one staff member as plain fields, set by the full constructor or by the setters. In
 * PersonnelDB a removed person stays stored: getAllPersonnels lists only state "1" rows,
 * getPersonnel still finds a removed id, and adding that id again does not list it again.
 */
package com.garnoto.personnel;

/**
 * One staff member as PersonnelDB stores it. state is "1" for a listed person and "0" for one
 * removed from the list.
 */
public class Personnel {

	private int sequence;
	/**
	 * Any of these text fields may be an empty string. The tests store people with only the id,
	 * state and name filled in.
	 */
	private String id,state,name,rank,branch,position,mail,url;

	public Personnel() {

	}

	public Personnel(int sequence, String id, String state, String name,
			String rank, String branch, String position, String mail, String url) {

		this.sequence = sequence;
		this.id = id;
		this.state = state;
		this.name = name;
		this.rank = rank;
		this.branch = branch;
		this.position = position;
		this.mail = mail;
		this.url = url;
	}

	public int getSequence() {
		return sequence;
	}

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public String getRank() {
		return rank;
	}

	public String getBranch() {
		return branch;
	}

	public String getPosition() {
		return position;
	}

	public String getMail() {
		return mail;
	}

	public String getUrl() {
		return url;
	}

	public void setSequnece(int sequence) {
		this.sequence = sequence;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
