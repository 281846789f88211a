/*
 * Wraps the rendering of a content node in a pushed style context. resolve() pushes the node's
 * style, builds the render group in a fresh child context placed at the node's page-bounds origin,
 * and then folds a page matrix into the group's transform. The pop sits in a finally block so the
 * metrics stack stays balanced even when building fails.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.core.model.layout.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.core.model.layout.internal.RenderGroup;

final class ContentRenderer extends ElementRenderer2
{
    ContentRenderer(final ShapeBase2 node) {
        super(node);
    }
    
    /**
     * The group returned by buildPipeline must be a DrawingShape, or the cast in the call to
     * applyPageTransform throws ClassCastException. The style is popped only after the transform
     * has been applied, so the hit test runs while the node's style is still on the stack.
     */
    @Override
    public final RenderContext2 resolve(final RenderContext4 renderingContext) throws Exception {
        renderingContext.getMetrics().push(this.getOptions().getStyle());
        try {
            final RenderContext4 childRenderingContext = new RenderContext4(renderingContext.getContext());
            childRenderingContext.setTimestamp(this.getNode().getBoundsInPage().getOrigin());
            final RenderGroup group = buildPipeline(childRenderingContext);
            this.applyPageTransform((DrawingShape) group, renderingContext.getMetrics());
            return group;
        }
        finally {
            renderingContext.getMetrics().pop();
        }
    }
    
    /**
     * The inverse scale comes back as two floats packed into one long. The low half and the high
     * half become the two hit-test arguments. The resulting page matrix becomes the shape's
     * transform when it has none; otherwise it is multiplied into the existing matrix.
     */
    private void applyPageTransform(final DrawingShape shape, final ContextStack2 contextStack) {
        final long inverseScale = DrawingFrameRenderer.computeInverseScale(this.getOptions().getHost());
        final MatrixPair matrices = contextStack.hitTest(Float.intBitsToFloat((int)inverseScale), FloatBits.getHigh(inverseScale), true);
        final Matrix3 pageMatrix = matrices.transformed();
        if (shape.getTransform() == null) {
            shape.setTransform(pageMatrix);
            return;
        }
        shape.getTransform().multiply(pageMatrix, 0);
    }
}
