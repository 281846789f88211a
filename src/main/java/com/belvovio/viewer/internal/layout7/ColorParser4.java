/*
 * Turns color text and token streams into ColorValue objects, returning null whenever the input
 * cannot be read. parseColor resolves keywords, first against the named-color table and then
 * against a fixed list of system color names mapped to AWT SystemColor values. parseHexColor reads
 * three or six hex digits. parseRgb and parseHsl pull three components from a ChainCursor, each
 * after the first preceded by a type 17 token, and require a type 19 token at the end. Hex and rgb
 * results pack the channels below a top byte of 0xFF, while hsl goes through a piecewise-linear
 * hue ramp.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ColorDefaults;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.NamedColors;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.awt.Color;
import java.awt.SystemColor;

final class ColorParser4 {
    /**
     * Order matters: parseSystemColor's switch maps by position in this list, so inserting or
     * reordering a name shifts every later mapping.
     */
    private static final NameIndex systemColorNames = new NameIndex(
            "activeborder",
            "activecaption",
            "captiontext",
            "appworkspace",
            "background",
            "buttonface",
            "threedface",
            "buttonhighlight",
            "buttonshadow",
            "threeddarkshadow",
            "threedhighlight",
            "threedlightshadow",
            "threedshadow",
            "buttontext",
            "graytext",
            "highlight",
            "highlighttext",
            "inactiveborder",
            "inactivecaption",
            "inactivecaptiontext",
            "infobackground",
            "infotext",
            "menu",
            "menutext",
            "scrollbar",
            "window",
            "windowframe",
            "windowtext"
    );

    static ColorValue parseColor(String text) {
        String v;
        // Named colors are tried first, so a name found in both tables resolves to the named
        // color; the normalized text is reused for the system lookup.
        DrColor2 color = NamedColors.lookupNamedColor(v = StringUtils.normalize(text));
        if (color.isEmpty()) {
            color = parseSystemColor(v);
        }
        // Text matching neither table yields null rather than an empty ColorValue.
        if (!color.isEmpty()) {
            return new ColorValue(color);
        }
        return null;
    }

    static ColorValue parseHexColor(String text) {
        // Any length other than three or six returns null.
        if (text.length() != 3 && text.length() != 6) {
            return null;
        }
        int bits = 4;
        int mult = 1;
        // short form: each digit is doubled and takes a whole byte
        if (text.length() == 3) {
            bits = 8;
            mult = 17;
        }
        int value = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            int digit;
            // Digits map by ASCII offset ('0' is 48, 'A' 65, 'a' 97); any other character,
            // including a leading '#', aborts with null.
            if (c >= '0' && c <= '9') {
                digit = c - 48;
            } else if (c >= 'A' && c <= 'F') {
                digit = c - 65 + 10;
            } else {
                if (c < 'a' || c > 'f') {
                    return null;
                }
                digit = c - 97 + 10;
            }
            // Example: "f80" gives 15*17=255, 8*17=136 and 0, packing to 0xFF8800; "ff8800" builds
            // the same value four bits at a time.
            value = (value << bits) | digit * mult;
        }
        // value stays below 2^24, so adding -16777216 (0xFF000000) just sets the top byte to 0xFF
        // above the three channel bytes.
        return new ColorValue(new DrColor2(value + ((int) -16777216)));
    }

    static ColorValue parseRgb(ChainCursor iterator) {
        int value = 0;
        Token type = null;
        // Every component must share the type of the first one, so a type 9 value cannot be mixed
        // with type 10 values.
        for (int i = 0; i < 3; ++i) {
            if (i > 0) {
                Token tmpType;
                if ((tmpType = iterator.next()).getType() != 17) {
                    return null;
                }
            }
            Token token;
            if ((token = iterator.next()).getType() != 9
                && token.getType() != 10
                    || type != null && token.getType() != type.getType()
            ) {
                return null;
            }
            if (type == null) {
                type = token;
            }
            // Type 10 values are scaled by 2.55 so that 100 becomes 255; results are clamped to
            // 0–255 before rounding, so 300 and -5 become 255 and 0.
            double n = ((ScaledSettings) token).getScale();
            if (token.getType() == 10) {
                n = n * 2.55;
            }
            int number = DoubleComparer.roundToInt(DoubleComparer.clamp(n, 0.0, 255.0));
            // The first component lands in the highest byte: 255, 0, 128 packs to 0xFF0080.
            value = (value << 8) | number;
        }
        Token t;
        if ((t = iterator.next()).getType() != 19) {
            return null;
        }
        return new ColorValue(new DrColor2(value + ((int) -16777216)));
    }

    static ColorValue parseHsl(ChainCursor parser) {
        double h;
        // Any component that DoubleComparer.isInvalid flags stops the parse with null; this method
        // does not rewind tokens already taken from the cursor.
        if (DoubleComparer.isInvalid(h = readComponent(parser, true))) {
            return null;
        }
        double s;
        if (DoubleComparer.isInvalid(s = readComponent(parser, false))) {
            return null;
        }
        double l;
        if (DoubleComparer.isInvalid(l = readComponent(parser, false))) {
            return null;
        }
        Token t;
        if ((t = parser.next()).getType() != 19) {
            return null;
        }
        return new ColorValue(hslToColor(h, s, l));
    }

    // returns -Double.MAX_VALUE when the component is missing or of the wrong kind
    private static double readComponent(ChainCursor parser, boolean first) {
        Token t;
        // The first component consumes no token before its value; later ones consume one token
        // that must be type 17, and on a mismatch that token stays consumed.
        if (first || (t = parser.next()).getType() == 17) {
            // The hue must be a type 9 token, saturation and lightness type 10 tokens.
            int intType = !first ? 10 : 9;
            if ((t = parser.next()).getType() != intType) {
                return -Double.MAX_VALUE;
            }
            return ((ScaledSettings) t).getScale();
        } else {
            return -Double.MAX_VALUE;
        }
    }

    private static DrColor2 hslToColor(double h, double s, double l) {
        // The hue from normalizeHue is divided by 60 into sextant units; saturation and lightness
        // are clamped to 0–100 and scaled to 0–1.
        h = DoubleComparer.normalizeHue(h) / 60.0;
        s = DoubleComparer.clamp(s, 0.0, 100.0) / 100.0;
        l = DoubleComparer.clamp(l, 0.0, 100.0) / 100.0;
        // m2 and m1 are the upper and lower ends of the channel ramp; h=0, s=100, l=50 gives m2=1
        // and m1=0.
        double m2 = l > 0.5 ? l + s - l * s : l * (1.0 + s);
        double m1 = l * 2.0 - m2;
        // Red and blue sit two sextants ahead of and behind green; in the example red at 2 gives
        // m2 (255), green at 0 gives m1 (0), and blue at -2 wraps to 4 and gives m1 (0).
        int r = channelFromHue(m1, m2, h + 2.0);
        int g = channelFromHue(m1, m2, h);
        int b = channelFromHue(m1, m2, h - 2.0);
        return new DrColor2(r, g, b);
    }

    private static int channelFromHue(double m1, double m2, double h) {
        double v = hueToComponent(m1, m2, h) * 255.0;
        // The channel is clamped to 0–255 and then rounded half up by Math.round.
        return (int) Math.round(DoubleComparer.clamp(v, 0.0, 255.0));
    }

    private static double hueToComponent(double m1, double m2, double h) {
        // h is wrapped by one turn of 6 at most; the ramp then rises over 0–1, holds m2 over 1–3,
        // falls over 3–4 and holds m1 from 4 to 6.
        if (h < 0.0) {
            h += 6.0;
        }
        if (h > 6.0) {
            h -= 6.0;
        }
        if (h < 1.0) {
            return m1 + (m2 - m1) * h;
        }
        if (h < 3.0) {
            return m2;
        }
        if (h < 4.0) {
            return m1 + (m2 - m1) * (4.0 - h);
        }
        return m1;
    }

    private static DrColor2 parseSystemColor(String text) {
        Color fallback = ColorDefaults.FALLBACK_COLOR;
        SystemColor color;
        // Several names share one SystemColor, for example indexes 8 to 12 all use controlShadow.
        switch (systemColorNames.indexOf(StringUtils.normalize(text))) {
            case 0:
                color = SystemColor.activeCaptionBorder;
                break;
            case 1:
            case 2:
                color = SystemColor.activeCaption;
                break;
            case 3:
                color = SystemColor.window;
                break;
            case 4:
                color = SystemColor.control;
                break;
            case 5:
            case 6:
                color = SystemColor.control;
                break;
            case 7:
                color = SystemColor.controlLtHighlight;
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                color = SystemColor.controlShadow;
                break;
            case 13:
                color = SystemColor.controlText;
                break;
            case 14:
                color = SystemColor.textInactiveText;
                break;
            case 15:
                color = SystemColor.textHighlight;
                break;
            case 16:
                color = SystemColor.textHighlightText;
                break;
            case 17:
                color = SystemColor.inactiveCaptionBorder;
                break;
            case 18:
                color = SystemColor.inactiveCaption;
                break;
            case 19:
                color = SystemColor.inactiveCaptionText;
                break;
            case 20:
                color = SystemColor.controlHighlight;
                break;
            case 21:
                color = SystemColor.textText;
                break;
            case 22:
                color = SystemColor.menu;
                break;
            case 23:
                color = SystemColor.menuText;
                break;
            case 24:
                color = SystemColor.scrollbar;
                break;
            case 25:
                color = SystemColor.window;
                break;
            case 26:
                color = SystemColor.windowBorder;
                break;
            case 27:
                color = SystemColor.windowText;
                break;
            default:
                // Unknown names return DrColor2.EMPTY, which leads parseColor to return null.
                return DrColor2.EMPTY;
        }
        return DrColor2.fromAwtColor(color);
    }
}
