/*
 * Holds a channel's raw byte buffer and reads 16-bit values from it in 2-byte slots. It also
 * carries a change-handler list whose relay is built while that list is initialised.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

/// Represents a channel of image document.
public abstract class ChannelData {
    public final DelegateList<ValueHandler<ChannelSettings>> changed = new DelegateList<ValueHandler<ChannelSettings>>() {
        {
            // This initializer runs during field initialisation, before the constructor body, so
            // changeHandler already relays to this very list once construction finishes.
            ChannelData.this.changeHandler = new ChangeRelay(this);
        }
    };
    ValueHandler<ChannelSettings> changeHandler;
    private byte[] data;

    protected ChannelData(byte[] data) {
        this.data = data;
    }

    public final short getConstant() {
        return this.readShortAt(4);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    protected final short readShortAt(int index) {
        checkChannel(index);
        // Slot index maps to byte offset index * 2, so getConstant's slot 4 reads bytes 8 and 9.
        return ByteConverter2.toShort(this.data, index * 2);
    }

    private void checkChannel(int index) {
        // Slots up to 4 pass; 5 or more throws before any byte is read.
        if (index > 4) {
            throw new ImagingException("Channel contains not more than 4 colors in each channel and 2 bytes of constant");
        }
    }
}
