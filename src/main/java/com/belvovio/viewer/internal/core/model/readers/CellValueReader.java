/*
 * Reads one cell's attributes from a property node into a Cell4, storing each value under its own
 * typed key. readItem saves the node and cell in fields, registers the cell with the owner, and
 * reads the attributes in a fixed order. Before each read it resets the text of a single name
 * token. Text values are mapped to integer codes through small lookup dictionaries, with a default
 * for text that doesn't match. After the plain attributes, private helpers look for optional child
 * structures, attach what they read to the cell, and append index entries. The helpers read the
 * rootNode and currentCell fields, so they depend on readItem having set both first.
 */
package com.belvovio.viewer.internal.core.model.readers;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

/**
 * Value reader specialised for Cell4. One instance keeps per-call state in fields, so concurrent
 * readItem calls on the same instance would overwrite each other's node and cell.
 */
class CellValueReader extends AbstractValueReader<Cell4> {
    /**
     * Maps text to codes 0 to 2. It is read with a default of 1, so missing or unmatched text
     * yields 1.
     */
    private final Dictionary3<String, Integer> type75Lookup = new Dictionary2<>();
    /**
     * Maps text to codes 0 to 3. It is read with a default of 0, so an absent value and the first
     * entry give the same code.
     */
    private final Dictionary3<String, Integer> type84Lookup;
    /**
     * Maps text to codes 0 to 3. The second and third entries are inserted with codes 2 and 1, so
     * insertion order is not code order. Unmatched text reads as -1.
     */
    private final Dictionary3<String, Integer> type1Lookup;
    /**
     * Maps text to codes 0 to 6. Two properties share this table, IntegerType88 and IntegerType62,
     * and both default to -1.
     */
    private final Dictionary3<String, Integer> type62Lookup;
    /**
     * Two-entry table (codes 0 and 1). It is read with a default of -1.
     */
    private final Dictionary3<String, Integer> type18Lookup;
    /**
     * Built once in the constructor and reused by applyLicense on every readItem call.
     */
    private final SegmentBuilder2 segmentBuilder;
    /**
     * Node passed to the latest readItem call. The apply helpers read it instead of taking a
     * parameter.
     */
    private PropertyContext rootNode;
    /**
     * Cell being filled. It can differ from the cell passed in when the zero-zero branch creates a
     * fresh one, and it is what readItem returns.
     */
    private Cell4 currentCell;

    /**
     * Only the type75 table is created at its field declaration. The other four final tables must
     * be assigned here before use, so each is created and then filled with its fixed text-to-code
     * pairs.
     */
    public CellValueReader(Context context, PathExpression path) {
        super(context, path);
        type75Lookup.addItem(StringDecoder.decode(new byte[]{}), 0);
        type75Lookup.addItem(StringDecoder.decode(new byte[]{}), 1);
        type75Lookup.addItem(StringDecoder.decode(new byte[]{}), 2);
        type84Lookup = new Dictionary2<>();
        type84Lookup.addItem(StringDecoder.decode(new byte[]{}), 0);
        type84Lookup.addItem(StringDecoder.decode(new byte[]{}), 1);
        type84Lookup.addItem(StringDecoder.decode(new byte[]{}), 2);
        type84Lookup.addItem(StringDecoder.decode(new byte[]{}), 3);
        type1Lookup = new Dictionary2<>();
        type1Lookup.addItem(StringDecoder.decode(new byte[]{}), 0);
        type1Lookup.addItem(StringDecoder.decode(new byte[]{}), 2);
        type1Lookup.addItem(StringDecoder.decode(new byte[]{}), 1);
        type1Lookup.addItem(StringDecoder.decode(new byte[]{}), 3);
        type62Lookup = new Dictionary2<>();
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 0);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 1);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 2);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 3);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 4);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 5);
        type62Lookup.addItem(StringDecoder.decode(new byte[]{}), 6);
        type18Lookup = new Dictionary2<>();
        type18Lookup.addItem(StringDecoder.decode(new byte[]{}), 0);
        type18Lookup.addItem(StringDecoder.decode(new byte[]{}), 1);
        // Shares this reader's context and path, so segments it reads resolve against the same
        // context.
        segmentBuilder = new SegmentBuilder2(context, path);
    }

    /**
     * Fills the cell in a fixed order, then attaches optional child structures and returns the
     * cell that was filled. Order matters: IntegerType75 is set early and may be overwritten near
     * the end, and the helper calls depend on the fields set at the top.
     */
    @Override
    public Cell4 readItem(PropertyContext node, Cell4 cell) {
        // Both fields must be set before any helper or setDimensionValue runs, because those
        // methods read the fields rather than parameters.
        this.rootNode = node;
        this.currentCell = cell;

        // One token serves the whole call. Its text is changed before each read, and the apply
        // helpers call replaceLast, so clearTokens at the end must stay after every read.
        NameToken nameToken = this.owner.createNameToken();
        this.owner.setValue(cell);

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        int first = this.readInt(node, StringDecoder.decode(new byte[]{}));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // The two integers are read before any property is written, so the branch below can choose
        // the target cell first.
        int second = this.readInt(node, StringDecoder.decode(new byte[]{}));
        // Both values zero: continue with a freshly created cell
        if (second == 0 && first == 0) {
            // Only when both are 0 does a new cell replace the passed one, and neither integer is
            // stored on it. Example: first=0, second=5 takes the else branch and stores 0 and 5.
            // All later writes go to whichever cell is current here.
            this.currentCell = new NodeFactory(this.getContext()).create(true);
        } else {
            // Each int is boxed with Integer.valueOf because setProperty takes the value as an
            // object.
            this.currentCell.setProperty(CellTypes.IntegerType78.getKey(), Integer.valueOf(first));
            this.currentCell.setProperty(CellTypes.IntegerType47.getKey(), Integer.valueOf(second));
        }

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.IntegerType2.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Uses the node's text value, not readRawValue, as the lookup key. Text that isn't in
        // type75Lookup gives 1. This value can be replaced by 2 further down if LinkType37 turns
        // out to have a value.
        this.currentCell.setProperty(CellTypes.IntegerType75.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type75Lookup, ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})), 1)));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // The cast to Object pins the value passed to setProperty to Object. The same pattern
        // repeats for each LinkType property.
        this.currentCell.setProperty(CellTypes.LinkType50.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType48.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType66.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType81.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType54.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));


        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // These two properties come from two attributes read under the same token text.
        this.currentCell.setProperty(CellTypes.TextType23.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));
        this.currentCell.setProperty(CellTypes.TextType26.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType40.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Unmatched or absent text gives 0 here, unlike the -1 default used by the other integer
        // lookups.
        this.currentCell.setProperty(CellTypes.IntegerType84.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type84Lookup, this.readRawValue(node, StringDecoder.decode(new byte[]{})), 0)));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType33.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType43.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType44.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType46.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // readDouble returns a primitive, which is boxed with Double.valueOf before storing.
        this.currentCell.setProperty(CellTypes.DoubleType55.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{}))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType64.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{}))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType59.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Style values go through setStyleProperty, not setProperty, after readStyle produces them
        // and toValue converts them.
        this.currentCell.setStyleProperty(CellTypes.DateType12.getKey(), this.readStyle(node, StringDecoder.decode(new byte[]{})).toValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setStyleProperty(CellTypes.DateType13.getKey(), this.readStyle(node, StringDecoder.decode(new byte[]{})).toValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setStyleProperty(CellTypes.DateType76.getKey(), this.readStyle(node, StringDecoder.decode(new byte[]{})).toValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setStyleProperty(CellTypes.DateType39.getKey(), this.readStyle(node, StringDecoder.decode(new byte[]{})).toValue());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType22.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());
        nameToken.setText(StringDecoder.decode(new byte[]{}));

        // -1 marks text not found in type1Lookup.
        this.currentCell.setProperty(CellTypes.IntegerType1.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type1Lookup, this.readRawValue(node, StringDecoder.decode(new byte[]{})), -1)));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // setDimensionValue reads a size, converts its measure through the context, and stores the
        // integer result under the given key.
        this.setDimensionValue(CellTypes.ObjectType82.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType86.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType87.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType5.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType72.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType4.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType71.getKey(), node, StringDecoder.decode(new byte[]{}));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.IntegerType65.getKey(), Integer.valueOf(this.readInt(node, StringDecoder.decode(new byte[]{}))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Stores the result of readBlock as is. DecimalType61 below runs the same kind of result
        // through trimChars first.
        this.currentCell.setProperty(CellTypes.DecimalType74.getKey(), this.readBlock(node, StringDecoder.decode(new byte[]{})).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Takes its code from type62Lookup, the same table used for IntegerType62 a few lines
        // down.
        this.currentCell.setProperty(CellTypes.IntegerType88.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type62Lookup, this.readRawValue(node, StringDecoder.decode(new byte[]{})), -1)));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Parses the node's text value, whereas the neighbouring decimal properties parse
        // readRawValue output.
        this.currentCell.setProperty(CellTypes.DecimalType25.getKey(), ValueHelpers.parseValue(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType61.getKey(), ValueHelpers.trimChars(this.readBlock(node, StringDecoder.decode(new byte[]{})).getResult()).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.IntegerType62.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type62Lookup, this.readRawValue(node, StringDecoder.decode(new byte[]{})), -1)));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType60.getKey(), ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Parsed first, then trimmed. Each step's getResult unwraps the value before the next
        // step.
        this.currentCell.setProperty(CellTypes.DecimalType27.getKey(), ValueHelpers.trimChars(ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult()).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType2.getKey(), ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType3.getKey(), ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType69.getKey(), ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DecimalType70.getKey(), ValueHelpers.parseValue(this.readRawValue(node, StringDecoder.decode(new byte[]{}))).getResult());

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType85.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{}))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Divides the stored number by 100. Example: an attribute read as 250 is stored as 2.5.
        // The same scaling applies to DoubleType31, DoubleType16, DoubleType17 and DoubleType89,
        // but not to DoubleType85 or DoubleType32.
        this.currentCell.setProperty(CellTypes.DoubleType8.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{})) / 100.0D));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType32.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{}))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType31.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{})) / 100.0D));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType16.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{})) / 100.0D));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // The text is parsed as an int, and the context's resolver turns that number into the
        // stored reference.
        this.currentCell.setProperty(CellTypes.ReferenceType21.getKey(), this.getContext().getResolver().resolve(ValueHelpers.parseInt(ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{})))));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // The text is read once and used twice. TextType56 keeps it as read, and TextType57 gets
        // an RTF-unescaped copy.
        String textValue = ValueHelpers.getTextValue(node, StringDecoder.decode(new byte[]{}));

        this.currentCell.setProperty(CellTypes.TextType56.getKey(), textValue);
        // If the text is null, TextType57 is left as it was, while TextType56 is still set to
        // null.
        if (textValue != null)
            this.currentCell.setProperty(CellTypes.TextType57.getKey(), RtfTextUtil.unescape(textValue));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType17.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{})) / 100.0D));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.DoubleType89.getKey(), Double.valueOf(this.readDouble(node, StringDecoder.decode(new byte[]{})) / 100.0D));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType90.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType38.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType91.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        // Unmatched text in the two-entry table gives -1.
        this.currentCell.setProperty(CellTypes.IntegerType18.getKey(), Integer.valueOf(MapLookup.getValueOrDefault(this.type18Lookup, this.readRawValue(node, StringDecoder.decode(new byte[]{})), -1)));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType6.getKey(), node, StringDecoder.decode(new byte[]{}));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.setDimensionValue(CellTypes.ObjectType7.getKey(), node, StringDecoder.decode(new byte[]{}));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType14.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setStyleProperty(CellTypes.DateType30.getKey(), this.readStyle(node, StringDecoder.decode(new byte[]{})).toValue());
        // Pages, markers and frames are attached here, between DateType30 and LinkType37. Each
        // helper returns early without touching the token if its child is absent.
        this.applyPages();
        this.applyMarkers();
        this.applyFrames();

        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType37.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());

        // When LinkType37 was read with a value, IntegerType75 is forced to 2, overriding the
        // lookup result from earlier. Moving this above that lookup would let the lookup win
        // instead.
        if (this.currentCell.getProperty(CellTypes.LinkType37.getKey()).hasValue())
            this.currentCell.setProperty(CellTypes.IntegerType75.getKey(), Integer.valueOf(2));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType0.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.TextType10.getKey(), this.readRawValue(node, StringDecoder.decode(new byte[]{})));
        nameToken.setText(StringDecoder.decode(new byte[]{}));
        this.currentCell.setProperty(CellTypes.LinkType34.getKey(), (Object) this.readLength(node, StringDecoder.decode(new byte[]{})).getValue());
        // Sheet records, the object index and license segments are read after all plain
        // attributes.
        this.applySheetRecords();
        this.applyObjectIndex();
        this.applyLicense();
        // Clears the owner's tokens only after every read and every replaceLast call in the
        // helpers.
        this.owner.clearTokens();

        // Returns currentCell, which is the fresh cell when both leading integers were 0.
        return this.currentCell;
    }

    /**
     * Looks up a single child node and returns without changes if there is none. Otherwise it
     * reads that child's records and attaches them to the cell wrapped in a GraphicsState.
     */
    private void applySheetRecords() {
        PropertyContext child = ValueHelpers.getNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (child == null) return;
        ValueAssigner valueAssigner = new ValueAssigner(this.getContext(), this.owner);
        // Updates the owner's last token before reading the records. The ValueAssigner is built
        // before this call, but it is passed the same owner.
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        VersionedList items = valueAssigner.readRecords(child, StringDecoder.decode(new byte[]{}));
        this.currentCell.attach(new GraphicsState(this.currentCell, items));
    }

    /**
     * Attaches markers only when the matching iterator finds something. They are read through
     * MarkerReader with a new MFactory and wrapped in an ItemCollection3 that refers back to the
     * cell.
     */
    private void applyMarkers() {
        MatchingIterator matches = ValueHelpers.createNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (!matches.isFound()) return;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        MarkerReader markerReader = new MarkerReader(this.getContext(), this.owner);
        this.currentCell.attach(new ItemCollection3(this.currentCell, markerReader.readMarkers(matches, StringDecoder.decode(new byte[]{}), new MFactory())));
    }

    /**
     * When matches exist, reads pages with a new PFactory and attaches a BinaryWriter built from
     * those pages and the cell.
     */
    private void applyPages() {
        MatchingIterator matches = ValueHelpers.createNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (!matches.isFound()) return;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        PageReader pageReader = new PageReader(this.getContext(), this.owner);
        VersionedList items = pageReader.readPages(matches, StringDecoder.decode(new byte[]{}), new PFactory());
        BinaryWriter writer = new BinaryWriter(items, this.currentCell);
        this.currentCell.attach(writer);
    }

    /**
     * When matches exist, reads frames through a FrameElement and attaches them to the cell as an
     * EntryInfoList.
     */
    private void applyFrames() {
        MatchingIterator matches = ValueHelpers.createNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (!matches.isFound()) return;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        FrameElement frameElement = new FrameElement(this.getContext(), this.owner);
        this.currentCell.attach(new EntryInfoList(frameElement.readFrames(matches, StringDecoder.decode(new byte[]{}))));
    }

    /**
     * Two-level lookup: first a child node, then matches inside that child. If the child is
     * present but has no matches, the token is still updated but no entries are added.
     */
    private void applyObjectIndex() {
        PropertyContext child = ValueHelpers.getNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (child == null) return;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        MatchingIterator matches = ValueHelpers.createNode(child, StringDecoder.decode(new byte[]{}));
        if (!matches.isFound()) return;
        ObjectIndexElement indexElement = new ObjectIndexElement(this.getContext(), this.owner);
        // The reader is given the cell's existing index entries, and its results are then appended
        // to that same collection with addRange, so earlier entries are kept.
        VersionedList items = indexElement.readElements(matches, StringDecoder.decode(new byte[]{}), this.currentCell.getIndexEntries());
        this.currentCell.getIndexEntries().addRange(items);
    }

    /**
     * When matches exist, reads segments through the shared segmentBuilder and attaches them to
     * the cell in a LicenseContextState.
     */
    private void applyLicense() {
        MatchingIterator matches = ValueHelpers.createNode(this.rootNode, StringDecoder.decode(new byte[]{}));
        if (!matches.isFound()) return;
        this.owner.replaceLast(StringDecoder.decode(new byte[]{}));
        this.currentCell.attach(new LicenseContextState(this.currentCell, this.segmentBuilder.readSegments(matches, StringDecoder.decode(new byte[]{}))));
    }

    /**
     * Reads a size from the named attribute, converts its measure with the context's
     * convertDimension, and stores the integer value on currentCell. The key's Integer type
     * parameter matches that stored int.
     */
    private void setDimensionValue(ConvertibleKey<Dimension2, Integer> key, PropertyContext node, String name) {
        this.currentCell.setProperty(key.getKey(), this.getContext().convertDimension(this.readSize(node, name).getMeasure()).getIntValue());
    }
}
