/*
 * Holds a CAD drawing's tables, entities, objects and layout blocks, and derives from them its
 * bounds, a layout kind code and an ordered list of model and paper spaces. The layer and
 * dimension setters check the current entities before they accept a table. Entity removal also
 * strips the entity from every layout block when the value stored by setLayoutKind is 1.
 * buildLayoutSpaces joins blocks from layoutMap with block records from blockMap and with Layout2
 * objects from objects; getLayoutSpaces, setObjects and sortObjectsByName all rely on it. Bounds
 * come from header codes in computeBounds, or from the EstimatorRegistry in updateBounds when
 * those codes are unusable, and saveData hands the drawing to a writer from DrawingWriterFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfNameCollector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CadImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EstimatorRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.BlockRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.CadWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DimensionEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DrawingBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.Point3D2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.ProxyEntityData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.SortentsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporting.ExporterExceptionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.headers.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.estimation.Estimate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.writers.DrawingWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.writers.DrawingWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CadFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * isCached always returns true and cacheData does nothing, so callers need no caching step before
 * they read the tables.
 */
public class CadDrawing extends CadImageBase {

    private int layerCount = 0;
    /**
     * blockCount is passed to DrawingWriterFactory by saveData, so it must be set before saving.
     */
    private int blockCount = 0;
    private int objectCount = 0;
    private CadHeader header;
    /**
     * Layer table; the field is public, but setLayers only accepts a table that contains the layer
     * name of every non-null entity.
     */
    public SymbolTable layers;
    private EntityCollection viewStyles;
    private NamedEntryTable plotSettings;
    private ViewportCollection tableStyles;
    private LayoutCollection textStyles;
    private ViewCollection lineTypes;
    private RegisteredAppTable registeredApps;
    private ElementDictionary ucsTable;
    /**
     * Layout blocks keyed by block name; getSpaceKind classifies the keys, and removeFromCaches
     * and sortEntities walk its values.
     */
    private ElementMap layoutMap;
    protected EntityLayoutMap entityMap;
    private ProxyEntityData blockRecords;
    /**
     * Iterated as BlockRecord items by buildLayoutSpaces, which uses them to link a layout block
     * to its Layout2 object.
     */
    private LayoutList blockMap;
    private ResourceDictionary dimensionMap;
    /**
     * Read and written through getLayoutKindValue and setLayoutKind; when the value is 1,
     * removeEntityAt and removeEntity also purge layout blocks.
     */
    private int needsRefresh;
    /**
     * Set by computeBounds or updateBounds; both stay 0 until one of them runs.
     */
    private int height;
    private int width;
    /**
     * Null until computeBounds or updateBounds assigns it, so the bounds getters can return null
     * on a new drawing.
     */
    private Point3D2 maxPoint;
    private Point3D2 minPoint;
    private EntityFilter owner;
    private float scale;
    private String title;
    public String name;
    /**
     * Main entity list; the constructor leaves it null and setEntities creates it on first use.
     */
    public ImageElement2 entities;
    public PaintFactory objects;
    public PageItem[] pageItems;

    /**
     * Returns the value stored by setLayoutKind, not the layoutKind value that resolveLayoutKind
     * writes.
     */
    public final int getLayoutKindValue() {
        return needsRefresh;
    }

    public final void setLayoutKind(int value) {
        needsRefresh = value;
    }

    /**
     * Gets drawing layout viewports
     *
     * @return drawing layout viewports array
     */
    public final DrawingBlock[] getLayoutViewports() {
        // Keeps each block whose map key getSpaceKind classifies as kind 0, 1 or 2 and skips kind
        // 3, in the key order of layoutMap; for example the key "*Model_Space" is kept and "Door"
        // is skipped.
        ItemList<DrawingBlock> vp = new ItemList<DrawingBlock>();
        Iterator<String> keyIterator = layoutMap.getKeysTyped().iterator();
        try {
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (getSpaceKind(key) != 3) {
                    vp.addItem(layoutMap.getBlock(key));
                }
            }
        } finally {
            // The finally block runs however the loop ends and disposes the iterator when the
            // Disposable check passes; the other iterator loops in this class use the same
            // pattern.
            if (TypeHelper.asType(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }
        return vp.toArray(new DrawingBlock[0]);
    }

    /**
     * Gets drawing scale
     *
     * @return drawing scale
     */
    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Drawing title
     *
     * @return Returns drawing title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Drawing title
     */
    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Drawing owner
     *
     * @return Returns drawing owner
     */
    public final EntityFilter getOwner() {
        return owner;
    }

    /**
     * Drawing owner
     */
    public final void setOwner(EntityFilter value) {
        owner = value;
    }

    public final int getLayerCount() {
        return layerCount;
    }

    public final void setLayerCount(int value) {
        layerCount = value;
    }

    public final int getBlockCount() {
        return blockCount;
    }

    public final void setBlockCount(int value) {
        blockCount = value;
    }

    public final int getObjectCount() {
        return objectCount;
    }

    public final void setObjectCount(int value) {
        objectCount = value;
    }

    public final NamedEntryTable getPlotSettingsCopy() {
        // Returns the result of deepClone, whereas getPlotSettings returns the held table itself;
        // the layout map, entity map, dimension map, layers and view styles follow the same split
        // between copy and reference.
        return (NamedEntryTable) plotSettings.deepClone();
    }

    public final void setPlotSettings(NamedEntryTable value) {
        plotSettings = value;
    }

    public final NamedEntryTable getPlotSettings() {
        return plotSettings;
    }

    /**
     * get layout viewport map of current drawing
     *
     * @return Layout map
     */
    public final ElementMap getLayoutMapCopy() {
        return (ElementMap) layoutMap.deepClone();
    }

    public final void setLayoutMap(ElementMap value) {
        layoutMap = value;
    }

    public final ElementMap getLayoutMapRef() {
        return layoutMap;
    }

    public final EntityLayoutMap getEntityMapCopy() {
        return (EntityLayoutMap) entityMap.deepClone();
    }

    public final void setEntityMap(EntityLayoutMap value) {
        entityMap = value;
    }

    public final ProxyEntityData getBlockRecords() {
        return blockRecords;
    }

    public final void setBlockRecords(ProxyEntityData value) {
        blockRecords = value;
    }

    public final LayoutList getBlockMap() {
        return blockMap;
    }

    public final void setBlockMap(LayoutList value) {
        blockMap = value;
    }

    public final ResourceDictionary getDimensionMapCopy() {
        return (ResourceDictionary) dimensionMap.deepClone();
    }

    public final void setDimensionMap(ResourceDictionary dimensions) {
        // The old map stays in place when the check fails, and the caller gets an
        // ImagingException.
        if (this.isDimensionSetValid(dimensions)) {
            dimensionMap = dimensions;
        } else {
            throw new ImagingException("Error in Dimensions");
        }
    }

    public final CadWritable[] getEntities() {
        // Builds the array from a deepClone of the list and not from the live list; entities must
        // be non-null here.
        return ((ImageElement2) entities.deepClone()).toArray(new CadWritable[0]);
    }

    public final void setEntities(CadWritable[] value) {
        // A null array is rejected with ImagingException, while an empty array clears the list.
        if (value != null) {
            if (entities == null) {
                entities = new ImageElement2();
            }
            if (entities.size() > 0) {
                // Each current entity that is absent from the new array goes through
                // removeEntityAt, so it also leaves the layout blocks when the stored value is 1;
                // i-- rechecks the index the removal shifted into. Example: entities [A, B, C] and
                // value [B] remove A at 0, recheck 0 (now B, kept), then remove C at 1.
                for (int i = 0; i < entities.size(); i++) {
                    if (ArrayUtils.indexOf(value, entities.get_Item(i)) < 0) {
                        removeEntityAt(i);
                        i--;
                    }
                }
            }
            // The list is then rebuilt from the array in the array's order, and entities that were
            // already present are added again.
            entities.clear();
            entities.addRange(ArrayUtils.toList(value));

        } else {
            throw new ImagingException("Invalid value for Entities");
        }
    }

    public final DwgObject2[] getObjects() {
        return ((PaintFactory) objects.deepClone()).toArray(new DwgObject2[0]);
    }

    public final void setObjects(DwgObject2[] value) {
        if (value != null) {
            if (objects == null) {
                objects = new PaintFactory();
            }
            // The contents are replaced before any sorting, because getLayoutSpaces reads the
            // Layout2 objects from this list.
            objects.clear();
            objects.addRange(ArrayUtils.toList(value));
            // getLayoutSpaces runs buildLayoutSpaces in full; the reordering only happens when its
            // dictionary has more than one entry, and model space counts as one.
            if (getLayoutSpaces().size() > 1) {
                sortObjectsByName();
            }

        } else {
            throw new ImagingException("Invalid value for Objects");
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public final boolean isCached() {
        return true;
    }

    public final SymbolTable getLayersCopy() {
        return (SymbolTable) layers.deepClone();
    }

    public final void setLayers(SymbolTable layers) {
        // isLayerSetValid can throw on its own, in addition to the ImagingException thrown here
        // when it returns false.
        if (this.isLayerSetValid(layers)) {
            this.layers = layers;
        } else {
            throw new ImagingException("Error in Layers");
        }
    }

    public final SymbolTable getLayers() {
        return layers;
    }

    public final Point3D2 getMaxPoint() {
        return maxPoint;
    }

    public final Point3D2 getMinPoint() {
        return minPoint;
    }

    public final EntityCollection getViewStylesCopy() {
        return (EntityCollection) viewStyles.deepClone();
    }

    public final void setViewStyles(EntityCollection value) {
        viewStyles = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * gets current drawing layout spaces
     *
     * @return current drawing layout spaces
     */
    public final ObjectDictionary getLayoutSpaces() {
        // Maps each space name to its Layout2 object; the value is null for a synthetic space or
        // for one that could not be linked to a layout.
        ElementList3[] layoutSpaces = buildLayoutSpaces();
        ObjectDictionary dict = new ObjectDictionary();
        for (ElementList3 space : layoutSpaces) {
            dict.addEntry(space.name, space.layout);
        }
        return dict;
    }

    public final CadHeader getHeaderRef() {
        return header;
    }

    /**
     * Header section of Cad drawing.
     */
    public final void setHeader(CadHeader value) {
        header = value;
    }

    public final ViewportCollection getTableStyles() {
        return tableStyles;
    }

    public final void setTableStyles(ViewportCollection value) {
        tableStyles = value;
    }

    public final LayoutCollection getTextStyles() {
        return textStyles;
    }

    public final void setTextStyles(LayoutCollection value) {
        textStyles = value;
    }

    public final ViewCollection getLineTypes() {
        return lineTypes;
    }

    public final void setLineTypes(ViewCollection value) {
        lineTypes = value;
    }

    public final RegisteredAppTable getRegisteredApps() {
        return registeredApps;
    }

    public final void setRegisteredApps(RegisteredAppTable value) {
        registeredApps = value;
    }

    public final ElementDictionary getUcsTable() {
        return ucsTable;
    }

    public final void setUcsTable(ElementDictionary value) {
        ucsTable = value;
    }

    public final void removeEntityAt(int index) {
        // The entity is read before it is removed, so that it can still be purged from the layout
        // blocks when the stored value is 1; otherwise only the main list changes.
        CadWritable wr = this.entities.get_Item(index);
        if (needsRefresh == 1) {
            removeFromCaches(wr);
        }
        this.entities.removeAt(index);
    }

    public void removeEntity(CadWritable wr) {
        // Same gate as removeEntityAt, but the entity is located by value rather than by index.
        if (needsRefresh == 1) {
            removeFromCaches(wr);
        }
        this.entities.removeItem(wr);
    }

    @Override
    public final void cacheData() {

    }

    @Override
    public String[] getSupportedNames() {
        // Starts from the base class names, and DxfNameCollector adds to that same list as each
        // DwgObject is visited; entries of any other type are skipped.
        ItemList<String> result = new ItemList<String>(ArrayUtils.toList(super.getSupportedNames()));
        DxfNameCollector renamer = new DxfNameCollector(result);
        for (CadWritable entity : getEntities()) {
            DwgObject obj = TypeHelper.asType(entity, DwgObject.class);
            if (obj != null) {
                obj.collectNames(renamer);
            }
        }
        // Entities held inside layout blocks are visited too, through a deepClone of layoutMap, so
        // names used only inside a layout are included.
        Iterator<DrawingBlock> blockIterator = getLayoutMapCopy().getValues().iterator();
        try {
            while (blockIterator.hasNext()) {
                DrawingBlock block = blockIterator.next();
                for (CadWritable entity : block.getEntityArray()) {
                    DwgObject obj = TypeHelper.asType(entity, DwgObject.class);
                    if (obj != null) {
                        obj.collectNames(renamer);
                    }
                }
            }
        } finally {
            if (TypeHelper.asType(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }
        return result.toArray(new String[0]);
    }

    public final void updateBounds() {
        // The estimate is requested with argument 0 and only its X and Y are kept; when no
        // estimate comes back, the bounds, width and height keep their previous values.
        Estimate estimate = EstimatorRegistry.estimate(this, 0);
        if (estimate != null) {
            this.minPoint = new Point3D2(estimate.getMin().getX(), estimate.getMin().getY());
            this.maxPoint = new Point3D2(estimate.getMax().getX(), estimate.getMax().getY());
            // Example: min (2, 3) and max (12, 8) pass the differences 10 and 5 to toInt32, which
            // become the width and the height.
            this.width = TypeHelper.toInt32(this.maxPoint.getX() - this.minPoint.getX());
            this.height = TypeHelper.toInt32(this.maxPoint.getY() - this.minPoint.getY());
        }
    }

    @Override
    protected void saveData(Stream2 stream) {
        // A null stream fails before any writer is created.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        DrawingWriter writer =
                DrawingWriterFactory.create(stream, this.getDataStreamContainer(), this, blockCount, this.name);
        // When the factory returns no writer, nothing is written and no error is raised.
        if (writer != null) {
            writer.write();
        }
    }

    public final void resolveLayoutKind() {
        // Only the first element of header variable 222 is read, as a ShortValue. Each value from
        // 1 to 20 maps to its own layoutKind code; for example 4 gives 3 and 7 gives 0.
        if (this.header != null && (this.header.getVariables().getCount() != 0)) {
            if (this.header.getVariables().hasKey(222)) {
                switch (((ShortValue) ((ItemList) this.header.getVariables().getValue(222)).get_Item(0)).getValue().shortValue()) {
                    case 1:
                        this.layoutKind = 17;
                        break;
                    case 2:
                        this.layoutKind = 16;
                        break;
                    case 3:
                        this.layoutKind = 14;
                        break;
                    case 4:
                        this.layoutKind = 3;
                        break;
                    case 5:
                        this.layoutKind = 2;
                        break;
                    case 6:
                        this.layoutKind = 1;
                        break;
                    case 7:
                        this.layoutKind = 0;
                        break;
                    case 8:
                        this.layoutKind = 19;
                        break;
                    case 9:
                        this.layoutKind = 18;
                        break;
                    case 10:
                        this.layoutKind = 15;
                        break;
                    case 11:
                        this.layoutKind = 6;
                        break;
                    case 12:
                        this.layoutKind = 5;
                        break;
                    case 13:
                        this.layoutKind = 4;
                        break;
                    case 14:
                        this.layoutKind = 7;
                        break;
                    case 15:
                        this.layoutKind = 8;
                        break;
                    case 16:
                        this.layoutKind = 9;
                        break;
                    case 17:
                        this.layoutKind = 10;
                        break;
                    case 18:
                        this.layoutKind = 11;
                        break;
                    case 19:
                        this.layoutKind = 12;
                        break;
                    case 20:
                        this.layoutKind = 13;
                        break;
                    // Any value outside 1 to 20 yields 21.
                    default:
                        this.layoutKind = 21;
                        break;
                }
            } else {
                // A missing key, an empty variable set or a null header also yields 21.
                layoutKind = 21;
            }
        } else {
            layoutKind = 21;
        }
    }

    /**
     * Takes the page bounds from header codes and falls back to updateBounds when a read throws,
     * when the estimate rejects a coordinate or is null, or when the points come out inverted or
     * NaN. Width and height are still set from the header values before any fallback. The header
     * must be non-null.
     */
    public final void computeBounds() {
        boolean isBad = false;
        double dyPage = 0.0;
        // The estimate is obtained first so that isInvalid can test each header coordinate; a null
        // estimate alone marks the result bad.
        Estimate estimate = EstimatorRegistry.estimate(this, 0);
        LayerRecordMap visit = header.getVariables();
        // Height from the second coordinate of header codes 22 and 21, falling back to 24 and 23.
        try {
            double p22y = ((DoubleValue) ((ItemList) visit.getValue(22)).get_Item(1)).getValue().doubleValue();
            double p21y = ((DoubleValue) ((ItemList) visit.getValue(21)).get_Item(1)).getValue().doubleValue();
            if (estimate == null || estimate.isInvalid(p22y) || estimate.isInvalid(p21y)) {
                isBad = true;
            }
            // A negative difference switches to the pair 24 and 23, which is not checked for
            // validity. If an exception is thrown, dyPage stays at 0 or at the negative difference
            // already stored, and the result is marked bad.
            dyPage = p22y - p21y;
            if (dyPage < 0) {
                dyPage = ((DoubleValue) ((ItemList) visit.getValue(24)).get_Item(1)).getValue().doubleValue()
                        - ((DoubleValue) ((ItemList) visit.getValue(23)).get_Item(1)).getValue().doubleValue();
            }
        } catch (RuntimeException ex) {
            isBad = true;
        }

        // Adds 0.5 before conversion and clamps anything above Integer.MAX_VALUE to 2147483646.
        // Example: 210.6 and 10.2 give dyPage 200.4, so 200.9 goes to toInt32.
        if (dyPage + 0.5 > 2147483647) {
            this.height = 2147483646;
        } else {
            this.height = TypeHelper.toInt32((dyPage + 0.5));
        }

        // Width from the first coordinate of the same codes.
        double dxPage = 0.0;
        try {
            double p22x = ((DoubleValue) ((ItemList) visit.getValue(22)).get_Item(0)).getValue().doubleValue();
            double p21x = ((DoubleValue) ((ItemList) visit.getValue(21)).get_Item(0)).getValue().doubleValue();
            if (estimate == null || estimate.isInvalid(p22x) || estimate.isInvalid(p21x)) {
                isBad = true;
            }
            dxPage = p22x - p21x;
            if (dxPage < 0) {
                dxPage = ((DoubleValue) ((ItemList) visit.getValue(24)).get_Item(0)).getValue().doubleValue()
                        - ((DoubleValue) ((ItemList) visit.getValue(23)).get_Item(0)).getValue().doubleValue();
            }
        } catch (RuntimeException ex) {
            isBad = true;
        }
        // Unlike the height, no 0.5 is added before the width is converted; the same clamp
        // applies.
        if (dxPage > 2147483647) {
            this.width = 2147483646;
        } else {
            this.width = TypeHelper.toInt32(dxPage);
        }

        try {
            // Both points take all three coordinates from codes 22 and 21. If a read fails, a
            // previously held point stays, and a point that is still null makes the checks below
            // throw, which also marks the result bad.
            this.maxPoint = new Point3D2(((DoubleValue) ((ItemList) visit.getValue(22)).get_Item(0)).getValue().doubleValue(),
                    ((DoubleValue) ((ItemList) visit.getValue(22)).get_Item(1)).getValue().doubleValue(),
                    ((DoubleValue) ((ItemList) visit.getValue(22)).get_Item(2)).getValue().doubleValue());
            this.minPoint = new Point3D2(((DoubleValue) ((ItemList) visit.getValue(21)).get_Item(0)).getValue().doubleValue(),
                    ((DoubleValue) ((ItemList) visit.getValue(21)).get_Item(1)).getValue().doubleValue(),
                    ((DoubleValue) ((ItemList) visit.getValue(21)).get_Item(2)).getValue().doubleValue());

        } catch (RuntimeException ex) {
            isBad = true;
        }

        try {
            // Inverted corners or NaN in X or Y mark the result bad; Z is not checked.
            if ((this.minPoint.getX() > this.maxPoint.getX())
                    || (this.minPoint.getY() > this.maxPoint.getY())) {
                isBad = true;
            }

            if ((DoubleChecks.isNaN(this.minPoint.getX()) || DoubleChecks.isNaN(this.minPoint.getY()))
                    || (DoubleChecks.isNaN(this.maxPoint.getX()) || DoubleChecks.isNaN(this.maxPoint.getY()))) {
                isBad = true;
            }
        } catch (RuntimeException ex) {
            isBad = true;
        }

        // updateBounds runs a fresh estimate and, when that estimate exists, overwrites the
        // points, width and height set above.
        if (isBad) {
            this.updateBounds();
        }
    }

    private boolean isDimensionSetValid(ResourceDictionary dimensions) {
        // Null entities, entities that are not dimensions and dimensions with a null style name
        // are ignored; the first style name missing from the dictionary fails the check. entities
        // must be non-null.
        if (dimensions == null) {
            return false;
        }

        Iterator<CadWritable> entityIterator = this.entities.iterator();
        while (entityIterator.hasNext()) {
            CadWritable entity = entityIterator.next();
            if (entity != null) {
                if (TypeHelper.isInstance(entity, DimensionEntity.class)) {
                    DimensionEntity dimension = (DimensionEntity) entity;
                    if (dimension.getStyleName() != null) {
                        if (!dimensions.hasKey(dimension.getStyleName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean isLayerSetValid(SymbolTable layers) {
        if (layers == null) {
            return false;
        }
        Iterator<CadWritable> entityIterator = this.entities.iterator();
        while (entityIterator.hasNext()) {
            CadWritable entity = entityIterator.next();
            if (entity != null) {
                // Unlike the dimension check, an entity with a null layer name throws the
                // factory's incompatible exception built with argument 3, instead of returning
                // false.
                if (entity.getLayerName() == null) {
                    throw new ExporterExceptionFactory().newIncompatibleException(3);
                }
                if (layers.findByName(entity.getLayerName()) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sorts the layout objects by tab order.
     */
    private void sortObjectsByName() {
        // Collects the non-null Layout2 objects of the layout spaces, sorts them by tab order and
        // writes them back into the slots of objects that already hold a Layout2; every other
        // object stays where it is. Example: objects [L tab 2, X, L tab 1] become [L tab 1, X, L
        // tab 2].
        ItemList<AliasEntry<String, Layout2>> sortedLayouts = new ItemList<AliasEntry<String, Layout2>>();

        Iterator<Layout2> layoutIterator = getLayoutSpaces().getValuesTyped().iterator();
        try {
            while (layoutIterator.hasNext()) {
                Layout2 layout = layoutIterator.next();
                if (layout != null) {
                    sortedLayouts.addItem(new AliasEntry<String, Layout2>(layout.getName(), layout));
                }
            }
        } finally {
            if (TypeHelper.asType(layoutIterator, Disposable.class)) {
                ((Disposable) layoutIterator).dispose();
            }
        }

        sortedLayouts.sort(new ComparisonOperation<AliasEntry<String, Layout2>>() {
            @Override
            public int compare(AliasEntry<String, Layout2> x, AliasEntry<String, Layout2> y) {
                return ComparisonHelper.compare(x.getValue().getTabOrder(), y.getValue().getTabOrder());
            }
        });

        int layoutIndex = 0;
        for (int i = 0; i < objects.size(); i++) {
            if (TypeHelper.isInstance(objects.get_Item(i), Layout2.class)) {
                // When objects has more Layout2 slots than there are linked layouts, the extra
                // slots keep their current objects.
                if (sortedLayouts.size() > layoutIndex) {
                    this.objects.set_Item(i, sortedLayouts.get_Item(layoutIndex).getValue());
                    layoutIndex++;
                }
            }
        }
    }

    /**
     * Removes the entity from all layout blocks.
     *
     * @param entity - entity that should be removed
     */
    private void removeFromCaches(CadWritable entity) {
        // Calls removeEntity on every block in layoutMap without first checking whether the block
        // holds the entity.
        Iterator<DrawingBlock> blockIterator = layoutMap.getValues().iterator();
        try {
            while (blockIterator.hasNext()) {
                DrawingBlock block = blockIterator.next();
                block.removeEntity(entity);
            }
        } finally {
            if (TypeHelper.asType(blockIterator, Disposable.class)) {
                ((Disposable) blockIterator).dispose();
            }
        }
    }

    public final void sortEntities() {
        // objects must be non-null. The first SortentsTable with at least one sort handle drives
        // the sort of the main list; when there is no such table, nothing changes.
        if (entities == null) {
            return;
        }
        final DwgObject2 objSort = objects.find(new CadFilter<DwgObject2>() {
            @Override
            public boolean matches(DwgObject2 obj) {
                return TypeHelper.isInstance(obj, SortentsTable.class) && ((SortentsTable) obj).getSortHandles().size() > 0;
            }
        });

        if (objSort == null) {
            return;
        }

        SortentsComparer sorter = new SortentsComparer((SortentsTable) objSort);

        entities.sort(sorter);
        // Each SortentsTable with entity handles, including the one used above, then sorts with
        // its own comparer the layout blocks that contain any of its handles.
        Iterator<DwgObject2> objIterator = this.objects.iterator();
        while (objIterator.hasNext()) {
            DwgObject2 obj = objIterator.next();
            SortentsTable sortTable = TypeHelper.asType(obj, SortentsTable.class);
            if ((sortTable != null) && (sortTable.getEntityHandles().size() != 0)) {
                // The dictionary serves as a set of handle strings, so a handle listed twice is
                // added only once.
                Dictionary2<String, Object> entitySort = new Dictionary2<String, Object>();
                Iterator<StringValue> handleIterator = sortTable.getEntityHandles().iterator();
                try {
                    while (handleIterator.hasNext()) {
                        StringValue s = handleIterator.next();
                        if (!entitySort.containsKey(s.getValue())) {
                            entitySort.addItem(s.getValue(), null);
                        }
                    }
                } finally {
                    if (TypeHelper.asType(handleIterator, Disposable.class)) {
                        ((Disposable) handleIterator).dispose();
                    }
                }
                // Sort every block that holds one of the listed handles
                Iterator<DrawingBlock> blockIterator = this.layoutMap.getValues().iterator();
                try {
                    while (blockIterator.hasNext()) {
                        DrawingBlock ent = TypeHelper.asType(blockIterator.next(), DrawingBlock.class);
                        if (ent == null) {
                            continue;
                        }
                        boolean has = false;
                        // A single matching entity is enough for the whole block to be sorted.
                        for (CadWritable entity : ent.getEntityArray()) {
                            if (entitySort.containsKey(entity.getHandle())) {
                                has = true;
                                break;
                            }
                        }
                        if (has) {
                            SortentsComparer comp = new SortentsComparer(sortTable);
                            ent.entities.sort(comp);
                        }
                    }
                } finally {
                    if (TypeHelper.asType(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }

            }
        }
    }

    @Override
    protected void clearReferences() {
        // Afterwards, methods that dereference the cleared fields, such as the copy getters,
        // computeBounds or sortEntities, need those fields set again first; viewStyles, name,
        // scale and the bounds are kept.
        super.clearReferences();
        entities = null;
        objects = null;
        registeredApps = null;

        layoutMap = null;
        blockMap = null;
        dimensionMap = null;

        header = null;
        entityMap = null;
        blockRecords = null;
        ucsTable = null;

        layers = null;
        tableStyles = null;
        textStyles = null;
        lineTypes = null;

        plotSettings = null;
    }

    public CadDrawing() {
        // entities, textStyles, lineTypes, registeredApps, ucsTable and blockRecords stay null
        // until they are set; the default scale is 0.25.
        this.header = new CadHeader();
        this.layers = new SymbolTable();
        this.viewStyles = new EntityCollection();
        this.tableStyles = new ViewportCollection();
        this.plotSettings = new NamedEntryTable();
        this.objects = new PaintFactory();
        this.dimensionMap = new ResourceDictionary();
        this.blockMap = new LayoutList();
        this.layoutMap = new ElementMap();
        this.entityMap = new EntityLayoutMap();
        this.scale = 0.25f;
    }

    /**
     * Returns the prefix of the model and paper space block names,
     * which depends on the header version.
     */
    public final String getSpaceMarker() {
        // getSpaceKind builds its prefixes from this marker, so the same block name can classify
        // differently depending on the header version; the header must be non-null.
        if (this.header.getVersion() < 3) {
            return "$";
        }
        return "*";
    }

    /**
     * Returns the kind of block in the drawing based on the prefix of its
     * name.
     *
     * @param name The block name.
     */
    public final int getSpaceKind(String name) {
        // Test for model space
        String prefix = StringUtils.concat(new String[]{this.getSpaceMarker(), "MODEL_SPACE"});
        // Matching ignores case, because the name is upper-cased and the prefixes already are.
        // Example with marker "*": "*Model_Space" gives 0, "*paper_space" gives 1, "*Paper_Space7"
        // gives 2 and "Door" gives 3.
        if (StringUtils.areEqual(StringUtils.toUpper(name), prefix)) {
            return 0;
        }
        // Test for paper space
        prefix = StringUtils.concat(new String[]{this.getSpaceMarker(), "PAPER_SPACE"});
        if (StringUtils.startsWith(StringUtils.toUpper(name), prefix)) {
            // The length check uses the original name, so any text after the paper space prefix
            // gives 2, even when that text is not a number.
            if (name.length() == prefix.length()) {
                return 1;
            }
            return 2;
        }
        return 3;
    }

    /**
     * Returns the name of the layout based on the name of the block.
     *
     * @param name The block name.
     */
    public final String getLayoutName(String name) {
        // Kind 1 always maps to "Layout1". Kind 2 uses the parsed suffix plus 2, so
        // "*Paper_Space0" gives "Layout2"; an unparsed suffix and kind 3 names both give
        // "Layout_".
        int space = this.getSpaceKind(name);
        if (space == 0) {
            return "Model";
        } else if (space == 1) {
            return "Layout1";
        } else if (space == 2) {
            int[] suffixHolder = {0};
            boolean parsed = CadDrawing.tryParseLayoutIndex(name, suffixHolder);
            int suffix = suffixHolder[0];
            if (parsed) {
                return StringUtils.concat(new String[]{"Layout", Int32Helper.toString(suffix)});
            } else {
                return "Layout_";
            }
        }
        return "Layout_";
    }

    /**
     * Gets the index of a parsed layout block name suffix.
     *
     * @param name   The layout block name.
     * @param result Outputs the index when successful.
     * @return True if successfully parsed; false otherwise.
     */
    private static boolean tryParseLayoutIndex(String name, int[] result) {
        // Position 12 is the length of "*PAPER_SPACE" and "$PAPER_SPACE", and the prefix itself is
        // not checked. The remaining text is parsed as an integer and offset by 2: "*Paper_Space3"
        // yields 5, while "*Paper_Space" and "*Paper_SpaceX" return false with 0.
        if (name.length() > 12) {
            String suffix = StringUtils.substring(name, 12);
            int[] indexHolder = {0};
            boolean parsed = Int32Helper.tryParse(suffix, indexHolder);
            int index = indexHolder[0];
            if (parsed) {
                result[0] = index + 2;
                return true;
            }
        }
        result[0] = 0;
        return false;
    }

    /**
     * Builds one entry per layout viewport block, plus synthetic Model and Layout1 entries when
     * needed, then orders them: model space first, spaces with a Layout2 by tab order, the first
     * unlinked plain paper space, then the remaining unlinked spaces by parsed suffix. The result
     * is never empty, because either a model space block is found or a synthetic Model space is
     * added.
     */
    public final ElementList3[] buildLayoutSpaces() {
        ItemList<DrawingBlock> viewports = new ItemList<DrawingBlock>(this.getLayoutViewports());
        ItemList<ElementList3> result = new ItemList<ElementList3>();
        // Test if model and paper space are defined
        boolean isModel = false;
        boolean isPaper = false;
        // Only an exact model or plain paper space name sets the flags here; a suffixed paper
        // space (kind 2) does not prevent the synthetic Layout1.
        Iterator<DrawingBlock> viewportIterator = viewports.iterator();
        try {
            while (viewportIterator.hasNext()) {
                DrawingBlock e = viewportIterator.next();
                int kind = getSpaceKind(e.getName());
                if (kind == 0) {
                    isModel = true;
                }
                if (kind == 1) {
                    isPaper = true;
                }
            }
        } finally {
            if (TypeHelper.asType(viewportIterator, Disposable.class)) {
                ((Disposable) viewportIterator).dispose();
            }
        }
        // Add a model space if no model space block is defined
        if (!isModel) {
            ElementList3 space = new ElementList3();
            space.name = "Model";
            space.kind = 0;
            result.addItem(space);
        }

        // Add a paper space if no paper space block is defined
        // but an entity has space flag 1
        if (!isPaper && this.entities != null) {
            // The synthetic Layout1 needs at least one entity whose space flag is 1. It has no
            // block, and as the only kind 1 entry it is kept out of the suffix sort below, which
            // reads block names.
            boolean hasModel = false;
            Iterator<CadWritable> entityIterator = this.entities.iterator();
            while (entityIterator.hasNext()) {
                CadWritable ent = entityIterator.next();
                if (ent.getSpaceFlag() == 1) {
                    hasModel = true;
                    break;
                }
            }
            if (hasModel) {
                ElementList3 space = new ElementList3();
                space.name = "Layout1";
                space.kind = 1;
                result.addItem(space);
            }
        }
        // Collect all the layout objects.
        ItemList<Layout2> layouts = new ItemList<Layout2>();
        if (this.objects != null) {
            Iterator<DwgObject2> objIterator = this.objects.iterator();
            while (objIterator.hasNext()) {
                DwgObject2 obj = objIterator.next();
                if (TypeHelper.isInstance(obj, Layout2.class)) {
                    layouts.addItem((Layout2) obj);
                }
            }
        }
        Iterator<DrawingBlock> descIterator = viewports.iterator();
        try {
            while (descIterator.hasNext()) {
                DrawingBlock desc = descIterator.next();
                BlockRecord block = null;
                Layout2 layout = null;
                // Only the first block record whose name equals the block name is used. Within it,
                // a layout matches when the record's layout reference equals the layout's handle,
                // or when the layout's viewport handle equals the record's handle; the first match
                // wins.
                for (BlockRecord el : (Iterable<BlockRecord>) this.blockMap) {
                    if (!StringUtils.areEqual(el.getBlockName(), desc.getName())) {
                        continue;
                    }
                    block = el;
                    Iterator<Layout2> layoutIterator = layouts.iterator();
                    try {
                        while (layoutIterator.hasNext()) {
                            Layout2 lay = layoutIterator.next();
                            boolean isLay = StringUtils.areEqual(el.getLayoutReference().getValue(), lay.getHandle());
                            isLay = isLay || StringUtils.areEqual(lay.getViewportHandle(), el.getHandle());
                            if (isLay) {
                                layout = lay;
                                break;
                            }
                        }
                    } finally {
                        if (TypeHelper.asType(layoutIterator, Disposable.class)) {
                            ((Disposable) layoutIterator).dispose();
                        }
                    }
                    break;
                }
                int kind = this.getSpaceKind(desc.getName());
                ElementList3 space = new ElementList3();
                // A linked space takes its Layout2 name; any other space gets a name derived by
                // getLayoutName from the block name.
                space.name = (layout != null) ? layout.getName() : getLayoutName(desc.getName());
                space.kind = kind;
                space.blockRecord = block;
                space.layout = layout;
                space.block = desc;
                result.addItem(space);
            }
        } finally {
            if (TypeHelper.asType(descIterator, Disposable.class)) {
                ((Disposable) descIterator).dispose();
            }
        }
        // Move the model space to the first place
        if (result.get_Item(0).kind != 0) {
            for (int i = 0; i < result.size(); i++) {
                if (result.get_Item(i).kind == 0) {
                    ElementList3 modelSpace = result.get_Item(0);
                    result.set_Item(0, result.get_Item(i));
                    result.set_Item(i, modelSpace);
                }
            }
        }
        // Entries after index 0 are sorted on their own so that model space keeps its place.
        // Spaces with a layout come first, by tab order, and spaces without one compare equal to
        // each other.
        ItemList<ElementList3> toSort = new ItemList<ElementList3>();
        for (int i = 1; i < result.size(); i++) {
            toSort.addItem(result.get_Item(i));
        }
        toSort.sort(new ComparisonOperation<ElementList3>() {
            @Override
            public int compare(ElementList3 x, ElementList3 y) {
                if (x == y) {
                    return 0;
                }
                if ((x.layout == null) && (y.layout == null)) {
                    return 0;
                }
                if ((x.layout != null) && (y.layout == null)) {
                    return -1;
                }
                if (x.layout == null) {
                    return 1;
                }

                return ComparisonHelper.compare(x.layout.getTabOrder(), y.layout.getTabOrder());

            }
        });


        // Add in the rest of the sorted layouts.
        for (int i = 1; i < result.size(); i++) {
            result.set_Item(i, toSort.get_Item(i - 1));
        }

        // Get all the spaces without a layout object, except the first index as that is model space
        int toSwitch = -1; // first space without a layout object
        int toSwitchPaper = -1;
        ItemList<ElementList3> orderedUnamed = new ItemList<ElementList3>();
        for (int i = 1; i < result.size(); i++) {
            if (result.get_Item(i).layout == null) {
                if (toSwitch == -1) {
                    toSwitch = i;
                }

                if (result.get_Item(i).kind == 1 && toSwitchPaper == -1) {
                    toSwitchPaper = i;
                    continue;
                }

                orderedUnamed.addItem(result.get_Item(i));
            }
        }

        if (toSwitch != -1) {
            if (toSwitchPaper != -1) {
                ElementList3 lay = result.get_Item(toSwitch);
                result.set_Item(toSwitch, result.get_Item(toSwitchPaper));
                result.set_Item(toSwitchPaper, lay);
            }

            // Unlinked blocks with a numeric suffix come first, in ascending parsed order; those
            // without one compare equal and follow them.
            orderedUnamed.sort(new ComparisonOperation<ElementList3>() {
                @Override
                public int compare(ElementList3 x, ElementList3 y) {
                    int[] n1Holder = {0};
                    boolean bNum1 = CadDrawing.tryParseLayoutIndex(x.block.getName(), n1Holder);
                    int n1 = n1Holder[0];

                    int[] n2Holder = {0};
                    boolean bNum2 = CadDrawing.tryParseLayoutIndex(y.block.getName(), n2Holder);
                    int n2 = n2Holder[0];

                    if (x == y) {
                        return 0;
                    }
                    if (!bNum1 && !bNum2) {
                        return 0;
                    }

                    if (!bNum1) {
                        return 1;
                    }
                    if (!bNum2) {
                        return -1;
                    }

                    return Int32Helper.compare(n1, n2);

                }
            });

            // Place them in order in the list
            int orderedUnamedIndex = 0;
            // Refills, in order, the unlinked slots that do not hold a kind 1 entry. Example: if
            // after the tab order sort the list is [Model, A tab 1, *Paper_Space1, *Paper_Space,
            // *Paper_Space0], the swap puts *Paper_Space at index 2, then indices 3 and 4 receive
            // *Paper_Space0 and *Paper_Space1.
            for (int i = 1; i < result.size(); i++) {
                if (result.get_Item(i).layout == null && result.get_Item(i).kind != 1) {
                    result.set_Item(i, orderedUnamed.get_Item(orderedUnamedIndex));
                    orderedUnamedIndex++;
                }
            }
        }

        return (ElementList3[]) result.toArray(new ElementList3[0]);
    }
}
