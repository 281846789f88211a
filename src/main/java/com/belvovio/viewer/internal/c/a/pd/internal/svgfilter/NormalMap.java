/*
 * Derives a unit surface normal and a scaled height for every pixel of a rectangle from the alpha
 * channel of a bitmap. computeNormals first copies alpha into the heights field as a row-major
 * height map. It then walks the map row by row with Sobel-style 3x3 gradient kernels. The top row,
 * the interior rows and the bottom row each have their own formulas. Within a row, the leftmost,
 * interior and rightmost pixels use different weights, so no sample falls outside the map. Each
 * result holds the normal's x, y and z, then the height times scale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class NormalMap {
    /**
     * Row-major height map of alpha values. Each computeNormals call rebuilds it and heightAt
     * reads it, so calls on one instance must not overlap.
     */
    private float[] heights;
    /**
     * Gradient factors: scale times the pixel spacing given to the constructor. The kernel weights
     * below are fractions of these.
     */
    private float scaledX;
    private float scaledY;
    /**
     * Multiplies the height stored as the fourth component of each normal.
     */
    private float scale;
    private float spacingX;
    private float spacingY;

    public NormalMap(float scale, float dx, float dy) {
        scaledX = scale * dx;
        scaledY = scale * dy;
        this.scale = scale;
        this.spacingX = dx;
        this.spacingY = dy;
    }

    /**
     * pos is a row-major index into the current map: row * width + column.
     */
    private float heightAt(int pos) {
        return heights[pos];
    }

    public float[][][] computeNormals(RasterBitmap source, IntRect bounds) {
        float r;
        float g;
        float b;
        float a;

        int sizeX = bounds.getWidth();
        int sizeY = bounds.getHeight();

        //cache input alpha values into a temporary array used as the height map
        heights = new float[bounds.getWidth() * bounds.getHeight()];
        r = g = b = a = 0;
        for (int ix = bounds.getLeft(), i = 0; ix < bounds.getRight(); ix++, i++) {
            for (int iy = bounds.getTop(), j = 0; iy < bounds.getBottom(); iy++, j++) {
                float[] rRef = new float[]{r};
                float[] gRef = new float[]{g};
                float[] bRef = new float[]{b};
                float[] a1Ref = new float[]{heights[i + j * bounds.getWidth()]};
                source.getPixelColor(ix, iy, rRef, gRef, bRef, a1Ref);
                r = rRef[0];
                g = gRef[0];
                b = bRef[0];
                heights[i + j * bounds.getWidth()] = a1Ref[0];
            }
        }

        int minX = 0;
        int minY = 0;

        // normals[row][column] holds four floats: normal x, y, z and scaled height. When either
        // size is zero, the arrays are returned with no values computed.
        float[][][] normals = new float[sizeY][][];
        for (int i = 0; i < sizeY; i++) {
            normals[i] = new float[sizeX][];
            for (int j = 0; j < sizeX; j++) {
                normals[i][j] = new float[4];
            }
        }

        // The target has the same origin and size as the height map, so x and y below are both map
        // coordinates and array indices.
        Rectangle3 targetBounds = new Rectangle3(minX, minY, sizeX, sizeY);
        int sourceStride = sizeX;
        // Neighbour offsets in a row-major map: pos + nextRowOffset is below-right, pos -
        // nextRowOffset is above-left, pos + previousRowOffset is below-left and pos -
        // previousRowOffset is above-right. With width 5 and pos 7 (row 1, column 2), these are
        // 13, 1, 11 and 3.
        int nextRowOffset = sourceStride + 1;
        int previousRowOffset = sourceStride - 1;
        float r0;
        float g0;
        float b0;
        float a0;
        float r3 = 0;
        float a3 = 0;
        float a8 = 0;

        //kernel weights for interior, edge and corner pixels
        float weightA = scaledX / 4f;
        float weightB = scaledY / 4f;

        float weightC = scaledX / 2f;
        float weightD = scaledY / 2f;
        float weightE = scaledX / 3f;
        float weightF = scaledY / 3f;
        float weightG = scaledX * 2f / 3f;
        float weightH = scaledY * 2f / 3f;

        //compute surface normals from the height map
        if (sizeX > 0 && sizeY > 0) {
            // xe and ye are the last column and last row (size - 1). The loops run while x < xe,
            // which leaves the final column for the right-edge formula.
            int xe = MathHelper.min(targetBounds.getLeft() + targetBounds.getWidth() - 1, minX + sizeX);
            int ye = MathHelper.min(targetBounds.getTop() + targetBounds.getHeight() - 1, minY + sizeY);

            int offset = 0;
            int y;
            int x;

            //first line - forward difference
            y = minY;
            if (y < targetBounds.getTop()) {
                y = targetBounds.getTop();
            }
            // A single-row map takes the horizontal-only path and returns early. Otherwise the top
            // row uses forward differences toward the row below.
            if (y == targetBounds.getTop()) {
                //special case of a single line
                if (y == ye) {
                    float[][] line = normals[y - minY];
                    x = minX;
                    if (x < targetBounds.getLeft()) {
                        x = targetBounds.getLeft();
                    }
                    int pos = offset + (x - targetBounds.getLeft()) + sourceStride * (y - targetBounds.getTop());
                    r0 = heightAt(pos);
                    if (x != targetBounds.getLeft()) {
                        r = heightAt(pos - 1);
                    } else if (x < xe) {
                        g0 = heightAt(pos + 1);
                        float[] nz = line[x - minX];
                        // The left end uses a one-sided difference over one pixel, doubled. This
                        // matches the scale of the loop's central difference, scaledX * (left -
                        // right), which spans two pixels.
                        nz[0] = 2 * scaledX * (r0 - g0);
                        // Dividing by sqrt(nx*nx + ny*ny + 1) makes (nx, ny, 1) unit length. For
                        // example, nx = 1 and ny = 0 gives 0.707, so the normal is (0.707, 0,
                        // 0.707).
                        b0 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + 1)));
                        nz[0] *= b0;
                        nz[1] = 0f;
                        nz[2] = b0;
                        nz[3] = r0 * scale;
                        pos++;
                        x++;
                        // Shifts the window one column: the old centre becomes the left sample and
                        // the right sample becomes the centre.
                        r = r0;
                        r0 = g0;
                    } else {
                        r = r0;
                    }

                    for (; x < xe; x++) {
                        g0 = heightAt(pos + 1);
                        float[] nz = line[x - minX];
                        nz[0] = scaledX * (r - g0);
                        b0 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + 1)));
                        nz[0] *= b0;
                        nz[1] = 0f;
                        nz[2] = b0;
                        nz[3] = r0 * scale;
                        pos++;
                        r = r0;
                        r0 = g0;
                    }

                    // The last column is handled after the loop with a one-sided difference toward
                    // its left neighbour. A one-pixel map arrives here with left and centre equal,
                    // giving the flat normal (0, 0, 1).
                    if (x < minX + sizeX) {
                        if (x == targetBounds.getLeft() + targetBounds.getWidth() - 1) {
                            float[] nz = line[x - minX];
                            nz[0] = 2 * scaledX * (r - r0);
                            b0 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                            nz[0] *= b0;
                            nz[1] *= b0;
                            nz[2] = b0;
                            nz[3] = r0 * scale;
                        }
                    }

                    return normals;
                }

                {
                    float[][] line = normals[y - minY];
                    int yOffset = offset + sourceStride * (y - targetBounds.getTop());

                    x = minX;
                    if (x < targetBounds.getLeft()) {
                        x = targetBounds.getLeft();
                    }

                    int pos = yOffset + (x - targetBounds.getLeft());
                    r0 = heightAt(pos);
                    g0 = heightAt(pos + sourceStride);
                    if (x != targetBounds.getLeft()) {
                        r = heightAt(pos - 1);
                        g = heightAt(pos + previousRowOffset);
                    } else if (x < xe) {
                        b0 = heightAt(pos + 1);
                        a0 = heightAt(pos + nextRowOffset);
                        float[] nz = line[x - minX];
                        // Top-left corner: only the right and lower neighbours exist, so both
                        // gradients are one-sided and weighted two thirds.
                        nz[0] = -weightG * (2 * b0 + a0 - 2 * r0 - g0);
                        nz[1] = -weightH * (2 * g0 + a0 - 2 * r0 - b0);
                        a = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                        nz[0] *= a;
                        nz[1] *= a;
                        nz[2] = a;
                        nz[3] = r0 * scale;
                        pos++;
                        x++;
                        r = r0;
                        g = g0;
                        r0 = b0;
                        g0 = a0;
                    } else {
                        r = r0;
                        g = g0;
                    }

                    // Top-row window: r/g hold the left column's current and below heights, r0/g0
                    // the centre's, and b0/a0 the right's.
                    for (; x < xe; x++) {
                        b0 = heightAt(pos + 1);
                        a0 = heightAt(pos + nextRowOffset);
                        float[] nz = line[x - minX];
                        // The x gradient weights the current row twice and the row below once. The
                        // y gradient compares the row below with the current row across all three
                        // columns.
                        nz[0] = -weightE * (2 * b0 + a0 - (2 * r + g));
                        nz[1] = -weightD * ((g) + 2 * g0 + a0 - (r + 2 * r0 + b0));
                        a = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                        nz[0] *= a;
                        nz[1] *= a;
                        nz[2] = a;
                        nz[3] = r0 * scale;
                        pos++;
                        r = r0;
                        g = g0;
                        r0 = b0;
                        g0 = a0;
                    }

                    if (x < minX + sizeX) {
                        if (x == targetBounds.getLeft() + targetBounds.getWidth() - 1) {
                            float[] nz = line[x - minX];
                            // Top-right corner, mirroring the top-left one with the left and lower
                            // neighbours.
                            nz[0] = -weightG * (2 * r0 + g0 - (2 * r + g));
                            nz[1] = -weightH * (2 * g0 + g - (2 * r0 + r));
                            a = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                            nz[0] *= a;
                            nz[1] *= a;
                            nz[2] = a;
                            nz[3] = r0 * scale;
                        }
                    }
                }

                y++;
            }

            //intermediate lines - central difference
            for (; y < ye; y++) {
                float[][] line = normals[y - minY];
                int yOffset = offset + sourceStride * (y - targetBounds.getTop());

                x = minX;
                if (x < targetBounds.getLeft()) {
                    x = targetBounds.getLeft();
                }

                int pos = yOffset + (x - targetBounds.getLeft());
                r0 = heightAt(pos - sourceStride);
                g0 = heightAt(pos);
                b0 = heightAt(pos + sourceStride);
                if (x != targetBounds.getLeft()) {
                    r = heightAt(pos - nextRowOffset);
                    g = heightAt(pos - 1);
                    a = heightAt(pos + previousRowOffset);
                } else if (x < xe) {
                    a0 = heightAt(pos + 1);
                    a3 = heightAt(pos - previousRowOffset);
                    a8 = heightAt(pos + nextRowOffset);
                    float[] nz = line[x - minX];
                    // Left-edge pixel: a0 is the right neighbour, and a3/a8 are above-right and
                    // below-right. The x gradient is the right column minus the centre column. The
                    // y gradient uses only the centre and right columns.
                    nz[0] = -weightC * (a3 + 2 * a0 + a8 - (r0 + 2 * g0 + b0));
                    nz[1] = -weightF * (2 * b0 + a8 - (2 * r0 + a3));
                    r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                    nz[0] *= r3;
                    nz[1] *= r3;
                    nz[2] = r3;
                    // In these rows, the centre height is g0.
                    nz[3] = g0 * scale;
                    pos++;
                    x++;
                    r = r0;
                    g = g0;
                    a = b0;
                    // The right column becomes the centre, remapped from a3/a0/a8 into r0/g0/b0 as
                    // above/current/below.
                    r0 = a3;
                    g0 = a0;
                    b0 = a8;
                } else {
                    r = r0;
                    g = g0;
                    a = b0;
                }
                // Interior pixels: the left column is in r/g/a and the centre in r0/g0/b0 (above,
                // current, below). The right column is read into a0/a3/a8 in the same order, then
                // everything shifts left one column.
                for (; x < xe; x++) {
                    a0 = heightAt(pos - previousRowOffset);
                    a3 = heightAt(pos + 1);
                    a8 = heightAt(pos + nextRowOffset);
                    float[] nz = line[x - minX];
                    // For example, take weightA = 1 with the left, centre and right columns at
                    // heights 0, 1 and 2. The right sum is 2+4+2 = 8 and the left sum is 0, so
                    // nz[0] = -8 and nz[1] = 0. After scaling by 1/sqrt(65), nz[0] ≈ -0.992.
                    nz[0] = -weightA * (a0 + 2 * a3 + a8 - (r + 2 * g + a));
                    nz[1] = -weightB * (a + 2 * b0 + a8 - (r + 2 * r0 + a0));
                    r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                    nz[0] *= r3;
                    nz[1] *= r3;
                    nz[2] = r3;
                    nz[3] = g0 * scale;
                    pos++;
                    r = r0;
                    g = g0;
                    a = b0;
                    r0 = a0;
                    g0 = a3;
                    b0 = a8;
                }

                if (x < minX + sizeX) {
                    if (x == targetBounds.getLeft() + targetBounds.getWidth() - 1) {
                        float[] nz = line[x - minX];
                        // Right-edge pixel: the x gradient is the centre column minus the left
                        // column. The y gradient is the row below minus the row above, over the
                        // left and centre columns.
                        nz[0] = -weightC * ((r0 + 2 * g0 + b0) - ((r + 2 * g + a)));
                        nz[1] = -weightF * ((a + 2 * b0) - ((r + 2 * r0)));
                        r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                        nz[0] *= r3;
                        nz[1] *= r3;
                        nz[2] = r3;
                        nz[3] = g0 * scale;
                    }
                }
            }

            //last line - backward difference
            if (y < minY + sizeY) {
                if (y == targetBounds.getTop() + targetBounds.getHeight() - 1) {
                    float[][] line = normals[y - minY];
                    int yOffset = offset + sourceStride * (y - targetBounds.getTop());

                    x = minX;
                    if (x < targetBounds.getLeft()) {
                        x = targetBounds.getLeft();
                    }

                    int pos = yOffset + (x - targetBounds.getLeft());
                    r0 = heightAt(pos);
                    g0 = heightAt(pos - sourceStride);
                    if (x != targetBounds.getLeft()) {
                        b0 = heightAt(pos - 1);
                        a0 = heightAt(pos - nextRowOffset);
                    } else if (x < xe) {
                        a3 = heightAt(pos + 1);
                        a8 = heightAt(pos - previousRowOffset);
                        float[] nz = line[x - minX];
                        // Bottom-left corner: one-sided differences to the right and upward,
                        // weighted two thirds. nz[1] is the current row minus the row above.
                        nz[0] = -weightG * (2 * a3 + a8 - 2 * r0 - g0);
                        nz[1] = -weightH * (2 * r0 + a3 - 2 * g0 - a8);
                        r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                        nz[0] *= r3;
                        nz[1] *= r3;
                        nz[2] = r3;
                        nz[3] = r0 * scale;
                        pos++;
                        x++;
                        b0 = r0;
                        a0 = g0;
                        r0 = a3;
                        g0 = a8;
                    } else {
                        b0 = r0;
                        a0 = g0;
                    }

                    // Bottom-row window: b0/a0 hold the left column's current and above heights,
                    // r0/g0 the centre's, and a3/a8 the right column's.
                    for (; x < xe; x++) {
                        a3 = heightAt(pos + 1);
                        a8 = heightAt(pos - previousRowOffset);
                        float[] nz = line[x - minX];
                        nz[0] = -weightE * (2 * a3 + a8 - (2 * b0 + a0));
                        nz[1] = -weightD * ((b0) + 2 * r0 + a3 - (a0 + 2 * g0 + a8));
                        r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                        nz[0] *= r3;
                        nz[1] *= r3;
                        nz[2] = r3;
                        nz[3] = r0 * scale;
                        pos++;
                        b0 = r0;
                        a0 = g0;
                        r0 = a3;
                        g0 = a8;
                    }

                    if (x < minX + sizeX) {
                        if (x == targetBounds.getLeft() + targetBounds.getWidth() - 1) {
                            float[] nz = line[x - minX];
                            // Bottom-right corner, using only the left and upper neighbours.
                            nz[0] = -weightG * (2 * r0 + g0 - (2 * b0 + a0));
                            nz[1] = -weightH * (2 * r0 + b0 - (2 * g0 + a0));
                            r3 = (float) (1d / MathHelper.sqrt((nz[0] * nz[0] + nz[1] * nz[1] + 1)));
                            nz[0] *= r3;
                            nz[1] *= r3;
                            nz[2] = r3;
                            nz[3] = r0 * scale;
                        }
                    }
                }
            }
        }

        // Reached by maps with at least two rows, and by an empty dimension with the arrays left
        // unfilled.
        return normals;
    }
}
