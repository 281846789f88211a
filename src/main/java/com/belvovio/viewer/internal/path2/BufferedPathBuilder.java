package com.belvovio.viewer.internal.path2;

import com.belvovio.viewer.internal.common.engine.runtime.core.paint.AntiDiagonalPaintContext;

/**
* PathSink that writes appended elements directly to the target and buffers only the reversed elements.
*/
public class BufferedPathBuilder extends AbstractPathBuilder {
    /**
	* Constructor
	*/
    public BufferedPathBuilder(float flatness, AntiDiagonalPaintContext target, int leftJoin, int rightJoin, int miterLimit) {
        super(flatness, target, leftJoin, rightJoin, miterLimit);
    }

    /**
	* Writes a move directly to the target path
	*/
    @Override
    public void appendMoveTo(float x0, float y0) {
        // Appended elements bypass the figures entirely. Only reverse items and the first figure's
        // moveTo and lineTo are buffered.
        target.moveTo(x0, y0);
    }

    /**
	* Writes a line directly to the target path
	*/
    @Override
    public void appendLineTo(float x0, float y0) {
        target.lineTo(x0, y0);
    }

    /**
	* Writes a quad directly to the target path
	*/
    @Override
    public void quadTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        // x0 and y0 are dropped; the target's current point is the start.
        target.quadTo(x1, y1, x2, y2);
    }

    /**
	* Writes a cubic directly to the target path.
	*/
    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        target.cubicTo(x1, y1, x2, y2, x3, y3);
    }

    /**
	* Closes the current path.
	*/
    @Override
    public void closePath() {
        // Emit the buffered reversed items before closing
        if (!figures.isEmpty()) {
            // Only the last figure's end list is emitted. All figures are then discarded, and no
            // new one is started: the next append creates it through currentFigure.
            emitEnd(currentFigure());
            figures.clear();
        }
        target.closePath();
    }

    /**
	* Start items were already written to the target
	*/
    @Override
    protected void emitStart(PathFigure2 figure) {
        // do not use implementation in AbstractPathBuilder
    }
}
