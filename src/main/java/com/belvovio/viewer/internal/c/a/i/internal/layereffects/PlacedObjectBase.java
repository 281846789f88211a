package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.geometry7.Quadrilateral;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Represents the PlacedObject block.
/// </summary>
public abstract class PlacedObjectBase extends WarpResourceBase implements ItemContainer {
    /** The size of the tag, in bytes. (4). */
    public static final int TAG_SIZE = 4;
    /** The signature value of the tag. ("soLD"). */
    public static final String SIGNATURE = "soLD";
    public static final int VERSION = 4;
    /** The key string for the Bounds item. ("bounds"). */
    static final String BOUNDS_KEY2 = "bounds";
    /** The key string for the top-left coordinate of the rectangle. ("Top "). */
    static final String TOP_KEY2 = "Top ";
    /** The key string for the top-left coordinate of the rectangle. ("Left"). */
    static final String LEFT_KEY2 = "Left";
    /** The key string for the bottom-right coordinate of the rectangle. ("Btom"). */
    static final String BOTTOM_KEY2 = "Btom";
    /** The key string for the bottom-right coordinate of the rectangle. ("Rght"). */
    static final String RIGHT_KEY2 = "Rght";
    /** The key string for the compInfo item. ("compInfo"). */
    static final String COMP_INFO_KEY = "compInfo";
    /** The key string for the compID item. ("compID"). */
    static final String COMP_ID_KEY = "compID";
    /** The key string for the originalCompID item. ("originalCompID"). */
    static final String ORIGINAL_COMP_ID_KEY = "originalCompID";
    /** The key string for the null sub folder. ("null"). */
    static final String NULL_KEY = "null";
    /** The key string for the comp item. ("comp"). */
    static final String COMP_KEY = "comp";
    /** The key string for the Ident item. ("Idnt"). */
    static final String IDENT_KEY = "Idnt";
    /** The key string for the placed item. ("placed"). */
    static final String PLACED_KEY = "placed";
    /** The key string for the pageNumber item. ("PgNm"). */
    static final String PAGE_NUMBER_KEY = "PgNm";
    /** The key string for the totalPages item. ("totalPages"). */
    static final String TOTAL_PAGES_KEY = "totalPages";
    /** The key string for the crop item. ("Crop"). */
    static final String CROP_KEY = "Crop";
    /** The key string for the frameStep item. ("frameStep"). */
    static final String FRAME_STEP_KEY = "frameStep";
    /** The key string for the duration item. ("duration"). */
    static final String DURATION_KEY = "duration";
    /** The key string for the frameCount item. ("frameCount"). */
    static final String FRAME_COUNT_KEY = "frameCount";
    /** The key string for the annotation item. ("Annt"). */
    static final String ANNOTATION_KEY = "Annt";
    /** The key string for the type item. ("Type"). */
    static final String TYPE_KEY = "Type";
    /** The key string for the transform item. ("Trnf"). */
    static final String TRANSFORM_KEY = "Trnf";
    /** The key string for the nonAffineTransform item. ("nonAffineTransform"). */
    static final String NON_AFFINE_TRANSFORM_KEY = "nonAffineTransform";
    /** The key string for the size item. ("Sz  "). */
    static final String SIZE_KEY = "Sz  ";
    private static final String POINT_KEY = "Pnt ";
    /** The key string for the result item. ("Rslt"). */
    static final String RESULT_KEY = "Rslt";
    /** The key string for the numerator item. ("numerator"). */
    static final String NUMERATOR_KEY = "numerator";
    /** The key string for the denominator item. ("denominator"). */
    static final String DENOMINATOR_KEY = "denominator";
    /** The key string for the width item. ("Wdth"). */
    static final String WIDTH_KEY = "Wdth";
    /** The key string for the height item. ("Hght"). */
    static final String HEIGHT_KEY = "Hght";
    /** ID value indicating that the value of the field is not set. (-1). */
    static final int UNSET_ID = -1;
    /** Represents an error message indicating that the Items property cannot be null. */
    static final String ERR_ITEMS_NULL = "Items property cannot be null.";
    /** Represents an error message indicating that the Comp property cannot be set. */
    static final String ERR_COMP = "You cannot set Comp property, because it is not available";
    /** Represents an error message indicating that the CompId property cannot be set. */
    static final String ERR_COMP_ID = "You cannot set CompId property, because it is not available";
    /** Represents an error message indicating that the OriginalCompId property cannot be set. */
    static final String ERR_ORIGINAL_COMP_ID = "You cannot set OriginalCompId property, because it is not available";
    /** Represents an error message indicating that the Crop property cannot be accessed. */
    static final String ERR_CROP = "You cannot access Crop property, because it is not available";
    /** Contains the list of keys representing optional items, that is, items that can be ignored or omitted. */
    static final String[] OPTIONAL_KEYS = new String[]{COMP_INFO_KEY, CROP_KEY, COMP_KEY};
    private boolean hasComp;
    private double[] transformValues;
    private ResourceBlock2[] items4;
    private IntegerItem compIdField;
    private IntegerItem originalCompIdField;
    private ObjectItem warpField;
    private StringRecord identField;
    private BufferSource placedValue = new BufferSource();
    private StringRecord placedField;
    private IntegerItem pageNumberField;
    private IntegerItem totalPagesField;
    private IntegerItem cropField;
    private IntegerItem frameCountField;
    private IntegerItem annotationField;
    private IntegerItem typeField;
    private ListItem transformField;
    private ListItem nonAffineField;
    private NumericRecord resultField;
    private IntegerItem compField;
    private DoubleItem widthField;
    private DoubleItem heightField;
    private IntegerItem frameStepNumeratorField;
    private IntegerItem frameStepDenominatorField;
    private IntegerItem durationNumeratorField;
    private IntegerItem durationDenominatorField;

    /**
     * Initializes a new instance of the PlacedObject class.
     *
     * @param resourceData The PlacedObject resource data.
     * @param allowLoading Value indicating whether the existing data is loaded into the item.
     * @param hasComposite **true** if the data object has the composite info item; otherwise, **false**.
     */
    PlacedObjectBase(BufferSource resourceData, boolean allowLoading, boolean hasComposite) {
        super(resourceData.getBuffer(), allowLoading);
        setName(new ClassId(NULL_KEY));
        setStyle(4);
        this.hasComp = hasComposite;
        transformValues = new double[8];
    }

    /**
     * Creates a new instance of the PlacedObject class.
     */
    PlacedObjectBase() {
        setName(new ClassId(NULL_KEY));
        setStyle(4);
        hasComp = true;
        transformValues = new double[8];
    }

    /**
     * Gets or sets the identifier of the composite.
     */
    public final int getCompId() {
        return compIdField == null ? UNSET_ID : compIdField.getValue();
    }

    public final void setCompId(int value) {
        if (compIdField == null) {
            if (value == UNSET_ID) {
                return;
            }
            throw new InvalidOperationException2(ERR_COMP_ID);
        }
        compIdField.setValue(value);
    }

    /**
     * Gets or sets the identifier of the original composite.
     */
    public final int getOriginalCompId() {
        return originalCompIdField == null ? UNSET_ID : originalCompIdField.getValue();
    }

    final void setOriginalCompId(int value) {
        if (originalCompIdField == null) {
            if (value == UNSET_ID) {
                return;
            }
            throw new InvalidOperationException2(ERR_ORIGINAL_COMP_ID);
        }
        originalCompIdField.setValue(value);
    }

    /**
     * Gets a settings of the item.
     */
    @Override
    public BufferSource getSettings() {
        return super.getSettings();
    }

    /**
     * Sets the settings of the item and updates the Ident item.
     *
     * @param stream The settings value
     */
    @Override
    public void copySettingsTo(BufferSource stream) {
        super.copySettingsTo(stream);
        identField.setValue(StringHelper.concat(new String[]{stream.toString(), "\0"}));
    }

    /**
     * Gets the placed value.
     */
    @Override
    public final BufferSource getPlacedValue() {
        return placedValue;
    }

    /**
     * Sets the placed value.
     */
    @Override
    public final void setPlacedValue(BufferSource value) {
        value.copyTo(placedValue);
        placedField.setValue(StringHelper.concat(new String[]{value.toString(), "\0"}));
    }

    /**
     * Gets the value of the page number item.
     */
    @Override
    public int getScaleX() {
        return pageNumberField.getValue();
    }

    /**
     * Sets the value of the page number item.
     */
    @Override
    public void setScaleX(int value) {
        pageNumberField.setValue(value);
    }

    /**
     * Gets the value of the total pages item.
     */
    @Override
    public int getScaleY() {
        return totalPagesField.getValue();
    }

    /**
     * Sets the value of the total pages item.
     */
    @Override
    public void setScaleY(int value) {
        totalPagesField.setValue(value);
    }

    /**
     * Gets the value of the annotation item.
     */
    @Override
    public int getResolution() {
        return annotationField.getValue();
    }

    /**
     * Sets the value of the annotation item.
     */
    @Override
    public void setResolution(int value) {
        annotationField.setValue(value);
    }

    /**
     * Gets the value of the type item.
     */
    @Override
    public int getDepth() {
        return typeField.getValue();
    }

    /**
     * Sets the value of the type item.
     */
    @Override
    public void setDepth(int value) {
        typeField.setValue(value);
    }

    /**
     * Gets the warp values of the PlacedLayer.
     */
    @Override
    public double[] getControlValues() {
        return super.getControlValues();
    }

    /**
     * Sets the warp values of the PlacedLayer.
     */
    @Override
    public void setControlValues(double[] value) {
        writeValues(transformField, value);
        super.setControlValues(value);
    }

    public final double[] getTransformValues() {
        return transformValues;
    }

    public final void setTransformValues(double[] value) {
        writeValues(nonAffineField, value);
        transformValues = value;
    }

    /**
     * Gets the signature of the resource.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the length of the ResourceBase block data.
     */
    @Override
    public int getLength() {
        return LinkPadding.pad(addItemSizes(12 + BinaryStreamHelper.getUtf16StringSize(getSeparator()) + 4 + getName().getSize()));
    }

    /**
     * Gets the version that is written to the file.
     */
    @Override
    public int getVersion2() {
        return 10;
    }

    /**
     * Gets or sets the items of the item container.
     */
    @Override
    public ResourceBlock2[] getItems() {
        return items4;
    }

    /**
     * Gets or sets the items of the item container.
     */
    @Override
    public void setItems(ResourceBlock2[] value) {
        if (value == null) {
            throw new InvalidOperationException2(ERR_ITEMS_NULL);
        }
        items4 = value;
        loadItems();
    }

    /**
     * Gets the value of the crop item.
     */
    public final int getCrop() {
        if (cropField == null) {
            throw new InvalidOperationException2(ERR_CROP);
        }
        return cropField.getValue();
    }

    /**
     * Sets the value of the crop item.
     */
    public final void setCrop(int value) {
        if (cropField == null) {
            throw new InvalidOperationException2(ERR_CROP);
        }
        cropField.setValue(value);
    }

    public final int getFrameCount() {
        return frameCountField.getValue();
    }

    public final void setFrameCount(int value) {
        frameCountField.setValue(value);
    }

    /**
     * Gets the double value of the result item.
     */
    public final double getResult() {
        return resultField.getDoubleValue();
    }

    /**
     * Sets the double value of the result item.
     */
    public final void setResult(double value) {
        resultField.setDoubleValue(value);
    }

    /**
     * Gets the integer value of the result item.
     */
    public final int getResultScale() {
        return resultField.getIntValue();
    }

    /**
     * Sets the integer value of the result item.
     */
    public final void setResultScale(int value) {
        resultField.setIntValue(value);
    }

    /**
     * Gets or sets the identifier of the composite.
     */
    public final int getComp() {
        return compField == null ? UNSET_ID : compField.getValue();
    }

    public final void setComp(int value) {
        if (compField == null) {
            if (value == UNSET_ID) {
                return;
            }
            throw new InvalidOperationException2(ERR_COMP);
        }
        compField.setValue(value);
    }

    /**
     * Gets or sets the base width of the object.
     */
    public final double getWidth() {
        return widthField.getValue();
    }

    public final void setWidth(double value) {
        widthField.setValue(value);
    }

    /**
     * Gets or sets the base height of the object.
     */
    public final double getHeight() {
        return heightField.getValue();
    }

    public final void setHeight(double value) {
        heightField.setValue(value);
    }

    /**
     * Gets or sets the numerator of the animation frame rate.
     */
    public final int getFrameStepNumerator() {
        return frameStepNumeratorField.getValue();
    }

    public final void setFrameStepNumerator(int value) {
        frameStepNumeratorField.setValue(value);
    }

    /**
     * Gets or sets the denominator of the animation frame rate.
     */
    public final int getFrameStepDenominator() {
        return frameStepDenominatorField.getValue();
    }

    public final void setFrameStepDenominator(int value) {
        frameStepDenominatorField.setValue(value);
    }

    /**
     * Gets or sets the numerator of the animation clip duration.
     */
    public final int getDurationNumerator() {
        return durationNumeratorField.getValue();
    }

    public final void setDurationNumerator(int value) {
        durationNumeratorField.setValue(value);
    }

    /**
     * Gets or sets the denominator of the animation clip duration.
     */
    public final int getDurationDenominator() {
        return durationDenominatorField.getValue();
    }

    public final void setDurationDenominator(int value) {
        durationDenominatorField.setValue(value);
    }

    /**
     * Gets the warp items.
     */
    @Override
    ResourceBlock2[] getItemsCopy() {
        return warpField.getItems();
    }

    /**
     * Sets the warp items.
     */
    @Override
    void setItemsRaw(ResourceBlock2[] value) {
        warpField.setItems(value);
        super.setItemsRaw(value);
    }

    /**
     * Writes ResourceBlock data block into the stream.
     */
    @Override
    public void writeData(OffsetStream stream, int version) {
        writeHeader(stream);
        long blockPosition = stream.getPosition();
        BinaryStreamHelper.writeFixedString(stream, SIGNATURE, 4);
        stream.write(ByteConverter2.getBytes(getStyle()));
        stream.write(ByteConverter2.getBytes(getSize()));
        BinaryStreamHelper.writeUtf16String(stream, getSeparator());
        getName().writeTo(stream);
        if (getItems() != null) {
            stream.write(ByteConverter2.getBytes(getItems().length));
            for (ResourceBlock2 item : getItems()) {
                item.write(stream);
            }
        } else {
            byte[] zeroBytes = new byte[4];
            stream.write(zeroBytes);
        }
        LinkPadding.writePadding(stream, blockPosition);
    }

    static double[] readValues(ListItem list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        double[] values = new double[list.getCount()];
        for (int i = 0; i < list.getCount(); i++) {
            values[i] = ((DoubleItem) list.getItems()[i]).getValue();
        }
        return values;
    }

    static void writeValues(ListItem list, double[] values) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        if (list.getCount() != values.length) {
            throw new InvalidOperationException2("The values array must contain the same number of double values as the list structure.");
        }
        for (int i = 0; i < list.getCount(); i++) {
            ((DoubleItem) list.getItems()[i]).setValue(values[i]);
        }
    }

    /**
     * Initializes the fields of the item.
     */
    @Override
    void initialize() {
        ObjectList<ResourceBlock2> itemsList = new ObjectList<ResourceBlock2>(17);
        StringRecord identObj = new StringRecord(new ClassId(IDENT_KEY));
        identObj.setValue(getSettings().toString());
        identField = identObj;
        itemsList.addItem(identObj);
        StringRecord placedObj = new StringRecord(new ClassId(PLACED_KEY));
        placedObj.setValue(placedValue.toString());
        placedField = placedObj;
        itemsList.addItem(placedObj);
        IntegerItem pageNumberObj = new IntegerItem(new ClassId(PAGE_NUMBER_KEY));
        pageNumberObj.setValue(1);
        pageNumberField = pageNumberObj;
        itemsList.addItem(pageNumberObj);
        IntegerItem totalPagesObj = new IntegerItem(new ClassId(TOTAL_PAGES_KEY));
        totalPagesObj.setValue(1);
        totalPagesField = totalPagesObj;
        itemsList.addItem(totalPagesObj);
        IntegerItem cropObj = new IntegerItem(new ClassId(CROP_KEY));
        cropObj.setValue(1);
        cropField = cropObj;
        itemsList.addItem(cropObj);
        itemsList.addItem(this.createFrameStepItem());
        itemsList.addItem(this.createDurationItem());
        IntegerItem frameCountObj = new IntegerItem(new ClassId(FRAME_COUNT_KEY));
        frameCountObj.setValue(1);
        frameCountField = frameCountObj;
        itemsList.addItem(frameCountObj);
        IntegerItem annotationObj = new IntegerItem(new ClassId(ANNOTATION_KEY));
        annotationObj.setValue(16);
        annotationField = annotationObj;
        itemsList.addItem(annotationObj);
        IntegerItem typeObj = new IntegerItem(new ClassId(TYPE_KEY));
        typeObj.setValue(0);
        typeField = typeObj;
        itemsList.addItem(typeObj);
        itemsList.addItem(this.createTransformItem());
        itemsList.addItem(this.createNonAffineItem());
        itemsList.addItem(this.createWarpItem());
        itemsList.addItem(this.createSizeItem());
        NumericRecord resultObj = new NumericRecord(new ClassId(RESULT_KEY));
        resultObj.setDoubleValue(72.0);
        resultObj.setIntValue(592606060);
        resultField = resultObj;
        itemsList.addItem(resultObj);
        if (hasComp) {
            IntegerItem compObj = new IntegerItem(new ClassId(COMP_KEY));
            compObj.setValue(-1);
            compField = compObj;
            itemsList.addItem(compObj);
            itemsList.addItem(this.createCompInfoItem());
        } else {
            compField = null;
            compIdField = null;
            originalCompIdField = null;
        }
        setItems(itemsList.toArray(new ResourceBlock2[0]));
    }

    public final void loadFromImage(Rectangle2 rectangle) {
        setBounds(rectangle);
        setWidth((double) rectangle.getWidth());
        setHeight((double) rectangle.getHeight());
        setControlValues(new Quadrilateral(rectangle).toDoubleArray());
        setTransformValues(getControlValues());
    }

    private int addItemSizes(int size) {
        if (items4 != null) {
            for (ResourceBlock2 item : items4) {
                if (item != null) {
                    size += item.getLength();
                }
            }
        }
        return size;
    }

    private ObjectItem createDurationItem() {
        durationNumeratorField = new IntegerItem(new ClassId(NUMERATOR_KEY));
        durationNumeratorField.setValue(0);
        durationDenominatorField = new IntegerItem(new ClassId(DENOMINATOR_KEY));
        durationDenominatorField.setValue(600);
        ObjectItem objItem = new ObjectItem(new ClassId(DURATION_KEY), new ClassId(NULL_KEY), "\u0000", new ResourceBlock2[]{durationNumeratorField, durationDenominatorField});
        return objItem;
    }

    private ObjectItem createFrameStepItem() {
        frameStepNumeratorField = new IntegerItem(new ClassId(NUMERATOR_KEY));
        frameStepNumeratorField.setValue(0);
        frameStepDenominatorField = new IntegerItem(new ClassId(DENOMINATOR_KEY));
        frameStepDenominatorField.setValue(600);
        ObjectItem objItem = new ObjectItem(new ClassId(FRAME_STEP_KEY), new ClassId(NULL_KEY), "\u0000", new ResourceBlock2[]{frameStepNumeratorField, frameStepDenominatorField});
        return objItem;
    }

    private ObjectItem createSizeItem() {
        widthField = new DoubleItem(new ClassId(WIDTH_KEY));
        widthField.setValue(0.0);
        heightField = new DoubleItem(new ClassId(HEIGHT_KEY));
        heightField.setValue(0.0);
        ObjectItem objItem = new ObjectItem(new ClassId(SIZE_KEY), new ClassId(POINT_KEY), "\u0000", new ResourceBlock2[]{widthField, heightField});
        return objItem;
    }

    private ObjectItem createCompInfoItem() {
        compIdField = new IntegerItem(new ClassId(COMP_ID_KEY));
        compIdField.setValue(-1);
        originalCompIdField = new IntegerItem(new ClassId(ORIGINAL_COMP_ID_KEY));
        originalCompIdField.setValue(-1);
        ObjectItem objItem = new ObjectItem(new ClassId(COMP_INFO_KEY), new ClassId(NULL_KEY), "\u0000", new ResourceBlock2[]{compIdField, originalCompIdField});
        return objItem;
    }

    private ListItem createTransformItem() {
        double[] value = getControlValues();
        ResourceBlock2[] values = new ResourceBlock2[value.length];
        for (int i = 0; i < value.length; i++) {
            DoubleItem doubleItem = new DoubleItem(new ClassId(IntFormatter.format(i)));
            doubleItem.setValue(value[i]);
            values[i] = doubleItem;
        }
        transformField = new ListItem(new ClassId(TRANSFORM_KEY));
        transformField.setItems(values);
        return transformField;
    }

    private ListItem createNonAffineItem() {
        ResourceBlock2[] values = new ResourceBlock2[transformValues.length];
        for (int i = 0; i < transformValues.length; i++) {
            DoubleItem doubleItem = new DoubleItem(new ClassId(IntFormatter.format(i)));
            doubleItem.setValue(transformValues[i]);
            values[i] = doubleItem;
        }
        nonAffineField = new ListItem(new ClassId(NON_AFFINE_TRANSFORM_KEY));
        nonAffineField.setItems(values);
        return nonAffineField;
    }

    private ObjectItem createWarpItem() {
        ResourceBlock2[] values = createDefaultItems();
        warpField = new ObjectItem(new ClassId("warp", false), new ClassId("warp", false), "\u0000", values);
        super.setItemsRaw(values);
        return warpField;
    }

    private void loadItems() {
        bindItemHandlers();
        hasComp = false;
        compField = null;
        compIdField = null;
        originalCompIdField = null;

        Dictionary2<String, ForEachAction<ResourceBlock2>> handlers = new Dictionary2<>();

        handlers.addItem(IDENT_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadIdent(obj);
            }
        });

        handlers.addItem(PLACED_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadPlaced(obj);
            }
        });

        handlers.addItem(PAGE_NUMBER_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                pageNumberField = (IntegerItem) obj;
            }
        });

        handlers.addItem(TOTAL_PAGES_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                totalPagesField = (IntegerItem) obj;
            }
        });

        handlers.addItem(CROP_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                cropField = (IntegerItem) obj;
            }
        });

        handlers.addItem(FRAME_STEP_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadFrameStep(obj);
            }
        });

        handlers.addItem(DURATION_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadDuration(obj);
            }
        });

        handlers.addItem(FRAME_COUNT_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                frameCountField = (IntegerItem) obj;
            }
        });

        handlers.addItem(ANNOTATION_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                annotationField = (IntegerItem) obj;
            }
        });

        handlers.addItem(TYPE_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                typeField = (IntegerItem) obj;
            }
        });

        handlers.addItem(TRANSFORM_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadTransform(obj);
            }
        });

        handlers.addItem(NON_AFFINE_TRANSFORM_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadNonAffine(obj);
            }
        });

        handlers.addItem("warp", new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadWarp(obj);
            }
        });

        handlers.addItem(SIZE_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadSize(obj);
            }
        });

        handlers.addItem(RESULT_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                resultField = (NumericRecord) obj;
            }
        });

        handlers.addItem(COMP_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                compField = (IntegerItem) obj;
                hasComp = true;
            }
        });

        handlers.addItem(COMP_INFO_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                loadCompInfo(obj);
            }
        });

        restoreItemsWithIgnored("\0", getItems(), handlers, OPTIONAL_KEYS);
    }

    private void loadNonAffine(ResourceBlock2 nonAffine) {
        nonAffineField = (ListItem) nonAffine;
        transformValues = readValues(nonAffineField);
    }

    private void loadTransform(ResourceBlock2 transform) {
        transformField = (ListItem) transform;
        setControlValues(readValues(transformField));
    }

    private void loadCompInfo(ResourceBlock2 object) {
        ObjectItem compInfoObj = (ObjectItem) object;
        hasComp = true;
        Dictionary2<String, ForEachAction<ResourceBlock2>> handlers = new Dictionary2<>();
        handlers.addItem(COMP_ID_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                compIdField = (IntegerItem) obj;
            }
        });
        handlers.addItem(ORIGINAL_COMP_ID_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                originalCompIdField = (IntegerItem) obj;
            }
        });
        restoreItems(COMP_INFO_KEY, compInfoObj.getItems(), handlers);
    }

    private void loadSize(ResourceBlock2 object) {
        ObjectItem sizeObj = (ObjectItem) object;
        Dictionary2<String, ForEachAction<ResourceBlock2>> handlers = new Dictionary2<>();
        handlers.addItem(WIDTH_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                widthField = (DoubleItem) obj;
            }
        });
        handlers.addItem(HEIGHT_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                heightField = (DoubleItem) obj;
            }
        });
        restoreItems(SIZE_KEY, sizeObj.getItems(), handlers);
    }

    private void loadWarp(ResourceBlock2 warp) {
        warpField = (ObjectItem) warp;
        loadWarpItems();
    }

    private void loadDuration(ResourceBlock2 object) {
        ObjectItem durationObj = (ObjectItem) object;
        Dictionary2<String, ForEachAction<ResourceBlock2>> handlers = new Dictionary2<>();
        handlers.addItem(NUMERATOR_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                durationNumeratorField = (IntegerItem) obj;
            }
        });
        handlers.addItem(DENOMINATOR_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                durationDenominatorField = (IntegerItem) obj;
            }
        });
        restoreItems(DURATION_KEY, durationObj.getItems(), handlers);
    }

    private void loadFrameStep(ResourceBlock2 object) {
        ObjectItem frameStepObj = (ObjectItem) object;
        Dictionary2<String, ForEachAction<ResourceBlock2>> handlers = new Dictionary2<>();
        handlers.addItem(NUMERATOR_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                frameStepNumeratorField = (IntegerItem) obj;
            }
        });
        handlers.addItem(DENOMINATOR_KEY, new ForEachAction<ResourceBlock2>() {
            @Override
            public void accept(ResourceBlock2 obj) {
                frameStepDenominatorField = (IntegerItem) obj;
            }
        });
        restoreItems(FRAME_STEP_KEY, frameStepObj.getItems(), handlers);
    }

    private void loadPlaced(ResourceBlock2 placed) {
        placedField = (StringRecord) placed;
        placedValue = new BufferSource(StringHelper.trim(placedField.getValue(), new char[]{'\0'}));
    }

    private void loadIdent(ResourceBlock2 ident) {
        identField = (StringRecord) ident;
        super.copySettingsTo(new BufferSource(StringHelper.trim(identField.getValue(), new char[]{'\0'})));
    }
}
