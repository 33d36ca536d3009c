/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the error of a dialog the
 * user closed.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	private static final long serialVersionUID = 1L;
}
