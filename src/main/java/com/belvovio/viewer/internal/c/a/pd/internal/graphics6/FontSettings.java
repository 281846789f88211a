package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.async.Attribute;
import com.belvovio.viewer.internal.fonts5.FontCache;
import com.belvovio.viewer.internal.fonts5.FontFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.FontMath;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Ref;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Represents a font together with its family, size, unit and GDI settings.
 */
@MarkerAttribute
public final class FontSettings implements Disposable, DeepCloneable, Cloneable {
    private static final char NUL_CHAR = 0;
    private static final char CHAR_01 = 1;
    private static final char CHAR_02 = 2;
    private static final char CHAR_80 = 128;
    private static final char CHAR_81 = 129;
    private static final char CHAR_81_ALT = 129;
    private static final char CHAR_86 = 134;
    private static final char CHAR_88 = 136;
    private static final char CHAR_FF = 255;
    private static final char CHAR_82 = 130;
    private static final char CHAR_B1 = 177;
    private static final char CHAR_B2 = 178;
    private static final char CHAR_A1 = 161;
    private static final char CHAR_A2 = 162;
    private static final char CHAR_A3 = 163;
    private static final char CHAR_DE = 222;
    private static final char CHAR_EE = 238;
    private static final char CHAR_CC = 204;
    private static final char CHAR_M = 77;
    private static final char CHAR_BA = 186;
    /**
     * Defaults to 3, the Points unit that the constructors pass when none is given.
     */
    private int units = 3;
    private final FontFamily fontFamily;
    private String fontName = null;
    /**
     * Kept in the unit given by units; the size handed to AWT is converted from it and may differ.
     */
    private float emSize = 0.0f;
    /**
     * Set to null by dispose, after which getFont throws instead of returning it.
     */
    private Font nativeFont;
    /**
     * A value of 1 means the font has no GDI character set.
     */
    private char gdiCharSet = 1;
    private boolean gdiVerticalFont = false;
    /**
     * Holds the attributes last used to derive nativeFont; the derive methods put SIZE here before
     * rederiving.
     */
    private final Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
    /**
     * The predefined scales that could be applied on a font.
     */
    static float[] defaultScales = { 1.0f, 1.0f, 1.0f, FontMath.defaultScale(), FontMath.defaultScale(),
            FontMath.defaultScale(), FontMath.defaultScale() };
    private String alias;
    private boolean disposed = false;

    /**
     * Wraps an existing AWT font. units keeps its default 3, which matches the target of the size
     * conversion here; gdiCharSet stays 1.
     */
    private FontSettings(Font nativeFont) {
        this.nativeFont = nativeFont;
        this.fontFamily = createFontFamily(this.nativeFont.getFamily());
        this.emSize = FontMath.convertUnits(2, 3, this.nativeFont.getSize());
        this.fontName = this.nativeFont.getName();
    }

    /**
     * Returns the current native font.
     *
     * @return The underlying AWT font.
     */
    public Font getFont() {
        // Because of this check, everything built on getFont also throws after dispose: equals,
        // hashCode, isBold and isItalic.
        if (this.disposed)
            throw new ArgumentException("Parameter is invalid");

        return this.nativeFont;
    }

    /**
     * Creates a copy of the given font settings with another style.
     *
     * @param font  The font settings to copy.
     * @param style Style flags
     */
    public FontSettings(FontSettings font, int style) {
        // applyStyle runs with clone true so the source font's attribute map is not edited. The
        // style replaces the weight and posture and switches underline and strikethrough. A
        // disposed source throws here.
        Map styled = FontSettings.applyStyle(font.getFont().getAttributes(), style, true);
        this.nativeFont = font.getFont().deriveFont(styled);
        this.fontAttributes.putAll(styled);
        this.units = font.units;
        this.fontFamily = font.fontFamily;
        this.gdiCharSet = font.gdiCharSet;
        this.fontName = font.getName();
        this.gdiVerticalFont = font.isGdiVerticalFont();
        // Units, GDI settings and emSize are copied unchanged; only the style differs.
        this.emSize = font.emSize;
    }

    /**
     * Creates a copy of the given font settings whose size is converted for
     * the given unit.
     *
     * @param baseFont The font settings to copy.
     * @param unit     The target unit.
     * @param size     The value passed to the size conversion.
     * @return The derived {@link FontSettings}
     */
    static FontSettings deriveFontWithStyle(FontSettings baseFont, int unit, float size) {
        // Works on a clone so baseFont keeps its own emSize and nativeFont field values.
        FontSettings rv = (FontSettings) baseFont.deepClone();
        double rawSize = 0;
        // For a relative target unit, the size is taken against the native font size, and emSize
        // is the same number as the raw AWT size.
        if (FontMath.isRelativeUnit(unit)) {
            rv.emSize = FontMath.convertSized(2, baseFont.getUnits(), size, rv.nativeFont.getSize());
            rawSize = (double) rv.emSize;
        } else if (unit == 3) {
            if (FontMath.isRelativeUnit(baseFont.getUnits())) {
                rawSize = FontMath.convertSized(2, unit, size, rv.nativeFont.getSize());
                rv.emSize = (float) rawSize;
            } else {
                // A temporary instance with the clone's name and size, in unit 0, supplies the
                // point size used as the conversion reference.
                FontSettings reference = new FontSettings(rv.getName(), rv.getSize(), 0);
                rawSize = FontMath.convertSized(baseFont.getUnits(), 2, size, reference.getSizeInPoints());
                rv.emSize = (float) rawSize;
            }
        } else if (unit == 6) {
            if (FontMath.isRelativeUnit(baseFont.getUnits())) {
                rawSize = FontMath.convertSized(2, unit, size, rv.nativeFont.getSize());
                rv.emSize = (float) rawSize;
            } else if (baseFont.getUnits() == 6) {
                rawSize = FontMath.convertSized(2, unit, size, rv.getSize());
                rv.emSize = (float) rawSize;
            } else if (baseFont.getUnits() == 3) {
                FontSettings reference = new FontSettings(rv.getName(), rv.getSize(), 0);
                // This branch converts the nominal scale rather than the size argument.
                rawSize = FontMath.convertSized(2, 3, FontMath.nominalScale(), reference.getSizeInPoints());
                rv.emSize = (float) rawSize;
            }
        } else if (unit == 5) {
            if (FontMath.isRelativeUnit(baseFont.getUnits())) {
                rawSize = FontMath.convertSized(2, unit, size, rv.nativeFont.getSize());
                rv.emSize = (float) rawSize;
            } else if (baseFont.getUnits() == 3) {
                new FontSettings(rv.getName(), rv.getSize(), 0);
                rawSize = FontMath.convertSized(6, unit, size, rv.getSize());
                rv.emSize = (float) rawSize;
            } else if (baseFont.getUnits() == 6) {
                FontSettings reference = new FontSettings(rv.getName(), rv.getSize(), 0);
                rawSize = FontMath.convertUnits(2, 6, reference.getSizeInPoints() * FontMath.nominalScale());
                rv.emSize = (float) rawSize;
            }
        } else {
            // For any other target, the native size is converted from unit 2 into the target for
            // AWT. emSize goes back into the base font's unit.
            rawSize = (double) FontMath.convertUnits(2, unit, rv.nativeFont.getSize());
            rv.emSize = FontMath.convertUnits(2, baseFont.getUnits(), (float) rawSize);
        }

        // The font is rederived from the family's base font, so the map decides the result and not
        // the previous nativeFont.
        rv.fontAttributes.put(TextAttribute.SIZE, new Float((float) rawSize));
        rv.nativeFont = rv.fontFamily.getBaseFont().deriveFont(rv.fontAttributes);
        return rv;
    }

    /**
     * Returns the size of this font in unit 6; for other units it is computed
     * from the scaled height.
     *
     * @return The size of this font in unit 6.
     */
    float getAscent() {
        // A unit 6 font returns its stored size. Otherwise, dividing by getLineSpacingFactor
        // undoes the factor that getScaledHeight applied.
        if (this.units == 6)
            return getSize();

        float unitScale = FontMath.convertUnits(6, 4, FontMath.nominalScale());
        return (float) ((double) getScaledHeight(FontMath.nominalScale()) / (double) getLineSpacingFactor()) / unitScale;
    }

    /**
     * Creates a copy of the font settings converted to the units of the canvas.
     *
     * @param canvas The graphics to use.
     * @param settings The font settings to copy.
     * @return The derived {@link FontSettings}.
     */
    static FontSettings deriveForGraphics(Canvas canvas, final FontSettings settings) {
        // Converts into the canvas's own unit.
        return deriveForGraphics(canvas, settings, canvas.getUnits());
    }

    /**
     * Clones the settings, converts emSize into units at the canvas resolution, and rederives the
     * native font at that size.
     */
    static FontSettings deriveForGraphics(Canvas canvas, final FontSettings settings, int units) {

        FontSettings derived = (FontSettings) settings.deepClone();
        float sizeF = derived.emSize;
        int sourceUnitsType = settings.getUnits();

        float scaledSizeF = (float) (double) FontMath.convertUnitsScaled(sourceUnitsType, units, canvas.getResolution(),
                sizeF);

        derived.fontAttributes.put(TextAttribute.SIZE, new Float(scaledSizeF));
        derived.nativeFont = derived.fontFamily.getBaseFont().deriveFont(derived.fontAttributes);
        derived.emSize = scaledSizeF;

        derived.units = canvas.getUnits();

        return derived;
    }

    /**
     * Constructor specifying the initialization values with unit by default will be
     * Points.
     *
     * @param family - Family that must be used.
     * @param emSize - Size of the font in the specified {@link #units}
     */
    public FontSettings(FontFamily family, float emSize) {
        // Style 0 sets no applyStyle flags: regular weight and posture, with no underline or
        // strikethrough.
        this(family, emSize, 0, 3 /* Points */, (char) 1, false);
    }

    /**
     * Constructor specifying the initialization values with unit by default will be
     * Points.
     *
     * @param family - Family that must be used.
     * @param emSize - Size of the font in the specified {@link #units}
     * @param style  - The style for the font to be applied.
     */
    private FontSettings(FontFamily family, float emSize, Ref<java.lang.Integer> style) {
        this(family, emSize, style.value, 3, (char) 1, false);
    }

    /**
     * Constructor specifying the unit; the style is the default one.
     *
     * @param family - Family that must be used.
     * @param emSize - Size of the font in the specified {@link #units}
     * @param unit   - The unit of the sizes.
     */
    private FontSettings(FontFamily family, float emSize, int unit) {
        this(family, emSize, 0, unit, (char) 1, false);
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param family - Family that must be used.
     * @param emSize - Size of the font in the specified {@link #units}
     * @param style  - The style for the font to be applied.
     * @param unit   - The unit of the sizes.
     */
    public FontSettings(FontFamily family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, (char) 1, false);
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param family     - Family that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     * @param style      - The style for the font to be applied.
     * @param unit       - The unit of the sizes.
     * @param gdiCharSet Byte that specifies the GDI character set that the font
     *                   uses. Use the default value of 1 for fonts without a
     *                   GDI character set.
     */
    public FontSettings(FontFamily family, float emSize, int style, int unit, char gdiCharSet) {
        this(family, emSize, style, unit, gdiCharSet, false);
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param family         - Family that must be used.
     * @param emSize         - Size of the font in the specified {@link #units}
     * @param style          - The style for the font to be applied.
     * @param unit           - The unit of the sizes.
     * @param gdiCharSet     Byte that specifies the GDI character set that the font
     *                       uses. Use the default value of 1 for fonts without
     *                       a GDI character set.
     * @param gdiVerticalFont A Boolean value specifying whether to create a font
     *                       object that also has the GDI vertical font
     *                       property. The default value is false.
     */
    public FontSettings(FontFamily family, float emSize, int style, int unit, char gdiCharSet, boolean gdiVerticalFont) {

        // A null family is rejected before any field is set. fontFamily must be assigned before
        // initialize, which reads its name.
        if (family == null)
            throw new ArgumentNullException("family");

        this.fontFamily = family;
        this.initialize(this.fontFamily.getName(), this.fontFamily.getBaseFont(), emSize, style, unit, gdiCharSet, gdiVerticalFont,
                false);
    }

    /**
     * Returns the cached font for the name. If there is none, it returns the default family found
     * by FontFallback. The arrays are one-element out parameters for applyFontSettings.
     */
    static Font createFont(String fontName, float emSize, FontCache cache) {
        // Look up the font in the cache
        Font font = cache.getFont(fontName);

        if (font == null) {
            String defaultFontName = FontFamily.defaultFamilyName(1);
            font = new FontFallback().findFont(defaultFontName);
            // The name is switched so the FAMILY attribute names the font that was actually found.
            fontName = defaultFontName;
        }

        // Only refNativeFont is read after the call; the other outputs are discarded.
        int[] unit = new int[] { 3 };
        char[] gdiCharSet = new char[] { 1 };
        boolean[] gdiVerticalFont = new boolean[] { false };
        Map<TextAttribute, Object>[] fontAttributes = new Map[] { null };
        float[] scaledEmSize = new float[] { emSize };
        Font[] refNativeFont = new Font[] { null };
        String[] refFontName = new String[] { fontName };

        // An ArgumentException from the checks leads to a retry under the default family name with
        // the same size.
        try {
            applyFontSettings(
                    fontName,
                    font,
                    emSize,
                    0,
                    3 /* Points */,
                    (char) 1,
                    false,
                    unit,
                    gdiCharSet,
                    gdiVerticalFont,
                    fontAttributes,
                    scaledEmSize,
                    refNativeFont,
                    refFontName);
        } catch (ArgumentException argumentException) {
            // Retry with the default family name, unless that name already failed
            String defaultFamilyName = FontFamily.defaultFamilyName(1);
            if (defaultFamilyName.equals(fontName))
                throw argumentException;
            return createFont(defaultFamilyName, emSize, cache);
        }
        return refNativeFont[0];
    }

    /**
     * Static counterpart of initialize: the same checks and derivation, with results returned
     * through the one-element arrays instead of fields.
     */
    private static void applyFontSettings(
            String familyName,
            Font baseFont,
            float emSize,
            int style,
            int unit,
            char gdiCharSet,
            boolean gdiVerticalFont,
            int[] unit2,
            char[] gdiCharSet2,
            boolean[] gdiVerticalFont2,
            Map<TextAttribute, Object>[] fontAttributes,
            float[] scaledEmSize,
            Font[] refNativeFont,
            String[] refFontName) {
        // Rejects NaN, both infinities, zero and negatives. For example, 0f or -1f throws before
        // any output array is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || (emSize <= 0))
            throw new ArgumentException("Parameter 'emSize' is invalid");

        if (unit == 1)
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");

        if (!FontFamily.isStyleSupported(familyName, baseFont, style))
            throw new ArgumentException(
                    "Font '" + familyName + "' does not support style '" + EnumBase.getName(FontStyle.class, style) + "'");

        unit2[0] = unit;
        gdiCharSet2[0] = gdiCharSet;
        gdiVerticalFont2[0] = gdiVerticalFont;

        // Set font properties
        fontAttributes[0] = new HashMap<>();
        fontAttributes[0].put(TextAttribute.FAMILY, familyName);
        fontAttributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        fontAttributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        scaledEmSize[0] = emSize;
        double rawSize = scaledEmSize[0];

        // A unit 2 size passes through unchanged. Any other unit is converted into unit 2 before
        // it becomes SIZE.
        if (unit2[0] != 2) {
            rawSize = FontMath.convertUnits(unit2[0], 2, scaledEmSize[0]);
        }

        fontAttributes[0].put(TextAttribute.SIZE, new Float((float) rawSize));
        // Must run after the regular defaults so that flags 1 and 2 can override them; with clone
        // false the map is edited in place.
        FontSettings.applyStyle(fontAttributes[0], style, false);

        // Derive the native font; if the family does not match, derive it again
        // without the family attribute
        refNativeFont[0] = baseFont.deriveFont(fontAttributes[0]);

        // If AWT resolved another family, FAMILY is dropped. The base font is then resized and
        // restyled, keeping its own family.
        if (!refNativeFont[0].getFamily().matches(familyName)) {
            fontAttributes[0].remove(TextAttribute.FAMILY);
            refNativeFont[0] = baseFont.deriveFont((float) rawSize).deriveFont(fontAttributes[0]);
        }

        // The name comes from the resulting font and can differ from familyName.
        refFontName[0] = refNativeFont[0].getName();
    }

    /**
     * Validates, stores the unit and GDI fields, then builds fontAttributes and derives
     * nativeFont. Validation comes first, so a rejected call leaves those fields untouched.
     */
    private void initialize(String familyName, Font baseFont, float emSize, int style, int unit, char gdiCharSet, boolean gdiVerticalFont,
            boolean isVerticalFontOrScale) {

        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || (emSize <= 0))
            throw new ArgumentException("Parameter 'emSize' is invalid");

        if (unit == 1)
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");

        if (!FontFamily.isStyleSupported(familyName, baseFont, style))
            throw new ArgumentException(
                    "Font '" + familyName + "' does not support style '" + EnumBase.getName(FontStyle.class, style) + "'");

        this.units = unit;
        this.gdiCharSet = gdiCharSet;
        this.gdiVerticalFont = gdiVerticalFont;

        // Set font properties
        fontAttributes.put(TextAttribute.FAMILY, familyName);
        fontAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        fontAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        // emSize stays in the caller's unit; only rawSize is converted for AWT.
        this.emSize = emSize;
        double rawSize = this.emSize;

        if (this.units != 2) {
            rawSize = FontMath.convertUnits(this.units, 2, this.emSize);
        }

        fontAttributes.put(TextAttribute.SIZE, new Float((float) rawSize));
        FontSettings.applyStyle(fontAttributes, style, false);

        // Derive the native font; if the family does not match, derive it again
        // without the family attribute
        this.nativeFont = baseFont.deriveFont(fontAttributes);

        // String.matches needs the whole family string to match a regex. Quoting makes characters
        // such as '.' or '+' in the name match literally.
        String quotedFamilyName = Pattern.quote(fontFamily.getName());
        if (!this.nativeFont.getFamily().matches(quotedFamilyName)) {
            fontAttributes.remove(TextAttribute.FAMILY);
            this.nativeFont = baseFont.deriveFont((float) rawSize).deriveFont(fontAttributes);
        }

        // Taken from the derived font, so it reflects what AWT actually chose.
        this.fontName = this.nativeFont.getName();
    }

    /**
     * Constructor specifying the initialization values with unit by default will be
     * Points.
     *
     * @param familyName - Family name that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     */
    public FontSettings(String familyName, float emSize) {
        this(familyName, emSize, 0, 3, (char) 1, false);
    }

    /**
     * Constructor specifying the initialization values with unit by default will be
     * Points.
     *
     * @param familyName - Family name that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     * @param style      - The style for the font to be applied.
     */
    private FontSettings(String familyName, float emSize, Ref<java.lang.Integer> style) {
        this(familyName, emSize, style.value, 3 /* Points */, (char) 1, false);
    }

    /**
     * Constructor specifying the unit; the style is the default one.
     *
     * @param familyName - Family name that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     * @param units      - The unit of the size.
     */
    private FontSettings(String familyName, float emSize, int units) {
        // A name starting with '@' turns on gdiVerticalFont in this constructor only.
        this(familyName, emSize, 0, units, (char) 1 /* GdiCharSet */, isAliasName(familyName));
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param familyName - Family name that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     * @param style      - The style for the font to be applied.
     * @param units      - The unit of the size.
     */
    public FontSettings(String familyName, float emSize, int style, int units) {
        this(familyName, emSize, style, units, (char) 1, false);
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param familyName - Family name that must be used.
     * @param emSize     - Size of the font in the specified {@link #units}
     * @param style      - The style for the font to be applied.
     * @param units      - The unit of the size.
     * @param gdiCharSet Byte that specifies the GDI character set that the font
     *                   uses. Use the default value of 1 for fonts without a
     *                   GDI character set.
     */
    public FontSettings(String familyName, float emSize, int style, int units, char gdiCharSet) {
        this(familyName, emSize, style, units, gdiCharSet, false);
    }

    /**
     * Constructor specifying the initialization values.
     *
     * @param familyName     - Family name that must be used.
     * @param emSize         - Size of the font in the specified {@link #units}
     * @param style          - The style for the font to be applied.
     * @param units          - The unit of the size.
     * @param gdiCharSet     Byte that specifies the GDI character set that the font
     *                       uses. Use the default value of 1 for fonts without
     *                       a GDI character set.
     * @param gdiVerticalFont A Boolean value specifying whether to create a font
     *                       object that also has the GDI vertical font
     *                       property. The default value is false.
     */
    public FontSettings(String familyName, float emSize, int style, int units, char gdiCharSet, boolean gdiVerticalFont) {
        // createFontFamily never throws for an unknown name. It substitutes the default family,
        // whose name then differs from familyName.
        this(createFontFamily(familyName), emSize, style, units, gdiCharSet, gdiVerticalFont);
    }

    public FontSettings(String familyName, float emSize, String additionalInformation) {
        this(familyName, emSize);
        // Set after full construction; hasAlias is true only for a non-empty value.
        alias = additionalInformation;
    }

    /**
     * Any exception from the FontFamily constructor yields the default family instead of
     * propagating.
     */
    static FontFamily createFontFamily(String name) {
        try {
            return new FontFamily(name);
        } catch (Exception ex) {
            return FontFamily.getDefaultFontFamily();
        }
    }

    private static boolean isAliasName(String fontName) {
        // Null and the empty string give false.
        return (fontName != null) && (fontName.length() > 0) && (fontName.charAt(0) == '@');
    }

    /**
     * Release the native resources associated with this object.
     */
    @Override
    public void dispose() {
        // After this, getFont throws ArgumentException. getSize, getName and getUnits still return
        // the stored values.
        nativeFont = null;
        disposed = true;
    }

    /**
     * Make a complete copy of the object.
     */
    @Override
    public Object deepClone() {
        // Object.clone copies fields by reference, so the clone holds the same fontAttributes map
        // and fontFamily as the original.
        return cloneFont();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is that of the AWT fonts. Instances that differ only in units, emSize or alias
        // compare equal, and a disposed operand throws.
        FontSettings fontInfo = (obj instanceof FontSettings ? (FontSettings) obj : null);
        return (fontInfo != null) && (this.getFont().equals(fontInfo.getFont()));
    }

    /**
     * See {@link java.awt.Font#hashCode()}.
     *
     * @return The same hash code as the underlying AWT {@link java.awt.Font}.
     */
    @Override
    public int hashCode() {
        // Matches equals, which also compares only the AWT fonts.
        return this.getFont().hashCode();
    }

    /**
     * Indicates whether this FontSettings is bold.
     *
     * @return true if this FontSettings is bold; otherwise, false.
     */
    public boolean isBold() {
        return getFont().isBold();
    }

    /**
     * Returns the {@link FontFamily} with which this {@link FontSettings} was
     * defined.
     *
     * @return The {@link FontFamily} with which this {@link FontSettings} was
     *         defined.
     */
    public FontFamily getFontFamily() {
        return fontFamily;
    }

    /**
     * Gets a byte value that specifies the GDI character set that this font uses.
     *
     * @return The GDI character set of this {@link FontSettings}.
     */
    public char getGdiCharSet() {
        return gdiCharSet;
    }

    /**
     * Gets a Boolean value that indicates whether this {@link FontSettings} is
     * derived from a GDI vertical font.
     *
     * @return true if this font is derived from a GDI vertical font; otherwise, false.
     */
    public boolean isGdiVerticalFont() {
        return gdiVerticalFont;
    }

    /**
     * @see java.awt.FontMetrics#getHeight()
     */
    public int getHeight() {
        getFontFamily();
        // Metrics come from the shared metricsGraphics, so the result is in that context's pixels.
        return FontFamily.metricsGraphics.getFontMetrics(getFont()).getHeight();
    }

    float getDefaultLineHeight() {
        return getScaledHeight(FontMath.nominalScale());
    }

    float getScaledHeight(float scale) {
        // The factor is em height over line spacing. For example, 2048/2355 is about 0.87, so a
        // size of 10 in unit 4 at scale 1 gives about 8.7.
        return this.getLineSpacingFactor() * FontMath.convertUnits(units, 4, emSize) * scale;
    }

    private float getLineSpacingFactor() {
        // The style flags select which metrics the family reports.
        return (float) (getFontFamily().getEmHeightFor(getStyleFlags())
                / (double) getFontFamily().getLineSpacingFor(getStyleFlags()));
    }

    /**
     * Returns the height of this FontSettings computed
     * in the units specified by the provided canvas.
     *
     * @param graphics The graphics to use for measuring.
     * @return The height of this FontSettings.
     */
    public float getScaledHeightOn(Canvas graphics) {
        if (graphics == null)
            throw new ArgumentNullException("graphics");

        float resolution = graphics.getResolution();

        // Canvas units 2 and 1 use the raw resolution.
        switch (graphics.getUnits()) {
            case 2:
            case 1:
                break;

            default: {
                // A font in unit 2 or 0 also keeps the raw resolution. Every other pairing
                // converts it from unit 2 into the canvas unit.
                switch (this.units) {
                    case 2:
                    case 0:
                        break;

                    default:
                        resolution = FontMath.convertUnits(2, graphics.getUnits(), graphics.getResolution());
                        break;
                }
                break;
            }
        }

        return getScaledHeight(resolution);
    }

    /**
     * Indicates whether this FontSettings is italic.
     *
     * @return true if this FontSettings is italic; otherwise, false.
     */
    public boolean isItalic() {
        return getFont().isItalic();
    }

    /**
     * Gets the face name of this FontSettings.
     *
     * @return A string representation of the face name of this FontSettings.
     */
    public String getName() {
        return fontName;
    }

    /**
     * @return The size of this {@link FontSettings}
     */
    public float getSize() {
        return emSize;
    }

    /**
     * @return The size of this {@link FontSettings} in points
     */
    public float getSizeInPoints() {
        // Unit 3 returns the stored size. Otherwise the line-spacing factor cancels as in
        // getAscent, with unit 3 as the target.
        if (this.units == 3)
            return getSize();

        float unitScale = FontMath.convertUnits(3, 4, FontMath.nominalScale());
        return (float) ((double) getScaledHeight(FontMath.nominalScale()) / (double) getLineSpacingFactor()) / unitScale;
    }

    /**
     * Indicates whether this FontSettings specifies a horizontal line
     * through the font.
     *
     * @return true if this FontSettings has a horizontal line through it;
     *         otherwise, false.
     */
    public boolean isStrikethrough() {
        try {
            // On a disposed font getFont throws, and the catch turns that into false.
            return getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the style flags of this font.
     *
     * @return 1 for bold, 2 for italic, 4 for underline and 8 for strikeout, combined.
     */
    public int getStyleFlags() {
        // For example, a bold underlined font gives 1 | 4 = 5.
        int rv = 0;

        if (this.isBold())
            rv |= 1;

        if (this.isItalic())
            rv |= 2;

        if (this.isUnderline())
            rv |= 4;

        if (this.isStrikethrough())
            rv |= 8;

        return rv;
    }

    /**
     * Indicates whether this FontSettings is underlined.
     *
     * @return true if this FontSettings is underlined; otherwise, false.
     */
    public boolean isUnderline() {
        try {
            return getFont().getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Gets the Unit of this {@link FontSettings}.
     *
     * @return The Unit of this {@link FontSettings}.
     */
    public int getUnits() {
        return units;
    }

    @Attribute(enabled = false)
    public boolean hasAlias() {
        return !StringHelper.isNullOrEmpty(alias);
    }

    @Attribute(enabled = false)
    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return StringHelper.format(CultureInfo.getInvariantCulture(),
                "[{0}: Name={1}, Size={2}, Units={3}, GdiCharSet={4}, GdiVerticalFont={5}]",
                new Object[] { getClass().getSimpleName(), getFontFamily().getName(), Float.valueOf(getSize()),
                        Integer.valueOf(getUnits()), Integer.valueOf(getGdiCharSet()),
                        Boolean.valueOf(isGdiVerticalFont()) });
    }

    /**
     * Apply the specified style on the <code>attributes</code> map.
     *
     * @param attributes The map of attributes to modify.
     * @param style      Style flags: 1 bold, 2 italic, 4 underline, 8 strikeout.
     * @param clone      If <b>true</b> copy all non-null attribute values to a new {@link Map}.
     * @return The modified map.
     */
    @SuppressWarnings("rawtypes")
    public static Map applyStyle(Map attributes, int style, boolean clone) {
        // Without clone, the caller's map itself is edited and returned.
        Map v = attributes;

        if (clone) {
            // Hashtable rejects null values, so null entries are skipped rather than copied.
            v = new Hashtable(v.size());
            for (Object key : attributes.keySet()) {
                Object value = attributes.get(key);
                if (value != null)
                    v.put(key, value);
            }
        }

        // Weight and posture are always set, and the underline and strikethrough entries are
        // removed when their flags are off. The style replaces the earlier one rather than adding
        // to it.
        if ((style & 1) == 1) {
            v.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            v.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }

        if ((style & 2) == 2) {
            v.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            v.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        if ((style & 4) == 4) {
            v.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            v.remove(TextAttribute.UNDERLINE);
        }

        if ((style & 8) == 8) {
            v.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            v.remove(TextAttribute.STRIKETHROUGH);
        }
        return v;
    }

    protected Object cloneFont() {
        try {
            return clone();
        } catch (CloneNotSupportedException cnsex) {
            // FontSettings implements Cloneable, so this path is not expected; it is surfaced as
            // an unchecked exception.
            throw new IllegalStateException(cnsex);
        }
    }

    private static int getStyleFlagsOf(Font font) {
        int rv = 0;
        @SuppressWarnings("unchecked")
        Map<TextAttribute, ?> attributes = font.getAttributes();
        Float w = (Float) attributes.get(TextAttribute.WEIGHT);
        if (w != null && w >= TextAttribute.WEIGHT_BOLD)
            rv |= 1;

        w = (Float) attributes.get(TextAttribute.POSTURE);
        if (w != null && w == TextAttribute.POSTURE_OBLIQUE)
            rv |= 2;

        Integer underline = (Integer) attributes.get(TextAttribute.UNDERLINE);
        if (underline != null && underline == TextAttribute.UNDERLINE_ON)
            rv |= 4;

        Boolean strikethrough = (Boolean) attributes.get(TextAttribute.STRIKETHROUGH);

        if (strikethrough != null && strikethrough == TextAttribute.STRIKETHROUGH_ON)
            rv |= 8;

        return rv;
    }

    /**
     * Null in, null out. A disposed instance throws.
     */
    public static Font getFontOf(FontSettings fontInfo) {
        if (fontInfo == null)
            return null;

        return fontInfo.getFont();
    }

    /**
     * Null in, null out. The result keeps the given AWT font as its native font.
     */
    public static FontSettings wrap(Font font) {
        if (font == null)
            return null;

        return new FontSettings(font);
    }
}
