package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.FontFactory;
import com.belvovio.viewer.internal.common.platform.compat.drawing.fontutil.FontSizeCalculator;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.common.platform.compat.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.platform.compat.system.exceptions.ArgumentNullException2;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps an AWT font together with the size, unit, char set and vertical flag it was built from.
 * emSize stays in the font's own unit, while the AWT font carries the size converted to unit 2.
 */
public final class StyledFont implements IDeepCloneable, Disposable, Cloneable {
    private int unit = 3;
    private final FontFamily2 family;
    private String fontName = null;
    private float emSize = 0.0F;
    private java.awt.Font font;
    private byte gdiCharSet = 1;
    private boolean vertical = false;
    private boolean disposed = false;

    /**
     * Constructs a new instance of {@link StyledFont} based on the given font with the specified style.
     *
     * @param font  the {@link StyledFont} to base attributes of the new instance on
     * @param style a bitwise combination of style flags
     */
    public StyledFont(StyledFont font, int style) {
        // Re-derives the source's AWT font with the given style. Every other field is copied from
        // the source, including fontName, so the name is not re-read from the new font. A disposed
        // source throws here.
        this.font = font
                .getFont()
                .deriveFont(
                        FontFactory.deriveAttributes(font.getFont().getAttributes(), style, true));

        this.unit = font.unit;
        this.family = font.family;
        this.gdiCharSet = font.gdiCharSet;
        this.fontName = font.getFontName();
        this.vertical = font.isVertical();
        this.emSize = font.emSize;
    }

    /**
     * Constructs a new instance of {@link StyledFont} of the given family and size, with the default style,
     * unit and character set.
     *
     * @param family the {@link FontFamily2} of the new {@link StyledFont}
     * @param emSize the EM size
     */
    public StyledFont(FontFamily2 family, float emSize) {
        this(family, emSize, 0, 3, (byte) 1, false);
    }

    /**
     * Constructs a new instance of {@link StyledFont} with the specified Style and Unit.
     *
     * @param familyName the specified font family name.
     * @param emSize     the EM size
     * @param style      a bitwise combination of style flags
     * @param unit       the unit of measure
     * @param gdiCharSet the {@code gdiCharSet} value
     * @param vertical   a value indicating whether the font is of vertical nature
     */
    public StyledFont(String familyName, float emSize, int style, int unit, byte gdiCharSet, boolean vertical) {
        // vertical comes from the argument; the name is not checked for a leading '@' here, unlike
        // in fromFamilyName.
        this(FontFallbackHelper.getFontOrDefault(familyName), emSize, style, unit, gdiCharSet, vertical);
    }


    /**
     * Creates a new {@link StyledFont} of the named family; a name starting with '@' marks a vertical font.
     *
     * @param familyName the specified font family name.
     * @param emSize     the EM size
     * @param style      a bitwise combination of style flags
     */
    public static StyledFont fromFamilyName(String familyName, float emSize, int style) {
        // Unit 3 and char set 1 match the defaults of the two-argument constructor.
        return new StyledFont(familyName, emSize, style, 3, (byte) 1, isVerticalFamily(familyName));
    }

    /**
     * Constructs a new instance of {@link StyledFont} with the specified Style and Unit.
     *
     * @param family     the {@link FontFamily2} of the new {@link StyledFont}.
     * @param emSize     the EM size
     * @param style      a bitwise combination of style flags
     * @param unit       the unit of measure
     * @param gdiCharSet the {@code gdiCharSet} value
     * @param vertical   a value indicating whether the font is of vertical nature
     */
    public StyledFont(FontFamily2 family, float emSize, int style, int unit, byte gdiCharSet, boolean vertical) {
        // A null family is rejected before initialize, which dereferences it.
        if (family == null) {
            throw new ArgumentNullException2("family");
        }

        this.family = family;
        this.initialize(this.family, emSize, style, unit, gdiCharSet, vertical, false);
    }

    public boolean isBold4() {
        return this.getFont().isBold();
    }

    /**
     * Gets the font family.
     *
     * @return {@link FontFamily2} object
     */
    public FontFamily2 getFamily() {
        return family;
    }

    /**
     * Gets the {@code gdiCharSet} property of the {@link StyledFont}.
     */
    public byte getGdiCharSet() {
        return gdiCharSet;
    }

    /**
     * Returns a value indicating whether specified {@link StyledFont} object is of vertical nature.
     */
    public boolean isVertical() {
        return vertical;
    }


    public boolean isItalic4() {
        return this.getFont().isItalic();

    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Gets the em size.
     */
    public float getSize() {
        return emSize;
    }

    /**
     * Gets a value indicating whether the {@link StyledFont} object have strikeout property set.
     */
    public boolean isStrikeout() {
        // Any exception from the lookup yields false, including the one getFont throws after
        // dispose. A missing attribute also yields false.
        try {
            if ((Boolean) this.getFont().getAttributes().get(java.awt.font.TextAttribute.STRIKETHROUGH) != java.awt.font.TextAttribute.STRIKETHROUGH_ON)
                return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Gets the style information for this {@link StyledFont}.
     *
     * @return an integer of style flags: 1 bold, 2 italic, 4 underline, 8 strikeout.
     */
    public int getStyle() {
        // Bold 1, italic 2, underline 4, strikeout 8; e.g. a bold, underlined font gives 5.
        int mask = 0;

        if (this.isBold4()) {
            mask = mask | 1;
        }

        if (this.isItalic4()) {
            mask = mask | 2;
        }

        if (this.isUnderline()) {
            mask = mask | 4;
        }

        if (this.isStrikeout()) {
            mask = mask | 8;
        }
        return mask;
    }

    /**
     * Gets a value indicating whether the {@link StyledFont} object have underline property set.
     */
    public boolean isUnderline() {
        // Works like isStrikeout: a missing or non-Integer attribute, or a disposed font, yields
        // false.
        try {
            if ((Integer) this.getFont().getAttributes().get(java.awt.font.TextAttribute.UNDERLINE) != java.awt.font.TextAttribute.UNDERLINE_ON)
                return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Gets the unit of measure associated with this {@link StyledFont}.
     */
    public int getUnit() {
        return unit;
    }

    @Override
    public Object deepClone() {
        return this.cloneFont();
    }

    /**
     * Releases the underlying font; later access to it fails.
     */
    @Override
    public void dispose() {
        // After this, getFont and every method that uses it throw ArgumentException2. The
        // exceptions are isStrikeout and isUnderline, which return false.
        this.font = null;
        this.disposed = true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode rest only on the AWT font; unit, emSize, char set and the vertical
        // flag are not compared. Both fonts must be undisposed, or getFont throws.
        StyledFont fFont = obj instanceof StyledFont ? (StyledFont) obj : null;
        return fFont != null
                && this.getFont().equals(fFont.getFont());
    }

    @Override
    public int hashCode() {
        return this.getFont().hashCode();
    }

    @Override
    public String toString() {
        return "[Font: Name=" + this.getFontName() + ", Size=" + this.getSize() + ", Style=" + this.getStyle()
                + ", Units=" + this.getUnit() + "]";
    }

    /**
     * Object.clone copies the fields shallowly, so the clone shares the same AWT font and family.
     * The class implements Cloneable, so the catch is not expected to run.
     */
    protected Object cloneFont() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }


    public java.awt.Font getFont() {
        if (disposed)
            throw new ArgumentException2("Parameter is invalid");

        return font;
    }

    public static StyledFont deriveWithAttributes(StyledFont source, Map attributes) {
        // source must not be null: getFontOrNull accepts null, but deepClone is then called on it.
        java.awt.Font font = getFontOrNull(source);
        StyledFont clone = new StyledFont((StyledFont) source.deepClone(), source.getStyle());

        // Replaces the style-derived font with the source's font derived with attributes. emSize
        // and unit stay those of the source.
        clone.font = font.deriveFont(attributes);

        return clone;
    }

    public static StyledFont deriveWithSize(StyledFont source, float emSize, int unit) {
        StyledFont clone = (StyledFont) source.deepClone();
        // Unlike the constructors, this path does not range-check emSize.
        clone.emSize = emSize;
        clone.unit = unit;
        clone.font = source.font.deriveFont(emSize);

        return clone;
    }


    private void initialize(FontFamily2 family, float emSize, int style, int unit, byte gdiCharSet, boolean vertical, boolean isSystemFont) {
        // emSize must be finite and above 0.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0f)
            throw new ArgumentException2("Parameter 'emSize' is invalid");

        // unit 1 is the display unit
        if (unit == 1)
            throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");

        // An unsupported style throws before any AWT font is built.
        if (!family.supportsStyle(style))
            throw new ArgumentException2("Font '" + family.getFamilyName() + "' does not support style '" + EnumDefinitions.getName(CacheAwareAllocator.class, style) + "'");

        this.unit = unit;
        this.gdiCharSet = gdiCharSet;
        this.vertical = vertical;

        java.util.Map<java.awt.font.TextAttribute, Object> attr = new HashMap<java.awt.font.TextAttribute, Object>();
        // deriveFont lets map entries override the base font's attributes. Regular posture and
        // weight are set first, so only the style flags merged in below can change them.
        attr.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);
        attr.put(java.awt.font.TextAttribute.WEIGHT, java.awt.font.TextAttribute.WEIGHT_REGULAR);

        // the AWT size is given in unit 2
        double size = this.emSize = emSize;
        if (this.unit != 2) {
            size = FontSizeCalculator.convertSize(this.unit, 2, size);
        }

        // The converted size is narrowed from double to float for AWT.
        attr.put(java.awt.font.TextAttribute.SIZE, new Float(size));
        attr = FontFactory.deriveAttributes(attr, style, false);

        this.font = family.getAwtFont(style).deriveFont(attr);
        // fontName is the name AWT reports, which can differ from the family name.
        this.fontName = this.font.getName();
    }

    private static boolean isVerticalFamily(String familyName) {
        // A null or empty name is never vertical.
        return (familyName != null) && (familyName.length() > 0) && (familyName.charAt(0) == '@');
    }


    /**
     * A null font gives null; a disposed one throws from getFont.
     */
    public static java.awt.Font getFontOrNull(StyledFont font) {
        if (font == null)
            return null;

        return font.getFont();
    }
}
