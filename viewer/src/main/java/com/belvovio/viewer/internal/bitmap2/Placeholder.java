/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvovio.viewer.internal.bitmap2;

public class Placeholder {
}
