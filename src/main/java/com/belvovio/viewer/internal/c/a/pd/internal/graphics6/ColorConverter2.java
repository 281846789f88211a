/*
 * Converts between color text and Color2 values in both directions. parse trims the input and
 * picks one of three routes: empty text gives an empty color, a leading letter is looked up as a
 * KnownColor name, and anything else is read as hex (after '#' or "0x") or as separator-delimited
 * decimal components. Results not written with '#' are swapped for a known color of equal value
 * when one exists. convertTo goes the other way, giving a color's name when it is known or named
 * and a component list otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Comparator;

public class ColorConverter2 {
    /**
     * True only when the given type is the String type.
     */
    public boolean canConvertFromString(RuntimeType destinationType) {
        return destinationType.isSameType(TypeHelper.typeOf(String.class));
    }

    
    /**
     * True only when the given type is Color2.
     */
    public boolean canConvertFromColor(RuntimeType destinationType) {
    	return destinationType.isSameType(TypeHelper.typeOf(Color2.class));
    }   

    /*internal*/static Color2 parse(String str, CultureInfo2 culture) {
        // A null culture falls back to the current one, whose list separator later splits
        // component text.
        if (culture == null) {
            culture = CultureInfo2.getCurrent();
        }

        String text = StringHelper.trim(str);

        if (text.length() == 0) {
            return Color2.EMPTY.copy();
        }
        else if (Character.isLetter(text.charAt(0))) {
            // named knownColor or systemColor.
           int knownColor;
            try {
                // Names are parsed ignoring case; any failure is rethrown as a RuntimeException
                // wrapping a FormatException2 with the same message.
                knownColor = (int)EnumBase.parse(KnownColor.class, text, true);
            } catch (RuntimeException ex) {
            	String message = StringHelper.format("Invalid color name '{0}'.", new Object[] {text});
                throw new RuntimeException(message,
                		new FormatException2(message, ex));
            }

            return KnownColorLookup.fromKnownColor(knownColor);
        } else {
            // The culture's list separator decides between the single-value route and the
            // component route; with "," as separator, "255,0,0" skips the hex block.
            String separator = culture.getTextInfo().getListSeparator();

            Color2 color = Color2.EMPTY.copy();
            boolean hasHash = false;

            // Hex is a special case
            if (-1 == text.indexOf(separator)) {
                // a leading '#' or "0x" marks a hex value
                hasHash = text.charAt(0) == '#';
                // num is the index where the digits start, moved past '#' and then past an
                // optional "0x" or "0X".
                int num = hasHash ? 1 : 0;
                boolean hasHexPrefix = false;

                if ((text.length() > num + 1) && (text.charAt(num) == '0')) {
                    hasHexPrefix = (text.charAt(num + 1) == 'x') || (text.charAt(num + 1) == 'X');
                    if (hasHexPrefix) {
                        num += 2;
                    }
                }

                if (hasHash || hasHexPrefix) {
                    // handle hex val
                    text = text.substring(num);

                    // a "0x" value without '#' is padded on the left with 0's
                    if (!hasHash && hasHexPrefix && text.length() < 5) {
                        // For example "0x1F" becomes "0001F", so it takes the default branch below
                        // rather than the one- or two-digit branch.
                        text = StringHelper.padLeft(text, 5, '0');
                    }

                    int colorArgb = 0;
                    try {
                        switch (text.length()) {
                            case 1:
                            case 2:
                                // 515 is the hex number style
                                colorArgb = IntParser.parseWithStyles(text, 515);
                                break;

                            case 3:
                                String r = Char.asString(text.charAt(0));
                                String g = Char.asString(text.charAt(1));
                                String b = Char.asString(text.charAt(2));

                                // each digit is doubled, alpha is switched on
                                colorArgb = (IntParser.parseWithStyles(r + r, 515) << 16)
                                        + (IntParser.parseWithStyles(g + g, 515) << 8)
                                        + IntParser.parseWithStyles(b + b, 515)
                                        | 0xff000000;
                                break;

                            default:
                                colorArgb = IntParser.parseWithStyles(text, 515);
                                break;
                        }
                    } catch (RuntimeException ex) {
                        String message = StringHelper.format("Invalid Int32 value '{0}'.", new Object[] {text});
                        throw new RuntimeException(message, ex);
                    }

                    // One- or two-digit values, and six digits written with both '#' and "0x",
                    // keep only the low 24 bits; "#12" yields 0x000012 with zero alpha.
                    if ((text.length() < 3) || (text.length() == 6 && hasHash && hasHexPrefix)) {
                        // keep only the rgb part
                        colorArgb &= 0xffffff;
                    } else if ((text.length() == 6) && ((colorArgb >> 24) == 0)) {
                        // If 6 character hex value was specified without alpha and it isn't set, OR with FF.
                        colorArgb |= 0xFF000000;
                    }

                    Color2.fromArgbValue(colorArgb).copyTo(color);
                }
            }

            // Reached whenever the hex block set no color, such as plain decimal text or text
            // containing the separator.
            if (color.isEmpty()) {
                // could be, seperator is blank and we have one number, or a number
                // of seperators
                String[] tokens = StringHelper.split(text, separator.toCharArray());
                int []values = new int[tokens.length];

                for (int i = 0; i < values.length; ++i) {
                    values[i] = IntParser.parseWithCulture(tokens[i], culture);
                }

                // The token count picks the layout: one token is a packed ARGB int, three are R,
                // G, B, four are A, R, G, B with alpha first; any other count throws
                // ArgumentException3.
                switch (tokens.length) {
                    case 1:
                        Color2.fromArgbValue(values[0]).copyTo(color);
                        break;

                    case 3:
                        Color2.fromRgb(values[0], values[1], values[2]).copyTo(color);
                        break;

                    case 4:
                        Color2.fromArgb(values[0], values[1], values[2], values[3]).copyTo(color);
                        break;
                    default:
                        throw new ArgumentException3(text + " is not a valid color value.");
                }
            }

            // Colors written with '#' keep their exact value; all others prefer a matching known
            // color, so decimal "255,0,0" may come back as a named color.
            if (!color.isEmpty() && !hasHash) {
                // prefer a known color with the same value
                Color2 known = KnownColorLookup.findKnownColor(color.copy()).copy();
                if (!known.isEmpty()) {
                    return known;
                }
            }

            return color;
        }
    }
    
	/**
	 * Non-string input is passed on to parse as null text.
	 */
	public Object convertFrom(CultureInfo2 culture, Object value) {
        if (value instanceof String) {
            return parse((String) value, culture);
        }
        return parse(null, culture);
    }

    /**
     * Only Color2 values converted to the String type are handled; every other combination ends at
     * NotSupportedException4.
     */
    public Object convertTo(CultureInfo2 culture, Object value, RuntimeType destinationType) {
        if (value instanceof Color2) {
            Color2 color = ((Color2) value).copy();

            if (destinationType.isSameType(TypeHelper.typeOf(String.class))) {
                if (Color2.areEqual(color, Color2.EMPTY))
                    return "";

                // if we are a known Color2, then use its name,
                // else, list the components.
                if (!(color.isKnownColor()) && !(color.isNamedColor())) {
                    // The culture is dereferenced here without the null fallback used in parse, so
                    // callers must pass a non-null culture for unnamed colors.
                    String separator = culture.getTextInfo().getListSeparator();
                    StringBuilder sb = new StringBuilder();

                    // Alpha is listed first only when not fully opaque: with "," as separator,
                    // A=128, R=1, G=2, B=3 gives "128, 1, 2, 3", while an opaque color gives "1,
                    // 2, 3".
                    if ((color.getA() & 0xff) != 255) {
                        sb.append(color.getA() & 0xff);
                        sb.append(separator);
                        sb.append(" ");
                    }

                    sb.append(color.getR() & 0xff);
                    sb.append(separator);
                    sb.append(" ");
                    sb.append(color.getG() & 0xff);
                    sb.append(separator);
                    sb.append(" ");
                    sb.append(color.getB() & 0xff);

                    return sb.toString();
                } else {
                    return color.getName();
                }
            }
        }
        throw new NotSupportedException4();
    }

    /**
     * Orders Color2 values by name through StringHelper.compare; both arguments are cast to
     * Color2, so other objects throw ClassCastException.
     */
    static final class NameComparer implements Comparator {
    	public int compare(Object x, Object y) {
            return StringHelper.compare(((Color2) x).getName(),
                                       ((Color2) y).getName());
        }
    }
}
