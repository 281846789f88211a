/*
 * Font description holding an em size, a unit, style flags, a reserved value, a name length and a
 * family name, with value equality, hashing and a length-driven serialized size.
 * createFontInstance turns the stored values into a FontValue through FontFactory, falling back to
 * the default system font's family if the first attempt throws.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.SystemFonts2;
import com.belvovio.viewer.internal.common.api.shared.core.enums.FontStyleFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFactory;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontData extends VersionedObject {
    private float emSize;
    private int sizeUnit;
    private int fontStyleFlags;
    private long reserved;
    /**
     * getSerializedSize reads this as the character count. Nothing here ties it to
     * familyName.length(), so the two must be kept in step by whoever sets them.
     */
    private long length;
    private String familyName;

    public final String getFamilyName() {
        return familyName;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    public final long getReserved() {
        return reserved;
    }

    public final void setReserved(long value) {
        reserved = value;
    }

    public final int getFontStyleFlags() {
        return fontStyleFlags;
    }

    public final void setFontStyleFlags(int value) {
        fontStyleFlags = value;
    }

    public final int getSizeUnit() {
        return sizeUnit;
    }

    public final void setSizeUnit(int value) {
        sizeUnit = value;
    }

    public final float getEmSize() {
        return emSize;
    }

    public final void setEmSize(float value) {
        emSize = value;
    }

    /**
     * Compares every field: emSize through FloatUtil.equalsFloat, familyName through
     * StringUtil.equals, and the rest exactly.
     */
    protected final boolean equalsFont(FontData other) {
        return (FloatUtil.equalsFloat(emSize, other.emSize) && (sizeUnit == other.sizeUnit) && (fontStyleFlags == other.fontStyleFlags)
                   && (reserved == other.reserved) && (length == other.length) && StringUtil.equals(familyName, other.familyName));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsFont((FontData) obj);
    }

    @Override
    public int hashCode() {
        // reserved and length are truncated to int before mixing. A null family name contributes
        // 0.
        return ((((((((((FloatUtil.hashOf(emSize) * 397) ^ sizeUnit) * 397) ^ fontStyleFlags) * 397)
                    ^ ((int) reserved)) * 397) ^ ((int) length)) * 397) ^ ((familyName != null) ? familyName.hashCode()
                   : 0));
    }

    /**
     * Length is masked to unsigned 32 bits, and the doubled value is masked again. Length 10 gives
     * 24 + 20 = 44, while a length of 0x80000000 doubles to 2^32, masks to 0 and gives 24.
     */
    @Override
    public int getSerializedSize() {
        // fixed part plus two bytes per family name character
        return (int) (24L + ((length & 4294967295L) * 2L & 4294967295L));
    }

    @Override
    public String toString() {

        // Prefixes the VersionedObject text, then prints the unit and style flags as enum names
        // rather than numbers.
        return StringUtil.format(
                   "{0}, EmSize: {1}, SizeUnit: {2}, FontStyleFlags: {3}, Reserved: {4}, Length: {5}, FamilyName: {6}",
                   super.toString(),
                   emSize,
                   EnumConverter.getName(UnitType2.class, sizeUnit),
                   EnumConverter.getName(FontStyleFlags.class, fontStyleFlags),
                   reserved, length,
                   familyName);
    }

    /**
     * Passes family, size, style and unit straight to FontFactory. On any exception it retries
     * once with the same size, style and unit. That retry is not guarded, so its exceptions reach
     * the caller.
     */
    public final FontValue createFontInstance() {
        FontValue font = null;
        try {
            font = FontFactory.createFontAt(getFamilyName(), getEmSize(), getFontStyleFlags(), getSizeUnit());
        } catch (Exception e) {
            // fall back to the family of the default font
            font = FontFactory.createFontOrFallback(SystemFonts2.defaultFont().getFamily().getName(), getEmSize(),
                    getFontStyleFlags(), getSizeUnit());
        }

        return font;
    }
}
