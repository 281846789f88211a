/*
 * Builds a Pen from a pen object. toPen starts from a brush converted from the object's transform
 * and sets the width from the scaled height. When gradient data is present, it copies optional
 * properties, each selected by one bit of a flag word stored in the brush data's width field.
 * Custom start and end caps go through convertLineCap, which picks toCustomCap or toAdjustableCap
 * by the link's kind. Both helpers copy fields from the owner object into a new cap.
 */
package com.belvovio.viewer.internal.c.a.cd.g.convert;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.BrushData;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.CellLayout;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.GradientBrushData;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.LinkTarget;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ShapeProperties;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.ShapeGradient;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.core.imaging.metafiles.emf.util.Defaults;

public class PenConverter2 {

    public static Pen toPen(PenObject source) {
        // The brush is converted first because the Pen constructor takes it; every later step
        // changes this one Pen.
        Pen result = new Pen(BrushConverter.convertBrush(source.getTransform()));

        BrushData brushData = source.getPen();
        float angle = brushData.getAngle();

        // The height, the constant 2 and the brush angle are passed unchanged to
        // Defaults.scaleValue, and the double result is narrowed to float.
        result.setWidth((float) Defaults.scaleValue(brushData.getHeight(), 2, angle));

        GradientBrushData gradient = brushData.getGradient();
        // Without gradient data the pen keeps only its brush and width, and all the flag-driven
        // settings below are skipped.
        if (gradient != null) {
            // Each bit is tested on its own, so any mix is allowed; for example, flags 0x0005 set
            // the transform (0x0001) and the end cap (0x0004) and leave the other properties at
            // the Pen's defaults.
            int flags = brushData.getWidth();
            if ((flags & 0x0001) > 0) {
                result.setTransform(PenConverter.toMatrix(gradient.getBounds()));
            }
            if ((flags & 0x0002) > 0) {
                result.setStartCap(gradient.getFlags());
            }
            if ((flags & 0x0004) > 0) {
                result.setEndCap(gradient.getCount());
            }
            if ((flags & 0x0008) > 0) {
                result.setLineJoin(gradient.getOffset());
            }
            if ((flags & 0x0010) > 0) {
                result.setMiterLimit(gradient.getScale());
            }
            if ((flags & 0x0020) > 0) {
                result.setDashStyle(gradient.getStride());
            }
            if ((flags & 0x0040) > 0) {
                result.setMiterLimit(gradient.getLength());
            }
            if ((flags & 0x0080) > 0) {
                result.setDashOffset(gradient.getOpacity());
            }
            if ((flags & 0x0100) > 0) {
                result.setDashCap(gradient.getBrushRef().getValue());
            }
            if ((flags & 0x0200) > 0) {
                result.setAlignment(gradient.getMode());
            }
            if ((flags & 0x0400) > 0) {
                result.setCompoundArray(gradient.getStops().getValues());
            }
            if ((flags & 0x0800) > 0) {
                // convertLineCap throws IllegalArgumentException for a kind other than 0 or 1, and
                // that exception leaves toPen without a pen being returned.
                result.setCustomStartCap(convertLineCap(gradient.getWrap().getTarget()));
            }
            if ((flags & 0x1000) > 0) {
                result.setCustomEndCap(convertLineCap(gradient.getPoints().getTarget()));
            }
        }

        return result;
    }

    /**
     * Kinds 0 and 1 return a cap; every other kind reaches the exception below.
     */
    private static GraphicsPath convertLineCap(LinkTarget linkTarget) {
        // The owner is cast by kind, so an owner whose type does not match its kind throws
        // ClassCastException before any cap is built.
        switch (linkTarget.getKind()) {
            case 0:
                return toCustomCap((CellLayout) linkTarget.getOwner());
            case 1:
                return toAdjustableCap((ShapeProperties) linkTarget.getOwner());
            default:
                break;
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + linkTarget.getKind());
    }

    private static GraphicsPath toCustomCap(CellLayout layout) {
        // The fill and outline paths are converted only when the style and that part of it are
        // non-null; otherwise null is passed to the GraphicsPath constructor for that part.
        VectorPath path = null;
        if (layout.getStyle() != null && layout.getStyle().getFill() != null)
            path = PathConverter.convertPath(layout.getStyle().getFill().getPath());

        VectorPath outline = null;
        if (layout.getStyle() != null && layout.getStyle().getOutline() != null)
            outline = PathConverter.convertPath(layout.getStyle().getOutline().getPath());

        GraphicsPath result = new GraphicsPath(path, outline);
        // The remaining settings are copied straight from the layout's getters, with no checks or
        // conversion.
        result.setFillRule(layout.getColIndex());
        result.setStrokeWidth(layout.getRatio());
        result.setOrigin(layout.getSpanRows(), layout.getSpanCols());
        result.setLineCap(layout.getOrder());
        result.setMiterLimit(layout.getMaxWidth());
        return result;
    }

    private static ShapeGradient toAdjustableCap(ShapeProperties properties) {
        // Opacity, rotation and the locked flag go to the constructor; the other properties are
        // copied afterwards through setters.
        ShapeGradient result = new ShapeGradient(properties.getOpacity(),
                properties.getRotation(), properties.isLocked());
        result.setOffset(properties.getScaleX());
        result.setZOrderAndLayer(properties.getZOrder(), properties.getLayerId());
        result.setFlags(properties.getFlags());
        result.setMargin(properties.getOffset());
        result.setMargin(properties.getOffset());
        return result;
    }
}
