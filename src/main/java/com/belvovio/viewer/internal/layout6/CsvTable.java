/*
 * Parses a source string once, inside the constructor, into a sheet name, a header list and data
 * rows, and serves them through getters. CueParser.extractBlocks cuts the source into records;
 * record 0 becomes the headers and each later record is split into fields and appended as a row.
 * indexOfColumn searches the parsed headers by name.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.layout6.RtfTextUtil;

class CsvTable {

    private final String source;

    private VersionedList<String> headers;

    private String sheetName;

    private VersionedList<VersionedList<String>> rows;

    private VersionedList<String> records;

    CsvTable(final String source) {
        this.source = source;

        // Both lists exist before parsing starts. parseRows appends to the row list, and
        // parseHeaders replaces the empty header list.
        setRows(new VersionedList<VersionedList<String>>());
        setHeaders(new VersionedList<String>());

        parseSheetName();

        // Must run before parseHeaders and parseRows, which read the records it stores.
        splitRecords();

        parseHeaders();
        parseRows();
    }

    final VersionedList<String> getHeaders() {
        return headers;
    }

    private void setHeaders(final VersionedList<String> headers) {
        this.headers = headers;
    }

    final String getSheetName() {
        return sheetName;
    }

    private void setSheetName(final String sheetName) {
        this.sheetName = sheetName;
    }

    final VersionedList<VersionedList<String>> getRows() {
        return rows;
    }

    private void setRows(final VersionedList<VersionedList<String>> rows) {
        this.rows = rows;
    }

    /**
     * Returns the zero-based position of the first header that RtfTextUtil.areEqual matches with
     * name, or -1 if none does; for headers [a, b, b] and name b it returns 1.
     */
    final int indexOfColumn(String name) {
        int index = 0;

        Iterator iterator = getHeaders().createIterator();
        // The finally block runs after either return, so the iterator is disposed whether or not a
        // match is found.
        try {
            while (iterator.hasNext()) {

                if (RtfTextUtil.areEqual(name, (String) iterator.next())) {
                    return index;
                }

                index++;
            }

            return -1;
        } finally {
            // Release the iterator when it holds resources.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    private void parseHeaders() {
        setHeaders(CueParser.extractBlocks(records.getAt(0), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), false));
    }

    private void splitRecords() {
        records = CueParser.extractBlocks(source, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), true);
    }

    private void parseSheetName() {
        setSheetName(CueParser.extractAttribute(source, StringDecoder.decode(new byte[]{})));
    }

    private void parseRows() {
        // Starts at 1 because record 0 holds the headers. Each later record is split with the same
        // arguments as the header record and becomes one row, so three records yield two rows.
        for (int currentRecordIndex = 1; currentRecordIndex < records.size(); currentRecordIndex++) {
            final VersionedList<String> row = CueParser.extractBlocks(records.getAt(currentRecordIndex), StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), false);
            getRows().addItem(row);
        }
    }

}
