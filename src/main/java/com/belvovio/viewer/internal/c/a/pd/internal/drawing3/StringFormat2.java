/*
 * Holds text layout settings as plain ints and a float: format flags, alignment on both axes,
 * hotkey prefix handling, trimming, digit substitution and tab stops. Instances start from
 * defaults, from a flags value, or as a copy of another, and deepClone reuses the copy
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringFormat2
        extends DisposableObject2 {
    /**
     * Tab stop positions, changed only through setTabStops, which replaces them as a whole.
     */
    private final FloatList tabStops = new FloatList();
    private int formatFlags;
    private int hotkeyPrefix;
    private int lineAlignment;
    private int alignment;
    private int trimming;
    private int digitSubstitutionMethod;
    private int digitSubstitutionLanguage;
    private float firstTabOffset;

    public StringFormat2() {
        this(0);
    }

    /**
     * Only the flags come from the caller; trimming starts at 1 (Character in StringTrimming) and
     * both alignments at 0 (Near in StringAlignment), while firstTabOffset stays 0 and no tab
     * stops are set.
     */
    public StringFormat2(int options) {

        this.formatFlags = options;
        this.digitSubstitutionLanguage = 0;
        this.digitSubstitutionMethod = 0;
        this.trimming = 1;
        this.alignment = 0;
        this.hotkeyPrefix = 0;
        this.lineAlignment = 0;
    }

    /**
     * Copies every setting; tab stops are added to this object's own list, so a later setTabStops
     * on either object leaves the other's list alone.
     */
    public StringFormat2(StringFormat2 format) {

        if (format == null) {
            throw new ArgumentNullException("format");
        }

        this.alignment = format.alignment;
        this.digitSubstitutionLanguage = format.digitSubstitutionLanguage;
        this.digitSubstitutionMethod = format.digitSubstitutionMethod;
        this.firstTabOffset = format.firstTabOffset;
        this.formatFlags = format.formatFlags;
        this.hotkeyPrefix = format.hotkeyPrefix;
        this.lineAlignment = format.lineAlignment;
        this.tabStops.addRange(format.tabStops.toArray());
        this.trimming = format.trimming;
    }

    public static StringFormat2 getGenericDefault() {
        return new StringFormat2();
    }

    /**
     * Built from a fixed flags value, with trimming 0 (None) in place of the default 1.
     */
    public static StringFormat2 getGenericTypographic() {
        StringFormat2 format = new StringFormat2(24580);
        format.trimming = 0;
        return format;
    }

    public int getFormatFlags() {
        return this.formatFlags;
    }

    public void setFormatFlags(int value) {
        this.formatFlags = value;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public int getLineAlignment() {
        return this.lineAlignment;
    }

    public void setLineAlignment(int value) {
        this.lineAlignment = value;
    }

    public int getHotkeyPrefix() {
        return this.hotkeyPrefix;
    }

    public void setHotkeyPrefix(int value) {
        this.hotkeyPrefix = value;
    }

    public int getTrimming() {
        return this.trimming;
    }

    public void setTrimming(int value) {
        this.trimming = value;
    }

    public int getDigitSubstitutionMethod() {
        return this.digitSubstitutionMethod;
    }

    public void setDigitSubstitutionMethod(int value) {
        this.digitSubstitutionMethod = value;
    }

    public int getDigitSubstitutionLanguage() {
        return this.digitSubstitutionLanguage;
    }

    public void setDigitSubstitutionLanguage(int value) {
        this.digitSubstitutionLanguage = value;
    }

    public float getFirstTabOffset() {
        return this.firstTabOffset;
    }

    /**
     * Returns the list in array form; changes to the stored stops go through setTabStops.
     */
    public float[] getTabStops() {
        return this.tabStops.toArray();
    }

    public StringFormat2 deepClone() {
        return new StringFormat2(this);
    }

    /**
     * An offset of 0 is allowed and only negatives are rejected; an empty array is accepted and
     * leaves no tab stops.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {

        if (firstTabOffset < 0.0F) {
            throw new ArgumentException("Must be positive number.", "firstTabOffset");
        }
        if (tabStops == null) {
            throw new ArgumentNullException("tabStops");
        }

        this.firstTabOffset = firstTabOffset;
        this.tabStops.clear();
        this.tabStops.addRange(tabStops);
    }

    /**
     * Only the format flags appear, named through the EnumBase registration for TextFormatFlags;
     * the other settings are left out.
     */
    @Override
    public String toString() {
        return StringUtils.concat(new String[]{"[StringFormat, FormatFlags=", EnumBase.toString(TextFormatFlags.class,
                this.formatFlags), "]"});
    }
}
