/*
 * Base for writers that fill a BufferedImage from per-channel byte planes; write hands the planes
 * and the source row stride to writeRows. Subclasses cast the image's DataBuffer to
 * DataBufferByte, so the image must be byte-backed.
 */
package com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters;

import java.awt.image.BufferedImage;

public abstract class ImageRowWriter
{
    public final int width;
    public final int height;

    protected final BufferedImage image;

    protected ImageRowWriter(int width, int height, BufferedImage image)
    {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public void write(byte[][] buffer, int stride)
    {
        writeRows(buffer, stride);
    }

    protected abstract void writeRows(byte[][] buffer, int stride);
}
