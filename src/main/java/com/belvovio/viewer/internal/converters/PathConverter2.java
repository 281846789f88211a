/*
 * Turns pen records into Pen objects for the drawing handlers. The pen's brush comes from
 * BrushConverter and its width is scaled through GraphicsUtils2; optional attributes are then
 * copied only for the bits set in the pen's style flags. Bits 0x800 and 0x1000 read custom line
 * caps, which convertLineCap dispatches by cap type. One branch builds a path-based PathStyle from
 * fill and outline paths via PathConverter, the other a CustomCap from a ShapeRecord's fields. No
 * state is kept between calls.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.core.formats.metafiles.engine.drawing.Pen;
import com.belvovio.viewer.internal.c.geometry.transform.CustomCap;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.PathStyle;
import com.belvovio.viewer.internal.c.a.t.b.model.DrawingAttributes;
import com.belvovio.viewer.internal.c.a.t.b.model.HeaderRecord;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.model.PenObject;
import com.belvovio.viewer.internal.c.a.t.b.model.PenRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPayload;
import com.belvovio.viewer.internal.c.a.t.b.model.ShapeRecord;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;

public class PathConverter2
{
    public static Pen convertPen(final RecordPayload payload)
    {
        final Pen pen = new Pen(BrushConverter.toBrush(payload.getBrush()));
        
        final PenObject penRecord = payload.getPen();
        float penWidth = penRecord.getLineWidth();
        
        // The line width, the record's getTop() value and the constant 2 go through
        // GraphicsUtils2.convert; the double result is narrowed back to float for the pen.
        pen.setWidth((float) GraphicsUtils2.convert(penRecord.getTop(), 2, (double) penWidth));
        final DrawingAttributes attrs = penRecord.getAttributes();
        // With no attributes object every style bit is ignored, and the pen keeps only its brush
        // and width.
        if (attrs != null)
        {
            // Each bit is tested independently, in order. Where several bits set the same
            // property, the later test wins: miter limit is written by 0x10, 0x40 and 0x100, dash
            // offset by 0x80 and 0x400. For example, a style of 0x50 first sets the miter limit
            // from getScale() and then overwrites it with getOffsetY().
            int penStyle = penRecord.getLeft();
            if ((penStyle & 0x1) > 0)
                pen.setTransform(ValueConverter.toStyleInfo(attrs.getTransform()));
            
            if ((penStyle & 0x2) > 0)
                pen.setStartCap(attrs.getWidth());
            
            if ((penStyle & 0x4) > 0)
                pen.setEndCap(attrs.getHeight());
            
            if ((penStyle & 0x8) > 0)
                pen.setLineJoin(attrs.getDepth());
            
            if ((penStyle & 0x10) > 0)
                pen.setMiterLimit(attrs.getScale());

            if ((penStyle & 0x20) > 0)
                pen.setDashStyle(attrs.getOffsetX());

            if ((penStyle & 0x40) > 0)
                pen.setMiterLimit(attrs.getOffsetY());

            if ((penStyle & 0x80) > 0)
                pen.setDashOffset(attrs.getOpacity());

            // Bits 0x100 and 0x400 read through nested objects (getFill(), getStroke()), so those
            // sub-records need to be present whenever their bit is set.
            if ((penStyle & 0x100) > 0)
                pen.setMiterLimit(attrs.getFill().getFillValue());

            if ((penStyle & 0x200) > 0)
                pen.setAlignment(attrs.getCount());

            if ((penStyle & 0x400) > 0)
                pen.setDashOffset(attrs.getStroke().getValue());

            // Custom caps go through convertLineCap, which throws for any cap type but 0 and 1, so
            // one such cap fails the whole pen conversion.
            if ((penStyle & 0x800) > 0)
                pen.setCustomStartCap(convertLineCap(attrs.getShadow().getStartCapData()));

            if ((penStyle & 0x1000) > 0)
                pen.setCustomEndCap(convertLineCap(attrs.getEffect().getEndCapData()));
        }
        
        return pen;
    }
    
    /**
     * Cap types 0 and 1 return a value. Every other type reaches the IllegalArgumentException
     * below.
     */
    private static PathStyle convertLineCap(final HeaderRecord lineCap)
    {
        switch (lineCap.getCount())
        {
            case 0: return convertCustomCap((PenRecord) lineCap.getHeader());
            case 1: return convertAdjustableCap((ShapeRecord) lineCap.getHeader());
            default:
                break;
        }
        
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + lineCap.getCount());
    }

    /**
     * A missing shape, fill path or outline path leaves that path null rather than failing, and
     * PathStyle receives the nulls as given.
     */
    private static PathStyle convertCustomCap(final PenRecord customCap)
    {
        final GraphicsPath fillPath =
            customCap.getShape() != null && customCap.getShape().getFillPath() != null
                ? PathConverter.convertPath(customCap.getShape().getFillPath().getPathData()) : null;

        final GraphicsPath strokePath = customCap.getShape() != null && customCap.getShape().getOutlinePath() != null
            ? PathConverter.convertPath(customCap.getShape().getOutlinePath().getPathData()) : null;
        
        final PathStyle result = new PathStyle(fillPath, strokePath);

        // The remaining cap metrics are copied field for field after construction; the grid size
        // takes columns first, then rows.
        result.setStartY(customCap.getStartY());
        result.setScaleX(customCap.getScaleX());
        result.setSize(customCap.getColumns(), customCap.getRows());
        result.setFlags(customCap.getFlags());
        result.setDashLength(customCap.getDashLength());
        
        return result;
    }

    private static CustomCap convertAdjustableCap(final ShapeRecord adjustableCap)
    {
        // The constructor takes x, y and the visible flag; the other fields are set afterwards by
        // the setters below.
        final CustomCap lineCap = new CustomCap(adjustableCap.getX(), adjustableCap.getY(), adjustableCap.isVisible());
        lineCap.setZ(adjustableCap.getZ());
        lineCap.setKindStyle(adjustableCap.getKind(), adjustableCap.getStyle());
        lineCap.setMode(adjustableCap.getMode());
        lineCap.setOpacity(adjustableCap.getOpacity());
        lineCap.setOpacity(adjustableCap.getOpacity());
        
        return lineCap;
    }
}
