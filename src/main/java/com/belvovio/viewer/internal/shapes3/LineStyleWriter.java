/*
 * Moves fill settings between a shape's property list and a LineFillFormatOwner, in both
 * directions. writeLineStyle reads property ids 383, 511, 448, 449 and 452 from the shape's own
 * list. For the flags it falls back to the root object's list. It then sets the owner's fill type,
 * color and pattern. writeLineFill goes the other way: it clears the old color entries, then
 * updates the flags and writes the color or pattern that matches the owner's fill type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.ProtectionOptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlags;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

/**
 * Serializes line and fill styles.
 */
class LineStyleWriter {
    /**
     * Converts line and fill styles.
     *
     * @param fill      {@link LineFillFormatOwner} object.
     * @param parent    {@link ShapeContext2} object.
     */
    static void writeLineStyle(LineFillFormatOwner fill, ShapeContext2 parent) {
        PresentationContext shape = parent.getShapeData();
        // A shape without a property container is handled as if it had an empty list, so every
        // later lookup just returns null instead of failing.
        PropertyList format = shape.getPropertyContainer() != null
                ? shape.getPropertyContainer().getProperties()
                : null;
        if(format == null)
            format = new PropertyList();

        ProtectionOptionsRecord lockAspectRatio = (ProtectionOptionsRecord) format.getProperty((int)383);
        ShapeFlags sflags = (ShapeFlags) format.getProperty((int)511);

        PresentationContext sh3 = null;
        if(parent.getRoot() != null) sh3 = (PresentationContext) parent.getRoot().getObject();

        // Sometimes shape properties are defined in parent shape.
        if(sflags == null && sh3 != null)
            sflags = (ShapeFlags) sh3.getPropertyContainer().getProperties().getProperty((int)511);

        // When neither the shape nor the root supplies flags, the default depends on two checks.
        // If there is no 383 property and the shape type code is not 75, the flags are built from
        // 1572872L. Otherwise the no-argument constructor is used.
        if(sflags == null)
            sflags = (lockAspectRatio == null) && (shape.getShapeRecord().getShapeTypeCode() != 75)
                ? new ShapeFlags(1572872L)
                : new ShapeFlags();

        // Colors are copied only when at least one of the two color ids, 448 or 449, is present on
        // the shape's own list. The root's list is not checked here.
        if(   (format.getProperty((int)448) != null)
           || (format.getProperty((int)449) != null)){
            ColorHolder line = (ColorHolder) fill.getSolidColor();
            ColorSerializer.writeOperands(line, shape, sh3, 448, 449, 0L);
        }

        if(sflags.isFillSpecified()){
            fill.setFillType(sflags.isFilled() ? (byte) 1 : (byte) 0);

            IntProperty fillPattern = TypeUtil.cast(format.getProperty((int)452), IntProperty.class);
            // The mask reads the stored value as an unsigned 32-bit number. Only a stored 1
            // switches the fill to pattern type 3, which replaces the 1 or 0 set just above.
            if((fillPattern != null) && ((fillPattern.getValue() & 0xffffffffL) == 1L))
            {
                fill.setFillType((byte) 3);
                PatternFillHelper.applyFillPattern((PatternFormat) fill.getPatternFill(), true, parent);
            }
        }else if((format.getProperty((int)511) != null) && (lockAspectRatio != null) && lockAspectRatio.isEnabled())
            fill.setFillType((byte) 1);
    }

    /**
     * Converts line styles.
     *
     * @param fill      {@link LineFillFormatOwner} object.
     * @param data      {@link PresentationContext} object.
     * @param log       {@link ImportLog}.
     */
    static void writeLineFill(LineFillFormatOwner fill, PresentationContext data, ImportLog log) {
        PropertyList format = data.getPropertyContainer().getProperties();

        ShapeFlags sflags = TypeUtil.cast(format.getProperty((int)511), ShapeFlags.class);
        if(sflags == null)
            sflags = new ShapeFlags();
        // The old color entries are removed first, so a fill that is not solid leaves no color ids
        // behind. Only case 1 writes them back.
        format.removeProperty((int)513);
        format.removeProperty(448);
        format.removeProperty(449);

        switch(fill.getFillType()){
            case 1:
                sflags.setFilled(true);
                ColorSerializer.writeColorOperations(fill.getSolidColor(), format, 448, 449, log);
                break;
            case 0:
                sflags.setFilled(false);
                break;
            case 3:
                sflags.setFilled(true);
                PatternFillHelper.applyConnectorStyle((PatternFormat)fill.getPatternFill(), data.getPropertyContainer(), true, log);
                break;
            case 2:
                log.logMessage("Line fill type FillType.Gradient PPT serialization is not implemented yet.",3);
                break;
            case -1:
                sflags.setFilled(false);
                break;
            // Type -1 is handled like type 0. Any fill type outside -1 to 3, for example 4, ends
            // here and throws NotSupportedException2.
            default:
                throw new NotSupportedException2();
        }
    }
}
