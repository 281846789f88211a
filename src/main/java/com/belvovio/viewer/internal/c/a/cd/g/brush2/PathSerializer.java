/*
 * Serializes a GraphicsPath as a Path element. FillMode is always written. Transform, brush, clip
 * content, pen and hyperlink handler are each written only when non-null. Reading starts from a
 * new, empty GraphicsPath and applies each part that is present, so readElement never returns null
 * and the base read always adds Id and attributes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.FillRule;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents the path serializer.
 */
class PathSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "Path";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, GraphicsPath.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        GraphicsPath path = TypeHelper.cast(node, GraphicsPath.class);
        // The fill mode is written as an enum value named through the FillRule class. On reading,
        // it comes back as an int through the same enum class.
        context.getWriter().writeEnumValue("FillMode", FillRule.class, path.getFillMode());
        if (path.getTransform() != null) {
            context.getWriter().writeMatrixElement("RenderTransform", path.getTransform());
        }

        if (path.getBrush() != null) {
            context.getWriter().writeBrushElement("Brush", path.getBrush());
        }

        if (path.getContent() != null) {
            // The path content is written under the name Clip. Reading applies a Clip element with
            // setClip.
            context.getWriter().writeContentElement("Clip", path.getContent());
        }

        if (path.getPen() != null) {
            context.getWriter().writeStrokeElement("Pen", path.getPen());
        }

        if (path.getHandler() != null) {
            // The handler is written as a Hyperlink jump element. Reading passes that value to
            // setTag.
            context.getWriter().writeJumpElement("Hyperlink", path.getHandler());
        }
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        GraphicsPath path = new GraphicsPath();
        Matrix2 transform = null;
        Matrix2[] localTransform = {transform};
        boolean hasTransform = reader.read("RenderTransform", localTransform);
        transform = localTransform[0];
        if (hasTransform) {
            // A stored transform is applied by calling transform on the new path, not through a
            // setter.
            path.transform(transform);
        }

        GraphicsPath clip = null;
        GraphicsPath[] localClip = {clip};
        boolean hasClip = reader.read("Clip", localClip);
        clip = localClip[0];
        // Each optional part is applied only when its read returns true, so a missing element
        // leaves the GraphicsPath default in place.
        if (hasClip) {
            path.setClip(clip);
        }

        TextStyleKey hyperlink = null;
        TextStyleKey[] localHyperlink = {hyperlink};
        boolean hasHyperlink = reader.read("Hyperlink", localHyperlink);
        hyperlink = localHyperlink[0];
        if (hasHyperlink) {
            path.setTag(hyperlink);
        }

        Pen pen = null;
        Pen[] localPen = {pen};
        boolean hasPen = reader.read("Pen", localPen);
        pen = localPen[0];
        if (hasPen) {
            path.setPen(pen);
        }

        Brush2 brush = null;
        Brush2[] localBrush = {brush};
        boolean hasBrush = reader.read("Brush", localBrush);
        brush = localBrush[0];
        if (hasBrush) {
            path.setBrush(brush);
        }

        int fillMode = 0;
        int[] localFillMode = {fillMode};
        // FillMode is read last, through the FillRule enum class, into an int holder.
        boolean hasFillMode = reader.read("FillMode", FillRule.class, localFillMode);
        fillMode = localFillMode[0];
        if (hasFillMode) {
            path.setFillMode(fillMode);
        }

        return path;
    }
}
