/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): an error a dialog reports.
 */
package com.facebook;

/**
 * No message or cause constructors here, unlike the SDK's class.
 */
public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
