/*
 * Returns the builder that writes stroke-side commands straight to the sink when both modes are in
 * the accepted set, and the fully buffering one otherwise.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.transform.PathSink;

public class PathBuilderFactory {

    public static PathBuilder createBuilder(float width, PathSink sink,
                                            int strokeMode, int fillMode, int lineJoin) {
        if (isValidPair(strokeMode, fillMode)) {
            return new DirectPathBuilder(width, sink, strokeMode, fillMode, lineJoin);
        } else {
            return new RawPathBuilder(width, sink, strokeMode, fillMode, lineJoin);
        }
    }

    public static boolean isValidPair(int mode1, int mode2) {
        return isValidType(mode1) && isValidType(mode2);
    }

    /**
     * Accepts exactly 0, 1, 2, 3 and 16; for example, modes (0, 16) give a DirectPathBuilder and
     * (0, 4) a RawPathBuilder.
     */
    public static boolean isValidType(int type) {
        return (type == 16)
            || (type == 0)
            || (type == 1)
            || (type == 2)
            || (type == 3);
    }

}
