package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.shared.common.system.exceptions.AllocationFailedException;
import com.belvovio.viewer.internal.shared.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.common.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shared.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shared.common.system.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.shared.common.system.exceptions.UnsupportedOptionException;

/**
 * Layout settings are stored as raw ints. After dispose, range-checked setters, setFormatFlags,
 * the getters that call checkNotDisposed, and the is-flag predicates throw ArgumentException2.
 */
public final class StringFormat2 implements Disposable, DeepCloneable, Cloneable
{
    private Dimensions[] ranges;

    private int alignment;

    private int lineAlignment;

    private int trimming;

    private int formatFlags;

    private int digitSubstitution;

    private int hotkeyPrefix;

    private int language;

    private float firstTabOffset;

    private float[] tabStops;

    private boolean genericTypographic = false;

    private boolean disposed = false;

    /**
     * Initializes a new instance of the <c>StringFormat</c> class with no format flags.
     */
    public StringFormat2()
    {
        this(0, 0);
    }

    /**
     * Initializes a new instance of the <c>StringFormat</c> class with the specified format flags.
     *
     * @param formatFlags The format flags.
     */
    public StringFormat2(int formatFlags)
    {
        this(formatFlags, 0);
    }

    /**
     * Initializes a new instance of the <c>StringFormat</c> class with the specified format flags.
     *
     * @param formatFlags The format flags.
     * @param language    Not used.
     */
    public StringFormat2(int formatFlags, int language)
    {
        alignment = 0;
        hotkeyPrefix = 0;
        digitSubstitution = 0;
        this.formatFlags = formatFlags;
        this.trimming = 0;
        this.lineAlignment = 0;
        // New instances always start with language 1, regardless of the parameter.
        this.language = 1;
    }

    /**
     * Initializes a new instance of the <c>StringFormat</c> class from the specified existing <c>StringFormat</c>.
     *
     * @param format The <c>StringFormat</c> from which to initialize the new <c>StringFormat</c>.
     */
    public StringFormat2(final StringFormat2 format)
    {
        if (format == null)
        {
            throw new ArgumentNullException3("format");
        }

        // Copies the int settings, the typographic flag, ranges, tab stops and the first tab
        // offset. A disposed source throws here.
        alignment = format.getAlignment();
        hotkeyPrefix = format.getHotkeyPrefix();
        digitSubstitution = format.getDigitSubstitution();
        formatFlags = format.getFormatFlags();
        trimming = format.getTrimming();
        lineAlignment = format.getLineAlignment();
        language = format.getLanguage();

        genericTypographic = format.isGenericTypographic();
        firstTabOffset = format.firstTabOffset;
        tabStops = format.tabStops == null ? null : format.tabStops.clone();
        ranges = format.ranges == null ? null : format.ranges.clone();
    }

    private void checkNotDisposed()
    {
        if (this.disposed)
        {
            throw new ArgumentException2("Already disposed");
        }
    }

    /**
     * Marks this <c>StringFormat</c> object as disposed.
     */
    @Override
    public void dispose()
    {
        this.disposed = true;
    }

    /**
     * Gets the alignment.
     *
     * @return The alignment.
     */
    public int getAlignment()
    {
        this.checkNotDisposed();

        return this.alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param alignment alignment to set, from 0 to 2
     * @throws UnsupportedOptionException if the value is out of range
     */
    public void setAlignment(int alignment)
    {
        // The range check runs before the disposed check, so an out-of-range value on a disposed
        // object throws UnsupportedOptionException.
        if (alignment < 0 || alignment > 2)
        {
            throw new UnsupportedOptionException("value");
        }

        this.checkNotDisposed();

        this.alignment = alignment;
    }

    /**
     * Gets the line alignment.
     *
     * @return The line alignment.
     */
    public int getLineAlignment()
    {
        this.checkNotDisposed();

        return lineAlignment;
    }

    /**
     * Sets the line alignment.
     *
     * @param value line alignment to set, from 0 to 2
     * @throws UnsupportedOptionException if the value is out of range
     */
    public void setLineAlignment(int value)
    {
        if (value < 0 || value > 2)
        {
            throw new UnsupportedOptionException("value");
        }

        this.checkNotDisposed();

        lineAlignment = value;
    }

    /**
     * Gets the format flags.
     *
     * @return Int that contains formatting options for a StringFormat.
     */
    public int getFormatFlags()
    {
        this.checkNotDisposed();
        return this.formatFlags;
    }

    /**
     * Sets the format flags.
     *
     * @param value Int that contains formatting options for a StringFormat.
     */
    public void setFormatFlags(int value)
    {
        // No range check; any bit pattern is stored.
        this.checkNotDisposed();
        this.formatFlags = value;
    }

    /**
     * Gets the trimming mode.
     *
     * @return The trimming mode.
     */
    public int getTrimming()
    {
        this.checkNotDisposed();

        return this.trimming;
    }

    /**
     * Sets the trimming mode.
     *
     * @param trimming the trimming mode to set, from 0 to 2
     * @throws UnsupportedOptionException if the value is out of range
     */
    public void setTrimming(int trimming)
    {
        if (trimming < 0 || trimming > 2)
        {
            throw new UnsupportedOptionException("value");
        }

        this.checkNotDisposed();

        this.trimming = trimming;
    }

    /**
     * Gets the language value.
     *
     * @return The language value.
     */
    public int getLanguage()
    {
        this.checkNotDisposed();

        return this.language;
    }

    /**
     * Sets the language value.
     *
     * @param language the value to set, from 0 to 5
     * @throws UnsupportedOptionException if the value is out of range
     */
    public void setLanguage(int language)
    {
        if (language < 0 || language > 5)
        {
            throw new UnsupportedOptionException("value");
        }

        this.checkNotDisposed();

        this.language = language;
    }

    /**
     * Gets the hotkey prefix.
     *
     * @return The hotkey prefix.
     */
    public int getHotkeyPrefix()
    {
        this.checkNotDisposed();
        return this.hotkeyPrefix;
    }

    /**
     * Gets the digit substitution.
     *
     * @return The digit substitution.
     */
    public int getDigitSubstitution()
    {
        this.checkNotDisposed();
        return this.digitSubstitution;
    }

    public static StringFormat2 getGenericDefault()
    {
        // A new instance on each call, so callers may change it freely.
        return new StringFormat2();
    }

    /**
     * Gets a generic typographic <c>StringFormat</c>.
     *
     * @return Returns a <c>StringFormat</c> object.
     */
    public static StringFormat2 getGenericTypographic()
    {
        // 24580 is 0x6004, so isNoClip, isLineLimit and isNoFitBlackBox are all true for this
        // format.
        StringFormat2 format = new StringFormat2(24580, 0);

        // Overrides the language 1 set by the constructor.
        format.setLanguage(0);
        format.genericTypographic = true;

        return format;
    }

    /**
     * Indicates whether the format flags contain the specific NoWrap flag.
     */
    public boolean isNoWrap()
    {
        // These predicates go through getFormatFlags, so they throw after dispose.
        return (this.getFormatFlags() & 0x1000) != 0;
    }

    /**
     * Indicates whether the format flags contain the specific DirectionVertical flag.
     */
    public boolean isDirectionVertical()
    {
        return (this.getFormatFlags() & 2) != 0;
    }

    /**
     * Indicates whether the format flags contain the specific MeasureTrailingSpaces flag.
     */
    public boolean isMeasureTrailingSpaces()
    {
        return (this.getFormatFlags() & 0x800) != 0;
    }

    /**
     * Indicates whether the format flags contain the specific LineLimit flag.
     */
    public boolean isLineLimit()
    {
        return (this.getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip()
    {
        return (this.getFormatFlags() & 0x4000) != 0;
    }

    /**
     * Indicates whether the format flags contain the specific DirectionRightToLeft flag.
     */
    public boolean isDirectionRightToLeft()
    {
        return (this.getFormatFlags() & 1) != 0;
    }

    /**
     * Indicates whether the format flags contain the specific NoFitBlackBox flag.
     */
    public boolean isNoFitBlackBox()
    {
        return (this.getFormatFlags() & 4) != 0;
    }

    /**
     * Gets the measurable character ranges set for this <c>StringFormat</c>.
     */
    public Dimensions[] getMeasurableCharacterRanges()
    {
        // Returns the internal array itself, or null if no ranges were set.
        return this.ranges;
    }

    public boolean isGenericTypographic()
    {
        return this.genericTypographic;
    }

    /**
     * Sets the character ranges to be measured. An empty array leaves the current ranges unchanged.
     *
     * @param value The ranges; at most 32.
     */
    public void setMeasurableCharacterRanges(Dimensions[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("Value of 'range' cannot be null");
        }
        // Up to 32 elements are accepted; 33 or more throw.
        if (value.length > 32)
        {
            throw new OutOfRangeException("Value of 'range.length' should be less than 32");
        }
        if (value.length == 0)
        {
            return;
        }
        // Only the array is copied; the Dimensions elements stay shared with the caller.
        this.ranges = value.clone();
    }

    @Override
    public Object deepClone()
    {
        // No disposed check, and the clone keeps this object's disposed state. The arrays are
        // copied, but range elements remain shared.
        StringFormat2 clone = (StringFormat2) this.cloneObject();

        if (this.ranges != null)
        {
            clone.ranges = this.ranges.clone();
        }

        if (this.tabStops != null)
        {
            clone.tabStops = this.tabStops.clone();
        }

        return clone;
    }

    @Override
    public String toString()
    {
        return "[StringFormat, FormatFlags=" + EnumConverter.toDisplayString(StringFormatFlags.class, this.getFormatFlags()) + "]";
    }

    private void storeTabStops(float firstTabOffset, float[] tabStops)
    {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0.0f;

        // An empty array clears the stops. getTabStops then reports offset 0 even though an offset
        // was stored.
        if (tabStops.length <= 0)
        {
            this.tabStops = null;
            return;
        }

        this.tabStops = new float[tabStops.length];
        if (this.tabStops == null)
        {
            throw new AllocationFailedException();
        }
        for (int i = 0; i < tabStops.length; i++)
        {
            this.tabStops[i] = tabStops[i];
        }
    }

    /**
     * Sets tab stops for this <c>StringFormat</c> object.
     *
     * @param firstTabOffset The offset of the first tab stop.
     * @param tabStops       An array of distances between tab stops in the string.
     */
    public void setTabStops(float firstTabOffset, float[] tabStops)
    {
        // Rejects a null array and a negative offset; no disposed check is made.
        if (tabStops == null)
        {
            throw new ArgumentNullException2("Value of 'tabStops' cannot be null");
        }
        if (firstTabOffset < 0)
        {
            throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
        }

        this.storeTabStops(firstTabOffset, tabStops);
    }

    /**
     * Sets the hotkey prefix and digit substitution values.
     *
     * @param hotkeyPrefix      The hotkey prefix value.
     * @param digitSubstitution The digit substitution value.
     */
    public void setHotkeyAndDigits(int hotkeyPrefix, int digitSubstitution)
    {
        // Neither value is range-checked or guarded against dispose.
        this.digitSubstitution = digitSubstitution;
        this.hotkeyPrefix = hotkeyPrefix;
    }

    /**
     * Gets the tab stops for the <c>StringFormat</c> object.
     *
     * @param firstTabOffset Receives the offset of the first tab stop in its first element.
     * @return array of tab stops for this <c>StringFormat</c> object.
     */
    public float[] getTabStops(float[] firstTabOffset)
    {
        // firstTabOffset is an out parameter and needs at least one element. The returned array is
        // always a fresh copy.
        if (firstTabOffset == null)
        {
            throw new ArgumentNullException3("Value of 'firstTabOffset' cannot be null");
        }

        if (this.tabStops == null)
        {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] tabStopsCopy = new float[this.tabStops.length];
        for (int i = 0; i < this.tabStops.length; i++)
        {
            tabStopsCopy[i] = this.tabStops[i];
        }

        return tabStopsCopy;
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return a copy of this object
     */
    protected Object cloneObject()
    {
        try
        {
            // A shallow clone shares the ranges and tabStops arrays; deepClone replaces them.
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

}
