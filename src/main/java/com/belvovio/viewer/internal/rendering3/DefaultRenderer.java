/*
 * Graphics renderer whose context starts with an identity transform, with the renderer's base
 * transform, wrapped as a Matrix2, as the context's base transform.
 */
package com.belvovio.viewer.internal.rendering3;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

public class DefaultRenderer extends GraphicsRenderer {
    public DefaultRenderer(Canvas2 graphics, Matrix2 baseTransform) {
        super(graphics, baseTransform);

        renderContext.setTransform(Matrix2.IDENTITY.clone4());
        renderContext.setBaseTransform(Matrix2.wrap(this.baseTransform));
    }
}
