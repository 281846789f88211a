package com.belvovio.viewer.internal.c.a.s.c.linecap;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;

/**
 * Plans the line-cap geometry for a set of path segments.
 */
public interface Planner {
    /**
     * Plan the cap geometry for a shape outline.
     *
     * @param segments the path segments to process
     * @return the planned result
     */
    Result plan(SegmentContainer segments);

    /**
     * Result of plan().
     */
    class Result {
        /**
         * None of these fields is set in this class, so each one stays null until a plan()
         * implementation assigns it.
         */
        public SegmentContainer skeleton;
        public StrokeCap origin;
        public FloatPoint first;
        public FloatPoint matrix;
    }
}
