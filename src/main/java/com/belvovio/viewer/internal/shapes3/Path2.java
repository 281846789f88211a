/*
 * A path of PathSegment3 segments whose figure can be closed.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Path2 {
    PathSegment3[] getSegments();

    void closeFigure();
}
