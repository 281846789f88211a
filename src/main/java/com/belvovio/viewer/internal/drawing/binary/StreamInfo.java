/*
 * Holder for path segments, path points and a byte array. Each setter stores the given reference
 * as is, so later changes to the array are seen here. Nothing ties the two path arrays to each
 * other in length.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PathPoint;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ViewportRecord;

public final class StreamInfo {
    private ViewportRecord[] pathSegments;
    private PathPoint[] pathPoints;
    private byte[] data;

    public void setPathSegments(ViewportRecord[] value) {
        this.pathSegments = value;
    }

    public void setPathPoints(PathPoint[] value) {
        this.pathPoints = value;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
