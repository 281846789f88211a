package com.belvovio.viewer.internal.ext.imaging.psd.core.photoshop;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.imaging.psd.common.exceptions.InvalidStructureException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.ComplexObjectValue;
import com.belvovio.viewer.internal.values.DoubleArrayValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.MeasureUnit;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.dictionary.KeyNotFoundException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class CacheAwareAllocator extends ContentHeader implements Marker {
    private KeyedResource[] items;
    private NamedArrayValue customEnvelope;
    private int warpDimension;
    private int pointCount;
    private int tolerance;
    private String fillCharacter;
    private ClassId warpName;
    private Dictionary2<String, KeyedResource> itemMap;
    private KeyedResource top;
    private KeyedResource bottom;
    private KeyedResource right;
    private KeyedResource left;
    private double[] transformMatrix;
    private final Disposables outputBuffer = new Disposables();
    private int xCount;
    private int yCount;
    private int gridResolution;
    private int precision;
    private boolean customWarp;
    // Unit type of the bound values; reset from the loaded "Top " value
    private int unitType = 592476268;
    private TypedEnumValue warpStyle;
    private TypedEnumValue warpRotate;
    private DoubleValue warpValue;
    private DoubleValue warpPerspective;
    private DoubleValue warpPerspectiveOther;
    private IntValue uOrder;
    private IntValue vOrder;
    private DoubleArrayValue horizontalPoints;
    private DoubleArrayValue verticalPoints;

    CacheAwareAllocator(Disposables disposables, boolean customWarpValue) {
        this();
        disposables.add(this.outputBuffer);
        this.customWarp = customWarpValue;
        this.yCount = 1;
        this.xCount = 1;
        this.gridResolution = 16;
    }

    CacheAwareAllocator() {
        this.pointCount = 16;
        this.warpDimension = 3;
        this.fillCharacter = "\u0000";
        this.warpName = new ClassId("warp");
        this.transformMatrix = new double[8];
        this.resetItemMap();
    }

    public final int getWarpDimension() {
        return this.warpDimension;
    }

    public final void setWarpDimension(int value) {
        this.warpDimension = value;
    }

    public Disposables getOutputBuffer() {
        return this.outputBuffer;
    }

    public void writeTo(Disposables disposables) {
        disposables.add(this.outputBuffer);
    }

    public final boolean isCustomWarp() {
        return this.customWarp;
    }

    public int getXCount() {
        return this.xCount;
    }

    public void setXCount(int value) {
        this.xCount = value;
    }

    public int getYCount() {
        return this.yCount;
    }

    public void setYCount(int value) {
        this.yCount = value;
    }

    public int getGridResolution() {
        return this.gridResolution;
    }

    public void setGridResolution(int value) {
        this.gridResolution = value;
    }

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    public final double getLeft() {
        return this.getBoundValue(this.left, "Left");
    }

    public final void setLeft(double value) {
        this.setBoundValue(this.left, value);
    }

    public final double getTop() {
        return this.getBoundValue(this.top, "Top");
    }

    public final void setTop(double value) {
        this.setBoundValue(this.top, value);
    }

    public final double getRight() {
        return this.getBoundValue(this.right, "Right");
    }

    public final void setRight(double value) {
        this.setBoundValue(this.right, value);
    }

    public final double getBottom() {
        return this.getBoundValue(this.bottom, "Bottom");
    }

    public final void setBottom(double value) {
        this.setBoundValue(this.bottom, value);
    }

    public final Rectangle2 getBounds() {
        return Rectangle2.fromLTRB(TypeHelper.toInt(MathOps.roundHalfEven(this.getLeft())), TypeHelper.toInt(MathOps.roundHalfEven(this.getTop())), TypeHelper.toInt(MathOps.roundHalfEven(this.getRight())), TypeHelper.toInt(MathOps.roundHalfEven(this.getBottom())));
    }

    public final void setBounds(Rectangle2 bounds) {
        this.setLeft(bounds.getLeft());
        this.setTop(bounds.getTop());
        this.setRight(bounds.getRight());
        this.setBottom(bounds.getBottom());
    }

    public double[] getTransformMatrix() {
        return this.transformMatrix;
    }

    public void setTransformMatrix(double[] value) {
        this.transformMatrix = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    public KeyedResource[] getItems() {
        return this.items;
    }

    public void setItems(KeyedResource[] value) {
        this.items = value;
        this.resetItemMap();
        this.bindWarpItems();
    }

    final String getFillCharacter() {
        return this.fillCharacter;
    }

    public final void setFillCharacter(String value) {
        this.fillCharacter = value;
    }

    final ClassId getWarpName() {
        return this.warpName;
    }

    public final void setWarpName(ClassId value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        } else {
            this.warpName = value;
        }
    }

    public final int getTolerance() {
        return this.tolerance;
    }

    public final void setTolerance(int value) {
        this.tolerance = value;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointCount(int value) {
        this.pointCount = value;
    }

    KeyedResource[] getItemsRaw() {
        return this.items;
    }

    void setItemsRaw(KeyedResource[] value) {
        this.items = value;
    }

    public static void requireEqual(Object expected, Object actual, String message) {
        if (!DelegateUtils.areEqual(expected, actual)) {
            throw new InvalidStructureException(message);
        }
    }

    abstract void onReset();

    final void resetItemMap() {
        this.itemMap = new Dictionary2<String, KeyedResource>();
    }

    final KeyedResource[] createItems() {
        ItemList list = new ItemList<>(9);
        this.top = NumericPairValue.create(new ClassId("Top "), this.unitType, 0.0D);
        this.left = NumericPairValue.create(new ClassId("Left"), this.unitType, 0.0D);
        this.bottom = NumericPairValue.create(new ClassId("Btom"), this.unitType, 0.0D);
        this.right = NumericPairValue.create(new ClassId("Rght"), this.unitType, 0.0D);
        TypedEnumValue styleValue = new TypedEnumValue(new ClassId("warpStyle"), new ClassId("warpStyle"), new ClassId(this.customWarp ? "warpCustom" : "warpNone"));
        this.warpStyle = styleValue;
        list.add(styleValue);
        TypedEnumValue rotateValue = new TypedEnumValue(new ClassId("warpRotate"), new ClassId("Ornt"), new ClassId("Hrzn"));
        this.warpRotate = rotateValue;
        list.add(rotateValue);
        DoubleValue valueItem = new DoubleValue(new ClassId("warpValue"));
        valueItem.setValue(0.0D);
        this.warpValue = valueItem;
        list.addItem(valueItem);
        list.addItem(new NamedArrayValue(new ClassId("bounds"), new ClassId("Rctn"), "\u0000", new KeyedResource[]{this.top, this.left, this.bottom, this.right}));
        DoubleValue perspectiveItem = new DoubleValue(new ClassId("warpPerspective"));
        perspectiveItem.setValue(0.0D);
        this.warpPerspective = perspectiveItem;
        list.addItem(perspectiveItem);
        DoubleValue perspectiveOtherItem = new DoubleValue(new ClassId("warpPerspectiveOther"));
        perspectiveOtherItem.setValue(0.0D);
        this.warpPerspectiveOther = perspectiveOtherItem;
        list.addItem(perspectiveOtherItem);
        IntValue uOrderItem = new IntValue(new ClassId("uOrder"));
        uOrderItem.setValue(4);
        this.uOrder = uOrderItem;
        list.addItem(uOrderItem);
        IntValue vOrderItem = new IntValue(new ClassId("vOrder"));
        vOrderItem.setValue(4);
        this.vOrder = vOrderItem;
        list.addItem(vOrderItem);
        if (this.customWarp) {
            list.addItem(this.createCustomEnvelope());
        }

        return (KeyedResource[]) list.toArray(new KeyedResource[0]);
    }

    final void loadItems(String structureKey, KeyedResource[] resources, Dictionary2<String, ActionDelegate<KeyedResource>> setters) {
        this.loadItemsIgnoring(structureKey, resources, setters, null);
    }

    final void loadItemsIgnoring(String structureKey, KeyedResource[] resources, Dictionary2<String, ActionDelegate<KeyedResource>> setters, String[] ignoredKeys) {
        ItemList missingKeys = new ItemList<>(setters.getKeys());
        KeyedResource[] resourceArray = resources;
        int resourceCount = resources.length;

        for (int index = 0; index < resourceCount; ++index) {
            KeyedResource resource = resourceArray[index];
            String key = resource.getKey().getClassIdString();
            this.itemMap.set_Item(key, resource);
            missingKeys.removeItem(key);

            try {
                setters.get_Item(key).invoke(resource);
            } catch (KeyNotFoundException2 ignored) {
            } catch (ClassCastException castException) {
                throw new InvalidStructureException(Strings.format("The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.", new Object[]{key, structureKey}), castException);
            }
        }

        if (ignoredKeys != null) {
            String[] ignoredArray = ignoredKeys;
            int ignoredCount = ignoredKeys.length;

            for (int index = 0; index < ignoredCount; ++index) {
                String ignoredKey = ignoredArray[index];
                missingKeys.removeItem(ignoredKey);
            }
        }

        if (missingKeys.size() > 0) {
            throw new InvalidStructureException(Strings.format("Assigned {0} items miss the expected keys: {1}", new Object[]{Strings.trimChars(structureKey, new char[]{'\u0000'}), Strings.join(",", (String[]) missingKeys.toArray(new String[0]))}));
        }
    }

    final void bindWarpItems() {
        Dictionary2<String, ActionDelegate<KeyedResource>> setters = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        setters.addItem("bounds", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.applyBounds((NamedArrayValue) resource);
            }
        });
        setters.addItem("warpStyle", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.warpStyle = (TypedEnumValue) resource;
            }
        });
        setters.addItem("warpRotate", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.warpRotate = (TypedEnumValue) resource;
            }
        });
        setters.addItem("warpValue", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.warpValue = (DoubleValue) resource;
            }
        });
        setters.addItem("warpPerspective", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.warpPerspective = (DoubleValue) resource;
            }
        });
        setters.addItem("warpPerspectiveOther", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.warpPerspectiveOther = (DoubleValue) resource;
            }
        });
        setters.addItem("uOrder", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.uOrder = (IntValue) resource;
            }
        });
        setters.addItem("vOrder", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.vOrder = (IntValue) resource;
            }
        });
        setters.addItem("customEnvelopeWarp", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.refreshCustomEnvelope((NamedArrayValue) resource);
            }
        });
        this.loadItemsIgnoring("warp", this.items, setters, new String[]{"customEnvelopeWarp"});
    }

    private double getBoundValue(KeyedResource resource, String propertyName) {
        DoubleValue doubleValue = TypeHelper.tryCast(resource, DoubleValue.class);
        if (doubleValue != null) {
            return doubleValue.getValue();
        } else {
            NumericPairValue pairValue = (NumericPairValue) resource;
            if (pairValue.getIntValue() == this.unitType) {
                return pairValue.getDoubleValue();
            } else {
                throw new NotSupportedException2(Strings.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[]{propertyName, EnumUtil.toString(MeasureUnit.class, pairValue.getIntValue()), EnumUtil.toString(MeasureUnit.class, this.unitType)}));
            }
        }
    }

    private void setBoundValue(KeyedResource resource, double value) {
        DoubleValue doubleValue = TypeHelper.tryCast(resource, DoubleValue.class);
        if (doubleValue != null) {
            doubleValue.setValue(value);
        } else {
            NumericPairValue pairValue = (NumericPairValue) resource;
            pairValue.setDoubleValue(value);
            pairValue.setIntValue(this.unitType);
        }

    }

    private NamedArrayValue createCustomEnvelope() {
        this.horizontalPoints = new DoubleArrayValue(new ClassId("Hrzn"), this.unitType, new double[16]);
        this.verticalPoints = new DoubleArrayValue(new ClassId("Vrtc"), this.unitType, new double[16]);
        KeyedResource[] pointArrays = new KeyedResource[]{this.horizontalPoints, this.verticalPoints};
        ComplexObjectValue meshPoints = new ComplexObjectValue("meshPoints", "rationalPoint", pointArrays);
        this.customEnvelope = new NamedArrayValue(new ClassId("customEnvelopeWarp"), new ClassId("customEnvelopeWarp"), "\u0000", new KeyedResource[]{meshPoints});
        return this.customEnvelope;
    }

    private void refreshCustomEnvelope(NamedArrayValue envelope) {
        this.customWarp = "warpCustom".equals(this.warpStyle.getEnumName().getClassIdString());
        if (this.customWarp) {
            KeyedResource[] meshItems = ((ComplexObjectValue) envelope.getItems()[0]).getItems();
            KeyedResource[] meshArray = meshItems;
            int meshCount = meshItems.length;

            for (int index = 0; index < meshCount; ++index) {
                KeyedResource meshItem = meshArray[index];
                if ("Hrzn".equals(meshItem.getKey().getClassIdString())) {
                    this.horizontalPoints = (DoubleArrayValue) meshItem;
                } else if ("Vrtc".equals(meshItem.getKey().getClassIdString())) {
                    this.verticalPoints = (DoubleArrayValue) meshItem;
                }
            }
        }

    }

    private void applyBounds(NamedArrayValue bounds) {
        Dictionary2<String, ActionDelegate<KeyedResource>> setters = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        setters.addItem("Top ", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.top = resource;
            }
        });
        setters.addItem("Left", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.left = resource;
            }
        });
        setters.addItem("Btom", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.bottom = resource;
            }
        });
        setters.addItem("Rght", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource resource) {
                CacheAwareAllocator.this.right = resource;
            }
        });
        this.loadItems("bounds", bounds.getItems(), setters);
        NumericPairValue topValue = TypeHelper.tryCast(this.top, NumericPairValue.class);
        this.unitType = topValue == null ? 592476268 : topValue.getIntValue();
        this.checkPropertyTypes();
    }

    private void checkPropertyTypes() {
        NumericPairValue pairValue = TypeHelper.tryCast(this.right, NumericPairValue.class);
        if (pairValue != null && pairValue.getIntValue() != this.unitType) {
            throw new NotSupportedException2(Strings.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[]{"Right", EnumUtil.toString(MeasureUnit.class, pairValue.getIntValue()), EnumUtil.toString(MeasureUnit.class, this.unitType)}));
        } else {
            pairValue = TypeHelper.tryCast(this.bottom, NumericPairValue.class);
            if (pairValue != null && pairValue.getIntValue() != this.unitType) {
                throw new NotSupportedException2(Strings.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[]{"Bottom", EnumUtil.toString(MeasureUnit.class, pairValue.getIntValue()), EnumUtil.toString(MeasureUnit.class, this.unitType)}));
            } else {
                pairValue = TypeHelper.tryCast(this.left, NumericPairValue.class);
                if (pairValue != null && pairValue.getIntValue() != this.unitType) {
                    throw new NotSupportedException2(Strings.format("{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.", new Object[]{"Left", EnumUtil.toString(MeasureUnit.class, pairValue.getIntValue()), EnumUtil.toString(MeasureUnit.class, this.unitType)}));
                }
            }
        }
    }
}
