/*
 * Holds one decoded animation frame as a packed ARGB int buffer plus its placement, delay and
 * disposal flags, and turns it into a full-canvas image. A frame is filled either from a
 * FrameDecoder through restoreState or from a raster image through loadFrom. Both reuse the
 * existing buffer when its size matches and otherwise dispose it and allocate a new one from the
 * MemoryManager. compose then draws the frame over a copy of the previous composed frame, blending
 * or overwriting its region, and replaces the buffer with the canvas-sized result at the origin.
 * The buffer is released when the object is disposed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.frames2;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.gif.frame.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.allocation.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class AnimationFrame extends DisposableObject2
{
    private IntBufferView bitmap;
    private int width;
    private int height;
    private int frameTime;
    private boolean hasAlpha;
    private boolean clearBeforeDraw;
    private boolean blendWithPrevious;
    private int left;
    private int top;
    private final MemoryManager factory;

    public AnimationFrame(MemoryManager factory)
    {
        this.factory = factory;
    }

    public final IntBufferView getBitmap()
    {
        return this.bitmap;
    }

    public void setBitmap(IntBufferView value)
    {
        this.bitmap = value;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final int getFrameTime()
    {
        return this.frameTime;
    }

    public final boolean hasAlpha()
    {
        return hasAlpha;
    }

    public final boolean isClearBeforeDraw()
    {
        return this.clearBeforeDraw;
    }

    public final void setClearBeforeDraw(boolean value)
    {
        this.clearBeforeDraw = value;
    }

    public final boolean isBlendWithPrevious()
    {
        return this.blendWithPrevious;
    }

    public final void setBlendWithPrevious(boolean value)
    {
        this.blendWithPrevious = value;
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

    public final MemoryManager getFactory()
    {
        return this.factory;
    }

    public final void allocate(int width, int height)
    {
        this.width = width;
        this.height = height;
        // Records the size and replaces the buffer reference without disposing the old one, so
        // callers dispose any previous buffer first, as restoreState and loadFrom do.
        this.bitmap = factory.createIntBuffer(new Rectangle2(0, 0, this.width, this.height), true);
    }

    public final void restoreState(FrameDecoder frame)
    {
        this.left = frame.getLeft();
        this.top = frame.getTop();
        this.width = frame.getWidth();
        this.height = frame.getHeight();
        this.frameTime = frame.getFrameTime();
        this.clearBeforeDraw = frame.isClearBeforeDraw();
        this.blendWithPrevious = frame.isBlendWithPrevious();
        // The buffer is reused only when its bounds already equal the new frame size; otherwise
        // the old one is disposed before a fresh one is allocated.
        if (bitmap == null || bitmap.getBounds().getWidth() != this.width || bitmap.getBounds().getHeight() != this.height)
        {
            if (bitmap != null)
                bitmap.dispose();

            allocate(this.width, this.height);
        }

        // Decoding comes first because for single-plane frames it records transparency while
        // copying, which checkTransparency then returns without scanning again.
        frame.decodeInto(this.bitmap);
        this.hasAlpha = frame.checkTransparency();
    }

    public final void loadFrom(RasterImage3 image, boolean stripAnimation)
    {
        // Assign sizes
        this.width = image.getWidth(); 
        this.height = image.getHeight();

        // Assign frame info
        if (TypeHelper.is(image, GifFrame.class))
        {
            // GIF frames always supply placement and timing, even when stripAnimation is set;
            // other images keep their previous left, top and frameTime in that case, and only GIF
            // frames set blendWithPrevious here.
            GifFrame frame = (GifFrame) image;

            this.left = frame.getLeft();
            this.top = frame.getTop();
            this.frameTime = frame.getTime();
            // Disposal method 1 is the only value mapped to clearBeforeDraw; any other value
            // leaves the previous content for the next frame.
            this.clearBeforeDraw = frame.getDisposalMethod() == 1;
            this.blendWithPrevious = frame.isInterlaced();
        }
        else if (!stripAnimation) 
        {
            if (TypeHelper.is(image, Frame.class))
            {
                Frame frame = (Frame) image;
                this.left = frame.getFrameLeft();
                this.top = frame.getFrameTop();
                this.frameTime = frame.getFrameTime();
                this.clearBeforeDraw = frame.getDisposalMethod() == 1;                    
            }
            else
            {
                this.left = image.getBounds().getX();
                this.top = image.getBounds().getY();
                // Images that are not frames take their position from their bounds and get a fixed
                // delay of 10.
                this.frameTime = 10;
            }
        }

        // Allocate a buffer if necessary
        if (this.bitmap == null || this.bitmap.getBounds().getWidth() != this.width || this.bitmap.getBounds().getHeight() != this.height)
        {
            if (this.bitmap != null)
                this.bitmap.dispose();

            allocate(image.getWidth(), image.getHeight());
        }

        // Starts from the image's own flag; if it reports no alpha, copied segments are scanned
        // until one pixel with alpha below 0xFF is found, after which scanning stops for the rest
        // of the copy.
        boolean hasAlpha = image.hasAlpha();

        // Copy pixels
        Iterator<?> iterator = this.bitmap.getAll(false).iterator();
        try
        {
            while (iterator.hasNext())
            {
                // The buffer is visited segment by segment; each segment's rectangle is loaded
                // from the image and copied into that segment's backing int array.
                ArraySegment segment = (ArraySegment) iterator.next();
                int[] pixels = image.loadArgb32Pixels(segment.rect);

                if (!hasAlpha)
                {
                    for (int argb : pixels)
                    {
                        byte a = (byte)(argb >> 24 & 0xff);
                        if ((a & 0xff) != 0xff)
                        {
                            hasAlpha = true;
                            break;
                        }
                    }
                }

                System.arraycopy(pixels, 0, (int[]) segment.array, 0, (int) segment.length);
            }
        }
        finally
        {
            // Disposing the iterator in finally releases segment resources even when loading
            // pixels throws.
            if (TypeHelper.as(iterator, Disposable.class) != null)
                ((Disposable) iterator).dispose();
        }

        this.hasAlpha = hasAlpha;
    }

    public final void compose(AnimationFrame previous, WebpImageInfo info)
    {
        if (!info.isAnimation())
            return;

        // The value is 0 when both the image info and this frame report alpha, and the info's
        // duration otherwise; it is passed to the buffer factory along with the canvas size.
        int time = info.isAlpha() && this.hasAlpha() ? 0 : info.getDuration();
        IntBufferView canvas = factory.createIntBuffer(new Rectangle2(0, 0, info.getFrameX(), info.getFrameY()), true, time, BufferCallback.FlatArray);

        // Without a previous frame, or when the previous frame asked to be cleared, the canvas is
        // not filled from the previous image.
        if (previous != null && !previous.clearBeforeDraw)
            IntBufferView.copyInts(previous.bitmap, 0, canvas, 0, canvas.getSize()); 

        // Blending needs a previous frame, so the first frame is always copied over the canvas.
        if (previous != null && this.blendWithPrevious)
            blendPixels(canvas);
        else 
            copyRegion(canvas);

        // After the swap this frame is a full canvas image at the origin and can serve as the
        // previous frame for the next compose call.
        this.bitmap.dispose();
        this.bitmap = canvas;

        this.left = 0;
        this.top = 0;
        this.width = info.getFrameX();
        this.height = info.getFrameY();
    }

    @Override
    protected void releaseManagedResources()
    {
        Disposable fBitmap = this.bitmap;
        if (fBitmap != null)
            fBitmap.dispose();

        super.releaseManagedResources();
    }

    private void blendPixels(IntBufferView canvas)
    {
        // Blending happens only when the frame has alpha; an opaque frame covers its whole region,
        // so a plain copy gives the same result.
        if (hasAlpha())
        {
            final int cw = canvas.getBounds().getWidth();
            final int ch = canvas.getBounds().getHeight();

            byte[] bgARGB = new byte[4];
            byte[] fgARGB = new byte[4];
            byte[] blendedColors = new byte[4];

            for (int y = 0; y < ch; ++y)
            {
                for (int x = 0; x < cw; ++x)
                {
                    // Skip pixels outside of the frame area
                    int ax = x - this.left;
                    int ay = y - this.top;

                    // Canvas pixels outside the frame rectangle keep the background; for example
                    // with left 2 and width 3, only canvas columns 2 to 4 are blended.
                    if (ax >= this.width || ay >= this.height || ax < 0 || ay < 0)
                        continue;

                    int bgIndex = y * cw + x;
                    // Pixels are split into bytes with alpha first, the order blendArgb expects
                    // and the order the result is repacked in.
                    ByteConverter2.writeInt32BigEndian(bgARGB, canvas.getInt(bgIndex));

                    int fgIndex = ay * this.width + ax;
                    ByteConverter2.writeInt32BigEndian(fgARGB, this.bitmap.getInt(fgIndex));

                    blendArgb(fgARGB, bgARGB, blendedColors);
                    canvas.setInt(bgIndex, (blendedColors[0] & 0xFF) << 24 | (blendedColors[1] & 0xFF) << 0x10 | (blendedColors[2] & 0xFF) << 8 | (blendedColors[3] & 0xFF));
                }
            }
        }
        else 
        {
            copyRegion(canvas);
        }
    }

    /**
     * Combines foreground over background with the source-over rule on unpremultiplied bytes,
     * index 0 being alpha. Example: foreground alpha 128 and red 200 over opaque black: bw is
     * 255*127 = 32385, a255 is 32640 + 32385 = 65025, alpha is 255 and red is 200*128*255/65025 =
     * 100.
     */
    private static void blendArgb(byte[] frg, byte[] bkg, byte[] x)
    {
        int fa = frg[0] & 0xFF;
        int bw = (bkg[0] & 0xFF) * (255 - fa);
        int a255 = fa * 255 + bw;
        byte alpha = (byte)(a255 / 255);
        // Alpha comes out 0 only when a255 is 0, so this branch also keeps the channel divisions
        // from dividing by zero.
        if ((alpha & 0xFF) == 0)
            Arrays.fill(x, 0, 4, (byte)0);
        else
        {
            x[0] = alpha;
            x[1] = (byte)(((frg[1] & 0xFF) * fa * 255 + (bkg[1] & 0xFF) * bw) / a255);
            x[2] = (byte)(((frg[2] & 0xFF) * fa * 255 + (bkg[2] & 0xFF) * bw) / a255);
            x[3] = (byte)(((frg[3] & 0xFF) * fa * 255 + (bkg[3] & 0xFF) * bw) / a255);
        }
    }

    private void copyRegion(IntBufferView canvas)
    {
        Rectangle2 area = new Rectangle2(this.left, this.top, this.width, this.height);
        // The canvas starts at the origin, so its right edge equals its width and serves as the
        // row stride.
        int canvasStride = canvas.getBounds().getRight();
        IntBufferView source = this.bitmap;

        int pixelIndex = 0;
        for (int y = area.getTop(); y < area.getBottom(); ++y)
        {
            int offset = y * canvasStride;
            for (int x = area.getLeft(); x < area.getRight(); ++x)
            {
                // The frame buffer is read sequentially because it is tightly packed at width per
                // row, and the frame rectangle must lie inside the canvas. Example: left 2 and top
                // 1 on a canvas 10 wide put the first source pixel at index 12.
                int srcPixel = source.getInt(pixelIndex++);
                canvas.setInt(offset + x, srcPixel);
            }
        }
    }
}
