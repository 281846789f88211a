/*
 * Serializes a TextElement3 as a "Path" entry. writeFields always stores FillMode from getLevel,
 * and stores the render transform, brush, clip, pen and hyperlink only when each is non-null, so
 * absent members are simply missing from the output. readFields builds a fresh TextElement3 and
 * applies each of the six fields only if it was read, so it never returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class PathSerializer extends BaseBrushSerializer {

    @Override
    protected String getTypeName() {
        return "Path"; //$NON-NLS-1$
    }

    @Override
    public boolean accepts(Element2 value) {
        return TypeHelper.isInstance(value, TextElement3.class);
    }

    @Override
    protected void writeFields(Element2 value, ObjectWriter2 writer) {
        TextElement3 path = TypeHelper.cast(value, TextElement3.class);
        // FillMode is the one field written unconditionally; readFields restores it through
        // setLevel after reading it as a FillMode enum.
        writer.getWriter().writeValue("FillMode", path.getLevel());
        // A null render transform is skipped, so the reader finds no RenderTransform and leaves
        // the element's transform as constructed.
        if (path.getRenderTransform() != null) {
            writer.getWriter().writeValue("RenderTransform", path.getRenderTransform());
        }
        if (path.getBrush() != null) {
            writer.getWriter().writeRef("Brush", path.getBrush());
        }
        // The clip comes from getParent7 and the hyperlink from getLayout; readFields puts them
        // back through setClip and setHyperlink.
        if (path.getParent7() != null) {
            writer.getWriter().writeRef("Clip", path.getParent7());
        }
        if (path.getStroke() != null) {
            writer.getWriter().writeRef("Pen", path.getStroke());
        }
        if (path.getLayout() != null) {
            writer.getWriter().writeRef("Hyperlink", path.getLayout()); //$NON-NLS-1$
        }
    }

    @Override
    protected Element2 readFields(ActiveBlock reader) {
        // Fields are read by name in an order different from writeFields: transform, clip,
        // hyperlink, pen, brush, then fill mode.
        TextElement3 path = new TextElement3();
        com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] tempVar_transform = new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2[] {null};
        boolean tempVar_hasTransform = reader.readMatrix("RenderTransform", tempVar_transform);
        com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2 transform = tempVar_transform[0];
        if (tempVar_hasTransform) {
            path.setRenderTransform(transform);
        }
        TextElement3[] tempVar_clip = new TextElement3[] {null};
        boolean tempVar_hasClip = reader.readObject("Clip", tempVar_clip);
        TextElement3 clip = tempVar_clip[0];
        if (tempVar_hasClip) {
            path.setClip(clip);
        }
        Annotation2[] tempVar_hyperlink = new Annotation2[] {null};
        boolean tempVar_hasHyperlink = reader.readAnnotation("Hyperlink", tempVar_hyperlink); //$NON-NLS-1$
        Annotation2 hyperlink = tempVar_hyperlink[0];
        if (tempVar_hasHyperlink) {
            path.setHyperlink(hyperlink);
        }
        Pen[] tempVar_pen = new Pen[] {null};
        boolean tempVar_hasPen = reader.readPen("Pen", tempVar_pen);
        Pen pen = tempVar_pen[0];
        if (tempVar_hasPen) {
            path.setPen(pen);
        }
        com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2[] tempVar_brush = new com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2[] {null};
        boolean tempVar_hasBrush = reader.readBrush("Brush", tempVar_brush);
        com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2 brush = tempVar_brush[0];
        if (tempVar_hasBrush) {
            path.setBrush(brush);
        }
        // A missing FillMode leaves the new element's level untouched rather than setting it to 0.
        int[] tempVar_fillMode = new int[] {0};
        boolean tempVar_hasFillMode = reader.readEnum("FillMode", tempVar_fillMode, FillMode.class);
        int fillMode = tempVar_fillMode[0];
        if (tempVar_hasFillMode) {
            path.setLevel(Integer.valueOf(fillMode).intValue());
        }

        return path;
    }
}
