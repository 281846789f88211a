package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

/**
 * Color balance tone range
 */
public class ToneRange {

    private short startIndex;
    private short endIndex;
    /**
     * No setter checks ranges; values are stored and written as given.
     */
    private int lowerBound;
    private int upperBound;
    private int centerValue;
    private int spread;
    private int weight;
    private boolean enabled;
    private boolean locked;

    /**
     * Gets or sets the start index.
     * @return The start index.
     */
    public short getStartIndex() {
        return this.startIndex;
    }

    public void setStartIndex(short value) {
        this.startIndex = value;
    }

    /**
     * Gets or sets the end index.
     * @return The end index.
     */
    public short getEndIndex() {
        return this.endIndex;
    }

    public void setEndIndex(short value) {
        this.endIndex = value;
    }

    /**
     * Gets or sets the lower bound.
     * @return The lower bound.
     */
    public int getLowerBound() {
        return this.lowerBound;
    }

    public void setLowerBound(int value) {
        this.lowerBound = value;
    }

    /**
     * Gets or sets the upper bound.
     * @return The upper bound.
     */
    public int getUpperBound() {
        return this.upperBound;
    }

    public void setUpperBound(int value) {
        this.upperBound = value;
    }

    /**
     * Gets or sets the center value.
     * @return The center value.
     */
    public int getCenterValue() {
        return this.centerValue;
    }

    public void setCenterValue(int value) {
        this.centerValue = value;
    }

    /**
     * Gets or sets the spread value.
     * @return the spread value.
     */
    public int getSpread() {
        return this.spread;
    }

    public void setSpread(int value) {
        this.spread = value;
    }

    /**
     * Gets or sets the weight value.
     * @return The weight.
     */
    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    /**
     * Gets or sets a value indicating whether tone is enabled.
     * @return <c>true</c> if enabled; otherwise, <c>false</c>.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets or sets a value indicating whether tone is locked.
     * @return <c>true</c> if locked; otherwise, <c>false</c>.
     */
    public boolean isLocked() {
        return this.locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Always 26 bytes: 2 + 2 (indices) + 5 × 4 (bounds, center, spread, weight) + 1 + 1 (flags).
     * This is the per-range size ColorBalanceBlock.getLength assumes. The version argument is not
     * used here.
     */
    public void writeTo(OffsetStream streamContainer, int version) {
        // Checked before any byte is written, so a null stream leaves no partial record.
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // This order defines the layout. Changing the order or any field width shifts every later
        // range and breaks the 26-byte size.
        streamContainer.write(ByteConverter2.shortToBytes(this.startIndex));
        streamContainer.write(ByteConverter2.shortToBytes(this.endIndex));
        streamContainer.write(ByteConverter2.intToBytes(this.lowerBound));
        streamContainer.write(ByteConverter2.intToBytes(this.upperBound));
        streamContainer.write(ByteConverter2.intToBytes(this.centerValue));
        streamContainer.write(ByteConverter2.intToBytes(this.spread));
        streamContainer.write(ByteConverter2.intToBytes(this.weight));
        // Each boolean becomes exactly one byte, 1 or 0.
        streamContainer.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        streamContainer.writeByte(this.locked ? (byte) 1 : (byte) 0);
    }
}
