/*
 * Raster options adding a bit depth, default 32, and a byte offset, default 0; the default
 * constructor also sets page settings to a Resolution2 of 96 by 96.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public class RasterOptions extends ImageOptionsBase {
    private long byteOffset = 0;
    private int bitDepth = 32;

    public RasterOptions() {
        //set default properties
        setPageSettings(new Resolution2(96.0, 96.0));
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public long getByteOffset() {
        return this.byteOffset;
    }

    public void setByteOffset(long value) {
        this.byteOffset = value;
    }

    @Override
    protected Object createCopy() {
        return new RasterOptions(this);
    }

    /**
     * Copies both fields after the base part; createCopy uses this constructor, so fields added to
     * this class must be copied here too.
     */
    public RasterOptions(RasterOptions rasterOptions) {
        super(rasterOptions);
        this.byteOffset = rasterOptions.byteOffset;
        this.bitDepth = rasterOptions.bitDepth;
    }
}
