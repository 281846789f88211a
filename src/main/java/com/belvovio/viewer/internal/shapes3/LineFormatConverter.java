/*
 * Converts line formatting between an ILineFormat and numbered records in a shape's property list.
 * loadLineFormat reads each record from the shape's own holder and falls back to the container's
 * holder. When neither has a record it uses -1, a NaN width, a miter limit of 8 or the given arrow
 * default. saveLineFormat clears each record and writes it back only when the value differs from
 * its default, so default values are stored by absence. Fill is written by LineStyleWriter before
 * the other properties in both directions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.FixedSizeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class LineFormatConverter
{
    static void loadLineFormat(ILineFormat format, byte defaultArrowType, boolean switchArrows, ShapeContext2 slideContext)
    {
        LineStyleWriter.writeLineStyle(format.getFill(), slideContext);
        PropertyHolder holder = slideContext.getShapeData().getPropertyHolder();
        PresentationContext context = null;
        if (slideContext.getRoot() != null)
            context = (PresentationContext) slideContext.getRoot().getContainer();
        PropertyHolder fallback = context != null ? context.getPropertyHolder() : null;
        // Record 511 holds the flags; a new ShapeFlags is used when it is missing, so the
        // alignment check below always has an object.
        ShapeFlags flags = holder != null ? (ShapeFlags) holder.getPropertyList().findRecord(511) : null;
        if (flags == null)
            flags = new ShapeFlags();
        IntProperty dashProp = TypeUtil.cast(findPropertyValue(holder, fallback, 462), IntProperty.class);
        // Values are masked to unsigned 32 bits before range checks, so a negative stored int
        // reads as a large number, fails the < 11 test and yields -1.
        format.setDashStyle(dashProp != null && (dashProp.getValue() & 4294967295L) < 11L ? fromDashCode((int) dashProp.getValue()) : (byte) -1);
        IntProperty widthProp = TypeUtil.cast(findPropertyValue(holder, fallback, 459), IntProperty.class);
        // The stored width is divided by 12700; a missing record gives NaN, which saveLineFormat
        // skips.
        format.setWidth(widthProp != null ? (widthProp.getValue() & 4294967295L) / 12700.0 : Double.NaN);
        IntProperty joinProp = TypeUtil.cast(findPropertyValue(holder, fallback, 471), IntProperty.class);
        format.setJoinType(joinProp != null ? (byte) joinProp.getValue() : (byte) -1);
        IntProperty capProp = TypeUtil.cast(findPropertyValue(holder, fallback, 461), IntProperty.class);
        format.setCapType(capProp != null ? (byte) capProp.getValue() : (byte) -1);
        // With switchArrows, cap types 2 and 3 are exchanged after reading, and other values are
        // left alone.
        if (switchArrows)
            switch (format.getCapType())
            {
                case 2:
                    format.setCapType((byte) 3);
                    break;
                case 3:
                    format.setCapType((byte) 2);
                    break;
            }
        format.setAlignment(flags.hasAlignmentFlag() && flags.isAlignmentFlagSet() ? (byte) 1 : (byte) -1);
        IntProperty miterProp = TypeUtil.cast(findPropertyValue(holder, fallback, 460), IntProperty.class);
        // The stored miter limit is divided by 65536 and defaults to 8, the same value
        // saveLineFormat omits.
        format.setMiterLimit(miterProp != null ? (miterProp.getValue() & 4294967295L) / 65536.0f : 8.0f);
        IntProperty headProp = TypeUtil.cast(findPropertyValue(holder, fallback, 470), IntProperty.class);
        // Only head codes 0 to 2 are mapped; anything else, or a missing record, gives
        // defaultArrowType.
        format.setHeadType(headProp != null && (headProp.getValue() & 4294967295L) < 3L ? OperandCodes.fromArrowCode((int) headProp.getValue()) : defaultArrowType);
        IntProperty startArrowTypeProp = TypeUtil.cast(findPropertyValue(holder, fallback, 464), IntProperty.class);
        // The six arrow type, width and length values are narrowed to byte with no range check,
        // and -1 marks a missing record.
        format.setStartArrowType(startArrowTypeProp == null ? -1 : (byte)startArrowTypeProp.getValue());
        IntProperty startArrowWidthProp = TypeUtil.cast(findPropertyValue(holder, fallback, 465), IntProperty.class);
        format.setStartArrowWidth(startArrowWidthProp == null ? -1 : (byte)startArrowWidthProp.getValue());
        IntProperty startArrowLengthProp = TypeUtil.cast(findPropertyValue(holder, fallback, 466), IntProperty.class);
        format.setStartArrowLength(startArrowLengthProp == null ? -1 : (byte)startArrowLengthProp.getValue());
        IntProperty endArrowTypeProp = TypeUtil.cast(findPropertyValue(holder, fallback, 467), IntProperty.class);
        format.setEndArrowType(endArrowTypeProp == null ? -1 : (byte)endArrowTypeProp.getValue());
        IntProperty endArrowWidthProp = TypeUtil.cast(findPropertyValue(holder, fallback, 468), IntProperty.class);
        format.setEndArrowWidth(endArrowWidthProp == null ? -1 : (byte)endArrowWidthProp.getValue());
        IntProperty endArrowLengthProp = TypeUtil.cast(findPropertyValue(holder, fallback, 469), IntProperty.class);
        format.setEndArrowLength(endArrowLengthProp == null ? -1 : (byte)endArrowLengthProp.getValue());
    }

    /**
     * Inverts OperandCodes.toDashCode by trying all 11 styles in turn, returning -1 when none
     * matches.
     */
    private static byte fromDashCode(int code)
    {
        for (byte style = 0; style < 11; style++)
            if (OperandCodes.toDashCode(style) == code)
                return style;
        return -1;
    }

    /**
     * The holder's own record wins; the fallback is consulted only when the holder is null or
     * lacks the record.
     */
    private static Object findPropertyValue(PropertyHolder holder, PropertyHolder fallback, int propId)
    {
        FixedSizeRecord record = holder != null ? holder.getPropertyList().findRecord(propId) : null;
        if (record == null && fallback != null)
            return fallback.getPropertyList().findRecord(propId);
        return record;
    }

    public static void saveLineFormat(ILineFormat format, PresentationContext context, byte defaultArrowType, ShapeGeometry5 log)
    {
        PropertyList properties = context.getPropertyHolder().getPropertyList();
        // A missing flags record is created, inserted and marked initialized before any flag is
        // set below.
        ShapeFlags flags = (ShapeFlags) properties.findRecord(511);
        if (flags == null)
        {
            flags = new ShapeFlags();
            properties.insertProperty(flags);
            flags.setInitialized(true);
        }
        LineStyleWriter.writeLineFill(format.getFill(), context, log);
        // Each record is cleared before the optional add, so values from an earlier save never
        // remain when the format now holds a default.
        properties.clearRecord(462);
        // Style 11 is never written; it only produces a log message at level 3.
        if (format.getDashStyle() != -1)
            if (format.getDashStyle() != 11)
                properties.addProperty(new IntProperty(462, OperandCodes.toDashCode(format.getDashStyle()) & 4294967295L));
            else
                log.logMessage("Line format dash style LineDashStyle.Custom PPT serialization is not implemented yet.", 3);
        properties.clearRecord(459);
        // A width within 1e-6 of 0.75 counts as default and is omitted; a width of 2 is written as
        // 25400.
        if (!DoubleHelper.isNaN(format.getWidth()) && MathUtils.absDouble(format.getWidth() - 0.75) > 1.0E-6)
            properties.addProperty(new IntProperty(459, TypeUtil.convertTo(format.getWidth() * 12700.0, 14)));
        properties.clearRecord(471);
        // Join type 1 and cap type 0 are the omitted defaults.
        if (format.getJoinType() != -1 && format.getJoinType() != 1)
            properties.addProperty(new IntProperty(471, format.getJoinType() & 4294967295L));
        properties.clearRecord(461);
        if (format.getCapType() != -1 && format.getCapType() != 0)
            properties.addProperty(new IntProperty(461, format.getCapType() & 4294967295L));
        flags.setCompoundFlag(format.getFlagValue() == 1);
        properties.clearRecord(470);
        // A head type equal to defaultArrowType is not stored, so loading with the same default
        // restores it.
        if (format.getHeadType() != -1 && format.getHeadType() != defaultArrowType)
            properties.addProperty(new IntProperty(470, OperandCodes.toArrowCode(format.getHeadType()) & 4294967295L));
        properties.clearRecord(460);
        if (!FloatUtil.isNaN(format.getMiterLimit()) && format.getMiterLimit() != 8.0f)
            properties.addProperty(new IntProperty(460, TypeUtil.convertTo(format.getMiterLimit() * 65536.0f, 13)));
        // The centered flag follows the header type alone: it is set for types 20 and 0.
        flags.setCenteredFlag(context.getHeader().getType() == 20 || context.getHeader().getType() == 0);
        properties.clearRecord(464);
        // The arrow values have no default besides -1, so any other value is written.
        if (format.getStartArrowType() != -1)
            properties.addProperty(new IntProperty(464, format.getStartArrowType() & 4294967295L));
        properties.clearRecord(466);
        if (format.getStartArrowLength() != -1)
            properties.addProperty(new IntProperty(466, format.getStartArrowLength() & 4294967295L));
        properties.clearRecord(467);
        if (format.getEndArrowType() != -1)
            properties.addProperty(new IntProperty(467, format.getEndArrowType() & 4294967295L));
        properties.clearRecord(465);
        if (format.getStartArrowWidth() != -1)
            properties.addProperty(new IntProperty(465, format.getStartArrowWidth() & 4294967295L));
        properties.clearRecord(468);
        if (format.getEndArrowWidth() != -1)
            properties.addProperty(new IntProperty(468, format.getEndArrowWidth() & 4294967295L));
        properties.clearRecord(469);
        if (format.getEndArrowLength() != -1)
            properties.addProperty(new IntProperty(469, format.getEndArrowLength() & 4294967295L));
    }
}
