/*
 * Keeps a smart object layer descriptor as a tree of keyed items and gives typed get and set
 * access to the values inside it. buildItems creates a default item set and passes it to setItems.
 * setItems runs bindItems, which walks the array by key and points each field at the item object
 * it finds, including children of nested records; a parsed array takes the same path. Setters
 * change those bound objects in place, so readPayload writes the new values when it streams the
 * item array after the signature, format version, flags, name and name record. getLength sums the
 * same parts. The comp and compInfo items are optional, and their accessors fall back to NOT_SET
 * when they were not bound.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/**
 * Smart object layer descriptor.
 */
public abstract class SmartObjectDescriptor extends WarpResource implements IDescriptorProperties
{
    public static final int FORMAT_VERSION = 4;
    /**
     * Written as a four-character fixed string at the start of the payload by readPayload.
     */
    public static final String SIGNATURE = "soLD";
    /**
     * Passed to setVersion by both constructors.
     */
    public static final int VERSION = 4;
    /**
     * Item keys that the handler maps in bindItems, applySize, applyDuration, applyFrameStep and
     * applyCompInfo match exactly, so trailing spaces as in "Top " and "Sz  " are part of the key.
     */
    static final String BOUNDS_KEY = "bounds";
    static final String TOP_KEY = "Top ";
    static final String LEFT_KEY = "Left";
    static final String BOTTOM_KEY = "Btom";
    static final String RIGHT_KEY = "Rght";
    static final String COMP_INFO_KEY = "compInfo";
    static final String COMP_ID_KEY = "compID";
    static final String ORIGINAL_COMP_ID_KEY = "originalCompID";
    static final String NULL_KEY = "null";
    static final String IDENTITY_KEY = "Idnt";
    static final String PLACED_KEY = "placed";
    static final String PAGE_NAME_KEY = "PgNm";
    static final String TOTAL_PAGES_KEY = "totalPages";
    static final String CROP_KEY = "Crop";
    static final String FRAME_STEP_KEY = "frameStep";
    static final String DURATION_KEY = "duration";
    static final String FRAME_COUNT_KEY = "frameCount";
    static final String ANNOTATION_KEY = "Annt";
    static final String TYPE_KEY = "Type";
    static final String TRANSFORM_KEY = "Trnf";
    static final String NON_AFFINE_TRANSFORM_KEY = "nonAffineTransform";
    static final String SIZE_KEY = "Sz  ";
    static final String RESULT_KEY = "Rslt";
    static final String COMP_KEY = "comp";
    static final String NUMERATOR_KEY = "numerator";
    static final String DENOMINATOR_KEY = "denominator";
    static final String WIDTH_KEY = "Wdth";
    static final String HEIGHT_KEY = "Hght";
    /**
     * Sentinel for comp, compId and originalCompId: the getters return it when no item is bound,
     * the setters accept it as a no-op in that case, and buildItems stores it as their starting
     * value.
     */
    static final int NOT_SET = -1;

    static final String ERR_ITEMS_NULL = "Items property cannot be null.";
    static final String ERR_COMP_UNAVAILABLE = "You cannot set Comp property, because it is not available";
    static final String ERR_COMP_ID_UNAVAILABLE = "You cannot set CompId property, because it is not available";
    static final String ERR_ORIGINAL_COMP_ID_UNAVAILABLE =
            "You cannot set OriginalCompId property, because it is not available";
    static final String ERR_CROP_UNAVAILABLE = "You cannot access Crop property, because it is not available";
    static final String[] KNOWN_KEYS = new String[]{
            COMP_INFO_KEY, CROP_KEY, COMP_KEY
    };

    /**
     * Class key of the size record built by createSizeItem.
     */
    private static final String POINT_KEY = "Pnt ";
    /**
     * Set by the constructor and read by buildItems to decide on the comp items. bindItems resets
     * it to false, and the comp and compInfo handlers set it back to true, so after setItems it
     * tells whether either item was found.
     */
    private boolean compPresent;
    /**
     * Starts as eight zeros in both constructors. createNonAffineItem sizes its array from it, and
     * applyNonAffine replaces it with whatever count the bound array holds.
     */
    private double[] nonAffineValues;
    /**
     * The array readPayload writes and getLength measures; it is replaced only through setItems,
     * which rejects null.
     */
    private KeyedResource[] items;
    /**
     * This and the fields below point at item objects inside items or inside one of its nested
     * records. Their setters change those objects, so new values reach the stream without
     * rebuilding items. They stay null until buildItems or setItems binds them.
     */
    private IntField compId;
    private IntField originalCompId;
    private ComplexRecord warp;
    private PointItem identity;
    /**
     * Parsed id kept apart from its text item placedText; setPlaced copies into this instance,
     * while applyPlaced replaces it with a new one.
     */
    private Guid2 placed = new Guid2();
    private PointItem placedText;
    private IntField pageNumber;
    private IntField totalPages;
    private IntField crop;
    private IntField frameCount;
    private IntField annotation;
    private IntField type;
    private ArrayField transform;
    private ArrayField nonAffine;
    private DoubleItem result;
    private IntField comp;
    private ByteSetting width;
    private ByteSetting height;
    private IntField frameStepNumerator;
    private IntField frameStepDenominator;
    private IntField durationNumerator;
    private IntField durationDenominator;

    /**
     * Passes the uuid as an int and isReplace to the base class. includeComp decides whether a
     * later buildItems adds the comp and compInfo items: 17 items with them, 15 without.
     */
    SmartObjectDescriptor(Guid2 uuid, boolean isReplace, boolean includeComp) {
        super(uuid.toInt(), isReplace);
        setKeyName(new DescriptorKey(NULL_KEY));
        setVersion(VERSION);
        this.compPresent = includeComp;
        this.nonAffineValues = new double[8];
    }

    /**
     * Leaves the base class to its default constructor and assumes the comp items are present.
     */
    SmartObjectDescriptor() {
        setKeyName(new DescriptorKey(NULL_KEY));
        setVersion(VERSION);
        this.compPresent = true;
        this.nonAffineValues = new double[8];
    }

    public final int getCompId() {
        // Returns NOT_SET when no compInfo child was bound, so it can be read on descriptors built
        // without comp items.
        return (this.compId == null) ? NOT_SET : this.compId.getValue();
    }

    /**
     * Without a bound compId item, NOT_SET is accepted as a no-op and any other value throws:
     * setCompId(-1) returns, setCompId(5) raises ArgumentException. With the item bound, the value
     * goes into the object that readPayload serializes.
     */
    public final void setCompId(int value) {
        if (this.compId == null) {
            if (value == NOT_SET) {
                return;
            }

            throw new ArgumentException(ERR_COMP_ID_UNAVAILABLE);
        }

        this.compId.setValue(value);
    }

    public final int getOriginalCompId() {
        return (this.originalCompId == null) ? NOT_SET : this.originalCompId.getValue();
    }

    /**
     * Follows the same rule as setCompId: NOT_SET is a no-op when unbound, any other value throws.
     */
    final void setOriginalCompId(int value) {
        if (this.originalCompId == null) {
            if (value == NOT_SET) {
                return;
            }

            throw new ArgumentException(ERR_ORIGINAL_COMP_ID_UNAVAILABLE);
        }

        this.originalCompId.setValue(value);
    }

    /**
     * Gets layer UUID.
     *
     * @return Layer UUID.
     */
    @Override
    public Guid2 getContent() {
        return super.getContent();
    }

    /**
     * Sets layer UUID.
     */
    @Override
    public void setContent(Guid2 value) {
        // identity must already be bound by buildItems or setItems. Its text is rewritten as the
        // uuid string plus a trailing NUL, so the serialized Idnt item follows the base-class
        // content.
        super.setContent(value);
        this.identity.setText(StringUtils.concat(new String[]{value.toString(), "\0"}));
    }

    /**
     * Gets ID of original layer from source.
     *
     * @return ID of original layer.
     */
    @Override
    public final Guid2 getPlaced() {
        return placed;
    }

    /**
     * Sets ID of original layer from source.
     */
    @Override
    public final void setPlaced(Guid2 value) {
        // The field keeps its own instance and value is not stored. The placed text item gets the
        // string with a trailing NUL, which applyPlaced strips again on read.
        value.copyTo(placed);
        placedText.setText(StringUtils.concat(new String[]{value.toString(), "\0"}));
    }

    /**
     * Gets the page number.
     *
     * @return The page number.
     */
    @Override
    public int getPageNumber() //PgNm
    {
        // Reads the bound PgNm item, so buildItems or setItems must have run first; buildItems
        // starts it at 1.
        return this.pageNumber.getValue();
    }

    /**
     * Sets the page number.
     */
    @Override
    public void setPageNumber(int value) {
        this.pageNumber.setValue(value);
    }

    /**
     * Gets the total pages value.
     *
     * @return The total pages value.
     */
    @Override
    public int getTotalPages() //totalPages
    {
        // buildItems starts totalPages at 1.
        return this.totalPages.getValue();
    }

    /**
     * Sets the total pages value.
     */
    @Override
    public void setTotalPages(int value) {
        this.totalPages.setValue(value);
    }

    /**
     * Gets the annotation.
     *
     * @return The annotation.
     */
    @Override
    public int getAnnotation()//Annt
    {
        // buildItems starts the annotation item at 16.
        return this.annotation.getValue();
    }

    /**
     * Sets the annotation.
     */
    @Override
    public void setAnnotation(int value) {
        this.annotation.setValue(value);
    }

    /**
     * Gets the type.
     *
     * @return The type.
     */
    @Override
    public int getType()//Type
    {
        // buildItems starts the type item at 0.
        return this.type.getValue();
    }

    /**
     * Sets the type.
     */
    @Override
    public void setType(int value) {
        this.type.setValue(value);
    }

    /**
     * Gets the general transform values.
     *
     * @return The general transform.
     */
    @Override
    public double[] getTransform() {
        return super.getTransform();
    }

    /**
     * Sets the general transform.
     */
    @Override
    public void setTransform(double[] value) {
        // writeDoubles runs first and throws when the length differs from the bound Trnf array, so
        // the base-class transform changes only if the item could be updated too.
        writeDoubles(this.transform, value);
        super.setTransform(value);
    }

    /**
     * Gets the values of the original non-affine transform points.
     *
     * @return The non-affine values of original transform points.
     */
    public final double[] getNonAffineValues() {
        // Returns the stored array itself. Changes the caller makes alter it, but not the
        // nonAffineTransform item.
        return this.nonAffineValues;
    }

    /**
     * Sets the non-affine values of original transform points.
     */
    public final void setNonAffineValues(double[] value) {
        // Same order as setTransform: the item is updated first, and a length mismatch throws
        // before the field changes. The array is then kept by reference.
        writeDoubles(this.nonAffine, value);
        this.nonAffineValues = value;
    }

    /**
     * Gets a four-byte value that identifies the descriptor resource block ("8BIM").
     *
     * @return A four-byte value that identifies the descriptor resource.
     */
    @Override
    public int getSignature() {
        // Fixed constant that does not depend on the descriptor's contents.
        return 943868237;
    }

    /**
     * Gets the overall length of the block.
     *
     * @return The overall length of the block.
     */
    @Override
    public int getLength() {
        // Counts the signature, format version and flags at four bytes each, the padded name, the
        // four-byte item count and the name record, matching what readPayload writes after the
        // header. Null entries in items add nothing. With a padded name of 12, a name record of 10
        // and items totalling 100 bytes, the sum is 4+4+4+12+4+10+100 = 138 before
        // AlignmentHelper.pad.
        int length = 4 + 4 + 4
                + com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils.paddedLength(getName())
                + 4 + getNameRecord().getLength();
        if (getItems() != null) {
            for (KeyedResource item : getItems()) {
                if (item != null) {
                    length += item.getLength();
                }
            }
        }

        return AlignmentHelper.pad(length);
    }

    @Override
    public int getVersion3() {

        // Fixed value that does not depend on state.
        return 10;
    }

    /**
     * Gets the items.
     */
    @Override
    public KeyedResource[] getItems() {

        return this.items;
    }

    /**
     * Sets the items.
     */
    @Override
    public void setItems(KeyedResource[] value) {
        // Null is rejected because bindItems and readPayload walk the array. A new array rebinds
        // every field by key, so afterwards the property accessors read and write its items.
        if (value == null) {
            throw new ArgumentException(ERR_ITEMS_NULL);
        }

        this.items = value;
        this.bindItems();
    }

    /**
     * Gets Crop property.
     */
    public final int getCrop() {
        // Unlike getComp, a missing Crop item is an error here rather than NOT_SET. bindItems does
        // not reset crop, so it is null only until some item keyed Crop has been bound.
        if (this.crop == null) {
            throw new ArgumentException(ERR_CROP_UNAVAILABLE);
        }

        return this.crop.getValue();
    }

    /**
     * Sets Crop property.
     */
    public final void setCrop(int value) {
        if (this.crop == null) {
            throw new ArgumentException(ERR_CROP_UNAVAILABLE);
        }

        this.crop.setValue(value);
    }

    /**
     * Gets FrameCount property.
     */
    public final int getFrameCount() {
        // buildItems starts frameCount at 1.
        return this.frameCount.getValue();
    }

    /**
     * Sets FrameCount property.
     */
    public final void setFrameCount(int value) {
        this.frameCount.setValue(value);
    }

    /**
     * Gets ResultScale property.
     */
    public final double getResultScale() {
        // ResultScale and ResultValue live in the same Rslt item, which buildItems starts at 72.0
        // and a fixed integer.
        return this.result.getDoubleValue();
    }

    /**
     * Sets ResultScale property.
     */
    public final void setResultScale(double value) {
        this.result.setDoubleValue(value);
    }

    /**
     * Gets ResultValue property.
     */
    public final int getResultValue() {
        return this.result.getIntValue();
    }

    /**
     * Sets ResultValue property.
     */
    public final void setResultValue(int value) {
        this.result.setIntValue(value);
    }

    /**
     * Gets Comp property.
     */
    public final int getComp() {
        // Returns NOT_SET when no comp item was bound, as for a descriptor built with includeComp
        // false.
        return (this.comp == null) ? NOT_SET : this.comp.getValue();
    }

    /**
     * Sets Comp property.
     */
    public final void setComp(int value) {
        // Same rule as setCompId: NOT_SET is a no-op while unbound, other values throw
        // ArgumentException.
        if (this.comp == null) {
            if (value == NOT_SET) {
                return;
            }

            throw new ArgumentException(ERR_COMP_UNAVAILABLE);
        }

        this.comp.setValue(value);
    }

    /**
     * Gets Width property.
     */
    public final double getWidth() {
        // Width and height sit inside the Sz record; buildItems starts them at 0.0, and
        // initFromImage sets them from the bounds.
        return this.width.getValue();
    }

    /**
     * Sets Width property.
     */
    public final void setWidth(double value) {
        this.width.setValue(value);
    }

    /**
     * Gets Height property.
     */
    public final double getHeight() {
        return this.height.getValue();
    }

    /**
     * Sets Height property.
     */
    public final void setHeight(double value) {
        this.height.setValue(value);
    }

    /**
     * Gets FrameStepNumerator property.
     */
    public final int getFrameStepNumerator() {
        // The frame step is kept as a fraction in the frameStep record; buildItems starts it at
        // 0/600.
        return this.frameStepNumerator.getValue();
    }

    /**
     * Sets FrameStepNumerator property.
     */
    public final void setFrameStepNumerator(int value) {
        this.frameStepNumerator.setValue(value);
    }

    /**
     * Gets FrameStepDenominator property.
     */
    public final int getFrameStepDenominator() {
        return this.frameStepDenominator.getValue();
    }

    /**
     * Sets FrameStepDenominator property.
     */
    public final void setFrameStepDenominator(int value) {
        this.frameStepDenominator.setValue(value);
    }

    /**
     * Gets DurationNumerator property.
     */
    public final int getDurationNumerator() {
        // The duration is a fraction in the duration record, also starting at 0/600.
        return this.durationNumerator.getValue();
    }

    /**
     * Sets DurationNumerator property.
     */
    public final void setDurationNumerator(int value) {
        this.durationNumerator.setValue(value);
    }

    /**
     * Gets DurationDenominator property.
     */
    public final int getDurationDenominator() {
        return this.durationDenominator.getValue();
    }

    /**
     * Sets DurationDenominator property.
     */
    public final void setDurationDenominator(int value) {
        this.durationDenominator.setValue(value);
    }

    @Override
    KeyedResource[] getWarpItems() {
        // Returns the children of the bound warp record, so the warp item must be bound first.
        return this.warp.getChildren();
    }

    @Override
    void setWarpItems(KeyedResource[] value) {
        // Updates the record that is serialized, then the base-class copy, so both hold the same
        // array.
        this.warp.setChildren(value);
        super.setWarpItems(value);
    }

    /**
     * Writes the descriptor block to the specified stream.
     */
    @Override
    public void readPayload(OffsetStream stream, int longLength) {
        // Writes the header first, then records where the payload begins.
        writeHeader(stream);
        // The final padding is measured from this position.
        long payloadStart = stream.getPosition();
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils.writeFixedString(stream, SIGNATURE, 4);
        stream.write(NumberConverter.intToBytes(getFormatVersion()));
        stream.write(NumberConverter.intToBytes(getFlags()));
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils.writeUnicodeString(stream, getName());
        getNameRecord().write(stream);
        if (getItems() != null) {
            // The item count precedes the items, each written in array order.
            stream.write(NumberConverter.intToBytes(getItems().length));
            for (KeyedResource child : getItems()) {
                child.write(stream);
            }
        } else {
            // Four zero bytes take the place of the item count when items is null.
            stream.write(new byte[4]);
        }

        AlignmentHelper.padStream(stream, payloadStart);
    }

    /**
     * Each element must be a ByteSetting or the cast throws. An empty list gives an empty array.
     */
    static double[] readDoubles(ArrayField list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        double[] result = new double[list.getCount()];
        for (int i = 0; i < list.getCount(); i++) {
            result[i] = ((ByteSetting) list.getElements()[i]).getValue();
        }

        return result;
    }

    /**
     * Every check runs before any element is written, so a failure leaves the list unchanged. An
     * 8-element list with a 6-value array throws with nothing written.
     */
    static void writeDoubles(ArrayField list, double[] value) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (value == null) {
            throw new ArgumentNullException("values");
        }

        if (list.getCount() != value.length) {
            throw new ArgumentException(
                    "The values array must contain the same number of double values as the list structure.");
        }

        for (int i = 0; i < list.getCount(); i++) {
            ((ByteSetting) list.getElements()[i]).setValue(value[i]);
        }
    }

    @Override
    void buildItems() {
        // Capacity 17 matches the full set: 15 fixed items plus comp and compInfo when compPresent
        // is true.
        ItemList<KeyedResource> result = new ItemList<KeyedResource>(17);
        // Each default item is stored in its field here as well, although setItems at the end
        // rebinds every field from the array.
        PointItem identity = new PointItem(new DescriptorKey(IDENTITY_KEY));
        identity.setText(getContent().toString());
        this.identity = identity;
        result.addItem(identity);

        PointItem placed = new PointItem(new DescriptorKey(PLACED_KEY));
        placed.setText(this.placed.toString());
        this.placedText = placed;
        result.addItem(placed);

        IntField pgNm = new IntField(new DescriptorKey(PAGE_NAME_KEY));
        pgNm.setValue(1);
        this.pageNumber = pgNm;
        result.addItem(pgNm);

        IntField totalPages = new IntField(new DescriptorKey(TOTAL_PAGES_KEY));
        totalPages.setValue(1);
        this.totalPages = totalPages;
        result.addItem(totalPages);

        IntField crop = new IntField(new DescriptorKey(CROP_KEY));
        crop.setValue(1);
        this.crop = crop;
        result.addItem(crop);

        // createFrameStepItem and createDurationItem bind their numerator and denominator fields
        // as a side effect.
        result.addItem(createFrameStepItem());

        result.addItem(createDurationItem());

        IntField frameCount = new IntField(new DescriptorKey(FRAME_COUNT_KEY));
        frameCount.setValue(1);
        this.frameCount = frameCount;
        result.addItem(frameCount);

        IntField annotation = new IntField(new DescriptorKey(ANNOTATION_KEY));
        annotation.setValue(16);
        this.annotation = annotation;
        result.addItem(annotation);

        IntField type = new IntField(new DescriptorKey(TYPE_KEY));
        type.setValue(0);
        this.type = type;
        result.addItem(type);

        // The Trnf array is sized from the base-class transform at this point, and the non-affine
        // array from nonAffineValues (eight by default).
        result.addItem(createTransformItem());
        result.addItem(createNonAffineItem());
        // createWarpItem also hands the default warp items to the base class.
        result.addItem(createWarpItem());
        result.addItem(createSizeItem());

        DoubleItem resultScale = new DoubleItem(new DescriptorKey(RESULT_KEY));
        resultScale.setDoubleValue(72.0);
        resultScale.setIntValue(592606060);
        this.result = resultScale;
        result.addItem(resultScale);

        // With compPresent false, the comp fields are cleared, so the comp getters return NOT_SET
        // and the setters accept only NOT_SET.
        if (this.compPresent) {
            IntField comp = new IntField(new DescriptorKey(COMP_KEY));
            comp.setValue(NOT_SET);
            this.comp = comp;
            result.addItem(comp);
            result.addItem(createCompInfoItem());
        } else {
            this.comp = null;
            this.compId = null;
            this.originalCompId = null;
        }

        // bindItems runs inside setItems. It resets compPresent and the comp fields, then rebinds
        // each field from this array by key.
        this.setItems(result.toArray(new KeyedResource[0]));
    }

    /**
     * Needs items built first, since it writes through the width, height, Trnf and
     * nonAffineTransform items. setTransform must come before setNonAffineValues because the
     * latter reads getTransform. Both writes throw if the quadrilateral array's length differs
     * from the bound arrays.
     */
    public final void initFromImage(Rectangle2 bounds) {
        setBounds(bounds);
        setWidth((double) bounds.getWidth());
        setHeight((double) bounds.getHeight());
        setTransform(new Quadrilateral(bounds).toDoubleArray());
        setNonAffineValues(getTransform());
    }

    /**
     * Builds a duration record with class key "null" and children numerator 0 and denominator 600,
     * binding both child fields.
     */
    private ComplexRecord createDurationItem() {
        this.durationNumerator = new IntField(new DescriptorKey(NUMERATOR_KEY));
        this.durationNumerator.setValue(0);
        this.durationDenominator = new IntField(new DescriptorKey(DENOMINATOR_KEY));
        this.durationDenominator.setValue(600);

        return new ComplexRecord(
                new DescriptorKey(DURATION_KEY), new DescriptorKey(NULL_KEY),
                "\0",
                new KeyedResource[]{
                        this.durationNumerator,
                        this.durationDenominator
                });
    }

    /**
     * Same shape as createDurationItem, keyed frameStep.
     */
    private ComplexRecord createFrameStepItem() {
        this.frameStepNumerator = new IntField(new DescriptorKey(NUMERATOR_KEY));
        this.frameStepNumerator.setValue(0);
        this.frameStepDenominator = new IntField(new DescriptorKey(DENOMINATOR_KEY));
        this.frameStepDenominator.setValue(600);

        return new ComplexRecord(
                new DescriptorKey(FRAME_STEP_KEY), new DescriptorKey(NULL_KEY),
                "\0", new KeyedResource[]{
                this.frameStepNumerator,
                this.frameStepDenominator
        });
    }

    /**
     * Width and height start at 0.0 in a record classed by POINT_KEY.
     */
    private ComplexRecord createSizeItem() {
        this.width = new ByteSetting(new DescriptorKey(WIDTH_KEY));
        this.width.setValue(0.0);
        this.height = new ByteSetting(new DescriptorKey(HEIGHT_KEY));
        this.height.setValue(0.0);

        return new ComplexRecord(new DescriptorKey(SIZE_KEY),
                new DescriptorKey(POINT_KEY), "\0",
                new KeyedResource[]{this.width, this.height});
    }

    /**
     * Both ids start at NOT_SET, so getCompId reads NOT_SET until a caller sets a value.
     */
    private ComplexRecord createCompInfoItem() {
        this.compId = new IntField(new DescriptorKey(COMP_ID_KEY));
        this.compId.setValue(NOT_SET);
        this.originalCompId = new IntField(new DescriptorKey(ORIGINAL_COMP_ID_KEY));
        this.originalCompId.setValue(NOT_SET);

        return new ComplexRecord(
                new DescriptorKey(COMP_INFO_KEY), new DescriptorKey(NULL_KEY),
                "\0",
                new KeyedResource[]{
                        this.compId, this.originalCompId
                });
    }

    /**
     * Element keys are the index strings "0", "1" and so on, with one transform value per element.
     */
    private ArrayField createTransformItem() {
        double[] transform = getTransform();
        KeyedResource[] values = new KeyedResource[transform.length];
        for (int i = 0; i < values.length; i++) {
            ByteSetting byteSetting = new ByteSetting(new DescriptorKey(Int32Helper.toString(i)));
            byteSetting.setValue(transform[i]);
            values[i] = byteSetting;
        }

        this.transform = new ArrayField(new DescriptorKey(TRANSFORM_KEY));
        this.transform.setElements(values);

        return this.transform;
    }

    /**
     * Built like the transform array but from nonAffineValues, under the nonAffineTransform key.
     */
    private ArrayField createNonAffineItem() {
        KeyedResource[] values = new KeyedResource[this.nonAffineValues.length];
        for (int i = 0; i < values.length; i++) {
            ByteSetting byteSetting = new ByteSetting(new DescriptorKey(Int32Helper.toString(i)));
            byteSetting.setValue(this.nonAffineValues[i]);
            values[i] = byteSetting;
        }

        this.nonAffine = new ArrayField(new DescriptorKey(NON_AFFINE_TRANSFORM_KEY));
        this.nonAffine.setElements(values);

        return this.nonAffine;
    }

    /**
     * Calls the base-class setWarpItems directly. The new record already holds warpItems, so only
     * the base class still needs them.
     */
    private ComplexRecord createWarpItem() {
        KeyedResource[] warpItems = getDefaultWarpItems();
        this.warp = new ComplexRecord(new DescriptorKey("warp"),
                new DescriptorKey("warp"),
                "\0", warpItems);
        super.setWarpItems(warpItems);
        return this.warp;
    }

    /**
     * Clears the base-class bindings and the comp state first, so an array without comp or
     * compInfo leaves those fields null. Other fields keep their earlier binding when their key is
     * missing. readItems dispatches each item to the handler for its key. Most handlers store the
     * item; nested records and arrays go through their own apply methods.
     */
    private void bindItems() {
        clearBindings();
        compPresent = false;
        comp = null;
        compId = null;
        originalCompId = null;

        Dictionary2<String, ItemHandler<KeyedResource>> itemsMap = new Dictionary2<String, ItemHandler<KeyedResource>>();
        itemsMap.addItem(IDENTITY_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyIdentity(m);
            }
        });
        itemsMap.addItem(PLACED_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyPlaced(m);
            }
        });
        itemsMap.addItem(PAGE_NAME_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                pageNumber = (IntField) m;
            }
        });
        itemsMap.addItem(TOTAL_PAGES_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                totalPages = (IntField) m;
            }
        });

        itemsMap.addItem(CROP_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                crop = (IntField) m;
            }
        });
        itemsMap.addItem(FRAME_STEP_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyFrameStep(m);
            }
        });
        itemsMap.addItem(DURATION_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyDuration(m);
            }
        });
        itemsMap.addItem(FRAME_COUNT_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                frameCount = (IntField) m;
            }
        });
        itemsMap.addItem(ANNOTATION_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                annotation = (IntField) m;
            }
        });
        itemsMap.addItem(TYPE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                type = (IntField) m;
            }
        });
        itemsMap.addItem(TRANSFORM_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyTransform(m);
            }
        });
        itemsMap.addItem(NON_AFFINE_TRANSFORM_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyNonAffine(m);
            }
        });
        // The literal key matches the one createWarpItem uses.
        itemsMap.addItem("warp", new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyWarp(m);
            }
        });
        itemsMap.addItem(SIZE_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applySize(m);
            }
        });
        itemsMap.addItem(RESULT_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                result = (DoubleItem) m;
            }
        });
        itemsMap.addItem(COMP_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                // Finding a comp item marks comp as present again after the reset above.
                comp = (IntField) m;
                compPresent = true;
            }
        });
        itemsMap.addItem(COMP_INFO_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                applyCompInfo(m);
            }
        });

        readItems("\0", getItems(), itemsMap, KNOWN_KEYS);
    }

    /**
     * The stored values take the bound array's length, which may differ from eight.
     */
    private void applyNonAffine(KeyedResource item) {
        this.nonAffine = (ArrayField) item;
        this.nonAffineValues = readDoubles(this.nonAffine);
    }

    /**
     * Reading the values and writing them back through setTransform leaves the item unchanged and
     * copies its values into the base class.
     */
    private void applyTransform(KeyedResource item) {
        this.transform = (ArrayField) item;
        this.setTransform(readDoubles(this.transform));
    }

    /**
     * Marks comp as present even when the record lacks a comp item; its children are bound by key
     * under the compInfo context.
     */
    private void applyCompInfo(KeyedResource item) {
        ComplexRecord compInfo = (ComplexRecord) item;
        this.compPresent = true;
        Dictionary2<String, ItemHandler<KeyedResource>> hash =
                new Dictionary2<String, ItemHandler<KeyedResource>>();
        hash.addItem(COMP_ID_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                compId = (IntField) m;
            }
        });
        hash.addItem(ORIGINAL_COMP_ID_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                originalCompId = (IntField) m;
            }
        });
        readItems(COMP_INFO_KEY, compInfo.getChildren(), hash);
    }

    /**
     * Rebinds width and height to the children of the given Sz record.
     */
    private void applySize(KeyedResource item) {
        ComplexRecord size = (ComplexRecord) item;
        Dictionary2<String, ItemHandler<KeyedResource>> hash =
                new Dictionary2<String, ItemHandler<KeyedResource>>();
        hash.addItem(WIDTH_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                width = (ByteSetting) m;
            }
        });
        hash.addItem(HEIGHT_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                height = (ByteSetting) m;
            }
        });
        readItems(SIZE_KEY, size.getChildren(), hash);
    }

    /**
     * Once stored, getWarpItems returns this record's children.
     */
    private void applyWarp(KeyedResource item) {
        this.warp = (ComplexRecord) item;
        this.refreshWarpItems();
    }

    /**
     * Rebinds the duration fraction's two fields from the record's children.
     */
    private void applyDuration(KeyedResource item) {
        ComplexRecord duration = (ComplexRecord) item;
        Dictionary2<String, ItemHandler<KeyedResource>> hash =
                new Dictionary2<String, ItemHandler<KeyedResource>>();
        hash.addItem(NUMERATOR_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                durationNumerator = (IntField) m;
            }
        });
        hash.addItem(DENOMINATOR_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                durationDenominator = (IntField) m;
            }
        });
        readItems(DURATION_KEY, duration.getChildren(), hash);
    }

    /**
     * Rebinds the frame step fraction's two fields from the record's children.
     */
    private void applyFrameStep(KeyedResource item) {
        ComplexRecord frameStep = (ComplexRecord) item;
        Dictionary2<String, ItemHandler<KeyedResource>> hash =
                new Dictionary2<String, ItemHandler<KeyedResource>>();
        hash.addItem(NUMERATOR_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                frameStepNumerator = (IntField) m;
            }
        });
        hash.addItem(DENOMINATOR_KEY, new ItemHandler<KeyedResource>() {
            @Override
            public void handle(KeyedResource m) {
                frameStepDenominator = (IntField) m;
            }
        });
        readItems(FRAME_STEP_KEY, frameStep.getChildren(), hash);
    }

    /**
     * NULs are trimmed before parsing, so text written by setPlaced round-trips. The field gets a
     * new Guid2 instance here.
     */
    private void applyPlaced(KeyedResource item) {
        this.placedText = (PointItem) item;
        this.placed = new Guid2(StringUtils.trim(this.placedText.getText(), new char[]{'\0'}));
    }

    /**
     * Uses super.setContent rather than setContent, so the Idnt text read from the items is not
     * rewritten.
     */
    private void applyIdentity(KeyedResource item) {
        this.identity = (PointItem) item;
        super.setContent(new Guid2(StringUtils.trim(this.identity.getText(), new char[]{'\0'})));
    }
}
