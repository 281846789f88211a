/*
 * Builds and adjusts StyledFont objects and measures them against a canvas. createFont resolves a
 * family through a FontCollection and falls back to a system font chosen by FontSelector. It then
 * hands off to deriveSizedFont, which converts the em size to pixels through GraphicsUtils2 and
 * uses applyStyle to turn style bits into TextAttribute entries. applySimSunSpacing and
 * adjustToDocument derive variants of an existing font: one for spacing, the other for a canvas's
 * page unit and resolution. measureSpace and isFixedWidth read the canvas's native FontMetrics,
 * and the remaining helpers check the JVM version for Calibri and trim trailing whitespace.
 */
package com.belvovio.viewer.internal.c.a.t.b.geometry;

import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontSelector;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.core.lib.port.drawing.text.FontCollection;
import com.belvovio.viewer.internal.core.lib.port.drawing.text.SystemFontCollection;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.core.lib.port.system.ArgumentException;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Font helpers for attribute maps, sizing and metrics.
 */
public class FontUtils {

    /**
     * Returns the input font itself unless an adjustment applies. For bold SimSun, every branch
     * adds tight tracking plus a horizontal transform. Only the case of hint 0 with a typographic
     * format uses a slightly different scale value. For other fonts, a small tracking value is
     * added only when the format is null or not typographic and the hint is 2, 3 or 4.
     */
    public static StyledFont applySimSunSpacing(StyledFont font, StringFormat2 fmt, int textRenderingHint) {

        String fontName = font.getName();
        StyledFont retFont = font;

        Map map = new HashMap();

        // The name test ignores case, and boldness is read from the style bits, so SimSun in
        // regular weight falls through to the generic branch.
        if (fontName.equalsIgnoreCase("SimSun") && ((font.getStyleFlags() & Font.BOLD) != 0)) {

            if (textRenderingHint == 0 && (fmt == null || !fmt.isTypographic())) {

                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

                if (true) {
                    Matrix2 matrix = new Matrix2(0.99216f, 0, 0, 1, 0, 0);
                    // The matrix is converted to an AffineTransform and wrapped in a
                    // TransformAttribute, the form TextAttribute.TRANSFORM expects.
                    AffineTransform transform = Matrix2.toAffineTransform(matrix);
                    TransformAttribute transformAttribute = new TransformAttribute(transform);
                    map.put(TextAttribute.TRANSFORM, transformAttribute);
                }

                // The derived font gets only the tracking and transform entries collected in map.
                retFont = StyledFont.deriveFont2(font, map);
            } else if (textRenderingHint == 0 && fmt != null && fmt.isTypographic()) {

                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

                if (true) {
                    Matrix2 matrix = new Matrix2(0.99214f, 0, 0, 1, 0, 0);
                    AffineTransform transform = Matrix2.toAffineTransform(matrix);
                    TransformAttribute transformAttribute = new TransformAttribute(transform);
                    map.put(TextAttribute.TRANSFORM, transformAttribute);
                }

                retFont = StyledFont.deriveFont2(font, map);

            } else if (textRenderingHint == 4 && (fmt == null || !fmt.isTypographic())) {

                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

                if (true) {
                    Matrix2 matrix = new Matrix2(0.99216f, 0, 0, 1, 0, 0);
                    AffineTransform transform = Matrix2.toAffineTransform(matrix);
                    TransformAttribute transformAttribute = new TransformAttribute(transform);
                    map.put(TextAttribute.TRANSFORM, transformAttribute);
                }

                retFont = StyledFont.deriveFont2(font, map);

            } else {

                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);

                if (true) {
                    Matrix2 matrix = new Matrix2(0.99216f, 0, 0, 1, 0, 0);
                    AffineTransform transform = Matrix2.toAffineTransform(matrix);
                    TransformAttribute transformAttribute = new TransformAttribute(transform);
                    map.put(TextAttribute.TRANSFORM, transformAttribute);
                }

                retFont = StyledFont.deriveFont2(font, map);
            }
        } else {
            if (fmt == null || !fmt.isTypographic()) {
                if (textRenderingHint == 4 ||

                        textRenderingHint == 2 ||

                        textRenderingHint == 3) {

                    // TRACKING is a fraction of the font size, so at 10 points this adds about
                    // 0.14 points between glyphs.
                    Float v = 0.014f;
                    map.put(TextAttribute.TRACKING, v);

                    retFont = StyledFont.deriveFont2(font, map);
                }
            }
        }
        return retFont;
    }

    /**
     * Style bits: Font.BOLD (1), Font.ITALIC (2), 4 for underline and 8 for strikeout. Each flag
     * both sets and clears its attribute. For example, style 5 yields bold weight, regular
     * posture, underline on and no strikethrough. With clone false, the caller's map is changed in
     * place and returned.
     */
    public static Map applyStyle(Map fontAttributes, int style, boolean clone) {
        Map map;
        if (clone) {
            // Hashtable rejects null values, which is why null entries are skipped while copying.
            map = new Hashtable<Object, Object>(fontAttributes.size());
            for (Object key : fontAttributes.keySet()) {
                Object value = fontAttributes.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        } else {
            map = fontAttributes;
        }
        if ((style & Font.BOLD) == Font.BOLD) {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }
        if ((style & Font.ITALIC) == Font.ITALIC) {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        // underline flag
        if ((style & 4) == 4) {
            map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            // The entry is removed rather than set to off, so an unset flag leaves no underline
            // attribute behind.
            map.remove(TextAttribute.UNDERLINE);
        }
        // strikeout flag
        if ((style & 8) == 8) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            map.remove(TextAttribute.STRIKETHROUGH);
        }
        return map;
    }

    /**
     * Only the first font the provider returns for the family is used. The size is taken as points
     * (unit 3) and the style as 0.
     */
    public static Font createFont(String family, float emSize, FontCollection fontCollection) {
        String name = family;

        Font fa1[] = fontCollection.getFontProvider().getFonts(name);
        java.awt.Font existing = null;

        if (fa1 != null) {
            existing = fa1[0];
        }

        if (existing == null) {
            // The fallback also replaces name, so the family attribute set later matches the font
            // actually found.
            name = FontSelector.selectFont(1).getName();

            SystemFontCollection sysFonts = new SystemFontCollection();
            Font[] fa = sysFonts.getFontProvider().getFonts(name);
            // The loop leaves existing holding the last system font returned; if that array is
            // empty, existing stays null.
            for (Font candidate : fa) {
                existing = candidate;
            }
        }

        int unit;
        byte gdiCharSet;

        boolean gdiVersion;
        HashMap attrs;
        float size_gdi;
        Font font_gdi;

        // size given in points
        unit = 3;
        gdiCharSet = 1;
        gdiVersion = false;
        attrs = null;
        size_gdi = emSize;
        font_gdi = null;

        String nameRef[] = new String[]{name};
        Font[] fontRef = new Font[]{font_gdi};
        // The single-element arrays act as out-parameters, and only fontRef is read back here.
        deriveSizedFont(name, existing, emSize, 0,
                unit, gdiCharSet, gdiVersion, new int[]{unit}, new byte[]{gdiCharSet},
                new boolean[]{gdiVersion}, new HashMap[]{attrs},
                new float[]{size_gdi}, fontRef, nameRef);

        font_gdi = fontRef[0];

        return font_gdi;
    }


    /**
     * Validates the size and unit, then fills attrsRef[0] with the family, regular posture and
     * weight, and the size in pixels. It applies the style bits and derives the result from
     * baseFont. Every other out-array receives the inputs or the derived font's name.
     */
    private static void deriveSizedFont(String name, Font baseFont, float emSize, int style,
                                        int unit, byte gdiCharSet, boolean gdiVerticalFont,
                                        int[] unitRef, byte[] gdiCharSetRef, boolean[] gdiVerticalFontRef,
                                        Map[] attrsRef, float[] size_gdiRef, Font[] font_gdiRef,
                                        String[] fontNameRef) {

        // NaN, infinite, zero and negative sizes are all rejected before anything is written to
        // the out-arrays.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0f) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }

        // Per the unit table in GraphicsUtils2, unit 1 is the display unit.
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }

        unitRef[0] = unit;
        gdiCharSetRef[0] = gdiCharSet;
        gdiVerticalFontRef[0] = gdiVerticalFont;
        attrsRef[0] = new HashMap();
        attrsRef[0].put(TextAttribute.FAMILY, name);
        attrsRef[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attrsRef[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        size_gdiRef[0] = emSize;

        double internalValue = size_gdiRef[0];

        // the font size attribute is kept in pixels
        if (unitRef[0] != 2) {
            // For example, 12 points at 96 dpi becomes 12 / 72 * 96 = 16 pixels. Units 0 and 1
            // also pass through convert, which returns them unchanged because both ends are device
            // units.
            internalValue = GraphicsUtils2.convert(unitRef[0], 2, size_gdiRef[0]);
        }

        attrsRef[0].put(TextAttribute.SIZE, new Float(internalValue));

        // The call passes clone false, so it edits attrsRef[0] directly. Style 0 leaves weight and
        // posture regular and removes underline and strikethrough.
        applyStyle(attrsRef[0], style, false);

        font_gdiRef[0] = baseFont.deriveFont(attrsRef[0]);

        // String.matches treats name as a regular expression that must match the entire family,
        // case-sensitively. When the derived family does not match, the size is applied through
        // deriveFont(float) first, and then the remaining attributes are applied without FAMILY.
        if (!font_gdiRef[0].getFamily().matches(name)) {
            attrsRef[0].remove(TextAttribute.FAMILY);
            font_gdiRef[0] = baseFont.deriveFont((float) internalValue);
            font_gdiRef[0] = font_gdiRef[0].deriveFont(attrsRef[0]);
        }

        // The reported name is that of the font actually derived, which can differ from the
        // requested name.
        fontNameRef[0] = font_gdiRef[0].getName();
    }

    /**
     * Font units 0, 1 and 2 keep their numeric size, which is rescaled by the canvas-to-screen dpi
     * ratio only when the page unit is physical. Other font units are divided by the page scale,
     * rescaled by dpi and converted to the page unit. For example, a 12-point font on a point page
     * with scale 1 at screen dpi gives 12 / 72 * 72 = 12. The result is always labelled with the
     * canvas's page unit.
     */
    public static StyledFont adjustToDocument(Canvas2 canvas, StyledFont font) {
        double internalSize;
        if (GraphicsUtils2.isValidUnit(font.getUnit())) {
            if (GraphicsUtils2.isValidUnit(canvas.getPageUnit())) {
                internalSize = font.getSize();
            } else {
                internalSize = font.getSize() * (canvas.getDpiY() / GraphicsUtils2.getDpiY());
            }
        } else {
            float cachedScaling = canvas.getPageScale();
            // The display page unit ignores page scale, so the divisor becomes 1.
            if (canvas.getPageUnit() == 1) {
                cachedScaling = 1f;
            }
            float pixelSize = font.getSize() / cachedScaling * (canvas.getDpiY() / GraphicsUtils2.getDpiY());
            internalSize = GraphicsUtils2.convert(font.getUnit(), canvas.getPageUnit(), pixelSize);
        }

        StyledFont f = StyledFont.withSizeAndUnit(font, (float) internalSize, canvas.getPageUnit());

        return f;
    }

    /**
     * The single result is 0 for a null canvas. Otherwise it is the space width times a
     * size-dependent multiplier, with a smaller multiplier for fixed-width fonts. For example, a
     * proportional 10-point font with a 3-pixel space gives (9.5 + 4) * 3 = 40.5.
     */
    public static float[] measureSpace(Canvas2 canvas, StyledFont font) {

        if (canvas == null) {
            return new float[]{0f};
        }

        FontMetrics metrics = Canvas2.getNativeGraphics(canvas).getFontMetrics(StyledFont.toNativeFont(font));

        float spaceWidth = metrics.charWidth(' ');

        if (!isFixedWidth(canvas, font)) {
            return new float[]{(9.5f + 0.4f * font.getSize()) * spaceWidth};
        } else {
            return new float[]{(5.5f + 0.1f * (font.getSize())) * spaceWidth};
        }
    }


    public static boolean isFixedWidth(Canvas2 canvas, StyledFont font) {
        return getFixedCharWidth(canvas, font) != -1.0f;
    }

    /**
     * Returns the shared advance width, or -1 as soon as two sampled widths differ. The first
     * nonzero width becomes the reference, and a later width of 0 counts as different. If every
     * sample is 0, the result is 0, which isFixedWidth still reports as fixed.
     */
    private static float getFixedCharWidth(Canvas2 canvas, StyledFont font) {

        FontMetrics metrics = Canvas2.getNativeGraphics(canvas).getFontMetrics(StyledFont.toNativeFont(font));

        int[] widths = metrics.getWidths();

        int goodWidth = 0;

        // getWidths gives the advances of the first 256 characters. Codes 0, 1, 2, 5 and 8 are
        // sampled only when the array is long enough to index 8.
        int charIndices[] = (widths.length > 8) ? new int[]{0, 1, 2, 5, 8} : new int[0];
        char sampleStr[] = new char[]{' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        for (int i : charIndices) {
            if (goodWidth == 0) {
                if (widths[i] != 0) {
                    goodWidth = widths[i];
                }
            }

            if (goodWidth != 0) {
                if (widths[i] != goodWidth) {
                    return -1.0f;
                }
            }
        }

        // If the sampled codes all had zero width, the space width seeds the reference before the
        // visible samples are compared.
        if (goodWidth == 0) {
            goodWidth = metrics.charWidth(sampleStr[0]);
        }

        for (char c : sampleStr) {
            int w = metrics.charWidth(c);
            if (goodWidth == 0) {
                if (w != 0) {
                    goodWidth = w;
                }
            }

            if (goodWidth != 0) {
                if (w != goodWidth) {
                    return -1.0f;
                }
            }
        }

        return goodWidth;
    }

    /**
     * Returns a three-state result: true or false from a case-insensitive exact match with the
     * java.version property, or null when reading the property throws.
     */
    private static Boolean isJavaVersion(String versionToTest) {
        try {
            String javaVersion = System.getProperty("java.version");
            boolean ret = versionToTest.equalsIgnoreCase(javaVersion);
            return ret;
        } catch (Exception e) {
        }

        //cannot detect version
        return null;
    }

    public static boolean needsCalibriFix(StyledFont font) {
        if (!"Calibri".equalsIgnoreCase(font.getName())) {
            return false;
        }

        Boolean isV_1_6_0_45 = isJavaVersion("1.6.0_45");
        Boolean isV_1_7_0_21 = isJavaVersion("1.7.0_21");

        // The result is true for Calibri when either version matches exactly, or when neither
        // version check could read the property.
        return isV_1_6_0_45 == null && isV_1_7_0_21 == null
                || isV_1_6_0_45 != null && isV_1_6_0_45
                || isV_1_7_0_21 != null && isV_1_7_0_21;
    }

    /**
     * Strips only trailing space, tab, CR and LF. Null and empty input are returned as given, and
     * the same instance comes back when nothing is stripped. For example, "ab \n" moves end from 4
     * to 3 to 2 and gives "ab"; an all-whitespace string gives "".
     */
    public static String trimTrailing(String test) {
        if (test == null || test.length() == 0) {
            return test;
        }

        int end = test.length();
        int i = end;

        while (i-- > 0) {
            Character c = test.charAt(i);
            if (!(c == ' ' || c == '\t' || c == '\r' || c == '\n')) {

                break;
            }

            end = i;
        }

        if (end == test.length()) {
            return test;
        }

        return test.substring(0, end);
    }

}
