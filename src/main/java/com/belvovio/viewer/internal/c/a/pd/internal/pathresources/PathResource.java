/*
 * Holds one stored path as a short index, a name and its PathRecord segments. The segments live in
 * a single ItemList field. The List accessors convert to and from java.util.List, while the
 * collection accessors hand over the ItemList itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathresources;

import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.List;

public class PathResource {
    private short index;
    private String name;

    /**
     * When this stays null, PathResourceConverter.toGraphicsPath skips the resource and adds no
     * figure for it.
     */
    private ItemList<PathRecord> segments;

    public final short getIndex() {
        return index;
    }

    public final void setIndex(short value) {
        index = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final List<PathRecord> getSegments() {
        return ItemList.toJava(segments);
    }

    public final ItemList<PathRecord> getSegmentCollection() {
        return segments;
    }

    public final void setSegments(List<PathRecord> value) {
        segments = ItemList.fromJava(value);
    }

    public final void setSegmentCollection(ItemList<PathRecord> value) {
        segments = value;
    }
}
