/*
 * Fills one Cell5 target from a property source. It resolves a layout node and a cell format by
 * index, then copies about sixty attributes onto the target, converting each through the
 * base-class readers, colour parsing, dimension construction or the lookup tables. readItem stores
 * the source and target in fields before calling readStructure, isLegacyMode and readFormatting,
 * which read child nodes through those fields, so they must not be called before readItem. A name
 * token from the owner is retitled before each read and cleared at the end. A lazily built
 * ShapeLayouter is used only when one of two text values was missing and the PROPERTY_02 value is
 * positive.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.core.model.layout.runtime.system.StringOps;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

import java.util.Iterator;

/**
 * Holds per-call state in the target and source fields, which each readItem call overwrites, so
 * one instance can work on only one item at a time.
 */
class ShapePropertyReader extends AbstractValueReader<Cell5> {
    /**
     * Text-to-code table built by CodeTables and used for PROPERTY_25; text with no entry yields
     * -1.
     */
    private static final Dictionary3<String, Integer> alignmentValues = CodeTables.buildStringCodeMap();
    /**
     * Maps nine texts to codes 0 through 8 for PROPERTY_51; text with no entry yields -1.
     */
    private static final Dictionary3<String, Integer> nineStateValues;
    /**
     * Maps two texts to codes 0 and 1 for PROPERTY_52; text with no entry yields -1.
     */
    private static final Dictionary3<String, Integer> twoStateValues;
    /**
     * Maps five texts to codes 0 through 4 for PROPERTY_12; text with no entry yields -1.
     */
    private static final Dictionary3<String, Integer> fiveStateValues;
    /**
     * Maps eight texts to codes 0 through 7 for PROPERTY_60; text with no entry yields 0 rather
     * than -1.
     */
    private static final Dictionary3<String, Integer> eightStateValues;

    static {
        // Each table is filled in order with consecutive codes starting at 0, so the position of
        // an addItem call fixes the code its text maps to.
        nineStateValues = new Dictionary2<>();
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(1));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(2));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(3));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(4));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(5));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(6));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(7));
        nineStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(8));
        twoStateValues = new Dictionary2<>();
        twoStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        twoStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(1));
        fiveStateValues = new Dictionary2<>();
        fiveStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        fiveStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(1));
        fiveStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(2));
        fiveStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(3));
        fiveStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(4));
        eightStateValues = new Dictionary2<>();
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(0));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(1));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(2));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(3));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(4));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(5));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(6));
        eightStateValues.addItem(StringDecoder.decode(new byte[]{}), Integer.valueOf(7));
    }

    /**
     * The ResultTask builds a ShapeLayouter(true) only when getValue is first called, which
     * happens only on the needsInit path of readItem, so records that never take that path never
     * create one. Once created, the layouter is reused for later items read by this instance.
     */
    private final LazyValue<ShapeLayouter> stateCache = new LazyValue<ShapeLayouter>(new ResultTask() {
        public ShapeLayouter createLayouter() {
            return new ShapeLayouter(true);
        }

        @Override
        public Object getResult() {
            return this.createLayouter();
        }
    });
    /**
     * Source of layout nodes, indexed directly by the integer read at the start of readItem.
     */
    private final IndexMap styleSheet;
    /**
     * Created once per reader with the same context and container as the base class, and used only
     * by readFormatting to read and build segments.
     */
    private final SegmentBuilder2 shapeResolver;
    /**
     * Set by readItem and read by every private helper; it is the object returned to the caller.
     */
    private Cell5 target;
    /**
     * Current property source. The helper methods look up their child nodes here, not through a
     * parameter.
     */
    private PropertyContext source;

    public ShapePropertyReader(Context context, PathExpression container, IndexMap styleSheetIndex) {
        super(context, container);
        this.styleSheet = styleSheetIndex;
        this.shapeResolver = new SegmentBuilder2(context, container);
    }

    @Override
    public Cell5 readItem(PropertyContext source, Cell5 target) {
        // These fields must be assigned before owner.setValue and before the helpers run, because
        // the helpers read the target and source through the fields.
        this.source = source;
        this.target = target;
        this.owner.setValue(this.target);
        // One token is reused for the whole item: its text is replaced before each read, and
        // owner.clearTokens removes it before returning.
        NameToken token = this.owner.createNameToken();
        token.setText(StringDecoder.decode(new byte[]{}));
        int layoutIndex = this.readInt(source, StringDecoder.decode(new byte[]{}));
        token.setText(StringDecoder.decode(new byte[]{}));
        int formatIndex = this.readInt(source, StringDecoder.decode(new byte[]{}));
        // The two integers are used as raw indexes. What happens for an out-of-range or missing
        // value depends on IndexMap.itemAt and the cell table, not on this method.
        LayoutNode layout = this.styleSheet.itemAt(layoutIndex);
        Cell4 format = this.getContext().getCellTable().getCell(formatIndex);
        this.target.setLayoutNode(layout);
        this.target.setCellFormat(format);
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_01.getKey(), Integer.valueOf(this.readInt(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        // The font is stored on the target only when the text parses as a GUID. On a failed parse,
        // setNullable is not called, and the target keeps whatever it held before.
        FontInfo font = new FontInfo();
        FontInfo[] fontParam = new FontInfo[]{font};
        boolean fontGuidAvailable = GuidUtils.tryParse(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})), fontParam);
        fontParam[0].copyFrom(font);
        if (fontGuidAvailable) {
            this.target.setNullable(new Nullable<FontInfo>(font.toValue()));
        }
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_02.getKey(), Integer.valueOf(this.readInt(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        // Colour text is parsed with a default fallback, and the resulting string is then trimmed,
        // so a missing or unparsable colour still stores a string.
        this.target.setProperty(CellType.PROPERTY_03.getKey(), ValueHelpers.trimChars(ValueHelpers.parseColorOrDefault(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}))).getString()).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_04.getKey(), this.readStyle(source, StringDecoder.decode(new byte[]{})).toValue());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_05.getKey(), ValueHelpers.trimChars(ValueHelpers.parseColorOrDefault(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}))).getString()).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_06.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_07.getKey(), this.readStyle(source, StringDecoder.decode(new byte[]{})).toValue());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_08.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        // The stored number is divided by 100, so a source value of 50 becomes 0.5 and 150 becomes
        // 1.5. The same scaling applies to PROPERTY_13, PROPERTY_14, PROPERTY_44 and PROPERTY_45.
        this.target.setProperty(CellType.PROPERTY_09.getKey(), Double.valueOf(this.readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0));
        token.setText(StringDecoder.decode(new byte[]{}));
        // Stores whether the named value exists in the source, not what it says.
        this.target.setProperty(CellType.PROPERTY_10.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_11.getKey(), ValueHelpers.trimChars(ValueHelpers.parseColorOrDefault(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}))).getString()).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        // Unknown or missing text becomes -1, which is outside the 0 through 4 codes, so callers
        // can tell "no match" apart from a real state.
        this.target.setProperty(CellType.PROPERTY_12.getKey(), Integer.valueOf(MapLookup.findOrDefault(fiveStateValues, ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})), -1)));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_13.getKey(), Double.valueOf(this.readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_14.getKey(), Double.valueOf(this.readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0));
        token.setText(StringDecoder.decode(new byte[]{}));
        // Integer values become dimensions through Dimension2.of. PROPERTY_21 below uses
        // Dimension2.ofMillis with a double instead.
        this.target.setProperty(CellType.PROPERTY_15.getKey(), Dimension2.of(this.getContext(), this.readInt(source, StringDecoder.decode(new byte[]{}))).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_16.getKey(), this.readStyle(source, StringDecoder.decode(new byte[]{})).toValue());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_17.getKey(), Dimension2.of(this.getContext(), this.readInt(source, StringDecoder.decode(new byte[]{}))).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_18.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_19.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_20.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_21.getKey(), Dimension2.ofMillis(this.getContext(), this.readDouble(source, StringDecoder.decode(new byte[]{}))).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_22.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_23.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_24.getKey(), Dimension2.of(this.getContext(), this.readInt(source, StringDecoder.decode(new byte[]{}))).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_25.getKey(), Integer.valueOf(MapLookup.findOrDefault(alignmentValues, ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})), -1)));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_26.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_27.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_28.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_29.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_30.getKey(), ValueHelpers.parseColorOrDefault(this.readRawValue(source, StringDecoder.decode(new byte[]{}))).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_31.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        // Unlike the scaled percentages, this double is stored exactly as read.
        this.target.setProperty(CellType.PROPERTY_32.getKey(), Double.valueOf(this.readDouble(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_33.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_34.getKey(), ValueHelpers.trimChars(ValueHelpers.parseColorOrDefault(this.readRawValue(source, StringDecoder.decode(new byte[]{}))).getString()).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_35.getKey(), ValueHelpers.trimChars(ValueHelpers.parseColorOrDefault(this.readRawValue(source, StringDecoder.decode(new byte[]{}))).getString()).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_36.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_37.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_38.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_39.getKey(), this.readStyle(source, StringDecoder.decode(new byte[]{})).toValue());
        token.setText(StringDecoder.decode(new byte[]{}));
        // set when either of the two following values is missing
        boolean needsInit = false;
        // If the text is null or empty, PROPERTY_40 is left as it was and needsInit is set.
        // readFormatting may still set PROPERTY_40 later from segment dates.
        String end = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        if (StringOps.isNullOrEmpty(end)) {
            needsInit = true;
        } else {
            this.target.setProperty(CellType.PROPERTY_40.getKey(), this.parseStyleValue(StringDecoder.decode(new byte[]{}), end).toValue());
        }
        token.setText(StringDecoder.decode(new byte[]{}));
        // Same rule for PROPERTY_41. A missing value on either side is enough to set needsInit.
        String start = ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{}));
        if (StringOps.isNullOrEmpty(start)) {
            needsInit = true;
        } else {
            this.target.setProperty(CellType.PROPERTY_41.getKey(), this.parseStyleValue(StringDecoder.decode(new byte[]{}), start).toValue());
        }
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_42.getKey(), Dimension2.of(this.getContext(), this.readInt(source, StringDecoder.decode(new byte[]{}))).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_43.getKey(), Boolean.valueOf(ValueHelpers.parseBoolean(ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})))));
        this.target.setProperty(CellType.PROPERTY_43.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        // Both margins are scaled by 1/100 before their difference is stored. Example: 20 and 75
        // become 0.2 and 0.75, so PROPERTY_46 is 0.55.
        double topMargin = this.readDouble(source, StringDecoder.decode(new byte[]{})) / 100.0;
        this.target.setProperty(CellType.PROPERTY_44.getKey(), Double.valueOf(topMargin));
        token.setText(StringDecoder.decode(new byte[]{}));
        double bottomMargin = this.readDouble(source, StringDecoder.decode(new byte[]{}))
                / 100.0;
        this.target.setProperty(CellType.PROPERTY_45.getKey(), Double.valueOf(bottomMargin));
        token.setText(StringDecoder.decode(new byte[]{}));
        // No clamping is applied, so a top value larger than the bottom value gives a negative
        // PROPERTY_46.
        double margin = bottomMargin - topMargin;
        this.target.setProperty(CellType.PROPERTY_46.getKey(), Double.valueOf(margin));
        token.setText(StringDecoder.decode(new byte[]{}));
        // Radius and width are stored unscaled, unlike the margin values just above.
        double radius = this.readDouble(source, StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_47.getKey(), Double.valueOf(radius));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_48.getKey(), Boolean.valueOf(this.hasValue(source, StringDecoder.decode(new byte[]{}))));
        token.setText(StringDecoder.decode(new byte[]{}));
        double width = this.readDouble(source, StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_49.getKey(), Double.valueOf(width));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_50.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_51.getKey(), Integer.valueOf(MapLookup.findOrDefault(nineStateValues, ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})), -1)));
        // Clears the suppressed flag on every item, whatever the source holds.
        this.target.setSuppressed(false);
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_52.getKey(), Integer.valueOf(MapLookup.findOrDefault(twoStateValues, ValueHelpers.getTextValue(source, StringDecoder.decode(new byte[]{})), -1)));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_53.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_54.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_55.getKey(), this.readStyle(source, StringDecoder.decode(new byte[]{}))
                .toValue());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_56.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_57.getKey(), this.readRawValue(source, StringDecoder.decode(new byte[]{})));
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_58.getKey(), ValueHelpers.parseColorOrDefault(this.readRawValue(source, StringDecoder.decode(new byte[]{}))).getString());
        token.setText(StringDecoder.decode(new byte[]{}));
        this.target.setProperty(CellType.PROPERTY_59.getKey(), this.getContext().createDimension(this.readSize(source, StringDecoder.decode(new byte[]{})).getNumeric()).copy());
        token.setText(StringDecoder.decode(new byte[]{}));
        // Missing or unknown text gives 0 here, the same code as the table's first entry, so a
        // miss cannot be told apart from that entry.
        this.target.setProperty(CellType.PROPERTY_60.getKey(), Integer.valueOf(MapLookup.findOrDefault(eightStateValues, this.readRawValue(source, StringDecoder.decode(new byte[]{})), 0)));
        // These three calls must run after the attribute reads, because readFormatting may
        // overwrite PROPERTY_40, PROPERTY_41, PROPERTY_08 and PROPERTY_37 set above, and the
        // helpers rely on this.source and this.target.
        this.readStructure();
        this.isLegacyMode();
        this.readFormatting();
        // Measurement runs only when a date text was missing and PROPERTY_02 is positive. Example:
        // start empty and PROPERTY_02 = 3 calls measureBounds, while PROPERTY_02 = 0 skips it even
        // with both texts missing.
        if (needsInit && this.target.getProperty(CellType.PROPERTY_02.getKey()).intValue() > 0) {
            this.stateCache.getValue().measureBounds(this.target);
        }
        // Removes the token so the owner's naming state does not carry over to the next item.
        this.owner.clearTokens();
        return this.target;
    }

    /**
     * Replaces the owner's last path entry, then looks for a child node. If none is found, it
     * returns without touching the target's shapes. Otherwise it builds a ShapeList from that node
     * and calls setGeometry on each entry of the target's formula collection. Each entry is cast
     * to PathShape, so a different element type throws ClassCastException.
     */
    private void isLegacyMode() {
        MatchingIterator i;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        if (!(i = ValueHelpers.createNode(this.source, StringDecoder.decode(new byte[]{}))).isFound()) {
            return;
        }
        ShapeBuilder builder = new ShapeBuilder(this.getContext(), this.owner);
        this.target.setShapes(new ShapeList(this.target, builder.build(i, StringDecoder.decode(new byte[]{}), new ShapeFactory())));
        Iterator iterator = this.target.getFormulas().iterator();
        try {
            while (iterator.hasNext()) {
                PathShape shape = (PathShape) iterator.next();
                shape.setGeometry(this.target);
            }
        } finally {
            // The iterator is closed in finally, so a CloseableIterator is released even if a cast
            // or setGeometry throws.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }

    /**
     * Does not change the owner path itself; it relies on readStructure having called replaceLast
     * just before. When the child node is present, the pages are read and wrapped in a
     * BinaryWriter attached to the target. Otherwise nothing is attached.
     */
    private void readEmbeddedObjects() {
        MatchingIterator i;
        if (!(i = ValueHelpers.createNode(this.source, StringDecoder.decode(new byte[]{}))).isFound()) {
            return;
        }
        PageReader pageReader = new PageReader(this.getContext(), this.owner);
        VersionedList pages = pageReader.readAll(i, StringDecoder.decode(new byte[]{}), new PFactory());
        this.target.attach(new BinaryWriter(pages, this.target));
    }

    /**
     * The order matters: resolveLinks types the cells that readHyperlinks has just added to the
     * target's node, so swapping the last two calls would leave new cells without a type.
     */
    private void readStructure() {
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        this.readEmbeddedObjects();
        this.readHyperlinks();
        this.resolveLinks();
    }

    /**
     * Walks every child of the source and keeps only PropertyContext children whose value parses
     * as an integer and whose code maps forward to a nonzero value. Each kept child becomes a Cell
     * labelled with the code's name and carrying the child's display text.
     */
    private void readHyperlinks() {
        Iterator iterator = this.source.getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xmlNode = (XmlNode2) iterator.next();
                if (!TypeHelper.isInstanceOf(xmlNode, PropertyContext.class)) continue;
                // One-element array used as the out parameter of tryParse. It starts at 0, so a
                // failed parse leaves code at 0.
                int[] parsedCode = new int[]{0};
                boolean parsed = IntFormatter.tryParse(xmlNode.getValue(), 515, CultureData.getInvariant(), parsedCode);
                int code = parsedCode[0];
                // Example: a non-numeric value fails the parse and is skipped, and a numeric code
                // that mapForward turns into 0 is skipped too. Only codes with a nonzero mapping
                // add a Cell.
                if (!parsed || CodeTable.getInstance().mapForward(code) == 0) continue;
                Cell cell = new Cell();
                cell.setLabel(IntFormatter.toName(code));
                cell.assignDisplayText(xmlNode.getDisplayText());
                this.target.getNode().add(cell);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
        // commit runs after the loop even when no cell was added. If the loop throws, it is
        // skipped, because it sits after the finally block.
        this.target.getNode().commit();
    }

    /**
     * Replaces the owner's last path entry and looks up the segment node. If the node is absent,
     * it returns before setCells, and the target's cells are left untouched.
     */
    private void readFormatting() {
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        MatchingIterator i = ValueHelpers.createNode(this.source, StringDecoder.decode(new byte[]{}));
        if (!i.isFound()) {
            return;
        }
        VersionedList segments = this.shapeResolver.readSegments(i, StringDecoder.decode(new byte[]{}));
        // Segments are built against the target's engine. Only when the resulting state reports it
        // has ended are the date and time properties replaced.
        SegmentBuilder2.SegmentState segmentState = this.shapeResolver.buildSegments(segments, this.target.getEngine());
        if (segmentState.getHasEnded()) {
            // These overwrite the PROPERTY_40 and PROPERTY_41 values read earlier from text, or
            // fill them in when that text was missing.
            this.target.setProperty(CellType.PROPERTY_40.getKey(), segmentState.getEndDate().toValue());
            this.target.setProperty(CellType.PROPERTY_41.getKey(), segmentState.getStartDate().toValue());
            Dimension2 start = this.target.getProperty(CellType.PROPERTY_08.getKey()).copy();
            // A new dimension is built from a copy of the existing PROPERTY_08 value with the
            // segment start time's numeric value, and PROPERTY_37 is rebuilt the same way with the
            // current time.
            this.target.setProperty(CellType.PROPERTY_08.getKey(), Dimension2.withValue(start.copy(), segmentState.getStartTime().getNumeric()).copy());
            Dimension2 end = this.target.getProperty(CellType.PROPERTY_37.getKey()).copy();
            this.target.setProperty(CellType.PROPERTY_37.getKey(), Dimension2.withValue(end.copy(), segmentState.getCurrentTime().getNumeric()).copy());
        }
        // The cell collection is set whenever the segment node exists, whether or not the segments
        // have ended.
        this.target.setCells(new CellCollection(this.target, segments));
    }

    /**
     * Returns at once if the context has no shapes or readHyperlinks added no cells. Otherwise
     * each cell's label text is mapped back to a shape index. An index of 0 leaves that cell's
     * type unset, and any other index takes the type from the context's shape list.
     */
    private void resolveLinks() {
        if (this.getContext().getShapes().size() <= 0 || this.target.getNode().size() <= 0) {
            return;
        }
        Iterator iterator = this.target.getNode().iterator();
        try {
            while (iterator.hasNext()) {
                Cell node = (Cell) iterator.next();
                int index = CodeTable.getInstance().mapForwardText(node.getLabel());
                if (index == 0) continue;
                node.setType(this.getContext().getShapes().getShape(index));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).close();
            }
        }
    }
}
