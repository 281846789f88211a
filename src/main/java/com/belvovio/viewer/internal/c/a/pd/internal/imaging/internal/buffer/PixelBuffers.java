/*
 * Allocates a pixel buffer for a rectangle, shrinking the area and retrying until an int array can
 * be created. A static pixel cap read on every allocation limits the size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;

public final class PixelBuffers {
    public static final String toolGuid = "0e8177d3-a541-4151-bf7e-568473b1cc76";

    /**
     * Zero or a negative value means no cap. setMaxPixels unboxes its Integer, so passing null
     * throws NullPointerException.
     */
    private static int _maxPixels;
    @ToolMethod(guid = "0e8177d3-a541-4151-bf7e-568473b1cc76")
    public static int getMaxPixels()
    {
        return _maxPixels;
    }

    @ToolMethod(guid = "0e8177d3-a541-4151-bf7e-568473b1cc76")
    public static void setMaxPixels(Integer value)
    {
        _maxPixels = value;
    }

    private PixelBuffers() {
    }

    @Deprecated
    public static PixelBuffer allocateBuffer(Rectangle2 rectangle)
    {
        int downscale = 2;
        int[] pixels = null;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();

        // On allocation failure shrink the height first, then the width, and retry
        while (pixels == null)
        {
            try
            {
                int count = width * height;

                if (_maxPixels > 0 && count > _maxPixels)
                {
                    // Exceeding the cap goes through the same shrink-and-retry path as a real
                    // allocation failure.
                    throw new OutOfMemoryError();
                }

                pixels = new int[count];
            }
            catch (OutOfMemoryError ex)
            {
                try
                {

                    // Height shrinks first, by a divisor that doubles after each retry, so 1000
                    // rows become 500, then 125, then 15. Once height reaches 1, the divisor
                    // resets to 2 and width shrinks the same way. With both at 1, the error is
                    // rethrown.
                    if (height > 1)
                    {
                        height /= downscale;
                        if (height <= 1)
                        {
                            height = 1;
                            downscale = 1;
                        }
                    }
                    else if (width > 1)
                    {
                        width /= downscale;
                        if (width < 1)
                        {
                            width = 1;
                        }
                    }
                    else
                    {
                        throw ex;
                    }
                }
                finally
                {
                    downscale <<= 1;
                }
            }
        }

        // The buffer keeps the requested location but may be smaller than asked, so callers must
        // read its actual size.
        return new PixelBuffer(new Rectangle2(rectangle.getLocation(), new Size2(width, height)), pixels);
    }
}
