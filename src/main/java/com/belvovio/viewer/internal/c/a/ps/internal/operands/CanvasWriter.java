package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Canvas;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.DrawingElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Hyperlink;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.utils.TypeHelper;

/**
 * Writes a Canvas as optional RenderTransform, Clip and Hyperlink values. Child elements are
 * written by DocumentWriter, not here.
 */
class CanvasWriter extends ElementWriter {

    /**
     * Gets the type name written in document.
     *
     * @return The type name.
     */
    @Override
    protected String typeName() {
        return "Canvas";
    }

    /**
     * Checks if specified element can be writed.
     *
     * @param element Drawing element.
     * @return True if element can be writed.
     */
    @Override
    public boolean canWrite(DrawingElement element) {
        return TypeHelper.isOfType(element, Canvas.class);
    }

    /**
     * Writes content of the element to document.
     *
     * @param element Element to write.
     * @param writer  Writer.
     */
    @Override
    protected void writeContent(DrawingElement element, Writer2 writer) {
        final Canvas canvas = TypeHelper.castTo(element, Canvas.class);

        // Null values write nothing, so on reading their absence leaves the Canvas defaults in
        // place.
        if (canvas.getRenderTransform() != null)
            writer.getXml().writeAttribute("RenderTransform", canvas.getRenderTransform());

        if (canvas.getClip() != null)
            writer.getXml().writeElement("Clip", canvas.getClip());

        if (canvas.getHyperlink() != null)
            writer.getXml().writeElement("Hyperlink", canvas.getHyperlink());
    }

    /**
     * Reads an element from document element.
     *
     * @param reader Reader.
     * @return Drawing element.
     */
    @Override
    protected DrawingElement readContent(OperandReader reader) {
        // A Canvas is always returned, even when none of the three values is present. The Bezier
        // and Bookmark readers return null in that case instead.
        Canvas canvas = new Canvas();

        final Matrix2D[] renderTransform = new Matrix2D[]{null};
        boolean renderTransform_exists = reader.readMatrix("RenderTransform", renderTransform);
        final Matrix2D renderTransform_conv = renderTransform[0];

        // Clip is read through the generic readObject, and Hyperlink through readAction.
        final Path2[] clip = new Path2[]{null};
        boolean clip_exists = reader.readObject("Clip", clip);
        final Path2 clip_conv = clip[0];

        final Hyperlink[] hyperlink = new Hyperlink[]{null};
        boolean hyperlink_exists = reader.readAction("Hyperlink", hyperlink );
        final Hyperlink hyperlink_conv = hyperlink[0];

        if (renderTransform_exists)
            canvas.setRenderTransform(renderTransform_conv);

        if (clip_exists)
            canvas.setClip(clip_conv);

        if (hyperlink_exists)
            canvas.setHyperlink(hyperlink_conv);

        return canvas;
    }
}
