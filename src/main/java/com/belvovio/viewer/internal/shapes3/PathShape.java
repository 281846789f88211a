/*
 * A shape whose geometry is a set of paths held in a ShapeContainer, filled by setPaths from Path2
 * sources such as GeometryPath. setPaths turns each source path into a FunctionVariant. Arc
 * segments are scaled and converted through TypeUtil.castNumber, and close segments carry no
 * values. Point segments are shifted by the shape's position and converted through
 * PointGeometry.toEmuPath against the shape frame. The container also supplies the connection
 * points and offsets for getPainters and getQuadrantAngles, which fall back to the base shape when
 * it can't.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.PointGeometry;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class PathShape extends Shape5 implements TextLine {
    /**
     * Null until createFormat runs and again after resetFormat, so getFormat can return null.
     */
    ShapeProperties4 cachedFormat = null;
    private final ShapeContainer pathData;
    /**
     * Starts as the shared EMPTY sentinel; getBlendMode swaps in a collection owned by this shape
     * on first access.
     */
    private ArrayCollection blendMode = ArrayCollection.EMPTY;

    /**
     * Gets the set of ordered pair of x and y coordinates that define line segments in the Path.
     *
     */
    public final Path2[] getPaths() {
        // Paths are produced by the container for the rectangle from (0, 0) to the shape's current
        // width and height.
        return pathData.createShapes(0.0F, 0.0F, getWidth(), getHeight());
    }

    /**
     * Sets the set of ordered pair of x and y coordinates that define line segments in the Path.
     *
     * @param path
     *            The value.
     */
    public final void setPath(Path2 path) {
        setPaths(new Path2[] { path });
    }

    /**
     * Sets the set of ordered pair of x and y coordinates that define line segments in the Path.
     *
     * @param paths
     *            The value.
     */
    public final void setPaths(Path2[] paths) {
        // A null array throws NullPointerException here, and an empty one is rejected with
        // ArgumentException2.
        if (paths.length == 0) {
            throw new ArgumentException2("No paths found");
        }

        // The container gets a fresh array before any source path is checked. An exception for a
        // later path therefore leaves the earlier entries filled and the rest null.
        pathData.setPaths(new FunctionVariant[paths.length]);
        float width = 0;
        float height = 0;

        for (int i = 0; i < paths.length; i++) {
            FunctionVariant path = new FunctionVariant();

            Path2 factoryPath = paths[i];
            // Fill mode and closed flag are copied only from GeometryPath sources; paths from
            // other Path2 implementations keep the FunctionVariant defaults.
            if (TypeUtil.isInstance(factoryPath, GeometryPath.class)) {
                path.setFillMode(((GeometryPath) factoryPath).getFillMode());
                path.setClosed(((GeometryPath) factoryPath).isClosed());
            }

            if (factoryPath.getSegments().length == 0) {
                throw new ArgumentException2("Empty path found");
            }

            for (int j = 0; j < factoryPath.getSegments().length; j++) {
                // Kind 3 values are x, y, width and height. The first two are multiplied by 12700
                // and the last two by 60000, then each is converted with TypeUtil.castNumber.
                // Example: arcTo(1, 2, 90, 45) gives 12700, 25400, 5400000 and 2700000 before
                // conversion.
                if (factoryPath.getSegments()[j].getKind() == 3) {
                    ItemList<FloatPoint> floatPoints = new ItemList<FloatPoint>();
                    float[] value = factoryPath.getSegments()[j].getValues();
                    ItemList coordinates = new ItemList<>();
                    coordinates.addItem(TypeUtil.castNumber(value[0] * 12700.0F, 13));
                    coordinates.addItem(TypeUtil.castNumber(value[1] * 12700.0F, 13));
                    coordinates.addItem(TypeUtil.castNumber(value[2] * 60000.0F, 13));
                    coordinates.addItem(TypeUtil.castNumber(value[3] * 60000.0F, 13));
                    path.appendSegments(new byte[] { factoryPath.getSegments()[j].getKind() }, CommonUtil.longListToArray(coordinates));
                } else if (factoryPath.getSegments()[j].getKind() == 0) {
                    // Close segments are appended with null values.
                    path.appendSegments(new byte[] { 0 }, null);
                } else {
                    ItemList<FloatPoint> floatPoints = new ItemList<FloatPoint>();
                    float[] value = factoryPath.getSegments()[j].getValues();

                    // Values are read as x, y pairs, so a segment must carry an even count;
                    // GeometryPath gives kinds 1 and 2 two values, kind 4 four and kind 5 six.
                    for (int k = 0; k < factoryPath.getSegments()[j].getValues().length; k += 2) {
                        floatPoints.addItem(new FloatPoint(value[k], value[k + 1]));
                    }

                    appendPathPoints(floatPoints.toArray(new FloatPoint[0]), factoryPath.getSegments()[j].getKind(), path);
                }
            }

            // Each path's extent is the shape's size times 12700; for example, a 100 by 50 shape
            // gives width 1270000 and height 635000.
            path.setHeight(TypeUtil.castNumber(getHeight() * 12700.0F, 13));
            path.setWidth(TypeUtil.castNumber(getWidth() * 12700.0F, 13));
            if (path.getWidth() > width) {
                width = path.getWidth();
            }
            if (path.getHeight() > height) {
                height = path.getWidth();
            }
            pathData.getPaths()[i] = path;
        }

        pathData.setTemplateIndex(0);
    }

    final ShapeContainer getPathData() {
        return pathData;
    }

    PathShape(Copyable parent, ContainedSettings baseShape, Step step) {
        super(parent, baseShape, step);
        // The container is bound to this shape, and groupFrame gets a LineFormat4 owned by it.
        pathData = new ShapeContainer(this);
        this.groupFrame = new LineFormat4(this);
    }

    final ShapePainter getShapeImpl() {
        return (ShapePainter) super.getContext();
    }

    ContainedSettings getBaseShape() {
        return (ContainedSettings) super.getShapeIdHolder();
    }

    @Override
    public final ShapeRef getFormat() {
        return cachedFormat;
    }

    final void createFormat() {
        cachedFormat = new ShapeProperties4(this);
    }

    @Override
    public int getPathCount() {
        // Reports the container's current index rather than a stored count; setPathCount passes
        // its value to applyTemplateIndex.
        return this.pathData.getCurrentIndex();
    }

    public void setPathCount(int value) {
        pathData.applyTemplateIndex(value);
    }

    /**
     * Gets the blend collection.
     */
    public final CellRef getBlendMode() {
        // Replaces the EMPTY sentinel or a null field, so the returned collection is non-null and
        // is reused on later calls.
        if (ObjectUtils.referenceEquals(blendMode, ArrayCollection.EMPTY) || this.blendMode == null) {
            this.blendMode = new ArrayCollection(this);
        }

        return blendMode;
    }

    final ShapeContainer findPathData() {
        // A current index of -1 means this container has no selection. In that case the first
        // grouped PathShape whose container has a selection is used; if none has one, this shape's
        // own container is returned anyway.
        if (this.pathData.getCurrentIndex() != -1) {
            return this.pathData;
        }

        Shape5[] groupedShapes = this.getGroupedShapes();
        ShapeContainer result = this.pathData;
        for (int i = 0; i < groupedShapes.length; i++) {
            PathShape pathShape = TypeUtil.cast(groupedShapes[i], PathShape.class);

            if (pathShape != null && pathShape.getPathData().getCurrentIndex() != -1) {
                result = pathShape.getPathData();
                break;
            }
        }

        return result;
    }

    static Dictionary2<Integer, Integer> createIntMap(int... values) {
        Dictionary2<Integer, Integer> map = new Dictionary2<Integer, Integer>(values.length);
        for (int i = 0; i < values.length; i++) {
            // Each value maps to itself, so the map works as a lookup set.
            map.addItem(values[i], values[i]);
        }

        return map;
    }

    @Override
    EffectiveLineData getTextFrame() {
        return this.getGroupFrameOfThis().getEffectiveData();
    }

    @Override
    FillSource getTextLayout() {
        return this.textBody.getFormat();
    }

    static Dictionary2<Integer, Integer> createFilteredIntMap(boolean remove, int... values) {
        // With remove false, the map holds just the given values. With remove true, it holds every
        // RunHandler enum value except those given. Example: if the enum values were 0, 1 and 2
        // and values were {1}, the result would map 0 and 2.
        if (!remove) {
            return createIntMap(values);
        }
        Dictionary2<Integer, Integer> map = createIntMap(CommonUtil
                .longListToInts(EnumHelper.getValues(TypeUtil.typeOf(RunHandler.class))));
        for (int i = 0; i < values.length; i++) {
            map.removeItemByKey(values[i]);
        }

        return map;
    }


    @Override
    FloatPoint[] getPainters() {
        ShapeFrame2 box = this.getContext().getBox();
        FloatPoint[] points = null;

        float x = box.getX();
        float y = box.getY();
        float width = box.getWidth();
        float height = box.getHeight();
        // Connection points come from the container only when the box's x, y, width and height are
        // all numbers. A NaN in any of them, or a null result from the container, falls back to
        // the base shape.
        if (!FloatUtil.isNaN(x) && !FloatUtil.isNaN(y) && !FloatUtil.isNaN(width)
                && !FloatUtil.isNaN(height)) {
            points = this.pathData.getConnectionPointsAt(x, y, width, height);
        }

        if (points != null) {
            return points;
        }

        return super.getPainters();
    }


    @Override
    float[] getQuadrantAngles() {
        ShapeFrame2 box = this.getContext().getBox();
        float width = box.getWidth();
        float height = box.getHeight();
        float[] angles = null;

        // Uses the same fallback as getPainters, but only width and height must be non-NaN.
        if (!FloatUtil.isNaN(width) && !FloatUtil.isNaN(height)) {
            angles = this.pathData.getConnectionOffsets(width, height);
        }

        if (angles != null) {
            return angles;
        }

        return super.getQuadrantAngles();
    }

    final void resetFormat() {
        cachedFormat = null;
    }

    private void appendPathPoints(FloatPoint[] points, byte kind, FunctionVariant shapePaths) {
        ItemList<Byte> pathKind = new ItemList<Byte>();
        ItemList<FloatPoint> paths = new ItemList<FloatPoint>();
        ItemList pathData;

        pathKind.addItem(kind);

        for (int i = 0; i < points.length; i++) {
            // Each point is shifted by the shape's x and y, then copied.
            paths.addItem((new FloatPoint(getX() + points[i].getX(), getY() + points[i].getY())).copy());
        }

        // Points are converted against the shape frame's rectangle with a new TransformMatrix. The
        // result is wrapped in a one-command FunctionVariant only to hand its commands and values
        // to shapePaths.
        pathData = PointGeometry.toEmuPath(paths.toArray(new FloatPoint[0]), ((ShapeFrame2) this.getShapeFrame()).toRectangle().toFloatRectangle()
                , new TransformMatrix());
        FunctionVariant path = new FunctionVariant(pathKind, pathData);
        shapePaths.appendSegments(path.getCommands(), path.getValues());
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return this.getBaseShape();
    }
}
