/*
 * Records drawing calls as an ordered list of Block records and hands them to a WmfImage together
 * with a MetafileContext whose placeable header the constructor fills in. Each drawing or state
 * call builds one or more records and appends them through addRecord(Block). Objects added through
 * addRecord(Object, int) carry an index, and getEntry finds them again by scanning the list, so
 * setPenIndex can select them later. reset creates the list and writes the opening records, which
 * is why the constructor calls it last. Text methods measure with the object at selectedObject,
 * and saveState and restoreState flatten the path stored by setFont.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.recording.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textmetrics.MeasuringFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PathConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pens.PenRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rotation.RectRotation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fixedpoint.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PathFigure;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.metafiles.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ByteHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.PointStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.CreatePenIndirectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathDataBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IndexedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortPrefixedBytesHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteArrayHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SelectClipPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BeginPageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.Iterator;

public class WmfGraphics extends DrawingSettings {
    /**
     * Receives units per inch, bounds and size in the constructor, and its object count in
     * remapHandles.
     */
    private final MetafileContext device;
    /**
     * Set to the empty rectangle on each reset.
     */
    private final Rectangle2 clipBounds = new Rectangle2();
    /**
     * Records in write order. reset replaces it with a new list, so anything recorded before a
     * reset is dropped.
     */
    private ObjectList items;
    /**
     * Index of the last LayerBlock selected through setPenIndex, passed to getBrush by drawStrings
     * and drawText. reset sets it back to a fixed constant.
     */
    private int selectedObject;
    /**
     * Assigned only by setFont. saveState and restoreState dereference it, so calling them before
     * setFont throws a NullPointerException.
     */
    private GraphicsPath path;

    public WmfGraphics(Rectangle2 bounds, int dpi) {
        this.device = new MetafileContext(bounds.getWidth(), bounds.getHeight());
        // A dpi of 0 is replaced by the fixed-point form of 96 from FixedPointConverter, and any
        // nonzero dpi is stored unchanged.
        this.device.getPlaceableHeader().setUnitsPerInch(dpi == 0 ? FixedPointConverter.toFixed(96f) : dpi);
        this.device.getPlaceableHeader().setBounds(this.device.getPlaceableHeader().computeBounds(bounds));
        this.device.getPlaceableHeader().setSize(this.device.getPlaceableHeader().getReferenceDevice().getSize());
        // Runs after the header is set up because reset reads the header frame for its setSize
        // record.
        reset();
    }

    public Size2 getSize() {
        return this.device.getPlaceableHeader().getReferenceDevice().getSize();
    }

    @Override
    public final void reset() {
        // The list is replaced after super.reset(), so records appended during the base reset are
        // not kept.
        super.reset();
        this.items = new ObjectList();

        // The three setup records and the two from setPosition and setSize are appended in this
        // fixed order, giving five records in total.
        ColorModeBlock colorMode = new ColorModeBlock();
        colorMode.setValue((short) 1);
        addRecord(colorMode);

        LongProperty longProperty = new LongProperty();
        longProperty.setValue(24);
        addRecord(longProperty);

        IntProperty intProperty = new IntProperty();
        intProperty.setValue(13);
        addRecord(intProperty);

        setPosition(0, 0);
        setSize(this.device.getPlaceableHeader().getFrame().getWidth(), this.device.getPlaceableHeader().getFrame().getHeight());
        // CloneTo copies the empty value into the existing final field rather than replacing it.
        Rectangle2.getEmpty().CloneTo(this.clipBounds);

        this.selectedObject = -2147483635;
    }

    @Override
    public void setPosition(int x, int y) {
        // This setter and the five below it keep no state. Each one only wraps the point in its
        // own record type and appends it.
        ResolutionBlock resolution = new ResolutionBlock();
        resolution.setPoint(new Point2(x, y));
        addRecord(resolution);
    }

    @Override
    public void setSize(int x, int y) {
        FloatArrayProperty floatArray = new FloatArrayProperty();
        floatArray.setPoint(new Point2(x, y));
        addRecord(floatArray);
    }

    @Override
    public void moveTo(int x, int y) {
        DoubleArrayProperty doubleArray = new DoubleArrayProperty();
        doubleArray.setPoint(new Point2(x, y));
        addRecord(doubleArray);
    }

    @Override
    public void lineTo(int x, int y) {
        ByteBufferProperty byteBuffer = new ByteBufferProperty();
        byteBuffer.setPoint(new Point2(x, y));
        addRecord(byteBuffer);
    }

    @Override
    public void setViewportOrigin(int x, int y) {
        FloatProperty floatProperty = new FloatProperty();
        floatProperty.setPoint(new Point2(x, y));
        addRecord(floatProperty);
    }

    @Override
    public void setViewportExtent(int x, int y) {
        WmfBinaryObject binaryObject = new WmfBinaryObject();
        binaryObject.setPoint(new Point2(x, y));
        addRecord(binaryObject);
    }

    @Override
    public void drawEllipse(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 end = new Point2();
        Point2 start = new Point2();

        // One-element arrays act as out parameters for rotateRect, which fills in the start and
        // end points of the angle range.
        Point2[] startArr = {start};
        Point2[] endArr = {end};

        RectRotation.rotateRect(rect, startAngle, sweepAngle, startArr, endArr);

        // Copying back keeps the locals correct whether rotateRect changed the passed points or
        // stored new objects in the arrays.
        startArr[0].CloneTo(start);
        endArr[0].CloneTo(end);

        Blend blend = new Blend();
        blend.setBounds(rect);
        blend.setEndPoint(end);
        blend.setStartPoint(start);
        addRecord(blend);
    }

    @Override
    public void fillEllipse(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 end = new Point2();
        Point2 start = new Point2();

        Point2[] startArr = {start};
        Point2[] endArr = {end};

        RectRotation.rotateRect(rect, startAngle, sweepAngle, startArr, endArr);

        startArr[0].CloneTo(start);
        endArr[0].CloneTo(end);

        Blend blend = new Blend();
        blend.setBounds(rect);
        blend.setEndPoint(end);
        blend.setStartPoint(start);
        addRecord(blend);

        FloatProperty floatProperty = new FloatProperty();
        floatProperty.setPoint(start);
        addRecord(floatProperty);

        setOriginPoint(start);
    }

    @Override
    public void drawRectangle(Rectangle2 rect) {
        RectangleRecord rectangle = new RectangleRecord();
        rectangle.setBounds(rect);
        addRecord(rectangle);
    }

    @Override
    public void drawArc(Rectangle2 rect, float startAngle, float sweepAngle) {
        Point2 end = new Point2();
        Point2 start = new Point2();

        Point2[] startArr = {start};
        Point2[] endArr = {end};

        RectRotation.rotateRect(rect, startAngle, sweepAngle, startArr, endArr);

        startArr[0].CloneTo(start);
        endArr[0].CloneTo(end);

        PolyPointsHolder arc = new PolyPointsHolder();
        arc.setBounds(rect);
        arc.setEndPoint(end);
        arc.setStartPoint(start);
        addRecord(arc);
    }

    @Override
    public void drawPolygon(Point2[] points, Rectangle2 bounds) {
        ShortPrefixedBytesHolder polygon = new ShortPrefixedBytesHolder();
        polygon.setPoints(points);
        addRecord(polygon);
    }

    @Override
    public void fillPolygon(Point2[] points, Rectangle2 bounds) {
        ByteArrayHolder polygon = new ByteArrayHolder();
        polygon.setPoints(points);
        addRecord(polygon);
    }

    @Override
    public void drawLines(Point2[] points) {
        // Points are converted, flattened by PathHelper.flattenBezier and rounded back, then
        // written through fillPolygon, so the result is a ByteArrayHolder record.
        fillPolygon(PointConverter.roundPoints(PathHelper.flattenBezier(PointConverter.toPoints(points))), Rectangle2.getEmpty());
    }

    @Override
    public void drawCurve(Point2[] points) {
        // Flattened the same way as drawLines.
        Point2[] curve = PointConverter.roundPoints(PathHelper.flattenBezier(PointConverter.toPoints(points)));
        fillPolygon(curve, Rectangle2.getEmpty());

        FloatProperty floatProperty = new FloatProperty();
        // The last flattened point becomes the recorded point and the origin. An empty flattened
        // array makes this index -1 and throws.
        floatProperty.setPoint(curve[curve.length - 1]);
        addRecord(floatProperty);

        setOriginPoint(curve[curve.length - 1]);
    }

    @Override
    public boolean drawBitmap(byte[] data, Rectangle2 bounds) {
        // Records nothing and always returns false.
        return false;
    }

    @Override
    public void drawPolyPolygon(Point2[][] polygons, Rectangle2 bounds) {
        PolyPolygonHolder polyPolygon = new PolyPolygonHolder();
        polyPolygon.setPolygons(polygons);
        addRecord(polyPolygon);
    }

    @Override
    public void saveState() {
        // Closed figures are collected for one combined record. Each open figure is written right
        // away through fillPolygon, so all open-figure records come before the combined one.
        ItemList figures = new ItemList();
        for (int i = 0; i < path.getFigures().length; i++) {
            PathFigure figure = path.getFigures()[i];
            if (figure.isClosed())
                figures.addItem(PathHelper.flattenPath(figure));
            else
                fillPolygon(PathHelper.flattenPath(figure), Rectangle2.getEmpty());
        }
        // The typed empty array makes toArray return Point2[][]. If there are no closed figures,
        // addPolyPolygon writes nothing.
        addPolyPolygon(((Point2[][]) figures.toArray(new Point2[0][0])));
    }

    @Override
    public void restoreState() {
        // Every figure, open or closed, is flattened into one poly-polygon. A path with no figures
        // writes nothing.
        Point2[][] polygons = new Point2[path.getFigures().length][];
        for (int i = 0; i < path.getFigures().length; i++)
            polygons[i] = PathHelper.flattenPath(path.getFigures()[i]);
        addPolyPolygon(polygons);
    }

    @Override
    public void fillRectangle(Rectangle2 rect) {
        // The rectangle is written as a ClipBox record.
        ClipBox clipBox = new ClipBox();
        clipBox.setBounds(rect);
        addRecord(clipBox);
    }

    @Override
    public void drawStrings(String[] strings, Point2[] points) {
        // The font is built once before the loop. The object getBrush returns for selectedObject
        // must be a ByteHeader, or the cast throws.
        MeasuringFont font = FontFactory.createFont((ByteHeader) getBrush(this.selectedObject));
        // points must have at least strings.length entries. Each bounds rectangle starts at its
        // point and takes the measured width and height converted with TypeHelper.toInt.
        for (int i = 0; i < strings.length; i++) {
            FloatSize size = font.measureString(strings[i]);
            Rectangle2 bounds = new Rectangle2(points[i].getX(), points[i].getY(),
                    TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight()));
            TextRecord text = new TextRecord();
            text.setText(strings[i]);
            text.setPoint(points[i]);
            text.setBounds(bounds);
            addRecord(text);
        }
    }

    @Override
    public void drawText(String value, Point2 point, float fontSize) {
        TextRecord text = new TextRecord();
        text.setText(value);
        text.setPoint(point);

        ByteHeader byteHeader = (ByteHeader) getBrush(this.selectedObject);
        // The size is written into the object before measuring, in tenths through
        // FixedPointConverter: a fontSize of 12 is stored as toFixed(120).
        byteHeader.setTableOffset(FixedPointConverter.toFixed(fontSize * 10f));
        FloatSize size = FontFactory.createFont(byteHeader).measureString(value);
        text.setBounds(new Rectangle2(point.getX(), point.getY(), TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight())));
        addRecord(text);
    }

    @Override
    public void drawImage(BinaryBuffer data, Rectangle2 source, Rectangle2 destination) {
        BitmapHeader bitmapHeader = new BitmapHeader();
        // Destination height, width, x and y fill the first four fields, and source height, width,
        // x and y fill the next four. Each is cast to short, so a value of 40000 becomes -25536.
        bitmapHeader.setFlags(13369376);
        bitmapHeader.setBitsPerPixel((short) destination.getHeight());
        bitmapHeader.setCompression((short) destination.getWidth());
        bitmapHeader.setPaletteSize((short) destination.getX());
        bitmapHeader.setColorCount((short) destination.getY());
        bitmapHeader.setWidth((short) source.getHeight());
        bitmapHeader.setHeight((short) source.getWidth());
        bitmapHeader.setPlanes((short) source.getX());
        bitmapHeader.setDepth((short) source.getY());
        bitmapHeader.setColorTable(data);
        addRecord(bitmapHeader);
    }

    @Override
    public void setClip(ImageSource source) {
        // The clip shape is appended as a PathDataBlock before the SelectClipPathRecord that
        // refers to it.
        ColorTableRecord pathShape = PathConverter.toPathShape(source);
        PathDataBlock pathData = new PathDataBlock();
        pathData.setData(pathShape);
        addRecord(pathData);
        addRecord(new SelectClipPathRecord(pathData));
    }

    @Override
    public void pushState() {
        // Always throws on this class.
        throw new NotImplementedException("Wmf not supported operation SelectClipPath");
    }

    @Override
    public void popState() {
    }

    @Override
    public void setPenIndex(int index) {
        IndexedBlock block;
        switch (index) {
            case -2147483643:
                block = createSolidBrush(index);
                break;
            case -2147483640:
                block = createNullBrush(index);
                break;
            case -2147483630:
                block = createWhiteBrush(index);
                break;
            case -2147483629:
                block = createBlackPen(index);
                break;
            // Only a LayerBlock updates selectedObject. Other indexed records are selected without
            // changing the text font.
            default:
                // remembered for measuring text in drawStrings and drawText
                if (TypeHelper.isInstance(getEntry(index), LayerBlock.class))
                    this.selectedObject = index;
                block = getEntry(index);
                break;
        }
        // An index with no matching record writes no selection record.
        if (block != null)
            addRecord(new PlaceholderBlock(block));
    }

    @Override
    public void setBrushIndex(int index) {
        throw new NotImplementedException("Wmf not supported operation SetMiterLimit");
    }

    @Override
    public void setTransform(Matrix2 transform) {
        //not supported
    }

    @Override
    public void concatTransform(Matrix2 transform, int mode) {
        //not supported
    }

    @Override
    public void setPolyFillMode(int mode) {
        WmfUnsignedByteObject fillMode = new WmfUnsignedByteObject();
        // The mode is cast to short, so only its low 16 bits are kept.
        fillMode.setValue((short) mode);
        addRecord(fillMode);
    }

    @Override
    public void setBkMode(int mode) {
        ProfileBlock bkMode = new ProfileBlock();
        bkMode.setValue(mode);
        addRecord(bkMode);
    }

    @Override
    public void setTextAlign(int align) {
        // Uses the same record type that reset writes with value 1.
        ColorModeBlock textAlign = new ColorModeBlock();
        textAlign.setValue((short) align);
        addRecord(textAlign);
    }

    @Override
    public void setStretchBltMode(int mode) {
        BytePairProperty stretchBltMode = new BytePairProperty();
        stretchBltMode.setValue(mode);
        addRecord(stretchBltMode);
    }

    @Override
    public void setFont(GraphicsPath path) {
        // Stores the reference only and writes no record.
        this.path = path;
    }

    @Override
    public void beginPage() {
        addRecord(new BeginPageRecord());
    }

    @Override
    public void endPage() {
        addRecord(new SingleValueHolder());
    }

    @Override
    public int getCurrentState() {
        return this.items.size();
    }

    /**
     * Wraps the record and its index in a ChannelBlock. The block is returned so setPenIndex can
     * select it.
     */
    public ChannelBlock addBrushObject(TripleIndexRecord obj, int index) {
        ChannelBlock block = new ChannelBlock();
        block.setRecord(obj);
        block.setIndex(index);
        addRecord(block);
        return block;
    }

    public void addCreatePenIndirect(int penIndex, BinaryBuffer pen, int index) {
        CreatePenIndirectRecord createPen = new CreatePenIndirectRecord();
        createPen.setPenIndex(penIndex);
        createPen.setPen(pen);
        // Every pen record written here gets style 5, whatever the caller supplied.
        createPen.setStyle(5);
        createPen.setIndex(index);
        addRecord(createPen);
    }

    public ChannelEntry addFontObject(GradientStopComparator obj, int index) {
        // Changes the caller's object: createBlackPen sets mode 0, and this turns it into 5 before
        // it is recorded.
        if (obj.getMode() == 0) {
            obj.setMode(5);
        }
        ChannelEntry channelEntry = new ChannelEntry();
        channelEntry.setStyle(TypeHelper.cast(obj, PointStyle.class));
        channelEntry.setIndex(index);
        addRecord(channelEntry);
        return channelEntry;
    }

    public void addPenObject(ByteHeader penObject, int index) {
        // These LayerBlock entries are the ones setPenIndex stores in selectedObject for text
        // measuring.
        LayerBlock layer = new LayerBlock();
        layer.setObject(penObject);
        layer.setIndex(index);
        addRecord(layer);
    }

    public void addRegionObject(ColorTableRecord region, int index) {
        PathDataBlock data = new PathDataBlock();
        data.setData(region);
        data.setIndex(index);
        addRecord(data);
    }

    @Override
    public void addRecord(Object payload, int index) {
        // Picks a writer by runtime type in this fixed order, and the first match wins. A payload
        // of none of these types writes nothing.
        if (TypeHelper.isInstance(payload, TripleIndexRecord.class))
            addBrushObject((TripleIndexRecord) payload, index);
        else if (TypeHelper.isInstance(payload, PenRecord.class)) {
            PenRecord record = TypeHelper.cast(payload, PenRecord.class);
            // A PenRecord is split into its pen index and pen data for the pen record.
            addCreatePenIndirect(record.getPenIndex(), record.getPen(), index);
        } else if (TypeHelper.isInstance(payload, GradientStopComparator.class))
            addFontObject((GradientStopComparator) payload, index);
        else if (TypeHelper.isInstance(payload, ByteHeader.class))
            addPenObject((ByteHeader) (payload), index);
        else if (TypeHelper.isInstance(payload, ColorTableRecord.class))
            addRegionObject((ColorTableRecord) payload, index);
    }

    public WmfImage createRecordCanvas() {
        // Combines the device header with the current record list.
        WmfImage image = WmfImage.create(this.device);
        image.setRecords(this.items);
        return image;
    }

    public void addRecord(Block record) {
        // Every record this class writes goes through this one append.
        this.items.addItem(record);
    }

    @Override
    public void applyHandleMap() {
        // The terminating EndBlock is appended before the base handling runs.
        addRecord(new EndBlock());
        super.applyHandleMap();
    }

    @Override
    protected void remapHandles(int[] handles) {
        // Indices are assigned over the whole list, and the highest one becomes the device's
        // object count.
        PathIndexer.assignIndices(this.items);
        this.device.setNumObjects(PathIndexer.getMaxIndex(this.items));
    }

    @Override
    protected void relocateRecord(int index, int target) {
        // Inserts at position index, so later records shift back by one. The inserted operation
        // refers to the block whose index equals target.
        this.items.insertItem(index, new ClipOperation(getEntry(target)));
    }

    private IndexedBlock getEntry(int index) {
        // Scans from the start and returns the first match. The stock cases in setPenIndex can add
        // records with the same index, and only the earliest one is ever found.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            IndexedBlock block = TypeHelper.cast((Block) it.next(), IndexedBlock.class);
            // Items whose cast yields null are skipped.
            if (block != null && block.getIndex() == index)
                return block;
        }
        return null;
    }

    private IndexedBlock createNullBrush(int index) {
        // An empty point with position 0 and mode 5, written through addFontObject.
        PointStyle pointStyle = new PointStyle();
        pointStyle.setPoint(Point2.getEmpty());
        pointStyle.setPosition(0);
        pointStyle.setMode(5);
        return addFontObject(pointStyle, index);
    }

    private IndexedBlock createSolidBrush(int index) {
        // Offset 0, index 1 and length 6, written through addBrushObject.
        TripleIndexRecord brush = new TripleIndexRecord();
        brush.setOffset(0);
        brush.setIndex(1);
        brush.setLength(6);
        return addBrushObject(brush, index);
    }

    private IndexedBlock createBlackPen(int index) {
        PointStyle pen = new PointStyle();
        pen.setPoint(new Point2(1, 1));
        // The black ARGB value goes in position. Mode 0 is changed to 5 by addFontObject.
        pen.setPosition(Color2.getBlack().toArgb());
        pen.setMode(0);
        return addFontObject(pen, index);
    }

    private IndexedBlock createWhiteBrush(int index) {
        TripleIndexRecord brush = new TripleIndexRecord();
        // The white ARGB value goes in offset and index is 0. Unlike createSolidBrush, length is
        // left unset.
        brush.setOffset(Color2.getWhite().toArgb());
        brush.setIndex(0);
        return addBrushObject(brush, index);
    }

    private void addPolyPolygon(Point2[][] polygons) {
        // An empty array writes no record.
        if (polygons.length > 0) {
            PolyPolygonHolder polyPolygon = new PolyPolygonHolder();
            polyPolygon.setPolygons(polygons);
            addRecord(polyPolygon);
        }
    }
}
