/*
 * Read-only view of one path: its closed state and its ordered knot records.
 */
package com.belvovio.viewer.internal.psd.imageresources;

public interface Path2  {
    boolean isClosed();
    BezierKnotRecord[] getKnots();
}
