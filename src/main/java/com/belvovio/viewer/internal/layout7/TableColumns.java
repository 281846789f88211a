/*
 * Reads the attributes of one table-column element and appends that many column entries to the
 * given collection. process clears the reader's style name, readRepeatCount walks the attributes
 * for the repeat count, then insertColumns adds one TableColumn per repeat, taken from a matching
 * table-column style or newly created.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TableColumns
{
    static void process(final ReaderContext readerContext, final ItemCollection4 list) {
        readerContext.setStyleName(null);
        insertColumns(readerContext, list, readRepeatCount(readerContext));
    }
    
    /**
     * A null collection or an n of 0 or less adds nothing. Each pass repeats the lookup with the
     * style name in effect after the attributes were read, and a missing or non-TableColumn result
     * is replaced by a default one, so number-columns-repeated="3" appends three entries.
     */
    private static void insertColumns(final ReaderContext readerContext, final ItemCollection4 list, int n) {
        if (list == null) {
            return;
        }
        while (n-- > 0) {
            TableColumn tableColumn;
            if ((tableColumn = ArchiveUtil.safeCast(readerContext.getTableState().findStyle(readerContext.getStyleName(), "table-column", readerContext.isSkipping(), true), TableColumn.class)) == null) {
                tableColumn = new TableColumn();
            }
            list.add(tableColumn);
        }
    }
    
    private static int readRepeatCount(final ReaderContext readerContext) {
        final XmlReader reader = readerContext.getReader();
        // One column when the repeat attribute is absent.
        int n = 1;
        while (reader.moveToNextAttribute()) {
            // Attributes that parseStyleNameRef accepts are skipped before the name table is
            // consulted.
            if (readerContext.parseStyleNameRef(reader)) {
                continue;
            }
            switch (TableColumns.columnAttributeNames.indexOf(reader.getLocalName())) {
                case 0: {
                    n = reader.getValueAsInt();
                    continue;
                }
                case 1:
                case 2:
                // default-cell-style-name, visibility and id are reported as unsupported and
                // otherwise ignored.
                case 3: {
                    readerContext.reportUnsupported(256, false, "table:table-column");
                    continue;
                }
                default: {
                    readerContext.reportUnexpectedName("handle", reader.getLocalName());
                    continue;
                }
            }
        }
        return n;
    }
    
    private static final NameIndex columnAttributeNames;
    
    static {
        columnAttributeNames = new NameIndex("number-columns-repeated", "default-cell-style-name", "visibility", "id");
    }
}
