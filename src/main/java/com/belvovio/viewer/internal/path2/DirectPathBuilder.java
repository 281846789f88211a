package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.common.engine.runtime.core.paint.AntiDiagonalPaintContext;

/**
* Implementation of PathSink that buffers all elements until they are flushed to the target.
*/
public class DirectPathBuilder extends AbstractPathBuilder {
    /**
	* Constructor
	*/
    public DirectPathBuilder(float flatness, AntiDiagonalPaintContext target, int leftJoin, int rightJoin, int miterLimit) {
        // Keeps all of AbstractPathBuilder's behaviour, so both start and end items stay buffered
        // until flushFigures.
        super(flatness, target, leftJoin, rightJoin, miterLimit);
    }
}
