package com.belvovio.viewer.internal.pdf.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

/**
 * Static font helpers. Instances hold no state.
 */
public class FontHelper2 extends BaseProcessor {
    public FontHelper2(EmptyOptions options) {

    }

    public FontHelper2() {
        init(this);
    }

    /**
     * Init FontHelper
     *
     * @param fh
     */
    protected static void init(FontHelper2 fh) {

    }


    /**
     * Are two fonts equal? Compares style, font name, size, super/subscript flags and color.
     */
    public static boolean fontEquals(Object intfont1, Object intfont2) {
        // Style and size are cut to int before comparing, so sizes 10.2 and 10.8 count as equal.
        boolean b1 = (((int) ValueConverter.getDouble(intfont1, "style", true)) == ((int) ValueConverter.getDouble(intfont2, "style", true)));
        b1 = b1 && (ValueConverter.stringEquals(ValueConverter.asString(ValueConverter.getValue(intfont1, "fontName", true)),
                ValueConverter.asString(ValueConverter.getValue(intfont2, "fontName", true))));
        b1 = b1 && (((int) ValueConverter.getDouble(intfont1, "size", true)) == ((int) ValueConverter.getDouble(intfont2, "size", true)));
        b1 = b1 && (ValueConverter.asBoolean((Boolean) ValueConverter.getValue(intfont1, "isSuperScript", true)) == ValueConverter.asBoolean((Boolean) ValueConverter.getValue(intfont2, "isSuperScript", true)));
        b1 = b1 && (ValueConverter.asBoolean((Boolean) ValueConverter.getValue(intfont1, "isSubScript", true)) == ValueConverter.asBoolean((Boolean) ValueConverter.getValue(intfont2, "isSubScript", true)));

        // Color is read only when every other property already matches.
        if (!b1) {
            return b1;
        }

        // Colors are compared by ARGB string. If either font has no color, the call throws
        // NullPointerException.
        ColorValue cv1 = (ColorValue) ValueConverter.getValue(intfont1, "color", true);
        ColorValue cv2 = (ColorValue) ValueConverter.getValue(intfont2, "color", true);
        b1 = ValueConverter.stringEquals(cv1.getARGBString(), cv2.getARGBString());

        return b1;
    }

    /**
     * Whether bit 0 is set in a font flag value between 0 and 7
     *
     * @param fontflag
     */
    public static boolean hasBitOne(int fontflag) {
        // Only values 0 to 7 are recognized: 9 has bit 0 set, yet it returns false.
        if ((fontflag == 1) || (fontflag == 3) || (fontflag == 5) || (fontflag == 7)) {
            return true;
        }
        return false;
    }

    /**
     * Whether bit 1 is set in a font flag value between 0 and 7
     *
     * @param fontflag
     */
    public static boolean hasBitTwo(int fontflag) {
        // Matches 2, 3, 6 and 7, the values in 0..7 with bit 1 set.
        if ((fontflag == 2) || (fontflag == 3) || (fontflag == 6) || (fontflag == 7)) {
            return true;
        }
        return false;
    }

    /**
     * Whether bit 2 is set in a font flag value between 0 and 7
     *
     * @param fontflag
     */
    public static boolean hasBitFour(int fontflag) {
        // Matches 4 to 7, the values in 0..7 with bit 2 set.
        if ((fontflag == 4) || (fontflag == 5) || (fontflag == 6) || (fontflag == 7)) {
            return true;
        }
        return false;
    }
}
