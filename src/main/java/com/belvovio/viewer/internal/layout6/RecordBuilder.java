/*
 * Turns each accepted row into a LayoutNode: build filters rows by id and seeds default
 * properties, then applyField handles every later column by its keyword index. Across calls the
 * builder keeps a running counter, the last id and name seen, and adds row ids to the shared
 * groups map under each parsed source id, so rows must pass through build in order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.layout6.platform.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

/**
 * Builds a {@link LayoutNode} from each record row by dispatching every
 * column over a keyword table, and collects the row ids per source id.
 */
class RecordBuilder {
    /**
     * Last value read by keyword case 0; a row without that column keeps the previous row's value.
     */
    private int currentId;
    private final Dictionary2<Integer, VersionedList<Integer>> groups;
    private final Context owner;
    private String name;
    private final int idIndex;
    private final int expectedId;
    private final String[] tokens;

    private static final KeywordTable lookup = new KeywordTable(
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Advances only for built records, so each accepted row gets its 0-based position and rejected
     * rows don't consume a number.
     */
    private int counter;

    public RecordBuilder(Context owner, Dictionary2<Integer, VersionedList<Integer>> groups, String[] tokens, int expectedId) {
        this.owner = owner;
        this.groups = groups;
        this.tokens = tokens;
        this.expectedId = expectedId;
        this.counter = 0;
        // Column position of one decoded token in tokens; build reads each row's id from this
        // column.
        this.idIndex = BaseArray.indexOfArray(tokens, StringDecoder.decode(new byte[]{}));
    }

    final LayoutNode build(LineRecord line)
    {
        int rowId = line.getIntAt(idIndex);
        // An expectedId of 0 or less accepts every row; otherwise rows with another id yield null,
        // e.g. expectedId 5 over ids 5, 3, 5 builds two records numbered 0 and 1.
        if (expectedId > 0 && rowId != expectedId)
            return null;

        LayoutNode record = new LayoutNode(owner);
        record.setPlacement(new LayoutMetrics());

        record.setProperty(FieldTypeCodes.TYPE_34_BOOL.key(), true);
        record.setProperty(FieldTypeCodes.TYPE_4_OBJ.key(), (Object) new FlagPair(false));
        record.setProperty(FieldTypeCodes.TYPE_1_INT.key(), counter);

        IndexedReader lineRecord = new IndexedReader(line);

        // Starts at 1, so column 0 is never dispatched.
        for (int i = 1; i < tokens.length; i++)
        {
            lineRecord.setIndex(i);
            applyField(tokens[i], lineRecord, record);
        }

        if (!StringHelper.isNullOrEmpty(name))
        {
            // parseIndex yields 0 when the name isn't an integer, so such rows group under key 0;
            // e.g. two rows named 7 with ids 10 and 11 give groups[7] = [10, 11], duplicates kept.
            int sourceId = ValueParsers.parseIndex(name);
            VersionedList[] holder = { null };
            boolean contains = groups.tryGetValue(sourceId, holder);
            VersionedList<Integer> ids = holder[0];
            if (!contains)
            {
                VersionedList<Integer> created = new VersionedList<Integer>();
                created.addItem(currentId);
                groups.addItem(sourceId, created);
            }
            else
            {
                ids.addItem(currentId);
            }
        }

        ++counter;

        return record;
    }

    private void applyField(String field, IndexedReader lineRecord, LayoutNode record) {
        // Indexes outside 0–9 match no case, so that column is ignored.
        switch (lookup.indexOfKeyword(field)) {
            case 0:
                // Stored under the key that findByCode in ValueParsers matches on.
                currentId = lineRecord.getCount();
                record.setProperty(FieldTypeCodes.TYPE_0_INT.key(), currentId );
                break;
            case 1:
                // Written to the shared owner, so the last row carrying this column wins.
                this.owner.setValue(KeyTags.tagKeyString8.key(), lineRecord.getText());
                break;
            case 2:
                record.setProperty(FieldTypeCodes.TYPE_7_STRING.key(), lineRecord.getText() );
                break;
            case 3:
                // Skipped when the reader isn't enabled, leaving the placement created before the
                // loop untouched.
                if (lineRecord.isEnabled()) {
                    int lineCount = lineRecord.getCount();
                    LayoutMetrics placement = record.getPlacement();
                    placement.setLineCount(lineCount);
                    record.setScale(lineCount);
                }
                break;
            case 4:
                record.setProperty(FieldTypeCodes.TYPE_2_STRING.key(), lineRecord.getText() );
                break;
            case 5:
                // Only recorded here; grouping uses it after the loop together with currentId.
                name = lineRecord.getText();
                break;
            case 6:
                record.setProperty(FieldTypeCodes.TYPE_54_DECIMAL.key(), lineRecord.getStyle().copy() );
                break;
            case 7:
                if (lineRecord.isEnabled())
                {
                    record.setProperty(FieldTypeCodes.TYPE_12_DATE.key(), lineRecord.getColor().copy() );
                }
                break;
            case 8:
                if (lineRecord.isEnabled())
                {
                    record.setProperty(FieldTypeCodes.TYPE_13_DATE.key(), lineRecord.getColor().copy() );
                }
                break;
            case 9:
                record.setProperty(FieldTypeCodes.TYPE_103_STRING.key(), GuidUtils.toText(lineRecord.getLocation().getValue()) );
                break;
        }
    }
}
