/*
 * Painter that, on construction, applies an identity transform to the document and then sets the
 * document's transform from the base matrix, with no mode switching.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics2;

import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

public class PlainGraphicsRecorder extends VectorGraphicsPainter
{

    public PlainGraphicsRecorder(final Graphics2 graphics, final Matrix2 baseTransform)
    {
        super(graphics, baseTransform);
        document.applyTransform(Matrix2.IDENTITY.copy());
        document.setTransform3(Matrix2.wrap(baseTransform));
    }
}
