/*
 * Holds text layout settings: horizontal and line alignment, trimming, format flags, digit
 * substitution, hotkey prefix, character ranges and tab stops. Most getters and setters call
 * checkNotDisposed, so they throw once run2 has marked the object disposed. The isXxx queries test
 * single bits of the format flags, using the values registered in StringFormatFlags. The copy
 * constructor and deepClone duplicate the ranges and tabStops arrays, and the tab stop setter and
 * getter copy element by element.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.graphics.shared.common.framework.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.graphics.shared.common.framework.exceptions.NullArgumentException;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.graphics.shared.common.framework.runtime.EnumHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

/**
 * Encapsulates text layout information such as alignment, format flags and tab stops.
 */
public final class StringFormat2 implements IDeepCloneable, Task, Cloneable {

    private int alignment;

    private int digitLanguage;

    private int digitSubstitution;

    private int formatFlags;

    private int hotkeyPrefix;

    private int lineAlignment;

    private int trimming;

    /**
     * Null until setRanges receives a non-empty array; it never holds more than 32 entries.
     */
    private SizeI[] ranges;

    private float firstTabOffset;

    /**
     * Null when no tab stops were set, or when the last setTabStops call passed an empty array.
     */
    private float[] tabStops;

    private boolean disposed = false;

    /**
     * Set only by getGenericTypographic; the copy constructor and deepClone carry it over.
     */
    private boolean genericTypographic = false;

    public StringFormat2() {
        this(0, 0);
    }

    /**
     * options become the format flags, digitSubstitution starts at 1, and every other setting
     * starts at 0.
     */
    public StringFormat2(int options, int languageid) {
        alignment = 0;

        digitLanguage = 0;
        hotkeyPrefix = 0;

        formatFlags = options;
        trimming = 0;

        lineAlignment = 0;
        digitSubstitution = 1;
    }

    /**
     * Reads the source through its getters, so a disposed source makes this throw. The tab stop
     * and range arrays are cloned rather than shared.
     */
    public StringFormat2(StringFormat2 format) {
        if (format == null) {
            throw new ArgumentNullException2("format");
        }

        alignment = format.getAlignment();

        digitLanguage = format.getDigitLanguage();
        hotkeyPrefix = format.getHotkeyPrefix();

        formatFlags = format.getFormatFlags();
        trimming = format.getTrimming();

        lineAlignment = format.getLineAlignment();
        digitSubstitution = format.getDigitSubstitution();
        genericTypographic = format.isGenericTypographicFlag();
        firstTabOffset = format.firstTabOffset;
        tabStops = format.tabStops == null ? null : format.tabStops.clone();
        ranges = format.ranges == null ? null : format.ranges.clone();
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new ArgumentException2("Already disposed");
        }
    }

    /**
     * From now on, every accessor that calls checkNotDisposed throws; getRanges and
     * isGenericTypographicFlag still answer.
     */
    @Override
    public void run2() {
        disposed = true;
    }

    public int getAlignment() {
        checkNotDisposed();
        return alignment;
    }

    public void setAlignment(int value) {
        // The range is checked before disposal, so an out-of-range value on a disposed object
        // reports the enum error.
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException2("value");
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
            throw new InvalidEnumArgumentException2("value");
        }

        checkNotDisposed();
        lineAlignment = value;
    }

    public int getTrimming() {
        checkNotDisposed();
        return trimming;
    }

    public void setTrimming(int value) {
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException2("value");
        }

        checkNotDisposed();
        trimming = value;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return formatFlags;
    }

    public void setFormatFlags(int value) {
        checkNotDisposed();
        formatFlags = value;
    }

    public int getDigitSubstitution() {
        checkNotDisposed();
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        // Accepts values 0 to 5; the other enum setters accept only 0 to 2.
        if (value < 0 || value > 5) {
            throw new InvalidEnumArgumentException2("value");
        }

        checkNotDisposed();
        digitSubstitution = value;
    }

    public int getDigitLanguage() {
        checkNotDisposed();
        return digitLanguage;
    }

    public int getHotkeyPrefix() {
        checkNotDisposed();
        return hotkeyPrefix;
    }

    public SizeI[] getRanges() {
        return ranges;
    }

    public boolean isGenericTypographicFlag() {
        return genericTypographic;
    }

    public static StringFormat2 create() {
        return new StringFormat2();
    }

    public static StringFormat2 getGenericTypographic() {
        // 0x6004 is NoClip (0x4000), LineLimit (0x2000) and FitBlackBox (0x04) as registered in
        // StringFormatFlags, and digit substitution is then lowered from 1 to 0.
        StringFormat2 format = new StringFormat2(0x6004, 0);
        format.setDigitSubstitution(0);
        format.genericTypographic = true;
        return format;
    }

    public boolean isNoWrap() {
        // Each query masks one bit of the flags; for example, flags 0x6004 give false here and
        // true for isNoClip, isLineLimit and isFitBlackBox.
        return (getFormatFlags() & 0x1000) != 0;
    }

    public boolean isDirectionVertical() {
        return (getFormatFlags() & 0x02) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & 0x0800) != 0;
    }

    public boolean isLineLimit() {
        return (getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip() {
        return (getFormatFlags() & 0x4000) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & 0x01) != 0;
    }

    public boolean isFitBlackBox() {
        return (getFormatFlags() & 0x04) != 0;
    }

    /**
     * A null array or one with more than 32 entries throws; otherwise a copy of the array is
     * stored.
     */
    public void setRanges(SizeI[] value) {
        if (value == null) {
            throw new NullArgumentException("Value of 'range' cannot be null");
        }

        if (value.length > 32) {
            throw new ArgumentOutOfRangeException2("Value of 'range.length' should be less than 32");
        }

        // An empty array is accepted but leaves any earlier ranges in place.
        if (value.length == 0) {
            return;
        }

        ranges = value.clone();

    }

    public Object deepClone() {

        // Copies the disposed state along with everything else, then gives the clone its own
        // ranges and tabStops arrays.
        StringFormat2 clone = (StringFormat2) memberwiseClone();


        if (ranges != null) {
            clone.ranges = ranges.clone();
        }

        if (tabStops != null) {
            clone.tabStops = tabStops.clone();
        }

        return clone;
    }

    /**
     * Converts this {@link StringFormat2} to a human-readable string.
     *
     * @return A string representation of this {@link StringFormat2}.
     */
    @Override
    public String toString() {
        return String.format("[StringFormat, FormatFlags=%s]", EnumHelper.format(StringFormatFlags.class, getFormatFlags()));
    }

    /**
     * firstTabOffset is stored even when the array is empty, but the stops become null; the other
     * stops are copied one element at a time.
     */
    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;

        this.firstTabOffset = (tabStops.length >= 0) ? firstTabOffset : 0;

        if (tabStops.length <= 0) {
            this.tabStops = null;
            return;
        }

        this.tabStops = new float[tabStops.length];

        if (this.tabStops == null) {
            throw new OutOfMemoryException2();
        }

        for (int i = 0; i < tabStops.length; ++i) {
            this.tabStops[i] = tabStops[i];
        }
    }

    /**
     * Rejects a null array and a negative first offset before storing anything.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (tabStops == null) {
            throw new NullArgumentException("Value of 'tabStops' cannot be null");
        }

        if (firstTabOffset < 0) {
            throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
        }

        setTabStopsInternal(firstTabOffset, tabStops);
    }

    public void setDigitLanguageAndHotkey(int language, int hotkeyprefix) {
        // Stores both values without range or disposal checks.
        this.hotkeyPrefix = hotkeyprefix;
        this.digitLanguage = language;
    }


    /**
     * Gets an array of tab stops for this {@link StringFormat2}.
     *
     * @param firstTabOffset Receives, in its first element, the offset to the first tab stop position.
     * @return A copy of the tab stops.
     */
    public float[] getTabStops(float[] firstTabOffset) {

        if (firstTabOffset == null) {
            throw new ArgumentNullException2("Value of 'firstTabOffset' cannot be null");
        }

        if (tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] retVal = new float[tabStops.length];

        for (int i = 0; i < tabStops.length; i++) {
            retVal[i] = tabStops[i];
        }

        return retVal;
    }

    /**
     * Creates a memberwise clone of this object.
     *
     * @return The cloned object.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
