package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Dimensions;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.gdiplus.enums2.HotkeyPrefix;
import com.belvovio.viewer.internal.gdiplus.enums2.LanguageId;
import com.belvovio.viewer.internal.gdiplus.enums2.StringAlignment;
import com.belvovio.viewer.internal.gdiplus.enums2.StringDigitSubstitution;
import com.belvovio.viewer.internal.gdiplus.enums2.StringFormatFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.StringTrimming;

/**
 * "An object that contains data that specifies string format information."
 */
public class StringFormatData extends VersionedObject {
    /**
     * "A uint16 value that specifies the identifier of the language of the digits to substitute.
     * This value is specified as an LCID, except if it is LANG_NEUTRAL (0x0000),
     * which means that the substitute language is determined at run time."
     */
    private short digitLanguage;

    public final short getDigitLanguage() {
        return digitLanguage;
    }

    /**
     * A uint16 is stored in a signed short, so values above 0x7FFF read back as negative. The zero
     * checks in toStringFormat are unaffected.
     */
    public final void setDigitLanguage(short value) {
        digitLanguage = value;
    }

    /**
     * "A uint32 enumeration that specifies the method of digit substitution to use."
     */
    private long digitSubstitution;

    /**
     * This is a uint32 enumeration held as a long. toStringFormat narrows it to int before use.
     */
    public final long getDigitSubstitution() {
        return digitSubstitution;
    }

    public final void setDigitSubstitution(long value) {
        digitSubstitution = value;
    }

    /**
     * Offset of the first tab stop.
     */
    private float firstTabOffset;

    public final float getFirstTabOffset() {
        return firstTabOffset;
    }

    public final void setFirstTabOffset(float value) {
        firstTabOffset = value;
    }

    /**
     * "A uint32 enumeration containing the display state for a hot key prefix ,used only by EMF+ records"
     */
    private int hotkeyPrefix;

    public final int getHotkeyPrefix() {
        return hotkeyPrefix;
    }

    public final void setHotkeyPrefix(int value) {
        hotkeyPrefix = value;
    }

    /**
     * "A uint16 value that specifies the identifier of the language to display.
     * This value is specified as an LCID, if it is LANG_NEUTRAL (0x0000),
     * which means that the language to display is determined at run time."
     */
    private short language;

    public final short getLanguage() {
        return language;
    }

    public final void setLanguage(short value) {
        language = value;
    }

    /**
     * "A REAL value that specifies leading margin in em space size of the default font for the BrushID
     * contained by the drawing system state."
     */
    private float leadingMargin;

    public final float getLeadingMargin() {
        return leadingMargin;
    }

    public final void setLeadingMargin(float value) {
        leadingMargin = value;
    }

    /**
     * "A uint32 enumeration that specifies a StringAlignment value for alignment of the string relative to the
     * vertical direction."
     */
    private long lineAlign;

    public final long getLineAlign() {
        return lineAlign;
    }

    public final void setLineAlign(long value) {
        lineAlign = value;
    }

    /**
     * "A uint32 value that specifies the count of CharacterRange objects."
     */
    private int rangeCount;

    public final int getRangeCount() {
        return rangeCount;
    }

    public final void setRangeCount(int value) {
        rangeCount = value;
    }

    /**
     * "A uint32 enumeration that specifies a StringAlignment value for alignment of the
     * string relative to the horizontal direction."
     */
    private long stringAlignment;

    public final long getStringAlignment() {
        return stringAlignment;
    }

    public final void setStringAlignment(long value) {
        stringAlignment = value;
    }

    /**
     * "An array of variable-length tab stop offsets relative to the first tab stop offset."
     */
    private TextRangeTabs stringFormatData;

    public final TextRangeTabs getStringFormatData() {
        return stringFormatData;
    }

    public final void setStringFormatData(TextRangeTabs value) {
        stringFormatData = value;
    }

    /**
     * "A uint32 value that specifies the StringFormat object attributes."
     */
    private long stringFormatFlags;

    public final long getStringFormatFlags() {
        return stringFormatFlags;
    }

    public final void setStringFormatFlags(long value) {
        stringFormatFlags = value;
    }

    /**
     * "A uint32 value that specifies the number of tab stop offsets."
     */
    private int tabstopCount;

    public final int getTabstopCount() {
        return tabstopCount;
    }

    public final void setTabstopCount(int value) {
        tabstopCount = value;
    }

    /**
     * "A REAL value that specifies a tracking gamma value."
     */
    private float tracking;

    public final float getTracking() {
        return tracking;
    }

    public final void setTracking(float value) {
        tracking = value;
    }

    /**
     * "A REAL value that specifies trailing margin in em space size of the default font for the BrushID
     * contained by the drawing system state."
     */
    private float trailingMargin;

    public final float getTrailingMargin() {
        return trailingMargin;
    }

    public final void setTrailingMargin(float value) {
        trailingMargin = value;
    }

    /**
     * "A uint32 enumeration that specifies the StringTrimming value."
     */
    private int trimming;

    public final int getTrimming() {
        return trimming;
    }

    public final void setTrimming(int value) {
        trimming = value;
    }

    /**
     * Includes the GraphicsVersion compared by VersionedObject, so formats that differ only in
     * version are unequal. Floats go through FloatUtil.areEqual rather than ==.
     */
    protected final boolean equalsFields(StringFormatData other) {
        return super.equalsFields(other)
               && digitLanguage == other.digitLanguage
               && digitSubstitution == other.digitSubstitution
               && FloatUtil.areEqual(firstTabOffset, other.firstTabOffset)
               && hotkeyPrefix == other.hotkeyPrefix
               && language == other.language
               && FloatUtil.areEqual(leadingMargin, other.leadingMargin)
               && lineAlign == other.lineAlign
               && rangeCount == other.rangeCount
               && stringAlignment == other.stringAlignment
               && ObjectUtils.equalsValue(stringFormatData, other.stringFormatData)
               && stringFormatFlags == other.stringFormatFlags
               && tabstopCount == other.tabstopCount
               && FloatUtil.areEqual(tracking, other.tracking)
               && FloatUtil.areEqual(trailingMargin, other.trailingMargin)
               && trimming == other.trimming;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((StringFormatData) value);
    }

    @Override
    public int hashCode() {
        // Folds every compared field, including the base version hash, with the 397 multiply-XOR.
        // It must cover the same fields as equalsFields.
        return ((((((((((((((super.hashCode() * 397 ^ digitLanguage) * 397
                ^ (int) digitSubstitution) * 397 ^ FloatUtil.getHashCode(firstTabOffset)) * 397
                ^ hotkeyPrefix) * 397 ^ language) * 397 ^ FloatUtil.getHashCode(leadingMargin)) * 397
                ^ (int) lineAlign) * 397 ^ rangeCount) * 397
                ^ (int) stringAlignment) * 397
                ^ (stringFormatData != null ? stringFormatData.hashCode() : 0)) * 397
                ^ (int) stringFormatFlags) * 397 ^ tabstopCount) * 397
                ^ FloatUtil.getHashCode(tracking)) * 397
                ^ FloatUtil.getHashCode(trailingMargin)) * 397
                ^ trimming;
    }

    @Override
    public int getSerializedSize() {
        // 60 fixed bytes plus the variable tab stop and character range data. This requires
        // stringFormatData to be set.
        return 60 + getStringFormatData().getSerializedSize();
    }

    @Override
    public String toString() {
        return StringUtil.format(
            "[{0}, DigitLanguage: {1}, DigitSubstitution: {2}, FirstTabOffset: {3}, HotkeyPrefix: {4}, Language: {5}, LeadingMargin: {6}, LineAlign: {7}, RangeCount: {8}, StringAlignment: {9}, " +
            "StringFormatData: {10}, StringFormatFlags: {11}, TabstopCount: {12}, Tracking: {13}, TrailingMargin: {14}, Trimming: {15}]", super.toString(),
            EnumConverter.toObject(LanguageId.class, digitLanguage), EnumConverter.toObject(StringDigitSubstitution.class, digitSubstitution),
            firstTabOffset, EnumConverter.toObject(HotkeyPrefix.class, hotkeyPrefix),
            EnumConverter.toObject(LanguageId.class, language), leadingMargin, EnumConverter.toObject(StringAlignment.class, lineAlign),
            rangeCount, EnumConverter.toObject(StringAlignment.class, stringAlignment), stringFormatData,
            EnumConverter.toObject(StringFormatFlags.class, stringFormatFlags), tabstopCount, tracking, trailingMargin,
            EnumConverter.toObject(StringTrimming.class, trimming));
    }

    /**
     * Builds a StringFormat2 from this record. The two preset checks run first, because a match
     * returns a ready generic format and skips all field-by-field setup.
     */
    public final StringFormat2 toStringFormat() {
        if (isDefaultFormat()) {
            // A deep clone, so later changes by the caller do not reach the object that
            // getGenericDefault returns.
            return (StringFormat2) StringFormat2.getGenericDefault().deepClone();
        } else if (isLegacyDefault()) {
            return (StringFormat2) StringFormat2.getGenericTypographic().deepClone();
        }
        StringFormat2 result = null;
        // A tolerance of 0.00001 treats tracking near 1 and a trailing margin near 0 as
        // typographic. The typographic base keeps its own language; the record's language is
        // applied only in the other branch.
        if (MathUtils.absFloat(getTracking() - 1f) < 0.00001f
            && MathUtils.absFloat(getTrailingMargin() - 0f) < 0.00001f) {
            result = (StringFormat2) StringFormat2.getGenericTypographic().deepClone();
            // The uint32 flags are narrowed to int. The bit pattern is kept.
            result.setFormatFlags((int) getStringFormatFlags());
        } else {
            result = new StringFormat2((int) getStringFormatFlags(), getLanguage());
        }

        result.setAlignment((int) getStringAlignment());
        result.setLineAlignment((int) getLineAlign());

        // Digit substitution is set only when both language and method are nonzero. Otherwise the
        // base format's setting stays.
        if (getDigitLanguage() != 0 && getDigitSubstitution() != 0) {
            result.setDigitSubstitution(getDigitLanguage(), (int) getDigitSubstitution());
        }

        result.setHotkeyPrefix(getHotkeyPrefix());

        // Tab stops are applied only when the array exists. The first tab offset goes with them.
        if (getStringFormatData() != null && getStringFormatData().getTabStops() != null) {
            result.setTabStops(getFirstTabOffset(), getStringFormatData().getTabStops());
        }

        result.setTrimming(getTrimming());

        // The ranges require a positive count and a present array. Otherwise the result keeps the
        // base format's measurable ranges.
        if (getRangeCount() > 0
            && getStringFormatData() != null
            && getStringFormatData().getCharRanges() != null) {
            // The count is clamped to the array length, so a declared count of 5 with 3 stored
            // ranges copies 3.
            int rangeTotal = Math.min(getRangeCount(), getStringFormatData().getCharRanges().length);
            Dimensions[] measurable =
                    (Dimensions[]) SystemArray.unwrap(
                        SystemArray.createInstance(
                            TypeUtil.typeOf(Dimensions.class),
                            rangeTotal));
            for (int i = 0; i < rangeTotal; i++) {
                getStringFormatData().getCharRanges()[i].getRange().copyTo(measurable[i]);
            }
            result.setMeasurableCharacterRanges(measurable);
        }
        return result;
    }

    /**
     * Every field must equal the preset exactly; the floats use == comparison, so 0.1666667F
     * (about one sixth) and 1.03f must match bit for bit. Missing or empty tab and range data both
     * count as matching.
     */
    private boolean isDefaultFormat() {
        return getDigitLanguage() == 0
               && getDigitSubstitution() == 0
               && getFirstTabOffset() == 0f
               && getHotkeyPrefix() == 0
               && getLanguage() == 0
               && getLeadingMargin() == 0.1666667F
               && getLineAlign() == 0
               && getRangeCount() == 0
               && getStringAlignment() == 0
               && (getStringFormatData() == null || (getStringFormatData().getCharRanges() == null || getStringFormatData().getCharRanges().length == 0) && (getStringFormatData().getTabStops() == null || getStringFormatData().getTabStops().length == 0))
               && getStringFormatFlags() == 0
               && getTabstopCount() == 0
               && getTracking() == 1.03f
               && getTrailingMargin() == 0.1666667F
               && getTrimming() == 1;
    }

    /**
     * The legacy preset has flags 0x00006004, zero margins, tracking 1 and trimming 0. Its leading
     * margin differs from the default preset's, so at most one of the two presets can match.
     */
    private boolean isLegacyDefault() {
        return getDigitLanguage() == 0
               && getDigitSubstitution() == 0
               && getFirstTabOffset() == 0f
               && getHotkeyPrefix() == 0
               && getLanguage() == 0
               && getLeadingMargin() == 0
               && getLineAlign() == 0
               && getRangeCount() == 0
               && getStringAlignment() == 0
               && (getStringFormatData() == null || (getStringFormatData().getCharRanges() == null || getStringFormatData().getCharRanges().length == 0) && (getStringFormatData().getTabStops() == null || getStringFormatData().getTabStops().length == 0))
               && getStringFormatFlags() == 0x00006004
               && getTabstopCount() == 0
               && getTracking() == 1f
               && getTrailingMargin() == 0f
               && getTrimming() == 0;
    }
}
