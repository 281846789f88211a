/*
 * List of text segments that creates and appends a segment for each text run, serves them by
 * position and can refresh them all.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.collections.ListUtils;
import java.util.Iterator;

class NameList extends ItemList6 implements RecordCollection {

    /**
     * An index at or past the end gives null instead of throwing.
     */
    @Override
    public DocumentNode2 getItem(int index) {
        if (index >= items.size()) return null;
        return items.get(index);
    }

    TextSegment getNameAt(int index) {
        if (index >= items.size()) return null;
        return items.get(index);
    }

    @Override
    public DocumentNode2 createItem(String text, com.belvovio.viewer.internal.color.Font2 fontDef, ArgbColor argbColor, Layout layout, int alignH) {
        TextSegment seg = new TextSegment(text, fontDef, argbColor, layout, alignH);
        ListUtils.add(items, seg);
        return seg;
    }

    void refreshAll() {
        TextSegment seg;
        // The update clause refreshes each segment right after the body fetches it.
        for (Iterator<TextSegment> i = items.iterator(); i.hasNext(); seg.refresh()) {
            seg = i.next();
        }
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
