/*
 * Serializes a CanvasGroup as a "Canvas" entry with three optional values, each written only when
 * it is non-null and restored on read only when present. The entry names pair with the accessors
 * as they stand: getTransform goes to "RenderTransform", getContent to "Clip" and
 * getRenderTransform to "Hyperlink", and readElement reverses each pairing with the matching
 * setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Serializer for {@link CanvasGroup}.
 */
class CanvasSerializer extends ElementSerializer {

    /**
     * Gets the {@link CanvasGroup} element name.
     *
     * @return "Canvas"
     */
    @Override
    protected String getTypeName() {
        return "Canvas";
    }

    @Override
    public boolean matches(Element2 element) {
        return TypeHelper.isOfType(element, CanvasGroup.class);
    }

    @Override
    protected void writeContent(Element2 element, WriteContext writer) {
        CanvasGroup canvas = TypeHelper.castTo(element, CanvasGroup.class);
        // Null values are skipped rather than written, so the reading side finds them missing and
        // leaves that property at the fresh canvas's default.
        if (canvas.getTransform() != null) {
            writer.getWriter().writeMatrixElement("RenderTransform", canvas.getTransform());
        }
        if (canvas.getContent() != null) {
            writer.getWriter().writePathElement("Clip", canvas.getContent());
        }
        if (canvas.getRenderTransform() != null) {
            writer.getWriter().writeJumpElement("Hyperlink", canvas.getRenderTransform());
        }
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        // Unlike the bookmark reader, this never returns null: every value is optional, and a
        // canvas with none of them is still returned.
        CanvasGroup canvas = new CanvasGroup();

        Matrix2 transform = null;
        Matrix2[] transformObject = {transform};
        // The boolean result of read, not the array content, decides whether the setter runs.
        boolean hasTransform = reader.read("RenderTransform", transformObject);
        transform = transformObject[0];
        if (hasTransform) {
            canvas.setTransform(transform);
        }

        GraphicsPath clip = null;
        GraphicsPath[] clipObject = {clip};
        boolean hasClip = reader.read("Clip", clipObject);
        clip = clipObject[0];

        if (hasClip) {
            canvas.setContent(clip);
        }

        TextStyleKey hyperlink = null;
        TextStyleKey[] hyperlinkObject = {hyperlink};
        boolean hasHyperlink = reader.read("Hyperlink", hyperlinkObject);
        hyperlink = hyperlinkObject[0];

        if (hasHyperlink) {
            canvas.setRenderTransform(hyperlink);
        }

        return canvas;
    }
}
