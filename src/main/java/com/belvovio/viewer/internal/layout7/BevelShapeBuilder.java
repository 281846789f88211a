/*
 * Turns the first input item, when it has a target or no content, into a bevelled solid: each of
 * its paths is inset into a bevel loop, and quad faces are built between the original path and the
 * loop. countFaces gives the array size that tessellate expects. tessellate walks the items, and
 * bevelFace sends each path through bevelLoop, which packs, smooths, snaps and unpacks the points
 * at a fixed z. One of three quad generators then appends faces to the shared outputFaces array.
 * bevelType chooses the quad layout, the interpolation profile, the step size and the width and
 * depth adjustments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;

final class BevelShapeBuilder
{
    /**
     * Bevel height. It becomes the z of the bevel loop (two thirds of it for kind 0) and scales
     * the control points of both curved profiles.
     */
    private float depth;
    /**
     * Inset distance handed to the smoother, halved for kind 3.
     */
    private float width;
    private ShapeVisitor context;
    /**
     * Kinds 0 and 1 give stepped curved bands, 3 gives two mitred quads per edge and 4 gives one
     * side quad per edge. Any other value still builds the loop but adds no side faces.
     */
    private int bevelType;
    /**
     * Output buffer shared by tessellate and the quad generators; outputCount is its next free
     * slot and is reset on every tessellate call.
     */
    private MatrixItem[] outputFaces;
    private int outputCount;
    /**
     * When equal to 72, fitPoints snaps the smoothed points back to the source point count even if
     * none were dropped.
     */
    private int segments;
    private FloatArrayTransform smoother;
    
    BevelShapeBuilder(final FrameProperties frameProperties, final ShapeVisitor context, final FloatArrayTransform smoother) {
        this.depth = frameProperties.getColumnWidth();
        this.width = frameProperties.getGridSpan();
        this.bevelType = frameProperties.getGridColumn();
        this.segments = frameProperties.getRowIndex();
        this.context = context;
        this.smoother = smoother;
    }
    
    /**
     * n should come from countFaces on the same array. That count is an upper bound, because a
     * path whose loop fails adds no quads, so the result is trimmed to outputCount. Only index 0
     * can be bevelled; every other item is copied through unchanged.
     */
    final MatrixItem[] tessellate(final MatrixItem[] array, final int n) {
        this.outputCount = 0;
        this.outputFaces = new MatrixItem[n];
        for (int i = 0; i < array.length; ++i) {
            final MatrixItem matrixItem = array[i];
            if (i <= 0 && (matrixItem.getTarget() != null || matrixItem.getContent() == null)) {
                // Java evaluates the array index before the right-hand side, so outputCount is
                // incremented before bevelFace runs. The cap therefore lands in slot 0 and its
                // quads fill the slots after it.
                this.outputFaces[this.outputCount++] = this.bevelFace(matrixItem);
            }
            else {
                this.outputFaces[this.outputCount++] = matrixItem;
            }
        }
        if (this.outputCount < this.outputFaces.length) {
            final MatrixItem[] trimmed = new MatrixItem[this.outputCount];
            for (int j = 0; j < this.outputCount; ++j) {
                trimmed[j] = this.outputFaces[j];
            }
            return trimmed;
        }
        return this.outputFaces;
    }
    
    /**
     * Builds the cap item from the bevel loop of every path while appending side quads to
     * outputFaces. A path whose loop can't be fitted stays in the cap unchanged and is reported
     * through ContentTool. The flag for more than one path is passed on to the smoother.
     */
    private MatrixItem bevelFace(final MatrixItem matrixItem) {
        final boolean multiplePaths = matrixItem.getCount() > 1;
        final MatrixItem result = new MatrixItem(matrixItem.getMatrix(), 1, matrixItem.getLevel(), null, matrixItem.getTarget());
        for (int i = 0; i < matrixItem.getCount(); ++i) {
            final Item path = matrixItem.getPath(i);
            final Item bevelLoop;
            if ((bevelLoop = this.bevelLoop(path, multiplePaths)) == null) {
                result.addPath(path);
                ContentTool.report(this.context, 16711680, 4, "Unsupported bevel options for shape.");
            }
            else {
                switch (this.bevelType) {
                    case 0:
                    case 1: {
                        this.addSteppedQuads(path, bevelLoop, matrixItem);
                        break;
                    }
                    case 4: {
                        this.addSideQuads(path, bevelLoop, matrixItem);
                        break;
                    }
                    case 3: {
                        this.addMitredQuads(path, bevelLoop, matrixItem);
                        break;
                    }
                }
                result.addPath(bevelLoop);
            }
        }
        return result;
    }
    
    /**
     * Packs each point into a long with ArchiveUtil.packPoint, fits them, and unpacks the result
     * into a loop at the effective depth. Returns null when the smoother rejects the path.
     */
    private Item bevelLoop(final Item item, final boolean b) {
        final long[] pointBits = new long[item.getCount()];
        for (int i = 0; i < item.getCount(); ++i) {
            pointBits[i] = ArchiveUtil.packPoint(item.getPoint(i));
        }
        final long[] points;
        if ((points = this.fitPoints(pointBits, b)) == null) {
            return null;
        }
        return toPointLoop(points, this.getEffectiveDepth());
    }
    
    /**
     * If the smoother dropped points or segments is 72, each source point is mapped to its nearest
     * fitted point, so the loop has one point per source point. The quad generators rely on this
     * because they index both with the same i. Example: 200 points fitted to 180 (20 dropped,
     * inside the 150 to 350 band) snap the raw points, while 100 points fitted to 95 snap the
     * locally smoothed points.
     */
    private long[] fitPoints(final long[] array, final boolean b) {
        long[] points;
        if ((points = this.smoother.transform(array, this.getEffectiveWidth(), b)) == null) {
            return null;
        }
        if (array.length > points.length || this.segments == 72) {
            final int n = array.length - points.length;
            if (array.length > 150 && array.length < 350 && n > 10) {
                points = snapToNearest(array, points);
            }
            else {
                points = snapToNearest(this.smoothPoints(array), points);
            }
        }
        return points;
    }
    
    /**
     * For each source point, picks the closest candidate by ArchiveUtil.distance. Ties keep the
     * earlier candidate because the comparison is strict. The result has the source length and may
     * repeat candidates.
     */
    private static long[] snapToNearest(final long[] array, final long[] candidates) {
        final long[] snapped = new long[array.length];
        for (int i = 0; i < array.length; ++i) {
            float max = Float.MAX_VALUE;
            int j = 0;
            int nearestIndex = 0;
            while (j < candidates.length) {
                final float distance = ArchiveUtil.distance(array[i], candidates[j]);
                if (max > distance) {
                    nearestIndex = j;
                    max = distance;
                }
                ++j;
            }
            snapped[i] = candidates[nearestIndex];
        }
        return snapped;
    }
    
    /**
     * Returns the input length plus the quads tessellate may add for the bevelled first item: two
     * per point for kind 3, one per point for kind 4, and one per point per band for kinds 0 and
     * 1.
     */
    final int countFaces(final MatrixItem[] array) {
        int length = array.length;
        // Band count is (int)(1/step + 1). Step 0.09 gives (int)12.11 = 12, matching the starts 0,
        // 0.09, ..., 0.99 in addSteppedQuads; step 0.03 gives (int)34.33 = 34.
        final int n = (int)(1.0f / this.getStep() + 1.0f);
        for (int i = 0; i < array.length; ++i) {
            final MatrixItem matrixItem = array[i];
            if (i <= 0 && (matrixItem.getTarget() != null || matrixItem.getContent() == null)) {
                for (final Item item : matrixItem.getPaths()) {
                    switch (this.bevelType) {
                        case 3: {
                            length += item.getCount() << 1;
                            break;
                        }
                        case 0:
                        case 1: {
                            length += item.getCount() * n;
                            break;
                        }
                        case 4: {
                            length += item.getCount();
                            break;
                        }
                    }
                }
            }
        }
        return length;
    }
    
    /**
     * One quad per edge: source i, loop i, loop i+1, source i+1. The last edge wraps to index 0,
     * so with 4 points i=3 pairs with 0.
     */
    private void addSideQuads(final Item item, final Item bevelLoop, final MatrixItem matrixItem) {
        final int count = item.getCount();
        for (int i = 0; i < count; ++i) {
            final int n = (i < count - 1) ? (i + 1) : 0;
            final FontFamily2[] array = { item.getPoint(i), bevelLoop.getPoint(i), bevelLoop.getPoint(n), item.getPoint(n) };
            this.outputFaces[this.outputCount++] = makeFace(array, matrixItem);
        }
    }
    
    /**
     * Two quads per edge. The outer one runs from the source edge to copies of the loop points
     * flattened to z=0, and the inner one runs from those copies up to the real loop. Cloning
     * keeps the loop's own points at their depth.
     */
    private void addMitredQuads(final Item item, final Item bevelLoop, final MatrixItem matrixItem) {
        for (int i = 0; i < item.getCount(); ++i) {
            final int n = (i < bevelLoop.getCount() - 1) ? (i + 1) : 0;
            final FontFamily2 first = (FontFamily2)bevelLoop.getPoint(i).clone();
            final FontFamily2 second = (FontFamily2)bevelLoop.getPoint(n).clone();
            first.setZ(0.0);
            second.setZ(0.0);
            FontFamily2[] array = { item.getPoint(i), first, second, item.getPoint(n) };
            this.outputFaces[this.outputCount++] = makeFace(array, matrixItem);
            array = new FontFamily2[] { first, bevelLoop.getPoint(i), bevelLoop.getPoint(n), second };
            this.outputFaces[this.outputCount++] = makeFace(array, matrixItem);
        }
    }
    
    /**
     * Sweeps t from 0 in getStep increments while t < 1, emitting for every edge a quad between
     * the profile positions at t and t+step. For kind 1 the last band runs from 0.99 to 1.08.
     */
    private void addSteppedQuads(final Item item, final Item bevelLoop, final MatrixItem matrixItem) {
        final float step = this.getStep();
        float n = 0.0f;
        while (n < 1.0f) {
            for (int i = 0; i < item.getCount(); ++i) {
                final FontFamily2[] cornerPoints = this.getCornerPoints(item, bevelLoop, i, n, n + step);
                this.outputFaces[this.outputCount++] = makeFace(cornerPoints, matrixItem);
            }
            n += step;
        }
    }
    
    private float getStep() {
        switch (this.bevelType) {
            case 1: {
                return 0.09f;
            }
            default: {
                return 0.03f;
            }
        }
    }
    
    /**
     * Stores the four corners in order as a closed quad with a normal from computeNormal. The face
     * keeps the level and target of the source item.
     */
    private static MatrixItem makeFace(final FontFamily2[] array, final MatrixItem matrixItem) {
        final Item quad;
        (quad = new Item()).setClosed(true);
        quad.addPoint(array[0]);
        quad.addPoint(array[1]);
        quad.addPoint(array[2]);
        quad.addPoint(array[3]);
        final MatrixItem face;
        (face = new MatrixItem(computeNormal(quad), 16, matrixItem.getLevel(), null, matrixItem.getTarget())).addPath(quad);
        return face;
    }
    
    /**
     * Kind 3 halves the inset, so width 10 gives 5; other kinds use the full width.
     */
    private float getEffectiveWidth() {
        float width = this.width;
        if (this.bevelType == 3) {
            width = this.width / 2.0f;
        }
        return width;
    }
    
    /**
     * Kind 0 uses two thirds of the depth, so 9 gives 6; other kinds use the full depth.
     */
    private float getEffectiveDepth() {
        float depth = this.depth;
        if (this.bevelType == 0) {
            depth = this.depth - this.depth / 3.0f;
        }
        return depth;
    }
    
    /**
     * Every point gets the same z, so the loop is a flat ring at height n.
     */
    private static Item toPointLoop(final long[] array, final float n) {
        final Item item = new Item(true);
        for (int i = 0; i < array.length; ++i) {
            final long point = array[i];
            // x is stored in the low 32 bits of each packed point
            item.addPoint(new FontFamily2(Float.intBitsToFloat((int)point), GeometryMath.unpackY(point), n));
        }
        return item;
    }
    
    /**
     * Replaces each point with the first result of ArchiveUtil.smoothTriple over it and its two
     * neighbours, wrapping at both ends. With points a0, a1, a2 the triples are (a2,a0,a1),
     * (a0,a1,a2), (a1,a2,a0). Needs at least two points, since index 0 reads array[1].
     */
    private long[] smoothPoints(final long[] array) {
        final long[] smoothed = new long[array.length];
        final float effectiveWidth = this.getEffectiveWidth();
        long previous = array[array.length - 1];
        long next = 0L;
        long current = 0L;
        for (int i = 0; i < array.length; ++i) {
            if (i == 0) {
                current = array[i];
                next = array[i + 1];
            }
            else if (i == array.length - 1) {
                previous = current;
                current = next;
                next = array[0];
            }
            else {
                previous = current;
                current = next;
                next = array[i + 1];
            }
            smoothed[i] = ArchiveUtil.smoothTriple(previous, current, next, effectiveWidth)[0];
        }
        return smoothed;
    }
    
    /**
     * Returns the band quad for edge n between the from and to parameters, ordered start@from,
     * start@to, next@to, next@from. Source points are cloned before interpolation, and the last
     * edge wraps to index 0.
     */
    private FontFamily2[] getCornerPoints(final Item item, final Item bevelLoop, final int n, final float from, final float to) {
        final FontFamily2 start = (FontFamily2)item.getPoint(n).clone();
        final FontFamily2 nextStart = (n < item.getCount() - 1) ? ((FontFamily2)item.getPoint(n + 1).clone()) : ((FontFamily2)item.getPoint(0).clone());
        final FontFamily2 point = bevelLoop.getPoint(n);
        final FontFamily2 nextPoint = (n < item.getCount() - 1) ? bevelLoop.getPoint(n + 1) : bevelLoop.getPoint(0);
        final FontFamily2 interpolate = this.interpolate(start, from, point);
        final FontFamily2 interpolate2 = this.interpolate(nextStart, from, nextPoint);
        final FontFamily2 interpolate3 = this.interpolate(start, to, point);
        final FontFamily2 interpolate4 = this.interpolate(nextStart, to, nextPoint);
        final FontFamily2[] array;
        (array = new FontFamily2[4])[0] = interpolate;
        array[1] = interpolate3;
        array[2] = interpolate4;
        array[3] = interpolate2;
        return array;
    }
    
    /**
     * Kind 1 uses the arc profile and kind 0 the curve profile; any other kind gets a default
     * point.
     */
    private FontFamily2 interpolate(final FontFamily2 start, final float n, final FontFamily2 end) {
        FontFamily2 result = new FontFamily2();
        if (this.bevelType == 1) {
            result = this.arcInterpolate(start, n, end);
        }
        if (this.bevelType == 0) {
            result = this.curveInterpolate(start, n, end);
        }
        return result;
    }
    
    /**
     * Blends five control points: start, start moved to the end's z, the XY midpoint raised to 1.7
     * times depth (depth 10 gives z 17), that midpoint dropped to the end's z, and the end.
     */
    private FontFamily2 curveInterpolate(final FontFamily2 start, final float n, final FontFamily2 end) {
        final FontFamily2[] array;
        (array = new FontFamily2[5])[0] = (FontFamily2)start.clone();
        array[1] = new FontFamily2(start.getX(), start.getY(), end.getZ());
        final FontFamily2 middle = new FontFamily2((start.getX() + end.getX()) / 2.0, (start.getY() + end.getY()) / 2.0, this.depth * 1.7);
        array[2] = middle;
        final FontFamily2 lowered;
        (lowered = (FontFamily2)middle.clone()).setZ(end.getZ());
        array[3] = lowered;
        array[4] = new FontFamily2(end.getX(), end.getY(), end.getZ());
        return ArchiveUtil.blend(array, n);
    }
    
    /**
     * Blends four control points: start, start raised by depth/5, start raised by depth minus
     * depth/28 (depth 28 gives +5.6 and +27), and the end.
     */
    private FontFamily2 arcInterpolate(final FontFamily2 start, final float n, final FontFamily2 end) {
        final FontFamily2[] array;
        (array = new FontFamily2[4])[0] = (FontFamily2)start.clone();
        final FontFamily2 raised;
        (raised = (FontFamily2)start.clone()).setZ(raised.getZ() + this.depth / 5.0f);
        array[1] = raised;
        array[2] = new FontFamily2(start.getX(), start.getY(), start.getZ() + this.depth - this.depth / 28.0f);
        array[3] = (FontFamily2)end.clone();
        return ArchiveUtil.blend(array, n);
    }
    
    /**
     * Crosses the corner-0-to-3 edge with the corner-0-to-1 edge and normalizes the result.
     * Swapping the operands would flip the normal.
     */
    private static Matrix2 computeNormal(final Item item) {
        final Matrix2 firstEdge = new Matrix2(item.getPoint(0), item.getPoint(1));
        final Matrix2 secondEdge = new Matrix2(item.getPoint(0), item.getPoint(3));
        final Matrix2 normal;
        (normal = secondEdge.cross(firstEdge)).normalize();
        return normal;
    }
}
