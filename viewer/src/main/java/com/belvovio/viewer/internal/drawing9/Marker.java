/*
 * Concrete class with no fields or methods beyond the implicit default constructor.
 */
package com.belvovio.viewer.internal.drawing9;

public class Marker {

}
