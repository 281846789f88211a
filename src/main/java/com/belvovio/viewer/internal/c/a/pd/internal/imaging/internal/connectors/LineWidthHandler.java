/*
 * Sets the render context's pen shape from a PdfLineWidthObject, giving the pen a square size of
 * twice the line width when the width is non-zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfLineWidthObject;

public class LineWidthHandler extends AbstractBoundsHandler {
    /**
     * A width of exactly 0 calls the shape-only overload, so the pen keeps whatever size that
     * overload applies. Any other width w gives a size of 2w by 2w; for example, 1.5 gives 3 by 3,
     * and a negative width gives a negative size.
     */
    @Override
    protected void applyShape(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfLineWidthObject line = TypeHelper.cast(item, PdfLineWidthObject.class);
        if (line == null) {
            return;
        }

        if (line.getWidth() == 0) {
            context.getRenderContext().setPenShape(line.getShape());
        } else {
            context.getRenderContext().setPenShape(line.getShape(), new SizeF2(line.getWidth() * 2, line.getWidth() * 2));
        }
    }
}
