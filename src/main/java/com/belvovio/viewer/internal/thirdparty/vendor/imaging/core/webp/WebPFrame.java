/*
 * A single raster frame of a WebP image that also serves as region information. Its alpha answer
 * comes from the attached data loader when one is present: an exporter reports its renderer's
 * transparency, a raster image reports its own alpha, and otherwise the frame's own transparent
 * field is used. The region accessors forward stored fields, and color state is taken from the
 * parent image when there is one.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.RasterFrameExporter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionInfo;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WebPFrame extends RasterImage3 implements RegionInfo {
    private int width;
    private int height;
    private int offsetX;
    private boolean transparent;

    @Override
    public int getBitsPerComponent() {
        // Returns the stored width field.
        return this.width;
    }

    @Override
    public int getMax() {
        // Returns the stored height field.
        return this.height;
    }

    @Override
    public int getMin() {
        // Returns the stored offsetX field.
        return this.offsetX;
    }

    @Override
    public boolean hasAlpha() {
        if (this.getDataLoader() != null) {
            // The loader is tried first as a RasterFrameExporter, then as a RasterImageBase. The
            // transparent field is the fallback when there is no loader or neither type matches.
            RasterFrameExporter exporter = (TypeHelper.as(this.getDataLoader(), RasterFrameExporter.class));
            if (exporter != null) {
                return exporter.isCompressed();
            }
            RasterImageBase image = TypeHelper.as(this.getDataLoader(), RasterImageBase.class);
            if (image != null) {
                return image.hasAlpha();
            }
        }
        return this.transparent;
    }

    @Override
    public MemoryManager getColorState() {
        // A frame with a parent shares the parent's color state. Only parentless frames use the
        // inherited one.
        return (this.getParent() != null) ? this.getParent().getColorState() : super.getColorState();
    }

    private short redBits;

    public final short getRedBits() {
        return this.redBits;
    }

    private short greenBits;

    public final short getGreenBits() {
        return this.greenBits;
    }

    private short blueBits;

    public final short getBlueBits() {
        return this.blueBits;
    }

    @Override
    public final int getLeft() {
        // getLeft, getTop and getDifference report the red, green and blue bit fields
        // respectively.
        return this.getRedBits();
    }

    @Override
    public final int getDifference() {
        return this.getBlueBits();
    }

    @Override
    public final int getTop() {
        return this.getGreenBits();
    }

    @Override
    public final int getHeight8() {
        return 1;
    }

    @Override
    public final RasterImageBase getImage4() {
        // The frame is its own image for region purposes.
        return this;
    }

    @Override
    protected void setSize(int width, int height) {
        // The width argument is stored in offsetX and the height argument in height. The width
        // field is left untouched.
        this.offsetX = width;
        this.height = height;
    }

    @Override
    protected void saveData(OutputSink output) {
        throw new NotImplementedException2();
    }
}
