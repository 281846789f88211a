/*
 * Holds an image as byte planes obtained from a MemoryManager. configure stores the size and mode,
 * then allocates either one interleaved plane of four bytes per pixel or, for mode 1, four planes
 * whose second and third have half the stride and half the rows. Callers read and write the planes
 * in place through getPlanes and getStrides, which share slot positions. isTransparent scans the
 * interleaved plane once, while planar users record transparency through setTransparent, and
 * disposing the buffer disposes each plane that is Disposable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster3;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.libs.common.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.NumericUtils;

public class PlanarBuffer extends ResourceBase
{
    private final MemoryManager bufferFactory;

    /**
     * The plane and stride arrays always have four slots; in interleaved mode configure fills only
     * slot 0.
     */
    public PlanarBuffer(MemoryManager bufferFactory)
    {
        this.bufferFactory = bufferFactory;
        setPlanes(new ByteBuffer2[4]);
        setStrides(new int[4]);
    }

    private int width;

    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }

    private int height;

    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }

    private ByteBuffer2[] planes;

    public final ByteBuffer2[] getPlanes()
    {
        return planes;
    }

    private void setPlanes(ByteBuffer2[] planes)
    {
        this.planes = planes;
    }

    private int[] strides;

    public final int[] getStrides()
    {
        return strides;
    }

    private void setStrides(int[] strides)
    {
        this.strides = strides;
    }

    private int mode;

    public final int getMode()
    {
        return mode;
    }

    private void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Must run before the planes are used, since the constructor leaves every slot null. Width and
     * height are stored first because both allocators read them. Any mode other than 1, including
     * 0, takes the interleaved layout.
     */
    public final void configure(int width, int height, int mode)
    {
        setHeight(height);
        setWidth(width);
        setMode(mode);
        switch (getMode())
        {
            case 1:
                allocatePlanar();
                break;
            default:
                allocateInterleaved();
                break;
        }
    }

    /**
     * Set once a full scan finds only 255 bytes, so later calls in interleaved mode return the
     * cached false without scanning again.
     */
    private boolean alphaChecked;
    private boolean transparent;

    public final boolean isTransparent()
    {
        // In interleaved mode the alpha byte of every pixel is inspected once.
        if ((getMode() == 0) && !alphaChecked)
        {
            ByteBuffer2 alpha = getPlanes()[0];
            // Only width by height pixels are scanned, not the row padding.
            for (int y = 0; y < getHeight(); y++)
            {
                for (int x = 0; x < getWidth(); x++)
                {
                    // Byte 0 of each four-byte pixel is the one tested. Finding a non-255 value
                    // returns true at once without setting alphaChecked, so a later call scans
                    // again and stops at the same pixel.
                    if ((alpha.get(y * getStrides()[0] + x * 4) & 0xFF) != 255)
                    {
                        return transparent = true;
                    }
                }
            }
            alphaChecked = true;
            return transparent = false;

        }
        // In planar mode this is whatever setTransparent last stored, false by default.
        return transparent;
    }

    public final void setTransparent(boolean value)
    {
        transparent = value;
    }

    @Override
    protected void releaseManagedResources()
    {
        for (ByteBuffer2 buffer : getPlanes())
        {
            Disposable disposable = TypeHelper.tryCast(buffer, Disposable.class);
            if (disposable != null)
            {
                disposable.dispose();
            }
        }

        super.releaseManagedResources();
    }

    private void allocateInterleaved()
    {
        // One plane with four bytes per pixel, the width padded to a multiple of 32.
        getStrides()[0] = NumericUtils.ceilDiv(getWidth(), 32) * 32 * 4;
        getPlanes()[0] = bufferFactory.createByteBuffer(getStrides()[0] * getHeight(), true);
    }

    private void allocatePlanar()
    {
        int paddedWidth = 0, paddedHeight = 0;

        // Y, U, V and A as separate planes; U and V have half the stride and half the rows.
        paddedWidth = NumericUtils.ceilDiv(getWidth(), 32) * 32;
        // Padding both dimensions to multiples of 32 keeps the halved stride and row count whole
        // and leaves room for the extra chroma row an odd height needs. For 100 by 50, strides
        // become 128, 64, 64 and 128, and the plane sizes 8192, 2048, 2048 and 8192 bytes.
        paddedHeight = NumericUtils.ceilDiv(getHeight(), 32) * 32;

        getStrides()[0] = paddedWidth;
        getStrides()[1] = getStrides()[0] / 2;
        getStrides()[2] = getStrides()[0] / 2;
        getStrides()[3] = getStrides()[0];

        getPlanes()[0] = bufferFactory.createByteBuffer(getStrides()[0] * paddedHeight, true);
        getPlanes()[1] = bufferFactory.createByteBuffer(getStrides()[1] * paddedHeight / 2, true);
        getPlanes()[2] = bufferFactory.createByteBuffer(getStrides()[2] * paddedHeight / 2, true);
        // YuvConverter.encode writes this plane only when its source has a non-opaque pixel, so
        // otherwise the plane keeps what this call produces with the 255 argument.
        getPlanes()[3] = bufferFactory.createFilledByteBuffer(getStrides()[3] * paddedHeight, true, (byte) 255);
    }

}
