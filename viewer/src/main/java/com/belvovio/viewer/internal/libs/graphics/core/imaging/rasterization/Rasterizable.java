package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

/**
 * Marker for objects that can be rasterized.
 */
public interface Rasterizable {
}
