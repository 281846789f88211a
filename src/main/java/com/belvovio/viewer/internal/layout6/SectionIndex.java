/*
 * Splits a source text into CsvTable entries. The constructor keeps the text up to a marker,
 * extracts the blocks delimited by two further markers, and builds one CsvTable per block.
 * findEntry returns the first table whose sheet name equals the given name, or null when none
 * does.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;

class SectionIndex {
    private String text;
    /**
     * Tables are kept in block order and duplicates are kept, so findEntry returns the earliest
     * matching sheet.
     */
    private final VersionedList<CsvTable> entries = new VersionedList();

    SectionIndex(String source) {
        // decodeText must run first because load reads the trimmed text it stores.
        this.decodeText(source);
        this.load();
    }

    private void addEntries(ItemCollection<String> blocks) {
        Iterator iterator = blocks.getIterator();


        while(iterator.hasNext()) {
           String block = (String)iterator.next();
            this.entries.addItem(new CsvTable(block));
         }

    }

    CsvTable findEntry(String sheetName) {
        Iterator iterator = this.entries.getEnumerator();


        while(iterator.hasNext()) {
            CsvTable table = (CsvTable)iterator.next();
            if (StringHelper.areEqual(table.getSheetName(), sheetName)) {
                return table;
            }
         }

        return null;
    }

    private void decodeText(String source) {
        this.text = CueParser.readUntil(source, StringDecoder.decode(new byte[] {}));
    }

    private void load() {
        this.addEntries(CueParser.extractBlocks(this.text, StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), true));
    }
}
