/*
 * Turns image bytes into outline paths. A MetafileReader supplies a bit mask and its pixel size,
 * each row's first and last set column is found, and runs of non-empty rows are traced into
 * polygons. Input that MetafileUtil recognizes as a metafile skips this step and yields one path
 * built from the bounds rectangle. parseMetafile stores the pixel size in pageWidth and
 * pageHeight, which convert then uses to scale the traced paths into the given bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.MetafileReader;
import com.belvovio.viewer.internal.layout7.internal.MetafileUtil;
import com.belvovio.viewer.internal.layout7.internal.RasterMask;

final class ParagraphLayoutTask {

    private float pageWidth;
    private float pageHeight;

    static PathCollection convert(byte[] bytes, BoundsRect boundsRect) throws Exception {
        if (MetafileUtil.isMetafile(bytes)) {
            return new PathCollection(new Path2(boundsRect));
        }

        PathCollection paths;
        ParagraphLayoutTask task;
        // If no outline is found, the result is an empty collection and no scaling is attempted.
        if ((paths = (task = new ParagraphLayoutTask()).parseMetafile(bytes)).size() == 0) {
            return new PathCollection();
        }

        float width = task.pageWidth;
        float height = task.pageHeight;
        // Scaling happens only when the bounds size differs from the pixel size, neither pixel
        // dimension is zero, and the bounds are not the identity rectangle. For a 100 by 50 mask
        // and 200 by 25 bounds, x is scaled by 2 and y by 0.5, with the bounds' left and top used
        // as the matrix source.
        if ((boundsRect.getWidth() != width || boundsRect.getHeight() != height) && width != 0.0F && height != 0.0F) {
            if (!BoundsRect.isIdentity(boundsRect, BoundsRect.IDENTITY)) {
                Matrix3 matrix;
                (matrix = new Matrix3()).setSource(boundsRect.getLeft(), boundsRect.getTop(), 1);
                matrix.scale(boundsRect.getWidth() / width, boundsRect.getHeight() / height, 1);
                for (int i = 0; i < paths.size(); i++) {
                    paths.getPath(i).transform(matrix);
                }
            }
        }

        return paths;
    }

    private PathCollection parseMetafile(byte[] bytes) throws Exception {
        PathCollection paths;
        MetafileReader reader = new MetafileReader(bytes);
        try {
            RasterMask mask;
            paths = buildPaths(mask = reader.readMask(), reader.getWidth(), reader.getHeight());
            // The size is copied into fields so convert can still read it after the reader has
            // been disposed.
            this.pageWidth = (float) reader.getWidth();
            this.pageHeight = (float) reader.getHeight();
        } finally {
            // The reader is disposed even when reading the mask throws.
            reader.dispose();
        }

        return paths;
    }

    private static PathCollection buildPaths(RasterMask mask, int width, int height) {
        if (mask.isEmpty()) {
            // An empty mask gives a single rectangle covering the full width by height.
            return new PathCollection(new Path2(new long[]{GeometryMath.pointOf(0.0F, 0.0F), GeometryMath.pointOf((float) width, 0.0F), GeometryMath.pointOf((float) width, (float) height), GeometryMath.pointOf(0.0F, (float) height)}));
        } else {
            // For each row these hold the first and last set column, or -1 when the row has no set
            // bits.
            int[] firsts = new int[height];
            int[] lasts = new int[height];
            computeSpans(mask, width, height, firsts, lasts);
            PathCollection result = new PathCollection();
            Path2 path = new Path2();
            // spanEnd is the exclusive bottom row of the shape being traced, and inSpan tells
            // whether the previous row (the one below) was non-empty.
            int spanEnd = height;
            boolean inSpan = true;
            // Walk rows bottom-up: right edges going up, then left edges of the span going down
            for (int row = height - 1; row >= 0; --row) {
                if (lasts[row] != -1) {
                    addPoint(path, GeometryMath.pointOf(lasts[row], row));
                    if (!inSpan) {
                        // A non-empty row directly above an empty one is the bottom row of a new
                        // shape, so its left edge will run down to row + 1.
                        spanEnd = row + 1;
                    }
                    inSpan = true;
                    // At the top row no empty row remains to close the shape, so its left edge is
                    // added here.
                    if (row == 0) {
                        addSpan(path, firsts, row, spanEnd);
                    }
                } else {
                    if (inSpan) {
                        inSpan = false;
                        // An empty row closes the shape by adding its left edges top to bottom.
                        // For set rows 2 to 4 and an empty row 1, right edges are added at rows 4,
                        // 3 and 2, then addSpan(1, 5) adds left edges at rows 2, 3 and 4.
                        addSpan(path, firsts, row, spanEnd);
                        result.add(path);
                        path = new Path2();
                    }
                }
            }
            // Keeps the last shape when it reached row 0 and was never closed by an empty row.
            if (path.size() > 0) {
                result.add(path);
            }
            return result;
        }
    }

    private static void addSpan(Path2 path, int[] firsts, int from, int to) {
        int column;
        // Rows run in increasing order, so left edges go downward, and rows marked -1 are skipped.
        for (int row = from; row < to; ++row) {
            if ((column = firsts[row]) != -1) {
                addPoint(path, GeometryMath.pointOf(column, row));
            }
        }
    }

    private static void computeSpans(RasterMask mask, int width, int height, int[] firsts, int[] lasts) {
        for (int row = 0; row < height; ++row) {
            // The last set column is searched only when a first one exists, so both entries are -1
            // together.
            firsts[row] = findFirstSet(row, width, mask);
            if (firsts[row] != -1) {
                lasts[row] = findLastSet(row, width, mask);
            } else {
                lasts[row] = -1;
            }
        }
    }

    private static int findFirstSet(int row, int width, RasterMask mask) {
        for (int column = 0; column < width; ++column) {
            // Mask bits are stored row-major. With width 10, row 2 and column 3 map to index 23.
            if (mask.getBits()[row * width + column] != 0) {
                return column;
            }
        }
        return -1;
    }

    private static int findLastSet(int row, int width, RasterMask mask) {
        for (int column = width - 1; column >= 0; --column) {
            if (mask.getBits()[row * width + column] != 0) {
                return column;
            }
        }
        return -1;
    }

    // Replaces the last point instead of appending when three consecutive points share the same x
    private static void addPoint(Path2 path, long combined) {
        int pathCount;
        if ((pathCount = path.size()) < 2) {
            path.append(combined);
        } else {
            long packedA = path.getAt(pathCount - 2).getPosition();
            long packedB = path.getAt(pathCount - 1).getPosition();
            // x is read from the low 32 bits of each packed point as float bits.
            float ax = Float.intBitsToFloat((int) packedA);
            float bx = Float.intBitsToFloat((int) packedB);
            float cx = Float.intBitsToFloat((int) combined);
            if (ax != bx || bx != cx) {
                path.append(combined);
            } else {
                // Only the middle point of a vertical run is dropped. Adding x = 3 at rows 4, 3
                // and 2 leaves points at rows 4 and 2.
                path.set(pathCount - 1, new Point4(combined));
            }
        }
    }
}
