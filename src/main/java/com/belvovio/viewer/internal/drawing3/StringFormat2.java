/*
 * Holds text layout settings as plain values: format flags fixed at construction, alignment and
 * related integer options, a first tab offset with a tab stop list, and a layout point. The
 * setters store values without checks, except setTabStops, which validates before replacing the
 * tab data. equals and hashCode cover the same ten fields, so equal formats always produce equal
 * hash codes.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.collections.FloatList;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class StringFormat2 extends DisposableObject2 {
    private int alignment;
    private int digitSubstitutionLanguage;
    private int digitSubstitutionMethod;
    private int formatFlags;
    private int trimming;
    private int hotkeyPrefix;
    private int lineAlignment;
    private float firstTabOffset;

    /**
     * The list is final and reused: setTabStops clears and refills it instead of replacing it.
     */
    private final FloatList tabStopList = new FloatList();
    private final PointF2 layoutSettings = new PointF2();

    public StringFormat2() {
        this(0);
    }

    /**
     * The options become the format flags, which no setter can change later; trimming starts at 1
     * and the other integer settings at 0, while firstTabOffset keeps its default of 0.
     */
    public StringFormat2(int options) {
        formatFlags = options;
        digitSubstitutionLanguage = 0;
        digitSubstitutionMethod = 0;
        trimming = 1;
        alignment = 0;
        hotkeyPrefix = 0;
        lineAlignment = 0;
    }

    public int getFormatFlags() {
        return formatFlags;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public int getLineAlignment() {
        return lineAlignment;
    }

    public void setLineAlignment(int value) {
        lineAlignment = value;
    }

    public int getHotkeyPrefix() {
        return hotkeyPrefix;
    }

    public void setHotkeyPrefix(int value) {
        hotkeyPrefix = value;
    }

    public int getTrimming() {
        return trimming;
    }

    public void setTrimming(int value) {
        trimming = value;
    }

    public int getDigitSubstitutionMethod() {
        return digitSubstitutionMethod;
    }

    public void setDigitSubstitutionMethod(int value) {
        digitSubstitutionMethod = value;
    }

    public int getDigitSubstitutionLanguage() {
        return digitSubstitutionLanguage;
    }

    public void setDigitSubstitutionLanguage(int value) {
        digitSubstitutionLanguage = value;
    }

    public float getFirstTabOffset() {
        return firstTabOffset;
    }

    public float[] getTabStops() {
        return tabStopList.toArray();
    }

    /**
     * Returns the stored point itself, the same object that equals and hashCode compare.
     */
    public PointF2 getLayoutSettings() {
        return layoutSettings;
    }

    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // Zero is accepted; only negative offsets are rejected.
        if (firstTabOffset < 0) {
            throw new ArgumentException("Must be positive number.", "firstTabOffset");
        }

        // Both checks run before any field changes, so a rejected call leaves the previous offset
        // and stops intact; an empty array clears all stops.
        if (tabStops == null) {
            throw new ArgumentNullException("tabStops");
        }

        this.firstTabOffset = firstTabOffset;
        tabStopList.clear();
        tabStopList.addAll(tabStops);
    }

    @Override
    public String toString() {
        // The flags value is rendered through the StringFormatFlags registration rather than as a
        // raw number.
        return StringHelper.concat(new String[]{"[StringFormat, FormatFlags=", EnumBase.toString(StringFormatFlags.class, formatFlags), "]"});
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StringFormat2)) {
            return false;
        }

        StringFormat2 format = (StringFormat2) obj;
        // Float.compare is used for the offset, so NaN matches NaN and 0.0 does not match -0.0,
        // unlike a plain == test.
        return alignment == format.alignment
                && (digitSubstitutionLanguage == format.digitSubstitutionLanguage
                && (digitSubstitutionMethod == format.digitSubstitutionMethod
                && (formatFlags == format.formatFlags
                && (trimming == format.trimming
                && (hotkeyPrefix == format.hotkeyPrefix
                && (lineAlignment == format.lineAlignment
                && (Float.compare(format.firstTabOffset, firstTabOffset) == 0
                && (ArrayUtil.equalsFloatVectors(tabStopList, format.tabStopList)
                && TypeNames.areEqual(layoutSettings, format.layoutSettings)))))))));
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 397 and XORs in the next field; with alignment 1 and language 0
        // the second value is 1 * 397 ^ 0 = 397. Int overflow simply wraps.
        int hashCode = alignment;
        hashCode = (hashCode * 397) ^ digitSubstitutionLanguage;
        hashCode = (hashCode * 397) ^ digitSubstitutionMethod;
        hashCode = (hashCode * 397) ^ formatFlags;
        hashCode = (hashCode * 397) ^ trimming;
        hashCode = (hashCode * 397) ^ hotkeyPrefix;
        hashCode = (hashCode * 397) ^ lineAlignment;
        hashCode = (hashCode * 397) ^ NumberParser.floatHash(firstTabOffset);
        hashCode = (hashCode * 397) ^ tabStopList.hashCode();
        hashCode = (hashCode * 397) ^ layoutSettings.hashCode();
        return hashCode;
    }
}
