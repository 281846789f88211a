/*
 * Abstract base type with no fields or methods of its own.
 */
package com.belvovio.viewer.internal.imaging.raster3;

public abstract class ColorBase {
}
