/*
 * Holds one day's menu: a time string plus two groups of four lunch entries and two groups of four
 * dinner entries, named by digit suffixes. YemekLoader fills one instance per page item through
 * the setters and passes it to YemekDB.addYemek. The class itself does no parsing or checking.
 */
package com.garnoto.yemekhane;

import java.io.Serializable;

public class Yemek implements Serializable{
	
	/**
	 * An explicit value keeps serialized instances readable after compatible changes to the class,
	 * instead of relying on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Text of the item's first anchor, stored as read.
	 */
	private String time;
	/**
	 * launch10 to launch13 take parts 0 to 3 of the second anchor split on "|", and launch20 to
	 * launch23 take those of the third. The loader stores a single space for any part that is
	 * empty or "NULL".
	 */
	private String launch10;
	private String launch11;
	private String launch12;
	private String launch13;
	private String launch20;
	private String launch21;
	private String launch22;
	private String launch23;
	/**
	 * dinner10 to dinner13 come the same way from the fourth anchor, and dinner20 to dinner23 from
	 * the sixth.
	 */
	private String dinner10;
	private String dinner11;
	private String dinner12;
	private String dinner13;
	private String dinner20;
	private String dinner21;
	private String dinner22;
	private String dinner23;
	/**
	 * Leaves every field null; the loader uses it and then sets all seventeen fields.
	 */
	public Yemek() {
		
	}
	/**
	 * Arguments follow the field order: time, then the lunch fields, then the dinner fields, each
	 * run from 10 to 23.
	 */
	public Yemek(String time, String launch10, String launch11,
			String launch12, String launch13, String launch20, String launch21,
			String launch22, String launch23, String dinner10, String dinner11,
			String dinner12, String dinner13, String dinner20, String dinner21,
			String dinner22, String dinner23) {
		this.time = time;
		this.launch10 = launch10;
		this.launch11 = launch11;
		this.launch12 = launch12;
		this.launch13 = launch13;
		this.launch20 = launch20;
		this.launch21 = launch21;
		this.launch22 = launch22;
		this.launch23 = launch23;
		this.dinner10 = dinner10;
		this.dinner11 = dinner11;
		this.dinner12 = dinner12;
		this.dinner13 = dinner13;
		this.dinner20 = dinner20;
		this.dinner21 = dinner21;
		this.dinner22 = dinner22;
		this.dinner23 = dinner23;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getLaunch10() {
		return launch10;
	}
	public void setLaunch10(String launch10) {
		this.launch10 = launch10;
	}
	public String getLaunch11() {
		return launch11;
	}
	public void setLaunch11(String launch11) {
		this.launch11 = launch11;
	}
	public String getLaunch12() {
		return launch12;
	}
	public void setLaunch12(String launch12) {
		this.launch12 = launch12;
	}
	public String getLaunch13() {
		return launch13;
	}
	public void setLaunch13(String launch13) {
		this.launch13 = launch13;
	}
	public String getLaunch20() {
		return launch20;
	}
	public void setLaunch20(String launch20) {
		this.launch20 = launch20;
	}
	public String getLaunch21() {
		return launch21;
	}
	public void setLaunch21(String launch21) {
		this.launch21 = launch21;
	}
	public String getLaunch22() {
		return launch22;
	}
	public void setLaunch22(String launch22) {
		this.launch22 = launch22;
	}
	public String getLaunch23() {
		return launch23;
	}
	public void setLaunch23(String launch23) {
		this.launch23 = launch23;
	}
	public String getDinner10() {
		return dinner10;
	}
	public void setDinner10(String dinner10) {
		this.dinner10 = dinner10;
	}
	public String getDinner11() {
		return dinner11;
	}
	public void setDinner11(String dinner11) {
		this.dinner11 = dinner11;
	}
	public String getDinner12() {
		return dinner12;
	}
	public void setDinner12(String dinner12) {
		this.dinner12 = dinner12;
	}
	public String getDinner13() {
		return dinner13;
	}
	public void setDinner13(String dinner13) {
		this.dinner13 = dinner13;
	}
	public String getDinner20() {
		return dinner20;
	}
	public void setDinner20(String dinner20) {
		this.dinner20 = dinner20;
	}
	public String getDinner21() {
		return dinner21;
	}
	public void setDinner21(String dinner21) {
		this.dinner21 = dinner21;
	}
	public String getDinner22() {
		return dinner22;
	}
	public void setDinner22(String dinner22) {
		this.dinner22 = dinner22;
	}
	public String getDinner23() {
		return dinner23;
	}
	public void setDinner23(String dinner23) {
		this.dinner23 = dinner23;
	}

}
