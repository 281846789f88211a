/*
 * Copies one CSV row onto a Placement. Each table header is looked up in a fixed five-entry
 * keyword table, and the cell at the same position goes to the matching Placement call. Headers
 * that match no keyword are skipped. Subclasses supply both the Placement and the row.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

abstract class ColumnMappingBase extends TableProcessor {
    /**
     * The position of each keyword in this table is the case number in applyColumns, so reordering
     * the entries changes which setter each column feeds.
     */
    private static final KeywordTable columnKeys = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

    protected ColumnMappingBase(Context context, CsvTable table) {
        super(context, table);
    }

    protected final void applyColumns(Placement placement, VersionedList<String> values) {
        // The header index is reused as the cell index, so cells are read in header order. If a
        // header repeats, its setter runs twice and the later column's value stays.
        for(int column = 0; column < this.getTable().getHeaders().size(); ++column) {
            switch(columnKeys.indexOf((String) this.getTable().getHeaders().get(column))) {
                case 0:
                    placement.setIndex(CueParser.parseUnitIndex(values.getAt(column)));
                    break;
                case 1:
                    placement.apply(CueParser.makeDuration(this.getContext(), values.getAt(column)).getAmount());
                    break;
                case 2:
                    placement.apply(CueParser.parseEnumValue(values.getAt(column)).getCode());
                    break;
                case 3:
                    placement.setHeight(CueParser.parseDoubleSafe(values.getAt(column)));
                    break;
                case 4:
                    placement.setWidth(CueParser.parseDoubleSafe(values.getAt(column)));
            }
        }

    }
}
