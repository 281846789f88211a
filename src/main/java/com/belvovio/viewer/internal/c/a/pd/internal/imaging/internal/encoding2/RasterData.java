/*
 * Snapshot of a locked raster buffer: it records channels, height and width and copies the
 * buffer's bytes into an array it allocates, so the caller can unlock the buffer once construction
 * ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

class RasterData {
    private final byte[] data;
    private final int height;
    private final int width;
    private final int channels;

    public RasterData(com.belvovio.viewer.internal.imaging.tiff.RasterBuffer buffer) {
        this.channels = buffer.getChannels();
        this.height = buffer.getHeight();
        this.width = buffer.getWidth();
        // The copied length is width times height bytes; channels does not enter it.
        int size = buffer.getWidth() * buffer.getHeight();
        this.data = new byte[size];
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayCopier.copy(buffer.getData(), this.data, 0, size);
    }

    public byte[] getData() {
        return this.data;
    }

    public int getChannels() {
        return this.channels;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}
