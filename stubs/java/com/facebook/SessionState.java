/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the states a Session
 * reports.
 */
package com.facebook;

public enum SessionState {
	/**
	 * There are only two values here; the SDK's enum also has OPENING and others.
	 */
	OPENED, CLOSED
}
