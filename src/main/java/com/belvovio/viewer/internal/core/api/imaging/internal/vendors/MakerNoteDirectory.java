/*
 * Base for the vendor maker-note readers. It indexes the raw TIFF entries by id at construction,
 * and subclasses fetch them by id through a typed one-element out-array. Each subclass supplies
 * getTags to turn the indexed entries into records.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.vendors;

import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.core.api.imaging.metadata.BasicAllocator;

public abstract class MakerNoteDirectory {
    protected final IndexedCollection<TiffDataType2> tagMap;

    protected MakerNoteDirectory(TiffDataType2[] tags) {
        tagMap = indexById(tags);
    }

    public abstract BasicAllocator[] getTags();

    protected final <T extends TiffDataType2> boolean getEntry(int id, T[] result) {
        TiffDataType2[] found = {null};
        if (tagMap.tryGetValue(id, found)) {
            // The generic cast is unchecked, but a store into a typed array such as
            // UShortArrayTag[] is checked at run time. An entry of another type therefore throws
            // ArrayStoreException here.
            result[0] = (T) found[0];
            return true;
        }

        result[0] = null;
        return false;
    }

    private static IndexedCollection<TiffDataType2> indexById(TiffDataType2[] tags) {
        IndexedCollection<TiffDataType2> indexedCollection = new IndexedCollection<TiffDataType2>();
        for (TiffDataType2 tag : tags) {
            // Entries are keyed by getId, so subclasses look them up with the same id values.
            indexedCollection.add(tag.getId(), tag);
        }
        return indexedCollection;
    }
}
