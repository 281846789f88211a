/*
 * Forwards each ShapeRenderer call, with the same arguments, to a single AffineRenderer built from
 * a width and an AffineTransform.
 */
package com.belvovio.viewer.internal.c.a.a.c.shape;

import com.belvovio.viewer.internal.render.engine.graphics.core.affine.AffineRenderer;
import com.belvovio.viewer.internal.render.engine.graphics.core.model.ShapeInfo;
import com.belvovio.viewer.internal.render.engine.graphics.core.options.RenderOptions.Style;
import com.belvovio.viewer.internal.geometry.curve.PathConsumer;
import com.belvovio.viewer.internal.render.path.PathSink;

import java.awt.geom.AffineTransform;

public class TransformedShapeRenderer implements ShapeRenderer {
    /**
     * The AffineRenderer is made once here and reused for every later call; this class never reads
     * width or transform again.
     */
    public TransformedShapeRenderer(float width, AffineTransform transform) {
        this.affineRenderer = new AffineRenderer( width, transform );
    }

    @Override
    public void appendReversed(PathSink path, ShapeInfo shape, Style style) {
        affineRenderer.appendReversed( path, shape, style );
    }

    @Override
    public void appendForward(PathSink path, ShapeInfo shape, Style style) {
        affineRenderer.appendForward( path, shape, style );
    }

    @Override
    public void appendReversed(PathConsumer path, ShapeInfo shape, Style style) {
        affineRenderer.appendReversed( path, shape, style );
    }

    @Override
    public void appendForward(PathConsumer path, ShapeInfo shape, Style style) {
        affineRenderer.appendForward( path, shape, style );
    }

    /**
     * Final and assigned only in the constructor, so every call goes to the same AffineRenderer.
     */
    private final AffineRenderer affineRenderer;
}
