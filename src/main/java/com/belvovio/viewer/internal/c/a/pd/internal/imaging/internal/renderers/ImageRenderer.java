/*
 * Draws the section's first image across the full width of its clip box, with the height derived
 * from the image's start/end ratio. The start point is either the box location or that location
 * shifted by the image height, depending on isEnabled(). A non-identity frame is applied as a
 * transform around the drawImage call, which restore then follows; an identity frame skips both
 * calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.MatrixHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Section;

public class ImageRenderer extends Renderer<Section> {
    public ImageRenderer(Section element) {
        super(element);
    }

    @Override
    public void draw(RenderContext2 context) {
        RectangleF2 rectangle = this.element.getClipBox();
        float rectW = rectangle.getWidth();
        // Only the first image is drawn; an empty images array throws
        // ArrayIndexOutOfBoundsException here.
        ImageData image = this.element.getImages()[0];
        // The masks keep only the low 32 bits as non-negative longs. Example: width 200, start
        // 300, end 600 gives height 200 * 300 / 600 = 100.
        float rectH = rectW * (float) (image.getStart() & 4294967295L) / (float) (image.getEnd() & 4294967295L);
        PointF2 topLeftPoint = rectangle.getLocation();
        PointF2 startPoint;
        if (this.element.isEnabled()) {
            startPoint = new PointF2(topLeftPoint.getX(), topLeftPoint.getY());
        } else {
            // When disabled, the start point moves up by the computed height, so the box location
            // becomes the opposite edge of the drawn image.
            startPoint = new PointF2(topLeftPoint.getX(), topLeftPoint.getY() - rectH);
        }

        if (this.element.getFrame().isIdentity()) {
            context.drawImage(startPoint, new SizeF2(rectW, rectH), this.element);
        } else {
            context.transform(MatrixHelper.toMatrix(this.element.getFrame()));
            context.drawImage(startPoint, new SizeF2(rectW, rectH), this.element);
            context.restore();
        }

    }
}
