/*
 * Converts between color text and StyleValue objects. parseColor matches the whole input against
 * one alternation pattern and checks its capture groups in a fixed order: two-word modifier form,
 * named color, bare six-digit hex, '#' with six, three or one digit. If none of these groups has
 * text it throws IllegalStateException. format goes the other way: empty values become "this",
 * alpha 239 values become text built from their components, known colors become their name, and
 * the rest become '#' hex. parseRgb and parseLuminanceOffset are separate helpers for "rgb(" lists
 * and "lighten(n)"/"darken(n)" offsets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.MatchCollection;
import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.layout7.internal.NumberParser2;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.StringComparison;
import com.belvovio.viewer.internal.layout7.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.StyleValue;

final class ColorConverter2 {

    /**
     * parseColor reads these group numbers: 2 is the whole modifier form, 3 its first word, 4 its
     * second word and 5 the number in parentheses; 6 is bare six-digit hex; 8 the leading letters
     * of a named color; 10 and 12 the digits after '#'; 13 a '#' with one digit, the '#' included.
     */
    private static Regex2 COLOR_PATTERN = new Regex2("^((([a-z]+) ([a-z]+)\\((\\d+)\\))|([0-9a-f]{6})|(([a-z]+).*)|(#([0-9a-f]{6}).*)|(#([0-9a-f]{3}).*)|(#[0-9a-f]))$", 66);
    private static Regex2 RGB_PATTERN = new Regex2("(rgb\\(|,)(\\b[\\d]+)", 66);
    private static Regex2 ADJUSTMENT_PATTERN = new Regex2("(darken\\(|lighten\\()(\\b[\\d]+)", 66);
    /**
     * Positions matter: parseColor maps indices 0 to 3 to modes 240 to 243 for the first word and
     * indices 4 to 6 to adjustments 1 to 3 for the second word, so reordering these names changes
     * parsed values.
     */
    private static final NameSet COLOR_MODIFIERS = new NameSet("fill", "lineOrFill", "line", "shadow", "darken", "lighten", "add");


    static StyleValue parseColor(String str) {
        RegexMatch m = COLOR_PATTERN.match(str);
        String parametric = m.getGroups().get(2).getValue();
        String namedColor = m.getGroups().get(8).getValue();
        String hexLong = m.getGroups().get(6).getValue();
        String hex6 = m.getGroups().get(10).getValue();
        String hex3 = m.getGroups().get(12).getValue();
        String hex1 = m.getGroups().get(13).getValue();

        if (StringUtils.hasText(parametric)) {
            int colorMode;
            // The first word must be one of the first four names. For example "line darken(30)"
            // gives index 2 and mode 242, while a first word such as "darken" reaches the default
            // and throws.
            switch (COLOR_MODIFIERS.indexOf(m.getGroups().get(3).getValue())) {
                case 0:
                    colorMode = 240;
                    break;
                case 1:
                    colorMode = 241;
                    break;
                case 2:
                    colorMode = 242;
                    break;
                case 3:
                    colorMode = 243;
                    break;
                default:
                    throw new IllegalStateException(unknownColorMessage(str));
            }

            int colorAdjust;
            // Only the last three names are accepted as the second word, so "fill fill(5)" throws
            // here even though its first word is valid.
            switch (COLOR_MODIFIERS.indexOf(m.getGroups().get(4).getValue())) {
                case 4:
                    colorAdjust = 1;
                    break;
                case 5:
                    colorAdjust = 2;
                    break;
                case 6:
                    colorAdjust = 3;
                    break;
                default:
                    throw new IllegalStateException(unknownColorMessage(str));
            }

            int delta = NumberParser2.parseInt(m.getGroups().get(5).getValue());
            // For "line darken(30)" this builds StyleValue(239, 242, 1, 30).
            return new StyleValue(239,
                    colorMode,
                    colorAdjust,
                    delta);
        }

        // Three keywords are handled before the ColorNames table: "window" and "windowText" map to
        // fixed StyleValue constants, and "this" maps to StyleValue.EMPTY, which format writes
        // back as "this".
        if (StringUtils.hasText(namedColor)) {
            if ("window".equals(namedColor)) {
                return StyleValue.WINDOW;
            } else if ("windowText".equals(namedColor)) {
                return StyleValue.BLACK;
            } else if ("this".equals(namedColor)) {
                return StyleValue.EMPTY;
            }
            return ColorNames.lookup(namedColor);
        }

        // Bare six-digit hex and the '#' six-digit form both go to the same parser, which receives
        // the digits without '#'.
        if (StringUtils.hasText(hexLong)) {
            return RtfValueFormatter.parseColor(hexLong);
        }

        if (StringUtils.hasText(hex6)) {
            return RtfValueFormatter.parseColor(hex6);
        }

        // Each of the three digits is written twice, so "#1a3" becomes "11aa33" before parsing.
        if (StringUtils.hasText(hex3)) {
            StringBuilder buffer = new StringBuilder(6);
            for (int i = 0; i < hex3.length(); i++) {
                char ch = hex3.charAt(i);
                buffer.append(ch);
                buffer.append(ch);
            }
            return RtfValueFormatter.parseColor(buffer.toString());
        }

        // Group 13 keeps the '#', so charAt(1) is the digit; "0000" is followed by that digit
        // twice, and "#7" becomes "000077".
        if (StringUtils.hasText(hex1)) {
            StringBuilder buffer = new StringBuilder(6);
            ObjectUtil.append(buffer, "0000");
            hex1.length();
            buffer.append(hex1.charAt(1));
            buffer.append(hex1.charAt(1));
            return RtfValueFormatter.parseColor(buffer.toString());
        }
        // Reached when the pattern gave no text in any of the groups checked above.
        throw new IllegalStateException(unknownColorMessage(str));
    }

    /**
     * Shorthand allowed and no uppercasing, so the long hex form keeps whatever case
     * NumberParser2.toHex produces.
     */
    static String toColorString(StyleValue value) {
        return format(value, true, false);
    }

    static String format(StyleValue color, boolean allowShorthand, boolean uppercaseHex) {
        if (color.isEmpty()) {
            return "this";
        }

        // Alpha 239 values are written as text built from their components; an unrecognised red or
        // green value returns null instead of throwing.
        if (color.getAlpha() == 239) {
            StringBuilder buffer = new StringBuilder();

            // Red 240 to 243 gives "fill", "lineOrFill", "line" or "shadow", green 1 to 3 gives
            // "darken", "lighten" or "add", and blue goes in the parentheses, so red 242, green 1,
            // blue 30 gives "line darken(30)".
            if (color.getRed() >= 240) {
                switch (color.getRed()) {
                    case 240:
                        ObjectUtil.append(buffer, "fill ");
                        break;
                    case 241:
                        ObjectUtil.append(buffer, "lineOrFill ");
                        break;
                    case 242:
                        ObjectUtil.append(buffer, "line ");
                        break;
                    case 243:
                        ObjectUtil.append(buffer, "shadow ");
                        break;
                    default:
                        return null;
                }

                switch (color.getGreen()) {
                    case 1:
                        ObjectUtil.append(buffer, "darken");
                        break;
                    case 2:
                        ObjectUtil.append(buffer, "lighten");
                        break;
                    case 3:
                        ObjectUtil.append(buffer, "add");
                        break;
                    default:
                        return null;
                }
                ObjectUtil.appendFormat(buffer, "({0})", color.getBlue());
            } else {
                // Below 240, red 17 is the only value handled and produces "window"; every other
                // red value returns null.
                switch (color.getRed()) {
                    case 17:
                        ObjectUtil.append(buffer, "window");
                        break;
                    default:
                        return null;
                }
            }
            return buffer.toString();
        }

        // A non-empty name from ColorNames takes precedence over any hex output; an empty string
        // means no name is known.
        String knownName = ColorNames.nameOf(color);
        if (!"".equals(knownName)) {
            return knownName;
        } else {
            // The three-digit form needs shorthand allowed, alpha 255 and each component to have
            // equal hex digits. For example red 170, green 0, blue 255 pass, because 170/16 =
            // 170%16 = 10, and they are written as one digit each.
            if (allowShorthand
                    && color.getAlpha() == 255
                    && isDoubledHex(color.getRed())
                    && isDoubledHex(color.getGreen())
                    && isDoubledHex(color.getBlue())) {
                return StringUtil2.format("#{0}{1}{2}",
                        NumberParser2.toHexChar(color.getRed() % 16),
                        NumberParser2.toHexChar(color.getGreen() % 16),
                        NumberParser2.toHexChar(color.getBlue() % 16));
            } else {
                // uppercaseHex affects only this long form; the named and three-digit outputs are
                // returned before it is checked.
                String hexValue = StringUtil2.format("#{0}{1}{2}",
                        NumberParser2.toHex(color.getRed()),
                        NumberParser2.toHex(color.getGreen()),
                        NumberParser2.toHex(color.getBlue()));
                if (uppercaseHex) {
                    hexValue = hexValue.toUpperCase();
                }
                return hexValue;
            }
        }
    }

    /**
     * Returns null unless the pattern yields exactly three matches and match 0 came from "rgb(";
     * red, green and blue are then read from matches 0, 1 and 2 in collection order. A digit run
     * too large for an int makes Integer.parseInt throw NumberFormatException.
     */
    static StyleValue parseRgb(String rgb) {
        MatchCollection rgbMatches = RGB_PATTERN.matches(rgb);
        if (rgbMatches.getCount() == 3 && rgbMatches.get(0).getGroups().get(1).getValue().contains("rgb")) {
            int red = Integer.parseInt(rgbMatches.get(0).getGroups().get(2).getValue());
            int green = Integer.parseInt(rgbMatches.get(1).getGroups().get(2).getValue());
            int blue = Integer.parseInt(rgbMatches.get(2).getGroups().get(2).getValue());
            return StyleValue.fromRgb(red, green, blue);
        }
        return null;
    }

    /**
     * Returns +n for lighten and -n for darken, so "darken(40)" yields -40; any other first group,
     * including an empty one, yields 0.
     */
    static int parseLuminanceOffset(String color) {
        RegexMatch m = ADJUSTMENT_PATTERN.match(color);

        if (StringUtil2.equalsIgnoreCase(m.getGroups().get(1).getValue(), "lighten", StringComparison.INVARIANT_CULTURE))
            return Integer.parseInt(m.getGroups().get(2).getValue());
        else if (StringUtil2.equalsIgnoreCase(m.getGroups().get(1).getValue(), "darken", StringComparison.INVARIANT_CULTURE))
            return -Integer.parseInt(m.getGroups().get(2).getValue());
        else
            return 0;
    }

    /**
     * Shared by every failure path in parseColor, so each error message repeats the input text.
     */
    private static String unknownColorMessage(String color) {
        return StringUtil2.format("Unknown color type encountered during WordML import - {0}.", color);
    }

    /**
     * True when both hex digits of the value are equal, e.g. 51 = 3*16 + 3.
     */
    private static boolean isDoubledHex(int i) {
        return (i / 16) == (i % 16);
    }
}
