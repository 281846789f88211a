/*
 * Reads and rewrites path resources stored as resource blocks inside a tag's byte-array value, and
 * finds or creates such tags in a tag list. Reading parses the value into blocks with
 * ResourceBlockCodec, keeps the blocks whose ids PathResourceFilter accepts, and converts each one
 * with ResourceConverter. Writing does the reverse and re-serializes the whole block list. Every
 * loop disposes its iterator in a finally block when the iterator is Disposable, including after
 * an early return.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rounding;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlockCodec;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.paths.TiffDirectoryEntry;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.tagvalues.ByteArrayTag;

import java.util.Iterator;

/// <summary>
/// Reads and writes path resources stored in a tag's resource blocks.
/// </summary>
public final class ImageResourceTags {

    private ImageResourceTags() {
    }

    /// <summary>
    /// Extracts all path resources from a tag.
    /// </summary>
    public static ObjectList<TiffDirectoryEntry> getTagResources(TiffDataType2 tag) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }
        // A tag with a null value yields an empty list rather than an error, because getTagBlocks
        // returns an empty list in that case.
        ObjectList<TiffDirectoryEntry> result = new ObjectList<>();
        Iterator<ResourceBlock2> iter = getTagBlocks(tag).iterator();
        try {
            while (iter.hasNext()) {
                ResourceBlock2 block = iter.next();
                if (PathResourceFilter.isPathResourceId(block.getId())) {
                    result.addItem(ResourceConverter.toPathResource(block));
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return result;
    }

    /// <summary>
    /// Writes new path resources to a tag, preserving other resources.
    /// </summary>
    public static void setTagResources(TiffDataType2 tag, BufferIterable<TiffDirectoryEntry> resources) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }
        // Every existing path block is dropped, even one whose id is absent from the new set,
        // while other blocks keep their order. The new blocks are appended after them, so path
        // blocks end up last.
        ObjectList<ResourceBlock2> filtered = PathResourceFilter.filterOutPathBlocks(getTagBlocks(tag));
        filtered.addRange(PathResourceFilter.toImageResources(resources));
        // The value is replaced as a whole; if parsing or conversion throws before this line, the
        // tag is left unchanged.
        tag.setValue(ResourceBlockCodec.serialize(filtered));
    }

    /// <summary>
    /// Filters tags by tag ID.
    /// </summary>
    public static ObjectList<TiffDataType2> filterTagsById(BufferIterable<TiffDataType2> tags, int containerId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        ObjectList<TiffDataType2> result = new ObjectList<TiffDataType2>();
        Iterator<TiffDataType2> iter = tags.iterator();
        try {
            while (iter.hasNext()) {
                TiffDataType2 tag = iter.next();
                // Every match is kept in input order, so all tags sharing the id appear in the
                // result.
                if (tag.getTagId() == containerId) {
                    result.addItem(tag);
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return result;
    }

    /// <summary>
    /// Gets the existing tag with the given ID or creates and adds a new one.
    /// </summary>
    public static ByteArrayTag getOrCreateTag(ObjectList<TiffDataType2> tags, int containerId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        // Only a ByteArrayTag matches. If the list holds a tag with this id but of another type, a
        // further ByteArrayTag with the same id is added.
        ByteArrayTag tag = findTag(ByteArrayTag.class, tags, containerId);
        if (tag != null) {
            return tag;
        }
        tag = new ByteArrayTag(containerId);
        // The new tag is added to the caller's list, so the caller sees the list change.
        tags.addItem(tag);
        return tag;
    }

    /// <summary>
    /// Finds a tag of a specific type by tag ID.
    /// </summary>
    public static <T extends TiffDataType2> T findTag(Class<T> type, BufferIterable<TiffDataType2> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        Iterator<TiffDataType2> iter = tags.iterator();
        try {
            while (iter.hasNext()) {
                TiffDataType2 t = iter.next();
                // Returns the first tag that is both of the requested type and has tagId, or null
                // when none is found.
                if (TypeHelper.isInstanceOf(t, type) && (t.getTagId() == tagId)) {
                    return (T) t;
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return null;
    }

    private static ObjectList<ResourceBlock2> getTagBlocks(TiffDataType2 tag) {
        if (tag.getValue() != null) {
            // A non-null value must be a byte[] for this cast to succeed.
            return ResourceBlockCodec.parse(TypeHelper.cast(tag.getValue(), byte[].class));
        }
        return new ObjectList<>();
    }
}
