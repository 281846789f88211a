package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;

/**
 * Utility class for getting DPI-related data.
 */
public class DpiUtil {
    /**
     * Zero means the dpi has not been measured yet; getDpi replaces it with the first measured
     * value.
     */
    private static float cachedDpi = 0;
    private static final Object lock = new Object();

    /**
     * Returns default DPI for the PdfViewer.
     * @return the default dpi of 96.
     */
    public static float getDefaultDpi() {
        return 96.0f;
    }

    /**
     * Returns DPI for the current device.
     * Improves performance by measuring DPI once and saving a result into a cache
     * @return Measured DPI value
     */
    public static float getDpi()
    {
        // A measured value of 0 is never kept, so measuring repeats on every call.
        if ( cachedDpi ==0)
        {
            synchronized (lock) {
                // Checked again under the lock so threads that passed the first check together do
                // not all measure.
                if (cachedDpi ==0)
                {
                    cachedDpi = measureDpi();
                }
            }
        }
        return cachedDpi;
    }

    /**
     * Reads the resolution of a renderer drawn over a 1x1 bitmap, and any exception gives the
     * default 96 dpi. Both objects are disposed even when getResolution throws.
     */
    private static float measureDpi() {
        try {
            Bitmap2 bitmap = new Bitmap2(1,1);
            float resolution;
            try
            {
                GraphicsRenderer renderer = GraphicsRenderer.createFor(bitmap);
                try {
                    resolution = renderer.getResolution();
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
            return resolution;
        }catch(Exception exception){
            return getDefaultDpi();
        }
    }
}
