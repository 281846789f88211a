/*
 * Translates image-fill adjustments in both directions between numbered shape property records and
 * the fill format's effect items. applyTimeline reads numbered properties from the shape's
 * property container and applies them to the fill. For properties 282 and 283 it can fall back to
 * the options record. It then decodes a length-checked byte blob of colour-replacement records
 * into ColorReplaceTransform items, and it does this even when the property container is absent.
 * writeTimeline walks a transform collection in several passes and adds the matching properties to
 * a holder, mostly only when a value differs from its neutral default. The two private helpers
 * convert between fixed values, where 65536 stands for 1, and signed percentages, each the inverse
 * of the other.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.api.shapes.common.drawing.Color;

/**
 * Converts fill effects such as transparency, grayscale, color changes, brightness and contrast
 * between shape property records and effect items.
 */
class AnimationLoader {

    /**
     * Reads effect properties from the shape context and applies them to the format.
     */
    static void applyTimeline(IParagraphFormat format, ShapeContext context) {
        com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext shapeData = context.getShapeData();
        com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder props = shapeData.getPropertyHolder();
        // Every property step below needs the container; without it only the blob at the end is
        // processed.
        if (props != null && props.getContainer() != null) {
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty opacityBase = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(390), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty opacityValue = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(386), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            // Property 390 only has to be present and its value is not used. Alpha is the property
            // 386 value scaled so that 65536 maps to 100, e.g. 32768 gives 50.
            if (opacityBase != null && opacityValue != null) {
                format.getShapeFill().setAlpha((opacityValue.getValue() & 4294967295L) * 100.0F / 65536.0F);
            }

            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty typeProp = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(319), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            if (typeProp != null) {
                // Masking with 6 keeps only bits 1 and 2, so type is 0, 2, 4 or 6, and 0 and 2
                // change nothing. For example a raw value of 7 masks to 6, which resets the fill
                // and sets halfway to 50, while 5 masks to 4 and only resets.
                int type = (int) (typeProp.getValue() & 4294967295L & 6L & 4294967295L);
                switch (type) {
                    case 4:
                        format.getShapeFill().reset();
                        break;
                    case 6:
                        format.getShapeFill().reset();
                        format.getShapeFill().setHalfway(50.0F);
                        break;
                }
            }

            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty colorProp = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(263), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            if (colorProp != null) {
                // Property 263 sets both geometry colours: the first from the RGB conversion of
                // the value, the second from Color.withAlpha with 0 applied to it. writeTimeline
                // writes 263 back only for a replace transform whose two colours encode equal and
                // whose second colour has alpha 0.
                Color color1 = com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.toColorRgb(colorProp.getValue()).duplicate();
                Color color2 = Color.withAlpha(0, color1.duplicate()).duplicate();
                ShapeGeometry geometry = format.getShapeFill().getGeometry();
                ((ColorFormat) geometry.getFirstColor()).setColorValue(color1.duplicate());
                ((ColorFormat) geometry.getSecondColor()).setColorValue(color2.duplicate());
            }

            double offsetX = 0;
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty scaleProp = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(265), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            if (scaleProp != null) {
                // The fixed value becomes a double, is multiplied by 200 and rounded half-even,
                // e.g. 0.25 gives 50. writeTimeline fills property 265 from brightness divided by
                // 200, the inverse step.
                double scale = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.fixedToDouble(scaleProp.getValue());
                offsetX = com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(scale * 200.0);
            }

            double offsetY = 0;
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty offsetProp = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(264), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            if (offsetProp != null) {
                // fixedToPercent maps 65536 to 0, so a neutral property 264 leaves offsetY at 0
                // just as an absent one does.
                offsetY = fixedToPercent(offsetProp.getValue());
            }

            // The offset is set only when one axis is non-zero, so neutral values leave the fill's
            // offset as it already is.
            if (offsetY != 0 || offsetX != 0) {
                format.getShapeFill().setOffset((float) offsetX, (float) offsetY);
            }

            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty colorA = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(282), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty colorB = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    props.getContainer().getProperty(283), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
            // When the container has no property 282, both 282 and 283 are taken from the options
            // record, but only if its flags property 447 reports isBit22AndBit6. In that case a
            // 283 found in the container is replaced by the options record's value, which may be
            // null.
            if (colorA == null) {
                com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord optionsRecord = shapeData.getOptionsRecord();
                if (optionsRecord != null && optionsRecord.getProperties() != null) {
                    com.belvovio.viewer.internal.core.api.shapes.common.records.FlagsProperty flagsRecord = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                            optionsRecord.getProperties().getProperty(447), com.belvovio.viewer.internal.core.api.shapes.common.records.FlagsProperty.class);
                    if (flagsRecord != null && flagsRecord.isBit22AndBit6()) {
                        colorA = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                                optionsRecord.getProperties().getProperty(282), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
                        colorB = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                                optionsRecord.getProperties().getProperty(283), com.belvovio.viewer.internal.c.a.s.c.records.IntProperty.class);
                    }
                }
            }

            // Property 283 is used only together with 282; with 282 but no 283 the second gradient
            // colour becomes Color.defaultColor.
            if (colorA != null) {
                GradientFill gradient = format.getShapeFill().getGradient();
                ColorOperationWriter.writeOperationCode(gradient.getColor1(), shapeData, null, colorA.getValue(), 386, 8);
                if (colorB != null) {
                    ColorOperationWriter.writeOperationCode(gradient.getColor2(), shapeData, null, colorB.getValue(), 386, 8);
                } else {
                    ((ColorFormat) gradient.getColor2()).setColorValue(Color.defaultColor().duplicate());
                }
            }
        }

        // The blob holds a 12-byte header followed by fixed 44-byte records in two sections, whose
        // counts are little-endian 16-bit values at offsets 2 and 4.
        if (shapeData.getBlobRecord() != null && shapeData.getBlobRecord().getBlob() != null) {
            byte[] data = shapeData.getBlobRecord().getBlob().getBytes();
            if (data != null && data.length >= 12) {
                int count1 = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readUInt16Le(data, 2);
                int count2 = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readUInt16Le(data, 4);
                // The blob is decoded only if both counts are at most 64 and the length equals 12
                // plus 44 per record, e.g. counts 1 and 2 require exactly 144 bytes. This exact
                // match keeps every read below inside the array.
                if (count1 <= 64 && count2 <= 64 && (count1 + count2) * 44 + 12 == data.length) {
                    int pos = 12;
                    int instructionCount = count1;
                    // Both sections share one record layout and are read back to back.
                    // instructionCount starts at count1 and is reset to count2 after the first
                    // section; the same reset after the second section has no effect.
                    for (int section = 0; section < 2; section++) {
                        while (instructionCount > 0) {
                            int flags = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readUInt16Le(data, pos);
                            pos += 2;
                            // Bit 0 of the flags marks a colour-replace record; any other record
                            // is skipped whole, 42 bytes after its 2 flag bytes.
                            if ((flags & 1) != 0) {
                                // Each channel is the second byte of a 16-bit slot, so bytes 1, 3
                                // and 5 of the 6-byte block are used.
                                byte red = data[pos + 1];
                                byte green = data[pos + 3];
                                byte blue = data[pos + 5];
                                pos += 6;
                                long code = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.readUInt32Le(data, pos);
                                pos += 4;
                                Color fillColor = Color.empty.duplicate();
                                int index = -1;
                                // A code whose low 16 bits are below 8 selects a colour index
                                // through OperandCodes and leaves fillColor empty. Any larger code
                                // uses the record's own RGB as the colour to replace.
                                if ((code & 65535L) < 8) {
                                    index = OperandCodes.resolveColorIndex((int) (code & 65535L));
                                } else {
                                    Color.fromRgb(red & 255, green & 255, blue & 255).copyTo(fillColor);
                                }
                                // The second 6-byte block gives the replacement colour and the 4
                                // and 22 bytes after it are skipped. A flagged record therefore
                                // consumes 2+6+4+6+4+22 = 44 bytes, keeping pos aligned with the
                                // length check.
                                red = data[pos + 1];
                                green = data[pos + 3];
                                blue = data[pos + 5];
                                pos += 6;
                                pos += 4;
                                pos += 22;
                                Color color2 = Color.fromRgb(red & 255, green & 255, blue & 255).duplicate();
                                // index stays -1 unless the code branch resolved one, so the
                                // transform is built either from an index or from the explicit
                                // colour.
                                if (index != -1) {
                                    format.getShapeFill().addItem(new ColorReplaceTransform(color2.duplicate(), index, false, null));
                                } else {
                                    format.getShapeFill().addItem(new ColorReplaceTransform(color2.duplicate(), fillColor.duplicate(), false, null));
                                }
                            } else {
                                pos += 42;
                            }
                            instructionCount--;
                        }
                        instructionCount = count2;
                    }
                }
            }
        }
    }

    /**
     * Writes the effect items of the collection into the property holder.
     */
    static void writeTimeline(ITransformCollection transforms, com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder properties, ColorEncodingContext geometry) {
        // Only the first replace transform whose two colours encode to the same value and whose
        // second colour has alpha 0 is used. Its encoded value, cast to int, becomes property 263,
        // which applyTimeline turns back into such a colour pair.
        int index = -1;
        for (int idx = 0; idx < transforms.size(); idx++) {
            ColorReplaceTransform colorTransform = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    transforms.getItem(idx), ColorReplaceTransform.class);
            if (colorTransform != null) {
                long argb = com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.colorToLong(((ColorFormat) colorTransform.getFirstColor()).getColorValue().duplicate());
                if (argb == com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.colorToLong(((ColorFormat) colorTransform.getSecondColor()).getColorValue().duplicate())
                        && (((ColorFormat) colorTransform.getSecondColor()).getColorValue().getAlpha() & 255) == 0) {
                    index = (int) argb;
                    break;
                }
            }
        }

        // index stays -1 when no transform matched, and a cast value that is negative is not
        // written either.
        if (index > -1) {
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(
                    263, false, index & 4294967295L);
            properties.getContainer().addRecord(prop);
        }

        // The defaults, 0 for brightness and 65536 for contrast, are the neutral values, and
        // neither is written when it is left unchanged.
        long brightnessFixed = 0;
        long contrastFixed = 65536;
        for (int idx = 0; idx < transforms.size(); idx++) {
            BrightnessContrast brightness = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    transforms.getItem(idx), BrightnessContrast.class);
            if (brightness != null) {
                // Only the first BrightnessContrast item counts. Brightness is divided by 200
                // before the fixed conversion, e.g. 50 becomes 0.25, while a contrast of 50
                // becomes 131072 through percentToFixed.
                brightnessFixed = com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils.doubleToFixed(brightness.getBrightness() / 200.0F);
                contrastFixed = percentToFixed(brightness.getContrast());
                break;
            }
        }

        if ((brightnessFixed & 4294967295L) != 0) {
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(
                    265, false, brightnessFixed);
            properties.getContainer().addRecord(prop);
        }

        if ((contrastFixed & 4294967295L) != 65536) {
            com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(
                    264, false, contrastFixed);
            properties.getContainer().addRecord(prop);
        }

        // Only the first RotateAngleOperation with an angle below 100 is written. The angle is
        // scaled so 100 maps to 65536 and kept to its low 16 bits, e.g. 50 gives 32768, which
        // applyTimeline reads back from property 386 as alpha 50.
        for (int idx = 0; idx < transforms.size(); idx++) {
            AngleEffect rotate = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    transforms.getItem(idx), RotateAngleOperation.class);
            if (rotate != null && rotate.getAngle() < 100.0F) {
                com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(386,
                        false, com.belvovio.viewer.internal.chart.area.render.TypeUtil.toNumeric(
                        Float.valueOf(rotate.getAngle() * 65536.0F / 100.0F), 13) & 4294967295L & 65535L & 4294967295L);
                properties.getContainer().appendRecord(prop);
                break;
            }
        }

        int grayscale = 0;
        int threshold = 0;
        long defaultA = 16777215L;
        long defaultB = 16777215L;
        // Unlike the passes above, this loop does not stop at the first match: every GradientFill
        // item adds its own records, and the grayscale and threshold markers are set if any item
        // has that type.
        for (int idx = 0; idx < transforms.size(); idx++) {
            GradientFill gradient = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    transforms.getItem(idx), GradientFill.class);
            if (gradient != null) {
                long colorA = ColorOperationWriter.encodeColor(gradient.getColor1(), geometry);
                long colorB = ColorOperationWriter.encodeColor(gradient.getColor2(), geometry);
                // Colour 282 is written only when it differs from 16777215, and 283 only when 282
                // was written and 283 also differs. This matches applyTimeline, which reads 283
                // only together with 282.
                if ((colorA & 4294967295L) != defaultA) {
                    com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(
                            282, false, colorA);
                    properties.getContainer().addRecord(prop);
                    if ((colorB & 4294967295L) != defaultB) {
                        com.belvovio.viewer.internal.c.a.s.c.records.IntProperty prop2 = new com.belvovio.viewer.internal.c.a.s.c.records.IntProperty(
                                283, false, colorB);
                        properties.getContainer().addRecord(prop2);
                    }
                }
            }

            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(transforms.getItem(idx), GrayscaleOperation.class)) {
                grayscale = 1;
            }
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(transforms.getItem(idx), ThresholdEffect.class)) {
                threshold = 1;
            }
        }

        // The flags record for property 319 is reused when present and otherwise created and
        // added. The threshold bit is set only together with the grayscale bit, so a
        // ThresholdEffect alone writes nothing.
        if (grayscale != 0) {
            com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord flags = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(
                    properties.getContainer().getProperty(319), com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord.class);
            if (flags == null) {
                flags = new com.belvovio.viewer.internal.c.a.s.c.records.ShapeFlagsRecord();
                properties.getContainer().addRecord(flags);
            }
            flags.setBit2Group(true);
            if (threshold != 0) {
                flags.setBit17Group(true);
            }
        }
    }

    /**
     * A value of 65536 gives 0 and 0 gives -100. Above 65536 it returns 100 - 6553600/fixed, e.g.
     * 131072 gives 50; below it returns fixed*100/65536 - 100, e.g. 32768 gives -50. Only the low
     * 32 bits of the argument are used.
     */
    private static double fixedToPercent(long fixed) {
        if ((fixed & 4294967295L) == 65536) {
            return 0;
        }
        if ((fixed & 4294967295L) == 0) {
            return -100;
        }
        if ((fixed & 4294967295L) > 65536) {
            return com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(100 - (6.5536E6) / (fixed & 4294967295L));
        }
        return com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(((fixed & 4294967295L) * 100L & 4294967295L) / 65536.0F - 100.0F);
    }

    /**
     * Inverse of fixedToPercent: 0 gives 65536, a positive percent gives 6553600/(100 - percent),
     * e.g. 50 gives 131072, and a negative one gives (percent + 100)*65536/100, e.g. -50 gives
     * 32768. Exactly 100 returns 2147483647 because the positive formula would divide by zero
     * there.
     */
    private static long percentToFixed(double percent) {
        if (percent == 0) {
            return 65536;
        }
        if (percent == 100) {
            return 2147483647L;
        }
        if (percent > 0) {
            return com.belvovio.viewer.internal.chart.area.render.TypeUtil.toNumeric(
                    com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(6.5536E6 / (100 - percent)), 14);
        }
        return com.belvovio.viewer.internal.chart.area.render.TypeUtil.toNumeric(
                com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((percent + 100.0) * 65536.0 / 100), 14);
    }
}
