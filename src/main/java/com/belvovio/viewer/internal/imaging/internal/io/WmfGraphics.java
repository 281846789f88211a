/*
 * Records each drawing call as a WMF record appended to a record list, and buildImage wraps the
 * header and that list as a WmfImage. The constructor sizes the header from the bounds and
 * resolution, then calls reset, which starts a fresh list with a fixed preamble. Pens, fonts,
 * brushes and palettes become indexed records. setTextMode selects one by index, creating a
 * default object for four reserved values, and getEntry finds existing ones by a linear scan. The
 * path methods read paths from the DrawParams given to setStateRecord, so that call must come
 * first.
 */
package com.belvovio.viewer.internal.imaging.internal.io;

import com.belvovio.viewer.internal.ext.lib.imaging.Color2;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.metafile.RecordList;
import com.belvovio.viewer.internal.metafile.records6.AbstractPairRecord;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ArcRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.BrushObjectRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ClipRectRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ConnectionState;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.DrawTextRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.EllipseRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.EmbeddedImage;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.EndPaintRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.FloatValueRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.FlushRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.FontObjectRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.IndexedRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.LineStyleObject;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ObjectRefRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PenObjectRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PieRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PolyCoordsRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PolyPolygonRecord2;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.PolylineRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RasterOpRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType2610;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType258;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType260;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType262;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.RectangleRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ResourceRefRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.SegmentObjectRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ShortValueRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.SingleIntOffsetRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.SingleIntRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.StretchBltRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.ViewportOriginRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.fileformats.wmf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.arcgeometry.ArcPoints;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.brushes.ImageBrushRecord;
import com.belvovio.viewer.internal.c.a.i.internal.convert.EmfPlusFontConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.header.ImageHeader;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.math.IndexMath;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.pathconv.PathConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.drawing4.PointConverter;
import com.belvovio.viewer.internal.drawing3.internal.recording.GraphicsRecorder;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

/// <summary>
/// WmfGraphics records drawing operations as WMF records.
/// </summary>
public class WmfGraphics extends GraphicsRecorder {
    /**
     * Its page info holds the resolution, region and size. buildImage wraps it, and applyOrder
     * stores the highest record index in it as the offset.
     */
    private final ImageHeader image;
    /**
     * Set to empty by each reset.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Null until setStateRecord is called. beginPath and endPath dereference it, so it must be set
     * before either runs.
     */
    private DrawParams source;
    /**
     * Replaced by reset, which drops any records added before. buildImage passes this list to the
     * image.
     */
    private RecordList records;
    /**
     * Handle of the last font record selected through setTextMode. drawString and drawStrings look
     * up their font with this handle, and reset returns it to a fixed reserved value.
     */
    private int selectedHandle;


    public WmfGraphics(Rectangle2 bounds, int resolution) {
        this.image = new ImageHeader(bounds.getWidth(), bounds.getHeight());
        // A resolution of 0 falls back to 96.
        this.image.getPageInfo().setResolution(resolution == 0 ? IndexMath.roundToInt(96.0F) : resolution);
        this.image.getPageInfo().setRegion(this.image.getPageInfo().createRegion(bounds));
        this.image.getPageInfo().setSize(this.image.getPageInfo().getHeader().getSize());
        // reset runs last because its preamble reads the canvas size from the page info set up
        // above.
        this.reset();
    }

    public Size2 getSize() {
        return this.image.getPageInfo().getHeader().getSize();
    }

    @Override
    public final void reset() {
        // The base state is reset first, then a new list is started. Every list therefore begins
        // with the same five records, and the last two span from the origin to the canvas's far
        // corner.
        super.reset();
        this.records = new RecordList();
        RecordType258 polyFill = new RecordType258();
        polyFill.setValue((short) 1);
        this.addRecord(polyFill);
        LineStyleObject lineStyle = new LineStyleObject();
        lineStyle.setTextAlign(0x18);
        this.addRecord(lineStyle);
        RecordType260 recordType260 = new RecordType260();
        recordType260.setValue(0xd);
        this.addRecord(recordType260);
        this.moveTo(0, 0);
        this.lineTo(this.image.getPageInfo().getCanvas().getWidth(), this.image.getPageInfo().getCanvas().getHeight());
        Rectangle2.empty().copyTo(this.bounds);
        // Until setTextMode selects a font record, text drawing looks up this reserved value.
        this.selectedHandle = Integer.MIN_VALUE + 13;
    }

    @Override
    public void moveTo(int x, int y) {
        RecordType523 recordType523 = new RecordType523();
        recordType523.setPoint(new Point2(x, y));
        this.addRecord(recordType523);
    }

    @Override
    public void lineTo(int x, int y) {
        RecordType524 recordType524 = new RecordType524();
        recordType524.setPoint(new Point2(x, y));
        this.addRecord(recordType524);
    }

    @Override
    public void drawRectangle(int x, int y) {
        RectangleRecord rect = new RectangleRecord();
        rect.setPoint(new Point2(x, y));
        this.addRecord(rect);
    }

    @Override
    public void drawEllipse(int x, int y) {
        EllipseRecord ellipse = new EllipseRecord();
        ellipse.setPoint(new Point2(x, y));
        this.addRecord(ellipse);
    }

    @Override
    public void fillRectangle(int x, int y) {
        WindowOriginRecord fillRect = new WindowOriginRecord();
        fillRect.setPoint(new Point2(x, y));
        this.addRecord(fillRect);
    }

    @Override
    public void fillEllipse(int x, int y) {
        ViewportOriginRecord viewportOrigin = new ViewportOriginRecord();
        viewportOrigin.setPoint(new Point2(x, y));
        this.addRecord(viewportOrigin);
    }

    @Override
    public void drawImage(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 endPoint = new Point2();
        Point2 startPoint = new Point2();
        Point2[] endPointArray = {endPoint};
        Point2[] startPointArray = {startPoint};
        // ArcPoints fills the one-element arrays as out-parameters, and their results are then
        // copied back into the local points.
        ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, endPointArray, startPointArray);
        endPointArray[0].copyTo(endPoint);
        startPointArray[0].copyTo(startPoint);

        PieRecord pie = new PieRecord();
        pie.setRect(rect);
        pie.setStartPoint(startPoint);
        pie.setEndPoint(endPoint);
        this.addRecord(pie);
    }

    @Override
    public void drawBitmap(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 endPoint = new Point2();
        Point2 startPoint = new Point2();
        Point2[] endPointArray = {endPoint};
        Point2[] startPointArray = {startPoint};
        ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, endPointArray, startPointArray);
        endPointArray[0].copyTo(endPoint);
        startPointArray[0].copyTo(startPoint);

        PieRecord pie = new PieRecord();
        pie.setRect(rect);
        pie.setStartPoint(startPoint);
        pie.setEndPoint(endPoint);
        this.addRecord(pie);

        WindowOriginRecord windowOrigin = new WindowOriginRecord();
        windowOrigin.setPoint(endPoint);
        this.addRecord(windowOrigin);
        // Besides the pie, a window-origin record is added at the arc's end point, and the
        // recorder's origin is moved there.
        this.setOriginPoint(endPoint);
    }

    @Override
    public void setClipRect(Rectangle2 rect) {
        ClipRectRecord clipRect = new ClipRectRecord();
        clipRect.setRect(rect);
        this.addRecord(clipRect);
    }

    @Override
    public void drawPathBounds(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 endPoint = new Point2();
        Point2 startPoint = new Point2();
        Point2[] endPointArray = {endPoint};
        Point2[] startPointArray = {startPoint};
        ArcPoints.computeArcPoints(rect, startAngle, sweepAngle, endPointArray, startPointArray);
        endPointArray[0].copyTo(endPoint);
        startPointArray[0].copyTo(startPoint);

        ArcRecord arc = new ArcRecord();
        arc.setRect(rect);
        arc.setStartPoint(startPoint);
        arc.setEndPoint(endPoint);
        this.addRecord(arc);
    }

    @Override
    public void fillPolygon(Point2[] points, Rectangle2 bounds) {
        PolylineRecord polyline = new PolylineRecord();
        polyline.setPoints(points);
        this.addRecord(polyline);
    }

    @Override
    public void drawPolygon(Point2[] points, Rectangle2 bounds) {
        PolyCoordsRecord polyCoords = new PolyCoordsRecord();
        polyCoords.setPoints(points);
        this.addRecord(polyCoords);
    }

    @Override
    public void drawCurve(Point2[] points) {
        // The points are flattened to a line in float space, then rounded to ints and recorded as
        // a polygon.
        this.drawPolygon(
            PointConverter.toIntPoints(
            GraphicsIoUtils.flattenBezier(
                PointConverter.toFloatPoints(points))),
            Rectangle2.empty());
    }

    @Override
    public void drawBezier(Point2[] points) {
        // drawBezier relies on the flattened curve having at least one point, because its last
        // point becomes the new origin through both a record and setOriginPoint.
        Point2[] curve = PointConverter.toIntPoints(GraphicsIoUtils.flattenBezier(PointConverter.toFloatPoints(points)));
        this.drawPolygon(curve, Rectangle2.empty());
        WindowOriginRecord windowOrigin = new WindowOriginRecord();
        windowOrigin.setPoint(curve[curve.length - 1]);
        this.addRecord(windowOrigin);
        this.setOriginPoint(curve[curve.length - 1]);
    }

    @Override
    public void fillPolyPolygon(Point2[][] points, Rectangle2 bounds) {
        PolyPolygonRecord polyPolygon = new PolyPolygonRecord();
        polyPolygon.setPolygons(points);
        this.addRecord(polyPolygon);
    }

    @Override
    public void beginPath() {
        ObjectList<Point2[]> pathPoints = new ObjectList<Point2[]>();
        // Closed paths are gathered into a single poly-polygon. Each open path is recorded at once
        // as its own polygon, so open paths come before the combined closed ones in the list.
        for (int i = 0; i < this.source.getPaths().length; i++) {
            GraphicsPath gp = this.source.getPaths()[i];
            if (gp.isClosed()) {
                pathPoints.addItem(GraphicsIoUtils.getPathPoints(gp));
            } else {
                this.drawPolygon(GraphicsIoUtils.getPathPoints(gp), Rectangle2.empty());
            }
        }
        this.addPolygons(pathPoints.toArray(new Point2[0][0]));
    }

    @Override
    public void endPath() {
        // Unlike beginPath, all paths, open or closed, go into one poly-polygon. When there are no
        // paths, addPolygons writes nothing.
        Point2[][] polygons = new Point2[this.source.getPaths().length][];
        for (int i = 0; i < this.source.getPaths().length; i++) {
            polygons[i] = GraphicsIoUtils.getPathPoints(this.source.getPaths()[i]);
        }
        this.addPolygons(polygons);
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        ObjectRefRecord objectRef = new ObjectRefRecord();
        objectRef.setRect(rect);
        this.addRecord(objectRef);
    }

    @Override
    public void drawStrings(String[] text, Point2[] origin) {
        // The font is converted once and used for every string. The origin array is indexed in
        // step with text, so it must be at least as long.
        TextFont currentFont = EmfPlusFontConverter.convertFont((FontDescriptor) this.getResource(this.selectedHandle));
        for (int i = 0; i < text.length; i++) {
            RenderState size = currentFont.measureSize(text[i]);
            // The text box starts at the origin and takes its size from the measured text,
            // truncated to int.
            Rectangle2 rect = new Rectangle2(origin[i].getX(), origin[i].getY(), TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight()));
            RecordType2610 recordType = new RecordType2610();
            recordType.setText(text[i]);
            recordType.setPoint(origin[i]);
            recordType.setRect(rect);
            this.addRecord(recordType);
        }
    }

    @Override
    public void drawString(String text, Point2 origin, float angle) {
        RecordType2610 recordType = new RecordType2610();
        recordType.setText(text);
        recordType.setPoint(origin);
        FontDescriptor descriptor = (FontDescriptor) this.getResource(this.selectedHandle);
        // The angle is stored in tenths, rounded. For example, 45.5 becomes 455.
        descriptor.setEscapement(IndexMath.roundToInt(angle * 10f));
        TextFont currentFont = EmfPlusFontConverter.convertFont(descriptor);
        RenderState size = currentFont.measureSize(text);
        Rectangle2 rect = new Rectangle2(origin.getX(), origin.getY(), TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight()));
        recordType.setRect(rect);
        this.addRecord(recordType);
    }

    @Override
    public void drawEmbeddedImage(EmbeddedImage image, Rectangle2 source, Rectangle2 dest) {
        StretchBltRecord stretchBltRecord = new StretchBltRecord();
        stretchBltRecord.setRasterOp(0xcc0020);
        // The short casts truncate any coordinate or size outside the 16-bit range.
        stretchBltRecord.setDestHeight((short) dest.getHeight());
        stretchBltRecord.setDestWidth((short) dest.getWidth());
        stretchBltRecord.setDestX((short) dest.getX());
        stretchBltRecord.setDestY((short) dest.getY());
        stretchBltRecord.setSrcHeight((short) source.getHeight());
        stretchBltRecord.setSrcWidth((short) source.getWidth());
        stretchBltRecord.setSrcX((short) source.getX());
        stretchBltRecord.setSrcY((short) source.getY());
        stretchBltRecord.setImage(image);
        this.addRecord(stretchBltRecord);
    }

    @Override
    public void setRegion(Region region) {
        PolyPolygonRecord2 pathGeometry = PathConverter.toPathGeometry(region);
        BrushObjectRecord brushObject = new BrushObjectRecord();
        brushObject.setPolyPolygon(pathGeometry);
        this.addRecord(brushObject);
        // A region is recorded as a brush object, followed by a record that refers to that object.
        this.addRecord(new SingleIntRecord(brushObject));
    }

    @Override
    public void saveState() {
        throw new NotImplementedException("Wmf not supported operation SelectClipPath");
    }

    @Override
    public void restoreState() {
        // Nothing is recorded for this operation.
    }

    @Override
    public void setTextMode(int brush) {
        IndexedRecord obj = null;
        // The four reserved values create and record a default object, which is then selected. Any
        // other value looks up an existing record, and if that record is a font record it also
        // becomes the text font. An unknown value yields null and records nothing. The reserved
        // font case builds a pen-object record, so it leaves selectedHandle unchanged.
        switch (brush) {
            case Integer.MIN_VALUE + 5:
                obj = this.createPenObject(brush);
                break;
            case Integer.MIN_VALUE + 8:
                obj = this.createFontObject(brush);
                break;
            case Integer.MIN_VALUE + 18:
                obj = this.createBrushObject(brush);
                break;
            case Integer.MIN_VALUE + 19:
                obj = this.createPaletteObject(brush);
                break;
            default:
                if (TypeHelper.isInstance(this.getEntry(brush), FontObjectRecord.class)) {
                    this.selectedHandle = brush;
                }
                obj = this.getEntry(brush);
                break;
        }

        if (obj != null) {
            this.addRecord(new SingleIntOffsetRecord(obj));
        }
    }

    @Override
    public void setBackgroundMode(int mode) {
        throw new NotImplementedException("Wmf not supported operation SetMiterLimit");
    }

    @Override
    public void setTransform(Matrix2 matrix) {
        // Nothing is recorded for this operation.
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        // Nothing is recorded for this operation.
    }

    @Override
    public void setBrushMode(int mode) {
        RecordType262 recordType262 = new RecordType262();
        recordType262.setValue((short) mode);
        this.addRecord(recordType262);
    }

    @Override
    public void setMapMode(int mode) {
        FloatValueRecord floatValue = new FloatValueRecord();
        floatValue.setValue(mode);
        this.addRecord(floatValue);
    }

    @Override
    public void setPolyFillMode(int mode) {
        RecordType258 recordType258 = new RecordType258();
        recordType258.setValue((short) mode);
        this.addRecord(recordType258);
    }

    @Override
    public void setRasterOp(int mode) {
        RasterOpRecord pictureRecord = new RasterOpRecord();
        pictureRecord.setValue(mode);
        this.addRecord(pictureRecord);
    }

    @Override
    public void setStateRecord(DrawParams record) {
        this.source = record;
    }

    @Override
    public void endPaint() {
        this.addRecord(new EndPaintRecord());
    }

    @Override
    public void resetState() {
        this.addRecord(new ShortValueRecord());
    }

    @Override
    public int getStateCount() {
        // The count includes the five preamble records written by reset.
        return this.records.size();
    }

    public SegmentObjectRecord addPenRecord(SegmentRecord segment, int index) {
        SegmentObjectRecord recordType524 = new SegmentObjectRecord();
        recordType524.setSegment(segment);
        recordType524.setIndex(index);
        this.addRecord(recordType524);
        return recordType524;
    }

    public void addDrawTextRecord(int options, EmbeddedImage embedded, int index) {
        DrawTextRecord drawText = new DrawTextRecord();
        drawText.setOptions(options);
        drawText.setEmbedded(embedded);
        drawText.setAlignment(5);
        drawText.setIndex(index);
        this.addRecord(drawText);
    }

    public PenObjectRecord addFontRecord(AbstractPairRecord pair, int index) {
        // A zero second value forces the first value to 5. This changes the caller's object before
        // the pen object stores it.
        if (pair.getSecond() == 0) {
            pair.setFirst(5);
        }
        PenObjectRecord penObject = new PenObjectRecord();
        penObject.setPen(TypeHelper.castTo(pair, PenRecord.class));
        penObject.setIndex(index);
        this.addRecord(penObject);
        return penObject;
    }

    public void addPaletteRecord(FontDescriptor font, int index) {
        FontObjectRecord fontObject = new FontObjectRecord();
        fontObject.setFont(font);
        fontObject.setIndex(index);
        this.addRecord(fontObject);
    }

    public void addBrushRecord(PolyPolygonRecord2 polyPolygon, int index) {
        BrushObjectRecord brushObject = new BrushObjectRecord();
        brushObject.setPolyPolygon(polyPolygon);
        brushObject.setIndex(index);
        this.addRecord(brushObject);
    }

    @Override
    public void recordResource(Object obj, int index) {
        // The first matching type wins, and objects of any other type record nothing.
        if (TypeHelper.isInstance(obj, SegmentRecord.class)) {
            this.addPenRecord((SegmentRecord) obj, index);
        } else if (TypeHelper.isInstance(obj, ImageBrushRecord.class)) {
            ImageBrushRecord imageBrush = TypeHelper.castTo(obj, ImageBrushRecord.class);
            this.addDrawTextRecord(imageBrush.getOptions(), imageBrush.getEmbedded(), index);
        } else if (TypeHelper.isInstance(obj, AbstractPairRecord.class)) {
            this.addFontRecord((AbstractPairRecord) obj, index);
        } else if (TypeHelper.isInstance(obj, FontDescriptor.class)) {
            this.addPaletteRecord(((FontDescriptor) obj), index);
        } else if (TypeHelper.isInstance(obj, PolyPolygonRecord2.class)) {
            this.addBrushRecord((PolyPolygonRecord2) obj, index);
        }
    }

    public WmfImage buildImage() {
        WmfImage wmfImage = WmfImage.wrap(this.image);
        wmfImage.setRecords(this.records);
        return wmfImage;
    }

    public void addRecord(ConnectionState stateRecord) {
        this.records.addItem(stateRecord);
    }

    @Override
    public void flushResources() {
        // The flush record is appended before the base class flushes.
        this.addRecord(new FlushRecord());
        super.flushResources();
    }

    @Override
    protected void applyOrder(int[] order) {
        // Indices are assigned across the whole record list, and the largest one becomes the
        // header offset.
        PathIndexer.assignIndices(this.records);
        this.image.setOffset(PathIndexer.maxIndex(this.records));
    }

    @Override
    protected void relocateResource(int index1, int index2) {
        // This inserts, at list position index1, a reference to the record carrying index2. When
        // no record carries index2, the reference wraps null.
        this.records.insertItem(index1, new ResourceRefRecord(this.getEntry(index2)));
    }

    private IndexedRecord getEntry(int index) {
        // The scan runs in list order, so the first record with a matching index wins. Entries
        // whose cast yields null are skipped.
        Iterator recordIterator = this.records.iterator();

        while (recordIterator.hasNext()) {
            IndexedRecord recordType = TypeHelper.castTo((ConnectionState) recordIterator.next(),
                IndexedRecord.class);
            if (recordType != null && recordType.getIndex() == index) {
                return recordType;
            }
        }
        return null;
    }

    private IndexedRecord createFontObject(int index) {
        PenRecord record = new PenRecord();
        // This builds the default object for one reserved handle, using fixed field values.
        record.setSize(Point2.getEmpty());
        record.setSecond(0);
        record.setFirst(5);
        return this.addFontRecord(record, index);
    }

    private IndexedRecord createPenObject(int index) {
        SegmentRecord record = new SegmentRecord();
        record.setLength(0);
        // This builds the default object for another reserved handle with fixed values, recorded
        // through addPenRecord.
        record.setOffset(1);
        record.setFlags(6);
        return this.addPenRecord(record, index);
    }

    private IndexedRecord createPaletteObject(int index) {
        PenRecord penRecord = new PenRecord();
        penRecord.setSize(new Point2(1, 1));
        // The fill value is a known colour's ARGB value.
        penRecord.setSecond(Color2.getKnownColorId35().toArgb());
        penRecord.setFirst(0);
        return this.addFontRecord(penRecord, index);
    }

    private IndexedRecord createBrushObject(int index) {
        SegmentRecord segmentRecord = new SegmentRecord();
        // The length field is set to a known colour's ARGB value, not to a length.
        segmentRecord.setLength(Color2.getKnownColorId164().toArgb());
        segmentRecord.setOffset(0);
        return this.addPenRecord(segmentRecord, index);
    }

    private void addPolygons(Point2[][] polygons) {
        // An empty array adds no record.
        if (polygons.length > 0) {
            PolyPolygonRecord poly = new PolyPolygonRecord();
            poly.setPolygons(polygons);
            this.addRecord(poly);
        }
    }

    @Override
    public boolean playStream(Stream2 image, Rectangle2 destRect) {
        // Stream playback is not handled by this recorder, so it always reports false.
        return false;
    }
}
