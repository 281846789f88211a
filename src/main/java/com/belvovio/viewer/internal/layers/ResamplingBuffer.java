/*
 * Holds a single-channel image of one byte per pixel at a fixed size set by the constructor, and
 * refills it by resizing another image of any size. resizeFrom reads only the width and height of
 * the source bounds. It resamples with bilinear weights into a new array of this buffer's size and
 * replaces the stored pixels with it.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class ResamplingBuffer
{
    /**
     * Row-major, with bounds width times height entries.
     */
    private byte[] pixels;
    private Rectangle2 bounds = new Rectangle2();
    
    public ResamplingBuffer(int width, int height)
    {
        setBounds(new Rectangle2(0, 0, width, height));
        this.setPixels(new byte[getBounds().getWidth() * getBounds().getHeight()]);
    }
    
    public final byte[] getPixels()
    {
        return pixels;
    }
    
    public final void setPixels(byte[] value)
    {
        pixels = value;
    }
    
    public final Rectangle2 getBounds()
    {
        // This method returns clone of the bounds.
        return bounds.copy();
    }
    
    private void setBounds(Rectangle2 value)
    {
        bounds = value.copy();
    }
    
    /**
     * Scales src from aW x aH to bW x bH. The step is (aW-1)/bW, so the largest sampled index,
     * (aW-1)(bW-1)/bW, stays below aW-1 and the right neighbour always exists. With aW 5 and bW 2
     * the step is 2, and columns 0 and 2 are sampled.
     */
    private static byte[] resample(byte[] src, int aW, int aH, int bW, int bH)
    {
        float xR = (float) (aW - 1) / (float) bW;
        float yR = (float) (aH - 1) / (float) bH;
        
        byte[] buffer = new byte[bW * bH];
        // A source one pixel wide or high has no right or lower neighbour, so the pixel itself is reused.
        int dx = aW > 1 ? 1 : 0;
        // The lower neighbour is one row, aW entries, further on.
        int dy = aH > 1 ? aW : 0;
        
        int bi = 0;
        for (int j = 0; j < bH; ++j)
        {
            for (int i = 0; i < bW; ++i)
            {
                //Calculate bi-linear value (x, y) of source image
                int x = TypeHelper.castToInt(xR * i);
                int y = TypeHelper.castToInt(yR * j);
                
                // Fractional parts give the weights of the right and lower neighbours.
                float gX = xR * i - x;
                float gY = yR * j - y;
                
                int pix = y * aW + x;
                // Bytes are read unsigned, 0 to 255.
                double a = src[pix] & 0xff;
                double b = src[pix + dx] & 0xff;
                double c = src[pix + dy] & 0xff;
                double d = src[pix + dy + dx] & 0xff;
                //Actual interpolation func
                double result = (a / (float) 255 - 0.5) * (1 - gX) * (1 - gY) + (b / (float) 255 - 0.5) * gX * (1 - gY) + (c / (float) 255 - 0.5) * gY * (1 - gX) + (d / (float) 255 - 0.5) * (gX * gY);
                //Undo the 0.5 shift and map the 0..1 range onto 0..255
                double t = 255 * (result + 0.5);
                //Also limit result to the 0..255 range
                buffer[bi++] = TypeHelper.castToByte(MathHelper.Max(0, MathHelper.Min(255, t)));
            }
        }
        
        // A new array on each call; src is not written.
        return buffer;
    }
    
    /**
     * sourcePixels must hold at least the width times the height of sourceBounds entries; the
     * position of sourceBounds is ignored.
     */
    public final void resizeFrom(Rectangle2 sourceBounds, byte[] sourcePixels)
    {
        Rectangle2 targetBounds = getBounds();
        setPixels(resample(sourcePixels, sourceBounds.getWidth(), sourceBounds.getHeight(), targetBounds.getWidth(), targetBounds.getHeight()));
    }
}
