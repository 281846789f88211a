/*
 * Holds text layout settings for drawing code: alignment, line alignment, trimming, digit mode, a
 * bit set of format flags, margins, tab stops and character ranges. Getters for the int settings
 * and every is* flag test pass through checkNotDisposed, so after dispose() they throw instead of
 * returning stale values. Copies come from the copy constructor or deepClone, and both give the
 * new object its own tabStops and ranges arrays, so later changes to one object do not show in the
 * other. createGenericTypographic is a preset built on the int-flags constructor.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.core.port.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.port.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.core.port.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.core.port.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.port.imaging.sync.DeepCloneable;
import com.belvovio.viewer.internal.sync.EnumUtils;

public final class StringFormat2 implements DeepCloneable, Disposable, java.lang.Cloneable {
    private int horizontalAlignment;
    private int lineAlignment;
    private int trimming;
    private int digitMode;
    /**
     * Null means no tab stops; setTabStopsInternal never stores an empty array here, only null or
     * a private copy.
     */
    private float[] tabStops;
    /**
     * Bit set of StringFormatFlags values, for example noWrap | noClip = 0x1000 | 0x4000 = 0x5000.
     */
    private int formatFlags;
    private float firstTabOffset;
    private int leftMargin;
    private int rightMargin;
    private boolean genericTypographic = false;
    /**
     * At most 32 entries; stays null until setRanges receives a non-empty array.
     */
    private IntPoint2[] ranges;
    private boolean disposed = false;

    public StringFormat2() {
        this(0, 0);
    }

    public StringFormat2(int formatFlags) {
        this(formatFlags, 0);
    }

    public StringFormat2(int formatFlags, int language) {
        this.horizontalAlignment = 0;
        // horizontalAlignment was just set to 0, so both margins also start at 0.
        this.leftMargin = this.horizontalAlignment;
        this.rightMargin = this.horizontalAlignment;
        this.formatFlags = formatFlags;
        this.trimming = 0;
        this.lineAlignment = 0;
        // Digit mode starts at 1 here, while createGenericTypographic lowers it to 0.
        this.digitMode = 1;
    }

    /**
     * Copies alignment, margins, flags, trimming, digit mode and the generic-typographic marker.
     * Tab stops and ranges are copied too. Throws if the source is disposed, because the getters
     * check.
     */
    public StringFormat2(StringFormat2 format) {
        if (format == null)
            throw new ArgumentNullException("format");

        this.horizontalAlignment = format.getHorizontalAlignment();
        this.leftMargin = format.getLeftMargin();
        this.rightMargin = format.getRightMargin();
        this.formatFlags = format.getFormatFlags();
        this.trimming = format.getTrimming();
        this.lineAlignment = format.getLineAlignment();
        this.digitMode = format.getDigitMode();
        this.genericTypographic = format.isGenericTypographic();
        // firstTabOffset has no getter and is read from the field directly.
        this.firstTabOffset = format.firstTabOffset;
        this.tabStops = format.tabStops == null ? null : format.tabStops.clone();
        this.ranges = format.ranges == null ? null : format.ranges.clone();
    }

    private void checkNotDisposed() {
        if (this.disposed)
            throw new ArgumentException("Already disposed");
    }

    @Override
    public void dispose() {
        // Only sets the marker and releases nothing; after this, guarded getters and setters throw
        // ArgumentException.
        this.disposed = true;
    }

    public int getHorizontalAlignment() {
        checkNotDisposed();
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        // The range check runs before the disposed check, so an out-of-range value on a disposed
        // object reports InvalidEnumArgumentException rather than the disposed error.
        if (horizontalAlignment < 0 || horizontalAlignment > 2)
            throw new InvalidEnumArgumentException("value");

        checkNotDisposed();
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getLineAlignment() {
        checkNotDisposed();
        return this.lineAlignment;
    }

    public void setLineAlignment(int value) {
        if (value < 0 || value > 2)
            throw new InvalidEnumArgumentException("value");

        checkNotDisposed();
        this.lineAlignment = value;
    }

    public int getFormatFlags() {
        checkNotDisposed();
        return this.formatFlags;
    }

    public void setFormatFlags(int value) {
        // Any int is accepted; bits outside the named flags are stored as given and still reach
        // toString.
        checkNotDisposed();
        this.formatFlags = value;
    }

    public int getTrimming() {
        checkNotDisposed();

        return this.trimming;
    }

    public void setTrimming(int value) {
        if (value < 0 || value > 2)
            throw new InvalidEnumArgumentException("value");

        checkNotDisposed();
        this.trimming = value;
    }

    public int getDigitMode() {
        checkNotDisposed();
        return this.digitMode;
    }

    public void setDigitMode(int value) {
        // Digit mode allows 0 through 5, a wider range than the 0 through 2 used by the other
        // setters.
        if (value < 0 || value > 5)
            throw new InvalidEnumArgumentException("value");

        checkNotDisposed();

        this.digitMode = value;
    }

    /**
     * <p/>
     * Returns Left Margin
     * </p>
     */
    public int getLeftMargin() {
        checkNotDisposed();
        return this.leftMargin;
    }

    /**
     * <p/>
     * Returns Right Margin
     * </p>
     */
    public int getRightMargin() {
        checkNotDisposed();
        return this.rightMargin;
    }

    public static StringFormat2 create() {
        return new StringFormat2();
    }

    public static StringFormat2 createGenericTypographic() {
        // The combined flags are 0x4000 | 0x2000 | 0x4 = 0x6004. Digit mode 0 passes
        // setDigitMode's range check, and the marker is set on the field because it has no setter.
        StringFormat2 format = new StringFormat2(StringFormatFlags.noClip | StringFormatFlags.lineLimit | StringFormatFlags.fitBlackBox, 0);
        format.setDigitMode(0);
        format.genericTypographic = true;
        return format;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.NoWrap is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isNoWrap() {
        // With flags 0x5000, 0x5000 & 0x1000 = 0x1000, which is non-zero, so this returns true;
        // like every is* test it throws once disposed, because it calls getFormatFlags.
        return (getFormatFlags() & StringFormatFlags.noWrap) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.DirectionVertical is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isDirectionVertical() {
        return (getFormatFlags() & StringFormatFlags.directionVertical) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.MeasureTrailingSpaces is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isMeasureTrailingSpaces() {
        return (getFormatFlags() & StringFormatFlags.measureTrailingSpaces) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.LineLimit is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isLineLimit() {
        return (getFormatFlags() & StringFormatFlags.lineLimit) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.NoClip is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isNoClip() {
        return (getFormatFlags() & StringFormatFlags.noClip) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.DirectionRightToLeft is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isDirectionRightToLeft() {
        return (getFormatFlags() & StringFormatFlags.directionRightToLeft) != 0;
    }

    /**
     * <p/>
     * Indicate if flag StringFormatFlags.FitBlackBox is set
     * </p>
     *
     * @return boolean flag
     */
    public boolean isFitBlackBox() {
        return (getFormatFlags() & StringFormatFlags.fitBlackBox) != 0;
    }

    /**
     * <p/>
     * internal access to char ranges
     * </p>
     */
    IntPoint2[] getRanges() {
        // Returns the stored array itself, not a copy, so package callers that change its elements
        // change this format.
        return this.ranges;
    }

    public boolean isGenericTypographic() {
        // Unlike the int getters, this one reads the field without a disposed check.
        return this.genericTypographic;
    }

    /**
     * <p/>
     * Sets char ranges
     * </p>
     */
    public void setRanges(IntPoint2[] range) {
        // Checks run in order: null, then length over 32, so exactly 32 ranges are accepted.
        if (range == null)
            throw new NullReferenceException("Value of 'range' cannot be null");

        if (range.length > 32)
            throw new OverflowException("Value of 'range.length' should be less than 32");

        // An empty array returns early and leaves any earlier ranges in place.
        if (range.length == 0)
            return;

        this.ranges = (IntPoint2[]) range.clone();
    }

    /**
     * <p/>
     * Make a deep clone of StringFormat
     * </p>
     */
    @Override
    public Object deepClone() {
        // cloneValue gives a shallow copy that shares both arrays; the steps below replace them
        // with copies of their own.
        StringFormat2 newObj = (StringFormat2) cloneValue();

        if (this.ranges != null) {
            newObj.ranges = (IntPoint2[]) this.ranges.clone();
        }

        if (this.tabStops != null) {
            newObj.tabStops = (float[]) this.tabStops.clone();
        }

        return newObj;
    }

    @Override
    public String toString() {
        return "[StringFormat, FormatFlags=" +
               EnumUtils.toString(StringFormatFlags.class, getFormatFlags()) +
               "]";
    }

    private void setTabStopsInternal(float firstTabOffset, float[] tabStops) {
        // Cleared first so that an empty input leaves tabStops null instead of keeping the earlier
        // stops.
        this.tabStops = null;

        this.firstTabOffset = (tabStops.length >= 0) ? firstTabOffset : 0f;

        // With an empty array the offset is still stored, but no tab stops are kept.
        if (tabStops.length <= 0)
            return;

        this.tabStops = new float[tabStops.length];
        System.arraycopy(tabStops, 0, this.tabStops, 0, tabStops.length);
    }

    /**
     * <p/>
     * Sets Tabs Stops
     * </p>
     */
    public void setTabStops(float firstTabOffset, float[] tabStops) {
        // The null check comes first, so a null array with a negative offset reports the null
        // error.
        if (tabStops == null) {
            throw new NullReferenceException("Value of 'tabStops' cannot be null");
        }

        if (firstTabOffset < 0f) {
            throw new ArgumentException("Value of 'firstTabOffset' is invalid");
        }

        setTabStopsInternal(firstTabOffset, tabStops);
    }

    /**
     * Stores both values as given; neither value is range-checked.
     */
    public void setMargins(int leftMarhin, int rightMargin) {
        this.rightMargin = rightMargin;
        this.leftMargin = leftMarhin;
    }

    /**
     * firstTabOffset is an out-parameter: the caller passes an array of at least one element, and
     * element 0 receives the offset. With no tab stops it receives 0 and an empty array is
     * returned; otherwise the result is a fresh copy, so callers cannot change the stored stops.
     */
    public float[] getTabStops(float[] firstTabOffset) {
        if (firstTabOffset == null) {
            throw new ArgumentNullException("Value of 'firstTabOffset' cannot be null");
        }

        if (tabStops == null) {
            firstTabOffset[0] = 0;
            return new float[0];
        }

        firstTabOffset[0] = this.firstTabOffset;

        float[] realTabStops = new float[tabStops.length];

        System.arraycopy(this.tabStops, 0, realTabStops, 0, this.tabStops.length);

        return realTabStops;
    }

    /**
     * Object.clone copies each field one by one; because the class implements Cloneable,
     * CloneNotSupportedException should not arise, and it is wrapped unchecked if it ever does.
     */
    protected Object cloneValue() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
