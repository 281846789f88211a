/*
 * Turns one source property node into a LayoutNode by reading many named values from it,
 * converting each one (to an int, text, date, dimension, duration, decimal or lookup code) and
 * storing it under a FieldTypeCodes key. buildItems walks a collection and makes one node per
 * property through populateProperties, which registers the node on the inherited pathTracker and
 * rewrites a single name token before each read. After the plain fields are filled, it fills the
 * node's child collections: annotations, drawings, sheet drawings and bookmarks. The sourcePage
 * and targetInfo fields carry the current pair into the private helpers, so those helpers only
 * make sense during a populateProperties call. Some fields are derived from others read earlier,
 * so the order of the reads matters.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.layout.model.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Date;
import java.util.Iterator;

/**
 * Keeps the pair being filled in two instance fields, so one instance fills only one node at a
 * time. The pathTracker used throughout is the field inherited from AbstractValueReader.
 */
class PropertyListBuilder extends AbstractValueReader {

    /**
     * Static lookup tables from text values to small int codes, built once when the class loads.
     * Each is read only through MapLookup.lookup with -1 as the fallback value.
     */
    private static final Dictionary3<String, Integer> ratioMap = createCodeMap();
    private static final Dictionary3<String, Integer> orientationMap = createOrientationMap();
    /**
     * formatMap comes from CodeTables rather than a local builder. It serves both TYPE_80 in
     * populateProperties and TYPE_16 in setPageMetadata.
     */
    private static final Dictionary3<String, Integer> formatMap = CodeTables.buildStringCodeMap();
    private static final Dictionary3<String, Integer> levelMap = createLevelMap();

    /**
     * Assigned at the start of each populateProperties call and read later by addAnnotations,
     * addDrawings, addSheetDrawings and addBookmarks.
     */
    private PropertyContext sourcePage;
    /**
     * The node being filled. Every helper writes into it, and populateProperties returns this same
     * object.
     */
    private LayoutNode targetInfo;

    /**
     * Only forwards the context and path to the base reader; no per-node state exists until
     * populateProperties runs.
     */
    public PropertyListBuilder(Context ctx, PathExpression path) {
        super(ctx, path);
    }

    /**
     * Returns the nodes in the order the enumerator yields the properties. An empty collection
     * gives an empty list, and the tokens are still cleared afterwards.
     */
    public final VersionedList<LayoutNode> buildItems(ItemCollection<PropertyContext> items, String tagKey) {
        VersionedList<LayoutNode> list = new VersionedList<>();
        // The counter is bumped once after each finished item, so the reference it names advances
        // by one per property. For example, three properties move it three times.
        LabeledCounter counter = pathTracker.createReference(tagKey);
        Iterator<PropertyContext> iter = items.getEnumerator();
        try {
            while (iter.hasNext()) {
                PropertyContext property = iter.next();
                // A fresh node per property, so nodes never share field values. populateProperties
                // also repoints targetInfo and sourcePage at each new pair.
                LayoutNode item = new LayoutNode(getContext());
                populateProperties(property, item);
                list.addItem(item);
                counter.increment();
            }
        } finally {
            // Runs even when populateProperties throws, so a closeable enumerator is disposed
            // either way. Enumerators that TypeHelper does not match as CloseableIterator are left
            // alone.
            if (TypeHelper.isSpecialIterator(iter, CloseableIterator.class)) {
                ((CloseableIterator) iter).dispose();
            }
        }
        // Reached only when the loop finishes without throwing.
        super.pathTracker.clearTokens();
        return list;
    }

    /**
     * Eight entries with codes 0 through 7, in insertion order. Used for TYPE_73 in
     * populateProperties.
     */
    private static Dictionary3<String, Integer> createCodeMap() {
        Dictionary3<String, Integer> map2 = new Dictionary2<>();
        map2.addItem(StringDecoder.decode(new byte[]{}), 0);
        map2.addItem(StringDecoder.decode(new byte[]{}), 1);
        map2.addItem(StringDecoder.decode(new byte[]{}), 2);
        map2.addItem(StringDecoder.decode(new byte[]{}), 3);
        map2.addItem(StringDecoder.decode(new byte[]{}), 4);
        map2.addItem(StringDecoder.decode(new byte[]{}), 5);
        map2.addItem(StringDecoder.decode(new byte[]{}), 6);
        map2.addItem(StringDecoder.decode(new byte[]{}), 7);
        return map2;
    }

    /**
     * Three entries with codes 0 to 2. Used only for TYPE_51.
     */
    private static Dictionary3<String, Integer> createOrientationMap() {
        Dictionary3<String, Integer> map2 = new Dictionary2<>();
        map2.addItem(StringDecoder.decode(new byte[]{}), 0);
        map2.addItem(StringDecoder.decode(new byte[]{}), 1);
        map2.addItem(StringDecoder.decode(new byte[]{}), 2);
        return map2;
    }

    /**
     * Three entries with codes 0 to 2. Used only for TYPE_3.
     */
    private static Dictionary3<String, Integer> createLevelMap() {
        Dictionary3<String, Integer> map2 = new Dictionary2<>();
        map2.addItem(StringDecoder.decode(new byte[]{}), 0);
        map2.addItem(StringDecoder.decode(new byte[]{}), 1);
        map2.addItem(StringDecoder.decode(new byte[]{}), 2);
        return map2;
    }

    /**
     * Fills target from source and returns the same target. Each field follows one pattern: set
     * the name token, read the value under a decoded key, convert it, then store it with setField
     * under a copied key.
     */
    public LayoutNode populateProperties(PropertyContext source, LayoutNode target) {
        this.targetInfo = target;
        this.sourcePage = source;
        // The node receives this reader's context before any field is stored, and the nested
        // readers built later share that context.
        this.targetInfo.setContext(getContext());
        // Registers the node as the tracker's current value before the nested readers get
        // pathTracker, so they are working on this node.
        this.pathTracker.setValue(this.targetInfo);
        // Created once and reused: each setText overwrites the previous name, so the token holds
        // the most recently set property name.
        NameToken nameElement = this.pathTracker.createNameToken();

        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_0_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_1_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_2_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_24_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Text is turned into a code through levelMap. Text that lookup does not match yields the
        // -1 fallback.
        targetInfo.setField(FieldTypeCodes.TYPE_3_INT.copy(), MapLookup.lookup(levelMap, readRawValue(source, StringDecoder.decode(new byte[]{})), -1));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_4_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_5_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_6_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_7_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_8_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_9_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_10_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Unlike readInt above, this read passes 500 as its fallback value.
        targetInfo.setField(FieldTypeCodes.TYPE_11_INT.copy(), readIntOr(source, StringDecoder.decode(new byte[]{}), 500));
        // Runs at this point in the sequence. It moves the last path token itself with
        // replaceLast, and the dependent page fields it sets must be complete before the later
        // reads.
        setPageMetadata(source);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_17_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_18_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_19_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_20_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_21_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_22_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_23_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_25_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_26_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_27_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_29_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // This field uses ValueHelpers.getTextValue, while most text fields nearby use
        // readRawValue.
        targetInfo.setField(FieldTypeCodes.TYPE_32_STRING.copy(), ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Stores the boolean that hasValue returns for the key, not the value itself.
        targetInfo.setField(FieldTypeCodes.TYPE_28_BOOL.copy(), hasValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_35_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_38_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_39_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_40_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_41_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Dimension2.of takes an int read, while TYPE_44 below builds its dimension with ofMillis
        // from a double read.
        targetInfo.setField(FieldTypeCodes.TYPE_42_OBJ.copy(), Dimension2.of(getContext(), readInt(source, StringDecoder.decode(new byte[]{}))).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_43_OBJ.copy(), Dimension2.of(getContext(), readInt(source, StringDecoder.decode(new byte[]{}))).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_44_OBJ.copy(), Dimension2.ofMillis(getContext(), readDouble(source, StringDecoder.decode(new byte[]{}))).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // The durations that getDuration returns are cloned before storing, so the node holds its
        // own copies.
        targetInfo.setField(FieldTypeCodes.TYPE_127_OBJ.copy(), ValueHelpers.getDuration(source, StringDecoder.decode(new byte[]{})).cloneValue());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_128_OBJ.copy(), ValueHelpers.getDuration(source, StringDecoder.decode(new byte[]{})).cloneValue());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // The raw number is divided by 100 and then passed through nanToZero. For example, 250 is
        // stored as 2.5. TYPE_70 and TYPE_71 below divide by 100 without nanToZero.
        targetInfo.setField(FieldTypeCodes.TYPE_50_DOUBLE.copy(), ValueHelpers.nanToZero(readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Maps text to a code through orientationMap, with -1 as the fallback.
        targetInfo.setField(FieldTypeCodes.TYPE_51_INT.copy(), MapLookup.lookup(orientationMap, readRawValue(source, StringDecoder.decode(new byte[]{})), -1));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_52_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_53_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // parseColorOrDefault result is passed through normalizeZero before storing. TYPE_55
        // directly below stores the parsed decimal without that step.
        targetInfo.setField(FieldTypeCodes.TYPE_54_DECIMAL.copy(), ValueHelpers.normalizeZero(ValueHelpers.parseColorOrDefault(readRawValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal()).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_55_DECIMAL.copy(), ValueHelpers.parseColorOrDefault(readRawValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_63_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_56_DATE.copy(), readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_57_DATE.copy(), readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // readSize result is converted with toDimension. TYPE_61 and TYPE_67 use toScaledDimension
        // instead, the same conversion setColorProperty uses.
        targetInfo.setField(FieldTypeCodes.TYPE_58_OBJ.copy(), getContext().toDimension(readSize(source, StringDecoder.decode(new byte[]{})).cloneValue()).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Same parse-and-normalize chain as TYPE_54, but it reads the text with getTextValue
        // instead of readRawValue.
        targetInfo.setField(FieldTypeCodes.TYPE_59_DECIMAL.copy(), ValueHelpers.normalizeZero(ValueHelpers.parseColorOrDefault(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal()).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_60_DECIMAL.copy(), ValueHelpers.normalizeZero(ValueHelpers.parseColorOrDefault(readRawValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal()).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_61_OBJ.copy(), getContext().toScaledDimension(readSize(source, StringDecoder.decode(new byte[]{})).cloneValue()).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_62_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_64_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_65_OBJ.copy(), getContext().toDimension(readSize(source, StringDecoder.decode(new byte[]{})).cloneValue()).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_66_DECIMAL.copy(), ValueHelpers.parseColorOrDefault(readRawValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_67_OBJ.copy(), getContext().toScaledDimension(readSize(source, StringDecoder.decode(new byte[]{})).cloneValue()).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_69_DECIMAL.copy(), ValueHelpers.normalizeZero(ValueHelpers.parseColorOrDefault(readRawValue(source, StringDecoder.decode(new byte[]{}))).cloneDecimal()).cloneDecimal());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_68_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_70_DOUBLE.copy(), readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_71_DOUBLE.copy(), readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Maps text to a code through ratioMap, with -1 as the fallback.
        targetInfo.setField(FieldTypeCodes.TYPE_73_INT.copy(), MapLookup.lookup(ratioMap, readRawValue(source, StringDecoder.decode(new byte[]{})), -1));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // The int read is passed through the context's unit converter, and the converter's result
        // is stored as is.
        targetInfo.setField(FieldTypeCodes.TYPE_74_OBJ.copy(), getContext().getUnitConverter().convert(readInt(source, StringDecoder.decode(new byte[]{}))));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_75_DATE.copy(), readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_76_DATE.copy(), readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_77_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_78_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Uses the same formatMap as TYPE_16 in setPageMetadata, with -1 as the fallback.
        targetInfo.setField(FieldTypeCodes.TYPE_80_INT.copy(), MapLookup.lookup(formatMap, readRawValue(source, StringDecoder.decode(new byte[]{})), -1));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_79_OBJ.copy(), Dimension2.of(getContext(), readInt(source, StringDecoder.decode(new byte[]{}))).cloneDimension());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_81_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_82_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_83_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_84_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_85_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_86_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Read into a local because TYPE_105 is written only when text is present. When it is
        // absent the field is not set at all, rather than being set to null.
        String desc = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        if (desc != null) {
            targetInfo.setField(FieldTypeCodes.TYPE_105_STRING.copy(), RtfTextUtil.unescape(desc));
        }
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_87_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_88_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Both values are scaled by 1/100 and kept in locals for the difference below. For
        // example, a raw top of 150 and a raw bottom of 400 give 1.5 and 4.0.
        double top = readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0;
        targetInfo.setField(FieldTypeCodes.TYPE_89_DOUBLE.copy(), top);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        double bottom = readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0;
        targetInfo.setField(FieldTypeCodes.TYPE_90_DOUBLE.copy(), bottom);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Derived rather than read: bottom minus top. With the example above that is 4.0 - 1.5 =
        // 2.5, and it is negative when top exceeds bottom.
        targetInfo.setField(FieldTypeCodes.TYPE_72_DOUBLE.copy(), bottom - top);
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // TYPE_91 is set only when the text is neither null nor empty, so a blank value leaves the
        // field unset instead of going to parseInt.
        String lineCount = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(lineCount)) {
            targetInfo.setField(FieldTypeCodes.TYPE_91_INT.copy(), ValueHelpers.parseInt(lineCount));
        }
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_92_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_93_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setColorProperty(FieldTypeCodes.TYPE_94_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_95_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_97_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_98_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setDateProperty(FieldTypeCodes.TYPE_99_DATE.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_100_INT.copy(), readInt(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // Kept in locals because TYPE_108 below may be derived from these two dates when no
        // explicit value exists.
        DateValue created = readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate();
        targetInfo.setField(FieldTypeCodes.TYPE_106_DATE.copy(), created.cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        DateValue modified = readStyle(source, StringDecoder.decode(new byte[]{})).cloneDate();
        targetInfo.setField(FieldTypeCodes.TYPE_107_DATE.copy(), modified.cloneDate());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // When explicit text is present it is parsed as a dimension and converted with
        // toDimension. Otherwise the else branch computes the value from the stored dates.
        String sizeStr = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(sizeStr)) {
            targetInfo.setField(FieldTypeCodes.TYPE_108_OBJ.copy(), getContext().toDimension(parseDimension(StringDecoder.decode(new byte[]{}), sizeStr).cloneValue()).cloneDimension());
        } else {
            // no explicit value: derive it from the two dates read above
            EnumValue diff = getContext().getCalendar(KeyTags.tagKeyCategory21.copy())
                    .between(created.cloneDate(), modified.cloneDate())
                    .getSpan().cloneValue();
            targetInfo.setField(FieldTypeCodes.TYPE_108_OBJ.copy(), getContext().toDimension(diff.cloneValue()).cloneDimension());
        }

        nameElement.setText(StringDecoder.decode(new byte[]{}));
        setIntProperty(FieldTypeCodes.TYPE_111_OBJ.copy(), source, StringDecoder.decode(new byte[]{}));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_129_OBJ.copy(), ValueHelpers.getDuration(source, StringDecoder.decode(new byte[]{})).cloneValue());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_130_OBJ.copy(), ValueHelpers.getDuration(source, StringDecoder.decode(new byte[]{})).cloneValue());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        // readLengthOr is called with true, and its copyFlags result is stored as an Object, the
        // same form setIntProperty stores.
        targetInfo.setField(FieldTypeCodes.TYPE_113_OBJ.copy(), (Object) readLengthOr(source, StringDecoder.decode(new byte[]{}), true).copyFlags());
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_114_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_115_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));
        nameElement.setText(StringDecoder.decode(new byte[]{}));
        targetInfo.setField(FieldTypeCodes.TYPE_116_STRING.copy(), readRawValue(source, StringDecoder.decode(new byte[]{})));

        // The child collections are read only after every plain field is set. Each of these
        // helpers replaces the last path token before its nested reader runs.
        this.addAnnotations();
        this.addDrawings();
        this.addSheetDrawings();
        this.addBookmarks();

        // Clears the tokens this call added, including the name token. The same node is then
        // returned to buildItems or build.
        this.pathTracker.clearTokens();
        return targetInfo;
    }

    /**
     * Stops early, leaving the layout state unset, when the child node is not found. Otherwise
     * ResultComputer reads every matching entry using this node and the shared tracker, and the
     * results are wrapped in an AppointmentList.
     */
    private void addAnnotations() {
        MatchingIterator nodeIterator = ValueHelpers.createNode(sourcePage, StringDecoder.decode(new byte[]{}));
        if (!nodeIterator.isFound()) {
            return;
        }

        ResultComputer layoutParser = new ResultComputer(getContext(), targetInfo, pathTracker);
        // The path token is replaced after the parser is built but before readAll, so everything
        // the parser reads is recorded under the new last segment.
        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));

        VersionedList comments = layoutParser.readAll(nodeIterator, StringDecoder.decode(new byte[]{}), new ResultFactory(this.targetInfo));
        AppointmentList stuff = new AppointmentList(comments);
        targetInfo.setLayoutState(stuff);
    }

    /**
     * Shared by most date fields: readStyle is called, then cloneDate, and the date is stored
     * under a copied key.
     */
    private void setDateProperty(ConvertibleKey<Date, Integer> property, PropertyContext source, String path) {
        targetInfo.setField(property.copy(), readStyle(source, path).cloneDate());
    }

    /**
     * Returns without touching the node when the child node is missing. Otherwise PageReader reads
     * the items with a PFactory, and the list is stored wrapped in a BinaryWriter bound to this
     * node.
     */
    private void addDrawings() {
        MatchingIterator iter = ValueHelpers.createNode(sourcePage, StringDecoder.decode(new byte[]{}));
        if (!iter.isFound()) {
            return;
        }

        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        PageReader drawingsParser = new PageReader(getContext(), pathTracker);
        VersionedList list = drawingsParser.readItems(iter, StringDecoder.decode(new byte[]{}), new PFactory());
        this.targetInfo.setDrawings(new BinaryWriter(list, this.targetInfo));
    }

    /**
     * readLength is called, and its copyFlags result is stored as an Object under a copied key.
     * Absent values follow whatever readLength returns.
     */
    private void setIntProperty(ConvertibleKey<FlagPair, Integer> property, PropertyContext source, String key) {
        targetInfo.setField(property.copy(), (Object) readLength(source, key).copyFlags());
    }

    /**
     * Has no presence check, unlike annotations and drawings: readBookmarks is called against
     * sourcePage every time. Its list, wrapped in an EntryInfoList, is set as the node's style.
     */
    private void addBookmarks() {
        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        BookmarkReader n = new BookmarkReader(this.getContext(), pathTracker);
        VersionedList bookmarks = n.readBookmarks(sourcePage, StringDecoder.decode(new byte[]{}));
        EntryInfoList infos = new EntryInfoList(bookmarks);
        targetInfo.setStyle(infos);
    }

    /**
     * Sets four fields in a fixed order because later ones read earlier ones. TYPE_16 feeds the
     * conversion of TYPE_14, and TYPE_14 is the fallback input for TYPE_13.
     */
    private void setPageMetadata(PropertyContext source) {
        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        String value = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        // With no text, TYPE_12 takes the context's default date for tagKeyDate13. Otherwise the
        // text is parsed through parseStyleValue.
        targetInfo.setField(FieldTypeCodes.TYPE_12_DATE.copy(),
                (value == null ? this.getContext().getDefaultDate(KeyTags.tagKeyDate13) : parseStyleValue(StringDecoder.decode(new byte[]{}), value)).cloneDate());

        // Must be stored before the TYPE_14 step below, because that step reads the field back as
        // the unit code for convertSpan. An unmatched value gives -1 here, and that -1 is what
        // gets passed on.
        targetInfo.setField(FieldTypeCodes.TYPE_16_INT.copy(), MapLookup.lookup(formatMap, readRawValue(source, StringDecoder.decode(new byte[]{})), -1));

        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        value = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        // When the text is absent, a zero span is converted with the fixed code 2 instead of the
        // stored TYPE_16 code.
        if (value == null) {
            targetInfo.setField(FieldTypeCodes.TYPE_14_OBJ.copy(), this.getContext().convertSpan(EnumValue.fromDouble(0.0).cloneValue(), 2).cloneDimension());
        } else {
            // The parsed span is converted using the TYPE_16 code just stored. For example, if
            // formatMap gave 1, convertSpan receives 1.
            Dimension2 duration = this.getContext().convertSpan(parseDimension(StringDecoder.decode(new byte[]{}), value).cloneValue(),
                    targetInfo.getField(FieldTypeCodes.TYPE_16_INT.copy()).intValue()).cloneDimension();
            targetInfo.setField(FieldTypeCodes.TYPE_14_OBJ.copy(), duration.cloneDimension());
        }

        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        value = readRawValue(source, StringDecoder.decode(new byte[]{}));
        // When there is no raw text, TYPE_13 is resolved by the node's date resolver from the
        // TYPE_14 dimension set above, which is why this step comes last.
        DateValue modified = (value == null ?
                targetInfo.getDateResolver().resolve(targetInfo, targetInfo.getField(FieldTypeCodes.TYPE_14_OBJ.copy()).cloneDimension()) :
                parseStyleValue(StringDecoder.decode(new byte[]{}), value)).cloneDate();

        targetInfo.setField(FieldTypeCodes.TYPE_13_DATE.copy(), modified.cloneDate());
    }

    /**
     * Has no presence check: WorksheetParser reads drawings from sourcePage on every call, and the
     * node always gets a new SheetDrawingList wrapping the result.
     */
    private void addSheetDrawings() {
        pathTracker.replaceLast(StringDecoder.decode(new byte[]{}));
        WorksheetParser worksheetParser = new WorksheetParser(getContext(), pathTracker);
        targetInfo.setSheetDrawings(new SheetDrawingList(targetInfo, worksheetParser.readDrawings(sourcePage, StringDecoder.decode(new byte[]{}))));
    }

    /**
     * readSize is called, the result is converted with toScaledDimension, and a clone is stored.
     * So the field never shares the instance held in the local.
     */
    private void setColorProperty(ConvertibleKey<Dimension2, Integer> property, PropertyContext source, String key) {
        Dimension2 color = getContext().toScaledDimension(readSize(source, key).cloneValue()).cloneDimension();
        targetInfo.setField(property.copy(), color.cloneDimension());
    }

    /**
     * Generic entry point from the base reader: it delegates to populateProperties. A target that
     * is not a LayoutNode fails the cast with a ClassCastException.
     */
    @Override
    public Object build(PropertyContext source, Object target) {
        return this.populateProperties(source, (LayoutNode) target);
    }
}
