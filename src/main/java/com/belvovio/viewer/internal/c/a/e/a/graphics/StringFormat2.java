/*
 * Holds text layout settings: alignment, line alignment, trimming, digit substitution, a bit set
 * of format flags, tab stops and measurable character ranges. Most getters and every range-checked
 * setter call checkNotDisposed, so after dispose they throw ArgumentException2, and the flag tests
 * throw too because they read through getFormatFlags. createDefault and createGenericTypographic
 * are the two preset factories. deepClone copies the object field by field and then gives the
 * clone its own range and tab-stop arrays.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.ArgumentLimitException;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.NullArgumentException;
import com.belvovio.viewer.internal.vendor.lib.port.system.exceptions.OutOfMemoryException;

public final class StringFormat2
        implements IDeepCloneable, Disposable, Cloneable {
    /**
     * The setters keep alignment, lineAlignment and trimming within 0..2.
     */
    private int alignment;
    private int digitSubstitutionMethod;
    private int formatFlags;
    private int lineAlignment;
    private float firstTabOffset;
    /**
     * Null means no tab stops are set; getTabStops then reports an empty array and an offset of 0.
     */
    private float[] tabStops;
    private int measurableRangeCount;
    private int measurableRangeStart;
    private boolean genericTypographic = false;
    private int trimming;

    /**
     * Once set by dispose it is never cleared, and deepClone copies it into the clone.
     */
    private boolean disposed = false;

    /**
     * Replaced only by a non-empty array from setMeasurableCharacterRanges.
     */
    private IntPair[] ranges;

    public StringFormat2() {
        this(0, 0);
    }


    /**
     * Only options is stored, as the format flags; every other setting starts from a fixed
     * default.
     */
    public StringFormat2(int options, int language) {
        this.alignment = 0;
        this.measurableRangeStart = 0;
        this.measurableRangeCount = 0;
        this.formatFlags = options;
        this.trimming = 0;
        this.lineAlignment = 0;
        this.digitSubstitutionMethod = 1;
    }

    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ArgumentException2("Already disposed");
        }
    }

    @Override
    public void dispose() {
        // Only sets the flag. Later checked getters and setters throw, but getTabStops,
        // setTabStops, setMeasurableRange and isGenericTypographic keep working.
        this.disposed = true;
    }


    public int getAlignment() {
        this.checkNotDisposed();
        return this.alignment;
    }


    public void setAlignment(int value) {
        // The range check comes before the disposed check, so an out-of-range value on a disposed
        // instance raises ArgumentOutOfRangeException.
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.checkNotDisposed();
        this.alignment = value;
    }


    public int getLineAlignment() {
        this.checkNotDisposed();
        return this.lineAlignment;
    }


    public void setLineAlignment(int value) {
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.checkNotDisposed();
        this.lineAlignment = value;
    }


    public int getFormatFlags() {
        this.checkNotDisposed();
        return this.formatFlags;
    }


    public void setFormatFlags(int value) {
        // Any int is accepted here, with no range check.
        this.checkNotDisposed();
        this.formatFlags = value;
    }


    public int getTrimming() {
        this.checkNotDisposed();
        return this.trimming;
    }


    public void setTrimming(int value) {
        if ((value < 0) || (value > 2)) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.checkNotDisposed();
        this.trimming = value;
    }


    public int getDigitSubstitutionMethod() {
        this.checkNotDisposed();
        return this.digitSubstitutionMethod;
    }


    public void setDigitSubstitutionMethod(int value) {
        // Digit substitution accepts 0..5, unlike the 0..2 range of the other enumerated setters.
        if ((value < 0) || (value > 5)) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.checkNotDisposed();
        this.digitSubstitutionMethod = value;
    }


    public int getMeasurableRangeStart() {
        this.checkNotDisposed();
        return this.measurableRangeStart;
    }


    public int getMeasurableRangeCount() {
        this.checkNotDisposed();
        return this.measurableRangeCount;
    }

    public static StringFormat2 createDefault() {
        StringFormat2 result = new StringFormat2();
        return result;
    }


    public static StringFormat2 createGenericTypographic() {
        // 24580 is 16384 + 8192 + 4, so isNoClip, isLineLimit and isFitBlackBox all report true
        // for this preset.
        StringFormat2 result = new StringFormat2(24580, 0);

        result.setDigitSubstitutionMethod(0);
        result.genericTypographic = true;

        return result;
    }


    public boolean isNoWrap() {
        // Like the other flag tests, this throws after dispose because getFormatFlags checks the
        // disposed flag.
        return (this.getFormatFlags() & 0x1000) != 0;
    }

    public boolean isDirectionVertical() {
        return (this.getFormatFlags() & 2) != 0;
    }

    public boolean isMeasureTrailingSpaces() {
        return (this.getFormatFlags() & 0x800) != 0;
    }

    public boolean isLineLimit() {
        return (this.getFormatFlags() & 0x2000) != 0;
    }

    public boolean isNoClip() {
        return (this.getFormatFlags() & 0x4000) != 0;
    }

    public boolean isDirectionRightToLeft() {
        return (this.getFormatFlags() & 1) != 0;
    }

    public boolean isFitBlackBox() {
        return (this.getFormatFlags() & 4) != 0;
    }

    public boolean isGenericTypographic() {
        // Set only by createGenericTypographic and not subject to the disposed check.
        return this.genericTypographic;
    }

    public void setMeasurableCharacterRanges(IntPair[] range) {
        if (range == null)
            throw new ArgumentNullException("Value of 'range' cannot be null");
        // Up to 32 entries are accepted, and 33 or more throw.
        if (range.length > 32)
            throw new ArgumentLimitException("Value of 'range.length' should be less than 32");

        // An empty array leaves any earlier ranges in place.
        if (range.length == 0)
            return;

        this.ranges = range.clone();
    }

    @Override
    public Object deepClone() {
        // Object.clone copies every field, including the disposed flag, and the arrays are then
        // cloned so the copy does not share them with this object.
        StringFormat2 result = (StringFormat2) cloneShallow();
        if (this.ranges != null)
            result.ranges = this.ranges.clone();

        if (this.tabStops != null)
            result.tabStops = this.tabStops.clone();

        return result;
    }

    @Override
    public String toString() {
        return "[StringFormat, FormatFlags=" + EnumNames.toString(StringFormatFlags.class, this.getFormatFlags()) + "]";
    }

    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        this.tabStops = null;
        // An empty array clears the stored stops but still records the offset.
        this.firstTabOffset = tabStops.length >= 0 ? firstTabOffset : 0;
        if (tabStops.length <= 0) {
            this.tabStops = null;
        } else {
            this.tabStops = new float[tabStops.length];
            if (this.tabStops == null) {
                throw new OutOfMemoryException();
            }


            // Copies element by element, so later changes to the caller's array do not affect the
            // stored stops.
            for (int i = 0; i < tabStops.length; i++)
                this.tabStops[i] = tabStops[i];
        }
    }

    public void setTabStops(float firstTabOffset, float[] tabStops) {
        if (tabStops == null) {
            throw new ArgumentNullException("Value of 'tabStops' cannot be null");
        }

        // Only the offset is checked here; the tab stop values themselves are stored as given.
        if (firstTabOffset < 0) {
            throw new ArgumentException2("Value of 'firstTabOffset' is invalid");
        }

        this.setTabStopsInternal(firstTabOffset, tabStops);
    }

    public void setMeasurableRange(int measurableRangeStart, int measurableRangeCount) {
        // Stores both values without validation and without the disposed check.
        this.measurableRangeCount = measurableRangeCount;
        this.measurableRangeStart = measurableRangeStart;
    }

    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null) {
            // firstTabOffset works as an out parameter: element 0 receives the offset, so a
            // zero-length array throws ArrayIndexOutOfBoundsException. For example, after
            // setTabStops(8, {20, 40}) this returns {20, 40} and sets out[0] to 8.
            throw new NullArgumentException("Value of 'firstTabOffset' cannot be null");
        }

        if (this.tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;
        // Returns a fresh copy, so callers cannot change the stored stops through it.
        float[] result = new float[this.tabStops.length];
        for (int i = 0; i < this.tabStops.length; i++)
            result[i] = this.tabStops[i];

        return result;
    }


    protected Object cloneShallow() {
        try {
            // This class implements Cloneable, so Object.clone returns a field-by-field copy; the
            // catch only converts the checked exception.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
