/*
 * Represents one image resource that stores shape origin settings, converting between typed
 * ShapeOriginProperties objects and the generic descriptor tree that is written to the stream.
 * setResources parses the first keyDescriptorList array into a settings array and caches each
 * source ObjectValue under the entry's lock Guid2. Callers replace settings through
 * setShapeOriginSettings, and save pushes them back into the cached descriptors before writing.
 * Only entries flagged dirty are rewritten, so unknown data in unchanged descriptors is kept.
 * initialize must supply the resource name and descriptor class before getLength, save or any
 * descriptor creation, because those paths dereference both fields.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.formats.ImageStructureException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.core.imaging.ps.formats.psd.layer.resources.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ArrayValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.IntValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureUnit;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.FunctionNameTable;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.system.EnumNames;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.EntryIterable;

/**
 * The 'vogk' resource holding the shape origin settings of vector layers.
 */
public final class ShapeOriginSettingsResource extends ImageResource {
    ///
    /// Resource name used inside the PSD file.
    ///
    private String resourceName;
    /**
     * Typed view of each descriptor in the list; null until setResources or setShapeOriginSettings
     * runs, and the getter throws while it is null.
     */
    private ShapeOriginProperties[] shapeOriginSettings;
    /**
     * Maps each settings entry's lock Guid2 to the ObjectValue it was parsed from or written to,
     * so a later save updates that descriptor in place rather than rebuilding it.
     */
    private Dictionary2<Guid2, ObjectValue> originCache = new Dictionary2<Guid2, ObjectValue>();
    /**
     * Top-level descriptor items written by save; the keyDescriptorList array is one of them and
     * the others are written back unchanged.
     */
    private DescriptorStructure[] resources;
    /**
     * Class identifier given to every new descriptor created for a settings entry, and written
     * after the resource name in save.
     */
    private ClassIdentifier descriptorName;
    /**
     * The keyDescriptorList ArrayValue found in resources, or the one created for them; its items
     * are replaced on each update.
     */
    private ArrayValue descriptorList;
    /**
     * Written as the first integer of the resource body in save.
     */
    private int version;
    private static final FunctionNameTable emptyName = new FunctionNameTable("");

    /**
     * {@inheritDoc}
     *
     * Gets the resource signature: '8BIM'.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * {@inheritDoc}
     *
     * Returns the constant 1987012459 ('vogk').
     */
    @Override
    public int getKey() {
        return 1987012459;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    @Override
    public int getLength() {
        // Starts from 8 bytes for the version integer and the 0x10 integer that save writes first.
        int length = 8;

        // The resource name is counted as a 4-byte length plus two bytes per char, so a
        // three-letter name adds 4 + 6 = 10.
        length += 4 + this.resourceName.length() * 2;
        length += this.descriptorName.getSize();
        // Room for the 4-byte resource count written before the resources.
        length += 4;

        // Adds each non-null resource's own length; a null resources array adds nothing.
        length = this.addResourceLengths(length);

        // Aligned to a multiple of four like the body that save pads with padStreamToFour, so the
        // declared length agrees with the bytes written.
        return PaddingUtils.alignIntToFour(length);
    }

    public final ShapeOriginProperties[] getShapeOriginSettings() {
        // Null means no descriptors have been loaded or assigned yet; an empty array, as loaded
        // from resources without a keyDescriptorList, is returned normally.
        if (this.shapeOriginSettings == null) {
            throw new NotSupportedException(StringFormatter.concat(new String[]{"The vogk resource does not have parsed shape origin settings.", "Looks like either property Items was not set or has unknown structure, which is not supported yet."}));
        }

        return this.shapeOriginSettings;
    }

    public final void setShapeOriginSettings(ShapeOriginProperties[] value) {
        // A null array is rejected at once; an empty array is accepted and yields an empty
        // descriptor list.
        if (value == null) {
            throw new ArgumentNullException("ShapeOriginSettings");
        }

        this.shapeOriginSettings = value;
        // Rebuilds or refreshes descriptorList at once, so resources reflects the new settings
        // before the next save.
        this.updateDescriptorList();
    }

    public final DescriptorStructure[] getResources() {
        return this.resources;
    }

    public final void setResources(DescriptorStructure[] value) {
        // The array is stored first; loadDescriptors may then replace it with a new single-item
        // array if it holds no keyDescriptorList.
        this.resources = value;
        this.loadDescriptors(value);
    }

    @Override
    public void save(StreamContainer2 writer, int psdVersion) {
        // Refreshes dirty settings into their descriptors first so the bytes written match the
        // current typed settings.
        this.updateDescriptorList();
        this.saveResourceHeader(writer);

        // Position is taken after the header so padding is measured from the start of the resource
        // body.
        long position = writer.getPosition();

        // Field order here must match what getLength counts: version, the 0x10 integer, name,
        // descriptor class, resource count, then each resource.
        writer.write(BigEndianBytes.intToBytes(this.getVersion()));
        writer.write(BigEndianBytes.intToBytes(0x10));
        PsdStreamHelper.writeUtf16String(writer, this.resourceName);
        this.descriptorName.writeTo(writer);
        // Resources must be non-null at this point, which holds once resources or settings have
        // been assigned.
        writer.write(BigEndianBytes.intToBytes(this.getResources().length));

        // write resources
        for (DescriptorStructure resource : this.getResources()) {
            resource.save(writer);
        }

        // Pads the body, counted from position, to a four-byte boundary.
        PaddingUtils.padStreamToFour(writer, position);
    }

    /**
     * Must be called before getLength, save or the creation of new descriptors, since all three
     * use both values.
     */
    public final void initialize(String resourceName, ClassIdentifier descriptorName) {
        this.resourceName = resourceName;
        this.descriptorName = descriptorName;
    }

    /**
     * Converts one list entry into properties by matching each item's key name; an item of the
     * wrong value type for its key fails with ClassCastException.
     */
    private static ShapeOriginProperties parseShapeOrigin(ObjectValue descriptor) {
        final ShapeOriginProperties so = new ShapeOriginProperties();

        // Any key outside the six handled ones sets the locked flag, which later allows
        // applySettings to keep the unknown items instead of throwing.
        for (DescriptorStructure item : descriptor.getItemArray()) {
            String keyName = item.getKeyName().getClassName();
            if (keyName.equals("keyShapeInvalidated")) {
                so.setShapeInvalidated(((BooleanValue) item).getValue());
            } else if (keyName.equals("keyOriginIndex")) {
                so.setOriginIndex(((IntValue) item).getValue());
            } else if (keyName.equals("keyOriginType")) {
                so.setOriginType(((IntValue) item).getValue());
            } else if (keyName.equals("keyOriginResolution")) {
                so.setOriginResolution(((DoubleValue) item).getValue());
            } else if (keyName.equals("keyOriginShapeBBox")) {
                so.setOriginShapeBBox(parseShapeBBox((ObjectValue) item));
            } else if (keyName.equals("keyOriginRRectRadii")) {
                so.setOriginRRectRadii(parseRRectRadii((ObjectValue) item));
            }
            else
                /// Mark that there are some hidden sub items not assigned to VectorShapeOriginSettings,
                /// thus correct update of this VectorShapeOriginSettings is not possible without an exception.
                so.setLocked(true);
        }

        // Freshly parsed settings start clean, so collectDescriptors reuses the source descriptor
        // untouched unless a setter later marks it dirty.
        so.setDirty(false);
        return so;
    }

    /**
     * Fills a BoundingBox through a key-to-handler map; items with keys not in the map are skipped
     * by applyItems, and absent expected keys raise an error there.
     */
    private static BoundingBox parseShapeBBox(ObjectValue objShapeBBox) {
        final BoundingBox bbox = new BoundingBox();
        Dictionary2<String, ValueCallback<DescriptorStructure>> items = new Dictionary2<String, ValueCallback<DescriptorStructure>>();
        items.addItem("unitValueQuadVersion", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                bbox.setFlags(((IntValue) value).getValue());
            }
        });
        items.addItem("Top ", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                bbox.setTop(readOriginValue(value));
                // Only the Top value records its unit type into the box kind; the other three
                // sides use readOriginValue alone.
                MeasureRecord measureRecord = TypeHelper.tryCast(value, MeasureRecord.class);
                if (measureRecord != null) {
                    bbox.setKind(measureRecord.getUnitType());
                }
            }
        });
        items.addItem("Left", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                bbox.setLeft(readOriginValue(value));
            }
        });
        items.addItem("Btom", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                bbox.setBottom(readOriginValue(value));
            }
        });
        items.addItem("Rght", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                bbox.setRight(readOriginValue(value));
            }
        });

        // Runs the handlers over the box's items, using the box's own key name in any error
        // message.
        applyItems(objShapeBBox.getKeyName().getClassName(), objShapeBBox.getItemArray(), items);

        return bbox;
    }

    /**
     * Same handler-map approach as parseShapeBBox, filling the four corner radii and the unit
     * integer of a RoundedRectRadii.
     */
    private static RoundedRectRadii parseRRectRadii(ObjectValue objRRectRadii) {
        final RoundedRectRadii radii = new RoundedRectRadii();
        Dictionary2<String, ValueCallback<DescriptorStructure>> items = new Dictionary2<String, ValueCallback<DescriptorStructure>>();
        items.addItem("unitValueQuadVersion", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                radii.setUnit(((IntValue) value).getValue());
            }
        });
        items.addItem("topLeft", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                radii.setTopLeft(readOriginValue(value));
            }
        });
        items.addItem("topRight", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                radii.setTopRight(readOriginValue(value));
            }
        });
        items.addItem("bottomRight", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                radii.setBottomRight(readOriginValue(value));
            }
        });
        items.addItem("bottomLeft", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                radii.setBottomLeft(readOriginValue(value));
            }
        });

        applyItems(objRRectRadii.getKeyName().getClassName(), objRRectRadii.getItemArray(), items);

        return radii;
    }

    /**
     * Reads a plain double directly, or a measured value only in one of the two accepted units;
     * any other unit or value type throws NotSupportedException.
     */
    private static double readOriginValue(DescriptorStructure unit) {
        DoubleValue doubleValue = TypeHelper.tryCast(unit, DoubleValue.class);
        if (doubleValue != null) {
            return doubleValue.getValue();
        }

        MeasureRecord measureRecord = TypeHelper.tryCast(unit, MeasureRecord.class);
        if (measureRecord != null) {
            // '#Pxl' and '#Pnt' unit codes
            if (measureRecord.getUnitType() == 592476268 || measureRecord.getUnitType() == 592473716) {
                return measureRecord.getValue();
            }
            throw new NotSupportedException(StringFormatter.concat(new String[]{EnumNames.toString(MeasureUnit.class, measureRecord.getUnitType()), " for vector origin bounds is not supported yet"}));
        }

        // Reached for value types other than DoubleValue and MeasureRecord.
        throw new NotSupportedException(StringFormatter.concatObjects(new Object[]{"Structure type ", ObjectUtil.getType(unit), " is not supported"}));
    }

    /**
     * Write-side counterpart of readOriginValue with the same accepted types and units, changing
     * the value in place and leaving the unit untouched.
     */
    private static void writeOriginValue(DescriptorStructure unit, double value) {
        DoubleValue doubleValue = TypeHelper.tryCast(unit, DoubleValue.class);
        if (doubleValue != null) {
            doubleValue.setValue(value);
            return;
        }

        MeasureRecord measureRecord = TypeHelper.tryCast(unit, MeasureRecord.class);
        if (measureRecord != null) {
            // '#Pxl' and '#Pnt' unit codes
            if (measureRecord.getUnitType() == 592476268 || measureRecord.getUnitType() == 592473716) {
                measureRecord.setValue(value);
                return;
            }
            throw new NotSupportedException(StringFormatter.concat(new String[]{EnumNames.toString(MeasureUnit.class, measureRecord.getUnitType()), " for vector origin bounds is not supported yet"}));
        }

        throw new NotSupportedException(StringFormatter.concatObjects(new Object[]{"Structure type ", ObjectUtil.getType(unit), " is not supported"}));
    }

    /**
     * Rewrites a descriptor's items from the settings: existing items are reused by key name and
     * keep their object identity, missing ones are created, and the result is ordered by
     * ShapeOriginProperties.keyNames.
     */
    private static void applySettings(ObjectValue descriptor, ShapeOriginProperties shapeOrigin) {
        // Indexes the current items by key name; a duplicate key name would meet addItem a second
        // time here.
        Dictionary2<String, DescriptorStructure> items = new Dictionary2<String, DescriptorStructure>(ShapeOriginProperties.keyNames.length);
        for (DescriptorStructure item : descriptor.getItemArray()) {
            items.addItem(item.getKeyName().getClassName(), item);
        }

        EntryIterable<DescriptorStructure> resultItems = new EntryIterable<DescriptorStructure>();
        // Walking keyNames fixes the output order; a key the settings do not hold is left out of
        // the result, and if it was present it is removed below and so dropped.
        for (String key : ShapeOriginProperties.keyNames) {
            boolean found = items.containsKey(key);

            // A key the settings hold but this chain does not handle ends in
            // NotSupportedException.
            if (shapeOrigin.hasKey(key)) {
                if ("keyShapeInvalidated".equals(key)) {
                    BooleanValue boolValue = found ? (BooleanValue) items.get_Item(key) : new BooleanValue(new ClassIdentifier(key));
                    boolValue.setValue(shapeOrigin.isShapeInvalidated());
                    resultItems.addItem(boolValue);
                } else if ("keyOriginIndex".equals(key)) {
                    IntValue intValue = found ? (IntValue) items.get_Item(key) : new IntValue(new ClassIdentifier(key));
                    intValue.setValue(shapeOrigin.getOriginIndex());
                    resultItems.addItem(intValue);
                } else if ("keyOriginType".equals(key)) {
                    IntValue intValue = found ? (IntValue) items.get_Item(key) : new IntValue(new ClassIdentifier(key));
                    intValue.setValue(shapeOrigin.getOriginType());
                    resultItems.addItem(intValue);
                } else if ("keyOriginResolution".equals(key)) {
                    DoubleValue doubleValue = found ? (DoubleValue) items.get_Item(key) : new DoubleValue(new ClassIdentifier(key));
                    doubleValue.setValue(shapeOrigin.getOriginResolution());
                    resultItems.addItem(doubleValue);
                } else if ("keyOriginShapeBBox".equals(key)) {
                    ObjectValue objBBox = found ? (ObjectValue) items.get_Item(key) : createShapeBBoxDescriptor();
                    applyShapeBBox(objBBox, shapeOrigin.getOriginShapeBBox());
                    resultItems.addItem(objBBox);
                } else if ("keyOriginRRectRadii".equals(key)) {
                    ObjectValue objRRectRadii = found ? (ObjectValue) items.get_Item(key) : createRRectRadiiDescriptor();
                    applyRRectRadii(objRRectRadii, shapeOrigin.getOriginRRectRadii());
                    resultItems.addItem(objRRectRadii);
                } else {
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"This shape origin settings cannot be updated because it has the unsupported property: ", key}));
                }
            }

            // Removing each known key leaves in items only the entries whose names are not in
            // keyNames.
            if (found) {
                items.removeItemByKey(key);
            }
        }

        // Leftover unknown items are an error for unlocked settings; for locked ones they are
        // appended after the known items, for example [keyOriginIndex, foo] for an entry holding
        // those two keys.
        if (items.size() > 0) {
            if (!shapeOrigin.isLocked()) {
                // VectorShapeOriginSettings structure should define all existing properties correctly ...
                throw new ImageStructureException("Some known VectorShapeOriginSettings properties are not set.");
            } else {
                resultItems.addRange(items.getValues());
            }
        }

        // Replaces the descriptor's items in one call, so the descriptor objects cached by lock
        // stay the same.
        descriptor.setItems(resultItems.toArray(new DescriptorStructure[0]));
    }

    /**
     * Template used when the settings have radii but the descriptor has none; all four corners use
     * the first of the two units readOriginValue accepts, and their values are filled afterwards
     * by applyRRectRadii.
     */
    private static ObjectValue createRRectRadiiDescriptor() {
        IntValue intValue = new IntValue(new ClassIdentifier("unitValueQuadVersion"));

        MeasureRecord tlUnit = new MeasureRecord(new ClassIdentifier("topLeft"));
        MeasureRecord trUnit = new MeasureRecord(new ClassIdentifier("topRight"));
        MeasureRecord blUnit = new MeasureRecord(new ClassIdentifier("bottomLeft"));
        MeasureRecord brUnit = new MeasureRecord(new ClassIdentifier("bottomRight"));

        tlUnit.setUnitType(592476268);
        trUnit.setUnitType(592476268);
        blUnit.setUnitType(592476268);
        brUnit.setUnitType(592476268);

        DescriptorStructure[] items = new DescriptorStructure[]{intValue, tlUnit, trUnit, blUnit, brUnit};

        // The key name keyOriginRRectRadii lets applySettings and applyItems find this item in
        // later passes.
        return new ObjectValue(new ClassIdentifier("keyOriginRRectRadii"),
                new ClassIdentifier("radii"),
                CharHelper.toText('\0'),
                items);
    }

    /**
     * Bounding-box counterpart of createRRectRadiiDescriptor, with the four sides in the unit that
     * writeOriginValue accepts so the following applyShapeBBox call can set them.
     */
    private static ObjectValue createShapeBBoxDescriptor() {
        IntValue intValue = new IntValue(new ClassIdentifier("unitValueQuadVersion"));

        MeasureRecord top = new MeasureRecord(new ClassIdentifier("Top "));
        MeasureRecord left = new MeasureRecord(new ClassIdentifier("Left"));
        MeasureRecord bottom = new MeasureRecord(new ClassIdentifier("Btom"));
        MeasureRecord right = new MeasureRecord(new ClassIdentifier("Rght"));

        left.setUnitType(592476268);
        top.setUnitType(592476268);
        bottom.setUnitType(592476268);
        right.setUnitType(592476268);

        // Item order is version, top, left, bottom, right; applyItems matches by key name, so the
        // order does not affect lookup.
        DescriptorStructure[] items = new DescriptorStructure[]{intValue, top, left, bottom, right};

        return new ObjectValue(new ClassIdentifier("keyOriginShapeBBox"),
                new ClassIdentifier("unitRect"),
                CharHelper.toText('\0'),
                items);
    }

    /**
     * Writes the radii back by casting each corner to MeasureRecord without checking its unit, so
     * a corner stored as another type raises ClassCastException, which applyItems turns into
     * ImageStructureException.
     */
    private static void applyRRectRadii(ObjectValue objRRectRadii, final RoundedRectRadii rrectRadii) {
        Dictionary2<String, ValueCallback<DescriptorStructure>> applyHandlerMap = new Dictionary2<String, ValueCallback<DescriptorStructure>>();
        applyHandlerMap.addItem("unitValueQuadVersion", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((IntValue) value).setValue(rrectRadii.getUnit());
            }
        });
        applyHandlerMap.addItem("topLeft", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((MeasureRecord) value).setValue(rrectRadii.getTopLeft());
            }
        });
        applyHandlerMap.addItem("topRight", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((MeasureRecord) value).setValue(rrectRadii.getTopRight());
            }
        });
        applyHandlerMap.addItem("bottomLeft", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((MeasureRecord) value).setValue(rrectRadii.getBottomLeft());
            }
        });
        applyHandlerMap.addItem("bottomRight", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((MeasureRecord) value).setValue(rrectRadii.getBottomRight());
            }
        });

        applyItems(objRRectRadii.getKeyName().getClassName(), objRRectRadii.getItemArray(), applyHandlerMap);
    }

    /**
     * Writes the box back through writeOriginValue, so each side keeps its stored unit and a
     * DoubleValue side is also accepted.
     */
    private static void applyShapeBBox(ObjectValue objShapeBBox, final BoundingBox bbox) {
        Dictionary2<String, ValueCallback<DescriptorStructure>> applyHandlerMap = new Dictionary2<String, ValueCallback<DescriptorStructure>>();
        applyHandlerMap.addItem("unitValueQuadVersion", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                ((IntValue) value).setValue(bbox.getFlags());
            }
        });
        applyHandlerMap.addItem("Top ", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                writeOriginValue(value, bbox.getTop());
            }
        });
        applyHandlerMap.addItem("Left", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                writeOriginValue(value, bbox.getLeft());
            }
        });
        applyHandlerMap.addItem("Btom", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                writeOriginValue(value, bbox.getBottom());
            }
        });
        applyHandlerMap.addItem("Rght", new ValueCallback<DescriptorStructure>() {
            @Override
            public void invoke(DescriptorStructure value) {
                writeOriginValue(value, bbox.getRight());
            }
        });

        applyItems(objShapeBBox.getKeyName().getClassName(), objShapeBBox.getItemArray(), applyHandlerMap);
    }

    /**
     * Convenience overload with no keys exempted from the missing-key check.
     */
    private static void applyItems(String parentName, DescriptorStructure[] items, Dictionary2<String, ValueCallback<DescriptorStructure>> applyHandlerMap) {
        applyItems(parentName, items, applyHandlerMap, null);
    }

    /**
     * Dispatches each item to the handler for its key name, then checks that the items covered the
     * handler map's keys apart from the ones listed in ignoreKeys.
     */
    private static void applyItems(String parentName, DescriptorStructure[] items, Dictionary2<String, ValueCallback<DescriptorStructure>> applyHandlerMap, String[] ignoreKeys) {
        // Starts with every expected key; each key seen in items is crossed off, so what remains
        // is the set the structure lacks.
        EntryIterable<String> missingKeys = new EntryIterable<String>(applyHandlerMap.getKeys());

        for (DescriptorStructure item : items) {
            String key = item.getKeyName().getClassName();
            missingKeys.removeItem(key);

            try {
                // get_Item throws KeyNotFoundException for a key with no handler, and that item is
                // skipped; a handler's failed cast is reported with both the item key and the
                // parent key.
                applyHandlerMap.get_Item(key).invoke(item);
            } catch (KeyNotFoundException e) {
                // ignore invalid entries not matching the template
            } catch (ClassCastException ex) {
                throw new ImageStructureException(StringFormatter.format("The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.", new Object[]{key, parentName}), ex);
            }
        }

        if (ignoreKeys != null) {
            for (String ignoreKey : ignoreKeys) {
                missingKeys.removeItem(ignoreKey);
            }
        }

        // Missing keys are an error unless the first remaining one is unitValueQuadVersion; the
        // parent name is stripped of trailing NUL characters for the message.
        if (missingKeys.size() > 0 && !"unitValueQuadVersion".equals(missingKeys.get_Item(0))) {
            throw new ImageStructureException(StringFormatter.format("Assigned {0} items miss the expected keys in vogk resource: {1}", new Object[]{StringFormatter.trimEnd(parentName, new char[]{'\0'}), StringFormatter.join(",", (String[]) missingKeys.toArray(new String[0]))}));
        }
    }

    /**
     * Replaces the whole resources array with a single new keyDescriptorList, dropping any other
     * top-level resources.
     */
    private void createDefaultDescriptorList() {
        this.resources = new DescriptorStructure[]{this.descriptorList = this.createDescriptorList()};
    }

    /**
     * Does nothing while settings are null; otherwise creates a fresh list when no list exists
     * yet, or refreshes the existing list in place so other resources are kept.
     */
    private void updateDescriptorList() {
        if (this.shapeOriginSettings != null) {
            if (this.resources == null || this.descriptorList == null) {
                this.createDefaultDescriptorList();
            } else {
                // Assigning new items to the existing list keeps it at the same place inside
                // resources.
                this.descriptorList.setItems(this.collectDescriptors().toArray(new DescriptorStructure[0]));
            }
        }
    }

    /**
     * Builds a new keyDescriptorList array from the current settings.
     */
    private ArrayValue createDescriptorList() {
        EntryIterable<DescriptorStructure> descriptors = this.collectDescriptors();

        ArrayValue descriptorList = new ArrayValue(new ClassIdentifier("keyDescriptorList"));
        descriptorList.setItems(descriptors.toArray(new DescriptorStructure[0]));
        return descriptorList;
    }

    /**
     * Produces one descriptor per settings entry in array order and rebuilds the lock-keyed cache,
     * so entries no longer in the array drop out of it.
     */
    private EntryIterable<DescriptorStructure> collectDescriptors() {
        EntryIterable<DescriptorStructure> originItems = new EntryIterable<DescriptorStructure>();
        if (this.getShapeOriginSettings() != null) {
            Dictionary2<Guid2, ObjectValue> newCache = new Dictionary2<Guid2, ObjectValue>(this.getShapeOriginSettings().length);

            for (ShapeOriginProperties shapeOrigin : this.getShapeOriginSettings()) {
                ObjectValue descriptor;

                // A lock found in the cache means this entry came from a loaded or earlier-built
                // descriptor, which is reused.
                if (this.originCache.containsKey(shapeOrigin.getLock())) {
                    descriptor = this.originCache.get_Item(shapeOrigin.getLock());
                    // Clean entries leave their descriptor exactly as loaded; only dirty ones are
                    // rewritten by applySettings.
                    if (shapeOrigin.isDirty()) {
                        applySettings(descriptor, shapeOrigin);
                    }
                } else {
                    // An entry without a cached descriptor gets a new, empty one filled from its
                    // settings.
                    descriptor = this.createDescriptor(shapeOrigin);
                }

                originItems.addItem(descriptor);
                // Two entries with the same lock would both reach addItem on the new cache here.
                newCache.addItem(shapeOrigin.getLock(), descriptor);
            }

            // The new map replaces the old one only after every entry has been processed.
            this.originCache = newCache;
        }
        return originItems;
    }

    /**
     * New descriptors use a null key name with the class and resource name given to initialize; an
     * empty item array is filled by applySettings.
     */
    private ObjectValue createDescriptor(ShapeOriginProperties shapeOrigin) {
        ObjectValue descriptor = new ObjectValue(ClassIdentifier.createNull(), this.descriptorName, this.resourceName, new DescriptorStructure[0]);
        this.originCache.addItem(shapeOrigin.getLock(), descriptor);
        applySettings(descriptor, shapeOrigin);
        return descriptor;
    }

    /**
     * Clears the list and cache, then parses only the first keyDescriptorList; any later one stops
     * the scan.
     */
    private void loadDescriptors(DescriptorStructure[] value) {
        this.descriptorList = null;
        this.originCache = new Dictionary2<Guid2, ObjectValue>();
        EntryIterable<ShapeOriginProperties> shapeOrigins = new EntryIterable<ShapeOriginProperties>();

        for (DescriptorStructure item : value) {
            if ("keyDescriptorList".equals(item.getKeyName().getClassName())) {
                ArrayValue descriptorList = (ArrayValue) item;
                // A second keyDescriptorList ends the loop, leaving the first as the list in use.
                if (this.descriptorList != null) {
                    break;
                }
                this.descriptorList = descriptorList;

                for (int i = 0; i < descriptorList.getItemArray().length; ++i) {
                    // Every list element must be an ObjectValue, otherwise the cast fails with
                    // ClassCastException.
                    final ObjectValue descriptor = (ObjectValue) descriptorList.getItemArray()[i];
                    final ShapeOriginProperties so = parseShapeOrigin(descriptor);

                    this.originCache.addItem(so.getLock(), descriptor);
                    shapeOrigins.addItem(so);
                }
            }
        }

        // Goes through the setter so updateDescriptorList runs; with no keyDescriptorList the
        // settings array is empty and resources is replaced by a new single-item list.
        this.setShapeOriginSettings(shapeOrigins.toArray(new ShapeOriginProperties[0]));
    }

    /**
     * Sums the lengths of non-null resources onto the given running total for getLength.
     */
    private int addResourceLengths(int length) {
        if (getResources() != null) {
            for (DescriptorStructure resource : getResources()) {
                if (resource != null) {
                    length += resource.getLength();
                }
            }
        }

        return length;
    }
}
