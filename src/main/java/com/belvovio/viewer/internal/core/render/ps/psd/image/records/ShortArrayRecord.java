/*
 * An image resource with id 1026 holding one short per layer of its owner. loadValues copies the
 * owner's per-layer values into the array, and applyValues pushes them back. saveData writes two
 * bytes per entry, and getDataSize reports twice the array length.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;

public final class ShortArrayRecord extends ImageResource {
    private short[] values;

    public ShortArrayRecord() {
        setId((short) 1026);
    }

    @Override
    public int getDataSize() {
        if (getValues() != null) {
            return getValues().length * 2;
        }

        // A null array is replaced by one zero entry, so the size and the later write agree at 2
        // bytes.
        setValues(new short[1]);
        return 2;
    }

    public final short[] getValues() {
        return values;
    }

    public final void setValues(short[] value) {
        values = value;
    }

    public final void applyValues() {
        if (getOwner() != null && getOwner().getLayers() != null) {
            for (int i = 0; i < getOwner().getLayers().length; i++) {
                // Layers beyond the end of the array receive 0; with 3 values and 5 layers, the
                // last two layers are set to 0.
                short value = (i < getValues().length) ? getValues()[i] : 0;

                PsdLayer layer = getOwner().getLayers()[i];
                getOwner().getLayerData().setLayerValue(layer, value);
            }
        }
    }

    public final void loadValues() {
        if (getOwner() != null && getOwner().getLayers() != null) {
            // Replaces the array with a fresh one sized to the current layer count, discarding
            // earlier values.
            setValues(new short[getOwner().getLayers().length]);
            for (int i = 0; i < getOwner().getLayers().length; i++) {
                PsdLayer layer = getOwner().getLayers()[i];
                getValues()[i] = getOwner().getLayerData().getLayerValue(layer);
            }
        }
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        for (int i = 0; i < getValues().length; i++) {
            streamContainer.write(BigEndianBytes.shortToBytes(getValues()[i]));
        }
    }
}
