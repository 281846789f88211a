/*
 * Builds a single mask from clip geometry. As each curve ends, its path is transformed by that
 * curve's own transform and merged into the mask, and the first curve creates the mask. When
 * curves are nested, the path of the enclosing curve is kept on a stack while the inner curve is
 * built, then restored once the inner curve ends.
 */
package com.belvovio.viewer.internal.render.path3;

import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render.MatrixConverter;

public class MaskCollector extends PathDrawer {
    // region Fields

    private final NodeStack<GraphicsPath> maskStack = new NodeStack<GraphicsPath>();

    private ColorMatrix2 mask;

    // endregion

    // region Properties

    public final ColorMatrix2 getMask() {
        return mask;
    }

    // endregion

    @Override
    public void visitCurve(Path2 curve) {
        // The enclosing curve's path is saved here before the nested curve starts, so that
        // visitCurveEnd can restore it.
        if (getCache() != null) {
            maskStack.push(getCache());
        }

        super.visitCurve(curve);
    }

    @Override
    public void visitCurveEnd(Path2 curve) {
        if (curve.getTransform() != null) {
            TransformMatrix matrix = MatrixConverter.toColorMatrix(curve.getTransform());
            try {
                getCache().transform(matrix);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }

        if (mask == null) {
            mask = new ColorMatrix2(getCache());
        } else {
            mask.merge(getCache());
        }

        if (maskStack.size() != 0) {
            setCache(maskStack.pop());
        }
    }
}
