package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.core.imaging.ps.errors.general.ImageProcessingException;
import com.belvovio.viewer.internal.core.imaging.ps.events.EventHandler;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ShortValue;

/**
 * Base class for channel data.
 */
public abstract class ChannelData {
    /**
     * Big-endian shorts: four colors at indices 0..3 and the constant at index 4, where index i
     * starts at byte 2 * i.
     */
    private byte[] data;
    Binding<ShortValue> channelCache;
    @SuppressWarnings("UnusedDeclaration")
    final EventHandler<Binding<ShortValue>> changed = new EventHandler<Binding<ShortValue>>() {{
        // This runs from a field initializer, before the constructor body assigns data. Inside it,
        // this is the handler, not the ChannelData.
        channelCache = new CacheAwareAllocator(this);
    }};

    /**
     * Initializes new instance of the {@link ChannelData} class.
     */
    protected ChannelData(byte[] data) {
        // The array is kept as given, so getData returns the same array to callers.
        this.data = data;
    }

    /**
     * Gets the constant value stored after the four channel colors.
     *
     * @return The constant value.
     */
    public final short getConstant() {
        // Index 4 reads bytes 8 and 9.
        return readShort(4);
    }

    /**
     * Gets internal layer data.
     *
     * @return Layer data.
     */
    public final byte[] getData() {
        return data;
    }

    final void setData(byte[] value) {
        data = value;
    }

    protected final short readShort(int index) {
        validateChannel(index);
        // Example: index 3 reads bytes 6 and 7.
        return BigEndianBytes.readShort(data, index * 2);
    }

    private void validateChannel(int index) {
        // Only indices above 4 are rejected. A negative index reaches readShort with a negative
        // offset.
        if (index > 4) {
            throw new ImageProcessingException("Channel contains not more than 4 colors in each channel and 2 bytes of constant");
        }
    }
}
