/*
 * Package-private contract for readers that report an end position and finish reading.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

interface PositionTracker {
    long getEndPosition();

    void finishRead();
}
