/*
 * Splits a full image buffer into the seven Adam7 passes and hands each pass, as its own small
 * image, to a ScanlineDecoder built over the shared image source. For each pass, write gathers
 * every covered pixel in row-major order into a packed buffer. When the bit depth is below 8, that
 * buffer is routed through a ScanlinePacker first. The private helpers give each pass's start
 * offsets, increments and pixel counts; boundsRect and the two points passed to write are not
 * used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sources.ImageSource;

class Adam7Interlacer implements PixelDataWriter {
    private final ImageSource imageSource;
    private final PngHeader imageHeader;

    public Adam7Interlacer(ImageSource imageSourceProvider, PngHeader imageHeader) {
        this.imageSource = imageSourceProvider;
        this.imageHeader = imageHeader;
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        // Passes with no pixels are not skipped; they still reach the decoder with zero-length
        // data.
        for (int currentPass = 0; currentPass < 7; currentPass++) {
            // passOffsetOrigin gives the column count and passCount the row count; width 9 in pass
            // 5 (start 1, step 2) gives (9+1-1)>>1 = 4 columns.
            int passWidth = passOffsetOrigin((int) (imageHeader.getWidth() & 0xFFFFFFFFL), currentPass); //columns
            int passHeight = passCount((int) (imageHeader.getHeight() & 0xFFFFFFFFL), currentPass); //rows
            // Despite the helper names, offsetY is the row increment and offsetX the column
            // increment.
            int offsetY = passStartOffset(currentPass);
            int offsetX = passStep(currentPass);
            // One byte per channel per pixel; the gather fills exactly passHeight*passWidth pixels
            // because its loops use the same starts and steps as those counts.
            byte[] passData = new byte[passHeight * imageHeader.getChannelCount() * passWidth];
            int passDataPx = 0;

            // Copy data for all pixels on current pass to working buffer.
            for (int py = passRowOffset(currentPass); py < (imageHeader.getHeight() & 0xFFFFFFFFL); py += offsetY)
                for (int px = passColumnOffset(currentPass); px < (imageHeader.getWidth() & 0xFFFFFFFFL); px += offsetX, passDataPx += imageHeader.getChannelCount())
                    System.arraycopy(buffer, (py * (int) (imageHeader.getWidth() & 0xFFFFFFFFL) + px) * imageHeader.getChannelCount(), passData, passDataPx, imageHeader.getChannelCount()); //copy one pixel data

            // The row size is the byte length of a pass-wide row at the image's bit depth, not of
            // a full image row.
            ScanlineDecoder deinitFetcher = new ScanlineDecoder(
                    imageSource,
                    imageHeader.getRowBytes(passWidth),
                    passHeight,
                    imageHeader.getBytesPerPixel(),
                    imageHeader.getFilterType());

            // Below 8 bits, passData holds one byte per sample, so ScanlinePacker packs it to the
            // header's bit depth before it reaches the decoder.
            if ((imageHeader.getBitDepth() & 0xFF) < 8)
                new ScanlinePacker(imageHeader, deinitFetcher).write(new Rectangle2(new Point2(), new PointD(passWidth, passHeight)), passData, new Point2(), new Point2(passWidth, passHeight));
            else
                deinitFetcher.write(new Rectangle2(new Point2(), new PointD(passWidth, passHeight)), passData, new Point2(), new Point2(passWidth, passHeight));
        }
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint, LoadOptions2 options) {
        // Not supported yet.
        throw new NotImplementedException();
    }

    private static int passStep(int ipass)
        /* Pass column increment */ {
        // Gives 8,8,4,4,2,2,1 for passes 0-6.
        return 1 << ((7 - ipass) >> 1);
    }

    private static int passOffsetOrigin(int size, int pass) {
        return (size + ((1 << passSize(pass)) - 1 - passColumnOffset(pass))) >> passSize(pass);
    }

    private static int passColumnOffset(int ipass)
        /* Pass starting column */ {
        return ((1 & ipass) << (3 - ((ipass + 1) >> 1))) & 7;
    }

    private static int passSize(int ipass)
        /* Log2 of pass column increment */ {
        return (ipass > 1) ? ((7 - (ipass)) >> 1) : 3;
    }

    private static int passStartOffset(int ipass)
        /* Pass row increment */ {
        // Gives 8 for passes 0-2, then 4,4,2,2.
        return (ipass <= 2) ? 8 : 0x08 >> ((ipass - 1) >> 1);
    }

    private static int passCount(int size, int pass) {
        // Ceiling of (size - start row) / step; height 6 in pass 4 (start 2, step 4) gives
        // (6+3-2)>>2 = 1 row.
        return (size + ((1 << passRowStep(pass)) - 1 - passRowOffset(pass))) >> passRowStep(pass);
    }

    private static int passRowOffset(int ipass)
        /* Pass starting row */ {
        return ((1 & ~ipass) << (3 - (ipass >> 1))) & 7;
    }

    private static int passRowStep(int ipass)
        /* Log2 of pass row increment */ {
        return (ipass > 2) ? (8 - ipass) >> 1 : 3;
    }
}
