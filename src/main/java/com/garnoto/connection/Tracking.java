/*
 * Declares a public class with no fields or methods.
 */
package com.garnoto.connection;

public class Tracking {
}
