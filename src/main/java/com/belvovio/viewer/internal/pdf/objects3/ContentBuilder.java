/*
 * Renders a drawing object's data onto a fresh PageCanvas and returns that canvas's clip layer as
 * the painted shape. Sources reporting bitmap, JPEG or PNG data go through ImageRenderer and all
 * others through MetafilePlayer, each sharing the render context built from the source and drawing
 * at the given origin and size.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class ContentBuilder {

    public static PaintedShape buildContent(DrawingObject shapeObject, boolean isViewport) throws Exception {
        DocumentSource document = new DocumentSource(shapeObject.getData(), isViewport);
        SizeF2 viewport = new SizeF2(
                shapeObject.getSize().getWidth() * 72,
                shapeObject.getSize().getHeight() * 72);

        return buildContent(document, shapeObject.getOrigin(), shapeObject.getSize());
    }

    public static PaintedShape buildContent(DocumentSource documentSource, PointF2 origin, SizeF2 size) throws Exception {
        PdfRenderContext renderContext = new PdfRenderContext(documentSource);
        PageCanvas canvas = new PageCanvas(renderContext);
        if (documentSource.isBitmap() || documentSource.isJpeg() || documentSource.isPng()) {
            new ImageRenderer(renderContext, canvas).play(origin, size);
        } else {
            new MetafilePlayer(renderContext, canvas).play(origin, size);
        }
        // Read only after play returns, since the renderer draws into this canvas.
        return canvas.getClipLayer();
    }
}
