/*
 * Builds AWT fonts from a family name, a fractional size and an AWT style bit mask. It also holds
 * two private helpers that check family names against SystemFonts2. A non-negative size goes
 * through a TextAttribute map so that the fractional size is kept. A negative size falls back to
 * the plain constructor, which takes an int size. The private constructor keeps the class from
 * being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

public class FontFactory {

    private FontFactory() {

    }

    public static Font createFont(String name, float sz, int style) {
        if (sz < 0) {
            // The cast truncates toward zero, so a size of -2.7 becomes -2.
            return new Font(name, style, (int) sz);
        } else {
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.FAMILY, name);
            attributes.put(TextAttribute.SIZE, sz);
            // The style must equal BOLD or BOLD|ITALIC exactly. Style 3 gets both bold weight and
            // oblique posture, while style 1 gets only bold weight.
            if ((style == Font.BOLD) || (style == (Font.BOLD | Font.ITALIC))) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            }
            if ((style == Font.ITALIC) || (style == (Font.BOLD | Font.ITALIC))) {
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            }
            Font derivedFont = new Font(attributes);
            return derivedFont;
        }
    }

    /**
     * Tries the requested family first, then Times New Roman, then the system default. It throws
     * IllegalArgumentException only when all three lookups return null.
     */
    private static String resolveFamily(String familyName) {

        String resolvedFamilyName = SystemFonts2.getFamily(familyName);
        if (resolvedFamilyName == null) {
            resolvedFamilyName = SystemFonts2.getFamily("Times New Roman");
        }
        if (resolvedFamilyName == null) {
            resolvedFamilyName = SystemFonts2.getDefaultFamily();
        }
        if (resolvedFamilyName == null) {
            throw new IllegalArgumentException("No fonts are installed on the system.");
        }
        return resolvedFamilyName;
    }


    /**
     * Returns fontStyle unchanged when the family lookup succeeds, and throws
     * IllegalArgumentException when it returns null.
     */
    private static int requireFamily(String name, int fontStyle) {
        if (null == SystemFonts2.getFamily(name)) {
            throw new IllegalArgumentException("No fonts are installed on the system.");
        }
        return fontStyle;

    }

}
