/*
 * Reads color expressions and numeric lengths from the range [start, end) of a string, using a
 * single cursor `pos` that every public reader advances, so each call picks up where the previous
 * one stopped and callers must call the readers in the order the text is laid out. `parseValue`
 * reads either a `#` hex color or a keyword with optional arguments and writes it into a `Color4`.
 * It then skips an optional bracketed list and applies at most one modifier function, which
 * changes the color channels or the target's text-format effect. The number readers handle
 * unsigned numbers with fixed-point, fraction and percent forms, and signed numbers. The length
 * readers then convert a signed number to points according to its unit suffix. Each keyword switch
 * uses case numbers that match positions in `KEYWORDS`.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.shapes3.Color4;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public final class CssParser {
    private final String text;
    private final int start;
    /**
     * Exclusive upper bound of the readable range; no reader looks at text at or past this index.
     */
    private final int end;
    /**
     * Shared cursor; every reader first skips whitespace from here and leaves the cursor just past
     * what it consumed.
     */
    private int pos;

    /**
     * Each name the parser looks up is in this one list, so adding or reordering entries shifts
     * every case number in the switches below.
     */
    private static final StringIndexMap KEYWORDS = new StringIndexMap(
            "rgb",
            "fill", "fillback", "line", "lineback", "lineorfill", "fillthenline",
            "black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
            "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua",
            "darken", "lighten", "add", "subtract", "reversesubtract", "blackwhite", "invert", "invert128",
            "pt", "", "px", "in", "cm", "mm", "em", "pc", "emu", "%");

    public CssParser(String text) {
        // A null text gives a zero-length range, so every reader sees `pos >= end` at once and
        // never touches the string.
        this(text, 0, (text != null) ? text.length() : 0);
    }

    public CssParser(String text, int start, int length) {
        this.text = text;
        this.start = start;
        this.end = start + length;
        pos = start;
    }

    /**
     * Passes no context colors, so fill and line keywords here always fall back to system color 7.
     */
    public final void parse(Color4 target) {
        parseValue(target, null, null, null, null);
    }

    /**
     * The four context colors supply the values for the fill, fillback, line, lineback and
     * combined keywords; any of them may be null.
     */
    public final void parseValue(Color4 target, Color4 fill, Color4 fillBack, Color4 line, Color4 lineBack) {
        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }

        // When only whitespace remains, the method returns and leaves `target` unchanged.
        if (pos >= end) {
            return;
        }

        // A hex color returns early and skips `parseModifier`, so a modifier written after a hex
        // value is never applied.
        if (text.charAt(pos) == '#') {
            target.setColorType(0);
            pos++;
            int begin = pos;
            while (pos < end && ((text.charAt(pos) >= '0' && text.charAt(pos) <= '9') || (text.charAt(pos) >= 'a' && text.charAt(pos) <= 'f') || (text.charAt(pos) >= 'A' && text.charAt(pos) <= 'F'))) {
                pos++;
            }

            // Short form: each hex digit is doubled into a full byte. For example `#f80` gives
            // 0xF80, so red is 15*16+15 = 255, green is 8*16+8 = 136 and blue is 0.
            if (pos - begin <= 3) {
                int hex = ObjectConverter.parseInt32WithBase(StringUtil.substring(text, begin, pos - begin), 16);
                int v = (hex & 0xF00) >> 8;
                target.setRed((byte) (v * 16 + v));
                v = (hex & 0xF0) >> 4;
                target.setGreen((byte) (v * 16 + v));
                v = hex & 0xF;
                target.setBlue((byte) (v * 16 + v));
            } else if (pos - begin <= 6) {
                // With 4 to 6 digits the value is read as a plain number with an opaque alpha byte
                // ORed in. `#ff8000` becomes 0xFFFF8000, and `#1234` becomes 0xFF001234 because no
                // digits are doubled.
                target.setColor(ArgbColor.toColor(
                        ArgbColor.fromInt((int) (0xFF000000L | ObjectConverter.parseUInt32WithBase(StringUtil.substring(text, begin, pos - begin), 16)))));
            } else {
                target.setRed((byte) 0);
                target.setGreen((byte) 0);
                target.setBlue((byte) 0);
            }

            return;
        }

        // The keyword and its optional parenthesized argument list are both read before the
        // switch, so the cursor sits after them whatever the keyword turns out to be.
        String name = StringUtil.normalizePath(readIdentifier());
        String[] args = readArguments();

        switch (KEYWORDS.indexOf(name)) {
            case 0: {
                target.setColorType(0);
                // `rgb` arguments are optional one at a time: `rgb(10)` sets red from "10" and
                // zeroes green and blue.
                target.setRed((byte) ((args != null && args.length >= 1) ? ValueConverter.parseColorByte(args[0]) : 0));
                target.setGreen((byte) ((args != null && args.length >= 2) ? ValueConverter.parseColorByte(args[1]) : 0));
                target.setBlue((byte) ((args != null && args.length >= 3) ? ValueConverter.parseColorByte(args[2]) : 0));
                break;
            }
            case 1: {
                // A context color is used only when it exists and its color type is not -1;
                // otherwise the keyword resolves to system color 7.
                if (fill != null && fill.getColorType() != -1) {
                    target.setFrom(fill);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            case 2: {
                if (fillBack != null && fillBack.getColorType() != -1) {
                    target.setFrom(fillBack);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            case 3: {
                if (line != null && line.getColorType() != -1) {
                    target.setFrom(line);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            case 4: {
                if (lineBack != null && lineBack.getColorType() != -1) {
                    target.setFrom(lineBack);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            case 5: {
                // `lineorfill` prefers the line color and tries fill second, while `fillthenline`
                // at case 6 uses the opposite order.
                if (line != null && line.getColorType() != -1) {
                    target.setFrom(line);
                } else if (fill != null && fill.getColorType() != -1) {
                    target.setFrom(fill);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            case 6: {
                if (fill != null && fill.getColorType() != -1) {
                    target.setFrom(fill);
                } else if (line != null && line.getColorType() != -1) {
                    target.setFrom(line);
                } else {
                    target.setSystemColor(7);
                }

                break;
            }
            // Position 7, "black", has no case of its own and reaches the default branch, just
            // like an unknown name.
            case 8: {
                target.setSystemColor(122);
                break;
            }
            case 9: {
                target.setSystemColor(50);
                break;
            }
            case 10: {
                target.setSystemColor(136);
                break;
            }
            case 11: {
                target.setSystemColor(80);
                break;
            }
            case 12: {
                target.setSystemColor(113);
                break;
            }
            case 13: {
                target.setSystemColor(112);
                break;
            }
            case 14: {
                target.setSystemColor(45);
                break;
            }
            case 15: {
                target.setSystemColor(51);
                break;
            }
            case 16: {
                target.setSystemColor(76);
                break;
            }
            case 17: {
                target.setSystemColor(97);
                break;
            }
            case 18: {
                target.setSystemColor(138);
                break;
            }
            case 19: {
                target.setSystemColor(95);
                break;
            }
            case 20: {
                target.setSystemColor(9);
                break;
            }
            case 21: {
                target.setSystemColor(130);
                break;
            }
            case 22: {
                target.setSystemColor(2);
                break;
            }
            // Unknown names and an empty identifier also end up as system color 7, so `target` is
            // always assigned on this path.
            default: {
                target.setSystemColor(7);
                break;
            }
        }

        // The modifier is read after the base color is set, because the channel modifiers start
        // from the color now stored in `target`.
        parseModifier(target);
    }

    /**
     * Reads a run of ASCII letters, digits and underscores. It returns an empty string when none
     * are present and leaves the cursor on the first other character.
     */
    public final String readIdentifier() {
        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }

        int begin = pos;
        while (pos < end && ((text.charAt(pos) >= 'A' && text.charAt(pos) <= 'Z') || (text.charAt(pos) >= 'a' && text.charAt(pos) <= 'z') || (text.charAt(pos) >= '0' && text.charAt(pos) <= '9') || text.charAt(pos) == '_')) {
            pos++;
        }

        return StringUtil.substring(text, begin, pos - begin);
    }

    /**
     * Returns NaN when no digit, dot or suffix was consumed; it never reads a sign.
     */
    public final float readNumber() {
        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }

        int begin = pos;
        int a = 0;
        double b = 0;

        while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            a = (a * 10) + text.charAt(pos++) - '0';
        }

        if (pos < end) {
            // A digit run followed by `f` is a 16.16 fixed-point value, so `65536f` returns 1.0
            // and `32768f` returns 0.5; no fraction is read in this form.
            if (begin < pos && (text.charAt(pos) == 'f' || text.charAt(pos) == 'F')) {
                // fixed-point value in 1/65536 units
                pos++;
                return a / 65536.0f;
            } else if (text.charAt(pos) == '.') {
                pos++;
                // The fraction weights start at the float value of 0.1 held as a double and shrink
                // tenfold per digit, so `.25` gives about 0.25.
                double step = 0.10000000149011612; // Float type
                while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                    b += (text.charAt(pos++) - '0') * step;
                    step /= 10;
                }
            }
        }

        // A percent sign divides by 100, so `50%` gives 0.5 and `12.5%` gives about 0.125.
        if (begin < pos && pos < end && text.charAt(pos) == '%') {
            pos++;
            return (float) ((a + b) / 100);
        }

        if (pos == begin) {
            return Float.NaN;
        }

        return (float) (a + b);
    }

    /**
     * The bracketed list is parsed only to move the cursor past it. Then a single identifier with
     * optional arguments is applied, and only the first argument is passed on.
     */
    private void parseModifier(Color4 target) {
        // skip an optional bracketed index list
        readIntList();

        if (pos < end) {
            String name = StringUtil.normalizePath(readIdentifier());
            String[] args = readArguments();

            if (name.length() > 0) {
                applyFunction(target, name, (args != null && args.length > 0) ? args[0] : null);
            }
        }
    }

    /**
     * Returns null when the next non-space character is not `(`; otherwise it returns one string
     * per comma-separated argument and consumes the closing `)` if present.
     */
    private String[] readArguments() {
        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }

        if (pos < end && text.charAt(pos) == '(') {
            ItemList args = new ItemList();
            while (pos < end && text.charAt(pos) != ')') {
                // Steps over the `(` on the first pass and over the separating `,` on later
                // passes.
                pos++;

                while (pos < end && text.charAt(pos) <= ' ') {
                    pos++;
                }

                int begin = pos;
                while (pos < end && text.charAt(pos) != ',' && text.charAt(pos) != ')') {
                    pos++;
                }

                int stop = (pos < end) ? pos : pos - 1;
                // Trims back from the delimiter so it is not part of the argument. For `rgb(10,
                // 20)` the first pass finds `,` after "10", steps back once and yields "10"; the
                // second pass yields "20".
                while (begin < stop && (text.charAt(stop - 1) < '0' || text.charAt(stop) == ',' || text.charAt(stop) == ')')) {
                    stop--;
                }

                args.addItem(StringUtil.substring(text, begin, stop - begin + 1));
            }

            if (pos < end && text.charAt(pos) == ')') {
                pos++;
            }

            return (String[]) args.toArray(new String[0]);
        }

        return null;
    }

    /**
     * Accepts lists such as `[1,2]`. Each pass steps over one character, so any non-digit inside
     * the brackets is skipped on the next pass.
     */
    private int[] readIntList() {
        while (pos < end && text.charAt(pos) <= 32) {
            pos++;
        }

        if (pos < end && text.charAt(pos) == '[') {
            ItemList items = new ItemList();

            while (pos < end && text.charAt(pos) != ']') {
                pos++;

                while (pos < end && text.charAt(pos) <= 32) {
                    pos++;
                }

                int start = pos;
                while (pos < end && text.charAt(pos) != ',' && text.charAt(pos) >= '0' && text.charAt(pos) <= '9' && text.charAt(pos) != ']') {
                    pos++;
                }

                int stop = pos;
                items.addItem(IntUtils.parseDefault(StringUtil.substring(text, start, stop - start)));
            }

            if (pos < end && text.charAt(pos) == ']') {
                pos++;
            }

            return CommonUtil.integerListToArray(items);
        }

        return null;
    }

    /**
     * `color` is scratch space holding a copy of the target's current channels for the
     * channel-rewriting cases.
     */
    private void applyFunction(Color4 target, String name, String arg) {
        ArgbColor color = new ArgbColor();
        switch (KEYWORDS.indexOf(name)) {
            case 9: {
                target.getTextFormat().setEffect(4);
                break;
            }
            case 23: {
                // The default amount is 0.6; an argument is read as a 0–255 component and scaled,
                // so "128" gives 128/255, about 0.502, clamped to [0, 1].
                float value = 0.6f;
                if (arg != null) {
                    value = CommonUtil.clampFloat(ValueConverter.parseColorComponent(arg) / 255.0f, 0.0f, 1.0f);
                }
                target.getTextFormat().setEffectAmount(1, value);
                break;
            }
            case 24: {
                float value = 0.6f;
                if (arg != null) {
                    value = CommonUtil.clampFloat(ValueConverter.parseColorComponent(arg) / 255.0f, 0.0f, 1.0f);
                }
                target.getTextFormat().setEffectAmount(1, value);
                break;
            }
            case 25: {
                float value = 0.6f;
                if (arg != null) {
                    value = CommonUtil.clampFloat(ValueConverter.parseColorComponent(arg) / 255.0f, 0.0f, 1.0f);
                }
                target.getTextFormat().setEffectAmount(18, value);
                target.getTextFormat().setEffectAmount(21, value);
                target.getTextFormat().setEffectAmount(24, value);
                break;
            }
            case 26: {
                float value = 0.6f;
                if (arg != null) {
                    value = CommonUtil.clampFloat(ValueConverter.parseColorComponent(arg) / 255.0f, 0.0f, 1.0f);
                }
                target.getTextFormat().setEffectAmount(18, value);
                target.getTextFormat().setEffectAmount(21, value);
                target.getTextFormat().setEffectAmount(24, value);
                break;
            }
            case 27: {
                // Each channel becomes the amount minus the channel, with an amount of 255 when no
                // argument is given; for example, red 55 becomes 200.
                int value = 255;
                if (arg != null) {
                    value = CommonUtil.clampInt(ValueConverter.parseColorComponent(arg), 0, 255);
                }
                ArgbColor.fromColor(target.getColor()).copyTo(color);
                target.setColor(
                        ArgbColor.toColor(ArgbColor.fromRgb((value - (color.getRed() & 0xFF)), (value - (color.getGreen() & 0xFF)), (value - (color.getBlue() & 0xFF))).duplicate()));
                break;
            }
            case 28: {
                // Threshold: each channel below the limit (128 by default) becomes 0, and any
                // other becomes 255; for example, red 100 gives 0 and green 200 gives 255.
                int value = 128;
                if (arg != null) {
                    value = CommonUtil.clampInt(ValueConverter.parseColorComponent(arg), 0, 255);
                }
                ArgbColor.fromColor(target.getColor()).copyTo(color);
                target.setColor(
                        ArgbColor.toColor(ArgbColor.fromRgb(((color.getRed() & 0xFF) < value) ? 0 : 255, ((color.getGreen() & 0xFF) < value) ? 0 : 255,
                                ((color.getBlue() & 0xFF) < value) ? 0 : 255).duplicate()));
                break;
            }
            case 29: {
                target.getTextFormat().setEffect(3);
                break;
            }
            case 30: {
                // Shifts each channel by 128 within 0–255: 100 becomes 228, and 200 becomes 72.
                ArgbColor.fromColor(target.getColor()).copyTo(color);
                target.setColor(
                        ArgbColor.toColor(ArgbColor.fromRgb(((color.getRed() & 0xFF) < 128) ? ((color.getRed() & 0xFF) + 128) : ((color.getRed() & 0xFF) - 128),
                                ((color.getGreen() & 0xFF) < 128) ? ((color.getGreen() & 0xFF) + 128) : ((color.getGreen() & 0xFF) - 128),
                                ((color.getBlue() & 0xFF) < 128) ? ((color.getBlue() & 0xFF) + 128) : ((color.getBlue() & 0xFF) - 128)).duplicate()));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns 0xFFFF as an end-of-input marker without moving the cursor.
     */
    public final char peekChar() {
        if (pos < end) {
            return text.charAt(pos);
        }

        return (char) 0xFFFF;
    }

    /**
     * Number of unread characters left in the range; 0 once the cursor reaches `end`.
     */
    public final int remaining() {
        return end - pos;
    }

    public final char nextChar() {
        if (pos < end) {
            return text.charAt(pos++);
        }

        return (char) 0xFFFF;
    }

    public final void skipWhitespace() {
        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }
    }

    /**
     * Throws `ImageFormatException` when no number is found at the cursor, because the NaN from
     * `readAbsoluteLength` reaches the check.
     */
    public final float readCoordinate() {
        float value = readAbsoluteLength(Float.NaN);

        if (FloatUtil.isNaN(value)) {
            throw new ImageFormatException("Can't parse coordinate.");
        }

        return value;
    }

    /**
     * Returns NaN, not `fallback`, when only whitespace remains; `fallback` is returned when a
     * sign is not followed by a digit or dot.
     */
    public final float readSignedNumber(float fallback) {
        float a = 0;
        int sign = 1;

        while (pos < end && text.charAt(pos) <= ' ') {
            pos++;
        }

        if (pos >= end) {
            return Float.NaN;
        }

        // Whitespace is allowed between the sign and the digits, so `- 3` reads as -3.
        if (text.charAt(pos) == '-') {
            pos++;
            sign = -1;

            while (pos < end && text.charAt(pos) <= ' ') {
                pos++;
            }
        } else if (text.charAt(pos) == '+') {
            pos++;

            while (pos < end && text.charAt(pos) <= ' ') {
                pos++;
            }
        }

        if (pos >= end) {
            return fallback;
        }

        // A lone `.` is accepted and yields 0 times the sign; the fraction accumulates in float,
        // so `-3.5` gives -3.5.
        if ((text.charAt(pos) >= '0' && text.charAt(pos) <= '9') || text.charAt(pos) == '.') {
            while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                a = a * 10 + text.charAt(pos++) - 48.0f;
            }

            if (pos < end && text.charAt(pos) == '.') {
                pos++;

                float mult = 0.1f;
                while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                    a += mult * (text.charAt(pos++) - '0');
                    mult /= 10;
                }
            }

            return a * sign;
        }

        return fallback;
    }

    /**
     * Converts to points at 72 per inch. A missing number stays NaN; the `pt` unit, no unit and
     * unknown units return the number unchanged.
     */
    public final float readAbsoluteLength(float fallback) {
        float value = readSignedNumber(Float.NaN);

        if (FloatUtil.isNaN(value)) {
            return value;
        }

        String units = readIdentifier();

        switch (KEYWORDS.indexOf(units)) {
            case 33: {
                // 96 pixels per inch: `96px` gives 72.
                return (value * 72) / 96;
            }
            case 34: {
                return value * 72;
            }
            case 35: {
                return (value * 72) / 2.54f;
            }
            case 36: {
                return (value * 72) / 25.4f;
            }
            case 37: {
                return (value * 72) / 90;
            }
            case 38: {
                return value * 12;
            }
            // 12700 units per point: `12700emu` gives 1.
            case 39: {
                return value / 12700.0f;
            }
            default: {
                return value;
            }
        }
    }

    /**
     * Unlike `readAbsoluteLength`, every listed unit here negates the result, `%` divides by 100
     * without negating, and no unit or an unknown unit returns the number as read.
     */
    public final float readSignedLength(float fallback) {
        float value = readSignedNumber(Float.NaN);

        if (FloatUtil.isNaN(value)) {
            return value;
        }

        String units = readIdentifier();

        switch (KEYWORDS.indexOf(units)) {
            case 31: {
                // For example, `5pt` gives -5 and `2in` gives -144.
                return -value;
            }
            case 33: {
                return (-value * 72) / 96;
            }
            case 34: {
                return -value * 72;
            }
            case 35: {
                return (-value * 72) / 2.54f;
            }
            case 36: {
                return (-value * 72) / 25.4f;
            }
            case 37: {
                return (-value * 72) / 90;
            }
            case 38: {
                return -value * 12;
            }
            case 39: {
                return -value / 12700.0f;
            }
            case 40: {
                // `50%` gives 0.5 with its sign kept.
                return value / 100;
            }
            default: {
                return value;
            }
        }
    }
}
