/*
 * Holds a warp descriptor as an ordered array of keyed items and exposes typed properties that
 * read and write directly on those items. createItems builds a default array and keeps references
 * to its records in fields. An existing array is adopted through setItems: it rebuilds the key
 * map, and bindHandlers routes each item by key to a handler that stores it in the matching field.
 * applyBounds and refreshCustomState do the same for the bounds rectangle and the custom envelope.
 * Bounds sides may be byte settings or unit-typed doubles, and unit-typed sides must share the top
 * side's unit. Switching the custom style adds or removes the envelope item, and the mesh-point
 * accessors work only while the style is custom.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.descriptors.MeshGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.descriptors.MeshRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.descriptors.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

/**
 * Implementors supply initialize. The shared state is the items array plus the fields that point
 * into it, so a setter changes the very item object held in the array or in one of its nested
 * records.
 */
public abstract class WarpResource extends RecordHeader implements LayerSourceAlt {
    public static final int FIELD_WIDTH_A = 8;
    public static final int ELEMENT_SIZE = 4;

    static final int BLOCK_LENGTH = 12;
    public static final int HEADER_LENGTH = 8;
    public static final int DEFAULT_KIND = 3;
    public static final int FIELD_WIDTH = 8;
    static final int ENTRY_STRIDE = 16;
    static final String WARP_KEY = "warp";
    static final String WARP_NAME = "warp";
    static final String NUL_STRING = "\0";
    public static final int DEFAULT_POINT_COUNT = 16;

    public static final int DEFAULT_FLAG = 0;
    static final String STYLE_KEY = "warpStyle";
    static final String VALUE_KEY = "warpValue";
    static final String PERSPECTIVE_KEY = "warpPerspective";
    static final String PERSPECTIVE_OTHER_KEY = "warpPerspectiveOther";
    static final String ROTATE_KEY = "warpRotate";
    static final String U_ORDER_KEY = "uOrder";
    static final String V_ORDER_KEY = "vOrder";
    static final String ORIENTATION_KEY = "Ornt";
    static final String HORIZONTAL_KEY = "Hrzn";
    static final String VERTICAL_KEY = "Vrtc";
    static final String STYLE_NONE = "warpNone";
    static final String STYLE_CUSTOM = "warpCustom";
    static final String CUSTOM_ENVELOPE_KEY = "customEnvelopeWarp";
    static final char NUL_CHAR = 0;
    static final String MESH_POINTS_KEY = "meshPoints";
    static final String RATIONAL_POINT_KEY = "rationalPoint";
    private static final String RECTANGLE_TYPE = "Rctn";
    private static final String BOUNDS_KEY = "bounds";
    private static final String TOP_KEY = "Top ";
    private static final String LEFT_KEY = "Left";
    private static final String BOTTOM_KEY = "Btom";
    private static final String RIGHT_KEY = "Rght";
    /**
     * Placeholders are {0} for the property name, {1} for the item's unit name and {2} for the
     * expected unit name; readDouble and validateBounds fill them.
     */
    private static final String MSG_PROPERTY_CONVERSION = "{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.";
    /**
     * bindItems fills {0} with the structure key stripped of NUL chars and {1} with the missing
     * keys joined by commas.
     */
    private static final String MSG_MISSING_KEYS = "Assigned {0} items miss the expected keys: {1}";
    /**
     * Raised by bindItems when a handler's cast rejects an item's type; {0} is the item key and
     * {1} the structure key.
     */
    private static final String MSG_UNEXPECTED_SUBSTRUCTURE = "The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.";
    private static final String MSG_IGNORED_SUBSTRUCTURE = "The unexpected substructure with key `{0}` of the smart object resource structure with key `{1}` is ignored.";
    /**
     * Top-level items in their stored order; the typed fields below point at members of this array
     * or of its nested records.
     */
    private KeyedResource[] items;
    /**
     * When non-null, updateCustomEnvelope treats the array as already carrying the envelope item.
     */
    private ComplexRecord customEnvelope;
    private int kind;
    private int rowCount;
    private int columnCount;
    private String separator;
    private DescriptorKey warpKey;
    /**
     * Maps item keys to items, for top-level entries and for the bounds children registered
     * through applyBounds; a later item with the same key overwrites an earlier one.
     */
    private Dictionary2<String, KeyedResource> itemsByKey;
    /**
     * Each side holds either a ByteSetting or a DoubleItem; readDouble and writeDouble handle both
     * kinds.
     */
    private KeyedResource top;
    private KeyedResource left;
    private KeyedResource bottom;
    private KeyedResource right;
    /**
     * Eight zeros by default; getValues and setValues hand the array over by reference with no
     * length check.
     */
    private double[] values;
    private final Guid2 guid;
    private int horizontalOrder;
    private int verticalOrder;
    private int gridWidth;
    private int gridHeight;
    private boolean customStyle;
    /**
     * Unit stamped on new DoubleItems and mesh records. applyBounds replaces it with a loaded top
     * side's unit, or restores this same default when the top side is not a DoubleItem.
     */
    private int unitType = 592476268;
    private ArrayRecord styleRecord;
    private ArrayRecord rotateRecord;
    private ByteSetting valueSetting;
    private ByteSetting perspectiveSetting;
    private ByteSetting perspectiveOtherSetting;
    private IntField uOrderField;
    private IntField vOrderField;
    private MeshRecord horizontalMeshRecord;
    private MeshRecord verticalMeshRecord;

    /**
     * Runs the no-arg constructor first, so this.guid exists before copyTo writes into it;
     * gridHeight and columnCount stay 0.
     */
    WarpResource(Guid2 guid, boolean customStyle) {
        this();
        guid.copyTo(this.guid);
        this.customStyle = customStyle;
        this.horizontalOrder = 1;
        this.verticalOrder = 1;
        this.gridWidth = DEFAULT_POINT_COUNT;
    }

    /**
     * Builds no items: items stays null until setItems or setItemArray supplies an array, and
     * setCustomStyle needs one.
     */
    WarpResource() {
        this.guid = new Guid2();
        this.rowCount = DEFAULT_POINT_COUNT;
        this.kind = DEFAULT_KIND;
        this.separator = NUL_STRING;
        this.warpKey = new DescriptorKey(WARP_KEY);
        this.values = new double[8];
        initItemMap();
    }

    @Override
    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    @Override
    public Guid2 getGuid() {
        return this.guid;
    }

    @Override
    public void copyGuid(Guid2 source) {
        source.copyTo(this.guid);
    }

    @Override
    public final boolean isCustomStyle() {
        return this.customStyle;
    }

    /**
     * updateCustomEnvelope reads items.length and styleRecord, so both must be set before this is
     * called.
     */
    @Override
    public final void setCustomStyle(boolean value) {
        this.customStyle = value;
        updateCustomEnvelope();
    }

    @Override
    public int getHorizontalOrder() {
        return this.horizontalOrder;
    }

    @Override
    public void setHorizontalOrder(int value) {
        this.horizontalOrder = value;
    }

    @Override
    public int getVerticalOrder() {
        return this.verticalOrder;
    }

    @Override
    public void setVerticalOrder(int value) {
        this.verticalOrder = value;
    }

    @Override
    public int getGridWidth() {
        return this.gridWidth;
    }

    @Override
    public void setGridWidth(int value) {
        this.gridWidth = value;
    }

    @Override
    public int getGridHeight() {
        return this.gridHeight;
    }

    @Override
    public void setGridHeight(int value) {
        this.gridHeight = value;
    }

    /**
     * Goes through readDouble, which throws NotSupportedException when the stored unit differs
     * from getUnitType.
     */
    @Override
    public final double getLeft() {
        return readDouble(this.left, LEFT_KEY);
    }

    /**
     * writeDouble also restamps a DoubleItem with the current unit, so a following getLeft
     * succeeds even after setUnitType changed the unit.
     */
    @Override
    public final void setLeft(double value) {
        writeDouble(this.left, value);
    }

    @Override
    public final double getTop() {
        return readDouble(this.top, "Top");
    }

    @Override
    public final void setTop(double value) {
        writeDouble(this.top, value);
    }

    @Override
    public final double getRight() {
        return readDouble(this.right, "Right");
    }

    @Override
    public final void setRight(double value) {
        writeDouble(this.right, value);
    }

    @Override
    public final double getBottom() {
        return readDouble(this.bottom, "Bottom");
    }

    @Override
    public final void setBottom(double value) {
        writeDouble(this.bottom, value);
    }

    /**
     * Each side is read through readDouble, rounded with MathUtils.round and narrowed to int, so
     * any side with a mismatched unit makes this throw.
     */
    @Override
    public final ArcShape getBounds() {
        return ArcShape.fromLeftTopRightBottom(
                TypeHelper.toInt(MathUtils.round(getLeft())),
                TypeHelper.toInt(MathUtils.round(getTop())),
                TypeHelper.toInt(MathUtils.round(getRight())),
                TypeHelper.toInt(MathUtils.round(getBottom())));
    }

    /**
     * Each side goes through writeDouble, so every DoubleItem side ends up stamped with the
     * current unit.
     */
    @Override
    public final void setBounds(ArcShape value) {
        setLeft(value.getLeft());
        setTop(value.getTop());
        setRight(value.getRight());
        setBottom(value.getBottom());
    }

    @Override
    public double[] getValues() {
        return this.values;
    }

    @Override
    public void setValues(double[] value) {
        this.values = value;
    }

    /**
     * The record comes from createCustomEnvelope, or from refreshCustomState when a loaded
     * envelope is bound.
     */
    @Override
    public final double[] getHorizontalMeshPoints() {
        if (this.customStyle) {
            return this.horizontalMeshRecord.getValues();
        }

        throw new ColorSectionException("HorizontalMeshPoints can not be got because resource style is not custom");
    }

    /**
     * The null check runs before the style check, so null fails with ArgumentNullException even
     * when the style is not custom.
     */
    @Override
    public final void setHorizontalMeshPoints(double[] value) {
        if (value == null) {
            throw new ArgumentNullException("value", "HorizontalMeshPoints can not be set to null");
        }

        if (this.customStyle) {
            this.horizontalMeshRecord.setValues(value);
        } else {
            throw new ColorSectionException("HorizontalMeshPoints can not be set because resource style is not custom");
        }
    }

    @Override
    public final double[] getVerticalMeshPoints() {
        if (this.customStyle) {
            return this.verticalMeshRecord.getValues();
        }

        throw new ColorSectionException("VerticalMeshPoints can not be got because resource style is not custom");
    }

    @Override
    public final void setVerticalMeshPoints(double[] value) {
        if (value == null) {
            throw new ArgumentNullException("value", "VerticalMeshPointsItem can not be set to null");
        }

        if (this.customStyle) {
            this.verticalMeshRecord.setValues(value);
        } else {
            throw new ColorSectionException("VerticalMeshPoints can not be set because resource style is not custom");
        }
    }

    /**
     * Unlike the points accessors, this has no style check. The record is the one last stored by
     * createCustomEnvelope or refreshCustomState, and switching the style off does not clear it.
     */
    @Override
    public final int getHorizontalMeshType() {
        return this.horizontalMeshRecord.getType();
    }

    @Override
    public final void setHorizontalMeshType(int value) {
        this.horizontalMeshRecord.setType(value);
    }

    @Override
    public final int getVerticalMeshType() {
        return this.verticalMeshRecord.getType();
    }

    @Override
    public final void setVerticalMeshType(int value) {
        this.verticalMeshRecord.setType(value);
    }

    @Override
    public int getTypeCode() {
        return 943868237;
    }

    /**
     * The setting object is created by createItems or taken from loaded items by the value handler
     * in bindHandlers.
     */
    @Override
    public final double getValue() {
        return this.valueSetting.getValue();
    }

    @Override
    public final void setValue(double value) {
        this.valueSetting.setValue(value);
    }

    @Override
    public final double getPerspective() {
        return this.perspectiveSetting.getValue();
    }

    @Override
    public final void setPerspective(double value) {
        this.perspectiveSetting.setValue(value);
    }

    @Override
    public final double getPerspectiveOther() {
        return this.perspectiveOtherSetting.getValue();
    }

    @Override
    public final void setPerspectiveOther(double value) {
        this.perspectiveOtherSetting.setValue(value);
    }

    /**
     * createItems starts this at 4.
     */
    @Override
    public final int getUOrder() {
        return this.uOrderField.getValue();
    }

    @Override
    public final void setUOrder(int value) {
        this.uOrderField.setValue(value);
    }

    @Override
    public final int getVOrder() {
        return this.vOrderField.getValue();
    }

    @Override
    public final void setVOrder(int value) {
        this.vOrderField.setValue(value);
    }

    @Override
    public KeyedResource[] getItems() {
        return this.items;
    }

    /**
     * The key map is rebuilt empty before bindHandlers so keys from the old array do not linger;
     * the typed fields are then repointed at the new array's items.
     */
    @Override
    public void setItems(KeyedResource[] value) {
        this.items = value;
        initItemMap();
        bindHandlers();
    }

    /**
     * True only when the rotate value's name is Hrzn; Vrtc or any other name gives false.
     */
    final boolean isHorizontal() {
        return HORIZONTAL_KEY.equals(this.rotateRecord.getValue().getName());
    }

    final void setHorizontal(boolean value) {
        this.rotateRecord.setValue(value ? new DescriptorKey(HORIZONTAL_KEY) : new DescriptorKey(VERTICAL_KEY));
    }

    final String getSeparator() {
        return separator;
    }

    public final void setSeparator(String value) {
        separator = value;
    }

    final DescriptorKey getWarpKey() {
        return warpKey;
    }

    /**
     * Null is rejected, and the constructor sets a non-null key, so getWarpKey never returns null.
     */
    public final void setWarpKey(DescriptorKey value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        warpKey = value;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int value) {
        columnCount = value;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int value) {
        rowCount = value;
    }

    final int getUnitType() {
        return unitType;
    }

    final void setUnitType(int value) {
        unitType = value;
    }

    /**
     * Returns the same array as getItems.
     */
    KeyedResource[] getItemArray() {
        return this.items;
    }

    /**
     * Unlike setItems, this replaces the array without rebuilding the key map or repointing the
     * typed fields.
     */
    void setItemArray(KeyedResource[] value) {
        this.items = value;
    }

    /**
     * False when the top side is a ByteSetting.
     */
    final boolean isTopDoubleItem() {
        return TypeHelper.isInstance(this.top, DoubleItem.class);
    }

    /**
     * Returns null for a key that bindItems or updateCustomEnvelope has not registered since the
     * map was last rebuilt.
     */
    final KeyedResource getItemByKey(String key) {
        return itemsByKey.containsKey(key) ? itemsByKey.get_Item(key) : null;
    }

    /**
     * Compares with ObjectUtils.equals and, on a mismatch, throws ColorSectionException whose
     * message is only name.
     */
    public static void checkEqual(Object expected, Object actual, String name) {
        if (!ObjectUtils.equals(expected, actual)) {
            throw new ColorSectionException(name);
        }
    }

    abstract void initialize();

    /**
     * Called by the constructor and by setItems, and drops every key registered before.
     */
    final void initItemMap() {
        itemsByKey = new Dictionary2<String, KeyedResource>();
    }

    /**
     * Stores each created record in its field so the typed accessors work on the returned array at
     * once; the array is not assigned to items here, so callers must store it. Order is style,
     * rotate, value, bounds, perspective, perspectiveOther, uOrder, vOrder, then the envelope when
     * the style is custom, which gives 8 or 9 items.
     */
    final KeyedResource[] createItems() {
        ItemList<KeyedResource> list = new ItemList<KeyedResource>(9);
        // All four sides start at 0.0 in the current unitType, so readDouble accepts them until
        // the unit changes.
        this.top = DoubleItem.create(new DescriptorKey(TOP_KEY), this.unitType, 0.0);
        this.left = DoubleItem.create(new DescriptorKey(LEFT_KEY), this.unitType, 0.0);
        this.bottom = DoubleItem.create(new DescriptorKey(BOTTOM_KEY), this.unitType, 0.0);
        this.right = DoubleItem.create(new DescriptorKey(RIGHT_KEY), this.unitType, 0.0);

        // Key and class key are both warpStyle; the value follows customStyle, and
        // updateCustomEnvelope later keeps the two in step.
        this.styleRecord = new ArrayRecord(
                new DescriptorKey(STYLE_KEY),
                new DescriptorKey(STYLE_KEY),
                new DescriptorKey(this.customStyle ? STYLE_CUSTOM : STYLE_NONE));
        list.add(this.styleRecord);

        // Starts horizontal, so isHorizontal is true for fresh items.
        this.rotateRecord = new ArrayRecord(
                new DescriptorKey(ROTATE_KEY),
                new DescriptorKey(ORIENTATION_KEY),
                new DescriptorKey(HORIZONTAL_KEY));
        list.add(this.rotateRecord);


        this.valueSetting = new ByteSetting(new DescriptorKey(VALUE_KEY));
        this.valueSetting.setValue(0.0);
        list.addItem(this.valueSetting);

        // Sides go in top, left, bottom, right order, and these are the same objects held in the
        // side fields.
        list.addItem(new ComplexRecord(
                new DescriptorKey(BOUNDS_KEY),
                new DescriptorKey(RECTANGLE_TYPE),
                NUL_STRING,
                new KeyedResource[]{this.top, this.left, this.bottom, this.right}));

        this.perspectiveSetting = new ByteSetting(new DescriptorKey(PERSPECTIVE_KEY));
        this.perspectiveSetting.setValue(0.0);
        list.addItem(this.perspectiveSetting);

        this.perspectiveOtherSetting = new ByteSetting(new DescriptorKey(PERSPECTIVE_OTHER_KEY));
        this.perspectiveOtherSetting.setValue(0.0);
        list.addItem(this.perspectiveOtherSetting);

        this.uOrderField = new IntField(new DescriptorKey(U_ORDER_KEY));
        this.uOrderField.setValue(4);
        list.addItem(this.uOrderField);

        this.vOrderField = new IntField(new DescriptorKey(V_ORDER_KEY));
        this.vOrderField.setValue(4);
        list.addItem(this.vOrderField);

        // createCustomEnvelope also sets customEnvelope, so a later setCustomStyle(true) returns
        // early instead of adding a second envelope.
        if (this.customStyle) {
            list.addItem(createCustomEnvelope());
        }

        return list.toArray(new KeyedResource[0]);
    }

    final void bindItems(
            String structureKey,
            KeyedResource[] items,
            Dictionary2<String, ItemHandler<KeyedResource>> itemHandlers) {
        bindItems(structureKey, items, itemHandlers, null);
    }

    // Registers every item by key, hands it to its handler and fails when a required key is absent.
    final void bindItems(
            String structureKey,
            KeyedResource[] items,
            Dictionary2<String, ItemHandler<KeyedResource>> itemHandlers,
            String[] optionalItems) {
        // Starts as every handler key. Each matched item removes its key, and whatever is left
        // after the optional keys are dropped is reported as missing.
        ItemList<String> keys = new ItemList<String>(itemHandlers.getKeys());
        for (KeyedResource item : items) {
            String itemKey = item.getKeyName().getName();
            // The item is registered before its handler runs, so an item with no handler, or whose
            // handler throws, still ends up in the map.
            this.itemsByKey.set_Item(itemKey, item);
            keys.removeItem(itemKey);
            try {
                // A KeyNotFoundException from the lookup or the handler is swallowed, and the item
                // is kept only in the map. A ClassCastException from a handler's cast means the
                // item has an unexpected type, and it is rethrown wrapped with both keys.
                itemHandlers.get_Item(itemKey).handle(item);
            } catch (KeyNotFoundException ignored) {
            } catch (ClassCastException reason) {
                throw new ColorSectionException(
                        StringUtils.format(
                                MSG_UNEXPECTED_SUBSTRUCTURE,
                                new Object[]{itemKey, structureKey}),
                        reason);
            }
        }

        // Optional keys may be absent without error; for bindHandlers the only optional key is
        // customEnvelopeWarp.
        if (optionalItems != null) {
            for (String optionalItemKey : optionalItems) {
                keys.removeItem(optionalItemKey);
            }
        }

        // Example: a warp array lacking uOrder and vOrder fails with a message naming the
        // structure warp and listing uOrder and vOrder.
        if (keys.size() > 0) {
            throw new ColorSectionException(
                    StringUtils.format(
                            MSG_MISSING_KEYS,
                            new Object[]{
                                    StringUtils.trim(structureKey, new char[]{NUL_CHAR}),
                                    StringUtils.join(",", keys.toArray(new String[0]))}));
        }
    }

    /**
     * Eight keys are required and customEnvelopeWarp is optional. The envelope handler reads
     * styleRecord, so the style item must come before the envelope in items; otherwise
     * refreshCustomState sees the previous style record.
     */
    final void bindHandlers() {
        Dictionary2<String, ItemHandler<KeyedResource>> itemHandlers = new Dictionary2<String, ItemHandler<KeyedResource>>();
        // applyBounds binds the four sides and derives the unit from the top side.
        itemHandlers.addItem(BOUNDS_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                applyBounds((ComplexRecord) item);
            }
        });
        itemHandlers.addItem(STYLE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                styleRecord = (ArrayRecord) item;
            }
        });
        itemHandlers.addItem(ROTATE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                rotateRecord = (ArrayRecord) item;
            }
        });
        itemHandlers.addItem(VALUE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                valueSetting = (ByteSetting) item;
            }
        });
        itemHandlers.addItem(PERSPECTIVE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                perspectiveSetting = (ByteSetting) item;
            }
        });
        itemHandlers.addItem(PERSPECTIVE_OTHER_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                perspectiveOtherSetting = (ByteSetting) item;
            }
        });
        itemHandlers.addItem(U_ORDER_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                uOrderField = (IntField) item;
            }
        });
        itemHandlers.addItem(V_ORDER_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                vOrderField = (IntField) item;
            }
        });
        // When the array has no envelope, this handler never runs and customStyle keeps its
        // earlier value.
        itemHandlers.addItem(CUSTOM_ENVELOPE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                refreshCustomState((ComplexRecord) item);
            }
        });

        // Passing WARP_KEY makes missing-key messages name the structure warp.
        bindItems(WARP_KEY, this.items, itemHandlers, new String[]{ CUSTOM_ENVELOPE_KEY });
    }

    /**
     * A ByteSetting is read as is, with no unit check; anything else is cast to DoubleItem, so
     * another item type throws ClassCastException.
     */
    private double readDouble(KeyedResource value, String name) {
        ByteSetting byteSetting = TypeHelper.tryCast(value, ByteSetting.class);
        if (byteSetting != null) {
            return byteSetting.getValue();
        }

        DoubleItem doubleItem = (DoubleItem) value;
        // After applyBounds, sides in another unit have already been rejected by validateBounds,
        // but a later setUnitType can still make this check fail until the side is rewritten.
        if (doubleItem.getType() == this.getUnitType()) {
            return doubleItem.getValue();
        }

        throw new NotSupportedException(StringUtils.format(
                MSG_PROPERTY_CONVERSION,
                new Object[]{name,
                        EnumUtil.formatName(UnitType.class, doubleItem.getType()),
                        EnumUtil.formatName(UnitType.class, getUnitType())}));
    }

    /**
     * For a DoubleItem the type is overwritten with the current unit rather than the value being
     * converted, so the number is taken to be in getUnitType units.
     */
    private void writeDouble(KeyedResource item, double value) {
        ByteSetting byteSetting = TypeHelper.tryCast(item, ByteSetting.class);
        if (byteSetting != null) {
            byteSetting.setValue(value);
        } else {
            DoubleItem doubleItem = (DoubleItem) item;
            doubleItem.setValue(value);
            doubleItem.setType(getUnitType());
        }
    }

    /**
     * Both mesh records start with 16 zero values in the current unit. The group wraps them under
     * meshPoints with class rationalPoint, and the envelope record holds only that group.
     */
    private ComplexRecord createCustomEnvelope() {
        this.horizontalMeshRecord = new MeshRecord(
                new DescriptorKey(HORIZONTAL_KEY),
                this.unitType,
                new double[DEFAULT_POINT_COUNT]);
        this.verticalMeshRecord = new MeshRecord(
                new DescriptorKey(VERTICAL_KEY),
                this.unitType,
                new double[DEFAULT_POINT_COUNT]);
        KeyedResource[] items = new KeyedResource[]{this.horizontalMeshRecord, this.verticalMeshRecord};

        MeshGroup meshPoints = new MeshGroup(MESH_POINTS_KEY, RATIONAL_POINT_KEY, items);

        this.customEnvelope = new ComplexRecord(
                new DescriptorKey(CUSTOM_ENVELOPE_KEY),
                new DescriptorKey(CUSTOM_ENVELOPE_KEY),
                NUL_STRING,
                new KeyedResource[]{meshPoints});

        return this.customEnvelope;
    }

    // Adds or removes the custom envelope item so the item array matches the current style.
    private void updateCustomEnvelope() {
        // Presence is judged by the customEnvelope field, not by scanning items.
        boolean hasEnvelopeItem = this.customEnvelope != null;
        int itemArrayLength = this.items.length;

        int resultArrayLength = itemArrayLength;
        boolean skipIndex = false;
        // Switching on: the style record is set to warpCustom, the new envelope goes into the key
        // map, and the array grows by one with the envelope appended last.
        if (this.customStyle && !hasEnvelopeItem) {
            this.styleRecord.setValue(new DescriptorKey(STYLE_CUSTOM));
            this.itemsByKey.addItem(CUSTOM_ENVELOPE_KEY, createCustomEnvelope());
            resultArrayLength++;
        } else if (!this.customStyle && hasEnvelopeItem) {
            this.styleRecord.setValue(new DescriptorKey(STYLE_NONE));
            this.itemsByKey.removeItemByKey(CUSTOM_ENVELOPE_KEY);
            this.customEnvelope = null;
            skipIndex = true;
            resultArrayLength--;
        } else {
            return;
        }

        KeyedResource[] result = new KeyedResource[resultArrayLength];
        KeyedResource[] items = this.items;
        int offset = 0;
        // Example with 9 items and the envelope at index 3: result has 8 slots, and at i = 3
        // offset jumps from 3 to 4, so result[3] = items[4] and later items shift down. When
        // adding, i reaches itemArrayLength, and that last slot takes customEnvelope.
        for (int i = 0; i < resultArrayLength; i++) {
            if (skipIndex && CUSTOM_ENVELOPE_KEY.equals(items[offset].getKeyName().getName())) {
                offset++;
            }
            result[i] = i < itemArrayLength ? items[offset++] : this.customEnvelope;
        }

        this.items = result;
    }

    /**
     * Derives the style from the already bound style record rather than from the envelope. The
     * envelope is kept even when the style is not custom, so updateCustomEnvelope then treats it
     * as present.
     */
    private void refreshCustomState(ComplexRecord envelope) {
        this.customStyle = STYLE_CUSTOM.equals(this.styleRecord.getValue().getName());
        this.customEnvelope = envelope;
        if (this.customStyle) {
            // Expects the envelope's first child to be the MeshGroup. Items keyed other than Hrzn
            // or Vrtc are ignored, and a missing one leaves the earlier mesh record in place.
            MeshGroup meshPoints = (MeshGroup) envelope.getChildren()[0];
            for (KeyedResource item : meshPoints.getItems()) {
                if (HORIZONTAL_KEY.equals(item.getKeyName().getName())) {
                    this.horizontalMeshRecord = (MeshRecord) item;
                } else if (VERTICAL_KEY.equals(item.getKeyName().getName())) {
                    this.verticalMeshRecord = (MeshRecord) item;
                }
            }
        }
    }

    /**
     * All four sides are required because no optional keys are passed, and they are also
     * registered in the shared key map.
     */
    private void applyBounds(ComplexRecord bounds) {
        Dictionary2<String, ItemHandler<KeyedResource>> itemHandlers = new Dictionary2<String, ItemHandler<KeyedResource>>();
        itemHandlers.addItem(TOP_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                top = item;
            }
        });
        itemHandlers.addItem(LEFT_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                left = item;
            }
        });
        itemHandlers.addItem(BOTTOM_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                bottom = item;
            }
        });
        itemHandlers.addItem(RIGHT_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource item) {
                right = item;
            }
        });
        bindItems("bounds", bounds.getChildren(), itemHandlers);

        DoubleItem doubleItem = TypeHelper.tryCast(this.top, DoubleItem.class);
        // The top side sets the unit for the whole rectangle; a top side that is not a DoubleItem
        // restores the default unit.
        this.unitType = doubleItem == null ? 592476268 : doubleItem.getType();
        validateBounds();
    }

    /**
     * Only DoubleItem sides are checked against the unit just taken from the top side, in right,
     * bottom, left order, so the first mismatch found is the one reported.
     */
    private void validateBounds() {
        DoubleItem doubleItem = TypeHelper.tryCast(this.right, DoubleItem.class);
        if (doubleItem != null && doubleItem.getType() != this.unitType) {
            throw new NotSupportedException(StringUtils.format(
                    MSG_PROPERTY_CONVERSION,
                    new Object[]{"Right",
                            EnumUtil.formatName(UnitType.class, (doubleItem).getType()),
                            EnumUtil.formatName(UnitType.class, this.unitType)}));
        }

        doubleItem = TypeHelper.tryCast(this.bottom, DoubleItem.class);
        if (doubleItem != null && doubleItem.getType() != this.unitType) {
            throw new NotSupportedException(StringUtils.format(
                    MSG_PROPERTY_CONVERSION,
                    new Object[]{"Bottom",
                            EnumUtil.formatName(UnitType.class, doubleItem.getType()),
                            EnumUtil.formatName(UnitType.class, this.unitType)}));
        }

        doubleItem = TypeHelper.tryCast(this.left, DoubleItem.class);
        if (doubleItem != null && doubleItem.getType() != this.unitType) {
            throw new NotSupportedException(StringUtils.format(
                    MSG_PROPERTY_CONVERSION,
                    new Object[]{"Left",
                            EnumUtil.formatName(UnitType.class, doubleItem.getType()),
                            EnumUtil.formatName(UnitType.class, this.unitType)}));
        }
    }
}
