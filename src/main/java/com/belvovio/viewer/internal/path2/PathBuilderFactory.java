package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.common.engine.runtime.core.paint.AntiDiagonalPaintContext;

/**
* Factory to create a PathSink depending on the parameters to use.
*/
public class PathBuilderFactory {
    /**
	* Creates a PathSink for the given parameters.
	*/
    public static PathSink create(float flatness, AntiDiagonalPaintContext target, int leftJoin, int rightJoin, int miterLimit) {
        // The buffered builder is chosen only when both joins are supported; any other value on
        // either side selects the direct builder.
        if (usesBufferedPath(leftJoin, rightJoin)) {
            return new BufferedPathBuilder(flatness, target, leftJoin, rightJoin, miterLimit);
        } else {
            return new DirectPathBuilder(flatness, target, leftJoin, rightJoin, miterLimit);
        }
    }

    /**
	* returns if these parameters use a BufferedPath or not.
	*/
    public static  boolean usesBufferedPath(int leftJoin, int rightJoin) {
        return isSupportedJoin(leftJoin) && isSupportedJoin(rightJoin);
    }

    private static  boolean isSupportedJoin(int join) {
        // The supported join codes are 16, 0, 1, 2 and 3.
        return join == 16 || join == 0 || join == 1 || join == 2 || join == 3;
    }
}
