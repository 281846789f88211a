/*
 * Helpers for AWT text rendering. They derive fonts with tracking, transform, weight, posture,
 * underline and strikethrough attributes, and build a font from a font manager cache with a
 * fallback family. They also rescale font sizes to a graphics page unit and measure spaces and
 * fixed widths through font metrics. createFont picks a base font and passes it to resolveFont,
 * which fills its one-element array parameters as out values and calls applyStyle for the style
 * attributes. measureSpace depends on hasFixedWidth, which depends on computeFixedWidth. Every
 * method is static and no state is shared between calls.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.fonts.fallback.FontResolver;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.DefaultFontManager;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontManagerBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.engine.shared.platform.exceptions.ArgumentException2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontUtils {

    /**
     * Returns the font unchanged unless one of two cases applies. For the tested font name with
     * the bold flag set, every branch adds tight tracking plus a transform from six matrix values.
     * Only fontStyleBold2 == 0 with a generic typographic format uses 0.99214; every other case
     * uses 0.99216. Otherwise, when format is null or not generic typographic and fontStyleBold2
     * is 2, 3 or 4, only a numeric tracking of 0.014 is added. Example: a non-bold font with
     * fontStyleBold2 3 and a null format gets tracking 0.014.
     */
    @SuppressWarnings({"unchecked", "CastToConcreteClass"})
    public static FontValue applyTrackingAdjustment(FontValue font, StringFormat2 format, int fontStyleBold2) {
        String fontName = font.getName();
        FontValue adjustedFont = font;
        // One raw map serves whichever branch runs, and it reaches withAttributes only when a
        // branch has filled it.
        Map map = new HashMap();
        // The name test ignores case, and the style test reads only the bold bit of the flags.
        if (fontName.equalsIgnoreCase("SimSun") && (((font.getStyleFlags()) & Font.BOLD) != 0)) {
            if ((fontStyleBold2 == 0) && (format == null || !format.isGenericTypographic())) {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                AffineTransform transform = TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(transform));
                adjustedFont = FontValue.withAttributes(font, map);
            } else if (fontStyleBold2 == 0 && format != null && format.isGenericTypographic()) {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                AffineTransform transform = TransformMatrix.unwrap(new TransformMatrix(0.99214f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(transform));
                adjustedFont = FontValue.withAttributes(font, map);
            } else if (fontStyleBold2 == 4 && (format == null || !format.isGenericTypographic())) {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                AffineTransform transform = TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(transform));
                adjustedFont = FontValue.withAttributes(font, map);
            } else if (true) {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                AffineTransform transform = TransformMatrix.unwrap(new TransformMatrix(0.99216f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(transform));
                adjustedFont = FontValue.withAttributes(font, map);
            }
        } else if ((format == null || !format.isGenericTypographic())
                && (fontStyleBold2 == 4 || fontStyleBold2 == 2 || fontStyleBold2 == 3)
                ) {
            // TextAttribute.TRACKING is a fraction of the point size, so 0.014 on a 10-point font
            // adds about 0.14 points to each advance.
            final Float trackingAdjustment = 0.014f;
            map.put(TextAttribute.TRACKING, trackingAdjustment);
            adjustedFont = FontValue.withAttributes(font, map);
        }
        return adjustedFont;
    }

    /**
     * Sets weight and posture from the bold and italic bits, and adds or removes underline (bit 4)
     * and strikethrough (bit 8). With forceCopy false, the given map is changed in place and
     * returned. With forceCopy true, a new Hashtable receives only the non-null entries, since
     * Hashtable rejects null values, and the input map stays untouched. Example: fontStyle 5 (bold
     * plus underline) yields WEIGHT_BOLD, POSTURE_REGULAR and UNDERLINE_ON and removes any
     * strikethrough.
     */
    @SuppressWarnings("unchecked")
    public static Map applyStyle(Map map, int fontStyle, boolean forceCopy) {
        Map targetMap = map;
        if (forceCopy) {
            targetMap = new Hashtable(map.size());
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                if (value != null) {
                    targetMap.put(key, value);
                }
            }
        }
        // Weight and posture are always written, so a map that already held bold turns regular
        // when the bit is clear.
        if ((fontStyle & Font.BOLD) == Font.BOLD) {
            targetMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            targetMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }

        if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
            targetMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            targetMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        // bit 4: underline
        if ((fontStyle & 4) == 4) {
            targetMap.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            // A clear bit removes the entry instead of writing an off value, so no underline key
            // is left.
            targetMap.remove(TextAttribute.UNDERLINE);
        }

        // bit 8: strikethrough
        if ((fontStyle & 8) == 8) {
            targetMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            targetMap.remove(TextAttribute.STRIKETHROUGH);
        }
        return targetMap;
    }


    /**
     * Takes the first cache match for name. When there is none, name is switched to the family of
     * the font FontResolver.resolveFont(1) returns, and a fresh DefaultFontManager cache is
     * searched. The one-element arrays act as out parameters for resolveFont, and only the derived
     * font is returned.
     */
    public static Font createFont(String name, float emSize, FontManagerBase fontManager) {
        Font font = null;
        Font[] fonts = fontManager.getFontCache().findFonts(name);
        if (fonts != null) {
            font = fonts[0];
        }
        if (font == null) {
            name = FontResolver.resolveFont(1).getFamilyName();
            fonts = new DefaultFontManager().getFontCache().findFonts(name);
            // The loop overwrites font on each pass, so it ends holding the last fallback match.
            for (Font f : fonts) {
                font = f;
            }
        }
        // These starting values do not matter, because resolveFont writes each slot before reading
        // it.
        int[] unit = {3};
        byte[] charSet = {1};
        boolean[] gdiCharSet = {false};
        HashMap[] attrMap = {null};
        float[] sizeInPoint = {emSize};
        Font[] newFont = {null};
        String[] finalName = {name};
        // Style 0 makes applyStyle set regular weight and posture with no underline or
        // strikethrough; unit 3 is passed both as the argument and in the array.
        resolveFont(name, font, emSize, 0, 3, (byte) 1, false, unit, charSet, gdiCharSet, attrMap, sizeInPoint, newFont, finalName);
        return newFont[0];
    }

    /**
     * Validates size and unit and stores unit, charset and size in the out arrays. It then builds
     * an attribute map with family, size and style, converting the size to unit 2 unless it is
     * already in it, and derives the result from baseFont. If the derived family does not match
     * fontName, the family attribute is dropped and the font is derived again, so baseFont's own
     * family is kept. nameRef receives the final font's name.
     */
    @SuppressWarnings({"unchecked", "CastToConcreteClass"})
    private static void resolveFont(String fontName,
                                    Font baseFont,
                                    float emSize,
                                    int fontStyle,
                                    int graphicsUnit,
                                    byte charSet,
                                    boolean gdiCharset,
                                    int[] unit,
                                    byte[] charSetField,
                                    boolean[] gdiCharSetField,
                                    Map<TextAttribute, Object>[] attrMap,
                                    float[] sizeInPoint,
                                    Font[] result,
                                    String[] nameRef) {
        // NaN, infinite, zero and negative sizes are all rejected before any out array is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0f) {
            throw new ArgumentException2("Parameter 'emSize' is invalid");
        }
        // Unit 1 is refused; the message identifies it as Display.
        if (graphicsUnit == 1) {
            throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");
        }

        unit[0] = graphicsUnit;
        charSetField[0] = charSet;
        gdiCharSetField[0] = gdiCharset;

        attrMap[0] = new HashMap<TextAttribute, Object>();
        attrMap[0].put(TextAttribute.FAMILY, fontName);
        attrMap[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attrMap[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        sizeInPoint[0] = emSize;

        double actualSize = sizeInPoint[0];
        if (unit[0] != 2) {
            actualSize = GraphicsHelper.convertDouble(unit[0], 2, sizeInPoint[0]);
        }

        attrMap[0].put(TextAttribute.SIZE, new Float(actualSize));
        // forceCopy is false, so the style attributes go straight into attrMap[0], which both
        // derivations below read.
        applyStyle(attrMap[0], fontStyle, false);

        result[0] = baseFont.deriveFont(attrMap[0]);
        // String.matches treats fontName as a regular expression that must match the whole family
        // string.
        if (!result[0].getFamily().matches(fontName)) {
            attrMap[0].remove(TextAttribute.FAMILY);
            // deriveFont(float) applies the converted size first, then the remaining posture,
            // weight and size attributes are applied without a family.
            result[0] = baseFont.deriveFont((float) actualSize).deriveFont(attrMap[0]);
        }
        nameRef[0] = result[0].getName();
    }

    /**
     * When the font unit is valid, the size is kept for a valid page unit and otherwise scaled by
     * resolution divided by GraphicsHelper.getUnitWidth(). When the font unit is not valid, the
     * size is divided by the page scale, scaled the same way, then converted from the font unit to
     * the page unit. Example: with a valid font unit, an invalid page unit and a resolution twice
     * the unit width, size 12 becomes 24. The returned FontValue carries the graphics page unit.
     */
    public static FontValue adjustFontSize(Graphics2 graphics, FontValue font) {
        double fontSize;

        if (GraphicsHelper.isValidUnit(font.getUnit())) {
            if (GraphicsHelper.isValidUnit(graphics.getPageUnit())) {
                fontSize = font.getSize();
            } else {
                fontSize = font.getSize() * (graphics.getResolution() / GraphicsHelper.getUnitWidth());
            }
        } else {
            float currUnitSize = graphics.getPageScale();
            // Page unit 1 ignores the page scale, so the size is divided by 1.
            if (graphics.getPageUnit() == 1) {
                currUnitSize = 1f;
            }
            float fontSizeInPx = font.getSize() / currUnitSize;
            float pageFontSize = fontSizeInPx * (graphics.getResolution() / GraphicsHelper.getUnitWidth());
            fontSize = GraphicsHelper.convertDouble(font.getUnit(), graphics.getPageUnit(), pageFontSize);
        }

        return FontValue.withSize(font, (float) fontSize, graphics.getPageUnit());
    }

    /**
     * Returns a one-element array: 0 when graphics is null, otherwise the AWT width of a space
     * times a coefficient that grows with font size. The coefficient is 9.5 + 0.4 × size for
     * proportional fonts and 5.5 + 0.1 × size for fixed-width ones. Example: a proportional
     * size-10 font with a 3-pixel space gives (9.5 + 4) × 3 = 40.5.
     */
    public static float[] measureSpace(Graphics2 graphics, FontValue font) {
        if (graphics == null) {
            return new float[]{0f};
        }
        float spaceWidth = Graphics2.getNativeGraphics(graphics).getFontMetrics(FontValue.toNativeFont(font)).charWidth(' ');
        float spaceCoefficient;
        if (!hasFixedWidth(graphics, font)) {
            spaceCoefficient = 9.5f + 0.4f * font.getSize();
        } else {
            spaceCoefficient = 5.5f + 0.1f * font.getSize();
        }
        return new float[]{spaceCoefficient * spaceWidth};
    }

    /**
     * True unless computeFixedWidth finds a sample whose width differs from the first non-zero
     * width it saw.
     */
    public static boolean hasFixedWidth(Graphics2 graphics, FontValue font) {
        return computeFixedWidth(graphics, font) != -1;
    }

    /**
     * Samples the widths table at indexes 0, 1, 2, 5 and 8 (only when it has more than 8 entries),
     * then the ten letters. It returns -1 as soon as a sample differs from the first non-zero
     * width found. Otherwise it returns that width, or 0 when every sample is zero. Zero widths
     * before the first non-zero one are skipped, but a zero after it counts as a mismatch.
     * Example: space 7 and 'i' 3 give -1.
     */
    private static float computeFixedWidth(Graphics2 graphics, FontValue font) {
        FontMetrics metrics = Graphics2.getNativeGraphics(graphics).getFontMetrics(FontValue.toNativeFont(font));
        int[] widths = metrics.getWidths();
        int[] sampleAnchors = widths.length > 8 ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char[] letters = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};
        int calculatedWidth = 0;
        int index = 0;
        while (index < sampleAnchors.length) {
            int anchor = sampleAnchors[index];
            if (calculatedWidth == 0 && widths[anchor] != 0) {
                calculatedWidth = widths[anchor];
            }
            if (calculatedWidth != 0 && widths[anchor] != calculatedWidth) {
                return -1;
            }
            ++index;
        }
        // When the table yielded no width, the space width seeds the comparison; if it is also 0,
        // the letter loop takes the first non-zero width.
        if (calculatedWidth == 0) {
            calculatedWidth = metrics.charWidth(letters[0]);
        }

        for (char letter : letters) {
            int letterWidth = metrics.charWidth(letter);
            if (calculatedWidth == 0 && letterWidth != 0) {
                calculatedWidth = letterWidth;
            }
            if (calculatedWidth != 0 && letterWidth != calculatedWidth) {
                return -1;
            }
        }
        return calculatedWidth;
    }

    /**
     * Compares the running Java version with the given one.
     *
     * @param requiredVersion version string to compare with
     * @return <ul>
     * <li>null - if the Java version cannot be read</li>
     * <li>true - if the versions are equal, ignoring case</li>
     * <li>false - otherwise</li>
     * </ul>
     */
    private static Boolean matchesJavaVersion(String requiredVersion) {
        // Only a thrown exception yields null, such as a null requiredVersion or a failing
        // getProperty; a missing property gives false, because equalsIgnoreCase(null) returns
        // false.
        try {
            return requiredVersion.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Checks whether the Calibri workaround applies to the given font.
     *
     * @param font to check font name
     * @return true for Calibri when the Java version is 1.6.0_45 or 1.7.0_21, or cannot be determined
     */
    public static boolean needsCalibriFix(final FontValue font) {
        if (!"Calibri".equalsIgnoreCase(font.getName())) {
            return false;
        }
        final Boolean match16 = matchesJavaVersion("1.6.0_45");
        final Boolean match17 = matchesJavaVersion("1.7.0_21");
        // With these constant arguments, null can only come from getProperty failing, and in that
        // case the fix is applied; otherwise either string must match.
        return (match16 == null && match17 == null) || (match16 != null && match16) || (match17 != null && match17);
    }

    /**
     * Removes only trailing space, tab, CR and LF; other whitespace stays. Null and empty input
     * are returned as they are, and so is a string with nothing to trim. An all-whitespace string
     * becomes empty. Example: for "ab \t\n" the scan stops at 'b' with lastNonWS 2 and returns
     * "ab".
     */
    public static String trimTrailingWhitespace(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        int lastNonWS = text.length();
        int i = lastNonWS;
        // Post-decrement tests i before lowering it, so the body sees indexes length-1 down to 0.
        while (i-- > 0
                && (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\r' || text.charAt(i) == '\n')) {
            lastNonWS = i;
        }
        if (lastNonWS == text.length()) {
            return text;
        } else {
            return text.substring(0, lastNonWS);
        }
    }

}
