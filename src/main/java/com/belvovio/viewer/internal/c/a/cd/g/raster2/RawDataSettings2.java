/*
 * Mutable holder for how a raw byte block is laid out and decoded, read by RawDataProcessor. Only
 * the pixel format refuses null; every other field accepts any value and defaults to null or 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.ItemCollection3;
import com.belvovio.viewer.internal.core.api.imaging.Palette;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class RawDataSettings2 {
    private Palette colorModel;
    private ItemCollection3 palette;
    private ByteTransform compression;
    private BlockCopier filter;
    private int dataOffset;
    /**
     * Bytes per stored row. RawDataProcessor requires it to cover the row's byte span and
     * multiplies it by the height for multi-row blocks.
     */
    private int lineSize;
    /**
     * Stays null until setPixelFormat is called. RawDataProcessor reads its total bits to size
     * rows, so it must be set before any write.
     */
    private ColorSpace2 pixelFormat;

    public RawDataSettings2() {
    }

    public ColorSpace2 getPixelFormat() {
        return this.pixelFormat;
    }

    public void setPixelFormat(ColorSpace2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        } else {
            this.pixelFormat = value;
        }
    }

    public Palette getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(Palette value) {
        this.colorModel = value;
    }

    public ItemCollection3 getPalette() {
        return this.palette;
    }

    public void setPalette(ItemCollection3 value) {
        this.palette = value;
    }

    public ByteTransform getCompression() {
        return this.compression;
    }

    public void setCompression(ByteTransform value) {
        this.compression = value;
    }

    public BlockCopier getFilter() {
        return this.filter;
    }

    public void setFilter(BlockCopier value) {
        this.filter = value;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public void setDataOffset(int value) {
        this.dataOffset = value;
    }

    public int getLineSize() {
        return this.lineSize;
    }

    public void setLineSize(int value) {
        this.lineSize = value;
    }
}
