/*
 * Builds a lookup of names by id from the records of type 45. Each chunk's header index is paired
 * with the Unicode string in its data and stored in the inherited inner list.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

import java.util.ArrayList;

class PropertyNameTable extends Collection {
    private ItemCollection records;

    public PropertyNameTable(ItemCollection records) {
        this.records = records;
        loadEntries();
    }

    public String getNameById(int id) {
        String val = "";
        // Linear scan that returns the first matching entry's text, or "" when no id matches.
        for (NamedId2 entry : (ArrayList<NamedId2>) getInnerList()) {
            if (entry.getId() == id) {
                val = entry.getText();
                break;
            }
        }
        return val;
    }

    public void loadEntries() {
        for (ChunkReader chunk : (Iterable<ChunkReader>) records.filterByType(45)) {
            int id = chunk.getHeader().getIndex();
            String name = BytesReader.readUnicodeString(chunk.getData());
            IndexFinder.addTo(getInnerList(), new NamedId2(id, name));
        }
    }
}
