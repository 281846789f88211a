/*
 * Turns a traversal of shapes and their paths into renderable shapes that share one combined
 * transform and one overall bounds. Calls arrive in a fixed order: beginDocument sizes the
 * per-shape arrays from the segment count, then beginShape starts a path list for each shape. Each
 * beginPath, lineTo and endPath sequence builds one figure from transformed, offset points, and
 * addShape packages the shape's figures into a DecorationRenderer at the next index. endDocument
 * passes every pending shape, with its source item, the combined transform and the total bounds,
 * to the ShapeDecorator and exposes the results through getShapes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.layout7.internal.PathVisitor;
import com.belvovio.viewer.internal.layout7.internal.PointList;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.SegmentList;
import com.belvovio.viewer.internal.crypto.internal.Transform3;

import java.util.ArrayList;

/**
 * Builds shapes from visited paths.
 * Handles transformation and measurement.
 */
final class ShapeBuilder2 extends PathVisitor {

    /**
     * Indexed in shape order and sized in beginDocument, so addShape can run at most as many times
     * as the count given there.
     */
    private DecorationRenderer[] pending;
    private MatrixItem[] sources;
    private PointList currentPath;
    private ArrayList<ListData> paths;
    private BoundsCalculator measurer;
    /**
     * combined is rebuilt each document from baseTransform (when present) and transform. Points
     * themselves are mapped by transform alone.
     */
    private Transform3 combined, transform, baseTransform;
    private float offsetX, offsetY;
    private ShapeDecorator builder;
    private int index;
    /**
     * Remains EMPTY until the first measurable shape, and is reset in each beginDocument.
     */
    private BoundsRect totalBounds = BoundsRect.EMPTY;
    private ArrayList<RenderContext2> shapes;

    /**
     * Creates a ShapeBuilder2 with transform and builder.
     */
    ShapeBuilder2(Transform3 transform, Transform3 baseTransform, float offsetX, float offsetY, ShapeDecorator builder) {
        this.transform = transform;
        this.baseTransform = baseTransform;
        this.builder = builder;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.measurer = new BoundsCalculator();
    }

    @Override
    public final void beginDocument(SegmentList na) throws Exception {
        pending = new DecorationRenderer[na.getCount()];
        combined = new Transform3();
        sources = new MatrixItem[na.getCount()];
        totalBounds = new BoundsRect();

        // baseTransform is optional; when it is null, combined is just transform multiplied onto a
        // new Transform3.
        if (baseTransform != null) {
            combined.multiply(baseTransform);
        }
        combined.multiply(transform);

        index = 0;
    }

    @Override
    public final void endDocument() throws Exception {
        for (int i = 0; i < pending.length; i++) {
            // Decoration runs only after every shape has been added, so each call sees the final
            // totalBounds.
            pending[i] = builder.decorate(pending[i], sources[i], combined, totalBounds);
        }

        shapes = new ArrayList<RenderContext2>(pending.length);
        // The shapes are copied into the new list and then pending is released.
        ListUtil.addAll(shapes, (RenderContext2[]) pending);
        pending = null;
    }

    @Override
    public final void beginShape(MatrixItem e) throws Exception {
        // A fresh list per shape keeps figures from carrying over into the next shape.
        paths = new ArrayList<ListData>();
    }

    @Override
    public final void addShape(MatrixItem e) throws Exception {
        DecorationRenderer shapeValue = new DecorationRenderer();

        // Build shape from paths
        ListUtil.addRange(shapeValue.getGeometry().getFigures(), paths);

        pending[index] = shapeValue;
        sources[index] = e;

        // Measure shape
        if (ArchiveUtil.isMeasurable(e.getType())) {
            // Only types that isMeasurable accepts contribute to totalBounds. The first such
            // shape's bounds replace EMPTY and later ones are unioned; for example, (0,0,10,10)
            // then (5,5,20,20) give a box covering both.
            BoundsRect bounds = measurer.calculate((RenderContext2) shapeValue);
            totalBounds = BoundsRect.areEqual(totalBounds, BoundsRect.EMPTY)
                    ? bounds : BoundsRect.union(totalBounds, bounds);
        }

        index++;
    }

    @Override
    public final void beginPath(Item segment) throws Exception {
        currentPath = new PointList();
    }

    @Override
    public final void endPath(Item segment) throws Exception {
        // Each path becomes one figure. Its closed flag comes from the segment, and the second
        // argument is always false.
        ListUtil.addAll(paths, ListData.create(
                currentPath,
                false,
                segment.isClosed()));
        currentPath = null;
    }

    @Override
    public final void lineTo(FontFamily2 point) throws Exception {
        // Points are mapped by transform only, not combined, and then shifted by the fixed
        // offsets. Example: with an identity transform and offsets (2,3), point (1,1) becomes
        // (3,4).
        FontFamily2 transformed = transform.transform(point);
        currentPath.addPoint(GeometryMath.createPoint(
                (float) transformed.getX() + offsetX,
                (float) transformed.getY() + offsetY));
    }

    /**
     * Returns the built shapes.
     */
    final ArrayList<RenderContext2> getShapes() {
        // Null until endDocument has run.
        return shapes;
    }
}
