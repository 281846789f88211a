/*
 * Maps a GraphicsPath node to a Path element and rebuilds one from such an element. writeContent
 * always emits FillMode. It emits the render transform, brush, clip, pen and hyperlink only when
 * they are set, and the clip is written as a nested element. createElement reads each property
 * through the reader's out-parameter style: it fills a one-slot array and returns a found flag. A
 * property is applied only when the flag is true, so properties missing from the element keep the
 * defaults of a new GraphicsPath.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.elements.Node;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.patterns.FillMode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PathSerializer extends ElementHandler {
    @Override
    protected String getElementName() {
        return "Path";
    }

    @Override
    public boolean isInstance(Node element) {
        // SerializerRegistry.findHandler picks the first handler whose check accepts the node, so
        // this test decides which nodes reach writeContent.
        return TypeHelper.isOfType(element, GraphicsPath.class);
    }

    @Override
    protected void writeContent(Node element, ExportContext context) {
        GraphicsPath source = TypeHelper.as(element, GraphicsPath.class);
        // FillMode is written unconditionally. The remaining properties are skipped when null, so
        // a reader has to treat them as optional.
        context.getWriter().writeEnumAttribute("FillMode", FillMode.class, source.getFillMode());
        if (source.getRenderTransform() != null)
            context.getWriter().writeTransformAttribute("RenderTransform", source.getRenderTransform());
        if (source.getBrush() != null)
            context.getWriter().writeBrush("Brush", source.getBrush());
        if (source.getClip() != null)
            context.getWriter().writeNestedElement("Clip", source.getClip());
        if (source.getPen() != null)
            context.getWriter().writePen("Pen", source.getPen());
        if (source.getHyperlink() != null)
            context.getWriter().writeHyperlink("Hyperlink", source.getHyperlink());
    }

    @Override
    protected Node createElement(PropertyReader reader) {
        GraphicsPath target = new GraphicsPath();
        // Each reader call fills slot 0 of its one-element array and returns whether the attribute
        // existed. The slot value is used only when the result is true.
        Matrix2[] transforms = {null};
        boolean hasTransform = reader.readMatrix("RenderTransform", transforms);
        Matrix2 transform = transforms[0];
        if (hasTransform)
            target.setRenderTransform(transform);
        GraphicsPath[] clips = {null};
        // The clip comes back through readObjectReference, while on export it is written as a
        // nested element.
        boolean hasClip = reader.readObjectReference("Clip", clips);
        GraphicsPath clip = clips[0];
        if (hasClip)
            target.setClip(clip);
        TextStyle[] links = {null};
        boolean hasLink = reader.readHyperlinkAction("Hyperlink", links);
        TextStyle linkInfo = links[0];
        if (hasLink)
            target.setHyperlink(linkInfo);
        Pen[] pens = {null};
        boolean hasPen = reader.readLineFormat("Pen", pens);
        Pen pen = pens[0];
        if (hasPen)
            target.setPen(pen);
        Brush2[] brushes = {null};
        boolean hasBrush = reader.readBrush("Brush", brushes);
        Brush2 brush = brushes[0];
        if (hasBrush)
            target.setBrush(brush);
        // fillMode starts at 0 and takes whatever readEnum leaves in the slot. setFillMode runs
        // only when the attribute was found.
        int fillMode = 0;
        int[] fillModes = {0};
        boolean hasFillMode = reader.readEnum("FillMode", FillMode.class, fillModes);
        fillMode = fillModes[0];
        if (hasFillMode)
            target.setFillMode(fillMode);
        return target;
    }
}
