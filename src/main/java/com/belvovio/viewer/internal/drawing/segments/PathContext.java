/*
 * Holds the mutable state of one resolve pass: the start point from the latest move, the latest
 * end point, the current item's coordinates, the output command list, and the finished flag that
 * stops further processing.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;

/**
 * Base class for keeping context information for path solver
 */
class PathContext {

    public boolean finished;

    float startX = 0.0f;
    float startY = 0.0f;
    float endX = 0.0f;
    float endY = 0.0f;
    float[] points;
    PathItemList commands = new PathItemList();
    FloatPoint startOffset;
    PathBrush activeStroke = null;
    float offsetStart;
    float maxDistance;

}
