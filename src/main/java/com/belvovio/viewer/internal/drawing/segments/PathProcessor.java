package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;

/**
 * Processes path commands for stroke rendering
 */
public interface PathProcessor {

    /**
     * Resolve drawing commands and update them to fill stroke
     *
     * @param path Path that contains all command to be drawn
     * @return {@code Result} with the resolved commands and stroke state
     */
    Result resolve(PathItemList path);

    /**
     * stroke is non-null only when the brush was rotated. point is the start of the last move, and
     * startOffset may be null.
     */
    class Result {

        public PathItemList commands;
        public PathBrush stroke;
        public FloatPoint point;
        public FloatPoint startOffset;

    }

}
