/*
 * Converts a resource block whose items hold a list of shape-origin descriptors into ShapeState
 * objects and back again. setItems stores the raw items, and loadFromItems turns the children of
 * the first keyDescriptorList entry into ShapeState objects. Each source descriptor is remembered
 * in descriptorsByKey under its state's notifier. When settings are replaced, and before every
 * write, syncDescriptorList pushes the states back: remembered descriptors are updated only when
 * their state is marked changed, and new ones are built otherwise. Every nested read and write
 * goes through assignItems, which runs one keyed action per child item and rejects missing keys or
 * wrong item types.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.engine.imaging.errors.formats.PsdFormatException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.MeasureUnit;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.AffineMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.RoundRectRadii;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.ShapeState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.UnitRect;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Holds the header fields (flags, unitText, name) and the raw item array. The parsed shape states
 * and the descriptor list are two views of the same data, and syncDescriptorList keeps them
 * aligned.
 */
public final class VogkResource extends PsdBlock {
    public final static int typeId = 0x766F676B;
    public final static String keyDescriptorListName = "keyDescriptorList";
    public final static String cornerAKey = "rectangleCornerA";
    public final static String cornerBKey = "rectangleCornerB";
    public final static String cornerCKey = "rectangleCornerC";
    public final static String cornerDKey = "rectangleCornerD";
    public final static char nullChar = (char) 0;
    public final static String nullString = "null";
    /**
     * In assignItems, {0} receives the structure key with trailing NUL characters trimmed, and {1}
     * receives the comma-joined builder keys that no child item supplied.
     */
    public final static String itemsMissingMessage = "Assigned {0} items miss the expected keys in vogk resource: {1}";
    /**
     * {0} is the child item key and {1} the enclosing structure key. assignItems uses this message
     * when a builder's cast raises ClassCastException.
     */
    public final static String unexpectedTypeMessage = "The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.";
    public final static String pointKey = "Pnt ";
    public final static String horizontalKey = "Hrzn";
    public final static String verticalKey = "Vrtc";

    /**
     * The order matters. Corner A fills box-corner slots 0 and 1, B fills 2 and 3, C fills 4 and
     * 5, and D fills 6 and 7, in both buildCornerValues and applyCornerValues.
     * createBoxCornersDescriptor also emits the corners in this order.
     */
    public final static String[] cornerKeys = {cornerAKey, cornerBKey, cornerCKey, cornerDKey};
    /**
     * Horizontal must come first. createCornerDescriptor emits the point children in this order,
     * and readCornerPoint reads a point by position, taking child 0 as x and child 1 as y.
     */
    public final static String[] axisKeys = {horizontalKey, verticalKey};
    /**
     * Written in the header after the unit text. createDescriptor also passes this same object as
     * the class id of every new descriptor.
     */
    private ClassId name;
    /**
     * Written as a UTF-16 string in the header and used as the name of new descriptors. getLength
     * budgets a four-byte prefix plus two bytes per character for it.
     */
    private String unitText;
    /**
     * The raw items that writeData emits in order. When a descriptor list is present, one of these
     * entries is the same object as descriptorList.
     */
    private ResourceBlock2[] items;
    /**
     * Null until setItems or setShapeOriginSettings runs. setItems stores an empty array when no
     * keyDescriptorList item exists, so the getter throws only before either setter has been
     * called.
     */
    private ShapeState[] shapeOriginSettings;
    /**
     * Maps each ShapeState's notifier to the descriptor it was read from or written to. An
     * unchanged state can therefore reuse its original descriptor, including any unknown children
     * that descriptor kept.
     */
    private Dictionary2<BufferSource, ObjectItem> descriptorsByKey = new Dictionary2<BufferSource, ObjectItem>();
    /**
     * The keyDescriptorList entry inside items. Its children are replaced in place on sync, so the
     * items array sees the new descriptors without being rebuilt.
     */
    private ListItem descriptorList;
    /**
     * Written as the first four bytes of the body by writeData.
     */
    private int flags;

    /**
     * Starts with a one-character NUL unit text and a class id built from "null". Items and shape
     * settings stay null until one of the setters runs.
     */
    public VogkResource() {
        initialize(Character.toString(nullChar), new ClassId(nullString));
    }

    @Override
    public int getSignature() {
        return 943868237; // 8BIM
    }

    @Override
    public int getId() {
        return typeId;
    }

    @Override
    public int getVersion() {
        return 0x6;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Sums the same fields that writeData writes, in the same order. Example with the default
     * one-character unit text: 8 bytes for flags and the second constant, then 4 + 1*2 = 6 for the
     * text, giving 14. Adding the name size and 4 for the count gives 18 plus the name size. The
     * sizes of all non-null items are then added, and the total is passed through alignSize.
     */
    @Override
    public int getLength() {
        int len = 2 * (Integer.SIZE / Byte.SIZE); // flags and version
        len += Integer.SIZE / Byte.SIZE + unitText.length() * Character.SIZE / Byte.SIZE; // unitText size
        len += this.name.getSize(); // name
        len += Integer.SIZE / Byte.SIZE; // items count
        return AsyncResult.alignSize(computeSize(len));
    }

    public ShapeState[] getShapeOriginSettings() {
        // Null here means neither setter has run yet; after setItems the field is at least an
        // empty array.
        if (this.shapeOriginSettings == null) {
            throw new NotSupportedException(StringHelper.concat(new String[]{
                "The vogk resource does not have parsed shape origin settings.",
                "Looks like either property Items was not set or has unknown structure, which is not supported yet."}));
        }

        return this.shapeOriginSettings;
    }

    public void setShapeOriginSettings(ShapeState[] value) {
        // Null is rejected because syncDescriptorList treats a null settings array as "nothing to
        // sync" and would silently keep the old descriptors.
        if (value == null) {
            throw new ArgumentNullException("ShapeOriginSettings");
        }

        this.shapeOriginSettings = value;
        // Pushes the new states into the descriptor list at once, so getItems reflects them
        // without waiting for writeData.
        syncDescriptorList();
    }

    public ResourceBlock2[] getItems() {
        return this.items;
    }

    public void setItems(ResourceBlock2[] value) {
        // The array is stored before parsing, so descriptorList, set inside loadFromItems, refers
        // to an entry of this same array. Later syncs therefore mutate the stored items.
        this.items = value;
        loadFromItems(value);
    }

    /**
     * syncDescriptorList runs first so the item bodies written below carry any ShapeState changes
     * made since the last sync. The body start position is passed to finishBlock after all fields
     * are written.
     */
    @Override
    public void writeData(OffsetStream stream, int height) {
        syncDescriptorList();
        writeDefault(stream);

        long position = stream.getPosition();

        stream.write(ByteConverter2.intToBytes(flags));
        // The fixed value 0x10 follows flags; getLength counts it as the second of its two leading
        // four-byte fields.
        stream.write(ByteConverter2.intToBytes(0x10));

        BinaryStreamHelper.writeUtf16String(stream, unitText);

        name.writeTo(stream);

        // items
        stream.write(ByteConverter2.intToBytes(getItems().length));

        // The count written just before and the bodies written here both come from getItems(), so
        // they always agree.
        for (ResourceBlock2 item : getItems()) {
            item.writeBody(stream);
        }

        AsyncResult.finishBlock(stream, position);
    }

    /**
     * Initialize vogk resource with unit text and block name
     */
    public void initialize(String unitText, ClassId name) {
        // Only the fields are reassigned. Descriptors that already exist keep their old class id
        // and name, because createDescriptor reads these fields only when it builds a new
        // descriptor.
        this.unitText = unitText;
        this.name = name;
    }

    // Collect shape settings from a vogk descriptor
    private static ShapeState buildShapeOriginSettings(final ObjectItem item) {
        // Each child is dispatched by its key's position in keyIndex and cast to the item type
        // that key implies. A wrong type raises ClassCastException here, unwrapped. Example: a
        // child named keyOriginIndex maps to index 1 and must be an IntegerItem; one named Trnf
        // maps to index 6 and is parsed as a matrix.
        final ShapeState shapeState = new ShapeState();

        for (final ResourceBlock2 resourceBlock : item.getItems()) {
            switch (keyIndex.indexOf(resourceBlock.getKeyName().asString())) {
                case 0: // keyShapeInvalidated
                    shapeState.setShapeInvalidated(((BooleanItem) resourceBlock).getValue());
                    break;
                case 1: // keyOriginIndex
                    shapeState.setOriginIndex(((IntegerItem) resourceBlock).getValue());
                    break;
                case 2: // keyOriginType
                    shapeState.setOriginType(((IntegerItem) resourceBlock).getValue());
                    break;
                case 3: // keyOriginResolution
                    shapeState.setOriginResolution(((DoubleItem) resourceBlock).getValue());
                    break;
                case 4: // keyOriginShapeBBox
                    shapeState.setOriginShapeBBox(buildBoundingBox((ObjectItem) resourceBlock));
                    break;
                case 5: // keyOriginRRectRadii
                    shapeState.setOriginRRectRadii(buildRectCorners((ObjectItem) resourceBlock));
                    break;
                case 6: // Trnf
                    shapeState.setTransform(buildTransformMatrix((ObjectItem) resourceBlock));
                    break;
                case 7: // keyOriginBoxCorners 
                    shapeState.setOriginBoxCorners(buildCornerValues((ObjectItem) resourceBlock));
                    break;
                // Any key outside keyIndex marks the state frozen. Later, applyShapeOriginSettings
                // uses that flag to keep such unknown children instead of throwing.
                default:
                    // freeze, doesn't support unknown properties
                    shapeState.setFrozen(true);
                    break;
            }
        }

        // The changed flag is cleared after all the setters above. buildDescriptorsFromSettings
        // then reuses the loaded descriptor untouched until the caller edits this state.
        shapeState.setChanged(false);
        return shapeState;
    }

    // Build shape bounding box from the descriptor which should have known structure.
    private static UnitRect buildBoundingBox(final ObjectItem valueDescriptor) {
        // Each edge is read through readVectorBound, so all four must be in pixel units, while
        // unitValueQuadVersion becomes the record's type. assignItems throws if any of the five
        // keys is absent, and skips children with other keys.
        final UnitRect record = new UnitRect();
        final Dictionary2<String, ForEachAction<ResourceBlock2>> build = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        build.addItem("unitValueQuadVersion", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                record.setType(((IntegerItem) item).getValue());
            }
        });
        build.addItem("Top ", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                record.setTop(readVectorBound(item));
            }
        });
        build.addItem("Left", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                record.setLeft(readVectorBound(item));
            }
        });
        build.addItem("Btom", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                record.setBottom(readVectorBound(item));
            }
        });
        build.addItem("Rght", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                record.setRight(readVectorBound(item));
            }
        });

        // The descriptor's own key is passed only so error messages can name the structure that
        // failed.
        assignItems(
            valueDescriptor.getKeyName().asString(),
            valueDescriptor.getItems(),
            build);

        return record;
    }

    private static RoundRectRadii buildRectCorners(final ObjectItem valueDescriptor) {
        // Follows the same pattern as buildBoundingBox: the four corner radii are read as pixel
        // NumericRecords and unitValueQuadVersion as an integer type. All five keys are required.
        final RoundRectRadii roundRectRadii = new RoundRectRadii();
        final Dictionary2<String, ForEachAction<ResourceBlock2>> build = new Dictionary2<String, ForEachAction<ResourceBlock2>>();

        build.addItem("unitValueQuadVersion", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                roundRectRadii.setType(((IntegerItem) item).getValue());
            }
        });
        build.addItem("topLeft", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                roundRectRadii.setTopLeft(readVectorBound(item));
            }
        });
        build.addItem("topRight", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                roundRectRadii.setTopRight(readVectorBound(item));
            }
        });
        build.addItem("bottomRight", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                roundRectRadii.setBottomRight(readVectorBound(item));
            }
        });
        build.addItem("bottomLeft", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                roundRectRadii.setBottomLeft(readVectorBound(item));
            }
        });

        assignItems(
            valueDescriptor.getKeyName().asString(),
            valueDescriptor.getItems(),
            build);

        return roundRectRadii;
    }

    private static double[] buildCornerValues(final ObjectItem keyOriginBoxCorners) {
        // Holds the four points flattened as x,y pairs in the slot order given by cornerKeys.
        final double[] corners = new double[8];
        // One-element arrays act as out parameters, so readCornerPoint can return both coordinates
        // to the anonymous builders.
        final double[] v1 = new double[]{0};
        final double[] v2 = new double[]{0};

        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        builders.addItem(cornerAKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                v1[0] = corners[0];
                v2[0] = corners[1];
                readCornerPoint(item, v1, v2);
                corners[0] = v1[0];
                corners[1] = v2[0];
            }
        });
        builders.addItem(cornerBKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                // Example: corner B with children Hrzn 10.0 and Vrtc 20.0 makes readCornerPoint
                // set v1[0] = 10.0 and v2[0] = 20.0. Those values are copied into corners[2] and
                // corners[3].
                v1[0] = corners[2];
                v2[0] = corners[3];
                readCornerPoint(item, v1, v2);
                corners[2] = v1[0];
                corners[3] = v2[0];
            }
        });
        builders.addItem(cornerCKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                v1[0] = corners[4];
                v2[0] = corners[5];
                readCornerPoint(item, v1, v2);
                corners[4] = v1[0];
                corners[5] = v2[0];
            }
        });
        builders.addItem(cornerDKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                v1[0] = corners[6];
                v2[0] = corners[7];
                readCornerPoint(item, v1, v2);
                corners[6] = v1[0];
                corners[7] = v2[0];
            }
        });

        // All four corner keys are required. If any is missing, assignItems throws and no
        // partially filled array is returned.
        assignItems(
            keyOriginBoxCorners.getKeyName().asString(),
            keyOriginBoxCorners.getItems(),
            builders);

        return corners;
    }

    private static AffineMatrix buildTransformMatrix(final ObjectItem descriptor) {
        // Reads each of the six keys through readDoubleValue. A non-double item there raises
        // InvalidOperationException2, not ClassCastException, so assignItems does not rewrap it as
        // PsdFormatException.
        final AffineMatrix from = new AffineMatrix();
        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();

        builders.addItem("xx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setXx(readDoubleValue(item));
            }
        });
        builders.addItem("xy", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setXy(readDoubleValue(item));
            }
        });
        builders.addItem("yx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setYx(readDoubleValue(item));
            }
        });
        builders.addItem("yy", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setYy(readDoubleValue(item));
            }
        });
        builders.addItem("tx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setTx(readDoubleValue(item));
            }
        });
        builders.addItem("ty", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                from.setTy(readDoubleValue(item));
            }
        });

        assignItems(
            descriptor.getKeyName().asString(),
            descriptor.getItems(),
            builders);

        return from;
    }

    private static double readDoubleValue(ResourceBlock2 node) {
        // tryCast is used instead of a direct cast; when it yields null, the error message names
        // the offending item's key.
        DoubleItem doubleValue = TypeHelper.tryCast(node, DoubleItem.class);
        if (node == null) {
            throw new InvalidOperationException2("Point coordinate value should be not null DoubleStructure in RectangleCorners item");
        }

        if (doubleValue == null) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{
                node.getKeyName().asString(),
                " should be not null DoubleStructure"}));
        }

        return doubleValue.getValue();
    }

    // Read point values to v1 and v2 from a descriptor 
    private static void readCornerPoint(ResourceBlock2 cornerItem, double[] v1, double[] v2) {
        // Checks, in order: the item is present, it is a descriptor, and it has exactly two
        // children. Each check has its own message naming the corner key.
        ObjectItem pointDescriptor = TypeHelper.tryCast(cornerItem, ObjectItem.class);

        if (cornerItem == null) {
            throw new InvalidOperationException2("Point value should be not null DescriptorStructure in RectangleCorners structure");
        }

        if (pointDescriptor == null) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{
                cornerItem.getKeyName().asString(),
                " should be DescriptorStructure in RectangleCorners structure"}));
        }

        if (pointDescriptor.getItems() == null || pointDescriptor.getItems().length != 2) {
            throw new InvalidOperationException2(StringHelper.concat(new String[]{
                cornerItem.getKeyName().asString(),
                " should have exactly two DoubleStructures in RectangleCorners structure"}));
        }

        // The children are taken by position rather than key, so any two double children are
        // accepted whatever their names. createCornerDescriptor emits Hrzn before Vrtc to match
        // this.
        ResourceBlock2 horizontal = pointDescriptor.getItems()[0];
        ResourceBlock2 vertical = pointDescriptor.getItems()[1];

        v1[0] = readDoubleValue(horizontal);
        v2[0] = readDoubleValue(vertical);
    }

    private static double readVectorBound(ResourceBlock2 bounds) {
        // A non-NumericRecord child raises ClassCastException here, which assignItems reports with
        // unexpectedTypeMessage. Any unit other than the pixel value raises NotSupportedException
        // naming that unit.
        NumericRecord doubleStructure = (NumericRecord) bounds;
        if (doubleStructure.getIntValue() != 592476268) { // #Pxl
            throw new NotSupportedException(StringHelper.concat(new String[]{
                EnumUtils.toString(MeasureUnit.class, doubleStructure.getIntValue()),
                " for vector origin bounds is not supported yet"}));
        }

        return doubleStructure.getDoubleValue();
    }

    // Apply shape settings to a descriptor
    private static void applyShapeOriginSettings(ObjectItem descriptor, final ShapeState shapeState) {
        // Indexes the descriptor's current children by key so each known key can reuse its
        // existing item object.
        final Dictionary2<String, ResourceBlock2> keys = new Dictionary2<String, ResourceBlock2>(ShapeState.KEYS.length);

        for (ResourceBlock2 next : descriptor.getItems()) {
            keys.addItem(next.getKeyName().asString(), next);
        }

        // The rebuilt child list follows the order of ShapeState.KEYS. Any leftover unknown
        // children are appended after the known ones.
        final ObjectList<ResourceBlock2> items = new ObjectList<ResourceBlock2>();
        for (final String key : ShapeState.KEYS) {
            // Records whether the descriptor already has this key before that key is removed from
            // the index below.
            boolean keyAdded = keys.containsKey(key);

            // Only keys the state reports as set are written. Example: if keyOriginIndex is set to
            // 2 and the descriptor already has that item, the existing IntegerItem is set to 2 and
            // appended to the new list.
            if (shapeState.isKeySet(key)) {
                switch (keyIndex.indexOf(key)) {
                    case 0:  // keyShapeInvalidated
                    {
                        BooleanItem value = keyAdded
                            ? (BooleanItem) keys.get_Item(key)
                            : new BooleanItem(new ClassId(key));
                        value.setValue(shapeState.isShapeInvalidated());
                        items.addItem(value);
                        break;
                    }
                    case 1: // keyOriginIndex
                    {
                        IntegerItem value = keyAdded
                            ? (IntegerItem) keys.get_Item(key)
                            : new IntegerItem(new ClassId(key));
                        value.setValue(shapeState.getOriginIndex());
                        items.addItem(value);
                        break;
                    }
                    case 2: // keyOriginType
                    {
                        IntegerItem value = keyAdded
                            ? (IntegerItem) keys.get_Item(key)
                            : new IntegerItem(new ClassId(key));
                        value.setValue(shapeState.getOriginType());
                        items.addItem(value);
                        break;
                    }
                    case 3: // keyOriginResolution
                    {
                        DoubleItem value = keyAdded
                            ? (DoubleItem) keys.get_Item(key)
                            : new DoubleItem(new ClassId(key));
                        value.setValue(shapeState.getOriginResolution());
                        items.addItem(value);
                        break;
                    }
                    case 4: // keyOriginShapeBBox
                    {
                        // A missing bounding box is created with pixel-unit edges, so
                        // applyBoundingBox finds all five keys it requires.
                        ObjectItem value = keyAdded
                            ? (ObjectItem) keys.get_Item(key)
                            : createShapeBBoxDescriptor();

                        applyBoundingBox(value, shapeState.getOriginShapeBBox());
                        items.addItem(value);
                        break;
                    }
                    case 5: // keyOriginRRectRadii
                    {
                        ObjectItem value = keyAdded
                            ? (ObjectItem) keys.get_Item(key)
                            : createRRectRadiiDescriptor();

                        applyRectCorners(value, shapeState.getOriginRRectRadii());
                        items.addItem(value);
                        break;
                    }
                    case 6: // Trnf
                    {
                        ObjectItem value = keyAdded
                            ? (ObjectItem) keys.get_Item(key)
                            : createTransformDescriptor();

                        applyTransformMatrix(value, shapeState.getTransform());
                        items.addItem(value);
                        break;
                    }
                    case 7: // keyOriginBoxCorners
                    {
                        ObjectItem nextItem = keyAdded
                            ? (ObjectItem) keys.get_Item(key)
                            : createBoxCornersDescriptor();

                        applyCornerValues(nextItem, shapeState.getOriginBoxCorners());
                        items.addItem(nextItem);
                        break;
                    }
                    // Reached for a key in ShapeState.KEYS that has no position in keyIndex. The
                    // switch cannot write such a key, so the update is refused.
                    default:
                        throw new NotSupportedException(StringHelper.concat(new String[]{"This shape origin settings cannot be updated because it has the unsupported property: ", key}));
                }
            }

            // Removal happens whether or not the key is set. A known key that exists in the
            // descriptor but is not set in the state is therefore dropped from the rebuilt list.
            if (keyAdded) {
                keys.removeItemByKey(key);
            }
        }

        // Whatever remains has a key outside ShapeState.KEYS. It is kept only when
        // buildShapeOriginSettings froze the state after seeing unknown keys; otherwise the update
        // fails.
        if (keys.size() > 0) {
            if (!shapeState.isFrozen()) {
                throw new PsdFormatException("Some known VectorShapeOriginSettings properties are not set.");
            }

            items.addRange(keys.getValues());
        }

        // Replaces the children in one step, so a thrown exception above leaves the descriptor's
        // previous children in place.
        descriptor.setItems(items.toArray(new ResourceBlock2[0]));
    }

    /**
     * Builds the skeleton that applyCornerValues fills next. That method requires all four corner
     * keys and, inside each point, both Hrzn and Vrtc, which these children provide.
     */
    private static ObjectItem createBoxCornersDescriptor() {
        final ObjectList<ResourceBlock2> childs = new ObjectList<ResourceBlock2>(cornerKeys.length);
        for (String key : cornerKeys) {
            childs.addItem(createCornerDescriptor(key));
        }

        return new ObjectItem(
            new ClassId("keyOriginBoxCorners"),
            new ClassId(nullString),
            CharHelper.charToString(nullChar),
            childs.toArray(new ResourceBlock2[0]));
    }

    /**
     * Each point gets its children in axisKeys order. That order is what readCornerPoint relies on
     * when the descriptor is read back.
     */
    private static ObjectItem createCornerDescriptor(String key) {
        final ObjectList<ResourceBlock2> childs = new ObjectList<ResourceBlock2>(axisKeys.length);

        for (String axisKey : axisKeys) {
            childs.addItem(new DoubleItem(new ClassId(axisKey)));
        }

        return new ObjectItem(
            new ClassId(key),
            new ClassId(pointKey),
            CharHelper.charToString(nullChar),
            childs.toArray(new ResourceBlock2[0]));
    }

    /**
     * Gets one DoubleItem per name in AffineMatrix.KEYS. applyTransformMatrix then requires xx,
     * xy, yx, yy, tx and ty among them.
     */
    private static ObjectItem createTransformDescriptor() {
        final ObjectList<ResourceBlock2> childs = new ObjectList<ResourceBlock2>(AffineMatrix.KEYS.length);

        for (String key : AffineMatrix.KEYS) {
            childs.addItem(new DoubleItem(new ClassId(key)));
        }

        return new ObjectItem(
            new ClassId("Trnf"),
            new ClassId("Trnf"),
            "Transform\0", // hard coded length zero terminated string
            childs.toArray(new ResourceBlock2[0]));
    }

    private static ObjectItem createRRectRadiiDescriptor() {
        // The version value and the radii are left as constructed; in applyShapeOriginSettings,
        // applyRectCorners overwrites all five straight after creation.
        IntegerItem unitValueQuadVersion = new IntegerItem(new ClassId("unitValueQuadVersion"));
        NumericRecord topLeft = new NumericRecord(new ClassId("topLeft"));
        NumericRecord topRight = new NumericRecord(new ClassId("topRight"));
        NumericRecord bottomLeft = new NumericRecord(new ClassId("bottomLeft"));
        NumericRecord bottomRight = new NumericRecord(new ClassId("bottomRight"));

        // #Pxl unit
        topLeft.setIntValue(592476268);
        // The unit must be set here because readVectorBound rejects any other unit when this
        // descriptor is read back.
        topRight.setIntValue(592476268);
        bottomLeft.setIntValue(592476268);
        bottomRight.setIntValue(592476268);

        ResourceBlock2[] childItems = {
            unitValueQuadVersion,
            topLeft,
            topRight,
            bottomLeft,
            bottomRight
        };

        return new ObjectItem(
            new ClassId("keyOriginRRectRadii"),
            new ClassId("radii"),
            CharHelper.charToString(nullChar),
            childItems);
    }

    private static ObjectItem createShapeBBoxDescriptor() {
        IntegerItem unitValueQuadVersion = new IntegerItem(new ClassId("unitValueQuadVersion"));
        NumericRecord top = new NumericRecord(new ClassId("Top "));
        NumericRecord left = new NumericRecord(new ClassId("Left"));
        NumericRecord bottom = new NumericRecord(new ClassId("Btom"));
        NumericRecord right = new NumericRecord(new ClassId("Rght"));

        // #Pxl unit
        left.setIntValue(592476268);
        top.setIntValue(592476268);
        bottom.setIntValue(592476268);
        right.setIntValue(592476268);

        // The children are listed Top, Left, Btom, Rght. Since apply and read methods match by
        // key, this order affects only how the children are written out.
        ResourceBlock2[] childItems = {
            unitValueQuadVersion,
            top,
            left,
            bottom,
            right
        };

        return new ObjectItem(
            new ClassId("keyOriginShapeBBox"),
            new ClassId("unitRect"),
            CharHelper.charToString(nullChar),
            childItems);
    }

    /**
     * Writes the radii into existing NumericRecord children by key, leaving each child's unit as
     * it was. The descriptor must already contain all five keys, or assignItems throws.
     */
    private static void applyRectCorners(ObjectItem valueDescriptor, final RoundRectRadii roundRectRadii) {
        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        builders.addItem("unitValueQuadVersion", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((IntegerItem) item).setValue(roundRectRadii.getType());
            }
        });
        builders.addItem("topLeft", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(roundRectRadii.getTopLeft());
            }
        });
        builders.addItem("topRight", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(roundRectRadii.getTopRight());
            }
        });
        builders.addItem("bottomLeft", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(roundRectRadii.getBottomLeft());
            }
        });
        builders.addItem("bottomRight", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(roundRectRadii.getBottomRight());
            }
        });

        assignItems(valueDescriptor.getKeyName().asString(),
            valueDescriptor.getItems(),
            builders);
    }

    /**
     * Mirrors buildTransformMatrix: each of the six DoubleItem children gets the matching matrix
     * component. A child of another type becomes a PsdFormatException through assignItems.
     */
    private static void applyTransformMatrix(ObjectItem descriptor, final AffineMatrix matrix) {
        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();

        builders.addItem("xx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getXx());
            }
        });
        builders.addItem("xy", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getXy());
            }
        });
        builders.addItem("yx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getYx());
            }
        });
        builders.addItem("yy", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getYy());
            }
        });
        builders.addItem("tx", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getTx());
            }
        });
        builders.addItem("ty", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(matrix.getTy());
            }
        });

        assignItems(descriptor.getKeyName().asString(), descriptor.getItems(), builders);
    }

    /**
     * The inverse of buildCornerValues: slots 0..7 are written back as x,y pairs for corners A..D.
     * The array needs eight entries whenever all four corners are present.
     */
    private static void applyCornerValues(ObjectItem keyOriginBoxCorners, final double[] boxCorners) {
        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        builders.addItem(cornerAKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                applyPointValues(item, boxCorners[0], boxCorners[1]);
            }
        });
        builders.addItem(cornerBKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                applyPointValues(item, boxCorners[2], boxCorners[3]);
            }
        });
        builders.addItem(cornerCKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                applyPointValues(item, boxCorners[4], boxCorners[5]);
            }
        });
        builders.addItem(cornerDKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                applyPointValues(item, boxCorners[6], boxCorners[7]);
            }
        });

        assignItems(
            keyOriginBoxCorners.getKeyName().asString(),
            keyOriginBoxCorners.getItems(),
            builders);
    }

    /**
     * Unlike readCornerPoint, this matches the point's children by key (Hrzn, Vrtc), so both keys
     * must exist whatever their position.
     */
    private static void applyPointValues(ResourceBlock2 point, final double x, final double y) {
        ObjectItem pointDescriptor = TypeHelper.tryCast(point, ObjectItem.class);
        // A corner that is not a descriptor cannot hold the two axis values, so it is reported
        // with the corner's key.
        if (pointDescriptor == null) {
            throw new PsdFormatException(StringHelper.format("The structure with key {0} must be descriptor structure", new Object[]{point.getKeyName().asString()}));
        }

        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        builders.addItem(horizontalKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(x);
            }
        });
        builders.addItem(verticalKey, new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((DoubleItem) item).setValue(y);
            }
        });

        assignItems(
            pointDescriptor.getKeyName().asString(),
            pointDescriptor.getItems(),
            builders);
    }

    /**
     * Writes the type and the four edges into the existing children by key; each edge keeps the
     * unit it already has.
     */
    private static void applyBoundingBox(ObjectItem keyOriginShapeBBox, final UnitRect from) {
        final Dictionary2<String, ForEachAction<ResourceBlock2>> builders = new Dictionary2<String, ForEachAction<ResourceBlock2>>();
        builders.addItem("unitValueQuadVersion", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((IntegerItem) item).setValue(from.getType());
            }
        });
        builders.addItem("Top ", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(from.getTop());
            }
        });
        builders.addItem("Left", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(from.getLeft());
            }
        });
        builders.addItem("Btom", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(from.getBottom());
            }
        });
        builders.addItem("Rght", new ForEachAction<ResourceBlock2>() {
            @Override
            public void invoke(ResourceBlock2 item) {
                ((NumericRecord) item).setDoubleValue(from.getRight());
            }
        });

        assignItems(
            keyOriginShapeBBox.getKeyName().asString(),
            keyOriginShapeBBox.getItems(),
            builders);
    }

    // Executes an action for each item in `inItems` and throws an exception if some actions for
    // expected keys specified in `builders` are not executed or an item has an unexpected type.
    private static void assignItems(String structureKey, ResourceBlock2[] inItems, Dictionary2<String, ForEachAction<ResourceBlock2>> builders) {
        // Passing null makes every builder key mandatory.
        assignItems(structureKey, inItems, builders, null);
    }

    // Executes an action for each item in `inItems` and throws an exception if some actions for
    // expected keys specified in `builders` are not executed or an item has an unexpected type.
    // `allowedUnassignedItems` - keys of items that may have no associated assignment.
    private static void assignItems(String structureKey, ResourceBlock2[] inItems, Dictionary2<String, ForEachAction<ResourceBlock2>> builders,
                                    String[] allowedUnassignedItems) {
        // Here we know what items to assign, items are known set. All assignments should be done if expected
        // items already in `inItems`.
        // collect all builders expected keys
        ObjectList<String> missing = new ObjectList<String>(builders.getKeys());

        // assign them
        for (ResourceBlock2 item : inItems) {
            // Builders run in the order the children appear. A repeated key runs its builder
            // again, so the later child's value wins. A child whose key has no builder is skipped,
            // because the KeyNotFoundException from get_Item is caught. Other exceptions from a
            // builder propagate unchanged.
            String key = item.getKeyName().asString();
            missing.removeItem(key);

            try {
                builders.get_Item(key).invoke(item);
            } catch (KeyNotFoundException wrongStructure) {
                // ignore
            } catch (ClassCastException wrongType) {
                // A failed cast inside a builder means the child has the right key but the wrong
                // item type. It is rewrapped with the child and structure keys, and the original
                // exception is kept as the cause.
                throw new PsdFormatException(
                    StringHelper.format(
                        unexpectedTypeMessage,
                        new Object[]{key, structureKey}),
                    wrongType);
            } 
        }

        // Remove keys that are allowed to stay unassigned.
        if (allowedUnassignedItems != null) {
            // Keys listed here may be absent from the input without failing the check below.
            for (String item : allowedUnassignedItems) {
                missing.removeItem(item);
            }
        }

        // Example: for a Trnf descriptor whose children are xx, xy, yx, yy and tx, the key ty is
        // still missing, so the exception names the Trnf structure and lists ty.
        if (missing.size() > 0) {
            throw new PsdFormatException(
                StringHelper.format(
                    itemsMissingMessage,
                    new Object[]{
                        StringHelper.trimEnd(structureKey, new char[]{0}),
                        StringHelper.join(",", missing.toArray(new String[0]))}));
        }
    }

    /**
     * Replaces items entirely with a one-element array holding a fresh descriptor list, so any
     * other items stored earlier are not kept.
     */
    private void createDefaultDescriptorList() {
        descriptorList = buildDescriptorList();
        items = new ResourceBlock2[]{
            descriptorList
        };
    }

    /**
     * Does nothing while no settings exist.
     */
    private void syncDescriptorList() {
        if (this.shapeOriginSettings != null) {
            // Both the items and the list found in them must exist for the in-place update.
            // Otherwise a new list is built and becomes the only item.
            if (this.items != null && descriptorList != null) {
                // VogkDescriptorList
                descriptorList.setItems(buildDescriptorsFromSettings().toArray(new ResourceBlock2[0]));
            } else {
                createDefaultDescriptorList();
            }
        }
    }

    /**
     * Wraps the descriptors built from the current states in a new keyDescriptorList item.
     */
    private ListItem buildDescriptorList() {
        ObjectList<ResourceBlock2> list = buildDescriptorsFromSettings();
        ListItem descriptorList = new ListItem(new ClassId(keyDescriptorListName));
        descriptorList.setItems(list.toArray(new ResourceBlock2[0]));

        return descriptorList;
    }

    /**
     * Produces one descriptor per state, in the same order as the settings array.
     */
    private ObjectList<ResourceBlock2> buildDescriptorsFromSettings() {
        ObjectList<ResourceBlock2> list = new ObjectList<ResourceBlock2>();

        if (getShapeOriginSettings() != null) {
            // A fresh map is filled during this pass and then replaces descriptorsByKey.
            // Descriptors whose states are no longer in the array are forgotten.
            Dictionary2<BufferSource, ObjectItem> descriptors = new Dictionary2<BufferSource, ObjectItem>(getShapeOriginSettings().length);

            for (ShapeState shapeOriginSettings : getShapeOriginSettings()) {
                ObjectItem descriptor;

                // A known state reuses its descriptor, and applyShapeOriginSettings runs only if
                // the state was edited. An unchanged descriptor is emitted exactly as it was read.
                if (descriptorsByKey.containsKey(shapeOriginSettings.getNotifier())) {
                    descriptor = descriptorsByKey.get_Item(shapeOriginSettings.getNotifier());
                    if (shapeOriginSettings.isChanged()) {
                        applyShapeOriginSettings(descriptor, shapeOriginSettings);
                    }
                } else {
                    // A state with no remembered descriptor gets a new one filled from all its set
                    // keys.
                    descriptor = createDescriptor(shapeOriginSettings);
                }

                list.addItem(descriptor);
                descriptors.addItem(shapeOriginSettings.getNotifier(), descriptor);
            }

            // From here on, lookups see only the states from this pass.
            descriptorsByKey = descriptors;
        }

        return list;
    }

    /**
     * Starts from an empty descriptor with the resource's class id and unit text. Every set key is
     * therefore created new, and none are reused.
     */
    private ObjectItem createDescriptor(final ShapeState shapeOriginSettings) {
        ObjectItem descriptor = new ObjectItem(ClassId.empty(),
            name,
            unitText,
            new ResourceBlock2[]{});

        // The descriptor is registered before settings are applied, so the map entry exists even
        // if applyShapeOriginSettings throws.
        descriptorsByKey.addItem(shapeOriginSettings.getNotifier(), descriptor);
        applyShapeOriginSettings(descriptor, shapeOriginSettings);
        return descriptor;
    }

    private void loadFromItems(ResourceBlock2[] from) {
        // Clears the state left by earlier items, so nothing from a previous array survives if
        // this one has no descriptor list.
        descriptorList = null;

        descriptorsByKey = new Dictionary2<BufferSource, ObjectItem>();
        ObjectList<ShapeState> shapeSettings = new ObjectList<ShapeState>();

        // Items with other keys are not parsed, but they stay in items and are still written by
        // writeData.
        for (ResourceBlock2 item : from) {
            // add new known origin settings item if possible
            if (keyDescriptorListName.equals(item.getKeyName().asString())) {
                ListItem nextDescriptorList = (ListItem) item;

                // Only the first keyDescriptorList item is used
                if (descriptorList != null)
                    break;

                descriptorList = nextDescriptorList;

                for (int i = 0; i < nextDescriptorList.getItems().length; i++) {
                    // Every child of the list must be a descriptor; any other item type raises
                    // ClassCastException.
                    ObjectItem descriptor = (ObjectItem) nextDescriptorList.getItems()[i];
                    ShapeState shapeState = buildShapeOriginSettings(descriptor);

                    // Maps the new state's notifier to its source descriptor, so later syncs can
                    // update that descriptor instead of rebuilding it.
                    descriptorsByKey.addItem(shapeState.getNotifier(), descriptor);
                    shapeSettings.addItem(shapeState);
                }
            }
        }

        // With no descriptor list this stores an empty array, and syncDescriptorList will then
        // emit an empty list.
        this.shapeOriginSettings = shapeSettings.toArray(new ShapeState[0]);
    }

    /**
     * Adds the sizes of all non-null items to the header length. A null items array adds nothing.
     */
    private int computeSize(int len) {
        if (getItems() != null) {
            for (ResourceBlock2 item : getItems()) {
                if (item != null)
                    len += item.getSize();
            }
        }

        return len;
    }

    /**
     * The positions here are the case numbers used in both buildShapeOriginSettings and
     * applyShapeOriginSettings. Reordering these names would swap how keys are read and written.
     */
    public final static StringIndex keyIndex = new StringIndex(
        "keyShapeInvalidated", 
        "keyOriginIndex", 
        "keyOriginType",
        "keyOriginResolution", 
        "keyOriginShapeBBox", 
        "keyOriginRRectRadii",
        "Trnf", 
        "keyOriginBoxCorners");
}
