/*
 * Implements every ShapeRenderer method as a no-op.
 */
package com.belvovio.viewer.internal.c.a.a.c.shape;

import com.belvovio.viewer.internal.render.engine.graphics.core.model.ShapeInfo;
import com.belvovio.viewer.internal.render.engine.graphics.core.options.RenderOptions.Style;
import com.belvovio.viewer.internal.geometry.curve.PathConsumer;
import com.belvovio.viewer.internal.render.path.PathSink;

/**
 * Each overload leaves the given path exactly as it was, whatever shape and style it receives, so
 * a shape routed here adds nothing to either kind of path.
 */
public class NullShapeRenderer implements ShapeRenderer {

    @Override
    public void appendReversed(PathSink path, ShapeInfo shape, Style style) {

    }

    @Override
    public void appendForward(PathSink path, ShapeInfo shape, Style style) {

    }

    @Override
    public void appendReversed(PathConsumer path, ShapeInfo shape, Style style) {

    }

    @Override
    public void appendForward(PathConsumer path, ShapeInfo shape, Style style) {

    }
}
