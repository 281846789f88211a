/*
 * Computes a separable per-channel dilation (maximum) or erosion (minimum) of a bitmap over a
 * rectangular window reaching radiusX columns and radiusY rows on each side of every pixel,
 * clipped at the image edges rather than padded. configure must run first to store the radii, the
 * window lengths and the mode. process then runs a horizontal pass from source into destination
 * and a vertical pass in place over destination, and returns destination. Each pass keeps, per
 * channel, a buffer of the values in the window plus the index of the current extreme, so most
 * steps compare one new value and a rescan happens only when that extreme leaves the window.
 * Images too narrow or too short for a full ring buffer are routed to filterRows or filterColumns,
 * which use a linear buffer instead, and every comparison goes through isBetter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;

/**
 * Instances keep their configuration in fields, and process can also overwrite windowWidth and
 * windowHeight when they are zero, so one instance carries state from call to call and shares it
 * between threads.
 */
public class MorphologyFilter {

    /**
     * Number of columns the window reaches on each side of a pixel; process also compares the
     * image width against twice this value to choose between the ring-buffer pass and filterRows.
     */
    private int radiusX;
    private int radiusY;
    /**
     * Equal to 2 * radiusX + 1 once configure accepts the radii, and used as the ring-buffer
     * length and modulus in the horizontal pass; it stays zero until then, in which case process
     * replaces it with the source width.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * True makes larger channel values win, giving a maximum filter; false makes smaller values
     * win, giving a minimum filter.
     */
    private boolean dilate;

    /**
     * Finds the extreme of levels[leftPosition + 1 .. width - 1]: callers seed max and maxPos with
     * the element at leftPosition + 1, so the loop starts one further on, and if leftPosition + 2
     * is already at or past width the seed is returned unchanged. Because isBetter accepts ties,
     * maxPos ends on the rightmost copy of the extreme, which stays in the shrinking window
     * longest. Example with dilate, levels {9, 4, 7, 7}, leftPosition 0: seed 4 at 1, then 7 at 2,
     * then 7 again at 3, giving max 7 and maxPos 3. value[0] is left holding the last element
     * read.
     */
    private void scanForward(int leftPosition, int width, int[] value, int[] levels, int[] max, int[] maxPos) {
        for (int position = leftPosition + 2; position < width; position++) {
            value[0] = levels[position];
            if (isBetter(value[0], max[0], dilate)) {
                max[0] = value[0];
                maxPos[0] = position;
            }
        }
    }

    /**
     * Folds scanWidth - 1 consecutive slots of the ring levels[0] into max and maxPos, starting at
     * position[0] and wrapping modulo the windowWidth parameter, which shadows the field so the
     * same helper serves rows (windowWidth) and columns (windowHeight). Callers seed max with the
     * newest slot, which sits just past the last slot read, so the seed plus the walk cover
     * exactly the window that remains. Example: ring of 5, position 3, scanWidth 4 reads slots 3,
     * 4 and 0 and leaves position[0] at 1.
     */
    private void scanCyclic(int scanWidth, int[] value, int[][] levels, int[] position, int[] max, int[] maxPos,
            int windowWidth) {
        for (int i = 1; i < scanWidth; i++) {
            value[0] = levels[0][position[0]];
            if (isBetter(value[0], max[0], dilate)) {
                max[0] = value[0];
                maxPos[0] = position[0];
            }
            // Advances cyclically so the walk continues from the end of the ring back to slot 0.
            position[0] = (position[0] + 1) % windowWidth;
        }
    }

    /**
     * Configure filter
     *
     * @param horizontalRadius
     *            Horizontal filter radius
     * @param verticalRadius
     *            Vertical filter radius
     * @param isDilate
     *            Type of filtering operation
     */
    public void configure(int horizontalRadius, int verticalRadius, boolean isDilate) {
        // A zero or negative radius leaves every field as it was, so an earlier configuration, or
        // the zero window lengths process falls back from, stays in effect.
        if (horizontalRadius <= 0 || verticalRadius <= 0) {
            return;
        }
        radiusX = horizontalRadius;
        radiusY = verticalRadius;
        // The window spans the radius on each side plus the centre pixel; for example, radius 2
        // gives 5. These lengths size the ring buffers in process.
        windowWidth = horizontalRadius * 2 + 1;
        windowHeight = verticalRadius * 2 + 1;
        dilate = isDilate;
    }

    /**
     * Get Bounds of the frame
     *
     * @param pixels
     *            pixels data
     * @return Bounds rectangle
     */
    public static IntRect getBounds(Bitmap2 pixels) {
        // The rectangle starts at 0, 0 and takes the bitmap's own width and height, independent of
        // any filter configuration.
        return new IntRect(0, 0, pixels.getWidth(), pixels.getHeight());
    }

    /**
     * Get Bounds of the frame
     *
     * @param pixels
     *            pixels data
     * @return Bounds rectangle
     */
    public static IntRect getBounds(ImageBase pixels) {
        return new IntRect(0, 0, pixels.getWidth(), pixels.getHeight());
    }

    /**
     * Ties count as better in both modes, so when equal values meet, the caller moves its stored
     * index to the newer position, which delays the moment the tracked extreme leaves the window
     * and forces a rescan. Example with dilate and old value 5: new 3 gives false, 5 gives true, 7
     * gives true; with erosion, new 7 gives false and 3 gives true.
     */
    static boolean isBetter(int newValue, int oldValue, boolean dilate) {
        return (newValue > oldValue && dilate) ? true
                : (newValue < oldValue && !dilate) ? true : (newValue == oldValue) ? true : false;
    }

    /**
     * Horizontal pass for rows no wider than 2 * radiusX, reading source and writing destination
     * with each row starting at rowIdx times that bitmap's width. In such a row every pixel's
     * window is clipped at the left edge, the right edge or both, so along the row windows only
     * grow, then stay whole-row, then only shrink, and no step both adds and drops a column.
     */
    private void filterRows(Bitmap2 source, Bitmap2 destination) {
        int width = source.getWidth();
        int height = source.getHeight();
        int valueA = 0;
        int valueR = 0;
        int valueG = 0;
        int valueB = 0;
        // With width at most radiusX, every pixel's window covers the whole row, so one extreme
        // per channel is computed and written to every pixel of the row.
        if (width <= radiusX) {
            for (int rowIdx = 0; rowIdx < height; rowIdx++) {
                int readPos = rowIdx * source.getWidth();
                int writePos = rowIdx * destination.getWidth();
                int color = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                // A is the top byte shifted down; R and G are only masked, so they keep their bit
                // positions, and B sits in the low byte. Masking without shifting keeps the order
                // of values within one channel, so isBetter compares them correctly; the same
                // split recurs in every loop below.
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                for (int i = 1; i < width; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    int newA0 = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    int newR0 = newValue & 0x00ff0000;
                    int newG0 = newValue & 0x0000ff00;
                    int newB0 = newValue & 0x000000ff;

                    if (isBetter(newA0, a0, dilate)) {
                        a0 = newA0;
                    }
                    if (isBetter(newR0, r0, dilate)) {
                        r0 = newR0;
                    }
                    if (isBetter(newG0, g0, dilate)) {
                        g0 = newG0;
                    }
                    if (isBetter(newB0, b0, dilate)) {
                        b0 = newB0;
                    }
                }
                // Every pixel in this row gets the same extreme, since all their windows are the
                // full row.
                for (int i = 0; i < width; i++) {
                    PixelUtil.setPixel(destination, writePos++,
                            Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF, (byte) g0 & 0xFF,
                                    (byte) b0 & 0xFF));
                }
            }
        } else {
            // Linear buffers as long as the row, indexed by column, so column c always sits at
            // buf[c] and nothing is overwritten within a row; the final loop can therefore rescan
            // any tail of the row.
            int[] bufA = new int[width];
            int[] bufR = new int[width];
            int[] bufG = new int[width];
            int[] bufB = new int[width];
            // Single-element arrays pass values by reference to the scan helper
            Bitmap2[] destinationRef = {null};
            int[] value = {0};
            int[] max = {0};
            int[] position = {0};
            for (int rowIdx = 0; rowIdx < height; rowIdx++) {
                int readPos = rowIdx * source.getWidth();
                int writePos = rowIdx * destination.getWidth();
                // Column that leaves the window on the next step of the shrinking loop; it starts
                // at 0 and only advances there.
                int leftPosition = 0;
                // Column index of the current extreme for each channel; the shrinking loop
                // compares these against leftPosition to detect when the extreme drops out.
                int idA = 0;
                int idR = 0;
                int idG = 0;
                int idB = 0;
                int color = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                bufA[0] = a0;
                bufR[0] = r0;
                bufG[0] = g0;
                bufB[0] = b0;
                // Primes the window of column 0, which is columns 0..radiusX; all of them exist
                // because width is greater than radiusX here.
                for (int i = 1; i <= radiusX; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    bufA[i] = valueA;
                    bufR[i] = valueR;
                    bufG[i] = valueG;
                    bufB[i] = valueB;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = i;
                    }
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = i;
                    }
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = i;
                    }
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = i;
                    }
                }
                destinationRef[0] = destination;
                PixelUtil.setPixel(destination, writePos++, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                        (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                destination = destinationRef[0];
                // Columns 1..width - radiusX - 1 each add column i + radiusX, and since width is
                // at most 2 * radiusX these i stay below radiusX, so the left edge is still
                // clipped at 0 and one comparison against the stored extreme suffices. Example
                // width 5, radiusX 3: only i = 1 runs, reading column 4.
                for (int i = 1; i <= width - radiusX - 1; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    // Reads the stored extreme back from the buffer by index rather than keeping a
                    // running value, so the index and the value cannot drift apart.
                    int newA0 = bufA[idA];
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    bufA[i + radiusX] = valueA;
                    if (isBetter(valueA, newA0, dilate)) {
                        newA0 = valueA;
                        idA = i + radiusX;
                    }
                    int newR0 = bufR[idR];
                    valueR = newValue & 0x00ff0000;
                    bufR[i + radiusX] = valueR;
                    if (isBetter(valueR, newR0, dilate)) {
                        newR0 = valueR;
                        idR = i + radiusX;
                    }
                    int newG0 = bufG[idG];
                    valueG = newValue & 0x0000ff00;
                    bufG[i + radiusX] = valueG;
                    if (isBetter(valueG, newG0, dilate)) {
                        newG0 = valueG;
                        idG = i + radiusX;
                    }
                    int newB0 = bufB[idB];
                    valueB = newValue & 0x000000ff;
                    bufB[i + radiusX] = valueB;
                    if (isBetter(valueB, newB0, dilate)) {
                        newB0 = valueB;
                        idB = i + radiusX;
                    }
                    destinationRef[0] = destination;
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb((byte) newA0 & 0xFF,
                            (byte) newR0 & 0xFF, (byte) newG0 & 0xFF, (byte) newB0 & 0xFF));
                    destination = destinationRef[0];
                }
                // Columns width - radiusX..radiusX have windows covering the whole row, the same
                // as the last column written above, so the previous output pixel is copied
                // forward. Example width 5, radiusX 3: columns 2 and 3 are copies of column 1.
                // When width equals 2 * radiusX, exactly one column is copied.
                for (int i = width - radiusX; i <= radiusX; i++) {
                    PixelUtil.setPixel(destination, writePos, PixelUtil.getPixel(destination, writePos - 1L));
                    writePos++;
                }
                // Columns radiusX + 1..width - 1 have windows ending at the row end and losing
                // column leftPosition at their left each step. If a channel's extreme sat in that
                // column, scanForward rescans from leftPosition + 1 to the row end; otherwise the
                // stored extreme is still inside and is reused. Example width 5, radiusX 3: column
                // 4 drops column 0 and keeps columns 1..4.
                for (int i = radiusX + 1; i < width; i++) {
                    int newA0;
                    // The rescan is seeded with the first column that is still in the window and
                    // runs to the end of the buffer, which is the row end.
                    if (idA == leftPosition) {
                        int leftValue = bufA[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueA;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, width, value, bufA, max, position);
                        valueA = value[0];
                        newA0 = max[0];
                        idA = position[0];
                    } else {
                        newA0 = bufA[idA];
                    }
                    int newR0;
                    if (idR == leftPosition) {
                        int leftValue = bufR[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueR;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, width, value, bufR, max, position);
                        valueR = value[0];
                        newR0 = max[0];
                        idR = position[0];
                    } else {
                        newR0 = bufR[idR];
                    }
                    int newG0;
                    if (idG == leftPosition) {
                        int leftValue = bufG[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueG;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, width, value, bufG, max, position);
                        valueG = value[0];
                        newG0 = max[0];
                        idG = position[0];
                    } else {
                        newG0 = bufG[idG];
                    }
                    int newB0;
                    if (idB == leftPosition) {
                        int leftValue = bufB[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueB;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, width, value, bufB, max, position);
                        valueB = value[0];
                        newB0 = max[0];
                        idB = position[0];
                    } else {
                        newB0 = bufB[idB];
                    }
                    // Advanced only after all four channels have been checked against the same
                    // departing column.
                    leftPosition++;
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb((byte) newA0 & 0xFF,
                            (byte) newR0 & 0xFF, (byte) newG0 & 0xFF, (byte) newB0 & 0xFF));
                }
            }
        }
    }

    /**
     * Vertical pass for images no taller than 2 * radiusY. It works in place on destination, so it
     * filters the output of the horizontal pass, walking each column with stride
     * destination.getWidth(). In the linear branch each row is read into the buffers before that
     * row is written, and the tail works from the buffers, so overwritten pixels are never taken
     * as input; only the copy loop reads the freshly written row above on purpose.
     */
    private void filterColumns(Bitmap2 source, Bitmap2 destination) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Column starts are offset + colIdx, with offset left at 0, so the first row of
        // destination is the top of every column.
        int offset = 0;
        int stride = destination.getWidth();
        int valueA = 0;
        int valueR = 0;
        int valueG = 0;
        int valueB = 0;
        // With height at most radiusY, every window spans the whole column, so one extreme is
        // written to every row of it.
        if (height <= radiusY) {
            for (int colIdx = 0; colIdx < width; colIdx++) {
                int writePos = offset + colIdx;
                int rdPos = offset + colIdx;
                int color = PixelUtil.hashColor(PixelUtil.getPixel(destination, rdPos));
                int nextPos = rdPos + stride;
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                for (int i = 1; i < height; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, nextPos));
                    nextPos += stride;
                    int newA0 = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    int newR0 = newValue & 0x00ff0000;
                    int newG0 = newValue & 0x0000ff00;
                    int newB0 = newValue & 0x000000ff;
                    if (isBetter(newA0, a0, dilate)) {
                        a0 = newA0;
                    }
                    if (isBetter(newR0, r0, dilate)) {
                        r0 = newR0;
                    }
                    if (isBetter(newG0, g0, dilate)) {
                        g0 = newG0;
                    }
                    if (isBetter(newB0, b0, dilate)) {
                        b0 = newB0;
                    }
                }
                for (int i = 0; i < height; i++) {
                    PixelUtil.setPixel(destination, writePos, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                    writePos += destination.getWidth();
                }
            }
        } else {
            // Buffers indexed by row, so row r of the current column always sits at buf[r] for the
            // rescans of the shrinking loop.
            int[] bufA = new int[height];
            int[] bufR = new int[height];
            int[] bufG = new int[height];
            int[] bufB = new int[height];
            // Single-element arrays pass values by reference to the scan helper
            int[] value = {0};
            int[] max = {0};
            int[] position = {0};
            for (int colIdx = 0; colIdx < width; colIdx++) {
                int writePos = offset + colIdx;
                int rdPos = offset + colIdx;
                int leftPosition = 0;
                int idA = 0;
                int idR = 0;
                int idG = 0;
                int idB = 0;
                int color = PixelUtil.hashColor(PixelUtil.getPixel(destination, rdPos));
                int nextPos = rdPos + stride;
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                bufA[0] = a0;
                bufR[0] = r0;
                bufG[0] = g0;
                bufB[0] = b0;
                // Primes the window of row 0, which is rows 0..radiusY; nextPos walks down one
                // stride per row.
                for (int i = 1; i <= radiusY; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, nextPos));
                    nextPos += stride;
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    bufA[i] = valueA;
                    bufR[i] = valueR;
                    bufG[i] = valueG;
                    bufB[i] = valueB;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = i;
                    }
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = i;
                    }
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = i;
                    }
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = i;
                    }
                }
                PixelUtil.setPixel(destination, writePos, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                        (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                int outPos = writePos + stride;
                // Rows 1..height - radiusY - 1 each add row i + radiusY; the top edge stays
                // clipped at row 0 because i is below radiusY, so nothing leaves the window and
                // one comparison suffices.
                for (int i = 1; i <= height - radiusY - 1; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, nextPos));
                    nextPos += stride;
                    int newA0 = bufA[idA];
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    bufA[i + radiusY] = valueA;
                    if (isBetter(valueA, newA0, dilate)) {
                        newA0 = valueA;
                        idA = i + radiusY;
                    }
                    int newR0 = bufR[idR];
                    valueR = newValue & 0x00ff0000;
                    bufR[i + radiusY] = valueR;
                    if (isBetter(valueR, newR0, dilate)) {
                        newR0 = valueR;
                        idR = i + radiusY;
                    }
                    int newG0 = bufG[idG];
                    valueG = newValue & 0x0000ff00;
                    bufG[i + radiusY] = valueG;
                    if (isBetter(valueG, newG0, dilate)) {
                        newG0 = valueG;
                        idG = i + radiusY;
                    }
                    int newB0 = bufB[idB];
                    valueB = newValue & 0x000000ff;
                    bufB[i + radiusY] = valueB;
                    if (isBetter(valueB, newB0, dilate)) {
                        newB0 = valueB;
                        idB = i + radiusY;
                    }
                    PixelUtil.setPixel(destination, outPos, Color2.fromArgb((byte) newA0 & 0xFF,
                            (byte) newR0 & 0xFF, (byte) newG0 & 0xFF, (byte) newB0 & 0xFF));
                    outPos += stride;
                }
                // Rows whose windows cover the whole column repeat the result of the row just
                // above, which is read back from destination one stride up.
                for (int i = height - radiusY; i <= radiusY; i++) {
                    PixelUtil.setPixel(destination, outPos,
                            PixelUtil.getPixel(destination, (long) outPos - destination.getWidth()));
                    outPos += stride;
                }
                // Rows radiusY + 1..height - 1 have windows ending at the bottom row and losing
                // row leftPosition at the top each step; a channel is rescanned with scanForward
                // only when its extreme was in that row.
                for (int i = radiusY + 1; i < height; i++) {
                    int newA0;
                    if (idA == leftPosition) {
                        int leftValue = bufA[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueA;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, height, value, bufA, max, position);
                        valueA = value[0];
                        newA0 = max[0];
                        idA = position[0];
                    } else {
                        newA0 = bufA[idA];
                    }
                    int newR0;
                    if (idR == leftPosition) {
                        int leftValue = bufR[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueR;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, height, value, bufR, max, position);
                        valueR = value[0];
                        newR0 = max[0];
                        idR = position[0];
                    } else {
                        newR0 = bufR[idR];
                    }
                    int newG0;
                    if (idG == leftPosition) {
                        int leftValue = bufG[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueG;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, height, value, bufG, max, position);
                        valueG = value[0];
                        newG0 = max[0];
                        idG = position[0];
                    } else {
                        newG0 = bufG[idG];
                    }
                    int newB0;
                    if (idB == leftPosition) {
                        int leftValue = bufB[leftPosition + 1];
                        int leftPos = leftPosition + 1;
                        value[0] = valueB;
                        max[0] = leftValue;
                        position[0] = leftPos;
                        scanForward(leftPosition, height, value, bufB, max, position);
                        valueB = value[0];
                        newB0 = max[0];
                        idB = position[0];
                    } else {
                        newB0 = bufB[idB];
                    }
                    leftPosition++;
                    PixelUtil.setPixel(destination, outPos, Color2.fromArgb((byte) newA0 & 0xFF,
                            (byte) newR0 & 0xFF, (byte) newG0 & 0xFF, (byte) newB0 & 0xFF));
                    outPos += destination.getWidth();
                }
            }
        }
    }

    /**
     * Process filtering
     *
     * @param source
     *            Source pixel data
     * @param destination
     *            Destination pixel data
     * @return Filtered pixel data
     */
    public Bitmap2 process(Bitmap2 source, Bitmap2 destination) {
        // Both passes address pixels as offset plus index times row stride; the offsets stay zero
        // here, and width and height come from source, so destination must be at least as large as
        // source in both directions.
        int readOffset = 0;
        int writeOffset = 0;
        int width = source.getWidth();
        int height = source.getHeight();
        // Row strides in pixels, taken from each bitmap's width, so source and destination rows
        // are stepped independently.
        int readPadding = source.getWidth();
        int writePadding = destination.getWidth();
        // A zero window length means configure never accepted radii; falling back to the full
        // image size gives the ring buffers a nonzero length.
        if (windowWidth == 0) {
            windowWidth = source.getWidth();
        }
        if (windowHeight == 0) {
            windowHeight = source.getHeight();
        }
        int valueA = 0;
        int valueR = 0;
        int valueG = 0;
        int valueB = 0;
        // Single-element arrays pass values by reference to the cyclic scan
        int[] value = {0};
        // Carries the ring buffer into scanCyclic; callers assign their buffer variable back from
        // it afterwards, so it must be set to the right channel's array before each call.
        int[][] levels = {null};
        int[] position = {0};
        int[] max = {0};
        int[] maxPos = {0};
        // The ring path below primes columns 0..2 * radiusX before any window starts to shrink, so
        // it needs width of at least 2 * radiusX + 1; narrower rows go to filterRows instead.
        if (width <= radiusX * 2) {
            filterRows(source, destination);
        } else {
            // One ring buffer per channel with windowWidth slots; once primed, column p always
            // occupies slot p mod windowWidth, which is what lets runPosition find the departing
            // column without searching.
            int[] bufA = new int[windowWidth];
            int[] bufR = new int[windowWidth];
            int[] bufG = new int[windowWidth];
            int[] bufB = new int[windowWidth];
            for (int rowIdx = 0; rowIdx < height; rowIdx++) {
                int readPos = readOffset + rowIdx * readPadding;
                int writePos = writeOffset + rowIdx * writePadding;
                // Slot of the oldest column in the current window, which is the next one to be
                // overwritten or to drop out.
                int runPosition = 0;
                int idA = 0;
                int idR = 0;
                int idG = 0;
                int idB = 0;
                int color = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                bufA[0] = a0;
                bufR[0] = r0;
                bufG[0] = g0;
                bufB[0] = b0;
                // Primes the window of column 0, which is columns 0..radiusX in slots 0..radiusX.
                for (int i = 1; i <= radiusX; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    bufA[i] = valueA;
                    bufR[i] = valueR;
                    bufG[i] = valueG;
                    bufB[i] = valueB;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = i;
                    }
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = i;
                    }
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = i;
                    }
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = i;
                    }
                }
                if (a0 <= 255 && r0 <= 255 && g0 <= 255 && b0 <= 255) {
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb(a0, r0, g0, b0));
                }
                // Columns 1..radiusX have windows clipped at the left, so they only grow: column i
                // + radiusX goes into slot i + radiusX and is compared with the stored extreme.
                // Afterwards the ring holds columns 0..2 * radiusX in slots 0..2 * radiusX.
                // Example radiusX 2: columns 3 and 4 land in slots 3 and 4.
                for (int i = 1; i <= radiusX; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    a0 = bufA[idA];
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    bufA[i + radiusX] = valueA;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = i + radiusX;
                    }
                    r0 = bufR[idR];
                    valueR = newValue & 0x00ff0000;
                    bufR[i + radiusX] = valueR;
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = i + radiusX;
                    }
                    g0 = bufG[idG];
                    valueG = newValue & 0x0000ff00;
                    bufG[i + radiusX] = valueG;
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = i + radiusX;
                    }
                    b0 = bufB[idB];
                    valueB = newValue & 0x000000ff;
                    bufB[i + radiusX] = valueB;
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = i + radiusX;
                    }
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                }
                // Columns with full windows: each step reads column i + radiusX into slot
                // runPosition, overwriting column i - radiusX - 1, which has just left the window.
                // Example radiusX 2, i = 3: column 5 goes to slot 0, replacing column 0, leaving
                // columns 1..5 in the ring.
                for (int i = radiusX + 1; i <= width - 1 - radiusX; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(source, readPos++));
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    // The slot is overwritten before the checks below, so a rescan triggered by
                    // the departing extreme already sees the incoming value.
                    bufA[runPosition] = valueA;
                    bufR[runPosition] = valueR;
                    bufG[runPosition] = valueG;
                    bufB[runPosition] = valueB;
                    // If the tracked extreme lived in the overwritten slot its value is gone, so
                    // every slot of the ring is rescanned; this is the only step that costs
                    // windowWidth comparisons.
                    if (idA == runPosition) {
                        a0 = bufA[0];
                        idA = 0;
                        for (int leftPosition = 1; leftPosition < windowWidth; leftPosition++) {
                            valueA = bufA[leftPosition];
                            if (isBetter(valueA, a0, dilate)) {
                                a0 = valueA;
                                idA = leftPosition;
                            }
                        }
                    } else {
                        // The old extreme is still inside the window, so only the incoming value
                        // can displace it, and through the tie rule an equal newcomer moves the
                        // index to the newer slot.
                        a0 = bufA[idA];
                        if (isBetter(valueA, a0, dilate)) {
                            a0 = valueA;
                            idA = runPosition;
                        }
                    }
                    if (idR == runPosition) {
                        r0 = bufR[0];
                        idR = 0;
                        for (int leftPosition = 1; leftPosition < windowWidth; leftPosition++) {
                            valueR = bufR[leftPosition];
                            if (isBetter(valueR, r0, dilate)) {
                                r0 = valueR;
                                idR = leftPosition;
                            }
                        }
                    } else {
                        r0 = bufR[idR];
                        if (isBetter(valueR, r0, dilate)) {
                            r0 = valueR;
                            idR = runPosition;
                        }
                    }
                    if (idG == runPosition) {
                        g0 = bufG[0];
                        idG = 0;
                        for (int leftPosition = 1; leftPosition < windowWidth; leftPosition++) {
                            valueG = bufG[leftPosition];
                            if (isBetter(valueG, g0, dilate)) {
                                g0 = valueG;
                                idG = leftPosition;
                            }
                        }
                    } else {
                        g0 = bufG[idG];
                        if (isBetter(valueG, g0, dilate)) {
                            g0 = valueG;
                            idG = runPosition;
                        }
                    }
                    if (idB == runPosition) {
                        b0 = bufB[0];
                        idB = 0;
                        for (int leftPosition = 1; leftPosition < windowWidth; leftPosition++) {
                            valueB = bufB[leftPosition];
                            if (isBetter(valueB, b0, dilate)) {
                                b0 = valueB;
                                idB = leftPosition;
                            }
                        }
                    } else {
                        b0 = bufB[idB];
                        if (isBetter(valueB, b0, dilate)) {
                            b0 = valueB;
                            idB = runPosition;
                        }
                    }
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb(a0 & 0xFF, r0 & 0xFF,
                            g0 & 0xFF, b0 & 0xFF));
                    // Moves on to the slot of the next column to leave.
                    runPosition = (runPosition + 1) % windowWidth;
                }
                // Slot holding the last column of the row, the one just before runPosition in ring
                // order; example windowWidth 5 and runPosition 0 give slot 4.
                int currentPosition = (runPosition == 0) ? windowWidth - 1 : runPosition - 1;
                // Here leftPosition is a count, not a slot: the number of columns in the first
                // shrunk window, 2 * radiusX. It drops by one each step and is passed to
                // scanCyclic as scanWidth.
                int leftPosition = windowWidth - 1;
                // Trailing columns width - radiusX..width - 1 read nothing new; each step drops
                // the oldest column, whose slot is runPosition, and a channel keeps its stored
                // extreme unless that column held it.
                for (int i = width - radiusX; i < width; i++) {
                    // Slot of the oldest column still in the window after this step's drop, where
                    // any rescan begins.
                    int lastPosition = (runPosition + 1) % windowWidth;
                    // scanCyclic reads leftPosition - 1 slots from lastPosition and is seeded with
                    // the last column's slot, together covering the leftPosition columns that
                    // remain. Example radiusX 2: the first trailing step keeps 4 columns, the seed
                    // plus 3 scanned slots.
                    if (idA == runPosition) {
                        int lastValue = bufA[currentPosition];
                        value[0] = valueA;
                        levels[0] = bufA;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idA;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowWidth);
                        valueA = value[0];
                        bufA = levels[0];
                        a0 = max[0];
                        idA = maxPos[0];
                    }
                    if (idR == runPosition) {
                        int lastValue = bufR[currentPosition];
                        value[0] = valueR;
                        levels[0] = bufR;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idR;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowWidth);
                        valueR = value[0];
                        bufR = levels[0];
                        r0 = max[0];
                        idR = maxPos[0];
                    }
                    if (idG == runPosition) {
                        int lastValue = bufG[currentPosition];
                        value[0] = valueG;
                        levels[0] = bufG;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idG;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowWidth);
                        valueG = value[0];
                        bufG = levels[0];
                        g0 = max[0];
                        idG = maxPos[0];
                    }
                    if (idB == runPosition) {
                        int lastValue = bufB[currentPosition];
                        value[0] = valueB;
                        levels[0] = bufB;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idB;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowWidth);
                        valueB = value[0];
                        bufB = levels[0];
                        b0 = max[0];
                        idB = maxPos[0];
                    }
                    PixelUtil.setPixel(destination, writePos++, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                    // The ring is not refilled in this loop, so advancing runPosition simply marks
                    // the next column to drop.
                    runPosition = (runPosition + 1) % windowWidth;
                    leftPosition--;
                }
            }
        }
        // As in the horizontal pass, the ring path needs at least 2 * radiusY + 1 rows; shorter
        // images use filterColumns.
        if (height <= radiusY * 2) {
            filterColumns(source, destination);
        } else {
            // Vertical ring buffers; after priming, row p occupies slot p mod windowHeight.
            int[] bufA = new int[windowHeight];
            int[] bufR = new int[windowHeight];
            int[] bufG = new int[windowHeight];
            int[] bufB = new int[windowHeight];
            for (int colIdx = 0; colIdx < width; colIdx++) {
                int writePos = writeOffset + colIdx;
                // The vertical input is destination, the horizontal result, so reads use the write
                // offset and stride; each pass runs down one column.
                int readPos = writeOffset + colIdx;
                int runPosition = 0;
                int idA = 0;
                int idR = 0;
                int idG = 0;
                int idB = 0;
                int color = PixelUtil.hashColor(PixelUtil.getPixel(destination, readPos));
                // Next row to read, stepped by the destination stride; reads stay radiusY rows
                // ahead of writes, so each row is captured in the ring before it is overwritten.
                int rightPosition = readPos + writePadding;
                int a0 = (int) (Convert2.toUInt32(Integer.valueOf(color)) >> 24);
                int r0 = color & 0x00ff0000;
                int g0 = color & 0x0000ff00;
                int b0 = color & 0x000000ff;
                bufA[0] = a0;
                bufR[0] = r0;
                bufG[0] = g0;
                bufB[0] = b0;
                for (int i = 1; i <= radiusY; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, rightPosition));
                    rightPosition += writePadding;
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    bufA[i] = valueA;
                    bufR[i] = valueR;
                    bufG[i] = valueG;
                    bufB[i] = valueB;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = i;
                    }
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = i;
                    }
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = i;
                    }
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = i;
                    }
                }
                if (a0 <= 255 && r0 <= 255 && g0 <= 255 && b0 <= 255) {
                    PixelUtil.setPixel(destination, writePos, Color2.fromArgb(a0, r0, g0, b0));
                }
                // Next row to write in this column, one stride below row 0.
                int outPos = writePos + destination.getWidth();
                // Rows 1..radiusY have windows clipped at the top, so they only grow: row i +
                // radiusY goes into slot i + radiusY, and after this loop the ring holds rows 0..2
                // * radiusY.
                for (int i = 1; i <= radiusY; i++) {
                    int bufPos = i + radiusY;
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, rightPosition));
                    rightPosition += writePadding;
                    a0 = bufA[idA];
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    bufA[bufPos] = valueA;
                    if (isBetter(valueA, a0, dilate)) {
                        a0 = valueA;
                        idA = bufPos;
                    }
                    r0 = bufR[idR];
                    valueR = newValue & 0x00ff0000;
                    bufR[bufPos] = valueR;
                    if (isBetter(valueR, r0, dilate)) {
                        r0 = valueR;
                        idR = bufPos;
                    }
                    g0 = bufG[idG];
                    valueG = newValue & 0x0000ff00;
                    bufG[bufPos] = valueG;
                    if (isBetter(valueG, g0, dilate)) {
                        g0 = valueG;
                        idG = bufPos;
                    }
                    b0 = bufB[idB];
                    valueB = newValue & 0x000000ff;
                    bufB[bufPos] = valueB;
                    if (isBetter(valueB, b0, dilate)) {
                        b0 = valueB;
                        idB = bufPos;
                    }
                    PixelUtil.setPixel(destination, outPos, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                    outPos += writePadding;
                }
                // Rows with full windows read row i + radiusY into slot runPosition, replacing row
                // i - radiusY - 1, which has just left the window.
                for (int i = radiusY + 1; i <= height - 1 - radiusY; i++) {
                    int newValue = PixelUtil.hashColor(PixelUtil.getPixel(destination, rightPosition));
                    rightPosition += writePadding;
                    valueA = (int) (Convert2.toUInt32(Integer.valueOf(newValue)) >> 24);
                    valueR = newValue & 0x00ff0000;
                    valueG = newValue & 0x0000ff00;
                    valueB = newValue & 0x000000ff;
                    bufA[runPosition] = valueA;
                    bufR[runPosition] = valueR;
                    bufG[runPosition] = valueG;
                    bufB[runPosition] = valueB;
                    if (idA == runPosition) {
                        a0 = bufA[0];
                        idA = 0;
                        // The rescan bound 2 * radiusY is the last slot of the ring when
                        // windowHeight is 2 * radiusY + 1, so a rescan covers every row in the
                        // window.
                        for (int leftPosition = 1; leftPosition <= 2 * radiusY; leftPosition++) {
                            valueA = bufA[leftPosition];
                            if (isBetter(valueA, a0, dilate)) {
                                a0 = valueA;
                                idA = leftPosition;
                            }
                        }
                    } else {
                        a0 = bufA[idA];
                        if (isBetter(valueA, a0, dilate)) {
                            a0 = valueA;
                            idA = runPosition;
                        }
                    }
                    if (idR == runPosition) {
                        r0 = bufR[0];
                        idR = 0;
                        for (int leftPosition = 1; leftPosition <= 2 * radiusY; leftPosition++) {
                            valueR = bufR[leftPosition];
                            if (isBetter(valueR, r0, dilate)) {
                                r0 = valueR;
                                idR = leftPosition;
                            }
                        }
                    } else {
                        r0 = bufR[idR];
                        if (isBetter(valueR, r0, dilate)) {
                            r0 = valueR;
                            idR = runPosition;
                        }
                    }
                    if (idG == runPosition) {
                        g0 = bufG[0];
                        idG = 0;
                        for (int leftPosition = 1; leftPosition <= 2 * radiusY; leftPosition++) {
                            valueG = bufG[leftPosition];
                            if (isBetter(valueG, g0, dilate)) {
                                g0 = valueG;
                                idG = leftPosition;
                            }
                        }
                    } else {
                        g0 = bufG[idG];
                        if (isBetter(valueG, g0, dilate)) {
                            g0 = valueG;
                            idG = runPosition;
                        }
                    }
                    if (idB == runPosition) {
                        b0 = bufB[0];
                        idB = 0;
                        for (int leftPosition = 1; leftPosition <= 2 * radiusY; leftPosition++) {
                            valueB = bufB[leftPosition];
                            if (isBetter(valueB, b0, dilate)) {
                                b0 = valueB;
                                idB = leftPosition;
                            }
                        }
                    } else {
                        b0 = bufB[idB];
                        if (isBetter(valueB, b0, dilate)) {
                            b0 = valueB;
                            idB = runPosition;
                        }
                    }
                    PixelUtil.setPixel(destination, outPos, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                    outPos += writePadding;
                    runPosition = (runPosition + 1) % windowHeight;
                }
                // Slot of the last row in the column, one before runPosition in ring order; at
                // runPosition 0 that is slot 2 * radiusY.
                int currentPosition = (runPosition == 0) ? 2 * radiusY : runPosition - 1;
                // Count of rows in the first shrunk window, passed as the scan length and reduced
                // by one each trailing step.
                int leftPosition = windowHeight - 1;
                // Trailing rows drop the oldest row each step without reading new ones. Example
                // radiusY 1, height 4: for row 3, runPosition is 1 (row 1 leaves), the seed is
                // slot 0 (row 3) and one slot, 2 (row 2), is scanned, covering rows 2..3.
                for (int i = height - radiusY; i < height; i++) {
                    int lastPosition = (runPosition + 1) % windowHeight;
                    if (idA == runPosition) {
                        int lastValue = bufA[currentPosition];
                        value[0] = valueA;
                        levels[0] = bufA;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idA;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowHeight);
                        valueA = value[0];
                        bufA = levels[0];
                        a0 = max[0];
                        idA = maxPos[0];
                    }
                    if (idR == runPosition) {
                        int lastValue = bufR[currentPosition];
                        value[0] = valueR;
                        levels[0] = bufR;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idR;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowHeight);
                        valueR = value[0];
                        bufR = levels[0];
                        r0 = max[0];
                        idR = maxPos[0];
                    }
                    if (idG == runPosition) {
                        int lastValue = bufG[currentPosition];
                        value[0] = valueG;
                        levels[0] = bufG;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idG;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowHeight);
                        valueG = value[0];
                        bufG = levels[0];
                        g0 = max[0];
                        idG = maxPos[0];
                    }
                    if (idB == runPosition) {
                        int lastValue = bufB[currentPosition];
                        value[0] = valueB;
                        levels[0] = bufB;
                        position[0] = lastPosition;
                        max[0] = lastValue;
                        maxPos[0] = idB;
                        scanCyclic(leftPosition, value, levels, position, max, maxPos, windowHeight);
                        valueB = value[0];
                        bufB = levels[0];
                        b0 = max[0];
                        idB = maxPos[0];
                    }
                    PixelUtil.setPixel(destination, outPos, Color2.fromArgb((byte) a0 & 0xFF, (byte) r0 & 0xFF,
                            (byte) g0 & 0xFF, (byte) b0 & 0xFF));
                    outPos += writePadding;
                    runPosition = (runPosition + 1) % windowHeight;
                    leftPosition--;
                }
            }
        }
        // The same destination object passed in is returned, now holding both passes.
        return destination;
    }
}
