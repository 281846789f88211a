/*
 * Renders a text shape. The pending style is set from the start connector while the base children
 * are rendered, and then the text frame is drawn. The frame is drawn as a path when
 * TextFrameHelper accepts it, through a PageRenderer for numbered frames, or otherwise under a
 * pushed transform. The pending style is always cleared on exit, including when an exception is
 * thrown.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;

final class ShapeRenderer13 extends ShapePainter {
    public ShapeRenderer13(TextShape shapePainter13) {
        super(shapePainter13);
    }

    public final TextShape getTypedShape() {
        return (TextShape) super.getShape();
    }

	@Override
    void renderChildren(BaseTextRenderer writer, ShapeRenderContext context, LockGuard lock) {
        try {
            context.setPendingStyle(getShape().getStartConnector());
            super.renderChildren(writer, context, lock);

            if (!getShape().isHidden() && getTypedShape().getLayoutFrame() != null) {
                // The measured matrix serves both as the transform for plain text and as the
                // layout input for PageRenderer.
                Matrix2 value = ShapeLayoutHelper.measureShape(getTypedShape().getLayoutFrame().textProvider, context);
                boolean renderedAsPath = TextFrameHelper.tryRenderTextFrame(writer, context, getTypedShape(),
                        getTypedShape().getLayoutFrame());
                try {
                    if (!renderedAsPath) {
                        if (getTypedShape().getLayoutFrame().hasNumbering()) {
                            PageRenderer pageRenderer = new PageRenderer(null);
                            try {
                                pageRenderer.render(writer, context, getTypedShape(), getTypedShape().getLayoutFrame(), value);
                            } finally {
                                if (pageRenderer != null)
                                    pageRenderer.dispose();
                            }
                        } else {
                            // The transform is pushed only on this branch. The finally block below
                            // pops it under the same condition, so hasNumbering must return the
                            // same answer both times for the push and pop to stay balanced.
                            writer.concatTransform(value);
                            getTypedShape().getLayoutFrame().textProvider.renderText(writer, context);
                        }
                    }
                } finally {
                    if (!getTypedShape().getLayoutFrame().hasNumbering() && !renderedAsPath)
                        writer.popTransform();

                    // If the pending style is still set after the text has been drawn, it is
                    // cleared and writer.onFinish is called once.
                    if (context.getPendingStyle() != null) {
                        context.setPendingStyle(null);
                        writer.onFinish();
                    }
                }
            }
        } finally {
            context.setPendingStyle(null);
        }
    }
}
