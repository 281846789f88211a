package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.engine.drawing.runtime.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OutOfMemoryException;

/**
 * Encapsulates text layout information: alignment, trimming, format flags and
 * tab stops.
 */
public final class StringFormat2 implements DeepCloneable, Disposable, Cloneable {
    /**
     * Only deepClone touches this array; it gives the clone its own array, but the IntPoint2
     * elements are shared.
     */
    private IntPoint2[] measurementRanges;

    /**
     * Specifies the horizontal alignment of the string.
     */
    private int alignment; //StringAlignment

    /**
     * Specifies the vertical alignment of the string.
     */
    private int lineAlignment; //StringAlignment

    /**
     * Specifies the trimming style to use for the string.
     */
    private int trimming; //StringTrimming

    /**
     * Specifies the display and layout information for text strings.
     */
    private int formatFlags;

    /**
     * Starts at 0 and has no setter here; only the copy constructor carries it over.
     */
    private int trailingFlags;

    /**
     * Hotkey prefix setting of the string.
     */
    private int hotkeyPrefix; //HotkeyPrefix

    /**
     * Specifies how digits in a string are substituted.
     */
    private int digitSubstitution; //DigitSubstitution

    /**
     * Meaningful only while tabStops is non-null; getTabStops reports 0 otherwise.
     */
    private float firstTabOffset;
    /**
     * Null means no tab stops; storeTabStops never keeps an empty array.
     */
    private float[] tabStops;
    /**
     * True only for formats built by createGenericTypographic or copied from one.
     */
    private boolean genericDefault = false;

    /**
     * Determines if an object is disposed.
     */
    private boolean disposed = false;

    /**
     * {@code StringFormat2} default constructor, with no format flags.
     */
    public StringFormat2() {
        this(0, 0);
    }

    /**
     * Initializes a new instance of the {@code StringFormat2} class.
     *
     * @param formatFlags Display and layout information for text strings.
     * @param language    Language to use for a string (not used).
     */
    public StringFormat2(int formatFlags, int language) {
        this.alignment = 0;
        this.hotkeyPrefix = 0;
        this.trailingFlags = 0;
        this.formatFlags = formatFlags;
        this.trimming = 0;
        this.lineAlignment = 0;
        // Digit substitution alone defaults to 1; every other setting starts at 0.
        this.digitSubstitution = 1;
    }

    /**
     * {@code StringFormat2} copy constructor. Copies the properties of another
     * object to the newly created one.
     *
     * @param format The {@code StringFormat2} object to be copied.
     */
    public StringFormat2(StringFormat2 format) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }

        // Reading through the getters makes copying a disposed format throw. Tab stops and
        // measurement ranges are not copied, so the new format starts without them.
        this.alignment = format.getAlignment();
        this.hotkeyPrefix = format.getHotkeyPrefix();
        this.trailingFlags = format.getTrailingFlags();
        this.formatFlags = format.getFormatFlags();
        this.trimming = format.getTrimming();
        this.lineAlignment = format.getLineAlignment();
        this.digitSubstitution = format.getDigitSubstitution();
        this.genericDefault = format.isGenericDefault();
    }

    /**
     * Disposal is only this flag; the accessors that call this throw ArgumentException afterwards.
     * isGenericDefault, deepClone and the tab stop methods do not check it.
     */
    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ArgumentException("Already disposed");
        }
    }

    /**
     * Sets the disposed flag.
     */
    @Override
    public void dispose() {
        this.disposed = true;
    }

    /**
     * Gets the horizontal alignment of the string.
     *
     * @return alignment
     */
    public int getAlignment() {
        checkNotDisposed();
        return this.alignment;
    }

    /**
     * Sets the horizontal alignment of the string.
     *
     * @param value alignment
     */
    public void setAlignment(int value) {
        // Accepts 0 to 2. The range is checked before disposal, so a bad value on a disposed
        // format reports InvalidEnumArgumentException.
        if (value < 0 || value > 2) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.alignment = value;
    }

    /**
     * Gets the vertical alignment of the string.
     *
     * @return lineAlignment
     */
    public int getLineAlignment() {
        checkNotDisposed();
        return this.lineAlignment;
    }

    /**
     * Sets the vertical alignment of the string.
     *
     * @param lineAlignment the vertical alignment
     */
    public void setLineAlignment(int lineAlignment) {
        if (lineAlignment < 0 || lineAlignment > 2) {
            throw new InvalidEnumArgumentException("value");
        }
        checkNotDisposed();
        this.lineAlignment = lineAlignment;
    }

    /**
     * Gets the format flags.
     *
     * @return formatFlags.
     */
    public int getFormatFlags() {
        checkNotDisposed();
        return this.formatFlags;
    }

    /**
     * Sets the format flags.
     *
     * @param value the format flags.
     */
    public void setFormatFlags(int value) {
        // No validation: any bit combination is stored, including bits StringFormatFlags does not
        // name.
        checkNotDisposed();
        this.formatFlags = value;
    }

    /**
     * Gets the trimming style of the string.
     *
     * @return trimming
     */
    public int getTrimming() {
        checkNotDisposed();
        return this.trimming;
    }

    /**
     * Gets the method of digit substitution to use for the string.
     */
    public int getDigitSubstitution() {
        checkNotDisposed();
        return this.digitSubstitution;
    }

    /**
     * Sets the method of digit substitution to use for the string.
     */
    public void setDigitSubstitution(int value) {
        // Accepts 0 to 5; unlike the alignment setters, disposal is checked only for valid values.
        if (value >= 0 && value <= 5) {
            checkNotDisposed();
            this.digitSubstitution = value;
        } else {
            throw new InvalidEnumArgumentException("value");
        }
    }

    /**
     * Returns the HotkeyPrefix value of the string.
     */
    public int getHotkeyPrefix() {
        checkNotDisposed();
        return this.hotkeyPrefix;
    }

    /**
     * Gets the trailing flags of the string.
     */
    public int getTrailingFlags() {
        checkNotDisposed();
        return this.trailingFlags;
    }

    /**
     * Creates a {@code StringFormat2} with default settings.
     */
    public static StringFormat2 createDefault() {
        return new StringFormat2();
    }

    /**
     * Returns a generic typographic {@code StringFormat2} object.
     */
    public static StringFormat2 createGenericTypographic() {
        // 24580 is 0x6004, that is NoClip 0x4000, LineLimit 0x2000 and FitBlackBox 0x4. Digit
        // substitution is then set to 0 instead of the default 1.
        StringFormat2 format2 = new StringFormat2(24580, 0);
        format2.setDigitSubstitution(0);
        format2.genericDefault = true;
        return format2;
    }

    /**
     * Gets a value indicating whether the NoWrap flag is set.
     */
    public boolean isNoWrap() {
        // The masks in these flag tests match the StringFormatFlags values; each test throws once
        // disposed.
        return (getFormatFlags() & 0x1000) != 0;
    }

    /**
     * Gets a value indicating whether the DirectionVertical flag is set.
     */
    public boolean isDirectionVertical() {
        return (getFormatFlags() & 2) != 0;
    }

    /**
     * Gets a value indicating whether the MeasureTrailingSpaces flag is set.
     */
    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & 0x800) != 0;
    }

    /**
     * Gets a value indicating whether the LineLimit flag is set.
     */
    public boolean isLineLimit() {
        return (getFormatFlags() & 0x2000) != 0;
    }

    /**
     * Gets a value indicating whether the NoClip flag is set.
     */
    public boolean isNoClip() {
        return (getFormatFlags() & 0x4000) != 0;
    }

    /**
     * Gets a value indicating whether the DirectionRightToLeft flag is set.
     */
    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & 1) != 0;
    }

    /**
     * Generic default type checker.
     */
    public boolean isGenericDefault() {
        // Readable after dispose, unlike the other getters.
        return this.genericDefault;
    }

    /**
     * Object.clone copies the fields shallowly, so both arrays are replaced with copies to keep
     * the clone's tab stops independent.
     */
    @Override
    public Object deepClone() {
        StringFormat2 format2 = (StringFormat2) cloneInternal();
        if (this.measurementRanges != null) {
            format2.measurementRanges = this.measurementRanges.clone();
        }

        if (this.tabStops != null) {
            format2.tabStops = this.tabStops.clone();
        }

        return format2;
    }

    /**
     * Converts this {@code StringFormat2} to a human-readable string.
     *
     * @return A String that represents this StringFormat2.
     */
    @Override
    public String toString() {
        return "[StringFormat, FormatFlags=" + EnumHelper.getName(StringFormatFlags.class, getFormatFlags())
                + "]";
    }

    private void storeTabStops(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0.0F;

        // An empty array clears the tab stops, and getTabStops then reports offset 0 whatever
        // offset was passed.
        if (tabStops.length <= 0) {
            this.tabStops = null;
        } else {
            this.tabStops = new float[tabStops.length];
            if (this.tabStops == null) {
                throw new OutOfMemoryException();
            }

            // Element copy, so later changes to the caller's array do not reach this format.
            for (int index = 0; index < tabStops.length; index++) {
                this.tabStops[index] = tabStops[index];
            }
        }
    }

    /**
     * Sets the tab stops for this {@code StringFormat2} class.
     *
     * @param firstTabOffset offset of the first tab stop
     * @param tabStops       distances between tab stops
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // Both checks run before any state changes, so a rejected call keeps the previous tab
        // stops. A NaN offset is not below zero and passes.
        if (tabStops == null) {
            throw new NullReferenceException("Value of 'tabStops' cannot be null");
        }

        if (firstTabOffset < 0.0F) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        }

        storeTabStops(firstTabOffset, tabStops);
    }

    /**
     * Gets the tab stops for this {@code StringFormat2} class.
     *
     * @param firstTabOffset receives the first tab offset in its first element
     * @return a copy of the tab stops
     */
    public float[] getTabStops(float[] firstTabOffset) {
        // firstTabOffset is an out parameter and needs at least one element.
        if (firstTabOffset == null) {
            throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
        }

        // With no stops the result is {0} with offset 0, never null or empty.
        if (this.tabStops == null) {
            firstTabOffset[0] = 0.0F;
            return new float[]{0.0F};
        }

        firstTabOffset[0] = this.firstTabOffset;

        // Returns a copy; changing it does not affect this format.
        float[] result = new float[this.tabStops.length];

        for (int index = 0; index < this.tabStops.length; index++) {
            result[index] = this.tabStops[index];
        }

        return result;
    }

    protected Object cloneInternal() {
        try {
            // The class implements Cloneable, so this does not throw CloneNotSupportedException.
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
