package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.SlotAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;

/**
 * Represents a short array resource record.
 */
public final class ShortArrayRecord extends ImageResourceBlock {
    private short[] values;

    /**
     * Initializes a new instance of the ShortArrayRecord class.
     */
    public ShortArrayRecord() {
        setId((short) 1026);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // A null array is replaced with one zero entry, so the 2 bytes reported here and the 2
        // bytes writeData then writes agree.
        if (getValues() != null) {
            return getValues().length * 2;
        }

        this.values = new short[1];
        return 2;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Gets the values.
     *
     * @return The values.
     */
    public short[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     *
     * @param values The values.
     */
    public void setValues(short[] values) {
        this.values = values;
    }

    /**
     * Pushes the values to the layer settings of the handler.
     */
    public void pushValues() {
        // Without a handler, pushValues and pullValues both do nothing.
        PsdImageWriter handler = getHandler();
        if (handler == null) {
            return;
        }

        PsdLayer[] layers = handler.getLayers();
        short[] values = getValues();
        for (int i = 0; i < layers.length; i++) {
            // values must be non-null. Layers past the end of values get slot 0, and extra values
            // are ignored.
            short slot = i < values.length ? values[i] : 0;
            PsdLayer layer = layers[i];
            handler.getLayerSettings().setSlot(layer, slot);
        }
    }

    /**
     * Pulls the values from the layer settings of the handler.
     */
    public void pullValues() {
        PsdImageWriter handler = getHandler();
        if (handler == null) {
            return;
        }

        PsdLayer[] layers = handler.getLayers();
        // Replaced with exactly one entry per layer, in layer order.
        this.values = new short[layers.length];
        SlotAllocator settings = handler.getLayerSettings();
        for (int i = 0; i < layers.length; i++) {
            PsdLayer layer = layers[i];
            this.values[i] = settings.getSlot(layer);
        }
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        for (short value : getValues()) {
            writer.write(ByteConverter2.shortToBytes(value));
        }
    }
}
