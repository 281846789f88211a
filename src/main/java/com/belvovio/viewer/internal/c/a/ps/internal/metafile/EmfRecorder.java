/*
 * Records drawing calls as an ordered list of metafile records and packages them, with a header
 * and footer, into a Metafile3. Drawing, clipping and state calls append records to the operations
 * list. Graphics objects such as line styles, brushes and regions are registered through the base
 * class, which emits their creation record and tracks where each is first and last used. Outlining
 * and clipping reuse the shape given to setClip, either flattening it into polygons or sampling it
 * into a rectangle region. applyOrder must run after the last drawing call and before
 * createMetafile: it appends the end record, sets the handle count, inserts deletion records and
 * renumbers handles.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.metafile;

import com.belvovio.viewer.internal.c.a.ps.internal.records.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.EndRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.AutoShape2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.PolygonRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.RegionRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.drawrecords.bitsPerPixel;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.DeleteObjectRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.ArcTo;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.GraphicsState;
import com.belvovio.viewer.internal.c.a.ps.internal.objectrecords.LineStyleRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.ContextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.LineCapRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.ModeRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.PairOperandsB;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.Bounds;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.BaseRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.LabelSize;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.staterecords.Comparison;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.bitmap6.CacheKey;
import com.belvovio.viewer.internal.bitmap6.TextRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.exceptions.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.imagerecords.ImageRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile3;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LineStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectangleRegion;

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

public class EmfRecorder extends MetafileRecorder2 {
    static final int POINT_LIMIT = 10;
    /**
     * Records in the order they are emitted. remapIndices and createMetafile cast every element to
     * BasicAllocator, so only records of that type may be added. Positions in this list are what
     * Slot.firstUse and Slot.lastUse refer to.
     */
    private ArrayList operations = new ArrayList();

    /**
     * Read by beginPath, endPath and clipToCurrentShape, so it must be set with setClip first; a
     * null shape throws NullPointerException when its path iterator or bounds are requested.
     */
    private Shape clipShape;

    private int savedStateDepth = 0;

    /**
     * Header for target metafile.
     */
    private ANSI_ENCODING header;

    /**
     * Footer for target metafile.
     */
    private CellType footer;

    /**
     * Charset used for encoding text.
     */
    Charset charset;

    /**
     * The bounds stored in the header are read again by applyTransform. The charset falls back to
     * ISO-8859-1 when none is given. The three records added here precede every record added by
     * callers.
     */
    public EmfRecorder(Rectangle bounds, Charset charset, short deviceIndependentBitmap) {
        header = new ANSI_ENCODING();
        footer = new CellType();

        header.bounds = bounds;
        header.deviceIndependentBitmap = (short) deviceIndependentBitmap;

        this.charset = charset != null ? charset : Charset.forName("ISO-8859-1");

        addOperation(new PairOperandsB((short) 0x0008));

        addOperation(new BaseRecord((short) 1));

        addOperation(new ModeRecord((short) 24));
    }

    public void setClip(Shape shape) {
        clipShape = shape;
    }

    /**
     * Each of these setters appends one record carrying its two values and changes no state in the
     * recorder.
     */
    public void setOrigin(int x, int y) {
        addOperation(new ContextFactory(x, y));
    }

    public void setSize(int width, int height) {
        addOperation(new Comparison(width, height));
    }

    public void setViewOrigin(int x, int y) {
        addOperation(new CacheAwareAllocator(x, y));
    }

    public void setViewSize(int width, int height) {
        addOperation(new AllocatorFactory(width, height));
    }

    public void setWindowOrigin(int x, int y) {
        addOperation(new AntiDiagonalPaintContext(x, y));
    }

    public void setWindowSize(int width, int height) {
        addOperation(new DateTime(width, height));
    }

    /**
     * Prepends the current position so the record starts where the pen stands; the current
     * position itself is not moved. With points (5,5),(9,1) and current (0,0), the record holds
     * (0,0),(5,5),(9,1).
     */
    public void addPolylineFromCurrent(Point[] points) {
        Point[] newPoints = new Point[points.length + 1];
        System.arraycopy(points, 0, newPoints, 1, points.length);
        newPoints[0] = new Point(getCurrentX(), getCurrentY());

        addOperation(new PolygonRecord(newPoints));
    }

    public void addPolyline(Point[] points) {
        addOperation(new AutoShape2(points));
    }

    public void addPolyPolyline(Point[][] points) {
        addOperation(new ItemCollection3(points));
    }

    public void addPolygon(Point[] points) {
        addOperation(new PolygonRecord(points));
    }

    /**
     * Emits one PolygonRecord per sub-array rather than a single combined record; an empty outer
     * array adds nothing.
     */
    public void addPolygons(Point[][] pathPolygons) {
        for (int i = 0; i < pathPolygons.length; i++) {
            addOperation(new PolygonRecord(pathPolygons[i]));
        }
    }

    /**
     * quadToCubic in the base class calls this; like addPolylineFromCurrent, it puts the current
     * position first.
     */
    public void addPolylineWithOrigin(Point[] points) {
        Point[] newPoints = new Point[points.length + 1];
        System.arraycopy(points, 0, newPoints, 1, points.length);
        newPoints[0] = new Point(getCurrentX(), getCurrentY());

        addOperation(new PolygonRecord(newPoints));
    }

    /**
     * clipShape must have been set with setClip. The outline is drawn with the default line style
     * selected, and then imageIndex is selected again if one was set.
     */
    public void beginPath() {
        // registerObject returns the existing handle when the default line style is already known,
        // so repeated calls do not create it twice; a first registration also emits its creation
        // record ahead of the select.
        int idx = registerObject(LineStyle.DEFAULT);

        addOperation(new GraphicsState(idx));

        // Only subpaths that close are outlined; getPathPolygons decides which subpaths are
        // dropped.
        addPolyPolyline(getPathPolygons(clipShape));
        // imageIndex holds the last LineStyle handle chosen through selectObject and stays -1
        // until then, so the caller's line style is restored only when one was selected.
        if (imageIndex > 0) {
            addOperation(new GraphicsState(imageIndex));
        }

        // Stamping the position after the outline lets applyOrder place the deletion of the
        // default line style right after its last use.
        markLastUse(idx);
    }

    public void addRegion(RectangleRegion region, int combineMode) {
        // The first registration of a region emits a CrossPaintContext through recordObject; the
        // region record then refers to it by handle, with the caller's combine mode.
        int idx = registerObject(region);
        addOperation(new RegionRecord(idx, combineMode));
        markLastUse(idx);
    }

    public void endPath() {
        // Uses a coarser flatness (4) than beginPath and keeps open subpaths, emitting each one as
        // a separate PolygonRecord.
        addPolygons(getPathCurvePolygons(clipShape));
    }

    /**
     * The base class dispatch has no case for regions, so they are handled here; every other type
     * goes on to the base.
     */
    void recordObject(Object object, int index) {
        if (object instanceof RectangleRegion) {
            RectangleRegion region = (RectangleRegion) object;
            addOperation(new CrossPaintContext(region));
        } else {
            super.recordObject(object, index);
        }
    }

    public void fillRectangle(Rectangle rectangle, int kind) {
        // kind is used as an object handle: it is selected here and later passed to markLastUse,
        // so it must be a registered index of at least 1, or getSlot throws.
        addOperation(new GraphicsState(kind));

        int idx = registerObject(LineStyle.DEFAULT);
        addOperation(new GraphicsState(idx));

        addOperation(new ConditionalOperand(rectangle));

        // After drawing, the caller's LineStyle is reselected, then the Brush2 or CacheKey handle,
        // so the recorded state again matches the caller's choice; indices still at -1 are
        // skipped.
        if (imageIndex > 0) {
            addOperation(new GraphicsState(imageIndex));
        }

        markLastUse(idx);
        if (textIndex > 0) {
            addOperation(new GraphicsState(textIndex));
        }

        markLastUse(kind);
    }

    public void clipToRectangle(Rectangle rectangle) {
        // Same pattern as fillRectangle, with the default Brush2 in place of a caller handle:
        // select it, add the rectangle record, reselect the caller's textIndex object and stamp
        // the default brush's last use.
        int idx = registerObject(Brush2.DEFAULT);

        addOperation(new GraphicsState(idx));

        addOperation(new ConditionalOperand(rectangle));

        if (textIndex > 0) {
            addOperation(new GraphicsState(textIndex));
        }

        markLastUse(idx);
    }

    public void addRectangle(Rectangle rectangle) {
        // Adds only the rectangle record, drawn with whatever objects are currently selected.
        addOperation(new ConditionalOperand(rectangle));
    }

    /**
     * text and positions are parallel arrays; positions must be at least as long as text, or the
     * loop throws ArrayIndexOutOfBoundsException. Each string is encoded with this recorder's
     * charset.
     */
    public void drawStrings(String[] text, Point[] positions, FontRenderContext frc) {
        for (int i = 0; i < text.length; i++) {
            addOperation(new bitsPerPixel(new TextRecord(text[i], charset, positions[i])));
        }
    }

    public void drawString(String text, Point position, FontRenderContext frc) {
        addOperation(new bitsPerPixel(new TextRecord(text, charset, position)));
    }

    public void drawImage(BufferedImage bufferedImage, Rectangle rectangle, Rectangle rectangle1) {
        try {
            int[] resultArray = new int[1];
            new BmpImage(bufferedImage, false, resultArray);

            addOperation(new ImageRecord());
        } catch (MetafileException ignored) {
        }
    }

    public void drawGradientPolygon(Point[] points, Color[] colors, int[] triangles) {
    }

    public void clipToRegion(RectangleRegion region) {
        int idx = registerObject(region);

        // Stamping the last use after this record makes the deletion inserted by applyOrder follow
        // the clip.
        addOperation(new ArcTo(idx));

        markLastUse(idx);
    }

    public void resetClip() {

        // Handle 0 is never given to a registered object, because registerObject numbers from 1.
        addOperation(new ArcTo(0));
    }

    public void clipToCurrentShape() {
        // The shape is approximated by rectangles from toRegion, so curved edges become steps no
        // finer than its sampling grid.
        clipToRegion(toRegion(clipShape));
    }

    public void selectObject(int handle) {

        // getSlot throws for handle 0 or an unregistered handle. Brush2 and CacheKey share
        // textIndex, so selecting one replaces the other as the handle that fillRectangle and
        // clipToRectangle reselect.
        Slot slot = getSlot(handle);
        if (slot.object instanceof Brush2) {
            textIndex = handle;
        } else if (slot.object instanceof CacheKey) {
            textIndex = handle;
        } else if (slot.object instanceof LineStyle) {
            imageIndex = handle;
        } else if (slot.object instanceof FontInfo) {
            fillIndex = handle;
        }

        // The select record is added for any object type, including types that none of the three
        // indices track.
        addOperation(new GraphicsState(handle));
    }

    public void deleteObject(int handle) {
    }

    public void setLineWidth(int width) {
        // The width is narrowed to short, so values outside -32768 to 32767 wrap around.
        addOperation(new Bounds((short) width));

    }

    public void applyTransform(AffineTransform transform) {
        Rectangle viewport2;
        Rectangle viewport;
        // Only the scale and translation components are read; rotation and shear are ignored. The
        // bounds are mapped back through the transform: with bounds 100 by 50, scale 2 and
        // translation (10, 20), the rectangle is (-5, -10, 50, 25).
        if (transform != null && !transform.isIdentity()) {
            viewport2 = header.bounds;

            viewport = new Rectangle((int) Math.round(-transform.getTranslateX() / transform.getScaleX()),
                    (int) Math.round(-transform.getTranslateY() / transform.getScaleY()),
                    (int) Math.round(viewport2.width / transform.getScaleX()),
                    (int) Math.round(viewport2.height / transform.getScaleY()));
        } else {
            // Without a transform, both calls below receive the header bounds.
            viewport2 = viewport = header.bounds;
        }

        // The mapped rectangle goes to the ContextFactory and Comparison records and the header
        // bounds to the CacheAwareAllocator and AllocatorFactory records, in that order.
        setOriginAndSize(viewport);
        setViewOriginAndSize(viewport2);
    }

    // make entry

    public void addPathObject(Brush2 fillBrush, int index) {
        addOperation(new AdaptiveResampler(fillBrush));
    }

    public void addTextObject(CacheKey fontKey, int index) {
        addOperation(new DiagonalPaintContext(fontKey));
    }

    public void addBrushObject(LineStyle imagePen, int index) {
        addOperation(new LineStyleRecord(imagePen));
    }

    public void addPenObject(FontInfo pen, int index) {
        addOperation(new ArchiveException(pen));
    }

    public int getOperationCount() {
        return operations.size();
    }

    public void remapIndices(int[] remap) {
        // Every record, including the DeleteObjectRecords inserted by applyOrder, rewrites its
        // handles through the same table, which maps a registration index to its reused slot
        // number.
        int opLength = operations.size();

        for (int i = 0; i < opLength; i++) {
            BasicAllocator record = (BasicAllocator) operations.get(i);
            record.remapHandles(remap);
        }
    }

    public void insertOperation(int index, int slot) {
        // Inserting shifts every later record by one position, which is why computeObjectOrder
        // adds its running count of insertions to each position.
        operations.add(index, new DeleteObjectRecord(slot));
    }


    private void addOperation(BasicAllocator operation) {
        operations.add(operation);
    }

    public void setLineCap(int cap) {
        // The cap is narrowed to short like the line width.
        addOperation(new LineCapRecord((short) cap));
    }

    public void setPenOffset(int width, int pos) {

    }

    public void setColor(Color color) {
        addOperation(new LabelSize(color));
    }

    public void applyOrder() {
        // The end record is appended before reordering. Every lastUse is at most the record count
        // before this append, so inserted deletion records land ahead of it.
        addOperation(new EndRecord());

        // One more than the number of registered objects, covering handle 0 as well as handles 1
        // to nodes.size().
        footer.setHandleCount((short) (nodes.size() + 1));


        super.applyOrder();
    }

    // make serialized
    public Metafile3 createMetafile() {
        // Call after applyOrder. The array is a snapshot, so records added afterwards are not in
        // the returned metafile.
        return new Metafile3(header, footer, (BasicAllocator[]) operations.toArray(new BasicAllocator[operations.size()]));
    }

    private Point[] flattenCurves(int startX, int startY, int i, Point[] points) {
        ArrayList result = new ArrayList();

        for (; i < points.length; ) {
            Point controlPoint1 = points[i++];
            Point controlPoint2 = points[i++];
            Point endPoint = points[i++];

            subdivideCurve(result, startX, startY,
                    controlPoint1.x, controlPoint1.y,
                    controlPoint2.x, controlPoint2.y,
                    endPoint.x, endPoint.y);

            startX = endPoint.x;
            startY = endPoint.y;
        }

        return (Point[]) result.toArray(new Point[result.size()]);
    }

    private void subdivideCurve(ArrayList result, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        int minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
        int minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
        int maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
        int maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));

        if ((maxX - minX < 4) && (maxY - minY < 4)) {
            int left0x = (x2 + x3) / 2;
            int left0y = (y2 + y3) / 2;

            int left1x = (x1 + x2) / 2;
            int left1y = (y1 + y2) / 2;

            int right0x = (x4 + x3) / 2;
            int right0y = (y4 + y3) / 2;

            int left2x = (left1x + left0x) / 2;
            int left2y = (left1y + left0y) / 2;

            int right1x = (right0x + left0x) / 2;
            int right1y = (right0y + left0y) / 2;

            int left3x = (left2x + right1x) / 2;
            int left3y = (left2y + right1y) / 2;

            subdivideCurve(result, x1, y1, left1x, left1y, left2x, left2y, left3x, left3y);
            subdivideCurve(result, left3x, left3y, right1x, right1y, right0x, right0y, x4, y4);
        } else if ((minX < maxX) || (minY < maxY)) {
            result.add(new Point(x4, y4));
        }
    }

    /**
     * Flattens the shape into polygons.
     */
    static private Point[][] getPathPolygons(Shape shape) {
        ArrayList pathPolygons1 = new ArrayList();
        ArrayList pathPolygon = new ArrayList();
        // A flatness of 1 keeps line segments within about one unit of the curve. A flattening
        // iterator yields only MOVETO, LINETO and CLOSE, so the default branch receives no curve
        // data.
        PathIterator it = shape.getPathIterator(null, 1);
        while (!it.isDone()) {
            float[] coords = new float[6];
            int code = it.currentSegment(coords);
            switch (code) {
                // Without a break, a MOVETO first finishes the previous subpath and then falls
                // through to add its own point as the first vertex of the next one.
                case PathIterator.SEG_MOVETO:
                    // A subpath without an explicit close is kept only when it has more than two
                    // points and returns to its start; the repeated end point is dropped, so a
                    // square given as five points with the start repeated becomes four vertices.
                    // Open polylines are discarded.
                    if (pathPolygon.size() > 2 && pathPolygon.get(0).equals(pathPolygon.get(pathPolygon.size() - 1))) {
                        pathPolygon.remove(pathPolygon.size() - 1);
                        pathPolygons1.add(pathPolygon.toArray(new Point[pathPolygon.size()]));
                    }

                    pathPolygon.clear();
                case PathIterator.SEG_LINETO:
                    pathPolygon.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    // An explicit close keeps the subpath whatever its length.
                    pathPolygons1.add(pathPolygon.toArray(new Point[pathPolygon.size()]));
                    pathPolygon.clear();
                    break;

                default:
                    break;
            }

            it.next();
        }

        // No MOVETO follows the final subpath, so the same rule is applied to it here.
        if (pathPolygon.size() > 2 && pathPolygon.get(0).equals(pathPolygon.get(pathPolygon.size() - 1))) {
            pathPolygon.remove(pathPolygon.size() - 1);
            pathPolygons1.add(pathPolygon.toArray(new Point[pathPolygon.size()]));
        }

        return (Point[][]) pathPolygons1.toArray(new Point[pathPolygons1.size()][]);
    }

    /**
     * Flattens the shape into polylines, closing those that end with SEG_CLOSE.
     */
    private Point[][] getPathCurvePolygons(Shape shape) {
        ArrayList pathPolygons1 = new ArrayList();
        ArrayList pathPolygon = new ArrayList();
        PathIterator it = shape.getPathIterator(null, 4);
        while (!it.isDone()) {
            float[] coords = new float[6];
            int code = it.currentSegment(coords);
            switch (code) {
                case PathIterator.SEG_MOVETO:
                    // A subpath of two or more points is kept, open or closed, and the list is
                    // cleared before the next one starts.
                    if (pathPolygon.size() > 1) {
                        pathPolygons1.add(pathPolygon.toArray(new Point[pathPolygon.size()]));
                        pathPolygon.clear();
                    }
                case PathIterator.SEG_LINETO:
                    pathPolygon.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;

                case PathIterator.SEG_CLOSE:
                    // Closing appends the start point unless the path already ends there, so a
                    // triangle A,B,C with a close becomes A,B,C,A. The list is not cleared, so
                    // points after a close without a new MOVETO join the same polyline.
                    if (pathPolygon.size() > 1 && !pathPolygon.get(0).equals(pathPolygon.get(pathPolygon.size() - 1)))
                        pathPolygon.add(pathPolygon.get(0));
                    break;
                default:
                    break;
            }

            it.next();
        }

        // The final subpath is kept under the same two-point rule.
        if (pathPolygon.size() > 1) {
            pathPolygons1.add(pathPolygon.toArray(new Point[pathPolygon.size()]));
        }

        return (Point[][]) pathPolygons1.toArray(new Point[pathPolygons1.size()][]);
    }

    private static RectangleRegion toRegion(Shape shape) {
        ArrayList rectangles = new ArrayList();

        TreeSet xCoords = new TreeSet();
        TreeSet yCoords = new TreeSet();

        Rectangle roi = shape.getBounds();

        // The bounds are split into at most 256 columns and 256 rows, and a shape narrower than
        // 256 gets one column per unit. A zero width or height returns a region holding one
        // zero-sized rectangle.
        int scanlineCount = Math.min(256, roi.width);
        int rowHeight = Math.min(256, roi.height);

        if ((scanlineCount == 0) || (rowHeight == 0)) {
            return new RectangleRegion(new Rectangle(0, 0, 0, 0));
        }

        int prevY2 = roi.y;

        int rowPrev = 0;
        int rowFirst = 0;

        for (int y2index = 1; y2index <= rowHeight; y2index++) {
            // Edges are computed in long so that size times index cannot overflow int. For a width
            // of 1000, the first column edge is x + 3 and the second x + 7, so cells are 3 or 4
            // units wide.
            int y2 = (int) (roi.y + ((long) roi.height) * y2index / rowHeight);

            int lastX2 = roi.x;
            int currStart = Integer.MIN_VALUE;

            // Each cell is tested only at its centre, so features smaller than a cell can be
            // missed or added.
            float probeY = ((float) prevY2 + y2) / 2;

            for (int xIndex = 1; xIndex <= scanlineCount; xIndex++) {
                int currentX2 = (int) (roi.x + ((long) roi.width) * xIndex / scanlineCount);
                float probeX = ((float) lastX2 + currentX2) / 2;

                boolean currentInside = shape.contains(probeX, probeY);
                // A run opens at the left edge of the first inside cell and closes at the left
                // edge of the next outside cell, giving one rectangle per horizontal run in this
                // row.
                if (currentInside) {
                    if (currStart == Integer.MIN_VALUE) {
                        currStart = lastX2;
                    }
                } else if (currStart != Integer.MIN_VALUE) {
                    rectangles.add(new Rectangle(currStart, prevY2, lastX2 - currStart, y2 - prevY2));
                    currStart = Integer.MIN_VALUE;
                }
                lastX2 = currentX2;
            }

            // A run still open at the end of the row extends to the right edge of the bounds.
            if (currStart != Integer.MIN_VALUE) {
                rectangles.add(new Rectangle(currStart, prevY2, roi.x + roi.width - currStart, y2 - prevY2));
            }

            if (rowFirst < rowPrev) {
                if (rowPrev - rowFirst == rectangles.size() - rowPrev) {
                    boolean isEqual = true;
                    int rowLength = rowPrev - rowFirst;
                    for (int i = 0; i < rowLength; i++) {
                        Rectangle rectangle1 = (Rectangle) rectangles.get(rowFirst + i);
                        Rectangle rectangle2 = (Rectangle) rectangles.get(rowPrev + i);

                        if ((rectangle1.x != rectangle2.x) || (rectangle1.width != rectangle2.width)) {
                            isEqual = false;
                            break;
                        }
                    }
                    if (isEqual) {
                        while (rowPrev < rectangles.size()) {
                            rectangles.remove(rectangles.size() - 1);
                        }

                        for (int i = rowFirst; i < rowPrev; i++) {
                            Rectangle rectangle = (Rectangle) rectangles.get(i);
                            rectangle.height = y2 - rectangle.y;
                        }
                    }
                }
            }
            prevY2 = y2;
        }

        return new RectangleRegion((Rectangle[]) rectangles.toArray(new Rectangle[rectangles.size()]));
    }
}
