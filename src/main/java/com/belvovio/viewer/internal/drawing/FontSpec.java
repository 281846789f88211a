/*
 * Describes a text font as an em size, a unit code, a family and style flags, backed by a
 * java.awt.Font built during construction. Constructors check size, unit and style, convert the
 * size to unit 2 for the AWT size attribute, and derive the native font from the family. Style
 * queries such as bold or underline then read that native font's attributes, and equality and
 * hashing rely on it alone. run2 drops the native font and marks the spec disposed, after which
 * getNativeFont throws ArgumentException2; the underline and strikethrough checks catch that and
 * report false.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.c.a.a.c.graphics.FontHelper2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.reflection.ProductConstants;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

@ArrayMarker
public final class FontSpec implements IDeepCloneable, Task, Cloneable {
    /**
     * Unit code for emSize; it is 3 by default, and initialize rejects 1.
     */
    private int units;
    private final FontFamily2 family;
    private String fontName = null;
    private float emSize;
    private Font font;
    /**
     * Byte passed in by the constructors (1 unless given) and copied to clones and derived specs;
     * it is not used to build the native font.
     */
    private byte styleFlags;
    /**
     * True for specs built from a String family name that starts with '@', or as passed to the
     * six-argument constructors.
     */
    private boolean synthetic;
    private boolean disposed;

    /**
     * Derives a restyled native font from the source's attributes, calling applyStyle with true,
     * and copies the other fields. The source must not be disposed, since getNativeFont is called
     * on it.
     */
    public FontSpec(FontSpec fontSpec, int newStyle) {
        this.font = fontSpec.getNativeFont().deriveFont( FontHelper2.applyStyle(
                fontSpec.getNativeFont().getAttributes(), newStyle, true ) );
        this.units = fontSpec.units;
        this.family = fontSpec.family;
        this.styleFlags = fontSpec.styleFlags;
        this.fontName = fontSpec.getFontName();
        this.synthetic = fontSpec.isSynthetic();
        this.emSize = fontSpec.emSize;
    }

    public FontSpec(FontFamily2 family, float emSize) {
        this( family, emSize, 0, 3 );
    }

    public FontSpec(FontFamily2 family, float emSize, int unit) {
        this( family, emSize, 0, unit );
    }

    public static FontSpec create(String family, float emSize, int style) {
        FontSpec fontSpec = new FontSpec( family, emSize, style, 3, (byte) 1, isVerticalFamily( family ) );
        return fontSpec;
    }

    public FontSpec(FontFamily2 family, float emSize, int style, int unit) {
        this( family, emSize, style, unit, (byte) 1, false );
    }

    public FontSpec(String family, float emSize, int style, int unit) {
        this( family, emSize, style, unit, (byte) 1, isVerticalFamily( family ) );
    }

    /**
     * initialize overwrites these defaults; family is checked for null first because initialize
     * dereferences it.
     */
    public FontSpec(FontFamily2 family, float emSize, int style, int graphicsUnit, byte flags, boolean synthetic) {
        this.units = 3;
        this.fontName = null;
        this.emSize = 0;
        this.styleFlags = (byte) 1;
        this.synthetic = false;
        this.disposed = false;
        if (family == null) {
            throw new ArgumentNullException2( "family" );
        }
        this.family = family;
        initialize( family, emSize, style, graphicsUnit, flags, synthetic, false );
    }


    public FontSpec(String familyName, float emSize, int style, int graphicsUnit, byte flags, boolean synthetic) {
        // TextFontUtils.loadFontOrDefault resolves the name to a family. The synthetic flag comes
        // from the caller, which in the four-argument form is isVerticalFamily.
        this( TextFontUtils.loadFontOrDefault( familyName ), emSize, style, graphicsUnit, flags, synthetic );
    }

    public boolean isBold2() {
        return this.getNativeFont().isBold();
    }

    public FontFamily2 getFamily() {
        return family;
    }

    public byte getStyleFlags() {
        return styleFlags;
    }

    public boolean isSynthetic() {
        return (synthetic);
    }

    public boolean isItalic2() {
        return this.getNativeFont().isItalic();
    }

    public String getFontName() {
        return fontName;
    }

    public float getEmSize() {
        return emSize;
    }

    /**
     * Sizes already in unit 3 are returned as stored; any other unit is converted by
     * DpiDefaults.convert from getUnit() to 3.
     */
    public float getSizeInPoints() {
        if (units == 3) {
            return getEmSize();
        } else {
            return (float) DpiDefaults.convert( getUnit(), 3, this.getEmSize() );
        }
    }

    public boolean isStrikethrough() {
        boolean hasStrikeethoghLine = false;
        try {
            Map attribute = this.getNativeFont().getAttributes();
            Object o = attribute.get( TextAttribute.STRIKETHROUGH );

            // Compares by identity with the TextAttribute constant, so only a value set to
            // STRIKETHROUGH_ON counts.
            hasStrikeethoghLine = o == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception e) {
            // Any failure, including the disposed-font exception from getNativeFont, reports
            // false.
            hasStrikeethoghLine = false;
        }
        return hasStrikeethoghLine;
    }

    /**
     * Rebuilds the style bits from the native font: 1 bold, 2 italic, 4 underline, 8
     * strikethrough. A bold underlined font gives 5. Throws once disposed, because isBold2 throws.
     */
    public int getStyle() {
        int result = 0;
        if (this.isBold2()) {
            result |= 1;
        }
        if (this.isItalic2()) {
            result |= 2;
        }
        if (this.isUnderline()) {
            result |= 4;
        }
        if (this.isStrikethrough()) {
            result |= 8;
        }
        return (result);
    }

    public boolean isUnderline() {
        try {
            Map attribute = this.getNativeFont().getAttributes();
            Object hasUnderline = attribute.get( TextAttribute.UNDERLINE );
            return hasUnderline == TextAttribute.UNDERLINE_ON;
        } catch (Exception e) {
            return false;
        }
    }

    public int getUnit() {
        return units;
    }

    public Object deepClone() {
        return this.cloneObject();
    }

    /**
     * Disposes the spec by releasing the Font reference. Later getNativeFont calls throw, so
     * equals, hashCode and toString fail afterwards as well.
     */
    public void run2() {
        font = null;
        disposed = true;
    }

    /**
     * Two specs are equal when their native fonts are, so emSize, units and flags are not compared
     * directly. A null or a non-FontSpec gives false.
     */
    public boolean equals(Object o) {
        FontSpec spec = o instanceof FontSpec ? (FontSpec) o : null;
        return spec != null && this.getNativeFont().equals( spec.getNativeFont() );
    }

    @Override
    public int hashCode() {
        return this.getNativeFont().hashCode();
    }

    @Override
    public String toString() {
        return "[Font: Name=" + this.getFontName() + ", Size=" + this.getEmSize() + ", Style=" + this.getStyle()
                + ", Units=" + this.getUnit() + "]";
    }

    /**
     * FontSpec is Cloneable, so Object.clone makes a field-by-field copy that shares the same Font
     * and family; deepClone returns this copy.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Disposal is the only check here; the font returned is the one built at construction, unless
     * a derive helper replaced it.
     */
    public Font getNativeFont() {
        if (disposed) {
            throw new ArgumentException2( "Parameter is invalid" );
        }
        return font;
    }

    /**
     * Helper method that creates a copy of a FontSpec whose NativeFont is derived with the given attributes
     *
     * @return A copy of fontSpec with copied flags etc. and the newly derived NativeFont
     */
    public static FontSpec deriveWithAttributes(FontSpec fontSpec, Map attributes) {
        // Reads the source font first, which throws if the source is disposed. The copy
        // constructor's restyled font is then replaced, and emSize and units stay as copied even
        // if the attributes set a new size.
        Font nativeFont = FontSpec.toNativeFont( fontSpec );
        FontSpec result = new FontSpec( (FontSpec) fontSpec.deepClone(), fontSpec.getStyle() );
        result.font = nativeFont.deriveFont( attributes );
        return result;
    }

    /**
     * Helper method that creates the clone of a FontSpec and sets its EmSize and unit
     */
    public static FontSpec deriveWithSize(FontSpec fontSpec, float emSize, int unit) {
        // The clone shares the source's Font until it is replaced below. fontSpec.font is read
        // directly rather than through getNativeFont, and emSize is passed to Font.deriveFont as
        // given.
        FontSpec result = (FontSpec) fontSpec.deepClone();
        result.emSize = emSize;
        result.units = unit;
        result.font = fontSpec.font.deriveFont( emSize );
        return result;
    }

    private void initialize(FontFamily2 family, float emSize, int style, int unit, byte flags, boolean flag,
            boolean b) {
        // Rejects NaN, infinite, zero and negative sizes before any field changes.
        if (Float.isNaN( emSize ) || Float.isInfinite( emSize ) || (emSize <= 0)) {
            throw new ArgumentException2( "Parameter 'emSize' is invalid" );
        }
        if (unit == 1) {
            throw new ArgumentException2( "Parameter 'unit' cannot be Graphics.Display" );
        }
        // The family must have glyphs for the style unless ProductConstants.allowUnsupportedStyles
        // is set; the message names the style through EnumBase.
        if (!(((family.hasGlyphs( style ))) || (ProductConstants.allowUnsupportedStyles))) {
            throw new ArgumentException2( "Font '" + family.getFamilyName() + "' does not support style '"
                    + EnumBase.getName( ArchiveException.class, style ) + "'" );
        }
        this.units = unit;
        this.styleFlags = flags;
        this.synthetic = flag;
        Map attributes = new HashMap();
        // Posture and weight start as regular; applyStyle below then applies the requested style
        // to this map.
        attributes.put( TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR );
        attributes.put( TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR );
        this.emSize = emSize;
        double size = emSize;
        // TextAttribute.SIZE is given in unit 2, so other units are converted; a size already in
        // unit 2 is used unchanged.
        if (this.units != 2) {
            size = DpiDefaults.convert( this.units, 2, this.emSize );
        }
        attributes.put( TextAttribute.SIZE, new Float( size ) );
        attributes = FontHelper2.applyStyle( attributes, style, false );
        font = family.getFont( style ).deriveFont( attributes );
        // fontName records the name that the derived AWT font reports, not the requested family
        // name.
        this.fontName = font.getName();
    }

    private static boolean isVerticalFamily(String fontFamily) {
        return ((fontFamily != null) && (((fontFamily.length() > 0) && (fontFamily.charAt( 0 ) == '@'))));
    }

    public static Font toNativeFont(FontSpec font) {
        return font == null ? null : font.getNativeFont();
    }
}
