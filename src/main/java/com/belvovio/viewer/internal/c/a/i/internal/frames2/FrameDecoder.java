/*
 * Holds raw pixel planes for one frame and converts them into a packed ARGB raster, along with the
 * frame's placement, delay, blend and disposal flags. configure must run first: format 1 allocates
 * separate Y, U, V and alpha planes, and any other format allocates one plane of four bytes per
 * pixel with alpha first. decodeInto reads the same format to choose between YUV conversion and a
 * direct byte copy, and both paths record whether any pixel is not fully opaque.
 * AnimationFrame.restoreState reads the metadata, decodes into its buffer and then asks
 * checkTransparency. Disposing the decoder releases the allocated planes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.frames2;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.i.internal.allocation.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

public class FrameDecoder extends DisposableObject2 
{
    private final MemoryManager bitmapFactory;
    /**
     * Set by decoding or by a scan; transparencyChecked marks a finished negative scan or a
     * single-plane decode, after which the stored flag is returned directly.
     */
    private boolean hasTransparency;
    private boolean transparencyChecked;
    private int width;
    private int height;
    /**
     * Four slots indexed 0 to 3: the single-plane layout fills only index 0, while the YUV layout
     * holds Y, U, V and alpha in that order.
     */
    private final ByteBuffer2[] planes;
    /**
     * In the single-plane layout the stride is in bytes; in the YUV layout it counts one-byte
     * samples.
     */
    private final int[] planeStrides;
    private byte[] rawData;
    private int format;
    private int left;
    private int top;
    private int frameTime;
    private boolean blendWithPrevious;
    private boolean clearBeforeDraw;

    public FrameDecoder(MemoryManager factory)
    {
        this.bitmapFactory = factory;
        this.planes = new ByteBuffer2[4];
        this.planeStrides = new int[4];
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final void setWidth(int value)
    {
        this.width = value;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final void setHeight(int value)
    {
        this.height = value;
    }

    public final ByteBuffer2[] getPlanes()
    {
        return planes;
    }

    public final int[] getPlaneStrides()
    {
        return planeStrides;
    }

    public final byte[] getRawData()
    {
        return this.rawData;
    }

    public final void setRawData(byte[] value)
    {
        this.rawData = value;
    }

    public final int getFormat()
    {
        return this.format;
    }

    public final int getLeft()
    {
        return this.left;
    }

    public final void setLeft(int value)
    {
        this.left = value;
    }

    public final int getTop()
    {
        return this.top;
    }

    public final void setTop(int value)
    {
        this.top = value;
    }

    public final int getFrameTime()
    {
        return this.frameTime;
    }

    public final void setFrameTime(int value)
    {
        this.frameTime = value;
    }

    public final boolean isBlendWithPrevious()
    {
        return this.blendWithPrevious;
    }

    public final void setBlendWithPrevious(boolean value)
    {
        this.blendWithPrevious = value;
    }

    public final boolean isClearBeforeDraw()
    {
        return this.clearBeforeDraw;
    }

    public final void setClearBeforeDraw(boolean value)
    {
        this.clearBeforeDraw = value;
    }

    public final MemoryManager getBitmapFactory()
    {
        return this.bitmapFactory;
    }

    /**
     * Width, height and format are set together because the allocation below and decodeInto both
     * switch on the same format value.
     */
    public final void configure(int width, int height, int imageFormat)
    {
        this.width = width;
        this.height = height;
        this.format = imageFormat;

        switch (this.format)
        {
            case 1:
                allocatePlanes();
                break;

            default:
                allocateSinglePlane();
                break;
        }
    }

    /**
     * Byte offset in the single-plane layout, four bytes per pixel. Example: stride 512, x 3 and y
     * 2 give 1024 + 12 = 1036.
     */
    public final int computeOffset(int x, int y)
    {
        return y * getPlaneStrides()[0] + x * 4;
    }

    /**
     * Byte 0 of every pixel is alpha. The scan covers only width by height pixels, not row
     * padding. A negative result is cached. For other formats, the stored flag is returned as it
     * stands.
     */
    public final boolean checkTransparency()
    {
        if (format == 0 && !transparencyChecked)
        {
            for (int y = 0; y < height; ++y)
            {
                for (int x = 0; x < width; ++x)
                {
                    byte a = getPlanes()[0].getByte(computeOffset(x, y));

                    if ((a & 0xFF) != 255)
                    {
                        // A positive result does not set transparencyChecked, so each later call
                        // scans again up to the first non-opaque pixel.
                        hasTransparency = true;
                        return true;
                    }
                }
            }

            transparencyChecked = true;
            hasTransparency = false;
            return false;
        }

        return hasTransparency;
    }

    public final void setHasTransparency(boolean value)
    {
        this.hasTransparency = value;
    }

    /**
     * The planes must already hold data in the layout configure chose; the raster receives width
     * times height pixels, row after row with no padding.
     */
    public final void decodeInto(Argb32Raster raster)
    {
        switch (format)
        {
            case 1:
                convertYuvToArgb(raster);
                break;

            default:
                readSinglePlane(raster);
                break;
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        ByteBuffer2[] planes = this.getPlanes();
        
        for (ByteBuffer2 pb : planes)
        {
           // Each plane entry goes through TypeHelper.as, and only entries it returns as
           // Disposable are disposed before the base class releases its own resources.
           Disposable disposable = TypeHelper.as(pb, Disposable.class);
           if (disposable != null)
            disposable.dispose();
        }

        super.releaseManagedResources();
    }

    private void allocateSinglePlane()
    {
        // Rows are padded to a multiple of 32 pixels at four bytes each. Example: width 100 rounds
        // up to 128 pixels, a 512-byte stride, and height 50 gives a 25600-byte plane.
        getPlaneStrides()[0] = MathArrays.ceilDiv(this.width, 32) * 32 * 4;
        getPlanes()[0] = this.bitmapFactory.createByteBuffer((long) planeStrides[0] * this.height, true);
    }

    private void allocatePlanes()
    {
        // Both dimensions round up to multiples of 32, so the half-height chroma planes divide
        // evenly. Example: 100 by 50 becomes 128 by 64, giving an 8192-byte Y plane, 64-sample
        // chroma rows and 2048-byte U and V planes.
        int bufferWidth = MathArrays.ceilDiv(this.width, 32) * 32;
        int bufferHeight = MathArrays.ceilDiv(this.height, 32) * 32;

        this.planeStrides[0] = bufferWidth;
        this.planeStrides[1] = this.planeStrides[0] / 2;
        this.planeStrides[2] = this.planeStrides[0] / 2;
        this.planeStrides[3] = this.planeStrides[0];

        this.planes[0] = this.bitmapFactory.createByteBuffer((long) this.planeStrides[0] * bufferHeight, true);
        this.planes[1] = this.bitmapFactory.createByteBuffer((long) this.planeStrides[1] * bufferHeight / 2, true);
        this.planes[2] = this.bitmapFactory.createByteBuffer((long) this.planeStrides[2] * bufferHeight / 2, true);
        // The alpha plane has the full luma size and is created with the extra byte argument -1
        // and the FlatArray callback that the other planes do not get.
        this.planes[3] = this.bitmapFactory.createByteBuffer((long) this.planeStrides[3] * bufferHeight, true, (byte) -1, BufferCallback.FlatArray);
    }

    private void readSinglePlane(Argb32Raster target)
    {
        // Initialize
        int stride = getPlaneStrides()[0];
        int ptr = 0;
        int h = this.height;
        int w = this.width;

        // Extract data
        ByteBuffer2 sourceBuffer = getPlanes()[0];

        // Index 0 is read back after each call, so BufferUtils can swap the buffer or raster
        // through these one-element arrays; a null array result selects the accessor loop below.
        ByteBuffer2[] bufferArr = { sourceBuffer };
        byte[] srcBytes = BufferUtils.extractByteArray(bufferArr);
        sourceBuffer = bufferArr[0];

        Argb32Raster[] imageArr = { target };
        int[] destInt = BufferUtils.extractIntArray(imageArr);
        target = imageArr[0];

        // Try to decode to the buffer
        if (srcBytes != null && destInt != null)
        {
            // The fast path works on the backing arrays directly; both paths produce the same
            // packing, with source byte 0 becoming the top byte.
            for (int y = 0; y < h; ++y)
            {
                // ptr runs continuously across rows while the source offset skips row padding, so
                // the destination is tightly packed at width per row.
                for (int x = 0; x < w; ++x, ++ptr)
                {
                    int offset = y * stride + x * 4;
                    // The flag is only ORed in, so once any pixel is seen as non-opaque it stays
                    // set.
                    this.hasTransparency |= (srcBytes[offset] & 0xFF) != 255;
                    destInt[ptr] = (srcBytes[offset] & 0xFF) << 24 |
                            (srcBytes[offset + 1] & 0xFF) << 16 |
                            (srcBytes[offset + 2] & 0xFF) << 8 |
                            (srcBytes[offset + 3] & 0xFF);
                }
            }
        }
        else
        {
            for (int y = 0; y < h; ++y)
            {
                for (int x = 0; x < w; ++x, ++ptr)
                {
                    int offset = y * stride + x * 4;
                    this.hasTransparency |= (sourceBuffer.getByte(offset) & 0xFF) != 255;
                    target.setPixel(ptr,
                            (sourceBuffer.getByte(offset) & 0xFF) << 24 |
                                    (sourceBuffer.getByte(offset + 1) & 0xFF) << 16 |
                                    (sourceBuffer.getByte(offset + 2) & 0xFF) << 8 |
                                    (sourceBuffer.getByte(offset + 3) & 0xFF));
                }
            }
        }

        // Marks the scan as done so checkTransparency returns the flag gathered here instead of
        // scanning the plane again.
        this.transparencyChecked = true;
    }

    private void convertYuvToArgb(Argb32Raster target)
    {
        // Initialize
        int ptr = 0;
        int w = this.width;
        int h = this.height;

        // Y and alpha share one stride and index, while U and V are subsampled 2 by 2 at half the
        // stride. Example: pixel (5, 3) with stride 128 reads Y at 389 and chroma at 1*64 + 2 =
        // 66.
        int yStride = getPlaneStrides()[0];
        int rowStride = getPlaneStrides()[0];

        // Extract
        ByteBuffer2 yBuffer = getPlanes()[0];
        ByteBuffer2[] buffer1 = { yBuffer };
        byte[] srcY = BufferUtils.extractByteArray(buffer1);
        yBuffer = buffer1[0];

        ByteBuffer2 uBuffer = getPlanes()[1];
        ByteBuffer2[] buffer2 = { uBuffer };
        byte[] srcU = BufferUtils.extractByteArray(buffer2);
        uBuffer = buffer2[0];

        ByteBuffer2 vBuffer = getPlanes()[2];
        ByteBuffer2[] buffer3 = { vBuffer };
        byte[] srcV = BufferUtils.extractByteArray(buffer3);
        vBuffer = buffer3[0];

        ByteBuffer2 aBuffer = getPlanes()[3];
        ByteBuffer2[] buffer4 = { aBuffer };
        byte[] srcA = BufferUtils.extractByteArray(buffer4);
        aBuffer = buffer4[0];

        Argb32Raster[] imageArr = { target };
        int[] destInt = BufferUtils.extractIntArray(imageArr);
        target = imageArr[0];

        // Try to decode to the buffer
        if (srcY != null && srcU != null && srcV != null && srcA != null && destInt != null)
        {
            for (int y = 0; y < h; ++y)
            {
                for (int x = 0; x < w; ++x, ++ptr)
                {
                    int offset = y * rowStride + x;
                    byte y2 = srcY[offset];
                    byte u = srcU[(y / 2) * (yStride / 2) + x / 2];
                    byte v = srcV[(y / 2) * (yStride / 2) + x / 2];

                    // Integer BT.601 conversion from studio-range YUV, with coefficients scaled by
                    // 256 and 128 added for rounding. Example: Y 235 with neutral chroma gives yc
                    // 219 and r = (65262 + 128) >> 8 = 255; Y 16 gives 0.
                    int yc = (y2 & 0xFF) - 16;
                    int uc = (u & 0xFF) - 128;
                    int vc = (v & 0xFF) - 128;

                    int r = (298 * yc + 409 * vc + 128) >> 8;
                    int g = (298 * yc - 100 * uc - 208 * vc + 128) >> 8;
                    int b = (298 * yc + 516 * uc + 128) >> 8;
                    // The alpha byte is signed here and masked below, so a 0xFF byte becomes 255
                    // rather than -1.
                    int a = srcA[offset];

                    r = r < 0 ? 0 : r;
                    g = g < 0 ? 0 : g;
                    b = b < 0 ? 0 : b;

                    r = Math.min(r, 255);
                    g = Math.min(g, 255);
                    b = Math.min(b, 255);

                    a &= 0xFF;
                    // After clamping to 0..255 the byte cast and mask leave each channel
                    // unchanged.
                    r = (byte) r & 0xFF;
                    g = (byte) g & 0xFF;
                    b = (byte) b & 0xFF;

                    this.hasTransparency |= a != 255;
                    destInt[ptr] = (a << 24) | r << 16 | g << 8 | b;
                }
            }
        }
        else
        {
            // Used when any plane or the raster exposes no backing array; it repeats the same
            // indexing and arithmetic through per-byte accessors and setPixel.
            for (int y = 0; y < h; ++y)
            {
                for (int x = 0; x < w; ++x, ++ptr)
                {
                    int offset = y * rowStride + x;
                    byte y2 = yBuffer.getByte(offset);
                    byte u = uBuffer.getByte((y / 2) * (yStride / 2) + x / 2);
                    byte v = vBuffer.getByte((y / 2) * (yStride / 2) + x / 2);

                    int yc = (y2 & 0xFF) - 16;
                    int uc = (u & 0xFF) - 128;
                    int vc = (v & 0xFF) - 128;

                    int r = (298 * yc + 409 * vc + 128) >> 8;
                    int g = (298 * yc - 100 * uc - 208 * vc + 128) >> 8;
                    int b = (298 * yc + 516 * uc + 128) >> 8;
                    int a = aBuffer.getByte(offset);

                    r = r < 0 ? 0 : r;
                    g = g < 0 ? 0 : g;
                    b = b < 0 ? 0 : b;

                    r = Math.min(r, 255);
                    g = Math.min(g, 255);
                    b = Math.min(b, 255);

                    a &= 0xFF;
                    r = (byte) r & 0xFF;
                    g = (byte) g & 0xFF;
                    b = (byte) b & 0xFF;

                    this.hasTransparency |= a != 255;
                    target.setPixel(ptr, a << 24 | r << 16 | g << 8 | b);
                }
            }
        }
    }
}
