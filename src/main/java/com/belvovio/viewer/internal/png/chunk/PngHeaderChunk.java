/*
 * Copies image size and format fields from a PngHeader and lays them out as a 17-byte body. The
 * order is type code, width, height, then five one-byte fields for bit depth, color type,
 * compression, filter and interlace method.
 */
package com.belvovio.viewer.internal.png.chunk;

import com.belvovio.viewer.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.png2.PngHeader;

public class PngHeaderChunk extends PngChunk2 {
    private byte bitDepth;
    private int colorType;
    private byte compressionMethod;
    private byte filterMethod;
    private byte interlaceMethod;
    private long height;
    private long width;

    public PngHeaderChunk(PngHeader header) {
        this.bitDepth = header.getBitDepth();
        this.colorType = header.getColorType();
        // Compression and filter methods are fixed at 0 and not read from the header.
        this.compressionMethod = 0;
        this.filterMethod = 0;
        this.height = header.getHeight();
        this.width = header.getWidth();
        this.interlaceMethod = header.getInterlaceMethod();
    }

    /**
     * Leaves every field at zero, and the class has no setters, so the body then carries zero
     * width, height and format bytes.
     */
    public PngHeaderChunk() {
    }

    @Override
    protected byte[] buildChunkData() {
        byte[] data = new byte[17];
        LayoutContext.writeUInt32(1229472850L, data, 0);
        LayoutContext.writeUInt32(this.width, data, 4);
        LayoutContext.writeUInt32(this.height, data, 8);
        data[12] = this.bitDepth;
        // colorType is held as an int, but only its low 8 bits reach the body.
        data[13] = (byte)this.colorType;
        data[14] = this.compressionMethod;
        data[15] = this.filterMethod;
        data[16] = this.interlaceMethod;
        return data;
    }
}
