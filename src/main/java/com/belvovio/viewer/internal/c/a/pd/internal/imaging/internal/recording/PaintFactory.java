/*
 * Records drawing calls as a list of metafile record objects instead of rendering them, and
 * packages that list as an EmfImage. The constructor builds the shared header info and the frame
 * header, then reset seeds the list with a header record at index 0 and three mode records. Each
 * drawing or state method appends one record through addRecord, choosing a 16-bit or a large
 * variant from the bounds where both exist. drawBitmap adds embedded PNG data in item-list records
 * and inserts a header item list once; applyHandleMap appends the closing records, and
 * buildDocument stamps the record count and returns the list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.headers.HeaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arcs.ArcPoints;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textures.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender.FigureRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PdfHeaderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.pd.internal.objects.HeaderObject;
import com.belvovio.viewer.internal.pd.internal.objects.MatrixPairObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PaddingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RecordBlock;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.RecordWithFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ClipPathInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GradientStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.GraphicsSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SolidStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records.StyleBase;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AlignmentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.AnnotationLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BeginPageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BkModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BrushIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ColorAnnotationRef;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.CoordinateState;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.DrawStringRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EndOfFileRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EndPageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FillPolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FillRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IntRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LargeFillPolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LargePolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LargeVertexList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LineToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MatrixGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ModifyTransformRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MoveToRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PageObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PathPoints;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PointPair;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolyFillModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PositionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.PushStateRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RasterOpRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RestoreStateRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SaveStateRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SaveStateRecord2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ScaledBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SizeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.StretchBltModeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TextAlignRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TransformRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ValueRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.VertexList;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ViewportExtentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ViewportOriginRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public class PaintFactory extends DrawingSettings {
    /**
     * Header info shared by the item-list header that appendHeaderOnce inserts and by every image
     * block that appendImageData builds.
     */
    private final PdfHeaderInfo header;
    /**
     * Frame header built once in the constructor; reset attaches it to the header record at index
     * 0, and buildDocument writes the record count and revision number into it.
     */
    private final ExtendedHeader frame;
    /**
     * Recorded records in order, replaced by reset. Element 0 must stay the EncryptionInfo that
     * buildDocument casts.
     */
    private ObjectList records;
    /**
     * Bounds from the latest setFont call, empty after reset; saveState and restoreState pass this
     * same field to their records.
     */
    private final Rectangle2 bounds;
    /**
     * Brush handle of the last ByteHeader selected through setPenIndex; drawStrings and drawText
     * look the font up by it. reset sets it to a fixed start value.
     */
    private int fontHandle;
    private DeferredAction listener;
    /**
     * Number of PNG images recorded since reset; its low byte tags each image object and its
     * matching draw object.
     */
    private int imageCount;
    /**
     * Set once appendHeaderOnce has added the header item list, so that appendTrailer adds the
     * matching closing item list.
     */
    private boolean headerWritten;

    public PaintFactory(Rectangle2 frameBounds, Size2 boundsSize, Size2 extents) {
        bounds = new Rectangle2();
        imageCount = 0;
        headerWritten = false;
        header = new PdfHeaderInfo();
        header.setVersion(1);
        header.setSignature(900097);
        ExtendedHeader extendedHeader = new ExtendedHeader();
        extendedHeader.setHeaderInfo(HeaderFactory.createHeader(frameBounds, boundsSize, extents));
        extendedHeader.setInverseMatrix(frameBounds);
        extendedHeader.setBounds(boundsSize);
        extendedHeader.setExtents(extents);
        extendedHeader.setSequence(1179469088);
        frame = extendedHeader;
        // Runs last because reset hands frame to the header record, so frame must already be
        // assigned.
        reset();
    }

    public DeferredAction getListener() {
        return listener;
    }

    public void setListener(DeferredAction listener) {
        this.listener = listener;
    }

    /**
     * Starts a new recording: resets the base settings, replaces the list so earlier records are
     * dropped, and seeds it with the header record followed by text-align, alignment and raster-op
     * mode records, leaving four records. It also empties bounds, zeroes the image count, clears
     * the header flag and puts fontHandle back to its start value.
     */
    @Override
    public void reset() {
        super.reset();
        records = new ObjectList();
        EncryptionInfo headerRecord = new EncryptionInfo();
        headerRecord.setOwner(frame);
        addRecord(headerRecord);
        TextAlignRecord textAlign = new TextAlignRecord();
        textAlign.setMode(1);
        addRecord(textAlign);
        AlignmentRecord alignment = new AlignmentRecord();
        alignment.setMode(24);
        addRecord(alignment);
        RasterOpRecord rasterOp = new RasterOpRecord();
        rasterOp.setMode(13);
        addRecord(rasterOp);
        Rectangle2.getEmpty().CloneTo(bounds);
        imageCount = 0;
        headerWritten = false;
        fontHandle = -2147483635;
    }

    @Override
    public void setPosition(int x, int y) {
        PositionRecord record = new PositionRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
    }

    @Override
    public void setSize(int width, int height) {
        SizeRecord record = new SizeRecord();
        record.setSize(new Size2(width, height));
        addRecord(record);
    }

    @Override
    public void moveTo(int x, int y) {
        MoveToRecord record = new MoveToRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
    }

    /**
     * Stores the two arguments as a Size2 on the record, not as a point.
     */
    @Override
    public void lineTo(int width, int height) {
        LineToRecord record = new LineToRecord();
        record.setSize(new Size2(width, height));
        addRecord(record);
    }

    /**
     * Appends an IntRecord carrying the value unchanged.
     */
    public void addIntRecord(int value) {
        IntRecord record = new IntRecord();
        record.setValue(value);
        addRecord(record);
    }

    /**
     * Records the viewport origin and also moves the base origin to it; computeBounds later starts
     * its box from that origin.
     */
    @Override
    public void setViewportOrigin(int x, int y) {
        ViewportOriginRecord record = new ViewportOriginRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
        setOrigin(x, y);
    }

    /**
     * Like setViewportOrigin, records the pair and passes the same pair to setOrigin.
     */
    @Override
    public void setViewportExtent(int x, int y) {
        ViewportExtentRecord record = new ViewportExtentRecord();
        record.setPoint(new Point2(x, y));
        addRecord(record);
        setOrigin(x, y);
    }

    /**
     * Computes the start and end points for the angles with ArcPoints.rotateRect and records them
     * with the rectangle in a CoordinateState; the origin is left unchanged.
     */
    @Override
    public void drawEllipse(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();
        Point2[] startRef = new Point2[]{start};
        Point2[] endRef = new Point2[]{end};
        // rotateRect writes its results into element 0 of each array; the next two lines copy them
        // back into the locals.
        ArcPoints.rotateRect(rect, startAngle, sweepAngle, startRef, endRef);
        startRef[0].CloneTo(start);
        endRef[0].CloneTo(end);
        CoordinateState record = new CoordinateState();
        record.setMatrix(rect);
        record.setOrigin(start);
        record.setScale(end);
        addRecord(record);
    }

    /**
     * Same point computation as drawEllipse, stored in an ArcRecord; afterwards the origin moves
     * to the end point, so later line and curve bounds start from there.
     */
    @Override
    public void fillEllipse(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();
        Point2[] startRef = new Point2[]{start};
        Point2[] endRef = new Point2[]{end};
        ArcPoints.rotateRect(rect, startAngle, sweepAngle, startRef, endRef);
        startRef[0].CloneTo(start);
        endRef[0].CloneTo(end);
        ArcRecord record = new ArcRecord();
        record.setBounds(rect);
        record.setStartPoint(start);
        record.setEndPoint(end);
        addRecord(record);
        setOriginPoint(end);
    }

    /**
     * Records only a ClipRecord holding the rectangle.
     */
    @Override
    public void drawRectangle(Rectangle2 rect) {
        ClipRecord record = new ClipRecord();
        record.setBounds(rect);
        addRecord(record);
    }

    /**
     * Same point computation as drawEllipse, stored in a PointPair; the origin is not moved.
     */
    @Override
    public void drawArc(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 start = new Point2();
        Point2 end = new Point2();
        Point2[] startRef = new Point2[]{start};
        Point2[] endRef = new Point2[]{end};
        ArcPoints.rotateRect(rect, startAngle, sweepAngle, startRef, endRef);
        startRef[0].CloneTo(start);
        endRef[0].CloneTo(end);
        PointPair record = new PointPair();
        record.setBounds(rect);
        record.setStartPoint(start);
        record.setEndPoint(end);
        addRecord(record);
    }

    /**
     * Does nothing for a null or empty array. An empty polygonBounds is replaced by the bounds of
     * the points, written into the caller's rectangle itself.
     */
    @Override
    public void drawPolygon(Point2[] points, Rectangle2 polygonBounds) {
        if (points != null && points.length != 0) {
            if (polygonBounds.isEmpty()) {
                BoundsCalculator.calculateBounds(points).CloneTo(polygonBounds);
            }

            // 16-bit records are used when the bounds fit into short coordinates
            if (-32768 <= polygonBounds.getLeft() && polygonBounds.getRight() <= 32767 && -32768 <= polygonBounds.getTop()
                    && polygonBounds.getBottom() <= 32767) {
                PolygonRecord record = new PolygonRecord();
                record.setPoints(points);
                record.setBounds(polygonBounds.Clone());
                addRecord(record);
            } else {
                LargePolygonRecord record = new LargePolygonRecord();
                record.setPoints(points);
                record.setBounds(polygonBounds.Clone());
                addRecord(record);
            }

        }
    }

    /**
     * Does nothing for a null or empty array; unlike drawPolygon it neither fills in missing
     * bounds nor picks a record variant by size.
     */
    @Override
    public void drawPolyPolygon(Point2[][] polygons, Rectangle2 polygonBounds) {
        if (polygons != null && polygons.length != 0) {
            MatrixGrid record = new MatrixGrid();
            record.setGroups(polygons);
            record.setBounds(polygonBounds.Clone());
            addRecord(record);
        }
    }

    /**
     * Same choice as drawPolygon, but computed bounds go to the local variable, leaving the
     * caller's rectangle untouched, and the record receives the rectangle object itself.
     */
    @Override
    public void fillPolygon(Point2[] points, Rectangle2 polygonBounds) {
        if (points != null && points.length != 0) {
            if (polygonBounds.isEmpty()) {
                polygonBounds = BoundsCalculator.calculateBounds(points);
            }

            // Same 16-bit range test as drawPolygon: bounds reaching x = 40000, for example,
            // select LargeFillPolygonRecord.
            if (-32768 <= polygonBounds.getLeft() && polygonBounds.getRight() <= 32767 && -32768 <= polygonBounds.getTop()
                    && polygonBounds.getBottom() <= 32767) {
                FillPolygonRecord record = new FillPolygonRecord();
                record.setPoints(points);
                record.setBounds(polygonBounds);
                addRecord(record);
            } else {
                LargeFillPolygonRecord record = new LargeFillPolygonRecord();
                record.setPoints(points);
                record.setBounds(polygonBounds);
                addRecord(record);
            }

        }
    }

    /**
     * Records a polyline whose bounds come from computeBounds, so they cover the current origin as
     * well as the points. When every edge lies in the 16-bit range a PathPoints record is used,
     * otherwise a PointList. The origin is not moved.
     */
    @Override
    public void drawLines(Point2[] points) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int[] leftRef = new int[]{left};
        int[] topRef = new int[]{top};
        int[] rightRef = new int[]{right};
        int[] bottomRef = new int[]{bottom};
        // Java has no out parameters, so the four results come back through one-element arrays.
        computeBounds(points, leftRef, topRef, rightRef, bottomRef);
        left = leftRef[0];
        top = topRef[0];
        right = rightRef[0];
        bottom = bottomRef[0];
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            PathPoints record = new PathPoints();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        } else {
            PointList record = new PointList();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        }
    }

    /**
     * Records a curve as drawLines does, using VertexList or LargeVertexList, then moves the
     * origin to the last point; the array must be non-empty because points[points.length - 1] is
     * read.
     */
    @Override
    public void drawCurve(Point2[] points) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int[] leftRef = new int[]{left};
        int[] topRef = new int[]{top};
        int[] rightRef = new int[]{right};
        int[] bottomRef = new int[]{bottom};
        computeBounds(points, leftRef, topRef, rightRef, bottomRef);
        left = leftRef[0];
        top = topRef[0];
        right = rightRef[0];
        bottom = bottomRef[0];
        if (-32768 <= left && right <= 32767 && -32768 <= top && bottom <= 32767) {
            VertexList record = new VertexList();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        } else {
            LargeVertexList record = new LargeVertexList();
            record.setPoints(points);
            record.setBounds(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(record);
        }

        // Moves the origin so the next drawLines or drawCurve box starts where this curve ended.
        setOriginPoint(points[points.length - 1]);
    }

    /**
     * Records a state save together with the bounds last set by setFont.
     */
    @Override
    public void saveState() {
        SaveStateRecord record = new SaveStateRecord();
        record.setBounds(bounds);
        addRecord(record);
    }

    /**
     * Counterpart of saveState, passing the same bounds field.
     */
    @Override
    public void restoreState() {
        RestoreStateRecord record = new RestoreStateRecord();
        record.setBounds(bounds);
        addRecord(record);
    }

    @Override
    public void fillRectangle(Rectangle2 rect) {
        FillRectRecord record = new FillRectRecord();
        record.setBounds(rect);
        addRecord(record);
    }

    /**
     * Looks up the current font by fontHandle, measures each string and records one PathData per
     * string with its position and a clip box sized by the measured text, converted to int by
     * TypeHelper.toInt. texts and positions are paired by index, so positions needs at least
     * texts.length entries.
     */
    @Override
    public void drawStrings(String[] texts, Point2[] positions) {
        Font2 font = FontFactory.createFont((ByteHeader) getBrush(fontHandle));
        PathData[] items = new PathData[texts.length];

        for (int index = 0; index < texts.length; ++index) {
            FloatSize size = font.measureString(texts[index]);
            Rectangle2 textBounds = new Rectangle2(positions[index].getX(), positions[index].getY(),
                    TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight()));
            PathData item = new PathData();
            item.setName(texts[index]);
            item.setPosition(positions[index]);
            item.setClipBounds(textBounds);
            items[index] = item;
        }

        DrawStringRecord record = new DrawStringRecord();
        record.setPaths(items);
        addRecord(record);
    }

    /**
     * Records one string in a ScaledBounds record, with its measured box and a PathData for the
     * text. Before measuring, the font's table offset is set to the font size times ten, rounded:
     * a size of 12 gives 120. That offset is set on the object getBrush returned.
     */
    @Override
    public void drawText(String text, Point2 position, float fontSize) {
        PathData item = new PathData();
        item.setName(text);
        item.setPosition(position);
        ByteHeader font = (ByteHeader) getBrush(fontHandle);
        font.setTableOffset(TypeHelper.toInt(MathUtils.round(fontSize * 10.0F)));
        Font2 measurer = FontFactory.createFont(font);
        FloatSize size = measurer.measureString(text);
        Rectangle2 textBounds = new Rectangle2(position.getX(), position.getY(), TypeHelper.toInt(size.getWidth()),
                TypeHelper.toInt(size.getHeight()));
        ScaledBounds record = new ScaledBounds();
        record.setBounds(textBounds);
        record.setScale(item);
        record.setIndex(1);
        record.setOffsetX(1.0F);
        record.setOffsetY(1.0F);
        addRecord(record);
    }

    /**
     * Records an AnnotationLayout holding the image buffer, the destination as both bounds and
     * offset rectangle, and the source rectangle; opacity, layer and offset are fixed values.
     */
    @Override
    public void drawImage(BinaryBuffer image, Rectangle2 destination, Rectangle2 source) {
        AnnotationLayout record = new AnnotationLayout();
        record.setBounds(destination);
        record.setColor(image);
        record.setOffsetRect(destination);
        record.setRect(source);
        record.setOpacity(-1);
        record.setLayer(0);
        record.setOffsetX(13369376);
        addRecord(record);
    }

    /**
     * Converts the region to path data with PathConverter and records it in a PageObjectRecord
     * numbered 5.
     */
    @Override
    public void setClip(ImageSource region) {
        PageObjectRecord record = new PageObjectRecord();
        record.setPageRef(PathConverter.toPathData(region));
        record.setObjectNumber(5);
        addRecord(record);
    }

    /**
     * Records a PushStateRecord with code 5; no field of this class changes.
     */
    @Override
    public void pushState() {
        PushStateRecord record = new PushStateRecord();
        record.setCode(5);
        addRecord(record);
    }

    /**
     * Records a PageObjectRecord numbered 5, as setClip does, but with an empty clip: compression
     * 0 and no path segments.
     */
    @Override
    public void popState() {
        PageObjectRecord record = new PageObjectRecord();
        record.setPageRef(new ClipPathInfo());
        record.getPageRef().setClipPath(new GraphicsSettings());
        record.getPageRef().getClipPath().setCompression(0);
        record.getPageRef().setPathSegments(new Rectangle2[0]);
        record.setObjectNumber(5);
        addRecord(record);
    }

    /**
     * The index is recorded in every case. For indices other than the four listed, a brush that is
     * a ByteHeader also becomes the font for drawStrings and drawText; any other brush leaves
     * fontHandle as it was.
     */
    @Override
    public void setPenIndex(int index) {
        switch (index) {
            case -2147483643:
            case -2147483640:
            case -2147483630:
            case -2147483629:
                break;
            default:
                if (TypeHelper.isInstance(getBrush(index), ByteHeader.class)) {
                    fontHandle = index;
                }
                break;
        }

        IndexedSegment record = new IndexedSegment();
        record.setIndex(index);
        addRecord(record);
    }

    /**
     * Records the brush index without touching fontHandle.
     */
    @Override
    public void setBrushIndex(int index) {
        BrushIndexRecord record = new BrushIndexRecord();
        record.setIndex(index);
        addRecord(record);
    }

    /**
     * A null matrix is recorded as a freshly constructed Matrix2, so a TransformRecord is written
     * either way.
     */
    @Override
    public void setTransform(Matrix2 matrix) {
        if (matrix == null) {
            TransformRecord record = new TransformRecord();
            record.setMatrix(new Matrix2());
            addRecord(record);
        } else {
            TransformRecord record = new TransformRecord();
            record.setMatrix(MatrixUtils.cloneMatrix(matrix));
            addRecord(record);
        }
    }

    /**
     * Null and identity matrices add nothing. The order argument selects the record mode: 1 gives
     * mode 3, any other value gives mode 2.
     */
    @Override
    public void concatTransform(Matrix2 matrix, int order) {
        if (matrix != null && !MatrixUtils.isIdentity(matrix)) {
            ModifyTransformRecord record = new ModifyTransformRecord();
            record.setMatrix(MatrixUtils.cloneMatrix(matrix));
            record.setMode(order == 1 ? 3 : 2);
            addRecord(record);
        }
    }

    /**
     * Wraps a TripleIndexRecord payload and its object id in an ObjectRecord.
     */
    public void addLayerRecord(TripleIndexRecord payload, int objectId) {
        ObjectRecord record = new ObjectRecord();
        record.setPayload(payload);
        record.setObjectId(objectId);
        addRecord(record);
    }

    /**
     * Records a text entry from its generation, colour buffer and index; addRecord(Object, int)
     * passes the TextRecord's index as generation and the id as index.
     */
    public void addTextRecord(int generation, BinaryBuffer colorRef, int index) {
        IndexedRecord record = new IndexedRecord();
        record.setGeneration(generation);
        record.setColorRef(colorRef);
        record.setIndex(index);
        addRecord(record);
    }

    /**
     * A GradientStyle goes into a ColorAnnotationRef keyed by id; any other style is cast to
     * SolidStyle and stored in a FlagsRecord with the id as its flags.
     */
    public void addFontRecord(StyleBase style, int id) {
        if (TypeHelper.isInstance(style, GradientStyle.class)) {
            ColorAnnotationRef record = new ColorAnnotationRef();
            record.setAnnotationRef(TypeHelper.cast(style, GradientStyle.class));
            record.setId(id);
            addRecord(record);
        } else {
            FlagsRecord record = new FlagsRecord();
            record.setColorRef(TypeHelper.cast(style, SolidStyle.class));
            record.setFlags(id);
            addRecord(record);
        }

    }

    /**
     * Records a ByteHeader font together with its id in a NameRecord.
     */
    public void addFontSelectRecord(ByteHeader font, int id) {
        NameRecord record = new NameRecord();
        record.setNameRef(font);
        record.setId(id);
        addRecord(record);
    }

    /**
     * Dispatches by runtime type, testing TripleIndexRecord, TextRecord, StyleBase and ByteHeader
     * in that order; the first match wins, and a value matching none of them records nothing.
     */
    @Override
    public void addRecord(Object value, int id) {
        if (TypeHelper.isInstance(value, TripleIndexRecord.class)) {
            addLayerRecord((TripleIndexRecord) value, id);
        } else if (TypeHelper.isInstance(value, TextRecord.class)) {
            TextRecord textRecord = TypeHelper.cast(value, TextRecord.class);
            addTextRecord(textRecord.getIndex(), textRecord.getColorRef(), id);
        } else if (TypeHelper.isInstance(value, StyleBase.class)) {
            addFontRecord((StyleBase) value, id);
        } else if (TypeHelper.isInstance(value, ByteHeader.class)) {
            addFontSelectRecord((ByteHeader) value, id);
        }

    }

    /**
     * This and the next three setters each store the mode unchanged in their own record type.
     */
    @Override
    public void setPolyFillMode(int mode) {
        PolyFillModeRecord record = new PolyFillModeRecord();
        record.setMode(mode);
        addRecord(record);
    }

    @Override
    public void setBkMode(int mode) {
        BkModeRecord record = new BkModeRecord();
        record.setMode(mode);
        addRecord(record);
    }

    @Override
    public void setTextAlign(int mode) {
        TextAlignRecord record = new TextAlignRecord();
        record.setMode(mode);
        addRecord(record);
    }

    @Override
    public void setStretchBltMode(int mode) {
        StretchBltModeRecord record = new StretchBltModeRecord();
        record.setMode(mode);
        addRecord(record);
    }

    /**
     * Records nothing: computes the float bounds of the path through FigureRenderer, which is
     * given this instance, converts them to an int rectangle and keeps them in bounds for later
     * saveState and restoreState records.
     */
    @Override
    public void setFont(GraphicsPath path) {
        RectangleF2 pathBounds = new RectangleF2();
        RectangleF2[] pathBoundsRef = new RectangleF2[]{pathBounds};
        FigureRenderer.computeBounds(path, this, pathBoundsRef);
        pathBoundsRef[0].CloneTo(pathBounds);
        RectangleConverter.toIntRectangle(pathBounds).CloneTo(bounds);
    }

    /**
     * The page-start record carries no fields.
     */
    @Override
    public void beginPage() {
        BeginPageRecord record = new BeginPageRecord();
        addRecord(record);
    }

    /**
     * Closes the page with an EndPageRecord whose value is -1.
     */
    @Override
    public void endPage() {
        EndPageRecord record = new EndPageRecord();
        record.setValue(-1);
        addRecord(record);
    }

    /**
     * Appends a SaveStateRecord2 with no fields set; unlike saveState it overrides nothing.
     */
    public void saveState2() {
        SaveStateRecord2 record = new SaveStateRecord2();
        addRecord(record);
    }

    /**
     * Returns the number of records so far, which is also the index the next appended record will
     * take.
     */
    @Override
    public int getCurrentState() {
        return records.size();
    }

    /**
     * Append entry point used by every record helper; only relocateRecord, appendHeaderOnce,
     * appendTrailer and appendImageData work on the list directly.
     */
    public void addRecord(MetafileRecordBase record) {
        records.addItem(record);
    }

    /**
     * Finishes the list with the trailer item list, added only when a header item list exists,
     * then the end-of-file record, and only then runs the base step, so both are already in the
     * list when it starts.
     */
    @Override
    public void applyHandleMap() {
        appendTrailer();
        EndOfFileRecord record = new EndOfFileRecord();
        addRecord(record);
        super.applyHandleMap();
    }

    /**
     * Returns false and adds nothing when the data does not load as a PNG; otherwise appends the
     * image item list and makes sure the header item list is present.
     */
    @Override
    public boolean drawBitmap(byte[] data, Rectangle2 destination) {
        // The image goes in first; appendHeaderOnce then inserts the header at index 1, ahead of
        // it.
        if (appendImageData(data, destination)) {
            appendHeaderOnce();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the current record count and the brush count plus one into the frame header held by
     * record 0, both narrowed to short, then wraps that record and the list in an EmfImage. With
     * 12 records and 4 brushes it writes 12 and 5; records added after this call are not counted.
     */
    public EmfImage buildDocument() {
        ((EncryptionInfo) records.get(0)).getOwner().setRecordCount((short) records.size());
        ((EncryptionInfo) records.get(0)).getOwner().setRevisionNumber((short) (getBrushCount() + 1));
        EmfImage document = new EmfImage();
        document.setDocument((EncryptionInfo) records.get(0));
        document.setRecords(records);
        return document;
    }

    /**
     * Hands the handle map to PathIndexer, which rewrites indices across the whole record list.
     */
    @Override
    protected void remapHandles(int[] handleMap) {
        PathIndexer.remapIndices(records, handleMap);
    }

    /**
     * Inserts a ValueRecord at the given position, shifting later records back by one; position 0
     * would push the header record out of the slot buildDocument reads.
     */
    @Override
    protected void relocateRecord(int position, int value) {
        ValueRecord record = new ValueRecord();
        record.setValue(value);
        records.insertItem(position, record);
    }

    /**
     * Starts the box at the current origin with zero size, then widens it for each point. Origin
     * (10, 10) with points (5, 20) and (30, 0) gives left 5, top 0, right 30, bottom 20. An empty
     * array leaves the box at the origin. The else-if suffices because left never exceeds right.
     */
    private void computeBounds(Point2[] points, int[] left, int[] top, int[] right, int[] bottom) {
        left[0] = getOriginX();
        top[0] = getOriginY();
        right[0] = left[0];
        bottom[0] = top[0];

        for (Point2 point : points) {
            if (left[0] > point.getX()) {
                left[0] = point.getX();
            } else if (right[0] < point.getX()) {
                right[0] = point.getX();
            }

            if (top[0] > point.getY()) {
                top[0] = point.getY();
            } else if (bottom[0] < point.getY()) {
                bottom[0] = point.getY();
            }
        }

    }

    /**
     * Adds the header item list at most once: if the record at index 1 is already an item list it
     * returns; otherwise it inserts at index 1, just after the header record, or appends when the
     * list holds at most one record. After reset the list holds four records, so the insert path
     * applies.
     */
    private void appendHeaderOnce() {
        int insertAfterHeader = 0;
        if (records.size() > 1) {
            if (TypeHelper.isInstance(records.get(1), ItemListRecord.class)) {
                return;
            }

            insertAfterHeader = 1;
        }

        // The header object carries the shared header info and fixed length, offset and flag
        // values; a padding record follows it in the two-item list.
        HeaderObject headerObject = new HeaderObject(new RecordHeader());
        headerObject.setDataLength(96);
        headerObject.setOffset(96);
        headerObject.setHeaderFlag(true);
        headerObject.setFlags(1);
        headerObject.setRecordFlags((short) 1);
        headerObject.setBit0(true);
        headerObject.setDescriptor(header);
        ItemListRecord itemList = new ItemListRecord(new MetafileRecordBase());
        itemList.setRecordType(70);
        itemList.setRecordSize(726027589);
        RecordHeader[] items = new RecordHeader[2];
        itemList.setItems(items);
        items[0] = headerObject;
        items[1] = new PaddingRecord(new RecordHeader());
        if (insertAfterHeader != 0) {
            records.insertItem(1, itemList);
        } else {
            records.addItem(itemList);
        }

        headerWritten = true;
    }

    /**
     * Closes the header item list with a one-item list holding a RecordBlock; nothing is added if
     * no image was recorded since reset.
     */
    private void appendTrailer() {
        if (headerWritten) {
            ItemListRecord itemList = new ItemListRecord(new MetafileRecordBase());
            itemList.setRecordType(70);
            itemList.setRecordSize(726027589);
            itemList.setItems(new RecordHeader[1]);
            itemList.getItems()[0] = new RecordBlock(new RecordHeader());
            records.addItem(itemList);
        }
    }

    /**
     * Loads the bytes to read the image bounds and returns false for anything that is not a
     * PngImage2; the image is closed and the stream disposed on both paths. On success it appends
     * one item list holding the image object, a draw object that maps the image bounds onto the
     * destination, and padding.
     */
    private boolean appendImageData(byte[] data, Rectangle2 destination) {
        MemoryStream2 stream = new MemoryStream2(data);

        Rectangle2 imageBounds;
        try {
            FloatValue image = FloatValue.load(stream);

            try {
                if (!(image instanceof PngImage2)) {
                    return false;
                }

                imageBounds = image.getBounds();
            } finally {
                image.close();
            }
        } finally {
            stream.dispose();
        }

        RawImageData rawData = new RawImageData();
        rawData.setData(data);
        ClipRegion region = new ClipRegion();
        region.setBottom(1);
        region.setImage(rawData);
        // The region fields come from the image size: for a 100 by 50 image, left is 50, depth 100
        // and right 400.
        region.setLeft(imageBounds.getHeight());
        region.setDepth(imageBounds.getWidth());
        region.setRight(imageBounds.getWidth() * 4);
        region.setTop(0);
        ImageBlock imageBlock = new ImageBlock();
        imageBlock.setVersion(1);
        imageBlock.setRegion(region);
        imageBlock.setHeader(header);
        RecordWithFlags imageObject = new RecordWithFlags(new RecordHeader());
        imageObject.setPayload(imageBlock);
        // The count is narrowed to a byte here and again at setImageIndex, so the image object and
        // its draw object share the same tag; a count of 300 becomes 44.
        imageObject.setFlagsLowByte((byte) imageCount);
        imageObject.setByteField((byte) 5);
        MatrixPairObject drawObject = new MatrixPairObject(new RecordHeader());
        drawObject.setFlag14(true);
        drawObject.setVersion(-1);
        drawObject.setMatrixA(RectangleF2.to_RectangleF(destination));
        drawObject.setMatrixB(RectangleF2.to_RectangleF(imageBounds));
        drawObject.setLength(2);
        drawObject.setImageIndex((byte) imageCount);
        ItemListRecord itemList = new ItemListRecord(new MetafileRecordBase());
        itemList.setRecordType(70);
        itemList.setRecordSize(726027589);
        itemList.setItems(new RecordHeader[3]);
        itemList.getItems()[0] = imageObject;
        itemList.getItems()[1] = drawObject;
        itemList.getItems()[2] = new PaddingRecord(new RecordHeader());
        records.addItem(itemList);
        // Incremented only after a successful append, so rejected data does not consume a tag.
        ++imageCount;
        return true;
    }

    /**
     * Asynchronous delegate for applyScale: schedule queues a call with the given scale through
     * ActionRunner and returns its IAsyncResult, and dispatch passes such a result back to
     * ActionRunner. The listener field holds one of these.
     */
    public abstract static class DeferredAction extends DelegateBase {
        public abstract void applyScale(float scale);

        /**
         * The anonymous action captures scale and calls applyScale on this delegate when
         * ActionRunner runs it; callback and state go to ActionBase as given.
         */
        public final IAsyncResult schedule(final float scale, AsyncCallback callback, Object state) {
            return ActionRunner.run(new ActionBase<Object>(this, callback, state) {
                @Override
                public void run() {
                    DeferredAction.this.applyScale(scale);
                }
            });
        }

        public final void dispatch(IAsyncResult result) {
            ActionRunner.dispatch(this, result);
        }
    }
}
