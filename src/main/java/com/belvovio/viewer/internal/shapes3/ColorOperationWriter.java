/*
 * Translates colors between the packed 32-bit codes stored in shape property tables and Color4
 * objects with operation lists. On the reading side, writeWithDefaults and writeOperands enter
 * writeRepeated, which looks up a property's code. writeOperationCode then follows codes that
 * point at other properties, bounded by a depth counter, and writeEncoded finally decodes a
 * scheme, system or RGB color plus an alpha. On the writing side, encodeColor packs a Color4 back
 * into a code, and writeColorOperations appends it, with any alpha, to a PropertyList. All methods
 * are static and share no state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.impl.records.ColorOperand;
import com.belvovio.viewer.internal.c.a.s.impl.records.FlagProperty;
import com.belvovio.viewer.internal.c.a.s.impl.records.PropertyEntry;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.impl.records.PropertyReader;
import com.belvovio.viewer.internal.c.a.s.impl.records.PropertyTable;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.GammaCorrection;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.c.a.s.runtime.system.IntConversions;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class ColorOperationWriter {
    /**
     * Bit 28 (0x10000000) selects a scheme color, bit 27 (0x08000000) a system color, and
     * otherwise the code is treated as RGB. Bit 28 is tested first, so a code with both bits set
     * takes the scheme path.
     */
    static void writeEncoded(Color4 output, long code, double alpha) {
        if ((code & 0x10000000L & 0xFFFFFFFFL) != 0) {
            // The low byte holds the index, and bits 8-15 and 16-23 carry the flag byte and its
            // amount for writeColorFlags. For 0x10040205 the index is 5, the flags are 0x02 and
            // the amount is 0x04.
            final int index = (int) (code & 0xFFFFFFFFL & 0xFF);
            // Indexes above 30, such as the 240..247 reference codes left over when indirection
            // runs out, set no scheme index; only the color value below is written.
            if (index <= 30) {
                output.setSchemeColor(index);
            }
            ((ColorFormat) output).setColorValue(ArgbColor.namedColor35().duplicate());
            writeColorFlags(output, (int) ((code & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL & 0xFF),
                    (int) ((code & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFF));
        }
        else if ((code & 0x8000000 & 0xFFFFFFFFL) != 0) {
            // Only the low byte picks the system color, and the other bits are not consulted here.
            output.setSystemColor(OperandCodes.fromIndex((int) (code & 0xFFFFFFFFL & 0xFF)));
        }
        else {
            ((ColorFormat) output).setColorValue(CommonUtil.toColorRgb(code));
        }

        output.getOperations().clear();
        // alpha is the intensity fraction computed in writeOperationCode. A value of 1.0 or more
        // adds nothing, while 0.5 adds value operation 5 with 0.5.
        if (alpha < 1.0) {
            output.getOperations().addValueOperation(5, (float) alpha);
        }
    }

    /**
     * Starts with a depth of 8 and passes null as the prototype table to every lookup.
     */
    static void writeWithDefaults(Color4 output, PropertyTable element, int opCode, int defaultOpCode, long defaultcolor) {
        writeRepeated(output, element, null, opCode, defaultOpCode, defaultcolor, 8);
    }

    /**
     * Same as writeWithDefaults, but the prototype table is passed through to every lookup.
     */
    static void writeOperands(
            Color4 output,
            PropertyTable context,
            PropertyTable prototype,
            int propertyCode,
            int defaultPropertyCode,
            long defaultColor
    ) {
        writeRepeated(
                output,
                context,
                prototype,
                propertyCode,
                defaultPropertyCode,
                defaultColor,
                8
        );
    }

    /**
     * Reads propertyCode, with defaultColor as the fallback value, and hands the code on with the
     * depth reduced by one. writeOperationCode subtracts one more before each further hop, so each
     * indirect step costs two. Starting from 8, the checks see 7, 5, 3 and 1, so four references
     * are followed and a fifth code is decoded as it stands.
     */
    static void writeRepeated(
            Color4 output,
            PropertyTable context,
            PropertyTable prototype,
            int propertyCode,
            int defaultPropertyCode,
            long defaultColor,
            int indirectionLevel
    ) {
        final long code = PropertyReader.getLongValue(
                context,
                prototype,
                propertyCode,
                defaultColor
        );
        writeOperationCode(
                output,
                context,
                prototype,
                code,
                defaultPropertyCode,
                indirectionLevel - 1
        );
    }

    static void writeOperationCode(
            Color4 output,
            PropertyTable context,
            PropertyTable prototype,
            long code,
            int defaultPropertyCode,
            int indirectionLevel
    ) {
        // The intensity property is in 1/65536 units and defaults to 0x10000, which is 1.0; 0x8000
        // gives 0.5. It is masked as unsigned before the division.
        final double intensity = (PropertyReader.getLongValue(
                context,
                prototype,
                defaultPropertyCode,
                0x00010000
        ) & 0xFFFFFFFFL) / (double) 0x00010000;
        // Reference codes are followed only while indirectionLevel is positive. Past that, or for
        // a low byte outside 0xF0..0xF7, the code goes to writeEncoded as a plain scheme code.
        if ((((code & 0xFFFFFFFFL) & (0x10000000)) & 0xFFFFFFFFL) != 0) {
            // codes 0xF0..0xF7 take the color from another property of the shape
            if (((((code & 0xFFFFFFFFL) & (0xFF)) & 0xFFFFFFFFL) >= 240) && ((((code & 0xFFFFFFFFL) & (0xFF)) & 0xFFFFFFFFL) <= 247) &&
                    indirectionLevel > 0) {
                // Each case resolves the referenced color by reading another property of the same
                // tables, each with its own fallback: 448 and 513 fall back to 0, while 387, 450
                // and 385 fall back to 0x00FFFFFF.
                switch ((int) (((code & 0xFFFFFFFFL) & (0xFF)) & 0xFFFFFFFFL)) {
                    // 0xF0 has no case of its own and lands in default, which reads 385; 0xF1 and
                    // 0xF2 both read 448.
                    case 0xF0 + 1:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                448,
                                defaultPropertyCode,
                                0,
                                indirectionLevel - 1
                        );
                        break;
                    case 0xF0 + 2:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                448,
                                defaultPropertyCode,
                                0,
                                indirectionLevel - 1
                        );
                        break;
                    case 0xF3:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                513,
                                defaultPropertyCode,
                                0,
                                indirectionLevel - 1
                        );
                        break;
                    // 0xF4 sets the named color directly, without reading any property.
                    case 0xF4:
                        ((ColorFormat) output).setColorValue(ArgbColor.namedColor35().duplicate());
                        break;
                    case 0xF5:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                387,
                                defaultPropertyCode,
                                0x00FFFFFF,
                                indirectionLevel - 1
                        );
                        break;
                    case 0xF6:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                450,
                                defaultPropertyCode,
                                0x00FFFFFF,
                                indirectionLevel - 1
                        );
                        break;
                    case 0xF7: {
                        // 0xF7 chooses through isCompatible on the context's clip attribute 447:
                        // true reads 385, and false reads 448.
                        final PropertyEntry clipAttribute = PropertyReader.getClipAttribute(context, 447);
                        if (isCompatible(clipAttribute, context, prototype)) {
                            writeRepeated(
                                    output,
                                    context,
                                    prototype,
                                    385,
                                    defaultPropertyCode,
                                    0x00FFFFFF,
                                    indirectionLevel - 1
                            );
                        }
                        else {
                            writeRepeated(
                                    output,
                                    context,
                                    prototype,
                                    448,
                                    defaultPropertyCode,
                                    0,
                                    indirectionLevel - 1
                            );
                        }
                        break;
                    }
                    default:
                        writeRepeated(
                                output,
                                context,
                                prototype,
                                385,
                                defaultPropertyCode,
                                0x00FFFFFF,
                                indirectionLevel - 1
                        );
                        break;
                }

                // The nested call ends in writeEncoded, which clears the operations and writes its
                // own alpha. The flag byte and amount of this reference code are then appended
                // after that.
                writeColorFlags(output, (int) ((code & 0xFFFFFFFFL) >> 8 & 0xFFFFFFFFL & 0xFF),
                        (int) ((code & 0xFFFFFFFFL) >> 16 & 0xFFFFFFFFL & 0xFF));
                // Returning here skips writeEncoded at this level. The nested call already read
                // the same defaultPropertyCode intensity, so the alpha is applied once.
                return;
            }
        }

        writeEncoded(output, code, intensity);
    }

    /**
     * codeA is a bit set. Bit 7 adds operation 4 first, bits 5 and 6 each append operation 3 last,
     * and the low nibble picks one of five adjustments scaled by codeB/255.
     */
    private static void writeColorFlags(Color4 output, int codeA, int codeB) {
        if ((codeA & 128) != 0) {
            output.getOperations().addOperation(4);
        }

        // Low-nibble values 0 and 6..15 add nothing in this switch.
        switch (codeA & 15) {
            case 1:
                output.getOperations().addOperation(26);
                // An amount of codeB 128 gives 128/255, about 0.502. Cases 1 and 2 wrap their
                // value operation between operations 26 and 27.
                output.getOperations().addValueOperation(1, codeB / (float) 255);
                output.getOperations().addOperation(27);
                break;
            case 2:
                output.getOperations().addOperation(26);
                output.getOperations().addValueOperation(0, codeB / (float) 255);
                output.getOperations().addOperation(27);
                break;
            case 3:
                output.getOperations().addValueOperation(18, codeB / (float) 255);
                output.getOperations().addValueOperation(21, codeB / (float) 255);
                output.getOperations().addValueOperation(24, codeB / (float) 255);
                break;
            case 4:
                // Case 4 negates the same amount, so 128 gives about -0.502 for each of operations
                // 18, 21 and 24.
                output.getOperations().addValueOperation(18, -codeB / (float) 255);
                output.getOperations().addValueOperation(21, -codeB / (float) 255);
                output.getOperations().addValueOperation(24, -codeB / (float) 255);
                break;
            case 5:
                output.getOperations().addOperation(3);
                // Case 5 adds operation 3 first and then (codeB - 255)/255, which is 0 at 255 and
                // -1 at 0.
                output.getOperations().addValueOperation(18, (codeB - 255) / (float) 255);
                output.getOperations().addValueOperation(21, (codeB - 255) / (float) 255);
                output.getOperations().addValueOperation(24, (codeB - 255) / (float) 255);
                break;
        }

        if ((codeA & 32) != 0) {
            output.getOperations().addOperation(3);
        }

        if ((codeA & 64) != 0) {
            output.getOperations().addOperation(3);
        }
    }

    /**
     * Decides which property 0xF7 reads. A filter on property 447 starts with flag 28 set to 1,
     * then takes the prototype's clip attribute and then the context's, so the context's value is
     * assigned last.
     */
    static boolean isCompatible(
            PropertyEntry clipAttribute,
            PropertyTable pageProps,
            PropertyTable refFusion
    ) {
        final FlagProperty filter = FlagProperty.wrap(new PropertyEntry(447, 0), false);
        filter.setFlag(28, (byte) 1);
        PropertyEntry clipAttr2 = null;
        if (refFusion != null) {
            clipAttr2 = PropertyReader.getClipAttribute(refFusion, 447);
        }
        if (clipAttr2 != null) {
            filter.assign(clipAttr2);
        }
        if (clipAttribute != null) {
            filter.assign(clipAttribute);
        }
        // When neither attribute is present, property 384 decides instead. Its default of 0xA (10)
        // is not below 10, so an absent 384 gives false, while a value of 9 gives true.
        if ((clipAttribute == null) && (clipAttr2 == null)) {
            return (PropertyReader.getLongValue(
                    pageProps,
                    refFusion,
                    384,
                    0xa
            ) & 0xFFFFFFFFL) < 10;
        }
        // Otherwise, flag 16 of the merged filter must equal 1.
        return filter.getFlag(16) == 1;
    }

    /**
     * Packs a color into the layout that writeEncoded reads: red in the low byte, green in bits
     * 8-15, blue in bits 16-23, and bit 28 or 27 for scheme and system colors. R 0x12, G 0x34 and
     * B 0x56 give 0x00563412.
     */
    static long encodeColor(Color4 color, ImportLog log) {
        long result;
        switch (color.getColorType()) {
            case 4:
                // Scheme colors store their index in the low byte together with bit 28, matching
                // the decode in writeEncoded. The byte cast keeps only the low 8 bits.
                result = IntConversions.toUInt32(0 | 0 | (((byte) color.getSchemeColor()) & 0xFF) | 0x10000000);
                break;
            case 3:
                long index = mapColorIndex(color.getSystemColor());
                // mapColorIndex returns 254 (0xFE) for system colors it has no slot for, and those
                // are stored as plain RGB from the color's components instead. System color 11
                // maps to 7 and gives 0x08000007.
                if (index != 0xFE) {
                    result = IntConversions.toUInt32(0 | 0 | (((byte) index) & 0xFF) | 0x08000000);
                }
                else {
                    result = IntConversions.toUInt32((color.getR() & 0xFF) | (color.getG() & 0xFF) << 8 |
                            (color.getB() & 0xFF) << 16);
                }

                break;
            case 2:
                // Type 2 is written as a fixed 127 in each channel, 0x007F7F7F, together with a
                // level-2 log message.
                result = IntConversions.toUInt32((127) | 127 << 8 | 127 << 16);
                log.logMessage("ColorType ColorType.HSL is not supported for saving yet", 2);
                break;
            case 1:
                // Each fraction is gamma-decoded, scaled by 255 and masked to one byte. A decoded
                // 0.0 stores 0, and 1.0 stores 255.
                float red = color.getRedFraction();
                float green = color.getGreenFraction();
                float blue = color.getBlueFraction();
                float[] redArray = new float[]{red};
                float[] greenArray = new float[]{green};
                float[] blueArray = new float[]{blue};
                GammaCorrection.decodeGamma(redArray, greenArray, blueArray);
                red = redArray[0];
                green = greenArray[0];
                blue = blueArray[0];
                result = IntConversions.toUInt32(TypeUtil.roundToInt(red * 255, 13) & 0xFF |
                        (TypeUtil.roundToInt(green * 255, 13) & 0xFF) << 8 |
                        (TypeUtil.roundToInt(blue * 255, 13) & 0xFF) << 16
                );
                break;
            default:
                // Any other type packs the R, G and B bytes directly.
                result = IntConversions.toUInt32((color.getR() & 0xFF) | (color.getG() & 0xFF) << 8 |
                        (color.getB() & 0xFF) << 16);
                break;
        }
        return result;
    }

    /**
     * A null color or a color of type -1 writes nothing. Otherwise, the packed color goes under
     * operandComponent, and each alpha operation (type 5) adds an alphaComponent entry scaled by
     * 65536. For example, 0.5 becomes 32768, the inverse of the division in writeOperationCode.
     * Other operation types are only logged.
     */
    static void writeColorOperations(
            Color4 color,
            PropertyList operations,
            int operandComponent,
            int alphaComponent,
            ImportLog log
    ) {
        if ((color == null) || (color.getColorType() == -1)) {
            return;
        }
        operations.add(new PropertyEntry(operandComponent, encodeColor(color, log)));
        final Iterator iterator = color.getOperations().getIterator();
        try {
            while (iterator.hasNext()) {
                final ColorStop2 op = (ColorStop2) iterator.next();
                switch (op.getOperationType()) {
                    case 5: {
                        final long alpha = TypeUtil.roundToLong(op.getOperationValue() * 65536.0f, 13);
                        operations.add(new PropertyEntry(alphaComponent, alpha));
                        break;
                    }
                    default: {
                        log.logMessage(StringUtil.concat("ColorOperation #", EnumConverter.getName(
                                        ColorAdjustmentType.class,
                                        op.getOperationType()),
                                " is not implemented yet."),
                                2
                        );
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so an
            // exception while handling an entry still releases it.
            if (TypeUtil.isCastable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Code 255 clears the color, 254 copies the stored color, and any other code is read as a
     * system color index from its low byte.
     */
    static void writeColorOperand(Color4 output, ColorOperand data) {
        if (data.getCode() == 255) {
            ((ColorFormat) output).clearColor();
        }
        else if (data.getCode() == 254) {
            ((ColorFormat) output).setColorValue(data.getColor().duplicate());
        }
        else {
            output.setSystemColor(OperandCodes.fromIndex((byte) (int) data.getCode() & 0xFF));
        }
    }

    /**
     * Produces the operand that writeColorOperand expects: 255 with an empty color when there is
     * nothing to save, otherwise 254 with a copy of the color value. writeColorOperand therefore
     * either clears the output or sets that copy.
     */
    static ColorOperand captureColorOperand(Color4 value) {
        ColorOperand result = new ColorOperand(0xFF, ArgbColor.empty.duplicate());
        if ((value == null) || (value.getColorType() == -1)) {
            return result;
        }
        return new ColorOperand(254L, ((ColorFormat) value).getColorValue().duplicate());
    }

    /**
     * Maps system color numbers 0-5 to themselves and 10 and 11 to 6 and 7. Every other number
     * yields 254, the marker encodeColor tests for before falling back to RGB.
     */
    static long mapColorIndex(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 10:
                return 6;
            case 11:
                return 7;
            default:
                return 254;
        }
    }
}
