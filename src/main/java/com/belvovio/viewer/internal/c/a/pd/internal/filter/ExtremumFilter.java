/*
 * Applies a separable minimum or maximum filter to a bitmap. configure stores the radii and the
 * direction; apply then runs a horizontal pass from src into dest, followed by a vertical pass
 * that reads and rewrites dest in place, column by column. Each pass keeps, per channel, a buffer
 * of the values inside a sliding window plus the buffer index of the current extremum, and rescans
 * the buffer only when that index leaves the window. Rows or columns no longer than twice the
 * radius go to filterHorizontal or filterVertical, which use a linear buffer instead of a ring.
 * Pixels are addressed through PixelAccess by linear row-major index, with the image width as the
 * stride.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScalingVisitor;

/**
 * Sliding-window minimum/maximum filter applied per channel, first along rows and then along columns.
 */
public class ExtremumFilter {
    /**
     * Half-width of the horizontal window: output column x draws on source columns x - radiusX to
     * x + radiusX, clipped to the row. It stays 0 until configure accepts a positive value.
     */
    private int radiusX;
    /**
     * Half-height of the vertical window, applied the same way to rows within one column.
     */
    private int radiusY;
    /**
     * Selects the extremum for isBetter: true keeps the largest value of each channel, false keeps
     * the smallest.
     */
    private boolean isMax;
    /**
     * Size of the horizontal ring buffer, 2 * radiusX + 1, e.g. 7 for radiusX 3. While it is still
     * 0, apply replaces it with the image width.
     */
    private int windowWidth;
    /**
     * Size of the vertical ring buffer, 2 * radiusY + 1. While it is still 0, apply replaces it
     * with the image height.
     */
    private int windowHeight;

    /**
     * Finds the extremum of data[i+1..w-1]. The caller seeds val and valIdx with data[i+1] and
     * i+1, and the loop compares each later slot, so on a tie the last equal slot wins. newVal is
     * left holding the last slot read, and the caller copies it back into its running channel
     * variable. With w = i + 2 the loop does not run and the seed is the result.
     */
    private void scanRange(int i, int w, int[] newVal, int[] data, int[] val, int[] valIdx) {
        for (int k = i + 2; k < w; k++) {
            newVal[0] = data[k];

            if (isBetter(newVal[0], val[0], isMax)) {
                val[0] = newVal[0];
                valIdx[0] = k;
            }
        }
    }

    /**
     * Walks l - 1 ring slots starting at hIdx[0], wrapping modulo w, and keeps in val and valIdx
     * the best value seen, starting from whatever the caller seeded. Only data[0] is read and
     * never reassigned. hIdx[0] ends one slot past the last one read. Example: l = 4, w = 5, hIdx
     * = 3 reads slots 3, 4 and 0.
     */
    private void scanCircular(int l, int[] newVal, int[][] data, int[] hIdx, int[] val, int[] valIdx, int w) {
        for (int ll = 1; ll < l; ll++) {
            newVal[0] = data[0][hIdx[0]];

            if (isBetter(newVal[0], val[0], isMax)) {
                val[0] = newVal[0];
                valIdx[0] = hIdx[0];
            }

            hIdx[0] = (hIdx[0] + 1) % w;
        }
    }

    /**
     * Radii of zero or less are ignored without error, so the filter keeps its previous radii,
     * window sizes and isMax. Example: radiusX 2 and radiusY 1 give windows 5 wide and 3 tall.
     */
    public void configure(int radiusX, int radiusY, boolean isMax) {
        if ((radiusX <= 0) || (radiusY <= 0)) {
            return;
        }

        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.windowWidth = 2 * this.radiusX + 1;
        this.windowHeight = 2 * this.radiusY + 1;
        this.isMax = isMax;
    }

    /**
     * The output bounds are the full input area at the origin; the filter neither grows nor
     * shrinks the image.
     */
    public Rectangle3 getBounds(BitmapImage2 img) {
        return new Rectangle3(0, 0, img.getWidth(), img.getHeight());
    }

    /**
     * Gives the same full-area rectangle, taken from an image reader's width and height.
     */
    public Rectangle3 getBounds(ImageReader2 img) {
        return new Rectangle3(0, 0, img.getWidth(), img.getHeight());
    }

    // True when x should replace y: larger for a maximum filter, smaller for a minimum; ties count as better.
    static boolean isBetter(int x, int y, boolean isMax) {
        // Equal values also count as better, so scans move the stored index to the newest equal
        // slot. That slot stays in the window longer, which postpones the next rescan.
        if (x > y) {
            return isMax;
        } else if (x < y) {
            return !isMax;
        } else {
            return true;
        }
    }

    /**
     * Horizontal pass that apply uses when a row has at most 2 * radiusX pixels, too few to fill
     * the ring buffer. It reads src and writes dest one row at a time, and each row is
     * independent. The channel arrays span the whole row and are indexed by pixel column, so no
     * wrapping is needed.
     */
    private void filterHorizontal(BitmapImage2 src, BitmapImage2 dest) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int ex = 0;
        int rx = 0;
        int gx = 0;
        int bx = 0;
        // A row no wider than the radius lies entirely inside every output pixel's window. The
        // row's extremum is therefore computed once and written to every pixel. Example: with
        // radiusX 4 and width 3, all three outputs get the extremum of columns 0 to 2.
        if (srcWidth <= radiusX) {
            for (int j = 0; j < srcHeight; j++) {
                // Positions are linear row-major indices: row j starts at j times the width. src
                // and dest use their own widths, so the two may differ.
                int srcPos = (j * src.getWidth());
                int destPos = (j * dest.getWidth());
                // Each pixel yields four tracked values: the top byte of the color key, and the
                // key masked to each of its lower bytes in place (the masked values are not
                // shifted down). Each value is compared on its own, so one output pixel can take
                // its channels from different source pixels.
                int p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos++).copy());
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                for (int i = 1; i < srcWidth; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos++).copy());
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                    }
                }
                // Every pixel of the row receives the same packed value.
                for (int i = 0; i < srcWidth; i++) {
                    BitmapImage2[] destRef = {dest};
                    // setPixel receives dest inside a one-element array. The code reloads dest
                    // from that array after every call, so a replaced image reference is carried
                    // on to the later writes in this method.
                    PixelAccess.setPixel(destRef, destPos++, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                }
            }
        } else {
            // Column-indexed buffers for the middle case radiusX < width <= 2 * radiusX. eIndex to
            // bIndex hold the column of each channel's current extremum, and front is the leftmost
            // column still inside the window.
            int[] eMax = new int[srcWidth];
            int[] rMax = new int[srcWidth];
            int[] gMax = new int[srcWidth];
            int[] bMax = new int[srcWidth];
            for (int j = 0; j < srcHeight; j++) {
                int srcPos = (j * src.getWidth());
                int destPos = (j * dest.getWidth());
                int front = 0;
                int eIndex = 0;
                int rIndex = 0;
                int gIndex = 0;
                int bIndex = 0;
                // Seeds the window for output column 0 with columns 0 to radiusX. Those columns
                // exist because the width exceeds radiusX on this branch.
                int p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos++).copy());
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                eMax[0] = e;
                rMax[0] = r;
                gMax[0] = g;
                bMax[0] = b;
                // Reads columns 1 to radiusX and records, per channel, the column of the best
                // value so far.
                for (int i = 1; i <= radiusX; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos++).copy());
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[i] = ex;
                    rMax[i] = rx;
                    gMax[i] = gx;
                    bMax[i] = bx;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = i;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = i;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = i;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = i;
                    }
                }
                // Output column 0 receives the seeded extremum before the window starts to grow.
                BitmapImage2[] destRef = {dest};
                PixelAccess.setPixel(destRef, destPos++, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                dest = destRef[0];
                // Growing phase: each step adds column regFill + radiusX on the right and writes
                // output regFill. The left side stays clipped at column 0, so only the new value
                // needs comparing. Example with radiusX 3 and width 5: this loop runs once,
                // reading column 4 for output 1; padding then fills outputs 2 and 3, and the
                // shrinking loop writes output 4.
                for (int regFill = 1; regFill <= (srcWidth - radiusX - 1); regFill++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos++).copy());
                    // e is not updated inside this loop, so the current extremum is read back
                    // through eIndex.
                    int fe = eMax[eIndex];
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    eMax[regFill + radiusX] = ex;
                    if (isBetter(ex, fe, isMax)) {
                        fe = ex;
                        eIndex = regFill + radiusX;
                    }
                    int fr = rMax[rIndex];
                    rx = p & 0x00FF0000;
                    rMax[regFill + radiusX] = rx;
                    if (isBetter(rx, fr, isMax)) {
                        fr = rx;
                        rIndex = regFill + radiusX;
                    }
                    int fg = gMax[gIndex];
                    gx = p & 0x0000FF00;
                    gMax[regFill + radiusX] = gx;
                    if (isBetter(gx, fg, isMax)) {
                        fg = gx;
                        gIndex = regFill + radiusX;
                    }
                    int fb = bMax[bIndex];
                    bx = p & 0x000000FF;
                    bMax[regFill + radiusX] = bx;
                    if (isBetter(bx, fb, isMax)) {
                        fb = bx;
                        bIndex = regFill + radiusX;
                    }
                    destRef[0] = dest;
                    PixelAccess.setPixel(destRef, destPos++, Color2.fromArgb((byte) fe & 0xFF, (byte) fr & 0xFF, (byte) fg & 0xFF, (byte) fb & 0xFF).copy());
                    dest = destRef[0];
                }
                // Pad with the previous pixel when the row is shorter than the window
                for (int regFill = srcWidth - radiusX; regFill <= radiusX; regFill++) {
                    destRef[0] = dest;
                    // Every output in the padding range sees the whole row, because both ends of
                    // its window are clipped. Copying the previous output therefore gives the same
                    // result as recomputing it.
                    PixelAccess.setPixel(destRef, destPos, PixelAccess.getPixel(destRef[0], (destPos - 1)).copy());
                    dest = destRef[0];
                    destPos++;
                }
                // Shrinking phase: no pixels remain to read, and each step drops column front from
                // the left before writing output regFill. A channel rescans only when its extremum
                // sits at front; otherwise the stored value is still inside the window and is
                // reused.
                for (int regFill = radiusX + 1; regFill < srcWidth; regFill++) {
                    int u;
                    if (eIndex == front) {
                        int t = eMax[front + 1];
                        int tt = front + 1;
                        int[] xE = {ex};
                        int[] tempE = {t};
                        int[] rtt = {tt};
                        // Rescans columns front + 1 to the end of the row, seeded with column
                        // front + 1. The new extremum and its column come back through the
                        // one-element arrays.
                        scanRange(front, srcWidth, xE, eMax, tempE, rtt);

                        ex = xE[0];
                        u = tempE[0];
                        eIndex = rtt[0];
                    } else {
                        u = eMax[eIndex];
                    }
                    int v;
                    if (rIndex == front) {
                        int t = rMax[front + 1];
                        int tt = front + 1;
                        int[] xR = {rx};
                        int[] tempR = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcWidth, xR, rMax, tempR, ttt);

                        rx = xR[0];
                        v = tempR[0];
                        rIndex = ttt[0];
                    } else {
                        v = rMax[rIndex];
                    }
                    int w;
                    if (gIndex == front) {
                        int t = gMax[front + 1];
                        int tt = front + 1;
                        int[] xG = {gx};
                        int[] tempG = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcWidth, xG, gMax, tempG, ttt);

                        gx = xG[0];
                        w = tempG[0];
                        gIndex = ttt[0];
                    } else {
                        w = gMax[gIndex];
                    }
                    int x;
                    if (bIndex == front) {
                        int t = bMax[front + 1];
                        int tt = front + 1;
                        int[] xB = {bx};
                        int[] tempB = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcWidth, xB, bMax, tempB, ttt);

                        bx = xB[0];
                        x = tempB[0];
                        bIndex = ttt[0];
                    } else {
                        x = bMax[bIndex];
                    }
                    // front moves only after all four channels are resolved, so each check above
                    // compares against the column leaving at this step.
                    front++;
                    destRef[0] = dest;
                    PixelAccess.setPixel(destRef, destPos++, Color2.fromArgb((byte) u & 0xFF, (byte) v & 0xFF, (byte) w & 0xFF, (byte) x & 0xFF).copy());
                    dest = destRef[0];
                }
            }
        }
    }

    /**
     * Vertical counterpart of filterHorizontal, used when a column has at most 2 * radiusY pixels.
     * src supplies only the dimensions. Values are read from dest, which already holds the
     * horizontal result, and are written back to dest column by column.
     */
    private void filterVertical(BitmapImage2 src, BitmapImage2 dest) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int stride = 0;
        // posInc, the dest width, is the step from one row to the next within a column. stride
        // stays 0, so column j starts at index j.
        int posInc = dest.getWidth();
        int ex = 0;
        int rx = 0;
        int gx = 0;
        int bx = 0;
        // A column no taller than radiusY falls inside every output's window, so its single
        // extremum is written to all of its pixels. The whole column is read before the first
        // write, so no value is overwritten before it has been read.
        if (srcHeight <= radiusY) {
            for (int j = 0; j < srcWidth; j++) {
                int destPos = stride + j;
                int srcPos = stride + j;
                int p = PixelAccess.colorKey(PixelAccess.getPixel(dest, srcPos).copy());
                int readPos = srcPos + posInc;
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                for (int i = 1; i < srcHeight; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += posInc;
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                    }
                }
                for (int i = 0; i < srcHeight; i++) {
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    destPos += dest.getWidth();
                }
            }
        } else {
            // Row-indexed buffers for radiusY < height <= 2 * radiusY. They mirror the horizontal
            // middle case, with rows in place of columns.
            int[] eMax = new int[srcHeight];
            int[] rMax = new int[srcHeight];
            int[] gMax = new int[srcHeight];
            int[] bMax = new int[srcHeight];
            for (int j = 0; j < srcWidth; j++) {
                int destPos = stride + j;
                int srcPos = stride + j;
                int front = 0;
                int eIndex = 0;
                int rIndex = 0;
                int gIndex = 0;
                int bIndex = 0;
                // Reads run ahead of writes. When output row y is written, rows up to y + radiusY
                // are already in the buffers, so writing into the image being read loses no input.
                int p = PixelAccess.colorKey(PixelAccess.getPixel(dest, srcPos).copy());
                int readPos = srcPos + posInc;
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                eMax[0] = e;
                rMax[0] = r;
                gMax[0] = g;
                bMax[0] = b;
                for (int i = 1; i <= radiusY; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += posInc;
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[i] = ex;
                    rMax[i] = rx;
                    gMax[i] = gx;
                    bMax[i] = bx;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = i;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = i;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = i;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = i;
                    }
                }
                BitmapImage2[] destRef = {dest};
                PixelAccess.setPixel(destRef, destPos, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                dest = destRef[0];
                // outPos tracks the next output row separately from readPos, which runs radiusY
                // rows further down.
                int outPos = destPos + posInc;
                // Growing phase: each step adds row regFill + radiusY and writes output row
                // regFill, as in the horizontal version.
                for (int regFill = 1; regFill <= srcHeight - radiusY - 1; regFill++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += posInc;
                    int fe = eMax[eIndex];
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    eMax[regFill + radiusY] = ex;
                    if (isBetter(ex, fe, isMax)) {
                        fe = ex;
                        eIndex = regFill + radiusY;
                    }
                    int fr = rMax[rIndex];
                    rx = p & 0x00FF0000;
                    rMax[regFill + radiusY] = rx;
                    if (isBetter(rx, fr, isMax)) {
                        fr = rx;
                        rIndex = regFill + radiusY;
                    }
                    int fg = gMax[gIndex];
                    gx = p & 0x0000FF00;
                    gMax[regFill + radiusY] = gx;
                    if (isBetter(gx, fg, isMax)) {
                        fg = gx;
                        gIndex = regFill + radiusY;
                    }
                    int fb = bMax[bIndex];
                    bx = p & 0x000000FF;
                    bMax[regFill + radiusY] = bx;
                    if (isBetter(bx, fb, isMax)) {
                        fb = bx;
                        bIndex = regFill + radiusY;
                    }
                    destRef[0] = dest;
                    PixelAccess.setPixel(destRef, outPos, Color2.fromArgb((byte) fe & 0xFF, (byte) fr & 0xFF, (byte) fg & 0xFF, (byte) fb & 0xFF).copy());
                    dest = destRef[0];
                    outPos += posInc;
                }
                // Pad with the pixel above when the column is shorter than the window
                for (int regFill = srcHeight - radiusY; regFill <= radiusY; regFill++) {
                    destRef[0] = dest;
                    // Reads the output just written one row up. Every row in this range sees the
                    // whole column, so the copy equals a fresh computation.
                    PixelAccess.setPixel(destRef, outPos, PixelAccess.getPixel(destRef[0], (outPos - destRef[0].getWidth())).copy());
                    dest = destRef[0];
                    outPos += posInc;
                }
                // Shrinking phase: each step drops row front from the top. Only channels whose
                // extremum was at front rescan rows front + 1 to the bottom.
                for (int regFill = radiusY + 1; regFill < srcHeight; regFill++) {
                    int u;
                    if (eIndex == front) {
                        int t = eMax[front + 1];
                        int tt = front + 1;
                        int[] xE = {ex};
                        int[] tempE = {t};
                        int[] rtt = {tt};
                        scanRange(front, srcHeight, xE, eMax, tempE, rtt);

                        ex = xE[0];
                        u = tempE[0];
                        eIndex = rtt[0];
                    } else {
                        u = eMax[eIndex];
                    }
                    int v;
                    if (rIndex == front) {
                        int t = rMax[front + 1];
                        int tt = front + 1;
                        int[] xR = {rx};
                        int[] tempR = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcHeight, xR, rMax, tempR, ttt);

                        rx = xR[0];
                        v = tempR[0];
                        rIndex = ttt[0];
                    } else {
                        v = rMax[rIndex];
                    }
                    int w;
                    if (gIndex == front) {
                        int t = gMax[front + 1];
                        int tt = front + 1;
                        int[] xG = {gx};
                        int[] tempG = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcHeight, xG, gMax, tempG, ttt);

                        gx = xG[0];
                        w = tempG[0];
                        gIndex = ttt[0];
                    } else {
                        w = gMax[gIndex];
                    }
                    int x;
                    if (bIndex == front) {
                        int t = bMax[front + 1];
                        int tt = front + 1;
                        int[] xB = {bx};
                        int[] tempB = {t};
                        int[] ttt = {tt};
                        scanRange(front, srcHeight, xB, bMax, tempB, ttt);

                        bx = xB[0];
                        x = tempB[0];
                        bIndex = ttt[0];
                    } else {
                        x = bMax[bIndex];
                    }
                    front++;
                    destRef[0] = dest;
                    PixelAccess.setPixel(destRef, outPos, Color2.fromArgb((byte) u & 0xFF, (byte) v & 0xFF, (byte) w & 0xFF, (byte) x & 0xFF).copy());
                    dest = destRef[0];
                    outPos += dest.getWidth();
                }
            }
        }
    }

    /**
     * Runs the horizontal pass from src into dest, then the vertical pass on dest, and returns
     * dest as reloaded after each write. The loops run over src's width and height, while dest
     * positions use dest's own width. The ring-buffer paths need width > 2 * radiusX and height >
     * 2 * radiusY; smaller dimensions go to the helper methods.
     */
    public BitmapImage2 apply(BitmapImage2 src, BitmapImage2 dest) {
        int srcPos = 0;
        int destPos = 0;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int srcStride = src.getWidth();
        int destStride = dest.getWidth();
        // If configure has never succeeded, the window sizes fall back to the image dimensions
        // while the radii stay 0.
        if (windowWidth == 0) {
            windowWidth = src.getWidth();
        }
        if (windowHeight == 0) {
            windowHeight = src.getHeight();
        }
        int ex = 0;
        int rx = 0;
        int gx = 0;
        int bx = 0;
        // A row of at most 2 * radiusX pixels cannot fill a ring of windowWidth = 2 * radiusX + 1
        // slots, so it uses the linear version. Example: with radiusX 3, a row needs width 7 or
        // more for the ring path.
        if (srcWidth <= 2 * radiusX) {
            filterHorizontal(src, dest);
        } else {
            // Horizontal pass: sliding window over each row, kept as a ring buffer
            int[] eMax = new int[windowWidth];
            int[] rMax = new int[windowWidth];
            int[] gMax = new int[windowWidth];
            int[] bMax = new int[windowWidth];
            // Every row reuses the same four ring buffers. headIndex marks the slot holding the
            // oldest pixel, which is the next to be overwritten or dropped.
            for (int j = 0; j < srcHeight; j++) {
                int srcPos2 = srcPos + (j * srcStride);
                int destPos2 = destPos + (j * destStride);
                int headIndex = 0;
                int eIndex = 0;
                int rIndex = 0;
                int gIndex = 0;
                int bIndex = 0;
                // Seeds slots 0 to radiusX with columns 0 to radiusX, the clipped window of output
                // column 0.
                int p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos2++).copy());
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                eMax[0] = e;
                rMax[0] = r;
                gMax[0] = g;
                bMax[0] = b;
                for (int i = 1; i <= radiusX; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos2++).copy());
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[i] = ex;
                    rMax[i] = rx;
                    gMax[i] = gx;
                    bMax[i] = bx;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = i;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = i;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = i;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = i;
                    }
                }
                // Output column 0 is written with the tracked values unmasked, and only when all
                // four are at most 0xFF. destPos2 advances only inside this branch.
                if (e <= 0xFF && r <= 0xFF && g <= 0xFF && b <= 0xFF) {
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos2++, Color2.fromArgb(e, r, g, b).copy());
                    dest = destRef[0];
                }
                // Left edge: each step reads column leftEdge + radiusX into the slot with the same
                // number and writes output leftEdge. After radiusX steps, slots 0 to 2 * radiusX
                // hold columns 0 to 2 * radiusX, so the ring is full and slot 0 holds the oldest
                // column.
                for (int leftEdge = 1; leftEdge <= radiusX; leftEdge++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos2++).copy());
                    e = eMax[eIndex];
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    eMax[leftEdge + radiusX] = ex;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = leftEdge + radiusX;
                    }
                    r = rMax[rIndex];
                    rx = p & 0x00FF0000;
                    rMax[leftEdge + radiusX] = rx;
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = leftEdge + radiusX;
                    }
                    g = gMax[gIndex];
                    gx = p & 0x0000FF00;
                    gMax[leftEdge + radiusX] = gx;
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = leftEdge + radiusX;
                    }
                    b = bMax[bIndex];
                    bx = p & 0x000000FF;
                    bMax[leftEdge + radiusX] = bx;
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = leftEdge + radiusX;
                    }
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos2++, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                }
                // Middle: each step reads column regFill + radiusX into the head slot, which held
                // column regFill - radiusX - 1, the one now leaving the window. Example with
                // radiusX 2 and width 10: steps run for outputs 3 to 7, and output 3 replaces
                // column 0 with column 5.
                for (int regFill = radiusX + 1; regFill <= (srcWidth - 1 - radiusX); regFill++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(src, srcPos2++).copy());
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[headIndex] = ex;
                    rMax[headIndex] = rx;
                    gMax[headIndex] = gx;
                    bMax[headIndex] = bx;

                    // When the current extremum was just overwritten, rescan the whole window;
                    // otherwise only compare it with the new value
                    if (eIndex == headIndex) {
                        e = eMax[0];
                        eIndex = 0;
                        for (int i = 1; i < windowWidth; i++) {
                            ex = eMax[i];
                            if (isBetter(ex, e, isMax)) {
                                e = ex;
                                eIndex = i;
                            }
                        }
                    } else {
                        // The extremum's slot was not overwritten, so it is still inside the
                        // window and only the new value can beat it.
                        e = eMax[eIndex];
                        if (isBetter(ex, e, isMax)) {
                            e = ex;
                            eIndex = headIndex;
                        }
                    }
                    if (rIndex == headIndex) {
                        r = rMax[0];
                        rIndex = 0;
                        for (int i = 1; i < windowWidth; i++) {
                            rx = rMax[i];
                            if (isBetter(rx, r, isMax)) {
                                r = rx;
                                rIndex = i;
                            }
                        }
                    } else {
                        r = rMax[rIndex];
                        if (isBetter(rx, r, isMax)) {
                            r = rx;
                            rIndex = headIndex;
                        }
                    }
                    if (gIndex == headIndex) {
                        g = gMax[0];
                        gIndex = 0;
                        for (int i = 1; i < windowWidth; i++) {
                            gx = gMax[i];
                            if (isBetter(gx, g, isMax)) {
                                g = gx;
                                gIndex = i;
                            }
                        }
                    } else {
                        g = gMax[gIndex];
                        if (isBetter(gx, g, isMax)) {
                            g = gx;
                            gIndex = headIndex;
                        }
                    }
                    if (bIndex == headIndex) {
                        b = bMax[0];
                        bIndex = 0;
                        for (int i = 1; i < windowWidth; i++) {
                            bx = bMax[i];
                            if (isBetter(bx, b, isMax)) {
                                b = bx;
                                bIndex = i;
                            }
                        }
                    } else {
                        b = bMax[bIndex];
                        if (isBetter(bx, b, isMax)) {
                            b = bx;
                            bIndex = headIndex;
                        }
                    }

                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos2++, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    // The head advances after the write, so the next step overwrites the
                    // next-oldest column.
                    headIndex = (headIndex + 1) % windowWidth;
                }

                // tailIndex is the slot just behind the head and holds the newest column read. No
                // more columns are read below, so it stays fixed and seeds every rescan.
                int tailIndex = (headIndex == 0 ? windowWidth - 1 : headIndex - 1);
                // end - 1 is the number of slots each scan covers, starting one after the head:
                // every slot strictly between the departing head and the tail.
                int end = windowWidth - 1;
                // Right edge: no more columns are read. Each step drops the head column and writes
                // output rightEdge, so the window loses one slot per step. Example with
                // windowWidth 5: the first step scans 3 slots plus the tail seed, covering 4
                // values; the next step covers 3.
                for (int rightEdge = (srcWidth - radiusX); rightEdge < srcWidth; rightEdge++) {
                    int next = (headIndex + 1) % windowWidth;
                    // A channel whose extremum is elsewhere keeps it, since only the head slot
                    // leaves the window.
                    if (eIndex == headIndex) {
                        int tempE = eMax[tailIndex];
                        int[] xE = {ex};
                        int[][] data = {eMax};
                        int[] headRef = {next};
                        int[] tempE2 = {tempE};
                        int[] eIndex2 = {eIndex};
                        // The index is seeded with its current value, so it changes only when a
                        // scanned slot is at least as good as the tail value.
                        scanCircular(end, xE, data, headRef, tempE2, eIndex2, windowWidth);

                        ex = xE[0];
                        // scanCircular reads data[0] without replacing it, so these assignments
                        // restore the same array.
                        eMax = data[0];
                        e = tempE2[0];
                        eIndex = eIndex2[0];
                    }
                    if (rIndex == headIndex) {
                        int tempR = rMax[tailIndex];
                        int[] xR = {rx};
                        int[][] data = {rMax};
                        int[] headRef = {next};
                        int[] tempR2 = {tempR};
                        int[] rIndex2 = {rIndex};
                        scanCircular(end, xR, data, headRef, tempR2, rIndex2, windowWidth);

                        rx = xR[0];
                        rMax = data[0];
                        r = tempR2[0];
                        rIndex = rIndex2[0];
                    }
                    if (gIndex == headIndex) {
                        int tempG = gMax[tailIndex];
                        int[] xG = {gx};
                        int[][] data = {gMax};
                        int[] headRef = {next};
                        int[] tempG2 = {tempG};
                        int[] gIndex2 = {gIndex};
                        scanCircular(end, xG, data, headRef, tempG2, gIndex2, windowWidth);

                        gx = xG[0];
                        gMax = data[0];
                        g = tempG2[0];
                        gIndex = gIndex2[0];
                    }
                    if (bIndex == headIndex) {
                        int tempB = bMax[tailIndex];
                        int[] xB = {bx};
                        int[][] data = {bMax};
                        int[] headRef = {next};
                        int[] tempB2 = {tempB};
                        int[] bIndex2 = {bIndex};
                        scanCircular(end, xB, data, headRef, tempB2, bIndex2, windowWidth);

                        bx = xB[0];
                        bMax = data[0];
                        b = tempB2[0];
                        bIndex = bIndex2[0];
                    }

                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos2++, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    headIndex = (headIndex + 1) % windowWidth;
                    // end shrinks by one per step, matching the live slots, which lose one without
                    // gaining one.
                    end--;
                }
            }

        }
        // The vertical pass always follows the horizontal one and reads dest, so it filters the
        // horizontal result. A column of at most 2 * radiusY pixels goes to the linear version.
        if (srcHeight <= 2 * radiusY) {
            filterVertical(src, dest);
        } else {
            // Vertical pass over the destination, column by column
            int[] eMax = new int[windowHeight];
            int[] rMax = new int[windowHeight];
            int[] gMax = new int[windowHeight];
            int[] bMax = new int[windowHeight];

            // Each column j of dest is filtered in place. Reads through readPos run radiusY rows
            // ahead of writes through outPos, so each row's value enters the ring buffer before
            // its own output overwrites it.
            for (int j = 0; j < srcWidth; j++) {
                int destPos2 = destPos + j;
                int readStart = destPos + j;
                int headIndex = 0;
                int eIndex = 0;
                int rIndex = 0;
                int gIndex = 0;
                int bIndex = 0;
                // Seeds slots 0 to radiusY with rows 0 to radiusY of column j.
                int p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readStart).copy());
                int readPos = readStart + destStride;
                int e = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                int r = p & 0x00FF0000;
                int g = p & 0x0000FF00;
                int b = p & 0x000000FF;
                eMax[0] = e;
                rMax[0] = r;
                gMax[0] = g;
                bMax[0] = b;
                for (int i = 1; i <= radiusY; i++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += destStride;
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[i] = ex;
                    rMax[i] = rx;
                    gMax[i] = gx;
                    bMax[i] = bx;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = i;
                    }
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = i;
                    }
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = i;
                    }
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = i;
                    }
                }
                // As in the horizontal pass, row 0 is written unmasked and only when all four
                // values are at most 0xFF.
                if (e <= 0xFF && r <= 0xFF && g <= 0xFF && b <= 0xFF) {
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, destPos2, Color2.fromArgb(e, r, g, b).copy());
                    dest = destRef[0];
                }
                int outPos = destPos2 + dest.getWidth();
                // Top edge: each step reads row regFill + radiusY into the slot with the same
                // number and writes output row regFill, starting one row below row 0. After
                // radiusY steps all windowHeight slots are filled, and slot 0 holds the oldest
                // row.
                for (int regFill = 1; regFill <= radiusY; regFill++) {
                    int slot = regFill + radiusY;
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += destStride;
                    e = eMax[eIndex];
                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    eMax[slot] = ex;
                    if (isBetter(ex, e, isMax)) {
                        e = ex;
                        eIndex = slot;
                    }
                    r = rMax[rIndex];
                    rx = p & 0x00FF0000;
                    rMax[slot] = rx;
                    if (isBetter(rx, r, isMax)) {
                        r = rx;
                        rIndex = slot;
                    }
                    g = gMax[gIndex];
                    gx = p & 0x0000FF00;
                    gMax[slot] = gx;
                    if (isBetter(gx, g, isMax)) {
                        g = gx;
                        gIndex = slot;
                    }
                    b = bMax[bIndex];
                    bx = p & 0x000000FF;
                    bMax[slot] = bx;
                    if (isBetter(bx, b, isMax)) {
                        b = bx;
                        bIndex = slot;
                    }
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, outPos, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    outPos += destStride;
                }
                // Middle: the head slot's row leaves the window and is overwritten by row regFill
                // + radiusY. A channel whose extremum was in that slot rescans all slots; the
                // others compare only the new value.
                for (int regFill = radiusY + 1; regFill <= srcHeight - 1 - radiusY; regFill++) {
                    p = PixelAccess.colorKey(PixelAccess.getPixel(dest, readPos).copy());
                    readPos += destStride;

                    ex = (int) (ScalingVisitor.toUInt32(Integer.valueOf(p)) >> 24);
                    rx = p & 0x00FF0000;
                    gx = p & 0x0000FF00;
                    bx = p & 0x000000FF;
                    eMax[headIndex] = ex;
                    rMax[headIndex] = rx;
                    gMax[headIndex] = gx;
                    bMax[headIndex] = bx;

                    // Once configure has run, radiusY << 1 equals windowHeight - 1, so this loop
                    // covers every slot, as the horizontal rescan does.
                    if (eIndex == headIndex) {
                        e = eMax[0];
                        eIndex = 0;
                        for (int i = 1; i <= (radiusY << 1); i++) {
                            ex = eMax[i];
                            if (isBetter(ex, e, isMax)) {
                                e = ex;
                                eIndex = i;
                            }
                        }
                    } else {
                        e = eMax[eIndex];
                        if (isBetter(ex, e, isMax)) {
                            e = ex;
                            eIndex = headIndex;
                        }
                    }
                    if (rIndex == headIndex) {
                        r = rMax[0];
                        rIndex = 0;
                        for (int i = 1; i <= (radiusY << 1); i++) {
                            rx = rMax[i];
                            if (isBetter(rx, r, isMax)) {
                                r = rx;
                                rIndex = i;
                            }
                        }
                    } else {
                        r = rMax[rIndex];
                        if (isBetter(rx, r, isMax)) {
                            r = rx;

                            rIndex = headIndex;
                        }
                    }
                    if (gIndex == headIndex) {
                        g = gMax[0];
                        gIndex = 0;
                        for (int i = 1; i <= (radiusY << 1); i++) {
                            gx = gMax[i];
                            if (isBetter(gx, g, isMax)) {
                                g = gx;
                                gIndex = i;
                            }
                        }
                    } else {
                        g = gMax[gIndex];
                        if (isBetter(gx, g, isMax)) {
                            g = gx;
                            gIndex = headIndex;
                        }
                    }
                    if (bIndex == headIndex) {
                        b = bMax[0];
                        bIndex = 0;
                        for (int i = 1; i <= (radiusY << 1); i++) {
                            bx = bMax[i];
                            if (isBetter(bx, b, isMax)) {
                                b = bx;
                                bIndex = i;
                            }
                        }
                    } else {
                        b = bMax[bIndex];
                        if (isBetter(bx, b, isMax)) {
                            b = bx;
                            bIndex = headIndex;
                        }
                    }
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, outPos, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    outPos += destStride;
                    // Advancing the head modulo windowHeight makes the next-oldest row the next
                    // one to drop.
                    headIndex = (headIndex + 1) % windowHeight;

                }
                // bottomEdge is the slot behind the head and holds the last row read. No more rows
                // are read below, so it stays fixed.
                int bottomEdge = (headIndex == 0) ? 2 * radiusY : headIndex - 1;
                int middle = windowHeight - 1;
                // Bottom edge: each step drops the head row and writes output row i from the
                // remaining slots. scanCircular runs only for channels whose extremum was in the
                // dropped slot.
                for (int i = srcHeight - radiusY; i < srcHeight; i++) {
                    int next = (headIndex + 1) % windowHeight;
                    if (eIndex == headIndex) {
                        int tempE = eMax[bottomEdge];
                        int[] xE = {ex};
                        int[][] data = {eMax};
                        int[] headRef = {next};
                        int[] tempE2 = {tempE};
                        int[] eIndex2 = {eIndex};
                        // Scans middle - 1 slots starting after the head, seeded with the
                        // bottomEdge value, so together they cover every live slot.
                        scanCircular(middle, xE, data, headRef, tempE2, eIndex2, windowHeight);

                        ex = xE[0];
                        eMax = data[0];
                        e = tempE2[0];
                        eIndex = eIndex2[0];
                    }
                    if (rIndex == headIndex) {
                        int tempR = rMax[bottomEdge];
                        int[] xR = {rx};
                        int[][] data = {rMax};
                        int[] headRef = {next};
                        int[] tempR2 = {tempR};
                        int[] rIndex2 = {rIndex};
                        scanCircular(middle, xR, data, headRef, tempR2, rIndex2, windowHeight);

                        rx = xR[0];
                        rMax = data[0];
                        r = tempR2[0];
                        rIndex = rIndex2[0];
                    }
                    if (gIndex == headIndex) {
                        int tempG = gMax[bottomEdge];
                        int[] xG = {gx};
                        int[][] data = {gMax};
                        int[] headRef = {next};
                        int[] tempG2 = {tempG};
                        int[] gIndex2 = {gIndex};
                        scanCircular(middle, xG, data, headRef, tempG2, gIndex2, windowHeight);

                        gx = xG[0];
                        gMax = data[0];
                        g = tempG2[0];
                        gIndex = gIndex2[0];
                    }
                    if (bIndex == headIndex) {
                        int tempB = bMax[bottomEdge];
                        int[] xB = {bx};
                        int[][] data = {bMax};
                        int[] headRef = {next};
                        int[] tempB2 = {tempB};
                        int[] bIndex2 = {bIndex};
                        scanCircular(middle, xB, data, headRef, tempB2, bIndex2, windowHeight);

                        bx = xB[0];
                        bMax = data[0];
                        b = tempB2[0];
                        bIndex = bIndex2[0];
                    }
                    BitmapImage2[] destRef = {dest};
                    PixelAccess.setPixel(destRef, outPos, Color2.fromArgb((byte) e & 0xFF, (byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF).copy());
                    dest = destRef[0];
                    outPos += destStride;
                    headIndex = (headIndex + 1) % windowHeight;
                    // middle shrinks by one per step, matching the window losing its top row
                    // without gaining one at the bottom.
                    middle--;
                }
            }
        }
        // Returns the dest reference as last returned through setPixel, which may differ from the
        // object passed in.
        return dest;
    }

}
