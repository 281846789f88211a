/*
 * Declares a public class with no fields, constructors beyond the default, or methods.
 */
package com.belvovio.viewer.internal.buffers;

public class PixelFormatHelper {
}
