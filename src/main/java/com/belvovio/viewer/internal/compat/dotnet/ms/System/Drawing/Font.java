/*
 * Wraps a java.awt.Font in a GDI-style font that also records an em size in its own unit, a GDI
 * charset and a vertical flag. The family and name constructors all lead to createFont, which
 * checks size, unit and style, builds a TextAttribute map with the size converted to unit 2, and
 * derives the native font from the family's base font. deriveStyle and getStyle translate style
 * bits to and from attributes. The static changeUnit methods return shallow clones re-derived at
 * another size. After dispose, anything that reads the native font throws ArgumentException.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.shaded.lib.ms.System.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.ms.System.ComponentModel.BrowsableAttribute;
import com.belvovio.viewer.internal.shaded.lib.ms.System.Drawing.Text.FontCollection;
import com.belvovio.viewer.internal.shaded.lib.ms.System.Drawing.Text.InstalledFontCollection;
import com.belvovio.viewer.internal.shaded.lib.ms.System.ICloneable;
import com.belvovio.viewer.internal.shaded.lib.ms.System.IDisposable;
import com.belvovio.viewer.internal.shaded.lib.ms.System.SerializableAttribute;
import com.belvovio.viewer.internal.shaded.lib.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shaded.lib.ms.core.System.Drawing.GraphicsUtils;
import com.belvovio.viewer.internal.shaded.lib.ms.lang.Ref;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

@SerializableAttribute
public final class Font implements ICloneable, IDisposable, Cloneable {

    /**
     * GDI charset codes kept as char; DEFAULT_CHARSET is what every constructor without an
     * explicit charset passes.
     */
    private static final char ANSI = 0;
    private static final char DEFAULT_CHARSET = 1;
    private static final char SYMBOL = 2;
    private static final char SHIFTJIS = 128;
    private static final char HANGEUL = 129;
    private static final char HANGUL = 129;
    private static final char GB2312 = 134;
    private static final char CHINESEBIG5 = 136;
    private static final char OEM = 255;
    private static final char JOHAB = 130;
    private static final char HEBREW = 177;
    private static final char ARABIC = 178;
    private static final char GREEK = 161;
    private static final char TURKISH = 162;
    private static final char VIETNAMESE = 163;
    private static final char THAI = 222;
    private static final char EASTEUROPE = 238;
    private static final char RUSSIAN = 204;
    private static final char MAC = 77;
    private static final char BALTIC = 186;

    /**
     * Unit of _emSize. Fonts wrapped by fromJava keep this default of 3.
     */
    private int _gUnit = 3; //GraphicsUnit.Point
    private final FontFamily _fontFamily;
    private String _name = null;
    private float _emSize = 0.0f;
    private java.awt.Font _jFont;
    private char _charset = DEFAULT_CHARSET;
    private boolean _vertical = false;
    /**
     * Attributes the native font was derived from. createFont fills this map, the copy-style and
     * native-wrapping constructors leave it empty, and the changeUnit methods refill it from the
     * native font when it is empty. Clones share this map instance with their source.
     */
    private final Map<TextAttribute, Object> _attribs = new HashMap<TextAttribute, Object>();
    /**
     * Seven entries, the first three 1 and the remaining four the default screen resolution,
     * computed once when the class loads.
     */
    static float[] _screenResolutionConverter = new float[]{1, 1, 1, GraphicsUtils.getDefaultScreenResolution(), GraphicsUtils.getDefaultScreenResolution(), GraphicsUtils.getDefaultScreenResolution(), GraphicsUtils.getDefaultScreenResolution()};
    /**
     * Set only by the (String, float, String) constructor; isSystemFont reports whether it is
     * non-empty.
     */
    private String _systemFontName;
    private boolean _disposed = false;

    /**
     * equals, hashCode, getBold, getItalic and getStyle all pass through here, so they throw after
     * dispose. getStrikeout and getUnderline catch the exception and return false instead.
     */
    public java.awt.Font getNativeObject() {
        // Check to see if the resources of this object are already disposed. In such case throw a parameter is invalid exception
        if (_disposed) {
            throw new ArgumentException("Parameter is invalid");
        }
        // otherwise return the underlying native object
        return _jFont;
    }

    /**
     * Restyles a copy of originalFont. deriveStyle is called with cloneNecessary true, so the
     * original font's attribute map is not altered. This font's _attribs stays empty, and
     * _systemFontName is not carried over. A disposed original throws here.
     */
    public Font(Font originalFont, int newStyle) {
        this._jFont = originalFont.getNativeObject().deriveFont(deriveStyle(originalFont.getNativeObject().getAttributes(), newStyle, true));
        this._gUnit = originalFont._gUnit;
        this._fontFamily = originalFont._fontFamily;
        this._charset = originalFont._charset;
        this._name = originalFont.getName();
        this._vertical = originalFont.getGdiVerticalFont();
        this._emSize = originalFont._emSize;
    }

    /**
     * Instantiates a new font.
     *
     * @param nativeObject the native object
     */
    private Font(java.awt.Font nativeObject) {
        _jFont = nativeObject;
        _fontFamily = getFontFamily(_jFont.getFamily());
        // The native size is taken as unit 2 and converted to unit 3. This matches the default
        // _gUnit of 3, which this constructor does not change.
        _emSize = GraphicsUtils.unitConversion(2, 3, _jFont.getSize());
        _name = _jFont.getName();
    }

    /**
     * Returns a clone whose _emSize and native size are recomputed for the target unit. Each
     * branch picks the source and destination units for changeUnitOfValue from the pair of target
     * unit and f's unit. f2 keeps f's _gUnit.
     */
    static Font changeUnitOld(Font f, int unit, float dpi) {
        Font f2 = (Font) f.deepClone();
        double size = 0;
        // When the target unit is pixel or display, the new em size comes from the native size
        // (unit 2) converted into f's own unit at the given dpi.
        if (GraphicsUtils.unitPixelOrDisplay(unit)) {
            f2._emSize = GraphicsUtils.changeUnitOfValue(2, f.getUnit(), dpi, f2._jFont.getSize());
            size = f2._emSize;
        } else if (unit == 3) {
            if (GraphicsUtils.unitPixelOrDisplay(f.getUnit())) {
                size = GraphicsUtils.changeUnitOfValue(2, unit, dpi, f2._jFont.getSize());
                f2._emSize = (float) size;
            } else {
                Font _f2 = new Font(f2.getName(), f2.getSize(), 0);
                size = GraphicsUtils.changeUnitOfValue(f.getUnit(), 2, dpi, (float) (_f2.getSizeInPoints()));
                f2._emSize = (float) size;
            }
        } else if (unit == 6) {
            if (GraphicsUtils.unitPixelOrDisplay(f.getUnit())) {
                size = GraphicsUtils.changeUnitOfValue(2, (int) unit, dpi, (float) f2._jFont.getSize());
                f2._emSize = (float) size;
            } else if (f.getUnit() == 6) {
                size = GraphicsUtils.changeUnitOfValue(2, unit, dpi, (float) f2.getSize());
                f2._emSize = (float) size;
            } else if (f.getUnit() == 3) {
                Font _f2 = new Font(f2.getName(), f2.getSize(), 0);
                size = GraphicsUtils.changeUnitOfValue(2, 3, (float) GraphicsUtils.getSystemDpiY(), (float) (_f2.getSizeInPoints()));
                f2._emSize = (float) size;
            }
        } else if (unit == 5) {
            if (GraphicsUtils.unitPixelOrDisplay(f.getUnit())) {
                size = GraphicsUtils.changeUnitOfValue(2, (int) unit, dpi, (float) f2._jFont.getSize());
                f2._emSize = (float) size;
            } else if (f.getUnit() == 3) {
                Font _f2 = new Font(f2.getName(), f2.getSize(), 0);
                size = GraphicsUtils.changeUnitOfValue(6, unit, dpi, (float) f2.getSize());
                f2._emSize = (float) size;
            } else if (f.getUnit() == 6) {
                Font _f2 = new Font(f2.getName(), f2.getSize(), 0);
                size = GraphicsUtils.unitConversion(2, 6, _f2.getSizeInPoints() * GraphicsUtils.getSystemDpiY());
                f2._emSize = (float) size;
            }
        } else {
            // For any other target unit, size is the native size converted into the target unit,
            // and _emSize is that value converted once more, from unit 2 into f's unit.
            size = GraphicsUtils.unitConversion(2, unit, f2._jFont.getSize());
            f2._emSize = GraphicsUtils.unitConversion(2, f.getUnit(), (float) size);
        }
        // Fonts built by the copy-style or native-wrapping constructors have no recorded
        // attributes, so the native font's attributes are copied in before SIZE is replaced.
        if (f2._attribs.isEmpty()) {
            f2._attribs.putAll(f2.getNativeObject().getAttributes());
        }
        f2._attribs.put(TextAttribute.SIZE, new Float(size));
        // Re-derives the font from the family's base font rather than from the current native
        // font, so every attribute in the map, not only SIZE, is applied afresh.
        f2._jFont = f2._fontFamily.getFamilyFont().deriveFont(f2._attribs);
        return f2;
    }

    /**
     * If the unit is already 6, the stored size is returned as is. Otherwise, getHeight(dpi)
     * equals factor × (em size in unit 4) × dpi. Dividing by the factor leaves the em size in unit
     * 4 times dpi, and dividing by k, the dpi converted from unit 6 to unit 4, gives the size in
     * unit 6.
     */
    float getSizeInMillimeters() {
        if (_gUnit == 6) {
            return this.getSize();
        }

        float k = GraphicsUtils.unitConversion(6, 4, (float) GraphicsUtils.getSystemDpiY());

        float _emSize_mm = (((float) ((double) getHeight(GraphicsUtils.getSystemDpiY()) / getFactor())) / k);
        return _emSize_mm;
    }

    /**
     * Changes unit from current to the graphics one.
     *
     * @param Graphics the Graphics object.
     * @param Font     the Font object.
     */
    static Font changeUnit(Graphics Graphics, Font Font) {
        return changeUnit(Graphics, Font, Graphics.getPageUnit());
    }

    /**
     * Changes unit from current to the defined one with the Graphics DPI support.
     *
     * @param Graphics the Graphics object
     * @param Font     the Font object
     * @param unit     the unit type
     */
    static Font changeUnit(Graphics Graphics, Font Font, int unit) {
        // deepClone is shallow, so the _attribs change below is also seen through the source font.
        Font font = (Font) Font.deepClone();
        float emSize = font._emSize;

        // Converts the em size from the font's unit to the requested unit, using the Graphics
        // vertical dpi.
        emSize = (float) (double) GraphicsUtils.changeUnitOfValueOld(Font.getUnit(), unit, Graphics.getDpiY(), emSize);
        if (font._attribs.isEmpty()) {
            font._attribs.putAll(font.getNativeObject().getAttributes());
        }
        font._attribs.put(TextAttribute.SIZE, new Float(emSize));
        font._jFont = font._fontFamily.getFamilyFont().deriveFont(font._attribs);
        font._emSize = emSize;
        // The clone's unit is set to the page unit even when a different unit argument was passed.
        font._gUnit = Graphics.getPageUnit();
        return font;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private Font(FontFamily family, float emSize, Ref<Integer> style) {
        // Unwraps the style from the Ref holder; the rest uses the defaults, unit 3 and
        // DEFAULT_CHARSET, not vertical.
        this(family, emSize, style.value, 3, DEFAULT_CHARSET, false);
    }

    public Font(FontFamily family, float emSize) {
        // Regular style (0), unit 3, default charset, not vertical.
        this(family, emSize, 0, 3, DEFAULT_CHARSET, false);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private Font(FontFamily family, float emSize, int unit) {
        this(family, emSize, 0, unit, DEFAULT_CHARSET, false);
    }

    public Font(FontFamily family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, DEFAULT_CHARSET, false);
    }

    public Font(FontFamily family, float emSize, int style, int unit, char gdiCharSet) {
        this(family, emSize, style, unit, gdiCharSet, false);
    }

    public Font(FontFamily family, float emSize, int style, int unit, char gdiCharSet, boolean gdiVerticalFont) {
        // The null check happens before any field is set, so a null family never reaches
        // createFont.
        if (family == null) {
            throw new ArgumentNullException("family");
        }
        _fontFamily = family;
        // The name used for lookup and style checks is the family's name, not the native font's.
        createFont(_fontFamily.getName(), _fontFamily.getFamilyFont(), emSize, style, unit, gdiCharSet, gdiVerticalFont, false);
    }

    /*
    * Creates a native font from the given collection, falling back to the generic sans-serif family.
    */
    static java.awt.Font specialCreateFont(String familyName, float em, FontCollection fontCollection) {
        // If the collection does not know familyName, the name is replaced by a generic one and
        // looked up among installed fonts. That replaced name is also what gets validated and
        // placed in the attributes.
        java.awt.Font javafont = fontCollection.getInitialFont(familyName);
        if (javafont == null) {
            familyName = FontFamily.toGenericFontName(1);
            InstalledFontCollection col = new InstalledFontCollection();
            javafont = col.getInitialFont(familyName);
        }
        // One-element arrays act as out-parameters for createFontStatic. Only jFont is read
        // afterwards; the rest are discarded.
        final int[] _gUnit = new int[]{3}; //GraphicsUnit.Point
        final char[] _charset = new char[]{DEFAULT_CHARSET};
        final boolean[] _vertical = new boolean[]{false};
        final HashMap[] _attribs = new HashMap[]{null};
        final float[] _emSize = new float[]{em};
        java.awt.Font[] jFont = new java.awt.Font[]{null};
        String[] name = new String[]{familyName};
        createFontStatic(familyName, javafont, em, 0, 3, DEFAULT_CHARSET, false, _gUnit, _charset, _vertical, _attribs, _emSize, jFont, name);
        return jFont[0];
    }

    /**
     * Static twin of createFont. It applies the same checks and attribute building, but writes its
     * results into the one-element arrays instead of fields.
     */
    private static void createFontStatic(String name,
                                         java.awt.Font fontFamily,
                                         float emSize, int style, int unit, char gdiCharSet,
                                         boolean gdiVerticalFont, int[] gUnit, char[] charset, boolean[] vertical,
                                         Map<TextAttribute, Object>[] attribs, float[] emSize_Internal, java.awt.Font[] javaFont, String[] name_Internal) {
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }
        if (!FontFamily.isStyleAvailable(name, fontFamily, style)) {
            throw new ArgumentException("Font \'" + name + "\' does not support style \'" + com.belvovio.viewer.internal.shaded.lib.ms.System.Enum.getName(FontStyle.class, style) + '\'');
        }

        gUnit[0] = unit;
        charset[0] = gdiCharSet;
        vertical[0] = gdiVerticalFont;
        attribs[0] = new HashMap<TextAttribute, Object>();

        attribs[0].put(TextAttribute.FAMILY, name);
        attribs[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attribs[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        emSize_Internal[0] = emSize;
        double size = emSize_Internal[0];
        if (gUnit[0] != 2) {
            size = GraphicsUtils.unitConversion(gUnit[0], 2, emSize_Internal[0]);

        }
        attribs[0].put(TextAttribute.SIZE, new Float(size));

        // With cloneNecessary false, deriveStyle changes this map in place and returns it, so the
        // assignment keeps the same map.
        attribs[0] = deriveStyle(attribs[0], style, false);
        javaFont[0] = fontFamily.deriveFont(attribs[0]);

        // Fall back to deriving by size when the requested family was not resolved
        if (!javaFont[0].getFamily().matches(name)) {
            attribs[0].remove(TextAttribute.FAMILY);
            javaFont[0] = fontFamily.deriveFont((float) size).deriveFont(attribs[0]);
        }
        name_Internal[0] = javaFont[0].getName();

    }
    private void createFont(String name,
                            java.awt.Font fontFamily,
                            float emSize, int style, int unit, char gdiCharSet,
                            boolean gdiVerticalFont,
                            @SuppressWarnings({"UnusedParameters"})
                            boolean isSpecial) {
        // Rejects NaN, infinities, zero and negatives, for example 0f or -1f. Unit 1 is refused,
        // and the style must be available for the family, otherwise the error names the style
        // through the FontStyle enum registration.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }
        if (!FontFamily.isStyleAvailable(name, fontFamily, style)) {
            throw new ArgumentException("Font \'" + name + "\' does not support style \'" + com.belvovio.viewer.internal.shaded.lib.ms.System.Enum.getName(FontStyle.class, style) + '\'');
        }

        _gUnit = unit;
        _charset = gdiCharSet;
        _vertical = gdiVerticalFont;

        // Posture and weight start as regular; deriveStyle below overwrites them from the style
        // bits.
        _attribs.put(TextAttribute.FAMILY, name);
        _attribs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        _attribs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        _emSize = emSize;
        double size = _emSize;
        if (_gUnit != 2) {
            // The native font always carries its size in unit 2. For example, an emSize in unit 3
            // is converted from 3 to 2 here, while _emSize keeps the caller's value and unit.
            size = GraphicsUtils.unitConversion(_gUnit, 2, _emSize);

        }
        _attribs.put(TextAttribute.SIZE, new Float(size));

        // The return value is ignored because, without cloning, deriveStyle mutates _attribs
        // itself.
        deriveStyle(_attribs, style, false);
        _jFont = fontFamily.deriveFont(_attribs);

        // Fall back to deriving by size when the requested family was not resolved
        if (!_jFont.getFamily().matches(_fontFamily.getName())) {
            _attribs.remove(TextAttribute.FAMILY);
            _jFont = fontFamily.deriveFont((float) size).deriveFont(_attribs);
        }
        // _name is the resolved native face name, which can differ from the requested family name.
        _name = _jFont.getName();

    }

    public Font(String familyName, float emSize) {
        this(familyName, emSize, 0, 3, DEFAULT_CHARSET, false);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private Font(String familyName, float emSize, Ref<Integer> style) {
        this(familyName, emSize, style.value, 3, DEFAULT_CHARSET, false);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private Font(String familyName, float emSize, int unit) {
        // A family name starting with '@', such as "@Name", turns on the vertical flag. The '@'
        // stays in the name passed to getFontFamily.
        this(familyName, emSize, 0, unit, DEFAULT_CHARSET, isVerticalName(familyName));
    }

    public Font(String familyName, float emSize, int style, int unit) {
        this(familyName, emSize, style, unit, DEFAULT_CHARSET, false);
    }

    public Font(String familyName, float emSize, int style, int unit, char gdiCharSet) {
        this(familyName, emSize, style, unit, gdiCharSet, false);
    }

    public Font(String familyName, float emSize, int style, int unit, char gdiCharSet, boolean gdiVerticalFont) {
        // getFontFamily never returns null, so an unknown name falls back to generic sans-serif
        // instead of throwing ArgumentNullException.
        this(getFontFamily(familyName), emSize, style, unit, gdiCharSet, gdiVerticalFont);
    }

    public Font(String familyName, float emSize, String systemFontName) {
        this(familyName, emSize);
        // The only constructor that marks a font as a system font.
        this._systemFontName = systemFontName;
    }

    static FontFamily getFontFamily(String familyName) {
        FontFamily ff;
        try {
            // Any exception from FontFamily, such as an unknown name, is swallowed and replaced by
            // the generic sans-serif family.
            ff = new FontFamily(familyName);
        } catch (@SuppressWarnings({"UnusedCatchParameter", "unused"}) Exception ex) {
            ff = FontFamily.getGenericSansSerif();
        }
        return ff;
    }

    private static boolean isVerticalName(String familyName) {
        // True only for a non-null, non-empty name whose first character is '@'.
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    /**
     * Life cycle management method
     */
    @Override
    public void dispose() {
        // Detach the native font
        this._jFont = null;
        // getName, getSize, getUnit and getFontFamily read fields only, so they still answer after
        // dispose.
        this._disposed = true;
    }

    @Override
    public Object deepClone() {
        // Object.clone copies fields shallowly, so the clone shares _attribs, _fontFamily and the
        // native font with this font. Disposing one sets only that object's own fields.
        return memberwiseClone();
    }

    @Override
    public boolean equals(Object obj) {
        Font other = (obj instanceof Font) ? (Font) obj : null;
        // A null or non-Font argument gives false. Otherwise, equality is native-font equality,
        // and it throws if either font is disposed.
        return other != null && this.getNativeObject().equals(other.getNativeObject());
    }

    @Override
    public int hashCode() {
        return getNativeObject().hashCode();
    }

    /**
     * Returns a value indicating whether this Font is bold.
     */
    public boolean getBold() {
        return getNativeObject().isBold();
    }

    public FontFamily getFontFamily() {
        return this._fontFamily;
    }

    public char getGdiCharSet() {
        return _charset;
    }

    public boolean getGdiVerticalFont() {
        return _vertical;
    }

    /**
     * Returns the line spacing, of this Font, in the current graphics context of an object of FontFamily type.
     */
    public int getHeight_Rename_Namesake() {
        getFontFamily();
        // Measures the native font's line height through FontMetrics from the shared
        // FontFamily.Container.
        return FontFamily.Container.getFontMetrics(getNativeObject()).getHeight();
    }

    /**
     * Returns the height, in pixels, of this Font.
     *
     * @return float
     */
    public float getHeight() {
        return getHeight(GraphicsUtils.getSystemDpiY());
    }

    /**
     * Returns the height of this Font at the given resolution.
     */
    public float getHeight(float dpi) {
        // Line-spacing factor times the em size converted from the font's unit to unit 4, times
        // dpi.
        return getFactor() * GraphicsUtils.unitConversion(_gUnit, 4, _emSize) * dpi;
    }

    private float getFactor() {
        // Ratio of the family's line spacing to its em height for this style. For example, 2355 /
        // 2048 gives about 1.15.
        return (float) ((double) getFontFamily().getLineSpacing(getStyle()) / getFontFamily().getEmHeight(getStyle()));
    }

    public float getHeight(Graphics g) {
        if (g == null) {
            throw new ArgumentNullException("graphics");
        }
        float dpi;
        dpi = g.getDpiY();
        int unit;
        unit = g.getPageUnit();
        // dpi is replaced only when the page unit is neither 2 nor 1 and the font unit is neither
        // 2 nor 0. In that case dpi becomes the Graphics dpiY converted from unit 2 into the page
        // unit.
        if (unit != 2 && unit != 1 && _gUnit != 2 && _gUnit != 0) {
            dpi = GraphicsUtils.unitConversion(2, g.getPageUnit(), g.getDpiY());
        }
        return getHeight(dpi);
    }

    /**
     * Gets the italic
     *
     * @return the italic
     */
    public boolean getItalic() {
        return getNativeObject().isItalic();
    }

    /**
     * Returns the face name of this Font.
     *
     * @return string
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns the em-size of this Font in its unit.
     */
    public float getSize() {
        return _emSize;
    }

    /**
     * Same method as getSizeInMillimeters, with k built from units 3 and 4. Fonts already in unit
     * 3 return their stored size directly.
     */
    public float getSizeInPoints() {
        if (_gUnit == 3) {
            return getSize();
        }
        float k = GraphicsUtils.unitConversion(3, 4, (float) GraphicsUtils.getSystemDpiY());
        float _emSize_mm = (((float) ((double) getHeight(GraphicsUtils.getSystemDpiY()) / getFactor())) / k);
        return _emSize_mm;
    }

    /**
     * Gets the strikeout
     *
     * @return the strikeout
     */
    public boolean getStrikeout() {
        try {
            // Compares by reference with STRIKETHROUGH_ON. Any exception, including the one a
            // disposed font throws, gives false.
            @SuppressWarnings({"StringEquality"}) boolean isStrikeout = getNativeObject().getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
            return isStrikeout;
        } catch (@SuppressWarnings({"unused"}) Exception e) {
            return false;
        }
    }

    /**
     * Gets the style
     *
     * @return style member
     */
    public int getStyle() {
        // AWT's PLAIN, BOLD and ITALIC (0, 1, 2) equal FontStyle's Regular, Bold and Italic, so
        // the bits mix freely. For example, bold plus underline gives 1 | 4 = 5.
        int style = java.awt.Font.PLAIN;

        if (getBold()) {
            style |= java.awt.Font.BOLD;
        }

        if (getItalic()) {
            style |= java.awt.Font.ITALIC;
        }

        if (getUnderline()) {
            style |= FontStyle.Underline;
        }

        if (getStrikeout()) {
            style |= FontStyle.Strikeout;
        }
        return style;
    }

    public boolean getUnderline() {
        try {
            // A missing UNDERLINE attribute makes the Integer cast yield null, and unboxing it
            // throws, which is caught and reported as false.
            @SuppressWarnings({"UnnecessaryBoxing", "UnboxingImmediatelyAfterBoxing", "WrapperTypeMayBePrimitive", "StringEquality"}) boolean isUnderline = ((Integer) getNativeObject().getAttributes().get(TextAttribute.UNDERLINE)).intValue() == TextAttribute.UNDERLINE_ON.intValue();
            return isUnderline;
        } catch (@SuppressWarnings({"unused"}) Exception e) {
            return false;
        }
    }

    /**
     * Returns a unit of current Font object
     */
    public int getUnit() {
        return _gUnit;
    }

    /**
     * Returns value indicating whether the current Font is one of system fonts.
     */
    @SuppressWarnings({"EmptyStringBlock"})
    @BrowsableAttribute(browsable = false)
    public boolean isSystemFont() {
        // Null and empty names both count as not a system font.
        return !StringExtensions.isNullOrEmpty(_systemFontName);
    }

    /**
     * Returns the system font name, if the current Font is one of system fonts, otherwize - null.
     */
    @BrowsableAttribute(browsable = false)
    public String getSystemFontName() {
        return _systemFontName;
    }

    @Override
    public String toString() {
        // Style and Units print as raw integers.
        return "[Font: Name=" + getName() + ", Size=" + getSize() + ", Style=" + getStyle() + ", Units=" + getUnit() + "]";
    }

    /**
     * Turns style bits into attributes. With cloneNecessary false, attribs itself is modified and
     * returned. For example, style 6 (Italic | Underline) sets regular weight, oblique posture and
     * underline on, and removes strikethrough.
     */
    public static Map deriveStyle(Map attribs, int style, boolean cloneNecessary) {
        @SuppressWarnings({"UnnecessaryLocalVariable"}) Map newAttribs = attribs;
        if (cloneNecessary) {
            // Hashtable rejects null values, so only non-null entries are copied.
            newAttribs = new Hashtable<Object, Object>(attribs.size());
            @SuppressWarnings({"unchecked"}) Iterator<Object> iterator = attribs.keySet().iterator();
            while (iterator.hasNext()) {
                Object key;
                key = iterator.next();
                Object value = attribs.get(key);
                if (value != null) {
                    newAttribs.put(key, value);
                }
            }
        }
        // Bold is the only bit that changes weight; without it the weight is reset to regular,
        // even if attribs had been bold.
        if ((style & java.awt.Font.BOLD) == java.awt.Font.BOLD) {
            newAttribs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);

        } else {
            newAttribs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        }

        if ((style & java.awt.Font.ITALIC) == java.awt.Font.ITALIC) {
            newAttribs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);

        } else {
            newAttribs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        }

        if ((style & FontStyle.Underline) == FontStyle.Underline) {
            newAttribs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

        } else {
            newAttribs.remove(TextAttribute.UNDERLINE);

        }

        if ((style & FontStyle.Strikeout) == FontStyle.Strikeout) {
            newAttribs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);

        } else {
            newAttribs.remove(TextAttribute.STRIKETHROUGH);
        }
        return newAttribs;
    }

    protected Object memberwiseClone() {
        try {
            // Cannot throw CloneNotSupportedException, because the class implements Cloneable.
            return clone();
        } catch (CloneNotSupportedException e) {
            // We are cloneable.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private static int toStyle(java.awt.Font font) {
        int style = java.awt.Font.PLAIN;
        Map<TextAttribute, ?> map = font.getAttributes();
        Float weight = (Float) map.get(TextAttribute.WEIGHT);
        if (weight != null && weight >= TextAttribute.WEIGHT_BOLD) {
            style |= java.awt.Font.BOLD;
        }

        Float posture = (Float) map.get(TextAttribute.POSTURE);
        if (posture != null && (posture.equals(TextAttribute.POSTURE_OBLIQUE))) {
            style |= java.awt.Font.ITALIC;
        }
        Integer underline = (Integer) map.get(TextAttribute.UNDERLINE);
        if (underline != null) {
            int u = underline;
            if (u == TextAttribute.UNDERLINE_ON.intValue()) {
                style |= FontStyle.Underline;
            }
        }
        Boolean strike = (Boolean) map.get(TextAttribute.STRIKETHROUGH);
        if (strike != null) {
            boolean s = strike;
            if (s) {
                style |= FontStyle.Strikeout;
            }
        }
        return style;
    }

    public static java.awt.Font toJava(com.belvovio.viewer.internal.shaded.lib.ms.System.Drawing.Font font) {
        // Takes the Font type from the shaded library package, not this class, and maps null to
        // null.
        return font == null ? null : font.getNativeObject();
    }

    public static Font fromJava(java.awt.Font font) {
        // Maps null to null. Otherwise the result gets its family and name from the native font
        // and its size converted to unit 3.
        return font == null ? null : new Font(font);
    }
}
