package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.components.imaging.psd.DataStream;
import com.belvovio.viewer.internal.components.imaging.psd.common.errors.InvalidStructureException;
import com.belvovio.viewer.internal.c.a.cd.g.e.dictionary.KeyNotFoundException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.components.imaging.psd.core.validation.ArgumentValueException;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.AffineTransform2;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RRectRadii;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RectBounds;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.ShapeState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.MeasureUnit;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.components.imaging.psd.core.imageresources.PascalStrings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.delegates.EnumUtil;

/**
 * Represents the <c>vogk</c> resource that holds the vector shape origin settings.
 */
public final class ShapeOriginResource extends ContentHeader {
    private static final String[] rectangleCornerKeys = new String[] {
            "rectangleCornerA", "rectangleCornerB",
            "rectangleCornerC", "rectangleCornerD"
    };
    private static final String[] pointCoordinateKeys = new String[] { "Hrzn", "Vrtc" };
    private ClassId keyName;
    private String textKey;
    private KeyedResource[] descriptorItems;
    private ShapeState[] shapeOriginSettings;
    private Dictionary2<Disposables, NamedArrayValue> structureCache = new Dictionary2<Disposables, NamedArrayValue>();
    private ObjectListValue descriptorList;
    private int version;

    /**
     * The well-known keys of <c>vogk</c> keyed resource structure.
     */
    private static final StringIndexMap keyNames =
            new StringIndexMap("keyShapeInvalidated", "keyOriginIndex", "keyOriginType", "keyOriginResolution",
                    "keyOriginShapeBBox", "keyOriginRRectRadii", "Trnf", "keyOriginBoxCorners"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    /**
     * Initializes a new instance of the {@link ShapeOriginResource} class.
     */
    public ShapeOriginResource() {
        setKey("\u0000", new ClassId("null"));
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 1987012459;
    }

    /**
     * Gets the version.
     *
     * @return The version.
     */
    public final int getVersion() {
        return this.version;
    }

    /**
     * Sets the version.
     *
     * @param value
     *      The value.
     */
    public final void setVersion(int value) {
        this.version = value;
    }

    @Override
    public int getLength() {
        int length = 8 + 4 + (this.textKey.length() * 2) + this.keyName.getSize();
        length += 4; // Items count.
        length = addChildSizes(length);//children items
        return Alignment.alignTo4(length);
    }

    /**
     * Gets the shapeOriginSettings.
     *
     * @return The shapeOriginSettings.
     */
    public final ShapeState[] getShapeOriginSettings() {
        if (this.shapeOriginSettings == null) {
            throw new NotSupportedException2(
                    Strings.concat(new String[] { "The vogk resource does not have parsed shape origin settings.", //
                            "Looks like either property Items was not set or has unknown structure, which is not supported yet." }));
        }

        return this.shapeOriginSettings;
    }

    /**
     * Sets the shape origin settings and updates the descriptor list.
     *
     * @param value
     *      The value.
     */
    public final void setShapeOriginSettings(ShapeState[] value) {
        if (value == null) {
            throw new ArgumentNullException2("ShapeOriginSettings"); //$NON-NLS-1$
        }

        this.shapeOriginSettings = value;
        updateDescriptorList();
    }

    /**
     * Gets the descriptor items.
     *
     * @return The Descriptors struct array.
     */
    final KeyedResource[] getDescriptorItems() {
        return this.descriptorItems;
    }

    public final void setDescriptorItems(KeyedResource[] value) {
        this.descriptorItems = value;
        loadDescriptors(value);
    }

    /**
     * Writes <c>vogk</c> resource body.
     *
     * @param writer
     *      The stream to write to.
     * @param padding
     *      The padding.
     */
    @Override
    public void writeBody(DataStream writer, int padding) {
        updateDescriptorList();
        writeDefaultHeader(writer);

        long start = writer.getPosition();
        writer.write(ByteConverter2.toBytes(this.getVersion()));
        writer.write(ByteConverter2.toBytes(16));

        // Key
        PascalStrings.writeString(writer, this.textKey);
        this.keyName.write(writer);

        // keyDescriptorList
        writer.write(ByteConverter2.toBytes(this.getDescriptorItems().length));
        for (KeyedResource item : this.getDescriptorItems()) {
            item.write(writer);
        }

        Alignment.padTo4(writer, start);
    }

    /**
     * Sets the key to identify the resource.
     *
     * @param textKey
     *      The text key.
     * @param keyName
     *      The key name.
     */
    public final void setKey(String textKey, ClassId keyName) {
        this.textKey = textKey;
        this.keyName = keyName;
    }

    private static ShapeState parseSettings(NamedArrayValue descriptor) {
        ShapeState settings = new ShapeState();
        for (KeyedResource item : descriptor.getItems()) {
            switch (keyNames.indexOf(item.getKey().getClassIdString())) {
                case 0:
                    settings.setShapeInvalidated(((BooleanValue) item).getValue());
                    break;
                case 1:
                    settings.setOriginIndex(((IntValue) item).getValue());
                    break;
                case 2:
                    settings.setOriginType(((IntValue) item).getValue());
                    break;
                case 3:
                    settings.setOriginResolution(((DoubleValue) item).getValue());
                    break;
                case 4:
                    settings.setOriginShapeBox(parseUnitRect((NamedArrayValue) item));
                    break;
                case 5:
                    settings.setOriginRRectRadii(parseRRectRadii((NamedArrayValue) item));
                    break;
                case 6:
                    settings.setTransform(parseTransform((NamedArrayValue) item));
                    break;
                case 7:
                    settings.setOriginBoxCorners(parseRectangleCoords((NamedArrayValue) item));
                    break;
                default:
                    settings.setModified(true);
                    break;
            }
        }

        settings.setDirty(false);
        return settings;
    }

    private static RectBounds parseUnitRect(NamedArrayValue descriptor) {
        final RectBounds[] rect = {new RectBounds()};

        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        subItemApplies.addItem("unitValueQuadVersion", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                rect[0].setFlags(((IntValue) arg).getValue());
            }
        });
        subItemApplies.addItem("Top ", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                rect[0].setTop(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("Left", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                rect[0].setLeft(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("Btom", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                rect[0].setBottom(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("Rght", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                rect[0].setRight(readVectorBound(arg));
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);

        return rect[0];
    }

    private static RRectRadii parseRRectRadii(NamedArrayValue descriptor) {
        final RRectRadii[] radii = {new RRectRadii()};

        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        subItemApplies.addItem("unitValueQuadVersion", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                radii[0].setCornerCount(((IntValue) arg).getValue());
            }
        });
        subItemApplies.addItem("topLeft", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                radii[0].setRadiusTl(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("topRight", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                radii[0].setRadiusTr(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("bottomRight", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                radii[0].setRadiusBr(readVectorBound(arg));
            }
        });
        subItemApplies.addItem("bottomLeft", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                radii[0].setRadiusBl(readVectorBound(arg));
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);

        return radii[0];
    }

    private static double[] parseRectangleCoords(NamedArrayValue descriptor) {
        final double[] corners = new double[8];

        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        subItemApplies.addItem(rectangleCornerKeys[0], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                double[] x = {corners[0]};
                double[] y = {corners[1]};
                readCornerPoint(arg, x, y);
                corners[0] = x[0];
                corners[1] = y[0];
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[1], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                double[] x = {corners[2]};
                double[] y = {corners[3]};
                readCornerPoint(arg, x, y);
                corners[2] = x[0];
                corners[3] = y[0];
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[2], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                double[] x = {corners[4]};
                double[] y = {corners[5]};
                readCornerPoint(arg, x, y);
                corners[4] = x[0];
                corners[5] = y[0];
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[3], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                double[] x = {corners[6]};
                double[] y = {corners[7]};
                readCornerPoint(arg, x, y);
                corners[6] = x[0];
                corners[7] = y[0];
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);

        return corners;
    }

    private static AffineTransform2 parseTransform(NamedArrayValue descriptor) {
        final AffineTransform2[] transform = {new AffineTransform2()};

        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        subItemApplies.addItem("xx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setXx(readDoubleCoordinate(arg));
            }
        });
        subItemApplies.addItem("xy", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setXy(readDoubleCoordinate(arg));
            }
        });
        subItemApplies.addItem("yx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setYx(readDoubleCoordinate(arg));
            }
        });
        subItemApplies.addItem("yy", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setYy(readDoubleCoordinate(arg));
            }
        });
        subItemApplies.addItem("tx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setTx(readDoubleCoordinate(arg));
            }
        });
        subItemApplies.addItem("ty", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                transform[0].setTy(readDoubleCoordinate(arg));
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);

        return transform[0];
    }

    private static double readDoubleCoordinate(KeyedResource rrectItem) {
        DoubleValue coordinate = TypeHelper.asType(rrectItem, DoubleValue.class);
        if (rrectItem == null) {
            throw new ArgumentValueException(
                    "Point coordinate value should be not null DoubleStructure in RectangleCorners item"); //$NON-NLS-1$
        }
        else if (coordinate == null) {
            throw new ArgumentValueException(
                    Strings.concat(new String[] { rrectItem.getKey().getClassIdString(), " should be not null DoubleStructure" })); //$NON-NLS-1$
        }

        return coordinate.getValue();
    }

    private static void readCornerPoint(KeyedResource rectCornerItem, double[] x, double[] y) {
        NamedArrayValue point = TypeHelper.asType(rectCornerItem, NamedArrayValue.class);
        if (rectCornerItem == null) {
            throw new ArgumentValueException(
                    "Point value should be not null DescriptorStructure in RectangleCorners structure"); //$NON-NLS-1$
        }
        else if (point == null) {
            throw new ArgumentValueException(Strings.concat(new String[] { rectCornerItem.getKey().getClassIdString(), //
                    " should be DescriptorStructure in RectangleCorners structure" })); //$NON-NLS-1$
        }
        else if (point.getItems() == null || point.getItems().length != 2) {
            throw new ArgumentValueException(Strings.concat(new String[] { rectCornerItem.getKey().getClassIdString(), //
                    " should have exactly two DoubleStructures in RectangleCorners structure" })); //$NON-NLS-1$
        }

        KeyedResource itemX = point.getItems()[0];
        KeyedResource itemY = point.getItems()[1];
        x[0] = readDoubleCoordinate(itemX);
        y[0] = readDoubleCoordinate(itemY);
    }


    private static double readVectorBound(KeyedResource bound) {
        NumericPairValue item = (NumericPairValue)bound;

        // only one measure unit is supported for the bounds
        if (item.getIntValue() != 592476268) {
            throw new NotSupportedException2(Strings.concat(new String[] {
                    EnumUtil.toString(MeasureUnit.class, item.getIntValue()),
                    " for vector origin bounds is not supported yet"
            }));
        }

        return item.getDoubleValue();
    }

    private static void applySettings(NamedArrayValue descriptor, ShapeState settings) {
        Dictionary2<String, KeyedResource> substructs = new Dictionary2<String, KeyedResource>(ShapeState.keyNames.length);
        for (KeyedResource item : descriptor.getItems()) {
            substructs.addItem(item.getKey().getClassIdString(), item);
        }

        ItemList<KeyedResource> items = new ItemList<KeyedResource>();
        for (String key : ShapeState.keyNames) {
            boolean existProperty = substructs.containsKey(key);
            if (settings.hasKey(key)) {
                switch (keyNames.indexOf(key)) {
                    case 0:
                        BooleanValue invalidated =
                                existProperty ? (BooleanValue) substructs.get_Item(key) : new BooleanValue(new ClassId(key));
                        invalidated.setValue(settings.isShapeInvalidated());
                        items.addItem(invalidated);
                        break;
                    case 1:
                        IntValue originIndex =
                                existProperty ? (IntValue) substructs.get_Item(key) : new IntValue(new ClassId(key));
                        originIndex.setValue(settings.getOriginIndex());
                        items.addItem(originIndex);
                        break;
                    case 2:
                        IntValue originType =
                                existProperty ? (IntValue) substructs.get_Item(key) : new IntValue(new ClassId(key));
                        originType.setValue(settings.getOriginType());
                        items.addItem(originType);
                        break;
                    case 3:
                        DoubleValue originResolution =
                                existProperty ? (DoubleValue) substructs.get_Item(key) : new DoubleValue(new ClassId(key));
                        originResolution.setValue(settings.getOriginResolution());
                        items.addItem(originResolution);
                        break;
                    case 4:
                        NamedArrayValue shapeBBox =
                                existProperty ? (NamedArrayValue) substructs.get_Item(key) : createShapeBBoxDescriptor();
                        applyUnitRect(shapeBBox, settings.getOriginShapeBox());
                        items.addItem(shapeBBox);
                        break;
                    case 5:
                        NamedArrayValue rrectRadii =
                                existProperty ? (NamedArrayValue) substructs.get_Item(key) : createRRectRadiiDescriptor();
                        applyRRectRadii(rrectRadii, settings.getOriginRRectRadii());
                        items.addItem(rrectRadii);
                        break;
                    case 6:
                        NamedArrayValue transform =
                                existProperty ? (NamedArrayValue) substructs.get_Item(key) : createTransformDescriptor();
                        applyTransform(transform, settings.getTransform());
                        items.addItem(transform);
                        break;
                    case 7:
                        NamedArrayValue boxCornersCoords =
                                existProperty ? (NamedArrayValue) substructs.get_Item(key) : createBoxCornersDescriptor();
                        applyRectangleCoords(boxCornersCoords, settings.getOriginBoxCorners());
                        items.addItem(boxCornersCoords);
                        break;
                    default:
                        throw new NotSupportedException2(Strings
                                .concat(new String[] {"This shape origin settings cannot be updated because it has the unsupported property: ", //$NON-NLS-1$
                                        key }));
                }
            }

            if (existProperty) {
                substructs.removeItemByKey(key);
            }
        }

        if (substructs.size() > 0) {
            // remaining substructures are kept only when the settings were marked as modified
            if (!settings.isModified()) {
                throw new InvalidStructureException("Some known VectorShapeOriginSettings properties are not set."); //$NON-NLS-1$
            }

            items.addRange(substructs.getValues());
        }

        descriptor.setItems((KeyedResource[]) items.toArray(new KeyedResource[0]));
    }

    private static NamedArrayValue createBoxCornersDescriptor() {
        // Corner point coordinates
        ItemList<KeyedResource> rectangleCoordsItems = new ItemList<KeyedResource>(rectangleCornerKeys.length);
        for (String key : rectangleCornerKeys) {
            rectangleCoordsItems.addItem(createCornerDescriptor(key));
        }

        return new NamedArrayValue(new ClassId("keyOriginBoxCorners"), //$NON-NLS-1$
                new ClassId("null"), CharHelper.charToString('\u0000'), //$NON-NLS-1$
                (KeyedResource[]) rectangleCoordsItems.toArray(new KeyedResource[0]));
    }

    private static NamedArrayValue createCornerDescriptor(String key) {
        ItemList<DoubleValue> coordinates = new ItemList<DoubleValue>(pointCoordinateKeys.length);
        for (String coordinateKey : pointCoordinateKeys) {
            coordinates.addItem(new DoubleValue(new ClassId(coordinateKey)));
        }

        return new NamedArrayValue(new ClassId(key), //$NON-NLS-1$
                new ClassId("Pnt "), CharHelper.charToString('\u0000'), //$NON-NLS-1$
                (KeyedResource[]) coordinates.toArray(new KeyedResource[0]));
    }

    private static NamedArrayValue createTransformDescriptor() {
        ItemList<DoubleValue> matrix = new ItemList<DoubleValue>(AffineTransform2.matrixKeys.length);
        for (String coordinateKey : AffineTransform2.matrixKeys) {
            matrix.addItem(new DoubleValue(new ClassId(coordinateKey)));
        }

        return new NamedArrayValue(new ClassId("Trnf"), //$NON-NLS-1$
                new ClassId("Trnf"), "Transform\u0000", (KeyedResource[]) matrix.toArray(new KeyedResource[0])); //$NON-NLS-1$
    }

    private static NamedArrayValue createRRectRadiiDescriptor() {
        IntValue version = new IntValue(new ClassId("unitValueQuadVersion")); //$NON-NLS-1$
        NumericPairValue topLeft = new NumericPairValue(new ClassId("topLeft")); //$NON-NLS-1$
        NumericPairValue topRight = new NumericPairValue(new ClassId("topRight")); //$NON-NLS-1$
        NumericPairValue bottomLeft = new NumericPairValue(new ClassId("bottomLeft")); //$NON-NLS-1$
        NumericPairValue bottomRight = new NumericPairValue(new ClassId("bottomRight")); //$NON-NLS-1$

        // the unit accepted by readVectorBound
        topLeft.setIntValue(592476268);
        topRight.setIntValue(592476268);
        bottomLeft.setIntValue(592476268);
        bottomRight.setIntValue(592476268);

        KeyedResource[] radii = {version, topLeft, topRight, bottomLeft, bottomRight};

        return new NamedArrayValue(new ClassId("keyOriginRRectRadii"), //$NON-NLS-1$
                new ClassId("radii"), //$NON-NLS-1$
                CharHelper.charToString('\u0000'), radii);
    }

    private static NamedArrayValue createShapeBBoxDescriptor() {
        IntValue version = new IntValue(new ClassId("unitValueQuadVersion")); //$NON-NLS-1$
        NumericPairValue top = new NumericPairValue(new ClassId("Top ")); //$NON-NLS-1$
        NumericPairValue left = new NumericPairValue(new ClassId("Left")); //$NON-NLS-1$
        NumericPairValue bottom = new NumericPairValue(new ClassId("Btom")); //$NON-NLS-1$
        NumericPairValue right = new NumericPairValue(new ClassId("Rght")); //$NON-NLS-1$

        // the unit accepted by readVectorBound
        left.setIntValue(592476268);
        top.setIntValue(592476268);
        bottom.setIntValue(592476268);
        right.setIntValue(592476268);

        KeyedResource[] unitRect = {version, top, left, bottom, right};

        return new NamedArrayValue(new ClassId("keyOriginShapeBBox"), //$NON-NLS-1$
                new ClassId("unitRect"), //$NON-NLS-1$
                CharHelper.charToString('\u0000'), unitRect);
    }

    private static void applyRRectRadii(final NamedArrayValue descriptor, final RRectRadii rrectRadii) {
        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();

        subItemApplies.addItem("unitValueQuadVersion", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((IntValue) arg).setValue(rrectRadii.getCornerCount());
            }
        });
        subItemApplies.addItem("topLeft", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(rrectRadii.getRadiusTl());
            }
        });
        subItemApplies.addItem("topRight", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(rrectRadii.getRadiusTr());
            }
        });
        subItemApplies.addItem("bottomLeft", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(rrectRadii.getRadiusBl());
            }
        });
        subItemApplies.addItem("bottomRight", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(rrectRadii.getRadiusBr());
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);
    }

    private static void applyTransform(final NamedArrayValue descriptor, final AffineTransform2 matrix) {
        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();

        subItemApplies.addItem("xx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getXx());
            }
        });
        subItemApplies.addItem("xy", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getXy());
            }
        });
        subItemApplies.addItem("yx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getYx());
            }
        });
        subItemApplies.addItem("yy", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getYy());
            }
        });
        subItemApplies.addItem("tx", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getTx());
            }
        });
        subItemApplies.addItem("ty", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(matrix.getTy());
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);
    }

    private static void applyRectangleCoords(final NamedArrayValue descriptor, final double[] coords) {
        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies =
                new Dictionary2<String, ActionDelegate<KeyedResource>>();

        subItemApplies.addItem(rectangleCornerKeys[0], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                applyCornerPoint(arg, coords[0], coords[1]);
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[1], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                applyCornerPoint(arg, coords[2], coords[3]);
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[2], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                applyCornerPoint(arg, coords[4], coords[5]);
            }
        });
        subItemApplies.addItem(rectangleCornerKeys[3], new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                applyCornerPoint(arg, coords[6], coords[7]);
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);
    }

    private static void applyCornerPoint(KeyedResource rect, final double x, final double y) {
        NamedArrayValue pointDescriptor = TypeHelper.asType(rect, NamedArrayValue.class);
        if (pointDescriptor == null)
            throw new InvalidStructureException(Strings
                    .format("The structure with key {0} must be descriptor structure", new Object[] { rect //$NON-NLS-1$
                            .getKey().getClassIdString() }));

        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies =
                new Dictionary2<String, ActionDelegate<KeyedResource>>();

        subItemApplies.addItem("Hrzn", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(x);
            }
        });
        subItemApplies.addItem("Vrtc", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((DoubleValue) arg).setValue(y);
            }
        });

        applyItems(pointDescriptor.getKey().getClassIdString(), pointDescriptor.getItems(), subItemApplies);
    }

    private static void applyUnitRect(final NamedArrayValue descriptor, final RectBounds bounds) {
        Dictionary2<String, ActionDelegate<KeyedResource>> subItemApplies = new Dictionary2<String, ActionDelegate<KeyedResource>>();

        subItemApplies.addItem("unitValueQuadVersion", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((IntValue) arg).setValue(bounds.getFlags());
            }
        });
        subItemApplies.addItem("Top ", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(bounds.getTop());
            }
        });
        subItemApplies.addItem("Left", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(bounds.getLeft());
            }
        });
        subItemApplies.addItem("Btom", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(bounds.getBottom());
            }
        });
        subItemApplies.addItem("Rght", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource arg) {
                ((NumericPairValue) arg).setDoubleValue(bounds.getRight());
            }
        });

        applyItems(descriptor.getKey().getClassIdString(), descriptor.getItems(), subItemApplies);
    }

    private static void applyItems(String descriptorKey, KeyedResource[] substructs,
                                   Dictionary2<String, ActionDelegate<KeyedResource>> setters) {
        applyItemsSkipping(descriptorKey, substructs, setters, null);
    }

    private static void applyItemsSkipping(String descriptorKey, KeyedResource[] substructs,
                                           Dictionary2<String, ActionDelegate<KeyedResource>> setters, String[] skipNames) {
        ItemList<String> substructNames = new ItemList<String>(setters.getKeys());

        for (KeyedResource sub : substructs) {
            String key = sub.getKey().getClassIdString();
            substructNames.removeItem(key);

            try {
                setters.get_Item(key).invoke(sub);
            } catch (KeyNotFoundException2 knf) {
                // ignore additional item in resource
            } catch (ClassCastException cce) {
                throw new InvalidStructureException(Strings.format(
                        "The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.", //$NON-NLS-1$
                        new Object[] { key, descriptorKey }), cce);
            }
        }

        if (skipNames != null) {
            for (String skip : skipNames) {
                substructNames.removeItem(skip);
            }
        }

        if (substructNames.size() > 0) {
            throw new InvalidStructureException(Strings.format(
                    "Assigned {0} items miss the expected keys in vogk resource: {1}", //$NON-NLS-1$
                    new Object[] {Strings.trimEnd(descriptorKey, new char[] { '\u0000' }),
                            Strings.join(",", (String[]) substructNames.toArray(new String[0])) } //$NON-NLS-1$
            ));
        }
    }

    private void initDescriptorList() {
        this.descriptorItems = new KeyedResource[] { this.descriptorList = createDescriptorList() };
    }

    private void updateDescriptorList() {
        if (this.shapeOriginSettings != null) {
            if (this.descriptorItems != null && this.descriptorList != null) {
                this.descriptorList.setItems(buildSettingsList().toArray(new KeyedResource[0]));
            }
            else {
                initDescriptorList();
            }
        }
    }

    private ObjectListValue createDescriptorList() {
        ItemList<KeyedResource> settingsList = buildSettingsList();

        ObjectListValue list = new ObjectListValue(new ClassId("keyDescriptorList")); //$NON-NLS-1$
        list.setItems((KeyedResource[]) settingsList.toArray(new KeyedResource[0]));
        return list;
    }

    private ItemList<KeyedResource> buildSettingsList() {
        ItemList<KeyedResource> settingsStructures = new ItemList<KeyedResource>();
        if (getShapeOriginSettings() != null) {
            Dictionary2<Disposables, NamedArrayValue> descriptorCopy =
                    new Dictionary2<Disposables, NamedArrayValue>(getShapeOriginSettings().length);

            for (ShapeState settings : getShapeOriginSettings()) {
                NamedArrayValue settingsDescriptor;
                if (!structureCache.containsKey(settings.getRegistry().getIdentity())) {
                    settingsDescriptor = createSettingsDescriptor(settings);
                }
                else {
                    settingsDescriptor = structureCache.get_Item(settings.getRegistry().getIdentity());
                    if (settings.isDirty()) {
                        applySettings(settingsDescriptor, settings);
                    }
                }

                settingsStructures.addItem(settingsDescriptor);
                descriptorCopy.addItem(settings.getRegistry().getIdentity(), settingsDescriptor);
            }

            this.structureCache = descriptorCopy;
        }

        return settingsStructures;
    }

    private NamedArrayValue createSettingsDescriptor(ShapeState settings) {
        NamedArrayValue descriptor =
                new NamedArrayValue(ClassId.getEmpty(), this.keyName, this.textKey, new KeyedResource[0]);

        structureCache.addItem(settings.getRegistry().getIdentity(), descriptor);
        applySettings(descriptor, settings);
        return descriptor;
    }

    private void loadDescriptors(KeyedResource[] substructs) {
        this.descriptorList = null;
        this.structureCache = new Dictionary2<Disposables, NamedArrayValue>();
        ItemList<ShapeState> settingsItems = new ItemList<ShapeState>();
        // parse the settings of the first keyDescriptorList among the resource items
        for (KeyedResource sub : substructs) {
            if (!"keyDescriptorList".equals(sub.getKey().getClassIdString())) { //$NON-NLS-1$
                continue;
            }

            ObjectListValue list = (ObjectListValue) sub;
            if (this.descriptorList != null) {
                break;
            }

            this.descriptorList = list;
            for (int i = 0; i < list.getItems().length; i++) {
                NamedArrayValue item = (NamedArrayValue) list.getItems()[i];
                ShapeState settings = parseSettings(item);
                this.structureCache.addItem(settings.getRegistry().getIdentity(), item);
                settingsItems.addItem(settings);
            }
        }

        this.shapeOriginSettings = (ShapeState[]) settingsItems.toArray(new ShapeState[0]);
    }

    private int addChildSizes(int length) {
        if (getDescriptorItems() != null) {
            for (KeyedResource item : this.getDescriptorItems()) {
                if (item != null) {
                    length += item.getType();
                }
            }
        }

        return length;
    }
}
