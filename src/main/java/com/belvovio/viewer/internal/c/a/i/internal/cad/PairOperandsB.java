/*
 * Holds a drawing's content (entities, objects, block data keyed by block name, layers, dimension
 * styles and layout handles) and derives its layout list, extents and flags from it.
 * buildLayoutEntries joins block data from handles with view table entries in layoutHandles and
 * Layout objects in objects to name and order model and paper space layouts; getLayoutCollection
 * and sortLayoutsByName build on its result. setDimensions and setLayers check against the current
 * entities, so entities must be set first. computeExtents and updateFlags read values from the
 * converter factory's codes, and updateBounds supplies fallback extents from an estimate.
 * releaseCaches drops every container, so they must be set again before further use.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cad;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.entities.ConverterFactory;
import com.belvovio.viewer.internal.cad.dxf.entities.Layout2;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfBinaryBlock;
import com.belvovio.viewer.internal.cad.dxf.entities.SortentsTable;
import com.belvovio.viewer.internal.cad.dxf.entities.IDxfElement;
import com.belvovio.viewer.internal.cad.dxf.entities.Dimension2;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.dxf.entities.DxfObjectData;
import com.belvovio.viewer.internal.cad.dxf.entities.Point3d;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.imaging.core.EstimatorRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.i.internal.validation.InvalidValueException;
import com.belvovio.viewer.internal.c.a.i.internal.errors.ExceptionBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.dwg.blocks.StringCollector;
import com.belvovio.viewer.internal.c.a.i.internal.ranges.ValueRange;
import com.belvovio.viewer.internal.c.a.i.internal.loaders.FormatLoader;
import com.belvovio.viewer.internal.c.a.i.internal.formats.LoadOperation;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.tables.ViewTableEntry;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class PairOperandsB extends RasterImage2 {
    /**
     * When 1, removeEntity and removeEntityAt also remove the entity from every block in handles;
     * any other value leaves blocks untouched.
     */
    private int mode;
    /**
     * Starts at 0.25 from the constructor and is only read and written through its accessors here.
     */
    private float ratio;
    private String name;
    private CharCursorState cursorState;
    private int groupA = 0;
    /**
     * Passed as the format argument to FormatLoader.loadFormat in saveData; groupA and groupC are
     * only stored and returned.
     */
    private int groupB = 0;
    private int groupC = 0;
    private ResourceDictionary resources;
    /**
     * Block data keyed by block name; getObjectDataArray, removeFromAllBlocks, sortEntitiesByOwner
     * and getDependencies all walk it.
     */
    private HandleDictionary handles;
    protected ArcTo arcTo;
    private DxfBinaryBlock binaryBlock;
    /**
     * View table entries that buildLayoutEntries matches to block data by block name.
     */
    private LayoutHandleList layoutHandles;
    private ComponentDictionary dimensions;
    /**
     * Stay null until updateBounds or computeExtents assigns them.
     */
    private Point3d minPoint;
    private Point3d maxPoint;
    /**
     * The constructor does not create this collection; setEntities creates it on first use, so
     * getEntities, the dimension and layer checks and removal need it set first.
     */
    protected ItemCollection3 entities;
    protected ElementList objects;
    /**
     * Width and height are set by updateBounds and computeExtents from the difference between the
     * max and min points.
     */
    private int width;
    private int height;
    protected ElementTree layers;
    private GroupedEntries groupedEntries;
    private ConverterFactory converterFactory;
    private ItemList itemList;
    private IndexList indexList;
    private HandleList handleList;
    protected ShapeNode[] nodes;
    private BasicAllocator allocator;
    private ObjectDictionary objectDictionary;

    /**
     * Creates empty containers for every collection except entities, indexList, handleList,
     * binaryBlock, allocator and objectDictionary, which stay null until their setters run.
     */
    public PairOperandsB() {
        converterFactory = new ConverterFactory();
        layers = new ElementTree();
        groupedEntries = new GroupedEntries();
        itemList = new ItemList();
        resources = new ResourceDictionary();
        objects = new ElementList();
        dimensions = new ComponentDictionary();
        layoutHandles = new LayoutHandleList();
        handles = new HandleDictionary();
        arcTo = new ArcTo();
        this.ratio = 0.25f;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    /**
     * Returns block data only for model and paper space blocks: any key that classifyLayout puts
     * in group 3 is skipped.
     */
    public final DxfObjectData[] getObjectDataArray() {
        ObjectList<DxfObjectData> list = new ObjectList<DxfObjectData>();
        Iterator<?> enumerator = handles.getKeysTyped().iterator();
        try {
            while (enumerator.hasNext()) {
                String key = (String) enumerator.next();
                if (classifyLayout(key) != 3) {
                    list.addItem(this.handles.getEntry(key));
                }
            }
        } finally {
            // The enumerator is disposed in finally only when it implements Disposable; the same
            // pattern guards every enumeration in this class.
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return (DxfObjectData[]) list.toArray(new DxfObjectData[0]);
    }

    public void setNodes(ShapeNode[] value) {
        nodes = value;
    }

    public final float getRatio() {
        return ratio;
    }

    public final void setRatio(float value) {
        ratio = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final CharCursorState getCursorState() {
        return cursorState;
    }

    public final void setCursorState(CharCursorState value) {
        cursorState = value;
    }

    public final int getGroupA() {
        return groupA;
    }

    public final void setGroupA(int value) {
        groupA = value;
    }

    public final int getGroupB() {
        return groupB;
    }

    public final void setGroupB(int value) {
        groupB = value;
    }

    public final int getGroupC() {
        return groupC;
    }

    public final void setGroupC(int value) {
        groupC = value;
    }

    /**
     * The get methods for resources, handles, arcTo, dimensions, layers and grouped entries return
     * what deepClone produces, while the peek methods return the stored object itself, so changes
     * meant for the live data go through peek.
     */
    public final ResourceDictionary getResources() {
        return (ResourceDictionary) resources.deepClone();
    }

    public final void setResources(ResourceDictionary value) {
        resources = value;
    }

    public final ResourceDictionary peekResources() {
        return resources;
    }

    public final HandleDictionary getHandles() {
        return (HandleDictionary) handles.deepClone();
    }

    public final void setHandles(HandleDictionary value) {
        handles = value;
    }

    public final HandleDictionary peekHandles() {
        return handles;
    }

    public final ArcTo getArcTo() {
        return (ArcTo) arcTo.deepClone();
    }

    public final void setArcTo(ArcTo value) {
        arcTo = value;
    }

    public final DxfBinaryBlock getBinaryBlock() {
        return binaryBlock;
    }

    public final void setBinaryBlock(DxfBinaryBlock value) {
        binaryBlock = value;
    }

    public final LayoutHandleList getLayoutHandles() {
        return layoutHandles;
    }

    public final void setLayoutHandles(LayoutHandleList value) {
        layoutHandles = value;
    }

    public final ComponentDictionary getDimensions() {
        return (ComponentDictionary) dimensions.deepClone();
    }

    public final void setDimensions(ComponentDictionary value) {
        // The new dictionary is accepted only when it holds every style name used by a Dimension2
        // entity; otherwise the current one is kept and an exception is thrown.
        boolean dimensionsAreValid = isDimensionsValid(value);
        if (dimensionsAreValid) {
            dimensions = value;
        } else {
            throw new InvalidValueException("Error in Dimensions");
        }
    }

    public final IDxfElement[] getEntities() {
        return ((ItemCollection3) entities.deepClone()).toArray(new IDxfElement[0]);
    }

    /**
     * Rejects null, then removes entities that are missing from the new array one by one through
     * removeEntityAt, so that in mode 1 they also leave every block, and finally replaces the
     * whole collection.
     */
    public final void setEntities(IDxfElement[] value) {
        if (value == null) {
            throw new InvalidValueException("Invalid value for Entities");
        } else {
            if (entities == null) {
                entities = new ItemCollection3();
            }

            if (entities.size() > 0) {
                for (int entityIndex = 0; entityIndex < entities.size(); entityIndex++) {
                    if (Array2.indexOf(value, entities.get_Item(entityIndex)) < 0) {
                        // The post-decrement makes the loop revisit the same index, which now
                        // holds the element that shifted down. E.g. with entities [a, b, c] and
                        // value [c], a is removed at 0, the index returns to 0, b is removed, and
                        // c is kept.
                        removeEntityAt(entityIndex--);
                    }
                }
            }

            // Survivors are cleared as well, so the final order is exactly the order of value,
            // including any entities not held before.
            entities.clear();
            entities.addRange(value);
        }
    }

    public final DwgCompositeObject[] getObjects() {
        return ((ElementList) objects.deepClone()).toArray(new DwgCompositeObject[0]);
    }

    /**
     * Replaces all objects with the given array; null is rejected before anything changes.
     */
    public final void setObjects(final DwgCompositeObject[] value) {
        if (value == null) {
            throw new InvalidValueException("Invalid value for Objects");
        } else {
            if (objects == null) {
                objects = new ElementList();
            }

            objects.clear();
            objects.addRange(value);
            // getLayoutCollection counts the entries buildLayoutEntries makes, placeholders
            // included, so Layout objects are reordered whenever it yields two or more entries.
            if (getLayoutCollection().size() > 1) {
                this.sortLayoutsByName();
            }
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

    public final ElementTree getLayers() {
        return (ElementTree) this.layers.deepClone();
    }

    public final void setLayers(ElementTree value) {
        if (isLayersValid(value)) {
            layers = value;
        } else {
            throw new InvalidValueException("Error in Layers");
        }
    }

    public final ElementTree peekLayers() {
        return this.layers;
    }

    public final Point3d getMaxPoint() {
        return maxPoint;
    }

    public final Point3d getMinPoint() {
        return minPoint;
    }

    /**
     * Null fails. A non-null dictionary passes when every Dimension2 entity whose style name is
     * set has an entry under that name; entities of other types and null entries are ignored.
     */
    private boolean isDimensionsValid(final ComponentDictionary value) {
        if (value == null) {
            return false;
        } else {
            Iterator<?> iterator = this.entities.iterator();
            while (iterator.hasNext()) {
                IDxfElement entity = (IDxfElement) iterator.next();
                if (entity != null) {
                    if (TypeHelper.isInstance(entity, Dimension2.class)) {
                        Dimension2 dim = (Dimension2) entity;
                        if (dim.getStyleName() != null && !value.hasEntry(dim.getStyleName())) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Null fails. A non-null tree passes when findItem locates the label of every non-null entity.
     */
    private boolean isLayersValid(final ElementTree value) {
        if (value == null) {
            return false;
        } else {
            Iterator<?> enumerator = entities.iterator();
            while (enumerator.hasNext()) {
                IDxfElement entity = (IDxfElement) enumerator.next();
                if (entity != null) {
                    if (entity.getLabel() == null) {
                        // A missing label is treated as an error instead of a mismatch, so an
                        // exception from ExceptionBuilder is thrown rather than false returned.
                        throw new ExceptionBuilder().build(3);
                    }

                    if (value.findItem(entity.getLabel()) == null) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    /**
     * Pairs each non-null layout from getLayoutCollection with its getName41 name, sorts the pairs
     * by tab order and writes the layouts back into the slots of objects that currently hold
     * Layout instances.
     */
    private void sortLayoutsByName() {
        ObjectList<DictionaryEntry2<String, Layout2>> layouts = new ObjectList<DictionaryEntry2<String, Layout2>>();
        Iterator<?> enumerator = getLayoutCollection().getValuesTyped().iterator();

        try {
            while (enumerator.hasNext()) {
                Layout2 lay = (Layout2) enumerator.next();
                if (lay != null) {
                    layouts.addItem(new DictionaryEntry2<String, Layout2>(lay.getName41(), lay));
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        ComparisonTask<DictionaryEntry2<String, Layout2>> comparison = new ComparisonTask<DictionaryEntry2<String, Layout2>>() {
            @Override
            public int compare(DictionaryEntry2<String, Layout2> a, DictionaryEntry2<String, Layout2> b) {
                return Section.compare(((Layout2) a.getValue()).getTabOrder(), ((Layout2) b.getValue()).getTabOrder());
            }
        };

        layouts.sort(comparison);
        int layoutIndex = 0;

        // Layout objects are put back in tab order, in the slots that layouts held before.
        for (int i = 0; i < objects.size(); i++) {
            // The size check leaves any remaining Layout slots unchanged when the collection
            // supplied fewer layouts than objects holds.
            if (TypeHelper.isInstance(objects.get_Item(i), Layout2.class) && layouts.size() > layoutIndex) {
                objects.set_Item(i, ((DictionaryEntry2) layouts.get_Item(layoutIndex++)).getValue());
            }
        }
    }

    public final GroupedEntries getGroupedEntries() {
        return (GroupedEntries) groupedEntries.deepClone();
    }

    public final void setGroupedEntries(GroupedEntries value) {
        groupedEntries = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Keys each entry from buildLayoutEntries by its name, in the order that method returns;
     * placeholder entries add a null layout.
     */
    public final ModelDictionary getLayoutCollection() {
        LayoutEntry[] layoutEntries = this.buildLayoutEntries();
        ModelDictionary layouts = new ModelDictionary();
        LayoutEntry[] layoutEntries1 = layoutEntries;
        int i = layoutEntries.length;

        for (int index = 0; index < i; ++index) {
            LayoutEntry info = layoutEntries1[index];
            layouts.addEntry(info.name, info.layout);
        }

        return layouts;
    }

    public final ConverterFactory getConverterFactory() {
        return converterFactory;
    }

    public final void setConverterFactory(ConverterFactory value) {
        converterFactory = value;
    }

    public final ItemList getItemList() {
        return itemList;
    }

    public final void setItemList(ItemList value) {
        itemList = value;
    }

    public final IndexList getIndexList() {
        return indexList;
    }

    public final void setIndexList(IndexList value) {
        indexList = value;
    }

    public final HandleList getHandleList() {
        return handleList;
    }

    public final void setHandleList(HandleList value) {
        handleList = value;
    }

    public final BasicAllocator getAllocator() {
        return allocator;
    }

    public final void setAllocator(BasicAllocator value) {
        allocator = value;
    }

    public final ObjectDictionary getObjectDictionary() {
        return objectDictionary;
    }

    public final void setObjectDictionary(ObjectDictionary value) {
        objectDictionary = value;
    }

    /**
     * Reads the entity before removing it so that, in mode 1, the same instance can also be taken
     * out of every block.
     */
    public final void removeEntityAt(int index) {
        IDxfElement entity = entities.get_Item(index);
        if (mode == 1) {
            removeFromAllBlocks(entity);
        }

        entities.removeAt(index);
    }

    public void removeEntity(IDxfElement entity) {
        if (mode == 1) {
            removeFromAllBlocks(entity);
        }

        entities.removeItem(entity);
    }

    /**
     * Calls removeEntity on every block data in handles; each value is cast to DxfObjectData, so
     * the dictionary must hold only that type.
     */
    private void removeFromAllBlocks(IDxfElement entity) {
        Iterator<?> hiddenBlockEnumerator = handles.getValues().iterator();
        try {
            while (hiddenBlockEnumerator.hasNext()) {
                DxfObjectData block = (DxfObjectData) hiddenBlockEnumerator.next();
                block.removeEntity(entity);
            }
        } finally {
            if (TypeHelper.isInstance(hiddenBlockEnumerator, Disposable.class)) {
                ((Disposable) hiddenBlockEnumerator).dispose();
            }
        }
    }

    /**
     * Sorts top-level entities with the first SortentsTable that has sort handles, then, for every
     * SortentsTable with listed objects, sorts each block holding at least one of those objects
     * with that table. Does nothing when entities is null or no table has sort handles.
     */
    public final void sortEntitiesByOwner() {
        if (entities != null) {
            DwgCompositeObject sortentsTable = objects.find(new Filter<DwgCompositeObject>() {
                @Override
                public boolean test(DwgCompositeObject o) {
                    return TypeHelper.isInstance(o, SortentsTable.class) && ((SortentsTable) o).getSortHandles().size() > 0;
                }
            });

            if (sortentsTable != null) {
                // HandleComparator takes its order from the table found above; entity order
                // afterwards depends on that table alone.
                HandleComparator entitiesComparer = new HandleComparator((SortentsTable) sortentsTable);
                entities.sort(entitiesComparer);
                Iterator<?> objectEnumarator = objects.iterator();

                // The nested do-while loops skip objects that are not SortentsTable and tables
                // with no listed objects; the method returns once the enumerator is exhausted.
                while (true) {
                    SortentsTable sortTable;
                    do {
                        do {
                            if (!objectEnumarator.hasNext()) {
                                return;
                            }

                            sortTable = TypeHelper.tryCast((DwgCompositeObject) objectEnumarator.next(), SortentsTable.class);
                        } while (sortTable == null);
                    } while (sortTable.getObjects().size() == 0);

                    // Used as a set of handle strings: values are null and the containsKey check
                    // keeps duplicates from being added twice.
                    Dictionary2<String, Object> handlsObj = new Dictionary2<String, Object>();
                    Iterator<?> ots = sortTable.getObjects().iterator();

                    try {
                        while (ots.hasNext()) {
                            StringParameter sp = (StringParameter) ots.next();
                            if (!handlsObj.containsKey(sp.getValueOrDefault())) {
                                handlsObj.addItem(sp.getValueOrDefault(), null);
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(ots, Disposable.class)) {
                            ((Disposable) ots).dispose();
                        }
                    }

                    // Blocks holding any entity listed in this table are sorted by it as well.
                    Iterator<?> blockEnumerator = handles.getValues().iterator();

                    try {
                        while (blockEnumerator.hasNext()) {
                            DxfObjectData block = TypeHelper.tryCast(blockEnumerator.next(), DxfObjectData.class);
                            if (block != null) {
                                IDxfElement[] blockEntities = block.getEntityArray();
                                int count = blockEntities.length;

                                for (int index = 0; index < count; ++index) {
                                    IDxfElement blockEntity = blockEntities[index];
                                    // One matching entity is enough; the break keeps a block from
                                    // being sorted more than once per table.
                                    if (handlsObj.containsKey(blockEntity.getName())) {
                                        HandleComparator blockentitiesComparer = new HandleComparator(sortTable);
                                        block.entities.sort(blockentitiesComparer);
                                        break;
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeHelper.isInstance(blockEnumerator, Disposable.class)) {
                            ((Disposable) blockEnumerator).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from the base class's dependencies, then lets every CadObject among the top-level
     * entities and then among every block's entities report strings through one shared
     * StringCollector. Elements that are not CadObject are skipped.
     */
    @Override
    public String[] getDependencies() {
        ObjectList<String> resList = new ObjectList<String>(super.getDependencies());
        StringCollector collector = new StringCollector(resList);
        IDxfElement[] elements = this.getEntities();
        int count = elements.length;

        int index;
        CadObject cent;
        for (index = 0; index < count; ++index) {
            IDxfElement ent = elements[index];
            cent = TypeHelper.tryCast(ent, CadObject.class);
            if (cent != null) {
                cent.acceptPrimary(collector);
            }
        }

        Iterator<?> blockEnumerator = this.getHandles().getValues().iterator();

        try {
            while (true) {
                if (!blockEnumerator.hasNext()) {
                    break;
                }

                DxfObjectData block = (DxfObjectData) blockEnumerator.next();
                elements = block.getEntityArray();
                count = elements.length;

                for (index = 0; index < count; ++index) {
                    IDxfElement bent = elements[index];
                    cent = TypeHelper.tryCast(bent, CadObject.class);
                    if (cent != null) {
                        cent.acceptPrimary(collector);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(blockEnumerator, Disposable.class)) {
                ((Disposable) blockEnumerator).dispose();
            }
        }

        return (String[]) resList.toArray(new String[0]);
    }

    /**
     * Intentionally empty; isCached reports true regardless.
     */
    @Override
    public final void cacheData() {
    }

    /**
     * Takes the estimated range from EstimatorRegistry and derives points and size from its X and
     * Y. E.g. min (2, 5) and max (12, 25) give width toInt(10) and height toInt(20). A null
     * estimate leaves every value unchanged.
     */
    public final void updateBounds() {
        ValueRange bounds = EstimatorRegistry.getEstimate(this, 0);
        if (bounds != null) {
            minPoint = new Point3d(bounds.getMin().getX(), bounds.getMin().getY());
            maxPoint = new Point3d(bounds.getMax().getX(), bounds.getMax().getY());
            width = TypeHelper.toInt(maxPoint.getX() - minPoint.getX());
            height = TypeHelper.toInt(maxPoint.getY() - minPoint.getY());
        }
    }

    /**
     * Null streams are rejected; otherwise the loader chosen for this object and groupB runs, and
     * a null operation means nothing is written.
     */
    @Override
    protected void saveData(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            LoadOperation saveOp = FormatLoader.loadFormat(stream, this.getDataStreamContainer(), this, this.groupB, null);
            if (saveOp != null) {
                saveOp.execute();
            }

        }
    }

    public final void updateFlags() {
        // Maps the first value stored under code 222 to the flags value; anything else gives 21.
        if (converterFactory != null && converterFactory.getCodes().getCount() != 0) {
            if (converterFactory.getCodes().containsCode(222)) {
                // Only element 0 of the list under the code is read, cast to ShortParameter; cases
                // 1 to 20 map onto the values 0 to 19, each used once.
                switch (((ShortParameter) ((ObjectList) converterFactory.getCodes().getByCode(222)).get_Item(0)).getValueOrDefault().shortValue()) {
                    case 1:
                        this.flags = 17;
                        break;
                    case 2:
                        this.flags = 16;
                        break;
                    case 3:
                        this.flags = 14;
                        break;
                    case 4:
                        this.flags = 3;
                        break;
                    case 5:
                        this.flags = 2;
                        break;
                    case 6:
                        this.flags = 1;
                        break;
                    case 7:
                        this.flags = 0;
                        break;
                    case 8:
                        this.flags = 19;
                        break;
                    case 9:
                        this.flags = 18;
                        break;
                    case 10:
                        this.flags = 15;
                        break;
                    case 11:
                        this.flags = 6;
                        break;
                    case 12:
                        this.flags = 5;
                        break;
                    case 13:
                        this.flags = 4;
                        break;
                    case 14:
                        this.flags = 7;
                        break;
                    case 15:
                        this.flags = 8;
                        break;
                    case 16:
                        this.flags = 9;
                        break;
                    case 17:
                        this.flags = 10;
                        break;
                    case 18:
                        this.flags = 11;
                        break;
                    case 19:
                        this.flags = 12;
                        break;
                    case 20:
                        this.flags = 13;
                        break;
                    default:
                        this.flags = 21;
                        break;
                }
            } else {
                this.flags = 21;
            }
        } else {
            this.flags = 21;
        }
    }

    /**
     * Clears every container after the base release. Methods that read these fields, such as
     * getEntities, classifyLayout and computeExtents, need them set again before the next call.
     */
    @Override
    protected void releaseCaches() {
        super.releaseCaches();
        this.entities = null;
        this.objects = null;
        this.objectDictionary = null;
        this.handles = null;
        this.layoutHandles = null;
        this.dimensions = null;
        this.resources = null;
        this.arcTo = null;
        this.binaryBlock = null;
        this.converterFactory = null;
        this.allocator = null;
        this.layers = null;
        this.itemList = null;
        this.indexList = null;
        this.handleList = null;
    }

    // Reads the extents stored under codes 21 to 24; falls back to the estimated bounds when they are missing or inconsistent.
    public final void computeExtents() {
        // Turns true on any missing value, exception, out-of-range value or inverted or invalid
        // point; only then are the estimated bounds applied at the end.
        boolean roughValues = false;
        double dwidth = 0.0;
        ValueRange bounds = EstimatorRegistry.getEstimate(this, 0);
        // Throws when converterFactory is null, since that call sits outside every try block.
        IndexedCollection codes = this.converterFactory.getCodes();

        double y;
        double x;
        try {
            // Element 1 of the lists under codes 22 and 21 gives the height and element 0, further
            // down, the width; code 22 is the upper value and 21 the lower, matching maxPoint and
            // minPoint below.
            y = ((DoubleParameter) ((ObjectList) codes.getByCode(22)).get_Item(1)).getValueOrDefault();
            x = ((DoubleParameter) ((ObjectList) codes.getByCode(21)).get_Item(1)).getValueOrDefault();
            if (bounds == null || bounds.isOutOfRange(y) || bounds.isOutOfRange(x)) {
                roughValues = true;
            }

            dwidth = y - x;
            // A negative span switches to the pair under codes 24 and 23, which is used even if it
            // is negative too.
            if (dwidth < 0.0) {
                y = ((DoubleParameter) ((ObjectList) codes.getByCode(24)).get_Item(1)).getValueOrDefault();
                x = ((DoubleParameter) ((ObjectList) codes.getByCode(23)).get_Item(1)).getValueOrDefault();
                dwidth = y - x;
            }
        } catch (RuntimeException ex) {
            roughValues = true;
        }

        // Spans beyond int range clamp to 2147483646; otherwise 0.5 is added before toInt. E.g.
        // lower 10.0 and upper 110.3 give 100.3, so toInt receives 100.8.
        if (dwidth + 0.5D > 2.147483647E9D) {
            this.height = 2147483646;
        } else {
            this.height = TypeHelper.toInt(dwidth + 0.5D);
        }

        // Reset so that a failed width read cannot reuse the height span.
        dwidth = 0.0;

        try {
            y = ((DoubleParameter) ((ObjectList) codes.getByCode(22)).get_Item(0)).getValueOrDefault();
            x = ((DoubleParameter) ((ObjectList) codes.getByCode(21)).get_Item(0)).getValueOrDefault();
            if (bounds == null || bounds.isOutOfRange(y) || bounds.isOutOfRange(x)) {
                roughValues = true;
            }

            dwidth = y - x;
            if (dwidth < 0.0) {
                y = ((DoubleParameter) ((ObjectList) codes.getByCode(24)).get_Item(0)).getValueOrDefault();
                x = ((DoubleParameter) ((ObjectList) codes.getByCode(23)).get_Item(0)).getValueOrDefault();
                dwidth = y - x;
            }
        } catch (RuntimeException ex) {
            roughValues = true;
        }

        // Unlike the height, no 0.5 is added before conversion.
        if (dwidth > 2.147483647E9D) {
            this.width = 2147483646;
        } else {
            this.width = TypeHelper.toInt(dwidth);
        }

        try {
            // Both points need three components under each code; a short list throws, which leaves
            // the previous points in place and marks the values rough.
            this.maxPoint = new Point3d(((DoubleParameter) ((ObjectList) codes.getByCode(22)).get_Item(0)).getValueOrDefault(), ((DoubleParameter) ((ObjectList) codes.getByCode(22)).get_Item(1)).getValueOrDefault(), ((DoubleParameter) ((ObjectList) codes.getByCode(22)).get_Item(2)).getValueOrDefault());
            this.minPoint = new Point3d(((DoubleParameter) ((ObjectList) codes.getByCode(21)).get_Item(0)).getValueOrDefault(), ((DoubleParameter) ((ObjectList) codes.getByCode(21)).get_Item(1)).getValueOrDefault(), ((DoubleParameter) ((ObjectList) codes.getByCode(21)).get_Item(2)).getValueOrDefault());
        } catch (RuntimeException ex) {
            roughValues = true;
        }

        try {
            // If the points were never set, the null access is caught here and also counts as
            // rough.
            if (this.minPoint.getX() > this.maxPoint.getX() || this.minPoint.getY() > this.maxPoint.getY()) {
                roughValues = true;
            }

            if (DoubleUtil.isInvalid(this.minPoint.getX()) || DoubleUtil.isInvalid(this.minPoint.getY()) || DoubleUtil.isInvalid(this.maxPoint.getX()) || DoubleUtil.isInvalid(this.maxPoint.getY())) {
                roughValues = true;
            }
        } catch (RuntimeException ex) {
            roughValues = true;
        }

        // updateBounds overwrites points and size only when an estimate exists; otherwise the
        // values read from the codes stay.
        if (roughValues) {
            this.updateBounds();
        }

    }

    public final String getBlockPrefix() {
        // A converter version below 3 selects "$"; 3 and above select "*".
        return this.converterFactory.getVersion() < 3 ? "$" : "*";
    }

    // 0: model space, 1: first paper space, 2: further paper space, 3: any other block.
    public final int classifyLayout(final String blockName) {
        // Compares case-insensitively against the prefixed names. E.g. with prefix "*",
        // "*Model_Space" gives 0, "*Paper_Space" gives 1, "*Paper_Space0" gives 2 because it is
        // longer than the 12-character name, and "Door" gives 3.
        String modelName = StringHelper.concat(new String[]{this.getBlockPrefix(), "MODEL_SPACE"});
        if (StringHelper.equals(StringHelper.toUpperCase(blockName), modelName)) {
            return 0;
        } else {
            String layoutName = StringHelper.concat(new String[]{this.getBlockPrefix(), "PAPER_SPACE"});
            if (StringHelper.startsWith(StringHelper.toUpperCase(blockName), layoutName)) {
                return blockName.length() == layoutName.length() ? 1 : 2;
            } else {
                return 3;
            }
        }
    }

    public final String getLayoutName(final String blockName) {
        // Group 0 is named "Model" and group 1 "Layout1"; group 2 is numbered from its block name,
        // and group 3 or an unparsable tail gives "Layout_".
        int group = this.classifyLayout(blockName);
        if (group == 0) {
            return "Model";
        } else if (group == 1) {
            return "Layout1";
        } else {
            if (group == 2) {
                int num = 0;
                int[] parsed = new int[]{num};
                boolean result = tryParseLayoutIndex(blockName, parsed);
                num = parsed[0];
                if (result) {
                    return StringHelper.concat(new String[]{"Layout", IntFormatter.format(num)});
                }
            }

            return "Layout_";
        }
    }

    // The number after the 12-character block prefix, plus two, gives the layout number.
    private static boolean tryParseLayoutIndex(final String blockName, int[] index) {
        // Twelve is the length of the prefixed paper space name. E.g. "*Paper_Space0" has tail "0"
        // and gives 2, so getLayoutName returns "Layout2"; "*Paper_Space5" gives 7. Names of 12
        // characters or fewer, or a non-numeric tail, set 0 and return false.
        if (blockName.length() > 12) {
            String tail = StringHelper.substring(blockName, 12);
            int num = 0;
            int[] parsed = new int[]{num};
            boolean result = IntFormatter.tryParse(tail, parsed);
            num = parsed[0];
            if (result) {
                index[0] = num + 2;
                return true;
            }
        }

        index[0] = 0;
        return false;
    }

    /**
     * Builds one entry per model or paper space block, adds placeholders when model space or the
     * first paper space has no block, then orders the result: model first, entries with a Layout
     * object by tab order, and the rest by the number in their block name.
     */
    public final LayoutEntry[] buildLayoutEntries() {
        // getObjectDataArray has already dropped group 3 blocks, so every entry below is model or
        // paper space.
        ObjectList<DxfObjectData> handleList = new ObjectList<DxfObjectData>(this.getObjectDataArray());
        ObjectList<LayoutEntry> list = new ObjectList<LayoutEntry>();
        boolean hasModel = false;
        boolean hasPaper = false;
        Iterator<?> enumerator = handleList.iterator();

        try {
            while (enumerator.hasNext()) {
                DxfObjectData h = (DxfObjectData) enumerator.next();
                int group = this.classifyLayout(h.getBlockName());
                if (group == 0) {
                    hasModel = true;
                }

                if (group == 1) {
                    hasPaper = true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        LayoutEntry l;
        // The placeholder has no block data, view entry or layout; it only gives
        // getLayoutCollection a Model entry.
        if (!hasModel) {
            l = new LayoutEntry();
            l.name = "Model";
            l.group = 0;
            list.addItem(l);
        }

        // A Layout1 placeholder is added only when no block is the first paper space and some
        // entity reports index 1.
        if (!hasPaper && this.entities != null) {
            boolean hasFirst = false;
            enumerator = this.entities.iterator();

            while (enumerator.hasNext()) {
                IDxfElement e = (IDxfElement) enumerator.next();
                if (e.getIndex() == 1) {
                    hasFirst = true;
                    break;
                }
            }

            if (hasFirst) {
                l = new LayoutEntry();
                l.name = "Layout1";
                l.group = 1;
                list.addItem(l);
            }
        }

        // Layout objects are collected once so each block can be matched against them.
        ObjectList<Layout2> layouts = new ObjectList<Layout2>();
        if (this.objects != null) {
            enumerator = this.objects.iterator();

            while (enumerator.hasNext()) {
                DwgCompositeObject e = (DwgCompositeObject) enumerator.next();
                if (TypeHelper.isInstance(e, Layout2.class)) {
                    layouts.addItem((Layout2) e);
                }
            }
        }

        enumerator = handleList.iterator();

        try {
            while (enumerator.hasNext()) {
                DxfObjectData h = (DxfObjectData) enumerator.next();
                ViewTableEntry matchedHandle = null;
                Layout2 matchedLayout = null;
                // The first view entry with the same block name is used, and within it the first
                // layout whose name equals the entry's style value or whose plot settings handle
                // equals the entry's handle.
                Iterator<ViewTableEntry> enumerator1 = this.layoutHandles.iterator();

                while (enumerator1.hasNext()) {
                    ViewTableEntry hh = enumerator1.next();
                    if (StringHelper.equals(hh.getBlockName(), h.getBlockName())) {
                        matchedHandle = hh;
                        Iterator<Layout2> enumerator2 = layouts.iterator();

                        try {
                            while (enumerator2.hasNext()) {
                                Layout2 lay = enumerator2.next();
                                if (StringHelper.equals(hh.getStyle().getValue(), lay.getLayoutName()) || StringHelper.equals(lay.getPlotSettingsHandle(), hh.getHandle())) {
                                    matchedLayout = lay;
                                    break;
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstance(enumerator2, Disposable.class)) {
                                ((Disposable) enumerator2).dispose();
                            }
                        }
                        // Stops at the first matching view entry even when no layout matched it,
                        // leaving matchedLayout null.
                        break;
                    }
                }


                int group = this.classifyLayout(h.getBlockName());
                LayoutEntry entry = new LayoutEntry();
                String layoutName;
                if (matchedLayout != null) {
                    // A matched layout supplies its own name; otherwise the name comes from the
                    // block name, e.g. "Layout2" for "*Paper_Space0".
                    layoutName = matchedLayout.getName41();
                } else {
                    layoutName = this.getLayoutName(h.getBlockName());
                }

                entry.name = layoutName;
                entry.group = group;
                entry.viewEntry = matchedHandle;
                entry.layout = matchedLayout;
                entry.entity = h;
                l = entry;
                list.addItem(l);
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The model space entry goes first.
        if (((LayoutEntry) list.get_Item(0)).group != 0) {
            // The list is never empty here: either the Model placeholder was added or a model
            // space block produced an entry. Each model entry found is swapped into slot 0.
            for (int i = 0; i < list.size(); ++i) {
                if (((LayoutEntry) list.get_Item(i)).group == 0) {
                    l = (LayoutEntry) list.get_Item(0);
                    list.set_Item(0, list.get_Item(i));
                    list.set_Item(i, l);
                }
            }
        }

        // Entries after slot 0 are copied out, sorted and copied back, so the model entry keeps
        // its place.
        ObjectList<LayoutEntry> temp = new ObjectList<LayoutEntry>();

        int i;
        for (i = 1; i < list.size(); ++i) {
            temp.addItem((LayoutEntry) list.get_Item(i));
        }

        temp.sort(new ComparisonTask<LayoutEntry>() {
            @Override
            public int compare(LayoutEntry a, LayoutEntry b) {
                // Entries with a layout come before those without and are ordered by tab order
                // among themselves; two entries without a layout compare equal.
                if (a == b) {
                    return 0;
                } else if (a.layout == null && b.layout == null) {
                    return 0;
                } else if (a.layout != null && b.layout == null) {
                    return -1;
                } else {
                    return a.layout == null ? 1 : Section.compare(a.layout.getTabOrder(), b.layout.getTabOrder());
                }
            }
        });

        for (i = 1; i < list.size(); ++i) {
            list.set_Item(i, temp.get_Item(i - 1));
        }

        // Entries without a layout object are ordered by the number in their block name.
        temp = new ObjectList<LayoutEntry>();
        // firstNull is the first slot without a layout, and firstPaper the first such slot in
        // group 1; the remaining layoutless entries are gathered for sorting by number.
        int firstNull = -1;
        int firstPaper = -1;

        for (i = 1; i < list.size(); ++i) {
            boolean modelOrPaper = false;
            if (((LayoutEntry) list.get_Item(i)).layout == null) {
                if (firstNull == -1) {
                    firstNull = i;
                }

                // Only the first group 1 entry is kept out of temp; it is swapped into firstNull
                // so the first paper space leads the layoutless entries.
                if (((LayoutEntry) list.get_Item(i)).group == 1 && firstPaper == -1) {
                    modelOrPaper = true;
                    firstPaper = i;
                }

                if (!modelOrPaper) {
                    temp.addItem((LayoutEntry) list.get_Item(i));
                }
            }
        }

        if (firstNull != -1) {
            if (firstPaper != -1) {
                l = (LayoutEntry) list.get_Item(firstNull);
                list.set_Item(firstNull, list.get_Item(firstPaper));
                list.set_Item(firstPaper, l);
            }

            // Entries whose block name yields a number come first, in ascending order; unparsable
            // names compare equal and go last. E.g. "*Paper_Space3" (5) precedes "*Paper_Space7"
            // (9).
            temp.sort(new ComparisonTask<LayoutEntry>() {
                @Override
                public int compare(LayoutEntry a, LayoutEntry b) {
                    int anum = 0;
                    int bnum = 0;
                    int[] parsed = new int[]{anum};
                    boolean ares = PairOperandsB.tryParseLayoutIndex(a.entity.getBlockName(), parsed);
                    anum = parsed[0];
                    parsed = new int[]{bnum};
                    boolean bres = PairOperandsB.tryParseLayoutIndex(b.entity.getBlockName(), parsed);
                    bnum = parsed[0];
                    if (a == b) {
                        return 0;
                    } else if (!ares && !bres) {
                        return 0;
                    } else if (!ares) {
                        return 1;
                    } else {
                        return !bres ? -1 : IntFormatter.compare(anum, bnum);
                    }
                }
            });
            int k = 0;

            for (i = 1; i < list.size(); ++i) {
                // Sorted entries refill, in order, the slots that have no layout and are not group
                // 1, so slots holding a Layout object or the first paper space stay where they
                // are.
                if (((LayoutEntry) list.get_Item(i)).layout == null && ((LayoutEntry) list.get_Item(i)).group != 1) {
                    list.set_Item(i, temp.get_Item(k++));
                }
            }
        }

        return (LayoutEntry[]) list.toArray(new LayoutEntry[0]);
    }
}
