/*
 * Groups three collections for one vector graphics conversion: an ordered list of RecordBase
 * elements, and two dictionaries keyed by integer id, one for ExtendedRecord2 resources and one
 * for OutputSink images.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.storage;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ExtendedRecord2;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Holds collected elements together with resources and images keyed by integer id.
 *
 */
public final class ResourceStore {
    /**
     * Each collection is created once and never replaced. The getters hand out these live
     * instances, so callers change them directly and every holder of the store sees the same
     * contents.
     */
    private final ItemList<RecordBase> elements = new ItemList<RecordBase>();
    private final Dictionary2<Integer, ExtendedRecord2> resources = new Dictionary2<Integer, ExtendedRecord2>();
    private final Dictionary2<Integer, OutputSink> images = new Dictionary2<Integer, OutputSink>();

    public final ItemList<RecordBase> getElements() {
        return elements;
    }

    public final Dictionary2<Integer, ExtendedRecord2> getResources() {
        return resources;
    }

    public final Dictionary2<Integer, OutputSink> getImages() {
        return images;
    }
}
