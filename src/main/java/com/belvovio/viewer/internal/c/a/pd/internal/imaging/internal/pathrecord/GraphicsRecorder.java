/*
 * Records drawing calls as an ordered list of record objects instead of painting them, and `build`
 * packages that list with the graphics state and object table. Shapes are flattened into integer
 * polygons, polylines or sampled rectangle regions before recording. Temporary objects such as
 * default brushes and regions are added, selected for one record, and then deleted. Where the
 * current brush or render state was replaced, it is selected again afterwards. `finish` appends a
 * closing record and sets the object count on the same table that `build` hands out, so `build`
 * sees the final count only after `finish`.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrecord;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapRectRecord;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.imaging.internal.bmp.GlyphRun;
import com.belvovio.viewer.internal.imaging.internal.bmp.GradientPaint2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmbeddedTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RectangleRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.ClipOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.DrawRectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PointRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolyPolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.PolylineRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafilerecords.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.ObjectTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.SaveStateRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.CustomTextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.GradientBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.InsertOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.PatternBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.RegionOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.SetBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.SetPenOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsobjects.TextureBrushOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ArcOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.CurveOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.EllipseOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LineOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.QuadOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetColorOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetLineCapOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetLineJoinOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetLineWidthOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetStrokeOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SetStrokeWidthOp;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

public class GraphicsRecorder extends GraphicsBase {
    static final int MAX_RECORDS = 10;
    /**
     * Records in emission order. `addRecord` appends to the end, while `insertRecord` can place a
     * record anywhere in the list.
     */
    private ArrayList records = new ArrayList();
    /**
     * Bounds and resolution come from the constructor. `setTransform` reads the bounds back as the
     * viewport.
     */
    private GraphicsState state = new GraphicsState();
    private ObjectTable objectTable = new ObjectTable();
    /**
     * Set only by `setShape`. `fillShape`, `drawShape` and `applyShapeRegion` read it, so one of
     * those calls must follow a `setShape`.
     */
    private Shape currentShape;
    private int pendingCount = 0;
    Charset charset;

    /**
     * A null charset falls back to ISO-8859-1, which `drawString` and `drawStrings` use to encode
     * text. The three line and stroke records are placed first, so every later record follows
     * them.
     */
    public GraphicsRecorder(Rectangle rectangle, Charset charset, short resolution) {
        this.state.bounds = rectangle;
        this.state.resolution = resolution;
        this.charset = charset != null ? charset : Charset.forName("ISO-8859-1");
        addRecord(new SetLineWidthOp((short) 8));
        addRecord(new SetStrokeOp((short) 1));
        addRecord(new SetStrokeWidthOp((short) 24));
    }

    // Not recorded.
    @Override
    public void setOrigin(int x, int y) {
    }

    @Override
    public void setShape(Shape shape) {
        this.currentShape = shape;
    }

    @Override
    public void addLine(int x, int y) {
        addRecord(new LineOp(x, y));
    }

    @Override
    public void addEllipse(int x, int y) {
        addRecord(new EllipseOp(x, y));
    }

    @Override
    public void addArc(int x, int y) {
        addRecord(new ArcOp(x, y));
    }

    @Override
    public void addCurve(int x, int y) {
        addRecord(new CurveOp(x, y));
    }

    @Override
    public void addQuad(int x, int y) {
        addRecord(new QuadOp(x, y));
    }

    @Override
    public void addPoint(int x, int y) {
        addRecord(new PointRecord(x, y));
    }

    // Prepends the current position to the given points.
    @Override
    public void polylineTo(Point[] points) {
        // Shifts the caller's points up by one slot to leave index 0 for the start. For example, a
        // current position of (5,5) with points [(10,10),(20,0)] gives [(5,5),(10,10),(20,0)].
        Point[] withStart = new Point[points.length + 1];
        System.arraycopy(points, 0, withStart, 1, points.length);
        withStart[0] = new Point(getCurrentX(), getCurrentY());
        addRecord(new PolylineRecord(withStart));
    }

    @Override
    public void polygon(Point[] points) {
        addRecord(new PolygonRecord(points));
    }

    @Override
    public void polyPolygon(Point[][] polygons) {
        addRecord(new PolyPolygonRecord(polygons));
    }

    @Override
    public void polyline(Point[] points) {
        addRecord(new PolylineRecord(points));
    }

    @Override
    public void polyPolyline(Point[][] polylines) {
        // Unlike `polyPolygon`, which emits a single record, each polyline becomes its own record.
        for (int i = 0; i < polylines.length; i++) {
            addRecord(new PolylineRecord(polylines[i]));
        }
    }

    // Flattens the curves from the current position and prepends that position to the result.
    @Override
    public void polyBezierTo(Point[] points) {
        // Points are consumed in groups of three (two controls and an end), so the array length
        // must be a multiple of three. The flattened result never contains the start point, which
        // is why it is prepended here.
        Point[] flattened = flattenBeziers(getCurrentX(), getCurrentY(), 0, points);
        Point[] withStart = new Point[flattened.length + 1];
        System.arraycopy(flattened, 0, withStart, 1, flattened.length);
        withStart[0] = new Point(getCurrentX(), getCurrentY());
        addRecord(new PolylineRecord(withStart));
    }

    /**
     * A temporary default render state is selected for the fill. The current render state, if one
     * was set, is selected again before the temporary object is deleted.
     */
    @Override
    public void fillShape() {
        int renderState = addObject(RenderState.DEFAULT);
        addRecord(new SetBrushOp(renderState));
        // Outlines are flattened with a tolerance of 1.0 before being recorded as one poly-polygon
        // record.
        polyPolygon(extractPolygons(this.currentShape));
        // An index of 0 is treated as "nothing selected", so no reselect record is written then.
        if (this.currentRenderState > 0) {
            addRecord(new SetBrushOp(this.currentRenderState));
        }
        deleteObject(renderState);
    }

    @Override
    public void clipRegion(RectangleRegion rectangleRegion, int mode) {
        // The region exists as an object only long enough for the clip record to refer to its
        // index.
        int region = addObject(rectangleRegion);
        addRecord(new ClipOp(region, mode));
        deleteObject(region);
    }

    @Override
    public void drawShape() {
        polyPolyline(extractPolylines(this.currentShape));
    }

    @Override
    void recordObject(Object obj, int index) {
        // Regions are written as a `RegionOp` record. Every other object type goes to the base
        // class.
        if (obj instanceof RectangleRegion) {
            addRecord(new RegionOp((RectangleRegion) obj));
        } else {
            super.recordObject(obj, index);
        }
    }

    // Draws with the given brush and the default render state, then restores the current selection.
    @Override
    public void fillRectangle(Rectangle rectangle, int brush) {
        // The caller's brush index is selected first, then a temporary default render state on top
        // of it. Both are undone in reverse order after the rectangle is drawn.
        addRecord(new SetBrushOp(brush));
        int renderState = addObject(RenderState.DEFAULT);
        addRecord(new SetBrushOp(renderState));
        addRecord(new DrawRectangleRecord(rectangle));
        if (this.currentRenderState > 0) {
            addRecord(new SetBrushOp(this.currentRenderState));
        }
        deleteObject(renderState);
        if (this.currentBrush > 0) {
            addRecord(new SetBrushOp(this.currentBrush));
        }
        // The brush passed in is deleted here, so the caller must not use that index after this
        // call.
        deleteObject(brush);
    }

    @Override
    public void fillDefaultRectangle(Rectangle rectangle) {
        // Unlike `fillRectangle`, no render state is swapped, so only the brush needs restoring.
        int brush = addObject(Brush2.DEFAULT);
        addRecord(new SetBrushOp(brush));
        addRecord(new DrawRectangleRecord(rectangle));
        if (this.currentBrush > 0) {
            addRecord(new SetBrushOp(this.currentBrush));
        }
        deleteObject(brush);
    }

    @Override
    public void drawRectangle(Rectangle rectangle) {
        addRecord(new DrawRectangleRecord(rectangle));
    }

    @Override
    public void drawStrings(String[] strings, Point[] points, FontRenderContext fontRenderContext) {
        // `points` is read in parallel with `strings` and must have at least as many entries. The
        // font render context is not used.
        for (int i = 0; i < strings.length; i++) {
            addRecord(new TextRecord(new GlyphRun(strings[i], this.charset, points[i])));
        }
    }

    @Override
    public void drawString(String str, Point point, FontRenderContext fontRenderContext) {
        addRecord(new TextRecord(new GlyphRun(str, this.charset, point)));
    }

    @Override
    public void drawImage(BufferedImage bufferedImage, Rectangle source, Rectangle target) {
        try {
            // The converted image is not kept. The conversion only decides whether a record is
            // added: if it throws `ImageException2`, the image is dropped and nothing is recorded.
            new DibImage(bufferedImage, false, new int[1]);
            addRecord(new BitmapRectRecord());
        } catch (ImageException2 e) {
            //do nothing
        }
    }

    // Gradient fills are not recorded.
    @Override
    public void gradientFill(Point[] points, Color[] colors, int[] indices) {
    }

    @Override
    public void setRegion(RectangleRegion rectangleRegion) {
        // Like `clipRegion`, the region is added, referenced by one `SetPenOp` and deleted at
        // once.
        int region = addObject(rectangleRegion);
        addRecord(new SetPenOp(region));
        deleteObject(region);
    }

    @Override
    public void clearRegion() {
        // Uses index 0 directly rather than adding a region object.
        addRecord(new SetPenOp(0));
    }

    @Override
    public void applyShapeRegion() {
        // Converts the current shape into rectangles through `buildRegion`, then records it as
        // `setRegion` does.
        setRegion(buildRegion(this.currentShape));
    }

    @Override
    public void selectObject(int index) {
        // Remembers the index by object type so that the fill methods can reselect it later. A
        // gradient counts as a brush, and other types are not tracked. A `SetBrushOp` is recorded
        // for every type.
        FillState entry = getObject(index);
        if (entry.object instanceof Brush2) {
            this.currentBrush = index;
        } else if (entry.object instanceof GradientPaint2) {
            this.currentBrush = index;
        } else if (entry.object instanceof RenderState) {
            this.currentRenderState = index;
        } else if (entry.object instanceof FontDescriptor) {
            this.currentFont = index;
        }
        addRecord(new SetBrushOp(index));
    }

    // Not recorded.
    @Override
    public void setDrawMode(int mode) {
    }

    @Override
    public void setLineCap(int cap) {
        addRecord(new SetLineCapOp((short) cap));
    }

    @Override
    public void setTransform(AffineTransform affineTransform) {
        Rectangle viewport;
        Rectangle window;
        // With no transform, or an identity one, the window equals the viewport.
        if (affineTransform == null || affineTransform.isIdentity()) {
            viewport = this.state.bounds;
            window = viewport;
        } else {
            viewport = this.state.bounds;
            // Inverts the scale and translation to find the window. For example, with bounds
            // (0,0,1000,500), scale 2 and translation (100,50), the window is (-50,-25,500,250).
            window = new Rectangle((int) Math.round(-(affineTransform.getTranslateX() / affineTransform.getScaleX())),
                    (int) Math.round(-(affineTransform.getTranslateY() / affineTransform.getScaleY())),
                    (int) Math.round(viewport.width / affineTransform.getScaleX()),
                    (int) Math.round(viewport.height / affineTransform.getScaleY()));
        }
        setWindowBounds(window);
        setViewportBounds(viewport);
    }

    @Override
    public void createBrush(Brush2 brush2, int index) {
        // The four create methods record a type-specific op for the object and ignore the index
        // argument.
        addRecord(new PatternBrushOp(brush2));
    }

    @Override
    public void createGradient(GradientPaint2 gradientPaint2, int index) {
        addRecord(new GradientBrushOp(gradientPaint2));
    }

    @Override
    public void createRenderState(RenderState renderState, int index) {
        addRecord(new TextureBrushOp(renderState));
    }

    @Override
    public void createFont(FontDescriptor fontDescriptor, int index) {
        addRecord(new CustomTextHandler(fontDescriptor));
    }

    @Override
    public int getRecordCount() {
        return this.records.size();
    }

    @Override
    public void remapRecords(int[] indices) {
        int[] mapping = indices;
        int size = this.records.size();
        // Each record rewrites its own object indices through the mapping, which must cover every
        // index that any record uses. Inserted records are remapped as well.
        for (int i = 0; i < size; i++) {
            RecordBase recordBase = (RecordBase) this.records.get(i);
            recordBase.remapIndices(mapping);
        }
    }

    @Override
    public void insertRecord(int position, int value) {
        // Adds at `position` and shifts later records one place toward the end, bypassing
        // `addRecord`.
        this.records.add(position, new InsertOp(value));
    }

    private void addRecord(RecordBase record) {
        this.records.add(record);
    }

    @Override
    public void setLineJoin(int join) {
        addRecord(new SetLineJoinOp((short) join));
    }

    @Override
    public void setColor(Color color) {
        addRecord(new SetColorOp(color));
    }

    @Override
    public void finish() {
        addRecord(new SaveStateRecord());
        // The count is one more than the number of objects, for example 3 objects give 4. The
        // value is cast to `short`.
        this.objectTable.setObjectCount((short) (this.objects.size() + 1));
        super.finish();
    }

    public EmbeddedTextElement build() {
        // The records are copied into a new array at this moment, so records added after `build`
        // are not in the result.
        return new EmbeddedTextElement(this.state, this.objectTable,
                (RecordBase[])this.records.toArray(new RecordBase[this.records.size()]));
    }

    private Point[] flattenBeziers(int startX, int startY, int startIndex, Point[] points) {
        int idx = startIndex;
        ArrayList pointList = new ArrayList();
        // Each segment starts where the previous one ended. For example, a start of (0,0) with
        // points (0,9),(9,9),(9,0) flattens one curve from (0,0) to (9,0).
        while (idx < points.length) {
            Point ctrl1 = points[idx++];
            Point ctrl2 = points[idx++];
            Point endPoint = points[idx++];
            subdivideBezier(pointList, startX, startY, ctrl1.x, ctrl1.y,
                    ctrl2.x, ctrl2.y, endPoint.x, endPoint.y);
            startX = endPoint.x;
            startY = endPoint.y;
        }
        return (Point[]) pointList.toArray(new Point[pointList.size()]);
    }

    /**
     * Splits the curve at t = 1/2 by repeated midpoints, using integer division that truncates
     * toward zero. It recurses while the bounding box of the four control points is 4 or more wide
     * or high. A leaf emits only its end point, so consecutive leaves chain without duplicates.
     */
    private  void subdivideBezier(ArrayList arrayList, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        int minX = Math.min(Math.min(x0, x1), Math.min(x2, x3));
        int minY = Math.min(Math.min(y0, y1), Math.min(y2, y3));
        int maxX = Math.max(Math.max(x0, x1), Math.max(x2, x3));
        int maxY = Math.max(Math.max(y0, y1), Math.max(y2, y3));
        // For example, (0,0),(1,2),(2,2),(3,0) has a box 3 wide and 2 high, so it is not split and
        // adds only (3,0).
        if (maxX - minX >= 4 || maxY - minY >= 4) {
            int midX12 = (x1 + x2) / 2;
            int midY12 = (y1 + y2) / 2;
            int midX01 = (x0 + x1) / 2;
            int midY01 = (y0 + y1) / 2;
            int midX23 = (x3 + x2) / 2;
            int midY23 = (y3 + y2) / 2;
            int leftX = (midX01 + midX12) / 2;
            int leftY = (midY01 + midY12) / 2;
            int rightX = (midX23 + midX12) / 2;
            int rightY = (midY23 + midY12) / 2;
            int splitX = (leftX + rightX) / 2;
            int splitY = (leftY + rightY) / 2;
            subdivideBezier(arrayList, x0, y0, midX01, midY01, leftX, leftY, splitX, splitY);
            subdivideBezier(arrayList, splitX, splitY, rightX, rightY, midX23, midY23, x3, y3);
        } else if (minX < maxX || minY < maxY) {
            arrayList.add(new Point(x3, y3));
        }
    }

    private static Point[][] extractPolygons(Shape shape) {
        ArrayList polygons = new ArrayList();
        ArrayList subpath = new ArrayList();
        // A flattening iterator reports only move, line and close segments, with a tolerance of
        // 1.0. Coordinates are rounded to integers below.
        PathIterator pathIterator = shape.getPathIterator(null, 1.0);
        while (!pathIterator.isDone()) {
            float[] coords = new float[6];
            switch (pathIterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // An unclosed subpath is kept as a polygon only when it has more than two
                    // points and ends where it started. The repeated last point is dropped, so a
                    // square traced (0,0),(10,0),(10,10),(0,10),(0,0) becomes four points.
                    if (subpath.size() > 2 && ((Point) subpath.get(0)).equals((Point) subpath.get(subpath.size() - 1))) {
                        subpath.remove(subpath.size() - 1);
                        polygons.add(subpath.toArray(new Point[subpath.size()]));
                    }
                    subpath.clear();
                    // falls through: the move target starts the new subpath
                case PathIterator.SEG_LINETO:
                    subpath.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    // An explicit close keeps the subpath whatever its length or end point.
                    polygons.add(subpath.toArray(new Point[subpath.size()]));
                    subpath.clear();
                    break;
                default:
                    break;
            }
            pathIterator.next();
        }
        // Applies the same test as a move to the last subpath, which no later move flushes.
        if (subpath.size() > 2 && ((Point) subpath.get(0)).equals((Point) subpath.get(subpath.size() - 1))) {
            subpath.remove(subpath.size() - 1);
            polygons.add(subpath.toArray(new Point[subpath.size()]));
        }
        return (Point[][]) polygons.toArray(new Point[polygons.size()][]);
    }

    private Point[][] extractPolylines(Shape shape) {
        ArrayList polylines = new ArrayList();
        ArrayList subpath = new ArrayList();
        // Flattens with a coarser tolerance of 4.0 than the fill path, so strokes get fewer
        // points.
        PathIterator pathIterator = shape.getPathIterator(null, 4.0);
        while (!pathIterator.isDone()) {
            float[] coords = new float[6];
            switch (pathIterator.currentSegment(coords)) {
                case PathIterator.SEG_CLOSE:
                    // A close appends the start point unless it is already last. The subpath stays
                    // open until the next move or the end of the path flushes it.
                    if (subpath.size() > 1 && !((Point) subpath.get(0)).equals((Point) subpath.get(subpath.size() - 1))) {
                        subpath.add(subpath.get(0));
                    }
                    break;
                case PathIterator.SEG_MOVETO:
                    if (subpath.size() > 1) {
                        polylines.add(subpath.toArray(new Point[subpath.size()]));
                        subpath.clear();
                    }
                    // falls through: the move target starts the new subpath
                case PathIterator.SEG_LINETO:
                    subpath.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                default:
                    break;
            }
            pathIterator.next();
        }
        // Subpaths of a single point are never emitted as polylines.
        if (subpath.size() > 1) {
            polylines.add(subpath.toArray(new Point[subpath.size()]));
        }
        return (Point[][]) polylines.toArray(new Point[polylines.size()][]);
    }

    // Approximates the shape by horizontal spans sampled on a grid of at most 256 x 256 cells.
    private static RectangleRegion buildRegion(Shape shape) {
        ArrayList rectangles = new ArrayList();
        new TreeSet();
        new TreeSet();
        Rectangle bounds = shape.getBounds();
        // Cells are at least one unit wide, and a shape wider than 256 gets 256 cells of
        // near-equal width.
        int columns = Math.min(256, bounds.width);
        int rows = Math.min(256, bounds.height);
        // An empty bounding box yields a single zero-size rectangle instead of no rectangles.
        if (columns == 0 || rows == 0) {
            return new RectangleRegion(new Rectangle(0, 0, 0, 0));
        }
        int rowTop = bounds.y;
        int previousRowStart = 0;
        int rowStart = 0;
        for (int row = 1; row <= rows; row++) {
            // The product is computed in `long` so that a large height times 256 cannot overflow.
            // For example, a height of 600 over 256 rows gives boundaries at offsets 2, 4, 7 and
            // so on.
            int rowBottom = bounds.y + ((int) (((((long) bounds.height) * ((long) row)) / ((long) rows))));
            int cellLeft = bounds.x;
            // `MIN_VALUE` marks "not inside a span". Any other value is the x where the open span
            // began.
            int spanStart = Integer.MIN_VALUE;
            float centerY = (((float) rowTop) + ((float) rowBottom)) / 2.0f;
            for (int column = 1; column <= columns; column++) {
                int nextSpanStart;
                int cellRight = bounds.x + ((int) (((((long) bounds.width) * ((long) column)) / ((long) columns))));
                // Each cell is tested only at its centre, so a cell counts as fully inside or
                // fully outside.
                if (shape.contains((((float) cellLeft) + ((float) cellRight)) / 2.0f, centerY)) {
                    if (spanStart == Integer.MIN_VALUE) {
                        nextSpanStart = cellLeft;
                    } else {
                        nextSpanStart = spanStart;
                    }
                } else if (spanStart != Integer.MIN_VALUE) {
                    nextSpanStart = Integer.MIN_VALUE;
                    // The span ends at the left edge of the first outside cell.
                    rectangles.add(new Rectangle(spanStart, rowTop, cellLeft - spanStart, rowBottom - rowTop));
                } else {
                    nextSpanStart = spanStart;
                }
                cellLeft = cellRight;
                spanStart = nextSpanStart;
            }
            // A span still open at the end of the row extends to the right edge of the bounds
            // rather than to the last cell's right edge.
            if (spanStart != Integer.MIN_VALUE) {
                rectangles.add(new Rectangle(spanStart, rowTop, bounds.x + bounds.width - spanStart, rowBottom - rowTop));
            }
            if (previousRowStart < rowStart && rowStart - previousRowStart == rectangles.size() - rowStart) {
                int spanCount = rowStart - previousRowStart;
                boolean differs = false;
                for (int i = 0; i < spanCount; i++) {
                    Rectangle rectangle = (Rectangle) rectangles.get(previousRowStart + i);
                    Rectangle other = (Rectangle) rectangles.get(rowStart + i);
                    if (rectangle.x != other.x || rectangle.width != other.width) {
                        differs = true;
                        break;
                    }
                }
                if (!differs) {
                    while (rowStart < rectangles.size()) {
                        rectangles.remove(rectangles.size() - 1);
                    }
                    for (int i = previousRowStart; i < rowStart; i++) {
                        ((Rectangle) rectangles.get(i)).height = rowBottom - ((Rectangle) rectangles.get(i)).y;
                    }
                }
            }
            // The next row starts at this row's bottom, so rows tile the bounds with no gaps or
            // overlap.
            rowTop = rowBottom;
        }
        // Holds one rectangle per horizontal run of inside cells per row, in row order and left to
        // right within a row.
        return new RectangleRegion((Rectangle[]) rectangles.toArray(new Rectangle[rectangles.size()]));
    }
}
