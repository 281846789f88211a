/*
 * Wraps an AWT Font together with a font family, a size and a unit code, and answers style and
 * height queries from that font. Each constructor except the style-changing copy constructor ends
 * in initialize, which validates the size, unit and style, converts the size to unit code 2 for
 * the AWT size attribute, and derives the native font from the family's font for that style. The
 * style-changing copy constructor and the static withAttributes and withSize helpers start from an
 * existing value and replace its native font. After dispose, getNativeFont throws, so equals,
 * hashCode, isBold10, isItalic10 and the height methods throw as well.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.core.engine.shared.drawing.fonts.FontFamilyResolver;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.SystemUtils;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

@ReflectedAttribute
public final class FontValue implements Disposable, DeepCloneable, Cloneable
{
    /**
     * Unit code for size; 3 is the value the two-argument constructors and the static factories
     * pass, and the one getSizeInUnits returns without conversion.
     */
    private int unit = 3;
    private final FontFamily2 family;
    private String name = null;
    private float size = 0;
    private Font font;
    /**
     * Holds the charSet byte handed to initialize (1 by default), not FontStyle flags;
     * getStyleFlags reads those from the native font instead.
     */
    private byte style = 1;
    private boolean strikeoutFlag = false;
    /**
     * Assigned only in the package-private constructor; the style-changing copy constructor leaves
     * it null.
     */
    private String tag;
    /**
     * Set by dispose and checked by getNativeFont before the font is returned.
     */
    private boolean disposed = false;

    FontValue(String family, float sizeInPoints, String tag)
    {
        this(family, sizeInPoints);
        this.tag = tag;
    }

    /**
     * The native font gets newStyle applied to the prototype's font attributes, then unit, family,
     * charSet byte, name, '@' flag and size are taken from the prototype. initialize is not run,
     * so nothing is validated here and tag stays null; a disposed prototype makes the first
     * getNativeFont call throw.
     */
    public FontValue(FontValue prototype, int newStyle)
    {
        font = prototype.getNativeFont()
                .deriveFont(FontUtils.applyStyle(prototype.getNativeFont().getAttributes(), newStyle, true));

        unit = prototype.unit;
        family = prototype.family;
        style = prototype.style;
        name = prototype.getName();
        strikeoutFlag = prototype.isStrikeoutFlag();
        size = prototype.size;
    }

    public FontValue(FontFamily2 family, float emSize)
    {
        this(family, emSize, 0, 3, (byte) 1, false);
    }

    /**
     * Creates a {@link FontValue} from a font family name.
     * A name starting with '@' sets the flag returned by {@link #isStrikeoutFlag()}.
     *
     * @param familyName font family name.
     * @param emSize     Font size.
     */
    public FontValue(String familyName, float emSize)
    {
        this(familyName, emSize, 0, 3, (byte) 1, isAtPrefixed(familyName));
    }

    public static FontValue fromFamily(FontFamily2 family, float emSize, int style)
    {
        return new FontValue(family, emSize, style, 3, (byte) 1, false);
    }

    public static FontValue fromName(String familyName, float emSize, int style)
    {
        return new FontValue(familyName, emSize, style, 3, (byte) 1, isAtPrefixed(familyName));
    }

    public FontValue(String familyName, float emSize, int unit)
    {
        this(familyName, emSize, 0, unit, (byte) 1, isAtPrefixed(familyName));
    }

    public FontValue(FontFamily2 family, float emSize, int initialStyle, int unit)
    {
        this(family, emSize, initialStyle, unit, (byte) 1, false);
    }

    public FontValue(String name, float emSize, int initialStyle, int unit)
    {
        this(name, emSize, initialStyle, unit, (byte) 1, isAtPrefixed(name));
    }

    public FontValue(FontFamily2 family, float emSize, int initialStyle, int unit, byte charSet)
    {
        this(family, emSize, initialStyle, unit, charSet, false);
    }

    public FontValue(String familyName, float emSize, int initialStyle, int unit, byte charSet)
    {
        this(familyName, emSize, initialStyle, unit, charSet, isAtPrefixed(familyName));
    }

    public FontValue(FontFamily2 family, float emSize, int initialStyle, int unit, byte charSet, boolean strikeoutFlag)
    {
        if (family == null)
        {
            throw new ArgumentNullException3("family");
        }

        this.family = family;
        this.initialize(family, emSize, initialStyle, unit, charSet, strikeoutFlag, false);
    }

    public FontValue(String familyName, float emSize, int initialStyle, int unit, byte charSet, boolean strikeoutFlag)
    {
        this(FontFamilyResolver.resolve(familyName), emSize, initialStyle, unit, charSet, strikeoutFlag);
    }

    private static boolean isAtPrefixed(String familyName)
    {
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    public boolean isBold10()
    {
        return getNativeFont().isBold();
    }

    public FontFamily2 getFamily()
    {
        return this.family;
    }

    public byte getStyle()
    {
        return this.style;
    }

    public boolean isStrikeoutFlag()
    {
        return this.strikeoutFlag;
    }

    public int getHeightPixels()
    {
        // Rounds the height up, so 15.2 becomes 16.
        return (int) Math.ceil(getHeight());
    }

    public boolean isItalic10()
    {
        return getNativeFont().isItalic();
    }

    public String getName()
    {
        return this.name;
    }

    public float getSize()
    {
        return this.size;
    }

    public float getSizeInUnits()
    {
        // The size is returned unchanged when the unit is already 3; any other unit is converted
        // by GraphicsHelper from the current unit to unit code 3.
        if (this.unit == 3)
            return getSize();

        return (float)GraphicsHelper.convertDouble(getUnit(), 3, getSize());
    }

    public boolean isStrikethrough()
    {
        boolean strType = false;

        try
        {
            Map<TextAttribute, ?> fontAttributes = this.getNativeFont().getAttributes();
            // The cast and == compare the stored value with STRIKETHROUGH_ON by identity; a
            // missing attribute yields null, which compares false, and any exception, such as a
            // ClassCastException for a value of another type, also leaves the result false.
            strType = (Boolean) fontAttributes.get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
        }
        catch (Exception ignore)
        {
            // returns false. There is no strikethrough attribute here.
        }

        return strType;
    }

    public int getStyleFlags()
    {
        // Rebuilds the flags from the native font in the FontStyle bit layout; a bold, underlined
        // font gives 1 | 4 = 5.
        int style = 0;
        if (this.isBold10()) style |= 1;
        if (this.isItalic10()) style |= 2;
        if (this.isUnderline()) style |= 4;
        if (this.isStrikethrough()) style |= 8;

        return style;
    }

    public boolean isUnderline()
    {
        boolean undeType = false;

        try
        {
            Map<TextAttribute, ?> fontAttributes = this.getNativeFont().getAttributes();
            // Same identity comparison as in isStrikethrough, here against UNDERLINE_ON, with the
            // same fallback to false.
            undeType = (Integer) fontAttributes.get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
        }
        catch (Exception ignore)
        {
            // returns false. There is no underline attribute here.
        }

        return undeType;
    }

    public int getUnit()
    {
        return this.unit;
    }

    @Override
    public Object deepClone()
    {
        return cloneValue();
    }

    @Override
    public void dispose()
    {
        // Only the font reference is dropped; the family and the size fields stay readable, but
        // every method that calls getNativeFont without catching exceptions now throws.
        font = null;
        disposed = true;
    }

    @Override
    public boolean equals(Object obj)
    {
        FontValue fontObj = obj instanceof FontValue ? (FontValue) obj : null;
        // Equality rests on the native fonts alone, so tag and unit fields play no part; null or
        // another type gives false. hashCode uses the same font, which keeps the two consistent.
        return fontObj != null && this.getNativeFont().equals(fontObj.getNativeFont());
    }

    @Override
    public int hashCode()
    {
        return this.getNativeFont().hashCode();
    }

    /**
     * Gets the line spacing of this font.
     */
    public float getHeight()
    {
        // GraphicsHelper.getUnitWidth() is the multiplier passed to scaleByEmSize.
        return scaleByEmSize(GraphicsHelper.getUnitWidth());
    }

    public float getHeightFor(Graphics2 graphics)
    {
        if (graphics == null)
            throw new ArgumentNullException3("graphics");

        double unitWeight = graphics.getPageScale();

        // The raw page scale is used when the page unit is 2 or 1 or this font's unit is 2 or 0;
        // only otherwise is the scale converted from unit 2 to the page unit. Page unit 3 with
        // font unit 3 is converted, while page unit 2 is not.
        if (graphics.getPageUnit() != 2 && graphics.getPageUnit() != 1 && this.unit != 2 && this.unit != 0)
        {
            unitWeight = GraphicsHelper.convertDouble(2, graphics.getPageUnit(), graphics.getPageScale());
        }

        return scaleByEmSize((float)unitWeight);
    }

    public float scaleByEmSize(float value)
    {
        // Multiplies value by the family's line-spacing-to-em ratio and by the size converted from
        // this unit to unit code 4; a line spacing of 2355 over an em size of 2048 gives a ratio
        // of about 1.15, so a size of 10 in unit 4 with value 1 yields about 11.5.
        return (float)(getAscentRatio() * GraphicsHelper.convertDouble(this.unit, 4, this.size) * value);
    }

    @Override
    public String toString()
    {
        return "[Font: Name=" + this.getName() +
                ", Size=" + this.getSize() +
                ", Style=" + this.getStyleFlags() +
                ", Units=" + this.getUnit() + "]";
    }

    /**
     * Creates a shallow copy of this instance.
     */
    protected Object cloneValue()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Font getNativeFont()
    {
        if (disposed)
        {
            throw new ArgumentException2("Parameter is invalid");
        }

        return this.font;
    }

    public static FontValue withAttributes(FontValue prototype, Map<TextAttribute, ?> attributes)
    {
        // This reads the prototype's font before cloning, so a disposed prototype throws here.
        Font baseFont = toNativeFont(prototype);

        // deepClone returns a shallow clone, and the copy constructor derives a font from it using
        // the prototype's own style flags.
        FontValue feSource = new FontValue((FontValue) prototype.deepClone(), prototype.getStyleFlags());

        // The derived font is replaced, so the result holds the prototype's font with the given
        // attributes on top, while name, size, unit and family come from the prototype.
        feSource.font = baseFont.deriveFont(attributes);
        return feSource;
    }

    public static FontValue withSize(FontValue prototype, float size, int unit)
    {
        FontValue result = (FontValue) prototype.deepClone();
        result.size = size;
        result.unit = unit;
        // deriveFont(float) receives size as given; the new unit only changes how getSizeInUnits
        // and scaleByEmSize read the size field.
        result.font = prototype.font.deriveFont(size);

        return result;
    }

    private void initialize(FontFamily2 family, float emSize, int initialStyle, int unit, byte charSet, boolean strikeoutFlag, boolean vertical)
    {
        // Zero, negative, NaN and infinite sizes are all refused.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0)
            throw new ArgumentException2("Parameter 'emSize' is invalid");

        if (unit == 1)
            throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");

        // The style-support check is skipped when SystemUtils.isWindows2016 is true; otherwise a
        // family with no glyph for initialStyle throws, naming the style through FontStyle.
        if (!family.hasGlyph(initialStyle) && !SystemUtils.isWindows2016)
        {
            throw new ArgumentException2("Font '" + family.getFamilyName() + "' does not support style '" + EnumHelper.getName(FontStyle.class, initialStyle) + "'");
        }

        this.unit = unit;

        // The charSet argument is what ends up in the style field.
        this.style = charSet;
        this.strikeoutFlag = strikeoutFlag;

        // Start with regular posture and weight, then add size and style.
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        this.size = emSize;
        double pointSize = this.size;
        // With unit 2 a size of 12 is used as is; any other unit is converted by GraphicsHelper
        // from that unit to code 2 before the size attribute is set.
        if (this.unit != 2)
        {
            pointSize = GraphicsHelper.convertDouble(this.unit, 2, this.size);
        }

        attributes.put(TextAttribute.SIZE, new Float(pointSize));

        // Apply style on top.
        attributes = FontUtils.applyStyle(attributes, initialStyle, false);

        // Style attributes are applied after POSTURE and WEIGHT were set to regular, so applyStyle
        // can override them; the name is then read from the resulting native font, not from the
        // family argument.
        this.font = family.getFont(initialStyle).deriveFont(attributes);
        this.name = this.font.getName();
    }

    private float getAscentRatio()
    {
        // The ratio of the family's line spacing to its em size for the current style flags,
        // divided in double before narrowing to float.
        return (float)
                ((double)this.getFamily().getLineSpacing(this.getStyleFlags())
                        / this.getFamily().getEmSize(this.getStyleFlags()));
    }

    /**
     * A null value gives null; a disposed value throws through getNativeFont.
     */
    public static Font toNativeFont(FontValue fontValue)
    {
        if (fontValue == null)
            return null;

        return fontValue.getNativeFont();
    }
}
