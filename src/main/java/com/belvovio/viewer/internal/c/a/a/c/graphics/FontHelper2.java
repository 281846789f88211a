/*
 * Static font helpers for text rendering. They adjust tracking for a rendering mode, map style
 * bits onto AWT text attributes and build a Font for a family name with a fallback family. They
 * also rescale a FontSpec into a page's units, estimate a space width, detect fixed-width fonts
 * and trim trailing whitespace. createFont feeds configureFont, which uses applyStyle, and
 * measureSpaceWidth relies on isFixedWidth and measureCharWidth.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics;

import com.belvovio.viewer.internal.emf.containers.ContainerBase;
import com.belvovio.viewer.internal.emf.containers.DefaultContainer;
import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.StringFormat2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.a.c.font.FontLookup;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class FontHelper2 {

    /**
     * Returns the input spec unchanged unless a branch applies. For the one named font with style
     * bit 1 set, every mode gets tight tracking plus a transform. Only mode 0 with the generic
     * typographic flag uses a different first matrix value; the other three branches build
     * identical attributes. For other fonts without that flag, modes 2, 3 and 4 get a small fixed
     * tracking value.
     */
    public static FontSpec applyTracking(FontSpec spec, StringFormat2 format, int renderingMode){
        final String strFontName = spec.getFontName();
        FontSpec fontSpecNew = spec;
        HashMap map = new HashMap();
        if (strFontName.equalsIgnoreCase("SimSun") && ((spec.getStyle() & 1) != 0))
        {
            if (renderingMode == 0 && (format == null || !format.isGenericTypographicFlag()))
            {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.unwrap(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                fontSpecNew = FontSpec.deriveWithAttributes(spec, map);
            }
            else if (renderingMode == 0 && format != null && format.isGenericTypographicFlag())
            {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.unwrap(new Matrix2(0.99214F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                fontSpecNew = FontSpec.deriveWithAttributes(spec, map);
            }
            else if (renderingMode == 4 && (format == null || !format.isGenericTypographicFlag()))
            {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.unwrap(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                fontSpecNew = FontSpec.deriveWithAttributes(spec, map);
            }
            else
            {
                map.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                map.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix2.unwrap(new Matrix2(0.99216F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F))));
                fontSpecNew = FontSpec.deriveWithAttributes(spec, map);
            }
        }
        else if (format == null || !format.isGenericTypographicFlag())
        {
            if (renderingMode == 4 || renderingMode == 2 || renderingMode == 3)
            {
                Float fltOffsetTracking = 0.014F;

                map.put(TextAttribute.TRACKING, fltOffsetTracking);
                fontSpecNew = FontSpec.deriveWithAttributes(spec, map);
            }
        }

        return fontSpecNew;
    }

/**
 * Sets weight and posture from bits 1 and 2, and adds or removes underline and strikethrough from
 * bits 4 and 8, so every call rewrites all four settings. Example: style 5 gives bold, regular
 * posture, underline on and no strikethrough. With cloneMap false, the caller's map is changed and
 * returned.
 */
public static Map applyStyle(Map attributes, int fontStyle, boolean cloneMap)
{
    Map attrs;
    if (cloneMap)
    {
        // The copy drops null values, which a Hashtable cannot hold.
        attrs = new Hashtable(attributes.size());
        for (Object attrKey : attributes.keySet())
        {
            Object attrValue = (Object)attributes.get(attrKey);
            if (attrValue != null)
            {
                attrs.put(attrKey, attrValue);
            }


        }
    }
    else
    {
        attrs = attributes;
    }
    if ((fontStyle & 1) == 1)
    {
        attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }
    else
    {
        attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    }
    if ((fontStyle & 2) == 2)
    {
        attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    }
    else
    {
        attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    }
    if ((fontStyle & 4) == 4)
    {
        attrs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }
    else
    {
        attrs.remove(TextAttribute.UNDERLINE);
    }
    if ((fontStyle & 8) == 8)
    {
        attrs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }
    else
    {
        attrs.remove(TextAttribute.STRIKETHROUGH);
    }
    return attrs;
}

    /**
     * Resolves fontName through the container's store and takes the first match. When the store
     * returns null, the default family is looked up in a new default container instead. The font
     * is then built at the given size with unit 3 and plain style, and only the font slot is read
     * back.
     */
    public static Font createFont(String fontName, float sizeInPoints, ContainerBase container)
    {
        Font javaFontResolved = null;
        String family = fontName;
        Font[] allFamilies = null;
        allFamilies = container.getStore().findFonts(family);

        if (allFamilies != null)
        {
            javaFontResolved = allFamilies[0];
        }

        if (javaFontResolved == null)
        {
            // Fall back to the default family of the default container.
            String defFamily = FontLookup.findFont(1).getFamilyName();
            family = defFamily;
            container = new DefaultContainer();
            allFamilies = container.getStore().findFonts(family);
            // The loop keeps the last font found, unlike the first match taken above.
            for (Font font : allFamilies)
            {
               javaFontResolved = font;
            }
        }

        int unit = 3;
        byte charSet = 1;
        boolean gdiCharSet = false;
        float size = sizeInPoints;
        // Single-element arrays act as out-parameters that configureFont fills.
        HashMap[] map = { null };
        float[] sizeVal = {size };
        Font[] javaFont = { null };

        configureFont(family, javaFontResolved, (float)size , 0, unit, charSet, (boolean)gdiCharSet, new int[] { unit }, new byte[] { charSet }, new boolean[] { gdiCharSet }, map, sizeVal, javaFont, new String[] { family });

        return javaFont[0];
    }

    /**
     * Rejects NaN, infinite, zero or negative sizes and unit 1 with ArgumentException2 before
     * writing anything. It then builds a map naming the family with regular weight and posture,
     * converts the size to unit 2 when another unit is given, applies the style bits and derives
     * the font from baseFont.
     */
    private static void configureFont(String fontName, Font baseFont, float size, int style, int unit, byte gdiCharSet, boolean gdiVerticalFont, int[] unitThe, byte[] gdiCharSetThe, boolean[] gdiVerticalFontThe, Map<TextAttribute, Object>[] javaFontMapThe, float[] sizeThe, Font[] javaFontThe, String[] fontNameThe){

        if (Float.isNaN(size) || Float.isInfinite(size) || size <= 0.0F)
            throw new ArgumentException2("Parameter 'emSize' is invalid");
        if (unit == 1)
            throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");

        unitThe[0] = unit;
        gdiCharSetThe[0] = gdiCharSet;
        gdiVerticalFontThe[0] = gdiVerticalFont;
        javaFontMapThe[0] = new HashMap();
        javaFontMapThe[0].put(TextAttribute.FAMILY, fontName);
        javaFontMapThe[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        javaFontMapThe[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        sizeThe[0] = size;
        double emSize = sizeThe[0];
        if (unitThe[0] != 2){
            emSize = DpiDefaults.convertUnits((int) unitThe[0], 2, (double) sizeThe[0]);
        }
        javaFontMapThe[0].put(TextAttribute.SIZE, new Float(emSize));
        // Style 0 keeps weight and posture regular and clears any underline and strikethrough.
        applyStyle(javaFontMapThe[0], style, false);
        javaFontThe[0] = baseFont.deriveFont(javaFontMapThe[0]);
        // String.matches treats fontName as a regular expression that must match the whole family
        // name.
        if (!javaFontThe[0].getFamily().matches(fontName))
        {
            // The requested family was not resolved; keep the base font's family and apply only size and style.
            javaFontMapThe[0].remove(TextAttribute.FAMILY);

            Font f1 = baseFont.deriveFont((float)emSize);
            javaFontThe[0] = (Font) f1.deriveFont(javaFontMapThe[0]);
        }
        fontNameThe[0] = javaFontThe[0].getName();
    }


    /**
     * Computes the font's em size in the page unit of graphics. A device-unit font keeps its size
     * on a device-unit page; on any other page it is scaled by the dpi over the reference dpi. Any
     * other font is divided by the page scale, scaled by that dpi ratio and converted from the
     * font unit to the page unit. Example: em size 12, page scale 2 and a dpi twice the reference
     * give 12 before unit conversion.
     */
    public static FontSpec scaleFont(Graphics2 graphics, FontSpec font)
    {
        double emSize;

        if (DpiDefaults.isDeviceUnit(font.getUnit()))
        {
            if (DpiDefaults.isDeviceUnit(graphics.getPageUnit()))
            {
                emSize = font.getEmSize();
            }
            else
            {
                emSize = font.getEmSize() * (graphics.getDpi() / DpiDefaults.getReferenceDpi());
            }
        }
        else
        {
            float pageScale = graphics.getPageScale();
            // For page unit 1 the page scale is ignored and treated as 1.
            if (graphics.getPageUnit() == 1)
            {
                pageScale = 1.0F;
            }
            float displayEmSize = font.getEmSize() / pageScale * (graphics.getDpi() / DpiDefaults.getReferenceDpi());
            emSize = DpiDefaults.convertUnits(font.getUnit(), graphics.getPageUnit(), (double)displayEmSize);
        }
        return FontSpec.deriveWithSize(font, (float)emSize, graphics.getPageUnit());
    }

    /**
     * Returns a one-element array holding the space character's width times a factor that grows
     * with em size. The factor is 9.5 plus 0.4 em for proportional fonts and 5.5 plus 0.1 em for
     * fixed-width ones. Example: a space width of 3 at em size 10 gives 40.5 or 19.5. A null
     * graphics gives 0.
     */
    public static float[] measureSpaceWidth(Graphics2 g, FontSpec font)
    {
        if (g == null) {
            return new float[]{ 0.0f };
        }
        FontMetrics fm = Graphics2.unwrap(g).getFontMetrics(FontSpec.toNativeFont(font));
        float spaceWidth = fm.charWidth(' ');
        if (!isFixedWidth(g, font)) {
            float width1 = spaceWidth * (9.5f + font.getEmSize() * 0.4f);
            return new float[]{ width1 };
        }
        float width2 = spaceWidth * (5.5f + font.getEmSize() * 0.1f);
        return new float[]{ width2 };
    }

    public static boolean isFixedWidth(Graphics2 g, FontSpec font) {
        return measureCharWidth(g, font) != -1.0f;
    }

    // Returns the common width of the sample characters, or -1 when they differ.
    private static float measureCharWidth(Graphics2 g, FontSpec font) {
        FontMetrics metrics = Graphics2.unwrap(g).getFontMetrics(FontSpec.toNativeFont(font));
        // getWidths covers the first 256 characters; positions 0, 1, 2, 5 and 8 are sampled only
        // when more than 8 widths exist.
        int[] widths = metrics.getWidths();
        int[] positions8;
        if (widths.length > 8) {
            positions8 = new int[]{ 0, 1, 2, 5, 8 };
        }
        else {
            positions8 = new int[0];
        }
        char[] chars10 = { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
        int charWidth = 0;
        // The first nonzero width becomes the reference, and any later width that differs from it,
        // zero included, marks the font as not fixed width.
        for (int p : positions8) {
            if (charWidth == 0 && widths[p] != 0) {
                charWidth = widths[p];
            }
            if (charWidth != 0 && widths[p] != charWidth) {
                return -1.0f;
            }
        }
        // With no reference yet, the space width is used, and it may itself be zero.
        if (charWidth == 0) {
            charWidth = metrics.charWidth(chars10[0]);
        }
        for (char ch : chars10) {
            final int w = metrics.charWidth(ch);
            if (charWidth == 0 && w != 0) {
                charWidth = w;
            }
            if (charWidth != 0 && w != charWidth) {
                return -1.0f;
            }
        }
        return (float)charWidth;
    }

    /**
     * Returns null, not false, when reading the system property throws.
     */
    private static Boolean isJavaVersion(final String ver) {
        try {
            return ver.equalsIgnoreCase(System.getProperty("java.version"));
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only for the one named font, and then only when the runtime version equals either
     * listed value or when both reads returned null.
     */
    public static boolean needsCalibriWorkaround(FontSpec font) {
        if (!"Calibri".equalsIgnoreCase(font.getFontName())) {
            return false;
        }
        final Boolean is166 = isJavaVersion("1.6.0_45");
        final Boolean is167 = isJavaVersion("1.7.0_21");
        return (is166 == null && is167 == null) || (is166 != null && is166) || (is167 != null && is167);
    }

    /**
     * Returns the same instance when nothing trails; otherwise it cuts trailing spaces, tabs,
     * carriage returns and line feeds. Example: ab followed by a space and a line feed scans back
     * to pos 2 and returns ab. An all-whitespace string becomes empty.
     */
    public static String trimTrailingWhitespace(final String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        int i = text.length();
        int pos = i;
        while (i-- > 0 && (text.charAt(i) == ' ' || text.charAt(i) == '\t' || text.charAt(i) == '\r' || text.charAt(i) == '\n')) {
            pos = i;
        }
        if (pos == text.length()) {
            return text;
        }
        return text.substring(0, pos);
    }
}
