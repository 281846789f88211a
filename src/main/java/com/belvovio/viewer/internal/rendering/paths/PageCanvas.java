/*
 * Records drawing calls as an ordered list of record objects that later becomes the pages of a
 * WmfImage. Each drawing or state method builds one record and appends it through addElement,
 * which also caches ValueRecord instances by getValue() so setBrush and emitRecorded can find them
 * by id. The constructor sizes the PageSetupRecord from the page bounds and resolution, then reset
 * seeds the list with default records. flush closes the list with a NullRecord, applyOrder runs
 * layer assignment and rebuilds the cache, and createRenderContext hands the list to a new
 * WmfImage.
 */
package com.belvovio.viewer.internal.rendering.paths;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.raster2.GraphicsFigure;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CoordinateBase;
import com.belvovio.viewer.internal.wmfobjects.FontDescriptor;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;
import com.belvovio.viewer.internal.render.commands.CommandSequencer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageLayout;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AlternateMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.OffsetValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MixedValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectLinkRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShapeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ModeRecord;
import com.belvovio.viewer.internal.records5.TextAlignRecord;
import com.belvovio.viewer.internal.records5.BkModeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TransformRecord;
import com.belvovio.viewer.internal.records5.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PropertiesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordA;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordB;
import com.belvovio.viewer.internal.records5.BaseRecord;
import com.belvovio.viewer.internal.records5.PolygonRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.Table;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemArray;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ValueRecord;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.render3.PathLayers;
import com.belvovio.viewer.internal.metafile.emfplus.FontFactory;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;

import java.util.Iterator;

public class PageCanvas extends CommandSequencer {

    /**
     * Page setup holding resolution, device bounds and page size; createRenderContext builds the
     * image from it and applyOrder stores the layer count in it.
     */
    private final PageSetupRecord bitmap;
    /**
     * Replaced on every reset, discarding earlier records; its size is the value currentStateId
     * reports.
     */
    private PageList items;

    /**
     * Keyed by a record's getValue(); the first record with a given value wins and later ones are
     * not stored until applyOrder rebuilds the map.
     */
    private Dictionary2<Integer, ValueRecord> itemCache;

    private Rectangle2 bounds = new Rectangle2();
    /**
     * Updated by setBrush according to the kind of record an id selects; reset reseeds all three
     * of these ids with fixed constants.
     */
    private int fillStateId;
    private int lastStrokeId;
    /**
     * drawString reads its font through this id, so it must name a FontDescriptor resource before
     * any text is drawn.
     */
    private int lastBrushId;
    /**
     * Set only by drawGlyphs; beginClip and endClip read its figures, so drawGlyphs has to run
     * before either of them.
     */
    private GraphicsPath pageSource;

    public PageCanvas(Rectangle2 pageBounds, int renderResolution) {
        bitmap = new PageSetupRecord(pageBounds.getWidth(), pageBounds.getHeight());
        // A resolution of 0 falls back to UnitConverter.toInt(96.0f); any other value, negative
        // included, is used as given.
        bitmap.getDimensions().setResolution(renderResolution == 0 ? com.belvovio.viewer.internal.units.UnitConverter.toInt(96.0f) : renderResolution);
        bitmap.getDimensions().setBounds(bitmap.getDimensions().toDeviceRect(pageBounds));
        bitmap.getDimensions().setPageSize(bitmap.getDimensions().getPageInfo().getSize());
        // reset comes last: it creates the record list that every addElement call needs and writes
        // an extent read from bitmap's page bounds.
        reset();
    }

    public Size2 getPageSize() {
        return bitmap.getDimensions().getPageInfo().getSize();
    }

    @Override
    public final void reset() {
        // The base state is reset before the list and cache are replaced, then the defaults are
        // appended in fixed order: a MixedValue of 1, text alignment 24, background mode 13,
        // origin (0,0) and an extent of the page bounds' width and height.
        super.reset();
        items = new PageList();
        itemCache = new Dictionary2<>();

        MixedValue polyFillRecord = new MixedValue();
        polyFillRecord.setValue((short) 1);
        addElement(polyFillRecord);

        TextAlignRecord setTextAlignmentRecord = new TextAlignRecord();
        setTextAlignmentRecord.setAlign(24);
        addElement(setTextAlignmentRecord);

        BkModeRecord setBkModeRecord = new BkModeRecord();
        setBkModeRecord.setMode(13);
        addElement(setBkModeRecord);

        setOrigin(0, 0);
        setExtent(bitmap.getDimensions().getPageBounds().getWidth(), bitmap.getDimensions().getPageBounds().getHeight());
        Rectangle2.getEmpty().copyTo(bounds);
        fillStateId = -2147483641;
        lastStrokeId = Integer.MIN_VALUE;
        lastBrushId = -2147483635;
    }

    public void setOrigin(int x, int y) {
        LinkMarker pathRecord = new LinkMarker();
        pathRecord.setPoint(new Point2(x, y));
        addElement(pathRecord);
    }

    public void setExtent(int x, int y) {
        com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker pathLineRecord = new com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker();
        pathLineRecord.setPoint(new Point2(x, y));
        addElement(pathLineRecord);
    }

    /**
     * Each path call appends one point record; moveTo and lineTo differ only in record type,
     * EmptyRecordB versus EmptyRecordA.
     */
    @Override
    public void moveTo(int x, int y) {
        EmptyRecordB pathPointRecord = new EmptyRecordB();
        pathPointRecord.setPoint(new Point2(x, y));
        addElement(pathPointRecord);
    }

    @Override
    public void lineTo(int x, int y) {
        EmptyRecordA pathPointRecord = new EmptyRecordA();
        pathPointRecord.setPoint(new Point2(x, y));
        addElement(pathPointRecord);
    }

    /**
     * drawPolyline appends an ItemArray, while addPolyline, which beginClip uses for open figures,
     * appends a PolygonRecord holding the same points.
     */
    @Override
    public void drawPolyline(Point2[] points, Rectangle2 bounds) {
        ItemArray polylineRecord = new ItemArray();
        polylineRecord.setItems(points);
        addElement(polylineRecord);
    }

    public void addPolyline(Point2[] points, Rectangle2 bounds) {
        PolygonRecord polygonRecord = new PolygonRecord();
        polygonRecord.setItems(points);
        addElement(polygonRecord);
    }

    /**
     * Closed figures of pageSource are collected into one path group, while each open figure is
     * appended at once as its own PolygonRecord, so open figures land in the list before the
     * group. When no figure is closed, addPathGroup writes nothing.
     */
    @Override
    public void beginClip() {
        com.belvovio.viewer.internal.collections.ItemList paths = new com.belvovio.viewer.internal.collections.ItemList<>();
        for (int i = 0; i < pageSource.getFigures().length; i++) {
            GraphicsFigure figure = pageSource.getFigures()[i];
            if (figure.isClosed()) {
                paths.addItem(PathGeometry2.extractPoints(figure));
            } else {
                addPolyline(PathGeometry2.extractPoints(figure), Rectangle2.getEmpty());
            }
        }
        addPathGroup((Point2[][]) paths.toArray(new Point2[0][0]));
    }

    /**
     * Unlike beginClip, every figure, open or closed, goes into the single path group in figure
     * order; a path with no figures adds no record.
     */
    @Override
    public void endClip() {
        Point2[][] paths = new Point2[pageSource.getFigures().length][];
        for (int i = 0; i < pageSource.getFigures().length; i++) {
            paths[i] = PathGeometry2.extractPoints(pageSource.getFigures()[i]);
        }
        addPathGroup(paths);
    }

    /**
     * The font comes from getResource(lastBrushId) and must be a FontDescriptor. Its orientation
     * is set to size times ten as an int (size 12 gives toInt(120.0f)), then a font built from it
     * measures the text, and the measured width and height, converted to int, become the record's
     * bounds at position.
     */
    @Override
    public void drawString(String text, Point2 position, float size) {
        com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock textRecord = new com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock();
        textRecord.setTitle(text);
        textRecord.setPoint(position);
        FontDescriptor fontRecord = (FontDescriptor) getResource(lastBrushId);
        fontRecord.setOrientation(com.belvovio.viewer.internal.units.UnitConverter.toInt(size * 10.0f));
        FloatDimension textSize = FontFactory.createFont(fontRecord).measure(text);
        textRecord.setBounds(new Rectangle2(position.getX(), position.getY(), TypeHelper.toInt(textSize.getWidth()), TypeHelper.toInt(textSize.getHeight())));
        addElement(textRecord);
    }

    /**
     * Every coordinate of both rectangles is narrowed to short, so values outside -32768..32767
     * wrap around: 40000 becomes -25536.
     */
    @Override
    public void drawImage(ByteBuffers packedData, Rectangle2 dstRect, Rectangle2 srcRect) {
        ShapeRecord bitmapTransparentRecord = new ShapeRecord();
        bitmapTransparentRecord.setHandle(13369376);
        bitmapTransparentRecord.setWidth((short) srcRect.getHeight());
        bitmapTransparentRecord.setHeight((short) srcRect.getWidth());
        bitmapTransparentRecord.setFlags((short) srcRect.getX());
        bitmapTransparentRecord.setDepth((short) srcRect.getY());
        bitmapTransparentRecord.setLeft((short) dstRect.getHeight());
        bitmapTransparentRecord.setTop((short) dstRect.getWidth());
        bitmapTransparentRecord.setBottom((short) dstRect.getX());
        bitmapTransparentRecord.setRight((short) dstRect.getY());
        bitmapTransparentRecord.setStyle(packedData);
        addElement(bitmapTransparentRecord);
    }

    /**
     * Appends two records sharing one layout: a PageContainer built from the region by
     * PathConverter.toPathData, then a FallbackMeasure wrapping that same container.
     */
    @Override
    public void setClip(Region sourceRegion) {
        PageLayout pathRecord = com.belvovio.viewer.internal.c.a.cd.g.paths.PathConverter.toPathData(sourceRegion);
        PageContainer selectClipPathRecord = new PageContainer();
        selectClipPathRecord.setLayout(pathRecord);
        addElement(selectClipPathRecord);
        addElement(new FallbackMeasure(selectClipPathRecord));
    }

    @Override
    public void clearClip() {
    }

    /**
     * Four fixed ids each build a fresh definition record through a create helper, which appends
     * it, and set lastStrokeId or fillStateId; repeating such a call appends the definition again.
     * Any other id is looked up in itemCache, and the cached record's type decides which tracked
     * id changes. A found or created record is followed by an AlternateMeasure that references it.
     */
    @Override
    public void setBrush(int brushId) {
        ValueRecord brush = null;
        switch (brushId) {
            case -2147483643:
                brush = createFillBrush(brushId);
                lastStrokeId = brushId;
                break;
            case -2147483640:
                brush = createEmptyText(brushId);
                fillStateId = brushId;
                break;
            case -2147483630:
                brush = createColoredBrush(brushId);
                lastStrokeId = brushId;
                break;
            case -2147483629:
                brush = createColoredText(brushId);
                fillStateId = brushId;
                break;
            // An id with no cached record changes no tracked id and appends nothing, because brush
            // stays null.
            default:
                ValueRecord itemById = getCachedItem(brushId);
                if (TypeHelper.isInstance(itemById, TransformRecord.class)) {
                    lastStrokeId = brushId;
                } else if (TypeHelper.isInstance(itemById, PropertiesRecord.class)) {
                    fillStateId = brushId;
                } else if (TypeHelper.isInstance(itemById, FontRecord.class)) {
                    lastBrushId = brushId;
                }
                brush = getCachedItem(brushId);
                break;
        }
        if (brush != null) {
            addElement(new AlternateMeasure(brush));
        }

    }

    @Override // com.belvovio.viewer.internal.render.commands.CommandSequencer
    public void setTransform(ColorValue transform) {
    }

    /**
     * The handle is narrowed to short, keeping only its low 16 bits; setStrokeStyle narrows its
     * value the same way, while setColor and setPenMode keep the full int.
     */
    @Override
    public void setFontId(int fontHandle) {
        ModeRecord selectObjectRecord = new ModeRecord();
        selectObjectRecord.setMode((short) fontHandle);
        addElement(selectObjectRecord);
    }

    @Override
    public void setColor(int colorValue) {
        OffsetValue colorRefRecord = new OffsetValue();
        colorRefRecord.setValue(colorValue);
        addElement(colorRefRecord);
    }

    @Override
    public void setStrokeStyle(int styleValue) {
        MixedValue penRecord = new MixedValue();
        penRecord.setValue((short) styleValue);
        addElement(penRecord);
    }

    @Override
    public void setPenMode(int value) {
        FlagRecord setROP2Record = new FlagRecord();
        setROP2Record.setFlags(value);
        addElement(setROP2Record);
    }

    /**
     * Draws nothing; it only stores the path for the next beginClip or endClip.
     */
    @Override // com.belvovio.viewer.internal.render.commands.CommandSequencer
    public void drawGlyphs(GraphicsPath path) {
        pageSource = path;
    }

    /**
     * The record count, which is also the index the next appended record will occupy.
     */
    @Override
    public int currentStateId() {
        return items.size();
    }

    public TransformRecord addTransform(CountRecord wmfSetWindowOrgRec, int stateId) {
        TransformRecord setWindowOrgRecord = new TransformRecord();
        setWindowOrgRecord.setTransform(wmfSetWindowOrgRec);
        setWindowOrgRecord.setIndex(stateId);
        addElement(setWindowOrgRecord);
        return setWindowOrgRecord;
    }

    /**
     * The start value is stored as the record's length, and the handle is always 5.
     */
    public void addTextSegment(int start, ByteBuffers data, int index) {
        ObjectLinkRecord textOutLinkRecord = new ObjectLinkRecord();
        textOutLinkRecord.setLength(start);
        textOutLinkRecord.setTarget(data);
        textOutLinkRecord.setHandle(5);
        textOutLinkRecord.setIndex(index);
        addElement(textOutLinkRecord);
    }

    /**
     * The input is changed in place: when its offsetY is 0 its offsetX becomes 5 before it is cast
     * to LocationRecord and wrapped.
     */
    public PropertiesRecord addSolidBrush(CoordinateBase wmfCreateBrushRectopRec, int index) {
        if (wmfCreateBrushRectopRec.getOffsetY() == 0) {
            wmfCreateBrushRectopRec.setOffsetX(5);
        }
        PropertiesRecord createBrushRecord = new PropertiesRecord();
        createBrushRecord.setProperties(TypeHelper.castTo(wmfCreateBrushRectopRec, LocationRecord.class));
        createBrushRecord.setIndex(index);
        addElement(createBrushRecord);
        return createBrushRecord;
    }

    /**
     * Records created here are the FontRecord entries that setBrush recognises when it updates
     * lastBrushId.
     */
    public void addBitmapState(FontDescriptor sourceRec, int stateId) {
        FontRecord createFontRecord = new FontRecord();
        createFontRecord.setFont(sourceRec);
        createFontRecord.setIndex(stateId);
        addElement(createFontRecord);
    }

    public void addTextState(PageLayout layout, int stateId) {
        PageContainer createRegionRecord = new PageContainer();
        createRegionRecord.setLayout(layout);
        createRegionRecord.setIndex(stateId);
        addElement(createRegionRecord);
    }

    /**
     * Dispatches on runtime type in the order CountRecord, IndexedTarget, CoordinateBase,
     * FontDescriptor, PageLayout; the first match wins, and an object of none of these types adds
     * no record. An IndexedTarget's index is passed as the segment's start.
     */
    @Override
    public void bindResource(Object resource, int resourceId) {
        if (TypeHelper.isInstance(resource, CountRecord.class)) {
            addTransform((CountRecord) resource, resourceId);
        } else if (TypeHelper.isInstance(resource, IndexedTarget.class)) {
            IndexedTarget wmfRenderBackgroundImage = TypeHelper.castTo(resource, IndexedTarget.class);
            addTextSegment(wmfRenderBackgroundImage.getIndex(), wmfRenderBackgroundImage.getTarget(), resourceId);
        } else if (TypeHelper.isInstance(resource, CoordinateBase.class)) {
            addSolidBrush((CoordinateBase) resource, resourceId);
        } else if (TypeHelper.isInstance(resource, FontDescriptor.class)) {
            addBitmapState((FontDescriptor) resource, resourceId);
        } else if (TypeHelper.isInstance(resource, PageLayout.class)) {
            addTextState((PageLayout) resource, resourceId);
        }
    }

    /**
     * CanvasSession.finishRendering calls this after flush, so the NullRecord appended there is
     * already in the list passed on.
     */
    public WmfImage createRenderContext() {
        WmfImage wmfMetafileRenderContext = WmfImage.create(bitmap);
        wmfMetafileRenderContext.setPages(items);
        return wmfMetafileRenderContext;
    }

    /**
     * Every record is appended, but only a ValueRecord whose value is not yet a key is cached;
     * castTo gives null for other records, which skips caching.
     */
    public void addElement(BaseRecord rec) {
        items.addItem(rec);
        ValueRecord stateRecord = TypeHelper.castTo(rec, ValueRecord.class);
        if (stateRecord != null && !itemCache.containsKey(stateRecord.getValue())) {
            itemCache.addItem(Integer.valueOf(stateRecord.getValue()), stateRecord);
        }
    }

    @Override
    public void flush() {
        addElement(new NullRecord());
        super.flush();
    }

    /**
     * After PathLayers.assignLayers runs over the list, the cache is cleared and rebuilt by
     * walking the list from the start with the same first-wins rule as addElement, so lookups
     * match the list as it now stands; bitmap's count is then set from PathLayers.countLayers.
     */
    @Override
    protected void applyOrder(int[] lastStates) {
        PathLayers.assignLayers(items);
        itemCache.clear();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ValueRecord stateRecord = TypeHelper.castTo((CopyableObject) iterator.next(), ValueRecord.class);
            if (stateRecord != null && !itemCache.containsKey(stateRecord.getValue())) {
                itemCache.addItem(Integer.valueOf(stateRecord.getValue()), stateRecord);
            }
        }
        bitmap.setCount(PathLayers.countLayers(items));
    }

    /**
     * Always reports false and adds no record.
     */
    @Override
    public boolean drawEncoded(byte[] resource, Rectangle2 bounds) {
        return false;
    }

    /**
     * Inserts at index a FallbackWrapper around the cached record for stateId, shifting later
     * records by one; an id with no cached record wraps null.
     */
    @Override
    protected void emitRecorded(int index, int stateId) {
        items.insertItem(index, new FallbackWrapper(getCachedItem(stateId)));
    }

    /**
     * tryGetValue writes the value into result[0] and returns whether the key exists; a missing
     * key yields null.
     */
    private ValueRecord getCachedItem(int key) {
        ValueRecord[] result = {null};
        boolean tryGetValueResult = itemCache.tryGetValue(key, result);
        ValueRecord value = result[0];
        if (tryGetValueResult) {
            return value;
        }
        return null;
    }

    /**
     * createEmptyText and createColoredText build a LocationRecord for addSolidBrush, while
     * createFillBrush and createColoredBrush build a CountRecord for addTransform, so each helper
     * both appends and returns its definition.
     */
    private ValueRecord createEmptyText(int stateId) {
        LocationRecord createEmptyPropertiesRecord = new LocationRecord();
        createEmptyPropertiesRecord.copyPointTo(Point2.getEmpty());
        createEmptyPropertiesRecord.setOffsetY(0);
        createEmptyPropertiesRecord.setOffsetX(5);
        return addSolidBrush(createEmptyPropertiesRecord, stateId);
    }

    private ValueRecord createFillBrush(int stateId) {
        CountRecord wmfCreatePenRec = new CountRecord();
        wmfCreatePenRec.setCountB(0);
        wmfCreatePenRec.setCountA(1);
        wmfCreatePenRec.setCountC(6);
        return addTransform(wmfCreatePenRec, stateId);
    }

    private ValueRecord createColoredText(int stateId) {
        LocationRecord createEmptyPropertiesRecord = new LocationRecord();
        createEmptyPropertiesRecord.copyPointTo(new Point2(1, 1));
        // A foreground ARGB of 0 would make addSolidBrush overwrite the offsetX of 0 set below
        // with 5.
        createEmptyPropertiesRecord.setOffsetY(Color2.getForeground().toArgb());
        createEmptyPropertiesRecord.setOffsetX(0);
        return addSolidBrush(createEmptyPropertiesRecord, stateId);
    }

    /**
     * countC is left at the CountRecord's default, whereas createFillBrush sets it to 6.
     */
    private ValueRecord createColoredBrush(int stateId) {
        CountRecord wmfCreatePenRec = new CountRecord();
        wmfCreatePenRec.setCountB(Color2.getBackground().toArgb());
        wmfCreatePenRec.setCountA(0);
        return addTransform(wmfCreatePenRec, stateId);
    }

    /**
     * An empty array writes nothing, so a clip without qualifying figures leaves no group record.
     */
    private void addPathGroup(Point2[][] paths) {
        if (paths.length > 0) {
            Table polyPolygonRecord = new Table();
            polyPolygonRecord.setTable(paths);
            addElement(polyPolygonRecord);
        }
    }
}
