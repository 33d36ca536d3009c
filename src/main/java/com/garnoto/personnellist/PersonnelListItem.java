/*
 * Holds a rank, name and branch exactly as passed to the constructor and exposes each through a
 * getter.
 */
package com.garnoto.personnellist;

public class PersonnelListItem {
	String rank;
	String name;
	String branch;

	public PersonnelListItem(String rank, String name, String branch) {
		super();
		this.rank = rank;
		this.name = name;
		this.branch = branch;
	}

	public String getRank() {
		return this.rank;
	}

	public String getName() {
		return this.name;
	}

	public String getBranch() {
		return this.branch;
	}
}
