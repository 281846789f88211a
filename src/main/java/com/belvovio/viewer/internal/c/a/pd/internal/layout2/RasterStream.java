/*
 * Describes a producer that fills a target bitmap row by row: callers read its size and component
 * count, reach its target image and bitmap, read rows as int pixels, and drive an allocate,
 * per-row set and flush, release cycle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;

public interface RasterStream {
    public int getHeight();

    public int getWidth();

    public BitmapImage2 getColorSpace();

    public void setColorSpace(BitmapImage2 value);

    public int getComponents();

    public BitmapData2 getBitmap();

    public long getPosition();

    public void setPosition(long position);

    public void readRow(int lineIndex, int[] rgbPixels);

    public void allocateBuffer();

    public void setRow(int row);

    public void flushRow();

    public void release();
}
