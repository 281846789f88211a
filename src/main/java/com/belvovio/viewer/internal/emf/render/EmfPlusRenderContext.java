/*
 * Render context that finishes the base setup by concatenating a fresh identity matrix onto the
 * canvas. It then replaces the canvas matrix with the wrapped base transform.
 */
package com.belvovio.viewer.internal.emf.render;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;

public class EmfPlusRenderContext extends RenderContext2 {
    public EmfPlusRenderContext(Canvas2 canvas, Matrix2 baseTransform)
    {
        super(canvas, baseTransform);

        this.canvas.concatenateMatrix(Matrix2.identity.copy());
        this.canvas.setMatrix(Matrix2.wrap(this.baseTransform));
    }
}
