/*
 * Holds three tables for one owner: a list of records and two dictionaries keyed by integer, one
 * for extended records and one for streams. The getters return the live collections themselves, so
 * anything a caller adds is seen by every other holder of this object.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.resources;

import com.belvovio.viewer.internal.c.a.t.b.model.ExtendedRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;

public final class ResourceTables {
    private final VersionedList<StyleBase> records = new VersionedList<>();
    private final Dictionary2<Integer, ExtendedRecord> images = new Dictionary2<>();
    private final Dictionary2<Integer, Stream2> paths = new Dictionary2<>();

    public final VersionedList<StyleBase> getRecords() {
        return records;
    }

    public final Dictionary2<Integer, ExtendedRecord> getImages() {
        return images;
    }

    public final Dictionary2<Integer, Stream2> getPaths() {
        return paths;
    }
}
