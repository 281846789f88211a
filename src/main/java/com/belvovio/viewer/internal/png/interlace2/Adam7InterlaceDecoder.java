/*
 * Rebuilds an Adam7-interlaced stream into a plain pixel buffer covering the requested bounds.
 * decode walks passes 0 to 6 in order and cuts each pass's filtered rows from the input at a
 * running offset. It reverses the filters and widens samples to one byte when the depth is not 8.
 * It then places each sample at its image position through the static pass-geometry helpers. The
 * filled buffer goes to the wrapped sink in a single call.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.PixelSink;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.pngfilter.FilterReverser;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.bytes.MemoryHelper;

class Adam7InterlaceDecoder implements PixelSink {

    final private PixelSink target;
    final private PngInfo header;


    public Adam7InterlaceDecoder(PixelSink target, PngInfo header) {
        this.target = target;
        this.header = header;
    }

    // Pass geometry of the seven Adam7 passes: step shifts, start offsets and sample counts.
    public static int getXStepShift(int pass) {
        // Gives shifts 3,3,2,2,1,1,0 for passes 0 to 6, that is column steps 8,8,4,4,2,2,1; pass 4
        // gives (7-4)>>1 = 1.
        return pass > 1 ? 7 - pass >> 1 : 3;
    }

    public static int getXPassCount(int count, int pass) {
        // Ceiling division of the columns left after the start offset: width 10 on pass 1 (start
        // 4, step 8) gives (10+8-1-4)>>3 = 1, the single column at x=4.
        return count + ((1 << getXStepShift(pass)) - 1 - getXStart(pass)) >> getXStepShift(pass);
    }

    public static int getYStepShift(int pass) {
        // Row steps are 8,8,8,4,4,2,2; pass 3 gives (8-3)>>1 = 2.
        return pass > 2 ? 8 - pass >> 1 : 3;
    }

    public static int getYPassCount(int count, int pass) {
        return count + ((1 << getYStepShift(pass)) - 1 - getYStart(pass)) >> getYStepShift(pass);
    }

    public static int getXStart(int pass) {
        // Yields starts 0,4,0,2,0,1,0: odd passes shift a 1 left by 3 minus half of pass+1, so
        // pass 3 gives 1<<1 = 2.
        return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
    }

    public static int getYStart(int pass) {
        // Yields starts 0,0,4,0,2,0,1; on pass 0 the value 1<<3 = 8 is cut to 0 by the mask.
        return (1 & ~pass) << 3 - (pass >> 1) & 7;
    }

    private int toImageX(int index, int pass) {
        return (index << getXStepShift(pass)) + getXStart(pass);
    }

    private int toImageY(int index, int pass) {
        return (index << getYStepShift(pass)) + getYStart(pass);
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight) {
        byte[] data = MemoryHelper.allocateBytes(header.getChannelCount() * (header.getOffset() & 4294967295L) * (header.getSeed() & 4294967295L));

        int offset = 0;
        for (byte pass = 0; (pass & 255) < 7; ++pass) {
            int height = getYPassCount((int) (header.getSeed() & 4294967295L), pass & 255);
            int width = getXPassCount((int) (header.getOffset() & 4294967295L), pass & 255);

            // A pass is empty when the image is too small to reach its start offset; a width of 1
            // gives no columns for passes 1, 3 and 5.
            if (height != 0 && width != 0) {
                // Each stored row carries one leading filter-type byte, hence the +1, and the
                // running offset must advance by exactly this length so the next pass starts on
                // its own rows.
                byte[] temp = MemoryHelper.allocateBytes(height * (header.getRowBytes(width) + 1));
                System.arraycopy(pixels, offset, temp, 0, temp.length);
                offset += temp.length;
                temp = new FilterReverser(header.getRowBytes(width), header.getBitDepth() & 255, header.getChannelCount()).applyFilter(temp);

                // createFilter has no 8-bit case, so unpacking runs only for other depths.
                if ((header.getBitDepth() & 255) != 8)
                    temp = FilterFactory.createFilter(header.getBitDepth() & 255, width, height, header.getColorType() == 3).unpack(temp);

                int position = 0;
                int bytesPerPixel = header.getChannelCount();

                for (int y = 0; y < height; ++y) {
                    int toY = toImageY(y, pass & 255);
                    for (int x = 0; x < width; ++x) {
                        int toX = toImageX(x, pass & 255);
                        if (bounds.contains(toX, toY)) {
                            int dstX = toX - bounds.getLeft();
                            int dstY = toY - bounds.getTop();
                            // The destination is indexed relative to the bounds' top-left corner,
                            // with a row stride of bounds.getWidth() pixels.
                            System.arraycopy(temp, position + x * bytesPerPixel, data, (bounds.getWidth() * dstY + dstX) * bytesPerPixel, bytesPerPixel);
                        }
                    }

                    position += width * bytesPerPixel;
                }
            }
        }

        target.decode(bounds.copy(), data, topLeft.copy(), bottomRight.copy());
    }

    @Override
    public void decodeWithProgress(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight, ProgressInfo options) {
        throw new NotImplementedException();
    }
}
