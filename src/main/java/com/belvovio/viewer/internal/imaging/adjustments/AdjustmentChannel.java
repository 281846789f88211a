package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.core.engine.imaging.internal.events.ListenerList;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;

/**
 * Holds 16-bit correction entries in a byte array: entries 0...4 sit at byte offsets 0, 2, ..., 8,
 * and entry 4 is the constant.
 */
public abstract class AdjustmentChannel {
    public final ListenerList<AsyncAction<Correction>> listeners = new ListenerList<AsyncAction<Correction>>();
    private byte[] data;

    /**
     * Initializes a new instance of the <see cref="AdjustmentChannel"/> class.
     *
     * @param data Initial channel data
     */
    protected AdjustmentChannel(byte[] data) {
        // The array is stored as given, not copied. It needs at least 10 bytes for every entry to
        // be reachable.
        this.data = data;
    }

    /**
     * Gets the constant correction value.
     *
     * @return Correction level
     */
    public final short getConstant() {
        // Entry 4 is stored in bytes 8 and 9.
        return this.readShort(4);
    }

    /**
     * Sets the constant correction value.
     *
     * @param value Correction level
     */
    public final void setConstant(short value) {
        this.writeShort(4, value);
    }

    /**
     * Gets the channel data in bytes.
     *
     * @return Data of the channel
     */
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Sets the data of the channel
     *
     * @param value the new bytes data
     */
    public final void setData(byte[] value) {
        // Replacing the data notifies no listeners.
        this.data = value;
    }

    /**
     * Reads the correction value at the index
     *
     * @param index The index
     * @return Correction level
     */
    protected final short readShort(int index) {
        validateIndex(index);
        return ByteConverter2.readShort(data, 2 * index);
    }

    /**
     * Sets the Correction coefficient in range [-200%; +200%]
     *
     * @param index The index
     * @param value Correction coefficient
     */
    protected final void writeShort(int index, short value) {
        validateIndex(index);
        validateCorrection(value);
        // A value rejected by either check writes nothing and notifies no one. Listeners are
        // called only after the bytes are written.
        System.arraycopy(ByteConverter2.shortToBytes(value), 0, data, 2 * index, 2);
        notifyChanged(value);
    }


    private static void validateCorrection(short correction) {
        if (correction > 200 || correction < -200) {
            throw new InvalidOperationException2("Correction in value can be up to +200% and less than -200%");
        }
    }

    private static void validateIndex(int index) {
        // Only the upper bound is checked.
        if (index > 4) {
            throw new InvalidOperationException2("Channel contains not more than 4 colors in each channel and 2 bytes of constant");
        }
    }

    private void notifyChanged(short correction) {
        // Listeners run synchronously, in the order returned by getAll, each receiving a new
        // Correction with the written value.
        for (AsyncAction<Correction> listener : listeners.getAll()) {
            listener.execute(this, new Correction(correction));
        }
    }
}
