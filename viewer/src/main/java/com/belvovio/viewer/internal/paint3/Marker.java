/*
 * Declares an empty Marker class with no fields or methods.
 */
package com.belvovio.viewer.internal.paint3;

public class Marker {

}
