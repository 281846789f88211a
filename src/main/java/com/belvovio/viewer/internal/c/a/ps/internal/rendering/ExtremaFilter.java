/*
 * Computes a per-channel maximum or minimum filter over a Bitmap2, separably. filter first runs a
 * horizontal pass from source into target, then a vertical pass that reads target down each column
 * and writes the result back into target. configure must run first to set both radii and the
 * direction. Each pass buffers the samples in the current window along with the position of each
 * channel's extreme, updates it with one comparison as the window slides, and rescans only when
 * that position leaves the window. Rows or columns too short for a full window go to filterRows or
 * filterColumns.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ImageBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

/// <summary>
/// ExtremaFilter picks the extreme values (maximum or minimum) within a neighborhood of a pixel.
/// </summary>
public class ExtremaFilter {
    /**
     * Horizontal half-window: output column x takes the extreme of source columns x - radiusX
     * through x + radiusX, clipped to the row. configure stores only positive values, so this
     * stays 0 until a call with both radii positive succeeds.
     */
    private int radiusX;
    /**
     * Vertical counterpart of radiusX, applied down the columns of the horizontally filtered
     * target.
     */
    private int radiusY;
    /**
     * Ring-buffer length for the wide horizontal pass, 2 * radiusX + 1. filter replaces a zero
     * here with the source width, and that replacement stays in the field for later calls.
     */
    private int kernelWidth;
    /**
     * Ring-buffer length for the tall vertical pass, 2 * radiusY + 1; filter falls back to the
     * source height when it is still zero.
     */
    private int kernelHeight;
    /**
     * True selects the maximum and false the minimum; every isBetter call in this class receives
     * this value.
     */
    private boolean maximize;

    /**
     * This method finds the extreme (maximum or minimum) value in a linear array segment. This is used in the context of image processing to find the maximum or minimum color component
     * (alpha, red, green, blue) within a certain range in the image data
     *
     * @param {point} The search starts two positions after this index in the data array.
     * @param {maxpoint} An index to end the search at in the data array (exclusive).
     * @param {value} A variable to temporarily store the current color component values during the comparison.
     * @param {data} A reference to a linear array holding pixel data for a particular color component (like alpha, red, green, blue).
     * @param {extreme} A variable for storing the extreme value found within the data segment.
     * @param {extremindex} A variable for storing the index of the extreme value found within the data segment.
     */
    private void findExtremeLinear(
            int point,
            int maxpoint,
            int[] value,
            int[] data,
            int[] extreme,
            int[] extremindex) {
        // The caller has already seeded extreme with data[point + 1], so the scan starts one index
        // past it. With point 0 and maxpoint 5 it checks indices 2, 3 and 4. Each step also stores
        // the sample in value[0], so the caller gets back the last sample read, or its own value
        // if the loop does not run.
        for (int i = point + 2; i < maxpoint; i++)
            if (isBetter(value[0] = data[i], extreme[0], maximize)) {
                // Because isBetter accepts ties, an equal later sample also moves extremindex
                // forward. The stored index therefore ends on the last position that holds the
                // extreme.
                extreme[0] = value[0];
                extremindex[0] = i;
            }
    }

    /**
     * This method is used in graphics processing to identify the extreme value (maximum or minimum) in a dataset, particularly when the data is represented as a circular buffer
     *
     * @param {maxpoint} The maximum number of data points to be examined.
     * @param {value} A temporary variable to hold the current color component value being evaluated.
     * @param {data} A two-dimensional array representing color component data.
     * @param {ringpoint} An index reference for the ring buffer, pointing to the next data point to consider.
     * @param {extreme} A variable to hold the current extreme (maximum or minimum) value found.
     * @param {extremindex} A variable to keep track of the index where the current extreme value is found.
     * @param {radius} The size of the ring buffer, indicating how many elements to consider for the filter.
     */
    private void findExtremeCircular(
            int maxpoint,
            int[] value,
            final int[][] data,
            int[] ringpoint,
            int[] extreme,
            int[] extremindex,
            int radius) {
        // Runs maxpoint - 1 times, reading consecutive ring slots from ringpoint[0] and wrapping
        // modulo radius. Callers pass the ring length here, kernelWidth or kernelHeight. Together
        // with the seed the caller placed in extreme, this covers maxpoint samples. Example:
        // radius 5, ringpoint 3, maxpoint 4 reads slots 3, 4 and 0. Only data[0] is read, so
        // callers wrap their single channel array.
        for (int i = 1; i < maxpoint; i++) {
            value[0] = data[0][ringpoint[0]];
            if (isBetter(value[0], extreme[0], maximize)) {
                extreme[0] = value[0];
                extremindex[0] = ringpoint[0];
            }

            // ringpoint is advanced in place, so after the call it points just past the last slot
            // read.
            ringpoint[0] = (ringpoint[0] + 1) % radius;
        }
    }

    public void configure(int radiusX, int radiusY, boolean maximize) {
        // Non-positive radii leave every field unchanged, so a rejected call keeps the previous
        // configuration, or the zero defaults.
        if (!((radiusX > 0) && (radiusY > 0))) {
            return;
        }

        this.radiusX = radiusX;
        this.radiusY = radiusY;
        // For example, radiusX = 2 gives kernelWidth = 5: the centre sample plus two on each side.
        this.kernelWidth = (2 * radiusX) + 1;
        this.kernelHeight = (2 * radiusY) + 1;
        this.maximize = maximize;
    }

    /**
     * This method returns a rectangle representing the bounds of an image
     *
     * @param {src} The `Bitmap2` object for which the bounds rectangle is to be created.
     * @return {Rect2} The method `getBounds` returns a `Rect2` object, which represents the bounds of the specified `Bitmap2`. The rectangle has the top-left corner at coordinates (0, 0) and the dimensions equal
     * to the width and height of the bitmap.
     */
    public static Rect2 getBounds(Bitmap2 src) {
        return new Rect2(0, 0, src.getWidth(), src.getHeight());
    }

    /**
     * This method returns the dimensions and position of an image as a rectangle
     *
     * @param {src} A class type derived from `ImageBase`, which contains the image's width and height information.
     * @return {Rect2} A rectangle `Rect2` with the position (0, 0) and dimensions equivalent to the width and height of the input `src` object.
     */
    public static Rect2 getBounds(ImageBase src) {
        return new Rect2(0, 0, src.getWidth(), src.getHeight());
    }

    // Whether value1 should replace value2 as the current extreme; equal values count as better.
    static boolean isBetter(int value1, int value2, boolean maximize) {
        // With maximize true, isBetter(7, 5, true) is true and isBetter(5, 7, true) is false; with
        // false the results swap. Because ties return true, the incremental updates move the index
        // to the newer sample on a tie. That sample stays in the window longer, which postpones
        // the next rescan.
        if (value1 > value2) {
            return maximize;
        } else if (value1 < value2) {
            return !maximize;
        } else {
            return true;
        }
    }

    /**
     * Horizontal pass for rows no wider than 2 * radiusX. It reads source and writes target, using
     * each bitmap's own width as its row stride. When width <= radiusX, every window spans the
     * whole row. Otherwise a buffer of width entries, indexed by column and never wrapped, lets
     * the window grow, then cover the whole row for the middle outputs, then shrink from the left.
     */
    private void filterRows(Bitmap2 source, Bitmap2 target) {

        int width = source.getWidth(), height = source.getHeight();
        int i, j, k;
        int srcOffset, dstOffset;

        int a0, r0, g0, b0;
        int a1, r1, g1, b1;
        int a2, r2, g2, b2;
        int ca = 0, cr = 0, cg = 0, cb = 0;
        int[] da, dr, dg, db;
        int p;

        // Example: width 3 with radiusX 4 gives output column 2 the window -2 to 6, so every
        // pixel's window is the whole row and one extreme serves it all.
        if ((width <= radiusX)) {
            for (i = 0; i < height; i++) {
                srcOffset = i * source.getWidth();
                dstOffset = i * target.getWidth();

                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));
                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                // Red and green are masked but not shifted, so red sits in bits 16 to 23 and green
                // in bits 8 to 15. isBetter still orders them correctly because each is a
                // nonnegative multiple of 65536 or 256. For example, red 0x10 becomes 0x100000 and
                // red 0x20 becomes 0x200000.
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                // Starts at column 1 because column 0 seeded the running extremes above.
                for (j = 1; j < width; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));

                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    if (isBetter(a2, a0, maximize)) {
                        a0 = a2;
                    }

                    if (isBetter(r2, r0, maximize)) {
                        r0 = r2;
                    }

                    if (isBetter(g2, g0, maximize)) {
                        g0 = g2;
                    }

                    if (isBetter(b2, b0, maximize)) {
                        b0 = b2;
                    }
                }

                // Every output column of this row receives the same whole-row extreme.
                for (j = 0; j < width; j++) {
                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                }
            }
        } else {
            // One slot per column of the row. In this branch the window never wraps around the
            // buffer, so column c is always stored at index c.
            da = new int[width];
            dr = new int[width];
            dg = new int[width];
            db = new int[width];

            for (i = 0; i < height; i++) {
                srcOffset = i * source.getWidth();
                dstOffset = i * target.getWidth();

                // k is the column that leaves the window next and is used only in the shrinking
                // phase. ai, ri, gi and bi hold the columns where each channel's current extreme
                // sits.
                k = 0;
                int ai = 0, ri = 0, gi = 0, bi = 0;

                // Column 0 seeds both the running extremes and slot 0, and the four indices start
                // there.
                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));

                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                da[0] = a0;
                dr[0] = r0;
                dg[0] = g0;
                db[0] = b0;

                // Seeds the window of output column 0, which is columns 0 to radiusX. Since width
                // > radiusX here, these reads stay inside the row.
                for (j = 1; j <= radiusX; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));

                    ca = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    cr = p & 0xff0000;
                    cg = p & 0x00ff00;
                    cb = p & 0x0000ff;

                    da[j] = ca;
                    dr[j] = cr;
                    dg[j] = cg;
                    db[j] = cb;

                    if (isBetter(ca, a0, maximize)) {
                        a0 = ca;
                        ai = j;
                    }

                    if (isBetter(cr, r0, maximize)) {
                        r0 = cr;
                        ri = j;
                    }

                    if (isBetter(cg, g0, maximize)) {
                        g0 = cg;
                        gi = j;
                    }

                    if (isBetter(cb, b0, maximize)) {
                        b0 = cb;
                        bi = j;
                    }
                }

                bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));

                // Growing phase: output column j gains column j + radiusX and loses nothing, so
                // only the new sample is compared against the stored extreme. With width 5 and
                // radiusX 3 it runs once, adding column 4 for output 1.
                for (j = 1; j <= width - radiusX - 1; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));

                    // a1 is reloaded from da[ai] on every step, so the index alone carries the
                    // extreme between iterations.
                    a1 = da[ai];
                    ca = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    da[j + radiusX] = ca;

                    if (isBetter(ca, a1, maximize)) {
                        a1 = ca;
                        ai = j + radiusX;
                    }

                    r1 = dr[ri];
                    cr = p & 0xff0000;
                    dr[j + radiusX] = cr;

                    if (isBetter(cr, r1, maximize)) {
                        r1 = cr;
                        ri = j + radiusX;
                    }

                    g1 = dg[gi];
                    cg = p & 0x00ff00;
                    dg[j + radiusX] = cg;

                    if (isBetter(cg, g1, maximize)) {
                        g1 = cg;
                        gi = j + radiusX;
                    }

                    b1 = db[bi];
                    cb = p & 0x0000ff;
                    db[j + radiusX] = cb;

                    if (isBetter(cb, b1, maximize)) {
                        b1 = cb;
                        bi = j + radiusX;
                    }

                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a1 & 0xff, (byte) r1 & 0xff, (byte) g1 & 0xff, (byte) b1 & 0xff));
                }

                // repeat the previous pixel
                for (int offset = width - radiusX; offset <= radiusX; offset++) {
                    // Outputs width - radiusX through radiusX have windows covering the whole row,
                    // the same as the previous output, so the last written pixel is copied. With
                    // width 5 and radiusX 3 these are outputs 2 and 3. The loop runs 2 * radiusX -
                    // width + 1 times and leaves dstOffset at output radiusX + 1.
                    bitsPerPixel.setPixel(target, dstOffset, bitsPerPixel.readPixel(target, dstOffset - 1L));
                    dstOffset++;
                }

                // Shrinking phase: output j loses column k = j - radiusX - 1 and gains nothing.
                // Only a channel whose extreme sat at column k needs a rescan. findExtremeLinear
                // then searches columns k + 1 to width - 1, seeded with column k + 1.
                for (j = radiusX + 1; j < width; j++) {
                    if (ai == k) {
                        // The single-element arrays let findExtremeLinear hand back the last
                        // sample, the extreme and its index; the locals are refreshed from them
                        // after the call.
                        int[] value = {ca};
                        int[] extreme = {da[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, width, value, da, extreme, extremeIndex);
                        ca = value[0];
                        a1 = extreme[0];
                        ai = extremeIndex[0];
                    } else {
                        // The extreme is still inside the window, so it is reused without
                        // scanning.
                        a1 = da[ai];
                    }

                    if (ri == k) {
                        int[] value = {cr};
                        int[] extreme = {dr[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, width, value, dr, extreme, extremeIndex);
                        cr = value[0];
                        r1 = extreme[0];
                        ri = extremeIndex[0];
                    } else {
                        r1 = dr[ri];
                    }

                    if (gi == k) {
                        int[] value = {cg};
                        int[] extreme = {dg[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, width, value, dg, extreme, extremeIndex);
                        cg = value[0];
                        g1 = extreme[0];
                        gi = extremeIndex[0];
                    } else {
                        g1 = dg[gi];
                    }

                    if (bi == k) {
                        int[] value = {cb};
                        int[] extreme = {db[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, width, value, db, extreme, extremeIndex);
                        cb = value[0];
                        b1 = extreme[0];
                        bi = extremeIndex[0];
                    } else {
                        b1 = db[bi];
                    }

                    // k advances with j so that it stays equal to j - radiusX - 1 for the next
                    // output.
                    k++;
                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a1 & 0xff, (byte) r1 & 0xff, (byte) g1 & 0xff, (byte) b1 & 0xff));
                }
            }
        }
    }

    /**
     * Vertical counterpart of filterRows for columns no taller than 2 * radiusY. It reads and
     * writes target only, stepping by the target width, so it filters the horizontal result in
     * place. A row is written only after it has been read into the buffer or into the running
     * extremes, so no sample is lost to an earlier write.
     */
    private void filterColumns(Bitmap2 source, Bitmap2 target) {

        int width = source.getWidth(), height = source.getHeight();
        int i, j, k;
        // srcScan is the offset of the first row (0); dstScan is the stride for each step down a
        // column.
        int srcScan = 0;
        int dstScan = target.getWidth();
        int srcOffset, dstOffset;

        int a0, r0, g0, b0;
        int a1, r1, g1, b1;
        int a2, r2, g2, b2;
        int ca = 0, cr = 0, cg = 0, cb = 0;
        int[] da, dr, dg, db;
        int p;

        // Whole-column case, like the width <= radiusX branch of filterRows: one extreme per
        // column, written to every row of that column.
        if (height <= radiusY) {
            for (i = 0; i < width; i++) {
                dstOffset = srcScan + i;
                srcOffset = srcScan + i;

                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                srcOffset += dstScan;
                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                for (j = 1; j < height; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;

                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    if (isBetter(a2, a0, maximize)) {
                        a0 = a2;
                    }

                    if (isBetter(r2, r0, maximize)) {
                        r0 = r2;
                    }

                    if (isBetter(g2, g0, maximize)) {
                        g0 = g2;
                    }

                    if (isBetter(b2, b0, maximize)) {
                        b0 = b2;
                    }
                }

                for (j = 0; j < height; j++) {
                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));

                    dstOffset += target.getWidth();
                }
            }
        } else {

            // One slot per row. As in filterRows, row r is stored at index r and the array never
            // wraps.
            da = new int[height];
            dr = new int[height];
            dg = new int[height];
            db = new int[height];

            for (i = 0; i < width; i++) {
                dstOffset = srcScan + i;
                srcOffset = srcScan + i;

                k = 0;
                int ai = 0, ri = 0, gi = 0, bi = 0;

                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                srcOffset += dstScan;
                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                da[0] = a0;
                dr[0] = r0;
                dg[0] = g0;
                db[0] = b0;

                // Reads rows 0 to radiusY before output row 0 is written, which is what lets the
                // column be overwritten in place.
                for (j = 1; j <= radiusY; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;
                    ca = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    cr = p & 0xff0000;
                    cg = p & 0x00ff00;
                    cb = p & 0x0000ff;

                    da[j] = ca;
                    dr[j] = cr;
                    dg[j] = cg;
                    db[j] = cb;

                    if (isBetter(ca, a0, maximize)) {
                        a0 = ca;
                        ai = j;
                    }

                    if (isBetter(cr, r0, maximize)) {
                        r0 = cr;
                        ri = j;
                    }

                    if (isBetter(cg, g0, maximize)) {
                        g0 = cg;
                        gi = j;
                    }

                    if (isBetter(cb, b0, maximize)) {
                        b0 = cb;
                        bi = j;
                    }
                }

                bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                dstOffset += dstScan;

                // Growing phase: output row j adds row j + radiusY and compares it with the stored
                // extreme only.
                for (j = 1; j <= height - radiusY - 1; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;

                    a1 = da[ai];
                    ca = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    da[j + radiusY] = ca;

                    if (isBetter(ca, a1, maximize)) {
                        a1 = ca;
                        ai = j + radiusY;
                    }

                    r1 = dr[ri];
                    cr = p & 0xff0000;
                    dr[j + radiusY] = cr;

                    if (isBetter(cr, r1, maximize)) {
                        r1 = cr;
                        ri = j + radiusY;
                    }

                    g1 = dg[gi];
                    cg = p & 0x00ff00;
                    dg[j + radiusY] = cg;

                    if (isBetter(cg, g1, maximize)) {
                        g1 = cg;
                        gi = j + radiusY;
                    }

                    b1 = db[bi];
                    cb = p & 0x0000ff;
                    db[j + radiusY] = cb;

                    if (isBetter(cb, b1, maximize)) {
                        b1 = cb;
                        bi = j + radiusY;
                    }

                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a1 & 0xff, (byte) r1 & 0xff, (byte) g1 & 0xff, (byte) b1 & 0xff));
                    dstOffset += dstScan;
                }

                // repeat the pixel of the previous row
                for (int offset = height - radiusY; offset <= radiusY; offset++) {
                    // Copies the output row just above, because these rows' windows span the whole
                    // column, just like the previous output. The offset is computed in long.
                    bitsPerPixel.setPixel(target, dstOffset, bitsPerPixel.readPixel(target, (long) dstOffset - target.getWidth()));
                    dstOffset += dstScan;
                }

                // Shrinking phase: k = j - radiusY - 1 is the row leaving the window. A channel
                // rescans rows k + 1 to height - 1 only if its extreme sat at row k.
                for (j = radiusY + 1; j < height; j++) {
                    if (ai == k) {
                        int[] value = {ca};
                        int[] extreme = {da[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, height, value, da, extreme, extremeIndex);
                        ca = value[0];
                        a1 = extreme[0];
                        ai = extremeIndex[0];
                    } else {
                        a1 = da[ai];
                    }

                    if (ri == k) {
                        int[] value = {cr};
                        int[] extreme = {dr[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, height, value, dr, extreme, extremeIndex);
                        cr = value[0];
                        r1 = extreme[0];
                        ri = extremeIndex[0];
                    } else {
                        r1 = dr[ri];
                    }

                    if (gi == k) {
                        int[] value = {cg};
                        int[] extreme = {dg[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, height, value, dg, extreme, extremeIndex);
                        cg = value[0];
                        g1 = extreme[0];
                        gi = extremeIndex[0];
                    } else {
                        g1 = dg[gi];
                    }

                    if (bi == k) {
                        int[] value = {cb};
                        int[] extreme = {db[k + 1]};
                        int[] extremeIndex = {k + 1};
                        findExtremeLinear(k, height, value, db, extreme, extremeIndex);
                        cb = value[0];
                        b1 = extreme[0];
                        bi = extremeIndex[0];
                    } else {
                        b1 = db[bi];
                    }

                    k++;
                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a1 & 0xff, (byte) r1 & 0xff, (byte) g1 & 0xff, (byte) b1 & 0xff));
                    // Steps down one row; target.getWidth() is the same stride as dstScan.
                    dstOffset += target.getWidth();
                }
            }
        }
    }

    /**
     * Source is read only by the horizontal pass; the vertical pass works entirely on target. The
     * method returns the same target object it was given.
     */
    public Bitmap2 filter(Bitmap2 source, Bitmap2 target) {
        int left, top;
        int width, height;

        // left and top stay 0. Row offsets therefore start at each row's first pixel, and the
        // vertical pass starts column i at offset i.
        left = 0;
        top = 0;
        width = source.getWidth();
        height = source.getHeight();

        int srcScan = source.getWidth();
        int dstScan = target.getWidth();
        int i, j;

        // kernelWidth is zero only when configure has never succeeded. The fallback is written to
        // the field, so it persists for later calls on this instance.
        if (kernelWidth == 0) {
            kernelWidth = source.getWidth();
        }

        if (kernelHeight == 0) {
            kernelHeight = source.getHeight();
        }

        int srcOffset, dstOffset;

        int a0 = 0, b0 = 0, g0 = 0, r0 = 0;
        int a2 = 0, b2 = 0, g2 = 0, r2 = 0;
        int[] da, dr, dg, db;
        int p;

        // Rows no wider than 2 * radiusX never reach a full-length window, so they go to
        // filterRows. With radiusX 3, widths up to 6 go there; width 7 is the first to use the
        // 7-slot ring buffer.
        if (width <= (2 * radiusX)) {

            filterRows(source, target);

        } else {

            // Ring buffers of kernelWidth slots per channel, reused for every row. Each row's
            // seeding and growing phases overwrite slots 0 to 2 * radiusX before any rescan reads
            // them.
            da = new int[kernelWidth];
            dr = new int[kernelWidth];
            dg = new int[kernelWidth];
            db = new int[kernelWidth];

            for (i = 0; i < height; i++) {
                srcOffset = left + (i * srcScan);
                dstOffset = top + (i * dstScan);

                // k is the ring slot holding the oldest sample, the one replaced next; ai, ri, gi
                // and bi are the slots of each channel's current extreme.
                int k = 0, l;
                int ai = 0, ri = 0, gi = 0, bi = 0;

                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));
                // Get alpha, red, green & blue data
                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                da[0] = a0;
                dr[0] = r0;
                dg[0] = g0;
                db[0] = b0;

                // Seeds columns 0 to radiusX, which is the clipped window of output column 0.
                for (j = 1; j <= radiusX; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    da[j] = a2;
                    dr[j] = r2;
                    dg[j] = g2;
                    db[j] = b2;

                    if (isBetter(a2, a0, maximize)) {
                        ai = j;
                        a0 = a2;
                    }

                    if (isBetter(r2, r0, maximize)) {
                        ri = j;
                        r0 = r2;
                    }

                    if (isBetter(g2, g0, maximize)) {
                        gi = j;
                        g0 = g2;
                    }

                    if (isBetter(b2, b0, maximize)) {
                        bi = j;
                        b0 = b2;
                    }
                }

                if (a0 <= 255 && r0 <= 255 && g0 <= 255 && b0 <= 255) {
                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb(a0, r0, g0, b0));
                }

                // Growing phase: output column j brings in column j + radiusX at slot l = j +
                // radiusX. By the end, slots 0 to 2 * radiusX hold columns 0 to 2 * radiusX, and k
                // = 0 points at column 0, the oldest.
                for (j = 1; j <= radiusX; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));

                    l = j + radiusX;

                    // The current extreme is reread through its slot and compared only with the
                    // incoming sample, since nothing has left the window yet.
                    a0 = da[ai];
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    da[l] = a2;

                    if (isBetter(a2, a0, maximize)) {
                        a0 = a2;
                        ai = l;
                    }

                    r0 = dr[ri];
                    r2 = p & 0xff0000;
                    dr[l] = r2;

                    if (isBetter(r2, r0, maximize)) {
                        r0 = r2;
                        ri = l;
                    }

                    g0 = dg[gi];
                    g2 = p & 0x00ff00;
                    dg[l] = g2;

                    if (isBetter(g2, g0, maximize)) {
                        g0 = g2;
                        gi = l;
                    }

                    b0 = db[bi];
                    b2 = p & 0x0000ff;
                    db[l] = b2;

                    if (isBetter(b2, b0, maximize)) {
                        b0 = b2;
                        bi = l;
                    }

                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                }

                // Full-window phase: each step reads column j + radiusX into slot k, overwriting
                // column j - radiusX - 1, which has just left the window. With radiusX 1 (3 slots)
                // and j = 2, column 3 replaces column 0 in slot 0, leaving columns 1 to 3.
                for (j = radiusX + 1; j <= width - 1 - radiusX; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(source, srcOffset++));
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    da[k] = a2;
                    dr[k] = r2;
                    dg[k] = g2;
                    db[k] = b2;

                    // The overwritten slot held this channel's extreme, so all kernelWidth slots
                    // are rescanned from slot 0. The new sample is already in slot k, so the
                    // rescan includes it; since ties win, equal values resolve to the highest slot
                    // index.
                    if (ai == k) {
                        a0 = da[0];
                        ai = 0;

                        for (l = 1; l < kernelWidth; l++) {
                            a2 = da[l];

                            if (isBetter(a2, a0, maximize)) {
                                a0 = a2;
                                ai = l;
                            }
                        }
                    } else {
                        // The old extreme survives, and a2 still holds the incoming alpha, so a
                        // single comparison updates the extreme.
                        a0 = da[ai];

                        if (isBetter(a2, a0, maximize)) {
                            a0 = a2;
                            ai = k;
                        }
                    }

                    if (ri == k) {
                        r0 = dr[0];
                        ri = 0;

                        for (l = 1; l < kernelWidth; l++) {
                            r2 = dr[l];

                            if (isBetter(r2, r0, maximize)) {
                                r0 = r2;
                                ri = l;
                            }
                        }
                    } else {
                        r0 = dr[ri];

                        if (isBetter(r2, r0, maximize)) {
                            r0 = r2;
                            ri = k;
                        }
                    }

                    if (gi == k) {
                        g0 = dg[0];
                        gi = 0;

                        for (l = 1; l < kernelWidth; l++) {
                            g2 = dg[l];

                            if (isBetter(g2, g0, maximize)) {
                                g0 = g2;
                                gi = l;
                            }
                        }
                    } else {
                        g0 = dg[gi];

                        if (isBetter(g2, g0, maximize)) {
                            g0 = g2;
                            gi = k;
                        }
                    }

                    if (bi == k) {
                        b0 = db[0];
                        bi = 0;

                        for (l = 1; l < kernelWidth; l++) {
                            b2 = db[l];

                            if (isBetter(b2, b0, maximize)) {
                                b0 = b2;
                                bi = l;
                            }
                        }
                    } else {
                        b0 = db[bi];

                        if (isBetter(b2, b0, maximize)) {
                            b0 = b2;
                            bi = k;
                        }
                    }

                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb(a0 & 0xff, r0 & 0xff, g0 & 0xff, b0 & 0xff));
                    // k wraps so that it keeps pointing at the oldest slot: slot 0 follows slot
                    // kernelWidth - 1.
                    k = (k + 1) % kernelWidth;
                }

                // ring buffer slot written last
                int prev = (k == 0) ? (kernelWidth - 1) : k - 1;

                // Tail phase: the last radiusX outputs read nothing new, and each step the window
                // loses the oldest slot k. l counts the samples left after that loss, from
                // kernelWidth - 1 down. prev, the slot written last, seeds any rescan and stays in
                // the window to the end. findExtremeCircular covers the other l - 1 survivors
                // starting at next. For kernelWidth 5, k 2, l 4: prev is 1 and the scan reads
                // slots 3, 4 and 0.
                for (j = width - radiusX, l = kernelWidth - 1; j < width; j++, l--) {
                    int next = (k + 1) % kernelWidth;

                    // find the alpha extreme index & value
                    if (ai == k) {
                        // Only a channel whose extreme sat in the departing slot is rescanned; the
                        // others keep their value and slot.
                        int[] value = {a2};
                        int[] extreme = {da[prev]};
                        int[] extremeIndex = {ai};
                        // value is scratch: findExtremeCircular overwrites it with each sample
                        // read, and a2 receives the last one.
                        findExtremeCircular(l, value, new int[][]{da}, new int[]{next}, extreme, extremeIndex, kernelWidth);
                        a2 = value[0];
                        a0 = extreme[0];
                        ai = extremeIndex[0];
                    }

                    // find the red extreme index & value
                    if (ri == k) {
                        int[] value = {r2};
                        int[] extreme = {dr[prev]};
                        int[] extremeIndex = {ri};
                        findExtremeCircular(l, value, new int[][]{dr}, new int[]{next}, extreme, extremeIndex, kernelWidth);
                        r2 = value[0];
                        r0 = extreme[0];
                        ri = extremeIndex[0];
                    }

                    // find the green extreme index & value
                    if (gi == k) {
                        int[] value = {g2};
                        int[] extreme = {dg[prev]};
                        int[] extremeIndex = {gi};
                        findExtremeCircular(l, value, new int[][]{dg}, new int[]{next}, extreme, extremeIndex, kernelWidth);
                        g2 = value[0];
                        g0 = extreme[0];
                        gi = extremeIndex[0];
                    }

                    // find the blue extreme index & value
                    if (bi == k) {
                        int[] value = {b2};
                        int[] extreme = {db[prev]};
                        int[] extremeIndex = {bi};
                        findExtremeCircular(l, value, new int[][]{db}, new int[]{next}, extreme, extremeIndex, kernelWidth);
                        b2 = value[0];
                        b0 = extreme[0];
                        bi = extremeIndex[0];
                    }

                    bitsPerPixel.setPixel(target, dstOffset++, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                    k = (k + 1) % kernelWidth;
                }
            }
        }

        // Vertical pass over target, the horizontal result, writing back in place; columns no
        // taller than 2 * radiusY go to filterColumns instead.
        if (height <= (2 * radiusY)) {

            filterColumns(source, target);

        } else {

            // Per-column ring buffers of kernelHeight slots, reused across all columns.
            da = new int[kernelHeight];
            dr = new int[kernelHeight];
            dg = new int[kernelHeight];
            db = new int[kernelHeight];

            for (i = 0; i < width; i++) {
                // Both offsets start at row 0, column i, and each step down adds dstScan, the
                // target row length. Reads run up to radiusY rows ahead of writes, and every row
                // is buffered before it is overwritten, which makes the in-place pass possible.
                dstOffset = top + i;
                srcOffset = top + i;

                int k = 0, l;
                int ai = 0, ri = 0, gi = 0, bi = 0;

                p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                srcOffset += dstScan;
                // Get alpha, red, green & blue data
                a0 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                r0 = p & 0xff0000;
                g0 = p & 0x00ff00;
                b0 = p & 0x0000ff;

                da[0] = a0;
                dr[0] = r0;
                dg[0] = g0;
                db[0] = b0;

                // Seeds rows 0 to radiusY, the clipped window of output row 0.
                for (j = 1; j <= radiusY; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    da[j] = a2;
                    dr[j] = r2;
                    dg[j] = g2;
                    db[j] = b2;

                    if (isBetter(a2, a0, maximize)) {
                        ai = j;
                        a0 = a2;
                    }

                    if (isBetter(r2, r0, maximize)) {
                        ri = j;
                        r0 = r2;
                    }

                    if (isBetter(g2, g0, maximize)) {
                        gi = j;
                        g0 = g2;
                    }

                    if (isBetter(b2, b0, maximize)) {
                        bi = j;
                        b0 = b2;
                    }
                }

                if (a0 <= 255 && r0 <= 255 && g0 <= 255 && b0 <= 255) {
                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb(a0, r0, g0, b0));
                }
                dstOffset += target.getWidth();

                // Growing phase: output row j adds row j + radiusY at slot l = j + radiusY and
                // compares it with the stored extreme only.
                for (j = 1; j <= radiusY; j++) {
                    l = j + radiusY;
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;

                    a0 = da[ai];
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    da[l] = a2;

                    if (isBetter(a2, a0, maximize)) {
                        a0 = a2;
                        ai = l;
                    }

                    r0 = dr[ri];
                    r2 = p & 0xff0000;
                    dr[l] = r2;

                    if (isBetter(r2, r0, maximize)) {
                        r0 = r2;
                        ri = l;
                    }

                    g0 = dg[gi];
                    g2 = p & 0x00ff00;
                    dg[l] = g2;

                    if (isBetter(g2, g0, maximize)) {
                        g0 = g2;
                        gi = l;
                    }

                    b0 = db[bi];
                    b2 = p & 0x0000ff;
                    db[l] = b2;

                    if (isBetter(b2, b0, maximize)) {
                        b0 = b2;
                        bi = l;
                    }

                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                    dstOffset += dstScan;
                }

                // Full-window phase: row j + radiusY replaces the oldest slot k, which held row j
                // - radiusY - 1.
                for (j = radiusY + 1; j <= height - 1 - radiusY; j++) {
                    p = bitsPerPixel.toArgb(bitsPerPixel.readPixel(target, srcOffset));
                    srcOffset += dstScan;
                    a2 = (int) (DoubleBytes.highBits(Integer.valueOf(p)) >> 24);
                    r2 = p & 0xff0000;
                    g2 = p & 0x00ff00;
                    b2 = p & 0x0000ff;

                    da[k] = a2;
                    dr[k] = r2;
                    dg[k] = g2;
                    db[k] = b2;

                    // Slot k held the extreme, so every slot is rescanned, including the new
                    // sample just stored in slot k.
                    if (ai == k) {
                        a0 = da[0];
                        ai = 0;

                        // l <= 2 * radiusY covers the same kernelHeight slots as the horizontal
                        // rescan's l < kernelWidth.
                        for (l = 1; l <= (2 * radiusY); l++) {
                            a2 = da[l];

                            if (isBetter(a2, a0, maximize)) {
                                a0 = a2;
                                ai = l;
                            }
                        }
                    } else {
                        a0 = da[ai];

                        if (isBetter(a2, a0, maximize)) {
                            a0 = a2;
                            ai = k;
                        }
                    }

                    if (ri == k) {
                        r0 = dr[0];
                        ri = 0;

                        for (l = 1; l <= (2 * radiusY); l++) {
                            r2 = dr[l];

                            if (isBetter(r2, r0, maximize)) {
                                r0 = r2;
                                ri = l;
                            }
                        }
                    } else {
                        r0 = dr[ri];

                        if (isBetter(r2, r0, maximize)) {
                            r0 = r2;
                            ri = k;
                        }
                    }

                    if (gi == k) {
                        g0 = dg[0];
                        gi = 0;

                        for (l = 1; l <= (2 * radiusY); l++) {
                            g2 = dg[l];

                            if (isBetter(g2, g0, maximize)) {
                                g0 = g2;
                                gi = l;
                            }
                        }
                    } else {
                        g0 = dg[gi];

                        if (isBetter(g2, g0, maximize)) {
                            g0 = g2;
                            gi = k;
                        }
                    }

                    if (bi == k) {
                        b0 = db[0];
                        bi = 0;

                        for (l = 1; l <= (2 * radiusY); l++) {
                            b2 = db[l];

                            if (isBetter(b2, b0, maximize)) {
                                b0 = b2;
                                bi = l;
                            }
                        }
                    } else {
                        b0 = db[bi];

                        if (isBetter(b2, b0, maximize)) {
                            b0 = b2;
                            bi = k;
                        }
                    }

                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                    dstOffset += dstScan;
                    // k wraps modulo kernelHeight so it stays on the oldest slot.
                    k = (k + 1) % kernelHeight;
                }

                // ring buffer slot written last
                int prev = (k == 0) ? (2 * radiusY) : k - 1;

                // Tail phase for the last radiusY rows: there are no reads, the window drops the
                // oldest slot each step, and l counts the remaining samples, as in the horizontal
                // tail. prev, computed just above (2 * radiusY when k is 0), is the slot written
                // last and stays in the window.
                for (j = height - radiusY, l = kernelHeight - 1; j < height; j++, l--) {
                    int next = (k + 1) % kernelHeight;

                    // find the alpha extreme index & value
                    if (ai == k) {
                        int[] value = {a2};
                        int[] extreme = {da[prev]};
                        int[] extremeIndex = {ai};
                        // extremeIndex starts at the departing slot; the scan replaces it whenever
                        // isBetter accepts a sample.
                        findExtremeCircular(l, value, new int[][]{da}, new int[]{next}, extreme, extremeIndex, kernelHeight);
                        a2 = value[0];
                        a0 = extreme[0];
                        ai = extremeIndex[0];
                    }

                    // find the red extreme index & value
                    if (ri == k) {
                        int[] value = {r2};
                        int[] extreme = {dr[prev]};
                        int[] extremeIndex = {ri};
                        findExtremeCircular(l, value, new int[][]{dr}, new int[]{next}, extreme, extremeIndex, kernelHeight);
                        r2 = value[0];
                        r0 = extreme[0];
                        ri = extremeIndex[0];
                    }

                    // find the green extreme index & value
                    if (gi == k) {
                        int[] value = {g2};
                        int[] extreme = {dg[prev]};
                        int[] extremeIndex = {gi};
                        findExtremeCircular(l, value, new int[][]{dg}, new int[]{next}, extreme, extremeIndex, kernelHeight);
                        g2 = value[0];
                        g0 = extreme[0];
                        gi = extremeIndex[0];
                    }

                    // find the blue extreme index & value
                    if (bi == k) {
                        int[] value = {b2};
                        int[] extreme = {db[prev]};
                        int[] extremeIndex = {bi};
                        findExtremeCircular(l, value, new int[][]{db}, new int[]{next}, extreme, extremeIndex, kernelHeight);
                        b2 = value[0];
                        b0 = extreme[0];
                        bi = extremeIndex[0];
                    }

                    bitsPerPixel.setPixel(target, dstOffset, ArgbColor.fromArgb((byte) a0 & 0xff, (byte) r0 & 0xff, (byte) g0 & 0xff, (byte) b0 & 0xff));
                    dstOffset += dstScan;
                    k = (k + 1) % kernelHeight;
                }
            }
        }

        // target is the same object passed in and now holds the output of both passes.
        return target;
    }
}
