package com.belvovio.viewer.internal.components.imaging.ps.internal.canonmakernote;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.components.imaging.ps.internal.metadata.MetadataTag;

/**
 * Abstract class of set of makernote metadata tags.
 */
public abstract class MakerNoteTagSet {

    private final GenericDictionary<TiffTag> tagIndex;

    /**
     * Initializes a new instance of the MakerNoteTagSet class.
     *
     * @param exif EXIF metadata.
     */
    protected MakerNoteTagSet(TiffTag[] exif) {
        this.tagIndex = buildIndex(exif);
    }

    /**
     * @return Returns makernote metadata tags.
     */
    public abstract MetadataTag[] getTags();

    /**
     * Finds tag with the specified id.
     *
     * @param tagId Required tag identifier.
     * @param tag Reference to the found tag.
     *
     * @return True if required tag is found; otherwise (false).
     */
    protected final <T extends TiffTag> boolean findTag(int tagId, T[] tag) {
        // A one-element array serves as the out parameter that tryGetValue fills.
        final TiffTag[] ppObject = {null};
        if (this.tagIndex.tryGetValue(tagId, ppObject)) {
            // The cast is unchecked. At run time the store into the caller's array checks the
            // type, so a tag of another class raises ArrayStoreException here.
            tag[0] = (T) ppObject[0];
            return true;
        }

        // Cleared on a miss, so a reused array never carries a tag from an earlier lookup.
        tag[0] = null;
        return false;
    }

    /**
     * Creates index of tags by its Id.
     *
     * @param exif EXIF metadata.
     * @return Index of tags by its Id.
     */
    private static GenericDictionary<TiffTag> buildIndex(TiffTag[] exif) {
        GenericDictionary<TiffTag> index = new GenericDictionary<>();
        // Both exif and its elements must be non-null, or this loop throws NullPointerException.
        for (TiffTag tag : exif) {
            index.add(tag.getId(), tag);
        }
        return index;
    }

}
