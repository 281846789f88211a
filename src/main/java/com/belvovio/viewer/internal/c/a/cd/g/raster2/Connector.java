/*
 * Contract for a path piece with start and end points and a closed flag; FigurePath uses it to
 * join pieces.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PointF2;

public interface Connector {
    PointF2 getStart();

    PointF2 getEnd();

    boolean isClosed();
}
