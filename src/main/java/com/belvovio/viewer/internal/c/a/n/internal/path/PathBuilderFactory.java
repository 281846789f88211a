/*
 * Picks the builder from the two cap codes: DirectPathBuilder when both caps are among 16, 0, 1, 2
 * and 3, and the buffering SimplePathBuilder otherwise.
 */
package com.belvovio.viewer.internal.c.a.n.internal.path;

import com.belvovio.viewer.internal.imaging.render.vector.internal.canvas.Graphics2;

public class PathBuilderFactory {
    public static PathBuilder create(
        float strokeWidth,
        Graphics2 target,
        int startCap,
        int endCap,
        int lineJoin
    ) {
        return PathBuilderFactory.isDirectCapJoin(startCap, endCap)
                ? new DirectPathBuilder(strokeWidth, target, startCap, endCap, lineJoin)
                : new SimplePathBuilder(strokeWidth, target, startCap, endCap, lineJoin);
    }

    public static boolean isDirectCapJoin(int startCap, int endCap) {
        return isDirectCap(startCap) && isDirectCap(endCap);
    }

    /**
     * Example: caps 1 and 3 give a DirectPathBuilder, while caps 1 and 5 give a SimplePathBuilder
     * because 5 is not in this set.
     */
    public static boolean isDirectCap(int cap) {
        return cap == 16
                || cap == 0
                || cap == 1
                || cap == 2
                || cap == 3;
    }
}
