/*
 * Reads a block of tagged items from the owner's first record of type 222 and builds conditional
 * formatting rules from it. Tag-1 items give LongPair2 anchors kept in order, and each tag-2 item
 * opens a rule block. In that block, a tag-3 rule takes the anchor at the same position and tag-4
 * items become its expressions; tag 0 ends a level. Rules go into the owner's shared pendingItems
 * list and are resolved only after all reading has finished.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ConditionalFormatReader {

    private WorkbookReader owner;

    private ArrayList records;

    ConditionalFormatReader(WorkbookReader owner) {
        this.owner = owner;
        records = new ArrayList();
    }

    void readAll(PropertySet context, DocumentContext scannedRecords) throws Exception {
        readRecords(context, scannedRecords);

        // Every entry of the shared pendingItems list is resolved, including any added before this
        // call, so each entry must be a FormattingRule.
        for (Object tableCondition : owner.pendingItems) {
            ((FormattingRule)tableCondition).resolve();
        }
    }

    private void readRecords(PropertySet sourceSet, DocumentContext scannedRecords) throws Exception {
        RecordReader4 reader = owner.readFirstOf(sourceSet.mode, new int[] { 222 }, scannedRecords, true);
        if (reader == null)
            return; // Stop reading.

        // Counts rule blocks: the third tag-2 block reads anchor records.get(2), so anchors must
        // come before their rule blocks or that lookup throws.
        int index = 0;
        for (;;) {
            Point2 keyword = reader.readHeader();

            switch (keyword.x) {
                case 0:
                    return; // Stop reading.

                case 1:
                    records.add(LongPair2.parseFrom(reader));
                    break;

                case 2:
                    readRule(reader, index);
                    index++;
                    break;

                default:
                    reader.skip(keyword.y);
                    break;
            }
        }
    }

    private void readRule(RecordReader4 reader, int index) {
        reader.beginRecord();

        FormattingRule conditionalFormattingRule = null;
        for (;;) {
            Point2 keyword = reader.readHeader();

            switch (keyword.x) {
                case 0:
                    return; // Stop reading.

                case 3:
                    conditionalFormattingRule = new FormattingRule(owner);
                    conditionalFormattingRule.read(reader);
                    conditionalFormattingRule.anchor = (LongPair2)records.get(index);

                    owner.pendingItems.add(conditionalFormattingRule);
                    break;

                case 4:
                    DecodedMessage expression = new DecodedMessage(owner);
                    expression.parseFrom(reader);

                    // An expression seen before any tag-3 rule in this block is still parsed,
                    // which advances the reader, but it is then dropped.
                    if (conditionalFormattingRule != null) {
                        if (conditionalFormattingRule.expressions == null)
                            conditionalFormattingRule.expressions = new ArrayList();

                        conditionalFormattingRule.expressions.add(expression);
                    }
                    break;

                default:
                    reader.skip(keyword.y);
                    break;
            }
        }
    }

   
}
