/*
 * Builds a Pen from an EMF+ pen record. The brush is converted first through BrushConverter, then
 * the width is converted from the record's unit through DefaultValues.convertUnit. Each optional
 * property is applied only when optional data exists and its flag bit is set. Custom line caps are
 * built either from stroke and fill outlines via OutlineConverter or from arrow-cap parameters.
 * Exceptions from brush, outline or matrix conversion propagate to the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.AdjustableArrowCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CustomCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ArrowCapData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CustomCapData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.CustomLineCapData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusPen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PenData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PenOptionalData;

/**
 * EMF+ pen object converter
 */
public class PenConverter {

    public static Pen convertPen(EmfPlusPen penData) {
        // The pen is created around the converted brush, so an unknown brush type throws
        // IllegalArgumentException before any pen data is read.
        final Pen pen = new Pen(BrushConverter.convertBrush(penData.getBrush()));

        final PenData penProperties = penData.getPenData();

        final float width = penProperties.getWidth();
        // The width is widened to double for the unit conversion, with target unit argument 2, and
        // the result is narrowed back to float.
        pen.setWidth((float) DefaultValues.convertUnit(penProperties.getUnit(), 2, (double) width));

        final PenOptionalData optionalData = penProperties.getOptionalData();
        // The flags are read only when optional data exists; set flag bits are ignored when it is
        // null.
        if (optionalData != null) {
            final int attributeFlags = penProperties.getFlags();

            // Each bit is tested on its own, from 0x01 for the transform up to 0x1000 for the
            // custom end cap. For example, flags 0x0006 set only the start and end cap styles, and
            // flags 0x0021 set the transform and the dash style.
            if ((attributeFlags & 0x01) > 0)
                pen.setTransform(ObjectConverter.convertFont(optionalData.getTransform()));

            if ((attributeFlags & 0x02) > 0)
                pen.setStartCapStyle(optionalData.getStartCap());

            if ((attributeFlags & 0x04) > 0)
                pen.setEndCapStyle(optionalData.getEndCap());

            if ((attributeFlags & 0x08) > 0)
                pen.setLineJoin(optionalData.getLineJoin());

            if ((attributeFlags & 0x10) > 0)
                pen.setMiterLimit(optionalData.getMiterLimit());

            if ((attributeFlags & 0x20) > 0)
                pen.setDashStyle(optionalData.getLineStyle());

            if ((attributeFlags & 0x40) > 0)
                pen.setDashCap(optionalData.getDashedLineCap());

            if ((attributeFlags & 0x80) > 0)
                pen.setDashOffset(optionalData.getDashOffset());

            // The dashed-line object must be non-null when bit 0x0100 is set, since its values
            // array is read directly.
            if ((attributeFlags & 0x0100) > 0)
                pen.setDashPattern(optionalData.getDashedLine().getValues());

            if ((attributeFlags & 0x0200) > 0)
                pen.setAlignment(optionalData.getAlignment());

            // Like the dash pattern, the compound line is read directly when bit 0x0400 is set,
            // and its values array is passed as returned.
            if ((attributeFlags & 0x0400) > 0)
                pen.setCompoundArray((optionalData.getCompoundLine().getValues()));

            // Both custom caps go through convertCustomLineCap, which picks the cap kind from the
            // record's type field.
            if ((attributeFlags & 0x0800) > 0)
                pen.setCustomStartCap(convertCustomLineCap(optionalData.getCustomStartCap().getCap()));

            if ((attributeFlags & 0x1000) > 0)
                pen.setCustomEndCap(convertCustomLineCap(optionalData.getCustomEndCap().getCap()));
        }

        return pen;
    }

    /**
     * Type 0 is read as CustomLineCapData and type 1 as ArrowCapData. Any other type throws
     * IllegalArgumentException naming the type, and mismatched data throws ClassCastException.
     */
    private static CustomCap convertCustomLineCap(CustomCapData customLineCapData) {
        if (customLineCapData.getType() == 0)
            return convertCustomLineCapBase((CustomLineCapData) customLineCapData.getData());

        if (customLineCapData.getType() == 1)
            return convertCapShape((ArrowCapData) customLineCapData.getData());

        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + customLineCapData.getType());
    }

    private static CustomCap convertCustomLineCapBase(CustomLineCapData customLineCapRecord) {
        // Converting graphic paths
        final GraphicsPath strokePath =
                customLineCapRecord.getOptionalData() != null && customLineCapRecord.getOptionalData().getStrokeData() != null
                ? OutlineConverter.convertOutline(customLineCapRecord.getOptionalData().getStrokeData().getStrokePath())
                : null;

        final GraphicsPath fillPath =
                customLineCapRecord.getOptionalData() != null && customLineCapRecord.getOptionalData().getFillData() != null
                ? OutlineConverter.convertOutline(customLineCapRecord.getOptionalData().getFillData().getFillPath())
                : null;

        final CustomCap customCap = new CustomCap(strokePath, fillPath);
        customCap.setBaseCap(customLineCapRecord.getBaseCap());
        customCap.setBaseInset(customLineCapRecord.getBaseInset());
        // The start and end caps are passed together, in the order the record gives them.
        customCap.setStrokeCaps(customLineCapRecord.getStartCap(), customLineCapRecord.getEndCap());
        customCap.setStrokeJoin(customLineCapRecord.getStrokeJoin());
        customCap.setWidthScale(customLineCapRecord.getWidthScale());

        return customCap;
    }

    private static AdjustableArrowCap convertCapShape(ArrowCapData capShapeData) {
        // Width, height and fill state go to the constructor; the middle inset, stroke caps, line
        // join and width scale are set afterwards.
        final AdjustableArrowCap customCap = new AdjustableArrowCap(capShapeData.getWidth(),
                capShapeData.getHeight(),
                capShapeData.getFillState());
        customCap.setMiddleInset(capShapeData.getMiddleInset());
        customCap.setStrokeCaps(capShapeData.getStartCap(), capShapeData.getEndCap());
        customCap.setStrokeJoin(capShapeData.getLineJoin());
        customCap.setWidthScale(capShapeData.getWidthScale());
        customCap.setWidthScale(capShapeData.getWidthScale());

        return customCap;
    }
}
