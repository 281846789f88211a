/*
 * Writes SVG markup into a StringBuilderWrapper through chainable calls covering raw and formatted
 * text, attributes, transforms, colours and path commands. Open element names are kept on a stack
 * so closeElement writes the matching end tag, and StyleWriter appends to the same buffer. Numbers
 * pass through formatNumber, which returns null for NaN or infinite values; callers then skip that
 * write.
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.svg;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.markup.MarkupEscaper;
import com.belvovio.viewer.internal.shaded.rendering.drawing.common.numbers.HexConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class SvgWriter {

    /**
     * A caller-supplied buffer keeps its existing text, and output is appended after it.
     */
    private final StringBuilderWrapper builder;
    /**
     * openTag pushes and closeTag pops, so each closeElement needs an earlier open call and nested
     * elements close innermost first.
     */
    private final Stack2<String> openTags;
    /**
     * One static Binder, shared by every instance, is passed to each formatted write and to number
     * formatting.
     */
    private static Binder locale = new Binder("en-US");

    public SvgWriter(StringBuilderWrapper buffer) {
        builder = buffer;
        openTags = new Stack2<>();
    }

    public SvgWriter() {
        this(new StringBuilderWrapper());
    }

    public SvgWriter writeRaw(String str) {
        builder.append(str);
        return this;
    }

    public SvgWriter writeFormatted(String format, Object... args) {
        builder.appendFormat(locale, format, args);
        return this;
    }

    public SvgWriter writeEscaped(String str) {
        writeRaw(escape(str));
        return this;
    }

    public SvgWriter newline() {
        writeRaw("\n");
        return this;
    }

    public SvgWriter indent(int count) {
        for (int i = 0; i < count; i++) {
            writeRaw("\t");
        }
        return this;
    }

    public SvgWriter space() {
        writeRaw(" ");
        return this;
    }

    /**
     * With flag true, a space is added unless the last character is already whitespace; an empty
     * buffer still gets one. With false, a space is always added. After "<text" true adds a space;
     * after "<text " it adds none.
     */
    public SvgWriter spaceIf(boolean flag) {
        if (flag) {
            if (!endsWithWhiteSpace()) {
                space();
            }
        } else {
            space();
        }
        return this;
    }

    private boolean endsWithWhiteSpace() {
        return builder.getLength() == 0 ? false : CharHelper.isWhiteSpace(builder.charAt(builder.getLength() - 1));
    }

    public String getText() {
        return builder.toString();
    }

    /**
     * The space is written before the null check, so a NaN value leaves a space but no attribute.
     */
    public SvgWriter writeAttributeFloat(String name, float value) {
        String str = formatNumber(value);
        spaceIf(true);
        if (str != null) {
            writeFormatted("{0}=\"{1}\"", name, str);
        }
        return this;
    }

    public void writeAttribute(String name, String value) {
        spaceIf(true);
        writeFormatted("{0}=\"{1}\"", name, value);
    }

    /**
     * M11, M12, M21, M22, Dx and Dy fill SVG matrix(a b c d e f) in that order; if any one is not
     * finite, only the leading space is written.
     */
    public SvgWriter writeTransform(Matrix2 m) {
        spaceIf(true);
        String m00 = formatNumber((float) m.getM11());
        String m01 = formatNumber((float) m.getM12());
        String m10 = formatNumber((float) m.getM21());
        String m11 = formatNumber((float) m.getM22());
        String m20 = formatNumber((float) m.getDx());
        String m21 = formatNumber((float) m.getDy());
        if (m00 != null && m01 != null && m10 != null && m11 != null && m20 != null && m21 != null) {
            writeFormatted("transform=\"matrix({0} {1} {2} {3} {4} {5})\"", m00, m01, m10, m11, m20, m21);
        }
        return this;
    }

    public SvgWriter writeColor(Color2 color) {
        writeFormatted("#{0}{1}{2}",
                HexConverter.toHex(color.getRed()),
                HexConverter.toHex(color.getGreen()),
                HexConverter.toHex(color.getBlue()));
        return this;
    }

    /**
     * Writes only '>', so the usual order is openTextElement, attributes or beginStyle,
     * endOpenTag, content, closeElement.
     */
    public SvgWriter endOpenTag() {
        writeRaw(">");
        return this;
    }

    public SvgWriter closeElement() {
        closeTag();
        return this;
    }

    private void openTag(String name) {
        openTags.push(name);
        writeFormatted("<{0}", name);
    }

    private void closeTag() {
        String name = openTags.pop();
        writeFormatted("</{0}>", name);
    }

    public SvgWriter openTextElement() {
        openTag("text");
        return this;
    }

    public StyleWriter beginStyle() {
        return new StyleWriter(this).beginStyleAttribute();
    }

    /**
     * No separator comes before the M, so consecutive commands run together, e.g. "Mx yLx y".
     */
    public final SvgWriter moveTo(Vector3 point) {
        String str1 = formatNumber(point.getX());
        String str2 = formatNumber(point.getY());
        if (str1 != null && str2 != null) {
            writeFormatted("M{0} {1}", str1, str2);
        }
        return this;
    }

    public final SvgWriter lineTo(Vector3 point) {
        String str1 = formatNumber(point.getX());
        String str2 = formatNumber(point.getY());
        if (str1 != null && str2 != null) {
            writeFormatted("L{0} {1}", str1, str2);
        }
        return this;
    }

    /**
     * With relative false, moveTo(start) is written first; with true, start is ignored and the
     * curve continues from the current point. If any control or end coordinate is not finite, the
     * C command is dropped but any M already written stays.
     */
    public final SvgWriter curveTo(Vector3 start, Vector3 control1, Vector3 control2, Vector3 end, boolean relative) {
        if (!relative) {
            moveTo(start);
        }
        String ax = formatNumber(control1.getX());
        String ay = formatNumber(control1.getY());
        String bx = formatNumber(control2.getX());
        String by = formatNumber(control2.getY());
        String x = formatNumber(end.getX());
        String y = formatNumber(end.getY());
        if (ax != null && ay != null && bx != null && by != null && x != null && y != null) {
            writeFormatted("C {0} {1} {2} {3} {4} {5}", ax, ay, bx, by, x, y);
        }
        return this;
    }

    @Override
    public String toString() {
        return getText();
    }

    public static String escape(String input) {
        return MarkupEscaper.escape(input);
    }

    /**
     * Finite values are cut by formatDecimal with 7 and then rendered with the "G9" format and the
     * shared Binder.
     */
    public static String formatNumber(double value) {
        return (!DoubleUtils.isNaN(value) && !DoubleUtils.isInfinite(value))
                ? formatDecimal(value, 7).toString("G9", locale)
                : null;
    }

    // Limits the value to the given number of significant digits.
    private static DecimalValue formatDecimal(double value, int decimals) {
        if (value == 0.0D) {
            return TypeHelper.toDecimal(0, 9);
        } else {
            DecimalValue tmp = new DecimalValue();
            // Values outside the decimal range are clamped to MaxValue or MinValue before
            // conversion.
            if (value > TypeHelper.toDouble(DecimalValue.MaxValue, 15)) {
                DecimalValue.MaxValue.copyTo(tmp);
            } else if (value < TypeHelper.toDouble(DecimalValue.MinValue, 15)) {
                DecimalValue.MinValue.copyTo(tmp);
            } else {
                TypeHelper.toDecimal(value, 14).copyTo(tmp);
            }

            // The scale comes from bits 16 to 22 of bits[3] and the sign from its top bit. bits[0]
            // to bits[2] are rebuilt with scale 0 to read the unscaled integer.
            int[] bits = DecimalValue.getBits(tmp.copy());
            byte scale = (byte) (bits[3] >> 16 & 127);
            boolean sign = (bits[3] & -2147483648L & 4294967295L) != 0L;
            DecimalValue result = new DecimalValue();
            // precision is one less than the digit count of the unscaled integer, and digits is
            // precision minus scale.
            byte precision = (byte) ((new DecimalValue(bits[0], bits[1], bits[2], false, (byte) 0)).toString(Binder.getInvariantCulture()).length() - 1);
            int digits = (precision & 255) - (scale & 255);
            DecimalValue tmp2;
            int[] bits2;
            // Up to decimals + 1 unscaled digits pass through unchanged.
            if ((precision & 255) <= decimals) {
                tmp.copyTo(result);
            } else {
                // The unscaled integer is rescaled by precision - decimals and truncated, and
                // adjustedDigits becomes the scale that restores the decimal point. For 1.23456789
                // (unscaled 123456789, scale 8), precision is 8 and digits 0. Rescaling gives
                // 12345678.9, truncation gives 12345678, adjustedDigits = 7 - 0 = 7, and the
                // result is 1.2345678.
                tmp2 = new DecimalValue(bits[0], bits[1], bits[2], sign, (byte) ((precision & 255) - decimals));
                DecimalValue tmp3 = MathOps.truncate(tmp2.copy());
                tmp3.copyTo(tmp2);
                bits2 = DecimalValue.getBits(tmp2.copy());
                tmp3 = new DecimalValue(bits2[0], bits2[1], bits2[2], false, (byte) 0);
                int adjustedDigits = (tmp3.toString(Binder.getInvariantCulture()).length() - 1 & 255) - digits;
                int i;
                // A negative scale means the cut digits lay left of the point, so zeros are
                // appended instead. For 123456789000 (scale 0), precision and digits are both 11
                // and the value truncates to 12345678. adjustedDigits = 7 - 11 = -4, and four
                // multiplications by 10 give 123456780000. The guard stops multiplying once
                // another step could leave the decimal range.
                if (adjustedDigits < 0) {
                    for (i = 0; i < -adjustedDigits
                            && !DecimalValue.greaterThan(tmp3, DecimalValue.divide(DecimalValue.subtract(DecimalValue.MaxValue, TypeHelper.toDecimal(1, 9)), TypeHelper.toDecimal(10, 9)))
                            && !DecimalValue.lessThan(tmp3, DecimalValue.divide(DecimalValue.add(DecimalValue.MinValue, TypeHelper.toDecimal(1, 9)), TypeHelper.toDecimal(10, 9)));
                            i++) {
                        DecimalValue.multiply(tmp3, TypeHelper.toDecimal(10, 9)).copyTo(tmp3);
                    }

                    adjustedDigits = 0;
                }

                bits2 = DecimalValue.getBits(tmp3.copy());
                // The sign is put back here because tmp3 was built without it.
                result = new DecimalValue(bits2[0], bits2[1], bits2[2], sign, (byte) adjustedDigits);
            }

            return result;
        }
    }
}
