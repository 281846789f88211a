/*
 * Writes a CanvasElement's render transform, clip path and hyperlink as optional parts of a Canvas
 * element and reads them back. Each part is written only when non-null and applied only when the
 * reader finds it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;

class CanvasSerializer extends ElementHandler {

    @Override
    protected String getElementName() {
        return "Canvas";
    }

    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isInstanceOf(node, CanvasElement.class);
    }

    @Override
    protected void writeContent(Node2 node, ExportContext context) {
        CanvasElement element = TypeHelper.castTo(node, CanvasElement.class);

        if (element.getRenderTransform() != null) {
            context.getWriter().writeTransformAttribute("RenderTransform", element.getRenderTransform());
        }

        if (element.getClip() != null) {
            context.getWriter().writePath("Clip", element.getClip());
        }

        if (element.getTransform() != null) {
            // The Hyperlink part comes from getTransform and is restored with setTransform on
            // read, so these two accessors carry the hyperlink, separate from RenderTransform.
            context.getWriter().writeHyperlink("Hyperlink", element.getTransform());
        }
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        // The canvas is created up front, so reading never returns null; with none of the three
        // parts present, the result is a bare CanvasElement.
        CanvasElement element = new CanvasElement();

        Matrix2 matrix = null;
        Matrix2[] result0 = new Matrix2[1];
        boolean lResult0 = reader.readMatrix("RenderTransform", result0);
        matrix = result0[0];

        if (lResult0) {
            element.setRenderTransform(matrix);
        }

        GraphicsPath clip = null;
        GraphicsPath[] result1 = new GraphicsPath[1];
        // The clip, written with writePath, is read back as an object reference under the same
        // Clip name.
        boolean lResult1 = reader.readObjectReference("Clip", result1);
        clip = result1[0];

        if (lResult1) {
            element.setClip(clip);
        }

        TextStyle hyperlink = null;
        TextStyle[] result2 = new TextStyle[1];
        boolean lResult2 = reader.readHyperlinkAction("Hyperlink", result2);
        hyperlink = result2[0];

        if (lResult2) {
            element.setTransform(hyperlink);
        }

        return element;
    }
}
