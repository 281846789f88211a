/*
 * Package-private contract for types that expose a source PixelFormat2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

interface ResourceSource {
    PixelFormat2 getSource();
}
