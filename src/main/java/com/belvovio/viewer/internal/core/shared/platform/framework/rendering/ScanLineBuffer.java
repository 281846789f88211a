/*
 * Reads a locked bitmap's pixel memory one row at a time, using the width, height, stride and data
 * address taken from the BitmapData2 at construction. Callers call loadRow before reading
 * getRowBuffer.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.core.shared.platform.framework.lang.RenderState;

public class ScanLineBuffer
{
    private byte[] rowBuffer;
    private final int height;
    private final int rowStride;
    private final int width;
    private final RenderState dataPointer;

    public ScanLineBuffer(BitmapData2 bitmapData)
    {
        this.width = bitmapData.getWidth();
        this.height = bitmapData.getHeight();
        this.rowStride = bitmapData.getStride();
        this.dataPointer = bitmapData.getData();
    }

    public final void loadRow(int index)
    {
        this.rowBuffer = new byte[this.rowStride];
        // The row index times the stride gives the offset: with stride 300, row 2 starts 600 bytes
        // in. Each call makes a new array, so a row buffer taken earlier is not overwritten.
        MemoryAccess.readBytes(new RenderState(this.dataPointer.toLong() + index * this.rowStride), this.rowBuffer, 0, this.rowStride);
    }

    /**
     * Null until loadRow has been called once.
     */
    public final byte[] getRowBuffer()
    {
        return this.rowBuffer;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final int getRowStride()
    {
        return this.rowStride;
    }
}
