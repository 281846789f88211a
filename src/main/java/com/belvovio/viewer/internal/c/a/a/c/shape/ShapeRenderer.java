/*
 * Declares how a shape is added to a path, forward or reversed, for each of the two path types,
 * PathSink and PathConsumer.
 */
package com.belvovio.viewer.internal.c.a.a.c.shape;

import com.belvovio.viewer.internal.render.engine.graphics.core.model.ShapeInfo;
import com.belvovio.viewer.internal.render.engine.graphics.core.options.RenderOptions.Style;
import com.belvovio.viewer.internal.geometry.curve.PathConsumer;
import com.belvovio.viewer.internal.render.path.PathSink;

/**
 * The implementations in this package derive points from the shape's origin and matrix, with
 * reversed calls negating the matrix entries.
 */
public interface ShapeRenderer {
    void appendReversed(PathSink path, ShapeInfo shapeInfo, Style style);
    void appendForward(PathSink path, ShapeInfo shapeInfo, Style style);
    void appendReversed(PathConsumer path, ShapeInfo shapeInfo, Style style);
    void appendForward(PathConsumer path, ShapeInfo shapeInfo, Style style);
}
