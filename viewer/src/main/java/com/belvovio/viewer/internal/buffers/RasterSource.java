/*
 * Declares an abstract class with no members, so subclasses inherit only the type.
 */
package com.belvovio.viewer.internal.buffers;

public abstract class RasterSource {
}
