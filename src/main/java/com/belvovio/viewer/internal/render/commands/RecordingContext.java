/*
 * Builds an in-memory EMF page by turning each drawing call into one or more binary records
 * appended to a PageList, then wraps that list in an EmfRasterizer. The constructor fills a
 * FileHeader from the given rectangle and sizes, and reset starts every page with a style record
 * holding that header plus three setup records. Current origin, last glyph bounds and the selected
 * stroke, fill and font handles are kept as fields, because later records read them. Encoded
 * images go in as EMF+ comment records: the first one also inserts an EMF+ header comment at index
 * 1, and flush later appends a closing comment. buildPage must run after recording, since it
 * writes the final record count into the leading style record.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.common.imaging.drawing.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.geometry.ArcPointCalculator;
import com.belvovio.viewer.internal.drawing.nodes.Frame;
import com.belvovio.viewer.internal.drawing.nodes.GridSize;
import com.belvovio.viewer.internal.drawing.nodes.IndexedPayload;
import com.belvovio.viewer.internal.drawing.nodes.RawData;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.emfplus.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ClipRecord2;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.emfplus.EmfPlusHeader;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.emfplus.EndOfFileRecord;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.emfplus.ImageRecord;
import com.belvovio.viewer.internal.drawing.records2.ReservedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PointMath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.metafile.emfplus.FontFactory;
import com.belvovio.viewer.internal.metafile.emfplus.RectangleMapper;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.metafile.GraphicsObject;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RegionUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ComplexRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.objects.FontRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.HeaderRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.paths.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.drawing.binary.ArrayRecord;
import com.belvovio.viewer.internal.drawing.binary.BorderRecord;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord4;
import com.belvovio.viewer.internal.drawing.binary.ClipBoundsRecord;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord;
import com.belvovio.viewer.internal.drawing.binary.CounterRecord2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.records.EndRecord;
import com.belvovio.viewer.internal.drawing.binary.ExtentRecord;
import com.belvovio.viewer.internal.drawing.binary.FillRecord4;
import com.belvovio.viewer.internal.drawing.binary.FrameExtentRecord;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord;
import com.belvovio.viewer.internal.drawing.binary.FrameRecord2;
import com.belvovio.viewer.internal.drawing.binary.GroupRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexRecord;
import com.belvovio.viewer.internal.drawing.binary.IndexedRecord;
import com.belvovio.viewer.internal.drawing.binary.ItemRecord;
import com.belvovio.viewer.internal.drawing.binary.LayoutRecord;
import com.belvovio.viewer.internal.drawing.binary.LengthRecord;
import com.belvovio.viewer.internal.drawing.binary.LinkRecord2;
import com.belvovio.viewer.internal.drawing.binary.ListRecord;
import com.belvovio.viewer.internal.drawing.binary.ModeRecord;
import com.belvovio.viewer.internal.drawing.binary.OpacityRecord;
import com.belvovio.viewer.internal.drawing.binary.PairSpanRecord;
import com.belvovio.viewer.internal.drawing.binary.ParagraphListRecord;
import com.belvovio.viewer.internal.common.imaging.drawing.graphics.records.PathRecord;
import com.belvovio.viewer.internal.drawing.binary.PathRecord2;
import com.belvovio.viewer.internal.drawing.binary.PointOffsetRecord;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord2;
import com.belvovio.viewer.internal.drawing.binary.ScaleRecord;
import com.belvovio.viewer.internal.drawing.binary.SequenceRecord;
import com.belvovio.viewer.internal.drawing.binary.SlideRecord;
import com.belvovio.viewer.internal.drawing.binary.SpanRecord;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;
import com.belvovio.viewer.internal.drawing.binary.TableRecord;
import com.belvovio.viewer.internal.drawing.binary.TerminatorRecord;
import com.belvovio.viewer.internal.drawing.binary.TextRecord;
import com.belvovio.viewer.internal.drawing.binary.TilingRecord;
import com.belvovio.viewer.internal.drawing.binary.ValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.render3.PathLayers;
import com.belvovio.viewer.internal.c.a.cd.g.render3.PathRenderer;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry.MatrixHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.Delegate;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * Records drawing operations as EMF records, with embedded EMF+ comment records for images.
 */
public class RecordingContext extends CommandSequencer {
    /**
     * Shared grid state: the EMF+ header takes it as its font value, and every image payload takes
     * it as its grid size.
     */
    private final GridSize streamState;
    /**
     * Header owned by the leading style record; buildPage writes the page count and last index
     * into it through that record.
     */
    private FileHeader pageHeader;
    /**
     * Ordered record list for the current page; reset replaces it, and index 0 always holds the
     * style record that reset adds first.
     */
    private PageList items;
    /**
     * Integer bounds of the last glyph path drawn by drawGlyphs; beginClip and endClip copy it
     * into their records, and reset empties it.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Handle selected as pen; setBrush updates it, and reset restores the stock value.
     */
    private int strokeId;
    /**
     * Handle selected as brush; setBrush updates it, and reset restores the stock value.
     */
    private int fillId;
    /**
     * Handle selected as font; drawString looks up its resource and casts it to FontRecord, so it
     * must name a font resource when text is drawn.
     */
    private int shapeId;

    /**
     * Optional callback for width values; this class only stores it and hands it out.
     */
    private ScaleListener widthHandler;

    /**
     * Object slot for the next embedded image; appendImage writes it into both the object and the
     * draw record, then increments it. Only its low 8 bits are stored, so slot 256 is written as
     * 0.
     */
    private int streamIndex = 0;
    /**
     * Set once an EMF+ header has been inserted, so that flush appends the matching closing
     * comment.
     */
    private boolean hasPendingClip = false;

    /**
     * The header gets the rectangle scaled from srcSize to dstSize as its start and the unscaled
     * rectangle as its end; reset must run last because its first record refers to the finished
     * header.
     */
    public RecordingContext(Rectangle2 rect, Size2 srcSize, Size2 dstSize) {
        this.streamState = new GridSize();
        this.streamState.setColumns(1);
        // Fixed grid value used unchanged by every EMF+ record built from streamState.
        this.streamState.setRows(0xDBC01);

        FileHeader header = new FileHeader();
        header.copyHeaderStartTo(RegionUtils.scaleRect(rect, srcSize, dstSize));
        header.copyHeaderEndTo(rect);
        header.copyPaletteATo(srcSize);
        header.copyPaletteBTo(dstSize);
        // " EMF" signature
        header.setSignature(0x464D4520);

        this.pageHeader = header;
        // Also builds the opening records, so a new context already holds four records.
        reset();
    }

    public ScaleListener getWidthHandler() {
        return widthHandler;
    }

    public void setWidthHandler(ScaleListener widthHandler) {
        this.widthHandler = widthHandler;
    }

    /**
     * Begins a new page: a fresh list, the style record at index 0 (buildPage and ensurePageHeader
     * rely on that position), three setup records, empty glyph bounds and stock handles.
     */
    @Override
    public void reset() {
        super.reset();
        this.items = new PageList();

        StyleRecord2 style = new StyleRecord2();
        style.setFill(this.pageHeader);
        addRecord(style);

        ModeRecord mode = new ModeRecord();
        mode.setMode(1);
        addRecord(mode);

        ValueRecord value = new ValueRecord();
        value.setValue(24);
        addRecord(value);

        OpacityRecord opacity = new OpacityRecord();
        opacity.setOpacity(13);
        addRecord(opacity);

        Rectangle2.getEmpty().copyTo(bounds);
        // Stock objects: black pen, white brush, system font
        strokeId = 0x80000007;
        fillId = 0x80000000;
        shapeId = 0x8000000D;
    }

    /**
     * Appends a single length record carrying the given value; no other state changes.
     */
    public void addStateInt(int length) {
        LengthRecord lengthRecord = new LengthRecord();
        lengthRecord.setLength(length);
        addRecord(lengthRecord);
    }

    /**
     * Updates the current origin after the record, so a later addPolygon counts this point in its
     * bounds.
     */
    @Override
    public void moveTo(int x, int y) {
        FrameExtentRecord frameExtent = new FrameExtentRecord();
        frameExtent.copyExtentTo(new Point2(x, y));
        addRecord(frameExtent);
        setOriginXY(x, y);
    }

    /**
     * Like moveTo, the new point becomes the origin used by computeBounds.
     */
    @Override
    public void lineTo(int x, int y) {
        ExtentRecord extent = new ExtentRecord();
        extent.copyExtentTo(new Point2(x, y));
        addRecord(extent);
        setOriginXY(x, y);
    }

    /**
     * The calculator receives one-element holder arrays so it can replace the points; the results
     * are then copied back into start and end. Unlike addRectStroke, this leaves the current
     * origin unchanged.
     */
    public void addFloatRectOp(Rectangle2 rect, float width, float height) {
        Point2 start = new Point2(), end = new Point2();
        Point2[] startHolder = new Point2[]{start};
        Point2[] endHolder = new Point2[]{end};
        ArcPointCalculator.computeEndpoints(rect, width, height, startHolder, endHolder);
        startHolder[0].copyTo(start);
        endHolder[0].copyTo(end);

        SpanRecord span = new SpanRecord();
        span.copyOffsetTo(rect);
        span.copyFirstTo(start);
        span.copySecondTo(end);
        addRecord(span);
    }

    /**
     * Same endpoint computation as addFloatRectOp, but records a pair-span record and moves the
     * current origin to the computed end point.
     */
    public void addRectStroke(Rectangle2 rect, float width, float height) {
        Point2 start = new Point2(), end = new Point2();
        Point2[] startHolder = new Point2[]{start};
        Point2[] endHolder = new Point2[]{end};
        ArcPointCalculator.computeEndpoints(rect, width, height, startHolder, endHolder);
        startHolder[0].copyTo(start);
        endHolder[0].copyTo(end);

        PairSpanRecord pair = new PairSpanRecord();
        pair.copyOffsetTo(rect);
        pair.copyFirstTo(start);
        pair.copySecondTo(end);
        addRecord(pair);
        setOrigin(end);
    }

    public void addBoundsOp(Rectangle2 rect) {
        FillRecord4 fill = new FillRecord4();
        fill.copyMatrixTo(rect);
        addRecord(fill);
    }

    /**
     * Same endpoint computation, written as a layout record with the rectangle, start point and
     * end point; the origin is not moved.
     */
    public void addRectClip(Rectangle2 rect, float width, float height) {
        Point2 start = new Point2(), end = new Point2();
        Point2[] startHolder = new Point2[]{start};
        Point2[] endHolder = new Point2[]{end};
        ArcPointCalculator.computeEndpoints(rect, width, height, startHolder, endHolder);
        startHolder[0].copyTo(start);
        endHolder[0].copyTo(end);

        LayoutRecord layout = new LayoutRecord();
        layout.copyBoundsTo(rect);
        layout.copyOriginTo(start);
        layout.copySizeTo(end);
        addRecord(layout);
    }

    /**
     * Skips null or empty point arrays. An empty rect is replaced by the points' bounding box, and
     * that box is written into the caller's rect object.
     */
    @Override
    public void drawPolyline(Point2[] points, Rectangle2 rect) {
        if (points == null || points.length == 0) {
            return;
        }

        if (rect.isEmpty()) {
            PointMath.boundingRect(points).copyTo(rect);
        }

        // Use the 16-bit record when the bounds fit into the short range
        if (-32768 <= rect.getLeft() && rect.getRight() <= 32767
                && -32768 <= rect.getTop() && rect.getBottom() <= 32767) {
            ParagraphListRecord paragraphList = new ParagraphListRecord();
            paragraphList.setCells(points);
            paragraphList.copyAttributesTo(rect.copy());
            addRecord(paragraphList);
        } else {
            SlideRecord slide = new SlideRecord();
            slide.setCells(points);
            slide.copyAttributesTo(rect.copy());
            addRecord(slide);
        }
    }

    /**
     * A null or empty grid adds nothing; otherwise the whole grid and a copy of rect go into one
     * table record.
     */
    public void addPathGroup(Point2[][] cellGrid, Rectangle2 rect) {
        if (cellGrid == null || cellGrid.length == 0) {
            return;
        }

        TableRecord table = new TableRecord();
        table.setCellGrid(cellGrid);
        table.copyAttributesTo(rect.copy());
        addRecord(table);
    }

    /**
     * Same range test as drawPolyline, using BorderRecord or FrameRecord. An empty rect is
     * replaced only in the local variable, so the caller's rectangle stays unchanged.
     */
    public void addPolyline(Point2[] points, Rectangle2 rect) {
        if (points == null || points.length == 0) {
            return;
        }

        if (rect.isEmpty()) {
            rect = PointMath.boundingRect(points);
        }

        if (-32768 <= rect.getLeft() && rect.getRight() <= 32767
                && -32768 <= rect.getTop() && rect.getBottom() <= 32767) {
            BorderRecord border = new BorderRecord();
            border.setCells(points);
            border.copyAttributesTo(rect);
            addRecord(border);
        } else {
            FrameRecord frame = new FrameRecord();
            frame.setCells(points);
            frame.copyAttributesTo(rect);
            addRecord(frame);
        }
    }

    /**
     * Points must be non-empty: the final origin update reads the last element. The bounds include
     * the current origin as well as the points.
     */
    public void addPolygon(Point2[] points) {
        int left = 0, top = 0, right = 0, bottom = 0;

        int[] leftOut = new int[]{left}, topOut = new int[]{top}, rightOut = new int[]{right}, bottomOut = new int[]{bottom};
        computeBounds(points, leftOut, topOut, rightOut, bottomOut);
        left = leftOut[0]; top = topOut[0]; right = rightOut[0]; bottom = bottomOut[0];

        // Example: origin (0,0) with points (10,5) and (-3,20) gives left -3, top 0, right 10,
        // bottom 20, written as rectangle (-3, 0, 13, 20), which fits the 16-bit range.
        if (-32768 <= left && right <= 32767
                && -32768 <= top && bottom <= 32767) {
            GroupRecord group = new GroupRecord();
            group.setCells(points);
            group.copyAttributesTo(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(group);
        } else {
            TextRecord text = new TextRecord();
            text.setCells(points);
            text.copyAttributesTo(new Rectangle2(left, top, right - left, bottom - top));
            addRecord(text);
        }
        // The last vertex becomes the origin for the next path step.
        setOrigin(points[points.length - 1]);
    }

    @Override
    public void beginClip() {
        ClipBoundsRecord clipBounds = new ClipBoundsRecord();
        clipBounds.copyBoundsTo(bounds);
        addRecord(clipBounds);
    }

    @Override
    public void endClip() {
        BoundsRecord boundsRecord = new BoundsRecord();
        boundsRecord.copyBoundsTo(bounds);
        addRecord(boundsRecord);
    }

    @Override
    public void drawString(String text, Point2 location, float size) {
        RenderState renderState = new RenderState();
        renderState.setName(text);
        renderState.copySettingsTo(location);

        // The cast fails if the current font handle's resource is not a FontRecord; the font is
        // then changed in place, so the new orientation stays on the shared resource.
        FontRecord font = (FontRecord) getResource(shapeId);
        // Size is scaled by ten and rounded half-to-even: size 12.5 gives 125, size 1.25 gives 12.
        font.setOrientation(TypeHelper.toInt(MathOps.roundHalfEven(size * 10f)));

        // Text bounds start at the location and take their width and height from measuring the
        // text with a font built from that same record.
        FloatDimension measured = FontFactory.createFont(font).measureString(text);
        Rectangle2 textBounds = new Rectangle2(location.getX(),
                location.getY(),
                TypeHelper.toInt(measured.getWidth()),
                TypeHelper.toInt(measured.getHeight()));

        BoundsRecord4 boundsRecord = new BoundsRecord4();
        boundsRecord.copyMatrixTo(textBounds);
        boundsRecord.setPattern(renderState);
        boundsRecord.setAlpha(1);
        boundsRecord.setOffsetX(1.0F);
        boundsRecord.setOffsetY(1.0F);
        addRecord(boundsRecord);
    }

    @Override
    public void drawImage(ByteBuffers buffers, Rectangle2 rect, Rectangle2 scalingArea) {
        FrameRecord2 frameRecord = new FrameRecord2();
        frameRecord.copyBoundsTo(rect);
        frameRecord.setBorder(buffers);
        frameRecord.readBounds(rect);
        frameRecord.readSavedBounds(scalingArea);
        frameRecord.setStride(-1);
        frameRecord.setCount(0);
        // SRCCOPY raster operation
        frameRecord.setDepth(0x00CC0020);
        addRecord(frameRecord);
    }

    @Override
    public void setClip(Region clip) {
        ItemRecord item = new ItemRecord();
        item.setHandle(PathConverter.toPath(clip));
        item.setEndIndex(5);
        addRecord(item);
    }

    @Override
    public void clearClip() {
        // Builds a container with zero entries and no rectangles, so the clip record carries an
        // empty region.
        ItemRecord item = new ItemRecord();
        item.setHandle(new ContainerRecord());
        item.getHandle().setHeader(new HeaderRecord());
        item.getHandle().getHeader().setEntryCount(0);
        item.getHandle().setItems(new Rectangle2[0]);
        item.setEndIndex(5);
        addRecord(item);
    }

    @Override
    public void setBrush(int brush) {
        switch (brush & 0xFFFFFFFF) {
            // Null and DC brush stock objects
            case 0x80000005:
            case 0x80000012:
                fillId = brush;
                break;
            // Null and DC pen stock objects
            case 0x80000008:
            case 0x80000013:
                strokeId = brush;
                break;
            default:
                GraphicsObject resource = getResource(brush);
                if (TypeHelper.isInstance(resource, CountRecord.class)
                        || TypeHelper.isInstance(resource,
                        IndexedTarget.class)) {
                    // Checked in the same order as bindResource, so a resource of several types is
                    // treated as a fill first.
                    fillId = brush;
                } else if (TypeHelper.isInstance(resource, CoordinateBase.class)) {
                    strokeId = brush;
                } else if (TypeHelper.isInstance(resource, FontRecord.class)) {
                    // A font resource chosen here is the one drawString later reads and changes.
                    shapeId = brush;
                }
                break;
        }
        CounterRecord counter = new CounterRecord();
        counter.setCounter(brush);
        addRecord(counter);
    }

    @Override
    public void setTransform(ColorValue matrix) {
        if (matrix == null) {
            ReferenceRecord reference = new ReferenceRecord();
            reference.setMatrix(new ColorValue());
            addRecord(reference);
        } else {
            ReferenceRecord reference = new ReferenceRecord();
            reference.setMatrix(MatrixHelper.copy(matrix));
            addRecord(reference);
        }
    }

    /**
     * Null or identity matrices add nothing; otherwise the count is 3 for MatrixOrder.Append and 2
     * for any other order.
     */
    public void addMatrixOp(ColorValue matrix, MatrixOrder order) {
        if (matrix != null && !MatrixHelper.isIdentity(matrix)) {
            CounterRecord2 counterRecord = new CounterRecord2();
            counterRecord.setMatrix(MatrixHelper.copy(matrix));
            counterRecord.setCount((order == MatrixOrder.Append) ? 3 : 2);
            addRecord(counterRecord);
        }
    }

    public void addShapeFill(CountRecord countRecord, int count) {
        ListRecord listRecord = new ListRecord();
        listRecord.setItems(countRecord);
        listRecord.setCount(count);
        addRecord(listRecord);
    }

    public void addTextOp(int y, ByteBuffers buffers, int x) {
        PointOffsetRecord pointOffset = new PointOffsetRecord();
        pointOffset.setY(y);
        pointOffset.setOffset(buffers);
        pointOffset.setX(x);
        addRecord(pointOffset);
    }

    /**
     * ComplexRecord values get a ReferenceRecord2; any other value is cast to LocationRecord and
     * written as a path record whose command count is the index.
     */
    public void addPathOp(CoordinateBase coord, int index) {
        if (TypeHelper.isInstance(coord, ComplexRecord.class)) {
            ReferenceRecord2 reference = new ReferenceRecord2();
            reference.setFirst(TypeHelper.cast(coord, ComplexRecord.class));
            reference.setIndex(index);
            addRecord(reference);
        } else {
            PathRecord path = new PathRecord();
            path.setPath(TypeHelper.cast(coord, LocationRecord.class));
            path.setCommandCount(index);
            addRecord(path);
        }
    }

    public void addLineOp(FontRecord font, int index) {
        LinkRecord2 link = new LinkRecord2();
        link.setTarget(font);
        link.setIndex(index);
        addRecord(link);
    }

    /**
     * Dispatches on the resource type in a fixed order; an IndexedTarget is split into its own
     * index and target, with the bind index passed as x. Objects of none of the four types add no
     * record.
     */
    @Override
    public void bindResource(Object resource, int index) {
        if (TypeHelper.isInstance(resource, CountRecord.class)) {
            addShapeFill((CountRecord) resource, index);
        } else if (TypeHelper.isInstance(resource, IndexedTarget.class)) {
            IndexedTarget target = TypeHelper.cast(resource, IndexedTarget.class);
            addTextOp(target.getIndex(), target.getTarget(), index);
        } else if (TypeHelper.isInstance(resource, CoordinateBase.class)) {
            addPathOp((CoordinateBase) resource, index);
        } else if (TypeHelper.isInstance(resource, FontRecord.class)) {
            addLineOp((FontRecord) resource, index);
        }
    }

    @Override
    public void setFontId(int fontId) {
        ScaleRecord scaleRecord = new ScaleRecord();
        scaleRecord.setScale(fontId);
        addRecord(scaleRecord);
    }

    @Override
    public void setColor(int color) {
        SequenceRecord sequence = new SequenceRecord();
        sequence.setSequence(color);
        addRecord(sequence);
    }

    @Override
    public void setStrokeStyle(int style) {
        ModeRecord mode = new ModeRecord();
        mode.setMode(style);
        addRecord(mode);
    }

    @Override
    public void setPenMode(int mode) {
        IndexRecord indexRecord = new IndexRecord();
        indexRecord.setIndex(mode);
        addRecord(indexRecord);
    }

    @Override
    public void drawGlyphs(GraphicsPath newPath) {
        RectangleF2 rect = new RectangleF2();
        RectangleF2[] rects = new RectangleF2[]{rect};
        PathRenderer.renderPath(newPath, this, rects);
        rects[0].copyTo(rect);
        RectangleMapper.toRectangle(rect).copyTo(bounds);
    }

    public void addSaveState() {
        addRecord(new EndRecord());
    }

    public void addEmptyOp() {
        IndexedRecord indexed = new IndexedRecord();
        indexed.setIndex(-1);
        addRecord(indexed);
    }

    public void addRestoreState() {
        addRecord(new TerminatorRecord());
    }

    @Override
    public int currentStateId() {
        return items.size();
    }

    public void addRecord(Element2 record) {
        items.addItem(record);
    }

    @Override
    public void flush() {
        // Order matters: the closing EMF+ comment must come before the final PathRecord2, and both
        // before the base class flush.
        flushPendingClip();
        addRecord(new PathRecord2());
        super.flush();
    }

    @Override
    public boolean drawEncoded(byte[] bytes, Rectangle2 rect) {
        if (appendImage(bytes, rect)) {
            ensurePageHeader();
            return true;
        }
        return false;
    }

    /**
     * Expects index 0 to be the style record added by reset. The size is cast to short, so 40000
     * records would be written as -25536.
     */
    public EmfRasterizer buildPage() {
        StyleRecord2 style = (StyleRecord2) items.get_Item(0);
        style.getFill().setPageCount((short) items.size());
        style.getFill().setLastIndex((short) (getChangeCount() + 1));

        EmfRasterizer emf = new EmfRasterizer();
        emf.setImage(
                (StyleRecord2) items.get_Item(0)
        );
        emf.setPages(items);
        return emf;
    }

    @Override
    protected void applyOrder(int[] order) {
        PathLayers.remapIndices(items, order);
    }

    @Override
    protected void emitRecorded(int index, int tiling) {
        TilingRecord tilingRecord = new TilingRecord();
        tilingRecord.setTiling(tiling);
        items.insertItem(index, tilingRecord);
    }

    /**
     * Computes the bounds of the points together with the current origin.
     */
    private void computeBounds(Point2[] points, int[] left, int[] top, int[] right, int[] bottom) {
        left[0] = getOriginX();
        top[0] = getOriginY();
        right[0] = left[0];
        bottom[0] = top[0];

        for (int i = 0; i < points.length; i++) {
            Point2 point = points[i];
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
     * Inserts the EMF+ header comment record unless it is already present.
     */
    private void ensurePageHeader() {
        int insertAt = 0;
        if (items.size() > 1) {
            if (TypeHelper.isInstance(items.get_Item(1), ArrayRecord.class)) {
                return;
            }
            insertAt = 1;
        }

        EmfPlusHeader plusHeader = new EmfPlusHeader(new BaseRecord());
        plusHeader.setWeight(96);
        plusHeader.setHandle(96);
        plusHeader.setEnabled(true);
        plusHeader.setMode(1);
        plusHeader.setFlags((short) 1);
        plusHeader.setEnabledBit(true);
        plusHeader.setFont(streamState);

        // EMR_COMMENT record carrying the "EMF+" identifier
        ArrayRecord arrayRecord = new ArrayRecord(new Element2());
        arrayRecord.setKind(70);
        arrayRecord.setValue(0x2B464D45);

        // The header is followed by a reserved record inside the same comment.
        BaseRecord[] entries = new BaseRecord[2];
        arrayRecord.setEntries(entries);
        entries[0] = plusHeader;
        entries[1] = new ReservedRecord(new BaseRecord());

        if (insertAt != 0) {
            items.insertItem(1, arrayRecord);
        } else {
            items.addItem(arrayRecord);
        }

        // Marks that flush must add the closing comment.
        hasPendingClip = true;
    }

    /**
     * Appends the closing EMF+ comment record when an EMF+ header was written.
     */
    private void flushPendingClip() {
        // Nothing is added unless ensurePageHeader has inserted a header.
        if (!hasPendingClip) return;

        ArrayRecord arrayRecord = new ArrayRecord(new Element2());
        arrayRecord.setKind(70);
        arrayRecord.setValue(0x2B464D45);
        arrayRecord.setEntries(new BaseRecord[1]);
        arrayRecord.getEntries()[0] = new EndOfFileRecord(new BaseRecord());

        items.addItem(arrayRecord);
    }

    /**
     * Appends the encoded image as an EMF+ object record followed by a draw record.
     */
    private boolean appendImage(byte[] bytes, Rectangle2 rect) {
        // Only the pixel size is read from the decoded image; both the image and the stream are
        // disposed even if reading fails.
        ByteStream stream = new ByteStream(bytes);
        IntDimension size;
        try {
            BaseImage image = BaseImage.fromStream(stream);
            try {
                size = image.getSize();
            } finally {
                image.dispose();
            }
        } finally {
            stream.dispose();
        }

        RawData rawData = new RawData();
        rawData.setData(bytes);

        // Example for a 100x50 image: X 50, depth 100, width 400, height 1; the raw encoded bytes
        // go in unchanged as the payload.
        Frame frame = new Frame();
        frame.setHeight(1);
        frame.setPayload(rawData);
        frame.setX(size.getHeight());
        frame.setDepth(size.getWidth());
        frame.setWidth(size.getWidth() * 4);
        frame.setY(0);

        IndexedPayload payload = new IndexedPayload();
        payload.setIndex(1);
        payload.setPayload(frame);
        payload.setGridSize(streamState);

        ClipRecord2 clip = new ClipRecord2(new BaseRecord());
        clip.setPen(payload);
        // The object and draw records share the slot number, which links the draw to the object
        // stored here.
        clip.setLowByte((byte) streamIndex);
        clip.setHighByte((byte) 5);

        ImageRecord imageRecord = new ImageRecord(new BaseRecord());
        imageRecord.setClosed(true);
        imageRecord.setCount(-1);
        imageRecord.copyStartTo(RectangleF2.fromRectangle(rect));
        imageRecord.setSteps(2);
        imageRecord.setLowByte((byte) streamIndex);

        ArrayRecord arrayRecord = new ArrayRecord(new Element2());
        arrayRecord.setKind(70);
        arrayRecord.setValue(0x2B464D45);
        arrayRecord.setEntries(new BaseRecord[3]);
        arrayRecord.getEntries()[0] = clip;
        arrayRecord.getEntries()[1] = imageRecord;
        arrayRecord.getEntries()[2] = new ReservedRecord(new BaseRecord());

        // The slot advances only after the record is in the list, so the next image gets a new
        // slot.
        items.addItem(arrayRecord);
        streamIndex++;
        return true;
    }

    /**
     * Callback type for the width handler; subclasses implement applyWidth.
     */
    public abstract static class ScaleListener extends Delegate {
        public abstract void applyWidth(float value);
    }
}
