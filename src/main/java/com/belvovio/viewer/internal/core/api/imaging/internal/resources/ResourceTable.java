/*
 * Holds an ordered list of elements plus two maps keyed by integer id, one to object records and
 * one to image streams, all created empty in the constructor. The getters return these live
 * containers, so callers fill and read them in place.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.resources;

import com.belvovio.viewer.internal.core.api.imaging.internal.records.ObjectRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.model.HeaderElement;
import com.belvovio.viewer.internal.core.api.imaging.internal.model.Element;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class ResourceTable {

    private final ObjectList<Element> entries;
    private final Dictionary2<Integer, ObjectRecord> objectsById;
    private final Dictionary2<Integer, Stream2> imagesById;

    public ResourceTable() {
        entries = new ObjectList<Element>();
        objectsById = new Dictionary2<Integer, ObjectRecord>();
        imagesById = new Dictionary2<Integer, Stream2>();
    }

    public final HeaderElement getFirstRecord() {
        // Expects the list to be non-empty with a HeaderElement at index 0; any other first
        // element fails the cast.
        return (HeaderElement) this.entries.get_Item(0);
    }

    public final ObjectList<Element> getEntries() {
        return this.entries;
    }

    public final Dictionary2<Integer, ObjectRecord> getObjectsById() {
        return this.objectsById;
    }

    public final Dictionary2<Integer, Stream2> getImagesById() {
        return this.imagesById;
    }
}
