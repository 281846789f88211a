/*
 * Breaks a region into rectangles by sampling visibility one integer cell at a time over the
 * region's rounded bounds and collecting horizontal runs of visible cells. getRegionScans is the
 * entry point: it returns the bounds directly for rectangular regions, otherwise runs a counting
 * pass (countRegionScans) to size an array, a collecting pass (collectRegionScans) that merges
 * identical runs on consecutive rows into taller rectangles, and trims the array to the collected
 * count. Both passes share countScans, which walks rows with findNextRun. The nested RegionBuffer
 * wraps a region and can turn a path into a byte-aligned mask with one bit per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p565.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p661.AwtPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.Ref2;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner {

    /**
     * MAX_MASK also caps the byte count, width × 4 × height, that rasterize and isRasterizable
     * accept.
     */
    private static final int MIN_MASK = -4194304;
    private static final int MAX_MASK = 8388608;

    /**
     * Scans row y from offset.value to the right edge for the next run of visible cells. On
     * success offset holds the run's first x and runLength its width. Example: cells 3, 4 and 5
     * visible, starting at 0, gives offset 3 and runLength 3. Returns false, leaving both at -1,
     * when no visible cell remains.
     */
    private static Boolean findNextRun(RegionBuffer regionBuffer, int y, Ref2<Integer> offset, Ref2<Integer> runLength) {
        int x = offset.value;

        offset.value = -1;
        runLength.value = -1;

        while (x < regionBuffer.getX() + regionBuffer.getWidth()) {
            boolean currCellVisible = regionBuffer.region.isVisible((float) x, (float) y);
            if (offset.value == -1) {
                if (currCellVisible) {
                    // offset is -1 here, so adding x + 1 sets it to exactly x.
                    offset.value += (x + 1);
                }
            } else if (!currCellVisible) {
                runLength.value = x - offset.value;
                return true;
            }
            x += 1;
        }

        // A run that reaches the right edge is closed at the edge.
        if (offset.value != -1) {
            runLength.value = x - offset.value;
            return true;
        }

        return false;
    }

    /**
     * Returns the number of rectangles found. With rects null, closedRegions stays empty, so every
     * run of every row counts separately. With rects, a run whose x and width match a stored
     * rectangle ending just above row y grows that rectangle by one row instead of adding a new
     * one. Example: runs 2:4 on rows 0 and 1 give one rectangle 4 wide and 2 high.
     */
    private static int countScans(RegionBuffer regionBuffer, RectangleF2[] rects, int count) {
        int retCount = 0;
        Map<String, Integer> closedRegions = new HashMap<>();
        IntRectangle rect = new IntRectangle(MIN_MASK, 0, MAX_MASK, 0);
        Ref2<Integer> offset = new Ref2<>(0);
        Ref2<Integer> runLength = new Ref2<>(0);
        for (int y = regionBuffer.getY(); y < regionBuffer.getY() + regionBuffer.getHeight(); y++) {
            offset.value = regionBuffer.getX();
            while (findNextRun(regionBuffer, y, offset, runLength)) {
                // Same x:width:bottom format as the stored keys, where bottom is the row just
                // below a rectangle, so a hit means this run continues that rectangle downward.
                String key = (offset.value + ":" + runLength.value + ":" + y);
                if (closedRegions.containsKey(key)) {
                    int matchingRectIndex = closedRegions.get(key);
                    if (rects != null && matchingRectIndex >= 0) {
                        rects[matchingRectIndex].setHeight(rects[matchingRectIndex].getHeight() + 1);
                        closedRegions.remove(key);
                        // Rekey under the new bottom so the next row can keep extending the same
                        // rectangle.
                        key = ((int) rects[matchingRectIndex].getX()) + ":" + ((int) rects[matchingRectIndex].getWidth())
                                + ":" + ((int) (rects[matchingRectIndex].getY()
                                + rects[matchingRectIndex].getHeight()));
                        closedRegions.put(key, matchingRectIndex);
                    }
                } else {
                    rect.setX(offset.value);
                    rect.setY(y);
                    rect.setWidth(runLength.value);
                    rect.setHeight(1);
                    // retCount grows even when the array is full or absent, so the result can
                    // exceed count while only the first count rectangles are stored.
                    if (rects != null && retCount < count) {
                        rects[retCount].setX(rect.getX());
                        rects[retCount].setY(rect.getY());
                        rects[retCount].setWidth(rect.getWidth());
                        rects[retCount].setHeight(rect.getHeight());
                        closedRegions.put(rect.getX() + ":" + rect.getWidth() + ":" + (rect.getY() + rect.getHeight()), retCount);
                    }
                    retCount += 1;
                }

                // Skips the run and the cell that ended it, which findNextRun already found
                // invisible.
                offset.value += (runLength.value + 1);
            }
        }

        return retCount;
    }

    /**
     * Sets count to zero when the region's shape fails the isRasterizable limits; otherwise it
     * counts every run without merging, an upper bound on what the collecting pass yields.
     */
    private static boolean countRegionScans(Region region, Ref2<Integer> count) {
        if (region == null || count.value == null) {
            throw new ArgumentException("count or region");
        }

        AwtPath path = new AwtPath();
        path.setShape(region.getShape());

        if (!RegionBuffer.isRasterizable(path)) {
            count.value = 0;
        } else {
            RegionBuffer regionBuffer = new RegionBuffer(region.getRegion());
            count.value = countScans(regionBuffer, null, -1);
        }

        return true;
    }

    /**
     * count.value enters as the array capacity and leaves as the number of rectangles after
     * vertical merging.
     */
    private static boolean collectRegionScans(Region region, RectangleF2[] rects, Ref2<Integer> count) {
        if (region == null || rects == null || count == null) {
            throw new ArgumentException("region or rects or count");
        }

        RegionBuffer regionBuffer = new RegionBuffer(region.getRegion());

        count.value = countScans(regionBuffer, rects, count.value);

        return true;
    }

    /**
     * Returns an empty array for a null region, and a single bounds rectangle when the region
     * contains its own bounds.
     */
    protected static RectangleF2[] getRegionScans(Region region) {
        Ref2<Integer> count = new Ref2<>(0);
        if (region == null) {
            return new RectangleF2[]{};
        }

        Rectangle2D bds = region.getBounds2D();
        if (region.contains(bds)) {
            return new RectangleF2[]{
                    new RectangleF2((float) bds.getX(), (float) bds.getY(), (float) bds.getWidth(), (float) bds.getHeight())};
        }

        if (!countRegionScans(region, count)) {
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");
        }

        // With no runs, the bounds are still returned if the part at non-negative coordinates is
        // at least one unit in each direction. Example: x = -5 and width 5.5 leave 0.5, so an
        // empty array is returned.
        if (count.value == 0) {
            Rectangle2D rectangle2D = region.getBounds2D();
            double wt1 = rectangle2D.getWidth();
            double ht = rectangle2D.getHeight();
            if (rectangle2D.getX() < 0) {
                wt1 += rectangle2D.getX();
            }

            if (rectangle2D.getY() < 0) {
                ht += rectangle2D.getY();
            }

            if (wt1 >= 1 && ht >= 1) {
                return new RectangleF2[]{
                        new RectangleF2((float) rectangle2D.getX(), (float) rectangle2D.getY(), (float) rectangle2D.getWidth(),
                                (float) rectangle2D.getHeight())};
            }
        }

        // Sized by the unmerged count, so merging can leave trailing slots unused.
        RectangleF2[] rects = new RectangleF2[count.value];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = RectangleF2.EMPTY.copy();
        }

        if (count.value > 0) {
            if (!collectRegionScans(region, rects, count)) {
                throw new RuntimeException("unknown error in gdiGetRegionScans");
            }
        }

        RectangleF2[] ret = rects;
        // Drops the unused slots left by merging.
        if (count.value < rects.length) {
            ret = new RectangleF2[count.value];
            System.arraycopy(rects, 0, ret, 0, count.value);
        }

        return ret;
    }

    /**
     * Holds a region plus an optional packed bit mask; getX, getY, getWidth and getHeight round
     * the region's bounds to integers each time they are called.
     */
    static class RegionBuffer {
        private static final int BUFFER_SIZE = 262144;
        private final Region region;
        private byte[] data;

        public RegionBuffer(Region region) {
            this.region = region;
            data = null;
        }

        public int getX() {
            return (int) Math.round(this.region.getBounds().getX());
        }

        public int getY() {
            return (int) Math.round(this.region.getBounds().getY());
        }

        public int getWidth() {
            return (int) Math.round(this.region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int) Math.round(this.region.getBounds().getHeight());
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] value) {
            data = value;
        }

        /**
         * Builds a rectangular region from the given integer bounds and attaches data as the mask.
         */
        public RegionBuffer(int x, int y, int width, int height, byte[] data) {
            this(new Region(new RectangleF2(x, y, width, height)));
            this.setData(data);
        }

        // packs four-byte pixels into one bit each; a pixel is set when any of its bytes is non-zero
        static void packAlphaBits(byte[] unpackedInts, int width, int height, byte[] destination) {
            int bitCount = 0; // bits collected for the current output byte
            int bytePixel = 0; // eight pixels forming a byte, the first pixel ends in the lowest bit
            int dstByte = 0; // index in the output array

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixofs = y * width + x;
                    // Any non-zero byte among the four marks the pixel as filled. unpackedInts
                    // needs width × height × 4 bytes and destination width × height / 8 bytes.
                    byte isFilled = (byte) (unpackedInts[pixofs * 4]
                            | unpackedInts[pixofs * 4 + 1]
                            | unpackedInts[pixofs * 4 + 2]
                            | unpackedInts[pixofs * 4 + 3]
                    );

                    if (isFilled != 0) {
                        bytePixel |= 0x80;
                    }

                    // Example: if only the first of eight pixels is filled, its 0x80 is shifted
                    // right seven times to 0x01 before the eighth pixel stores the byte. Bits left
                    // when width × height is not a multiple of eight are never written.
                    if (++bitCount == 8) {
                        // store eight bits on one byte
                        destination[dstByte++] = (byte) bytePixel;
                        bitCount = 0;
                        bytePixel = 0;
                    } else {
                        // make space for next bit
                        bytePixel >>= 1;
                    }
                }
            }
        }

        /**
         * Moves leftSide down to a multiple of 8 and widens rightSide by the same amount, so the
         * right edge stays put, then rounds the width up to a multiple of 8. Example: left 13,
         * width 10 becomes left 8, width 16. The mask keeps this right for negative x too: -3
         * becomes -8.
         */
        private static void alignToByte(Ref2<Integer> leftSide, Ref2<Integer> rightSide) {
            int deltaind = leftSide.value & 0x7;
            if (deltaind > 0) {
                leftSide.value -= deltaind;
                rightSide.value += deltaind;
            }

            deltaind = rightSide.value & 0x7;
            if (deltaind > 0) {
                rightSide.value += (8 - deltaind);
            }
        }

        /**
         * The aligned width is a multiple of 8, so newBitsSize >> 3 is the exact byte count for
         * one bit per pixel.
         */
        private static RegionBuffer createBuffer(int x, int y, int width, int height) {
            Ref2<Integer> xRef = new Ref2<>(x);
            Ref2<Integer> widthRef = new Ref2<>(width);

            // make x and width byte aligned
            alignToByte(xRef, widthRef);
            int newXPos = xRef.value;
            int newWidth = widthRef.value;
            int newBitsSize = newWidth * height;

            byte[] rawData = new byte[newBitsSize >> 3];
            RegionBuffer result = new RegionBuffer(newXPos, y, newWidth, height, rawData);

            return result;
        }

        /**
         * Returns null when the bounds cannot be computed or the four-byte bitmap would be too
         * large. An empty path yields a zero-sized region, and zero-width or zero-height bounds
         * yield a buffer without data.
         */
        static RegionBuffer rasterize(AwtPath pathF) {
            IntRectangle rbounds = new IntRectangle();
            // there are no shapes - just return empty rect
            int pntCount = pathF.getPointCount();
            if (pntCount == 0) {
                return new RegionBuffer(new Region(new RectangleF2(0, 0, 0F, 0F)));
            }

            // paths whose bounds cannot be computed are not rasterized
            if (!pathF.tryGetBounds(new Ref2<>(rbounds), null, null)) {
                return null;
            }

            // update the bounds to the used bounds
            Ref2<Integer> x = new Ref2<>(rbounds.getX());
            Ref2<Integer> width = new Ref2<>(rbounds.getWidth());

            // for fast bit-level conversion to alpha bitmap the data rect must be byte aligned
            RegionBuffer.alignToByte(x, width);
            rbounds.setX(x.value);
            rbounds.setWidth(width.value);

            if (rbounds.getWidth() == 0 || rbounds.getHeight() == 0) {
                return new RegionBuffer(rbounds.getX(), rbounds.getY(), rbounds.getWidth(), rbounds.getHeight(), null);
            }

            // Four bytes per pixel; the long product avoids int overflow before the limit check.
            long size = (long) rbounds.getWidth() * 4 * rbounds.getHeight();
            if (size < 1 || size > MAX_MASK) {
                Logger.log(
                        "Path conversion requested " + size + " bytes (" + rbounds.getWidth() + " x "
                                + rbounds.getHeight() + "). Maximum size is " + MAX_MASK + " bytes.");
                return null;
            }

            GraphicsPath path = new GraphicsPath();

            int bezierIndex = 0;
            FloatPoint[] bezierPoints = new FloatPoint[3];
            byte[] ptsType = pathF.getPointTypes();
            float[] apts = pathF.getPoints();
            FloatPoint p0;

            for (int i = 0; i < pntCount; i++) {
                p0 = new FloatPoint(apts[i * 2], apts[i * 2 + 1]);

                int type = ptsType[i];
                // Low three bits select the segment kind: 0 starts a figure, 1 draws a line, 3
                // adds a cubic Bézier point. Other codes add nothing. Each point is shifted by the
                // bounds origin so the bitmap starts at (0,0).
                switch (type & 7) {
                    case 0:
                        path.getPath().moveTo(p0.getX() - rbounds.getX(), p0.getY() - rbounds.getY());
                        break;

                    case 3:
                        // Points gather until there are three, the two control points and the end
                        // point for curveTo. The buffer then resets, and leftover points at the
                        // end of the path are dropped.
                        if (bezierIndex < 3) {
                            bezierPoints[bezierIndex++] = p0;
                        }

                        if (bezierIndex == 3) {
                            path.getPath()
                                    .curveTo(
                                            bezierPoints[0].getX() - rbounds.getX(),
                                            bezierPoints[0].getY() - rbounds.getY(),
                                            bezierPoints[1].getX() - rbounds.getX(),
                                            bezierPoints[1].getY() - rbounds.getY(),
                                            bezierPoints[2].getX() - rbounds.getX(),
                                            bezierPoints[2].getY() - rbounds.getY());
                            bezierIndex = 0;
                        }
                        break;

                    case 1:
                        path.getPath().lineTo(p0.getX() - rbounds.getX(), p0.getY() - rbounds.getY());
                        break;

                    default:
                        break;
                }

                // close the figure if needed
                if ((type & 0x80) != 0) {
                    path.getPath().closePath();
                }
            }

            // The bitmap covers the aligned bounds, so its width matches the buffer width that
            // packAlphaBits expects.
            Bitmap2 bmp = new Bitmap2(rbounds.getWidth(), rbounds.getHeight(), 2498570);
            Renderer g = Renderer.wrap(bmp);

            // clip the rasterization bounds only
            g.getGraphics2D().clip(path);
            // rasterize the figure to the offscreen bitmap
            g.getGraphics2D().setPaint(new java.awt.Color(255, 255, 255, 255));
            g.getGraphics2D().fill(GraphicsPath.toShape(path));
            // Stroking the outline after the fill also marks edge pixels of very thin figures.
            g.drawPath(new Pen(Color2.fromArgb(255, 255, 255, 255)), path);

            // get the data from this image. the values are stored as four bytes
            RegionBuffer result = createBuffer(rbounds.getX(), rbounds.getY(), rbounds.getWidth(), rbounds.getHeight());
            IntRectangle r = new IntRectangle(0, 0, bmp.getWidth(), bmp.getHeight());
            byte[] pixels = (byte[]) bmp.getRegionData(r, 1, 2498570).getLockedRegion().getPixelData().getPixelData();
            packAlphaBits(pixels, rbounds.getWidth(), rbounds.getHeight(), result.getData());
            return result;
        }

        /**
         * Applies the same checks as rasterize without drawing anything; false means no scan
         * rectangles should be counted.
         */
        private static boolean isRasterizable(AwtPath pathF) {

            IntRectangle rbounds = IntRectangle.EMPTY.copy();

            // there are no shapes
            int pntCount = pathF.getPointCount();
            if (pntCount == 0) {
                return false;
            }

            // paths whose bounds cannot be computed are not rasterized
            if (!pathF.tryGetBounds(new Ref2<>(rbounds), null, null)) {
                return false;
            }

            if (rbounds.getWidth() == 0 || rbounds.getHeight() == 0) {
                return false;
            }

            // Same byte limit as rasterize, computed here on the width before byte alignment.
            long size = (long) rbounds.getWidth() * 4 * rbounds.getHeight();
            return !(size < 1 || size > MAX_MASK);
        }
    }
}
