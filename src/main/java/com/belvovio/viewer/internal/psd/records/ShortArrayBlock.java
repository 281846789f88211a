/*
 * Keeps one short per layer and moves those values between this block and the owning container's
 * per-layer value store. readValues fills the array from the container in layer order, applyValues
 * pushes it back, and writeData emits the array as consecutive two-byte shorts. Both transfer
 * methods do nothing when there is no container or it has no layers.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class ShortArrayBlock extends ResourceBlock2 {
    private short[] values;

    public ShortArrayBlock() {
        this.setResourceId((short) 1026);
    }

    @Override
    public int getDataSize() {
        if (this.getValues() != null) {
            return this.getValues().length * 2;
        }
        // no values yet: fall back to a single zero entry
        this.setValues(new short[1]);
        return 2;
    }

    public final short[] getValues() {
        return this.values;
    }

    public final void setValues(final short[] values) {
        this.values = values;
    }

    public final void applyValues() {
        if (this.getContainer() != null && this.getContainer().getLayers() != null) {
            for (int i = 0; i < this.getContainer().getLayers().length; i++) {
                // Layers past the end of the array get 0, so two values applied to four layers set
                // the last two layers to 0; values must be non-null here.
                final short value = (i < this.getValues().length) ? this.getValues()[i] : 0;
                final PsdLayer layer = this.getContainer().getLayers()[i];
                this.getContainer().getLayerValues().setValue(layer, value);
            }
        }
    }

    public final void readValues() {
        if (this.getContainer() != null && this.getContainer().getLayers() != null) {
            // A fresh array sized to the layer count replaces the old values, discarding any set
            // before.
            this.setValues(new short[this.getContainer().getLayers().length]);
            for (int i = 0; i < this.getContainer().getLayers().length; i++) {
                final PsdLayer layer = this.getContainer().getLayers()[i];
                this.getValues()[i] = this.getContainer().getLayerValues().getValue(layer);
            }
        }
    }

    @Override
    protected void writeData(final BinaryWriter bw) {
        for (int i = 0; i < this.getValues().length; i++) {
            bw.write(ByteConverter2.getBytes(this.getValues()[i]));
        }
    }
}
