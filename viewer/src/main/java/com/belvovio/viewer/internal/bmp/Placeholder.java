/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.viewer.internal.bmp;

public class Placeholder {
}
