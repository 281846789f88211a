/*
 * Describes a font by family name, a positive finite size, a style bit mask, a unit code and a
 * character set code, with no setters. Every constructor goes through initialize, which validates
 * name and size before any field is set, and each style getter tests one bit of the mask. Equality
 * compares sizes approximately, so hashCode leaves the size out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ObjectCloner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.FloatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute()
public final class Font2 {
    private int characterSet;
    private float size;
    private int style;
    private int unit;
    private String name;

    private Font2() {
    }

    /**
     * Copies every value of prototype except style, which newStyle replaces; a null prototype
     * throws before anything is read.
     */
    public Font2(Font2 prototype, int newStyle) {

        if (prototype == null) {
            throw new ArgumentNullException("prototype");
        }

        initialize(prototype.name, prototype.size, prototype.characterSet, prototype.unit, newStyle);
    }

    public Font2(String familyName, float emSize) {
        // Without explicit values the character set is 1, the unit 3 and the style 0.
        initialize(familyName, emSize, 1, 3, 0);
    }

    public Font2(String familyName, float emSize, int style) {
        initialize(familyName, emSize, 1, 3, style);
    }

    public static Font2 makeFontWithGraphUnit(String familyName, float emSize, int unit) {
        // The font is first built with the default unit, then initialized again with the given
        // unit and style 0, so both passes validate the same name and size.
        Font2 font = new Font2(familyName, emSize);
        font.initialize(familyName, emSize, 1, unit, 0);
        return font;
    }

    public Font2(String familyName, float emSize, int style, int unit, int characterSet) {
        initialize(familyName, emSize, characterSet, unit, style);
    }

    public Font2(String familyName, float emSize, int style, int unit) {
        initialize(familyName, emSize, 1, unit, style);
    }

    public boolean getBold() {
        // Style bits are 1 bold, 2 italic, 4 underline and 8 strikeout. For example, style 5
        // reports bold and underline but not italic or strikeout.
        return (style & 1) != 0;
    }

    /**
     * Gets the character set.
     *
     * @return the character set.
     */
    public int getCharacterSet() {
        return characterSet;
    }

    /**
     * Gets the italic.
     *
     * @return the italic.
     */
    public boolean getItalic() {
        return (style & 2) != 0;
    }

    /**
     * Gets the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    public boolean getStrikeout() {
        return (style & 8) != 0;
    }

    public boolean getUnderline() {
        return (style & 4) != 0;
    }

    /**
     * Gets the style.
     *
     * @return the style.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Gets the size.
     *
     * @return the size.
     */
    public float getSize() {
        return size;
    }

    /**
     * Gets the unit.
     *
     * @return the unit.
     */
    public int getUnit() {
        return unit;
    }

    public Font2 deepClone() {
        return (Font2) ObjectCloner.deepCopy(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Font2)) {
            return false;
        }

        Font2 theOther = (Font2) obj;
        // Sizes match within FloatUtils.approxEquals rather than exactly; names go through
        // StringUtils.equals and the other fields compare as ints.
        return (theOther.characterSet == this.characterSet && StringUtils.equals(theOther.name, this.name) && FloatUtils.approxEquals(theOther.size, this.size) && theOther.style == this.style && theOther.unit == this.unit);
    }

    @Override
    public int hashCode() {
        // Size is left out so that fonts equal under the approximate size test still share a hash.
        // Name is non-null after any public constructor, since initialize rejects null.
        return this.characterSet * 0x01010101 ^ this.style * 0x0fffffff ^ this.unit * 0x1fffffff ^ this.name.hashCode();
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo3.getCurrentCulture(),
                "[Font details: Name={0}, Size={1}, Units={2}, CharSet={3}, Style={4}",
                new Object[]{name, size, unit, characterSet, style});
    }

    private void initialize(String familyName, float emSize, int charSet, int emUnit, int certStyle) {
        if (familyName == null) {
            throw new ArgumentNullException("name");
        }

        // Rejects NaN, either infinity, zero and negative sizes with the same exception.
        if (FloatOps.isNaN(emSize) || FloatOps.isInfinity(emSize) || emSize <= 0) {
            throw new ArgumentOutOfRangeException("emSize",
                    "The font size is incorrect. Must be valid positive number and not infinity.");
        }

        this.characterSet = charSet;
        this.unit = emUnit;
        this.style = certStyle;
        this.size = emSize;
        this.name = familyName;
    }
}
