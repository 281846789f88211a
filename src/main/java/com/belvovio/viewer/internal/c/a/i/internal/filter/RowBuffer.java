/*
 * Supplies ARGB32 pixel rows of a raster image in bands loaded on demand, each band sized to fit a
 * memory budget. ensureRow loads a band starting at the requested row whenever that row lies
 * outside the current band, and returns where the row starts in the array from getPixels().
 * getMemoryLimit turns an image's configured limit in megabytes into bytes for the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filter;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class RowBuffer {
    public static final int DEFAULT_LIMIT = 64 * 1024 * 1024;

    private int bandLimit;
    private final RasterImage3 source;
    /**
     * Bytes per row at four bytes per pixel.
     */
    private final int rowBytes;
    private Rectangle2 band = new Rectangle2();
    private int[] pixels;

    public RowBuffer(RasterImage3 source, int memoryLimit) {
        this.source = source;
        if (memoryLimit == 0) {
            memoryLimit = DEFAULT_LIMIT;
        }
        this.rowBytes = this.source.getWidth() * 4;
        // The band budget is at least one row and at most 64 MiB; a 1000-pixel-wide image has
        // 4000-byte rows, so the default budget gives 16777 rows per band.
        this.bandLimit = MathHelper.Min(MathHelper.Max(rowBytes, memoryLimit), DEFAULT_LIMIT);
    }

    public final int[] getPixels() {
        return this.pixels;
    }

    private void setPixels(int[] value) {
        this.pixels = value;
    }

    public static int getMemoryLimit(Image2 image) {
        // Without options the limit is 0; otherwise the image's own limit is used, else the first
        // child scope's.
        int memoryLimit = 0;
        if (image.getOptions() == null) {
            memoryLimit = 0;
        } else if (image.getOptions().getMemoryLimit() != 0) {
            memoryLimit = image.getOptions().getMemoryLimit();
        } else if ((image.getOptions().getChildScopes() != null) && (image.getOptions().getChildScopes().size() > 0)) {
            memoryLimit = ((MemoryManager) image.getOptions().getChildScopes().get_Item(0)).getMemoryLimit();
        }
        // Megabytes become bytes in int arithmetic, so a limit of 2048 or more wraps around.
        return memoryLimit * 1024 * 1024;
    }

    public final long ensureRow(int y) {
        if ((getPixels() == null) || (y >= band.getBottom()) || (y < band.getY())) {
            int bandHeight = bandLimit / rowBytes;
            if (bandHeight == 0) {
                bandHeight = 1;
            }
            // Clip the band at the image bottom; from row 95 of a 100-row image with bandHeight
            // 16, only 5 rows load.
            if (y + bandHeight > source.getHeight()) {
                bandHeight = source.getHeight() - y;
            }
            boolean loaded = false;
            while (!loaded) {
                try {
                    band = new Rectangle2(0, y, source.getWidth(), bandHeight);
                    setPixels(source.loadArgb32Pixels(band.copy()));
                    // A nonzero value from BufferUtils.getStoredValue() caps the loaded band in
                    // bytes, and exceeding it throws OutOfMemoryException.
                    if (BufferUtils.getStoredValue() != 0) {
                        if ((getPixels().length * 4) > BufferUtils.getStoredValue()) {
                            throw new OutOfMemoryException();
                        }
                    }
                    loaded = true;
                } catch (OutOfMemoryError e) {
                    // Retry with a smaller band until a single row fails.
                    if (bandHeight > 1) {
                        bandHeight = bandHeight / 2;
                    } else {
                        throw e;
                    }
                }
            }
        }
        // Offset of row y within the band, computed as a long; a band starting at row 100 with
        // width 1000 and y 105 gives 5000.
        return (y - band.getY()) * (long) source.getWidth();
    }
}
