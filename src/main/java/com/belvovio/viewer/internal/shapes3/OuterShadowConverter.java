/*
 * Moves an outer shadow between a shape's numbered integer properties and a NumericStyleEditor or
 * ScaledTransform. readOuterShadow fetches the properties from the shape's records, takes any
 * missing one from the root shape, and converts them to opacity, offset, fill, a line width type
 * code and four scale or angle values. The two write methods share the same logic and run the
 * reverse conversion. They add the opacity, scale, skew and shear properties only when the value
 * differs from the default the reader assumes for a missing one, so an omitted property reads back
 * as that default unless a root shape supplies it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.api.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class OuterShadowConverter {
    /**
     * Child record 3 of the shape data is used without a null check, while child record 5 may be
     * null; then opacity comes from the root or falls back to 0.
     */
    static void readOuterShadow(Effects effects, ShapeContext2 context) {
        PresentationContext presentationContext = context.getShapeData();
        PropertyHolder christmasTreeRecord = presentationContext.getChildRecord3();
        OptionsRecord optionsRecord = presentationContext.getChildRecord5();
        IntProperty op_ShadowOffsetX = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(517), IntProperty.class);
        IntProperty op_ShadowOffsetY = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(518), IntProperty.class);
        IntProperty op_ShadowColor = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(528), IntProperty.class);
        IntProperty op_ShadowHighlight = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(529), IntProperty.class);
        IntProperty op_ShadowScaleXToX = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(521), IntProperty.class);
        IntProperty op_ShadowScaleYToY = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(524), IntProperty.class);
        IntProperty op_ShadowScaleXToY = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(522), IntProperty.class);
        IntProperty op_ShadowScaleYToX = TypeUtil.cast(christmasTreeRecord.getProperties().findProperty(523), IntProperty.class);
        IntProperty op_ShadowOpacity = optionsRecord == null ? null : TypeUtil.cast(optionsRecord.getProperties().findProperty(540), IntProperty.class);
        ShapeLoader root = context.getRoot();
        if (root != null) {
            // properties missing on the shape are taken from the root shape
            PresentationContext rootPresentationContext = (PresentationContext) root.getDataContainer();
            PropertyHolder rootChristmasTreeRecord = rootPresentationContext.getChildRecord3();
            OptionsRecord rootOptionsRecord = rootPresentationContext.getChildRecord5();
            IntProperty root_op_ShadowOffsetX = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(517), IntProperty.class);
            IntProperty root_op_ShadowOffsetY = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(518), IntProperty.class);
            IntProperty root_op_ShadowColor = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(528), IntProperty.class);
            IntProperty root_op_ShadowHighlight = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(529), IntProperty.class);
            IntProperty root_op_ShadowScaleXToX = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(521), IntProperty.class);
            IntProperty root_op_ShadowScaleYToY = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(524), IntProperty.class);
            IntProperty root_op_ShadowScaleXToY = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(522), IntProperty.class);
            IntProperty root_op_ShadowScaleYToX = TypeUtil.cast(rootChristmasTreeRecord.getProperties().findProperty(523), IntProperty.class);
            IntProperty root_op_ShadowOpacity = rootOptionsRecord == null ? null
                    : TypeUtil.cast(rootOptionsRecord.getProperties().findProperty(540), IntProperty.class);
            // Each of the nine values falls back on its own, so a shape can combine its own offset
            // with the root's color.
            if (op_ShadowOffsetX == null) {
                op_ShadowOffsetX = root_op_ShadowOffsetX;
            }
            if (op_ShadowOffsetY == null) {
                op_ShadowOffsetY = root_op_ShadowOffsetY;
            }
            if (op_ShadowColor == null) {
                op_ShadowColor = root_op_ShadowColor;
            }
            if (op_ShadowHighlight == null) {
                op_ShadowHighlight = root_op_ShadowHighlight;
            }
            if (op_ShadowScaleXToX == null) {
                op_ShadowScaleXToX = root_op_ShadowScaleXToX;
            }
            if (op_ShadowScaleYToY == null) {
                op_ShadowScaleYToY = root_op_ShadowScaleYToY;
            }
            if (op_ShadowScaleXToY == null) {
                op_ShadowScaleXToY = root_op_ShadowScaleXToY;
            }
            if (op_ShadowScaleYToX == null) {
                op_ShadowScaleYToX = root_op_ShadowScaleYToX;
            }
            if (op_ShadowOpacity == null) {
                op_ShadowOpacity = root_op_ShadowOpacity;
            }
        }
        // The shadow is enabled even when no shadow property was found, and then every value below
        // comes from defaults.
        effects.enableOuterShadow();
        NumericStyleEditor outerShadow = effects.getOuterShadow();
        // getValue is cast to int before dividing. A stored 6350 gives 6350 / 12700 = 0.5, and a
        // missing property gives 0.
        outerShadow.setOpacity(op_ShadowOpacity != null ? (((int) op_ShadowOpacity.getValue() / (double) 12700)) : (double) 0);
        // The two offset properties are converted to polar form; radius becomes the rotation and
        // weight becomes the scale.
        Point2D2 offset = VectorConverter.computePolar(op_ShadowOffsetX, op_ShadowOffsetY).copy();
        outerShadow.setRotation(offset.radius);
        outerShadow.setScale(offset.weight);
        // Fill is read from properties 513 to 516 of the shape data, and 8421504 is passed to the
        // helper as the default color value.
        ColorOperationWriter.readWithDefaults(outerShadow.getFillStyle(), presentationContext, 513, 516,
                8421504L);
        // A missing color or highlight counts as 0, which lets the writers express a code by
        // leaving a property out.
        long color = 0;
        long highlight = 0;
        if (op_ShadowColor != null) {
            color = op_ShadowColor.getValue();
        }
        if (op_ShadowHighlight != null) {
            highlight = op_ShadowHighlight.getValue();
        }
        // The chain maps the pair (color, highlight), each one of 4294934528, 0 or 32768 (1 <<
        // 15), onto codes 0 to 8. Highlight picks the group of three and color picks the code
        // within it, so color 32768 with highlight 0 gives 5. The 0 and 32768 tests mask with
        // 0xFFFFFFFFL, keeping only the low 32 bits, while the 4294934528 tests compare the whole
        // long.
        if (color == 4294934528L && highlight == 4294934528L) {
            outerShadow.setLineWidthType((byte) 0);
        } else if (((color
                & 0xFFFFFFFFL) == 0) && highlight == 4294934528L) {
            outerShadow.setLineWidthType((byte) 1);
        } else if (((color
                & 0xFFFFFFFFL) == (1 << 15)) && highlight == 4294934528L) {
            outerShadow.setLineWidthType((byte) 2);
        } else if (color == 4294934528L && ((highlight
                & 0xFFFFFFFFL) == 0)) {
            outerShadow.setLineWidthType((byte) 3);
        } else if (((color
                & 0xFFFFFFFFL) == 0) && ((highlight
                        & 0xFFFFFFFFL) == 0)) {
            outerShadow.setLineWidthType((byte) 4);
        } else if (((color
                & 0xFFFFFFFFL) == (1 << 15)) && ((highlight
                        & 0xFFFFFFFFL) == 0)) {
            outerShadow.setLineWidthType((byte) 5);
        } else if (color == 4294934528L && ((highlight
                & 0xFFFFFFFFL) == (1 << 15))) {
            outerShadow.setLineWidthType((byte) 6);
        } else if (((color
                & 0xFFFFFFFFL) == 0) && ((highlight
                        & 0xFFFFFFFFL) == (1 << 15))) {
            outerShadow.setLineWidthType((byte) 7);
        } else if (((color
                & 0xFFFFFFFFL) == (1 << 15)) && ((highlight
                        & 0xFFFFFFFFL) == (1 << 15))) {
            outerShadow.setLineWidthType((byte) 8);
        } else {
            // Any other pair leaves the line width type unchanged and reports a level-3 warning
            // through the load options' callback; loading continues.
            context.getDocument().getPresentation().getLoadOptions().getWarningCallback()
                    .warning("Loading of non-predefined OuterShadow.RectangleAlign ppt data is not implemented yet.", 3);
        }
        // scale factors are 16.16 fixed-point values
        int scaleXToX = op_ShadowScaleXToX != null ? (int) op_ShadowScaleXToX.getValue() : (1 << 16);
        int scaleYToY = op_ShadowScaleYToY != null ? (int) op_ShadowScaleYToY.getValue() : (1 << 16);
        // The cross terms default to 0 and the direct terms to 65536 (1.0), so a shape without
        // them reads as 100% scale with 0° skew and shear.
        int scaleXToY = op_ShadowScaleXToY != null ? (int) op_ShadowScaleXToY.getValue() : 0;
        int scaleYToX = op_ShadowScaleYToX != null ? (int) op_ShadowScaleYToX.getValue() : 0;
        // Stored 32768 gives 32768 * 100 / 65536 = 50.0. Because of the int cast, a stored
        // 4294901760 becomes -65536 and reads as -100.0.
        outerShadow.setMiterLimit(scaleXToX * 100.0 / (1 << 16));
        outerShadow.setDashOffset(scaleYToY * 100.0 / (1 << 16));
        // The angle is the atan of the cross term over the direct term, in degrees: scaleXToY
        // 65536 over scaleXToX 65536 gives atan(1) = 45°. The writers invert this with tan times
        // the same direct term.
        outerShadow.setSkew(MathUtils.atan((double) scaleXToY / scaleXToX) * 180.0 / Math.PI);
        outerShadow.setShear(MathUtils.atan((double) scaleYToX / scaleYToY) * 180.0 / Math.PI);
    }

    /**
     * A null shadow writes nothing. Shadow properties go to the container's child record 3 and
     * opacity to child record 5, and the theme's shadow color is the fill default.
     */
    static void writeOuterShadow(NumericStyleEditor readShadow, ShapeFormatBase format) {
        if (readShadow == null) {
            return;
        }
        PropertyHolder christmasTreeRecord = format.getContainer().getChildRecord3();
        PropertyList outerShadow = christmasTreeRecord.getProperties();
        PropertyList outerShadowOptions = format.getContainer().getChildRecord5().getProperties();
        // Opacity 0 is left out because the reader treats a missing value as 0. Otherwise it is
        // scaled by 12700 with 0.5 added before conversion, so 0.5 becomes 6350.5.
        if (readShadow.getOpacity() != 0.0) {
            outerShadowOptions
                    .add(new IntProperty(540, TypeUtil.toLong(readShadow.getOpacity() * 12700 + 0.5, 14)));
        }
        // Rotation and scale return as the pair that VectorConverter turns back into offset
        // properties, mirroring computePolar on read.
        VectorConverter.writeOffset(new Point2D2(readShadow.getRotation(), readShadow.getScale()), christmasTreeRecord);
        ColorOperationWriter.writeWithDefaults(readShadow.getFillStyle(), outerShadow, 513, 516, format.getSlide().getTheme().getShadowColor());
        // Each case adds only the color (528) and highlight (529) values that are nonzero, because
        // the reader sees a missing one as 0. Code -1 shares case 7's encoding, so it reads back
        // as 7. A code outside -1 to 8 throws after opacity, offset and fill have already been
        // added.
        switch (readShadow.getLineWidthType()) {
            case -1:
            case 7: {
                outerShadow.add(new IntProperty(529, (1 << 15)));
                break;
            }

            case 0: {
                outerShadow.add(new IntProperty(528, 4294934528L));
                outerShadow.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 1: {
                outerShadow.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 2: {
                outerShadow.add(new IntProperty(528, (1 << 15)));
                outerShadow.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 3: {
                outerShadow.add(new IntProperty(528, 4294934528L));
                break;
            }

            case 4: {
                break;
            }

            case 5: {
                outerShadow.add(new IntProperty(528, (1 << 15)));
                break;
            }

            case 6: {
                outerShadow.add(new IntProperty(528, 4294934528L));
                outerShadow.add(new IntProperty(529, (1 << 15)));
                break;
            }

            case 8: {
                outerShadow.add(new IntProperty(528, (1 << 15)));
                outerShadow.add(new IntProperty(529, (1 << 15)));
                break;
            }

            default: {
                throw new InvalidStateException();
            }
        }
        // Both terms start at 65536 (100%) and change only when the percentage differs. The skew
        // and shear blocks use them as direct terms, so those blocks must stay after these ones.
        int numberX = (1 << 16);
        int numberY = (1 << 16);
        if (readShadow.getMiterLimit() != 100.0) {
            // Converts a percentage to 16.16 with a 0.5 that follows the sign, so rounding is
            // symmetric: 50 gives 32768 + 0.5 and -50 gives -32768 - 0.5.
            numberX = TypeUtil.toInt(
                    readShadow.getMiterLimit() * (1 << 16) / 100.0 + MathUtils.signDouble(readShadow.getMiterLimit()) * 0.5,
                    14);
            // The mask stores a negative int as its unsigned 32-bit value, so -65536 becomes
            // 4294901760; the reader's int cast turns it back into -65536.
            outerShadow.add(new IntProperty(521, numberX & 0xFFFFFFFFL));
        }
        if (readShadow.getDashOffset() != 100.0) {
            numberY = TypeUtil.toInt(
                    readShadow.getDashOffset() * (1 << 16) / 100.0 + MathUtils.signDouble(readShadow.getDashOffset()) * 0.5,
                    14);
            outerShadow.add(new IntProperty(524, numberY & 0xFFFFFFFFL));
        }
        if (readShadow.getSkew() != 0.0) {
            // Cross term = direct term × tan(angle), the inverse of the reader's atan: 45° with
            // numberX 65536 gives 65536 + 0.5. Unlike the scale terms, this value is not masked.
            outerShadow.add(new IntProperty(522, TypeUtil.toLong(
                    numberX * MathUtils.tan(readShadow.getSkew() * Math.PI / 180.0)
                            + MathUtils.signDouble(readShadow.getSkew()) * 0.5,
                    14)));
        }
        if (readShadow.getShear() != 0.0) {
            outerShadow.add(new IntProperty(523, TypeUtil.toLong(
                    numberY * MathUtils.tan(readShadow.getShear() * Math.PI / 180.0)
                            + MathUtils.signDouble(readShadow.getShear()) * 0.5,
                    14)));
        }
    }

    /**
     * Uses the same encoding as writeOuterShadow, but reads a NumericStyleReader cast to
     * ScaledTransform and takes the fill from its effects' fill format. A change to the mapping
     * must be made here, in writeOuterShadow and in readOuterShadow, or round trips break.
     */
    public static void writeShadowFromNode(NumericStyleReader shadowNode, ShapeFormatBase format) {
        if (shadowNode == null) {
            return;
        }
        ScaledTransform outerShadow = TypeUtil.cast(shadowNode, ScaledTransform.class);
        PropertyHolder christmasTreeRecord = format.getContainer().getChildRecord3();
        PropertyList shadowPropList = christmasTreeRecord.getProperties();
        PropertyList outerShadowOptions = format.getContainer().getChildRecord5().getProperties();
        if (outerShadow.getOpacity() != 0.0) {
            outerShadowOptions.add(new IntProperty(540, TypeUtil.toLong(outerShadow.getOpacity() * 12700 + 0.5, 14)));
        }
        VectorConverter.writeOffset(new Point2D2(outerShadow.getRotation(), outerShadow.getScale()), christmasTreeRecord);
        ColorOperationWriter.writeWithDefaults(outerShadow.effects.getFillFormat(), shadowPropList, 513, 516, format.getSlide().getTheme().getShadowColor());
        switch (outerShadow.getLineWidthType()) {
            case -1:
            case 7: {
                shadowPropList.add(new IntProperty(529, (1 << 15)));
                break;
            }

            case 0: {
                shadowPropList.add(new IntProperty(528, 4294934528L));
                shadowPropList.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 1: {
                shadowPropList.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 2: {
                shadowPropList.add(new IntProperty(528, (1 << 15)));
                shadowPropList.add(new IntProperty(529, 4294934528L));
                break;
            }

            case 3: {
                shadowPropList.add(new IntProperty(528, 4294934528L));
                break;
            }

            case 4: {
                break;
            }

            case 5: {
                shadowPropList.add(new IntProperty(528, (1 << 15)));
                break;
            }

            case 6: {
                shadowPropList.add(new IntProperty(528, 4294934528L));
                shadowPropList.add(new IntProperty(529, (1 << 15)));
                break;
            }

            case 8: {
                shadowPropList.add(new IntProperty(528, (1 << 15)));
                shadowPropList.add(new IntProperty(529, (1 << 15)));
                break;
            }

            default: {
                throw new InvalidStateException();
            }
        }
        // As in writeOuterShadow, these direct terms feed the skew and shear below, so the order
        // of the blocks matters.
        int numberX = (1 << 16);
        int numberY = (1 << 16);
        if (outerShadow.getMiterLimit() != 100.0) {
            numberX = TypeUtil.toInt(
                    outerShadow.getMiterLimit() * (1 << 16) / 100.0 + MathUtils.signDouble(outerShadow.getMiterLimit()) * 0.5,
                    14);
            shadowPropList.add(new IntProperty(521, numberX & 0xFFFFFFFFL));
        }
        if (outerShadow.getDashOffset() != 100.0) {
            numberY = TypeUtil.toInt(
                    outerShadow.getDashOffset() * (1 << 16) / 100.0 + MathUtils.signDouble(outerShadow.getDashOffset()) * 0.5,
                    14);
            shadowPropList.add(new IntProperty(524, numberY & 0xFFFFFFFFL));
        }
        if (outerShadow.getSkew() != 0.0) {
            shadowPropList.add(new IntProperty(522, TypeUtil.toLong(
                    numberX * MathUtils.tan(outerShadow.getSkew() * Math.PI / 180.0)
                            + MathUtils.signDouble(outerShadow.getSkew()) * 0.5,
                    14)));
        }
        if (outerShadow.getShear() != 0.0) {
            shadowPropList.add(new IntProperty(523, TypeUtil.toLong(
                    numberY * MathUtils.tan(outerShadow.getShear() * Math.PI / 180.0)
                            + MathUtils.signDouble(outerShadow.getShear()) * 0.5,
                    14)));
        }
    }
}
