/*
 * Keeps the settings used to lay out text: small integer codes for alignment, trimming and digit
 * substitution, language values, a bit set of format flags, tab stops and up to 32 ranges. Most
 * getters and setters call checkNotDisposed, so they throw once dispose() has run, and the is-flag
 * tests inherit that check through getFormatFlags. Tab stops and ranges are copied whenever they
 * are stored or handed out. The copy constructor and copy() give each new instance its own arrays.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.ported.net.framework.drawing.arrays.Copyable;
import com.belvovio.viewer.internal.ported.net.framework.drawing.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentException2;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.net.framework.system.ArgumentOutOfRangeException3;
import com.belvovio.viewer.internal.ported.net.framework.system.BufferException;
import com.belvovio.viewer.internal.ported.net.framework.system.LimitExceededException;

public final class StringFormat2 implements Disposable,
        Copyable, Cloneable {

    private int digitSubstitution;
    private int alignment;
    private int lineAlignment;
    private int trimming;
    private int languageFlags;
    private int languageId;
    /**
     * Reported only while tabStops is non-null; getTabStops gives 0 otherwise, whatever value this
     * field holds.
     */
    private float firstTabOffset;
    private int formatFlags;
    /**
     * Null means no tab stops; both a fresh instance and an empty array passed to setTabStops
     * leave it null.
     */
    private float[] tabStops;
    /**
     * Holds at most 32 entries; an empty array passed to setRanges keeps the earlier value instead
     * of clearing it.
     */
    private IntPoint2[] ranges;
    /**
     * Has no setter; only createGenericTypographic sets it, and the copy constructor and copy()
     * carry it over.
     */
    private boolean typographic = false;
    private boolean disposed = false;

    public StringFormat2() {
        this(0, 0);
    }

    /**
     * The options become the format flags; every other setting starts at 0 except digit
     * substitution, which starts at 1.
     */
    public StringFormat2(int options, int language) {
        alignment = 0;
        languageFlags = 0;
        languageId = 0;
        formatFlags = options;
        trimming = 0;
        lineAlignment = 0;
        digitSubstitution = 1;
    }

    /**
     * Copies the settings, tab stops, ranges and the typographic mark. The getters throw if the
     * source is already disposed.
     */
    public StringFormat2(StringFormat2 format) {
        if (format == null) {
            throw new ArgumentNullException3("format");
        }

        alignment = format.getAlignment();
        languageFlags = format.getLanguageFlags();
        languageId = format.getLanguageId();
        formatFlags = format.getFormatFlags();
        trimming = format.getTrimming();
        lineAlignment = format.getLineAlignment();
        digitSubstitution = format.getDigitSubstitution();
        typographic = format.isTypographic();
        firstTabOffset = format.firstTabOffset;
        // Array clones mean that replacing entries in the source's arrays later does not change
        // this instance.
        tabStops = format.tabStops == null ? null : format.tabStops.clone();
        ranges = format.ranges == null ? null : format.ranges.clone();
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException2("Already disposed");
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    public void setAlignment(int value) {
        // The range is checked before the disposed state, so an out-of-range value raises the
        // range error even on a disposed instance.
        if (value < 0 || value > 2) {
            throw new ArgumentOutOfRangeException3("value");
        }
        checkNotDisposed();
        alignment = value;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return lineAlignment;
    }

    public void setLineAlignment(int value) {
        if (value < 0 || value > 2) {
            throw new ArgumentOutOfRangeException3("value");
        }

        checkNotDisposed();
        lineAlignment = value;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return formatFlags;
    }

    public void setFormatFlags(int value) {
        checkNotDisposed();
        formatFlags = value;
    }

    public int getTrimming() {
        checkNotDisposed();
        return trimming;
    }

    public void setTrimming(int value) {
        if (value < 0 || value > 2) {
            throw new ArgumentOutOfRangeException3("value");
        }
        checkNotDisposed();
        trimming = value;
    }

    public int getDigitSubstitution() {
        checkNotDisposed();
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        // Allows 0 to 5, a wider range than the 0 to 2 of the alignment, line alignment and
        // trimming setters.
        if (value < 0 || value > 5) {
            throw new ArgumentOutOfRangeException3("value");
        }
        checkNotDisposed();
        digitSubstitution = value;
    }

    public int getLanguageFlags() {
        checkNotDisposed();
        return languageFlags;
    }

    public int getLanguageId() {
        checkNotDisposed();
        return languageId;
    }

    public static StringFormat2 createDefault() {
        return new StringFormat2();
    }

    public static StringFormat2 createGenericTypographic() {
        // NoClip | LineLimit | FitBlackBox
        StringFormat2 format = new StringFormat2(
                24580,
                0);
        // 24580 is 0x6004, which sets bits 0x4000, 0x2000 and 0x4; digit substitution then drops
        // from the default 1 to 0, and the typographic mark is set directly because it has no
        // setter.
        format.setDigitSubstitution(0);
        format.typographic = true;

        return format;
    }

    /**
     * Each is-test masks one bit of getFormatFlags; with the typographic flags 0x6004 this returns
     * false, while isNoClip, isLineLimit and isFitBlackBox return true.
     */
    public boolean isNoWrap() {
        return (getFormatFlags() & 0x1000) != 0;
    }

    public boolean isDirectionVertical() {
        return (getFormatFlags() & 0x2) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & 0x800) != 0;
    }


    public boolean isLineLimit() {
        return (getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip() {
        return (getFormatFlags() & 0x4000) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & 0x1) != 0;
    }

    public boolean isFitBlackBox() {
        return (getFormatFlags() & 0x4) != 0;
    }

    public boolean isTypographic() {
        return typographic;
    }

    /**
     * Null and arrays longer than 32 throw, so exactly 32 entries are accepted; an empty array
     * returns without touching the current ranges.
     */
    public void setRanges(IntPoint2[] range) {
        if (range == null) {
            throw new ArgumentNullException2("Value of 'range' cannot be null");
        }

        if (range.length > 32)
        {
            throw new LimitExceededException("Value of 'range.length' should be less than 32");
        }

        if (range.length == 0) {
            return;
        }

        ranges = range.clone();
    }

    @Override
    public Object copy() {
        // copyCore relies on Object.clone, which copies every field, including the disposed mark,
        // but shares the arrays; the steps below give the copy its own arrays.
        StringFormat2 clone = (StringFormat2) copyCore();

        // clone reference type fields
        if (ranges != null) {
            clone.ranges = ranges.clone();
        }

        if (tabStops != null) {
            clone.tabStops = tabStops.clone();
        }

        return clone;
    }

    @Override
    public String toString() {
        String text0 = EnumFormatter.formatEnum(StringFormatFlags.class,
				 getFormatFlags());
        return "[StringFormat, FormatFlags=" + text0 + "]";
    }

    /**
     * Copies element by element into a new array; an empty input stores null, after which
     * getTabStops reports offset 0 and no stops.
     */
    private void applyTabStops(float firstTabOffset,
							   float[] tabStops) {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;
        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }

        this.tabStops = new float[tabStops.length];
        if (this.tabStops != null) {
            for (int i = 0; i < tabStops.length; i++) {
                this.tabStops[i] = tabStops[i];
            }
        } else {
            throw new BufferException();
        }
    }

	/**
	 * Rejects a null array and a negative first offset before anything is stored, so a failed call
	 * leaves the previous tab stops in place.
	 */
	public void setTabStops(float firstTabOffset,
									float[] tabStops) {
        if (tabStops == null) {
            throw new ArgumentNullException2("Value of 'tabStops' cannot be null");
        }

        if (firstTabOffset < 0) {
            throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
        }

        applyTabStops(firstTabOffset, tabStops);
    }

	public void setLanguage(int languageFlags,
									int languageId) {
        this.languageId = languageId;
        this.languageFlags = languageFlags;
    }

    /**
     * firstTabOffset is an out-parameter whose element 0 receives the offset, so it needs at least
     * one slot. After setTabStops(10, {20, 30}) this returns a new {20, 30} and writes 10; with no
     * stops it writes 0 and returns an empty array.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null) {
            throw new ArgumentNullException3("Value of 'firstTabOffset' cannot be null");
        }

        if (tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] output = new float[this.tabStops.length];
        for (int i = 0; i < this.tabStops.length; i++) {
            output[i] = this.tabStops[i];
        }

        return output;
    }

    /**
     * Because the class implements Cloneable, Object.clone is not expected to throw here; the
     * checked exception is still wrapped as unchecked so callers need not declare it.
     */
    protected Object copyCore() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
