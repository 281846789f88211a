/*
 * Finds tags in a tag list and reads and rewrites the image-resource data held in a single tag.
 * The tag's byte value is deserialized into blocks, which BlockTypes and BlockConverter translate
 * to and from path resources. setResources keeps the unrelated blocks, replaces the path blocks
 * and serializes the result back into the same tag. Every list walk disposes a Disposable iterator
 * in finally, including on early returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathresources.PathResource;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.ByteArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class TagUtils {
    private TagUtils() {
    }

    /**
     * Returns a new list of every tag with the given id, in input order, or an empty list when
     * none match.
     */
    public static ItemList<TiffDataType2> filterTags(ReadOnlyList<TiffDataType2> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        final ItemList<TiffDataType2> filtered = new ItemList<TiffDataType2>();
        final Iterator<TiffDataType2> iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                final TiffDataType2 t = iterator.next();
                // Compares the id only, unlike findTag, which also checks the class.
                if (t.getTagId() == tagId) {
                    filtered.addItem(t);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return filtered;
    }

    /**
     * Finds a ByteArrayTag with this id and appends a new one if none exists, so repeated calls
     * return the same instance.
     */
    public static ByteArrayTag getOrCreateTag(ItemList<TiffDataType2> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        // A tag with the same id but a different type is not reused, so the new tag is added next
        // to it.
        final ByteArrayTag tag = findTag(ByteArrayTag.class, tags, tagId);
        if (tag != null) {
            return tag;
        }
        final ByteArrayTag newTag = new ByteArrayTag(tagId);
        tags.addItem(newTag);
        return newTag;
    }

    /**
     * Deserializes the tag value and keeps only blocks with supported ids, converting each one to
     * a path resource in order. A tag whose value is null yields an empty list.
     */
    public static ItemList<PathResource> extractResources(TiffDataType2 pathResourceTag) {
        if (pathResourceTag == null) {
            throw new ArgumentNullException("tag");
        }

        final ItemList<PathResource> pathResources = new ItemList<PathResource>();
        final ItemList<ImageResourceBlock> blocks = readResources(pathResourceTag);
        final Iterator<ImageResourceBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                final ImageResourceBlock b = iterator.next();
                // Unsupported blocks are skipped here and remain only in the tag's bytes.
                if (BlockTypes.isSupportedType(b.getResourceId())) {
                    pathResources.addItem(BlockConverter.toResource(b));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return pathResources;
    }

    public static void setResources(TiffDataType2 pathResourceTag, ReadOnlyList<PathResource> pathResources) {
        if (pathResourceTag == null) {
            throw new ArgumentNullException("tag");
        }

        if (pathResources == null) {
            throw new ArgumentNullException("resources");
        }

        // The steps run in order: read the existing blocks, keep those with unsupported ids,
        // append the converted resources after them, then serialize. For example, existing blocks
        // 1000, 2001 and 2999 plus two resources give 1000 followed by the two new blocks; 2001
        // and 2999 are dropped.
        final ItemList<ImageResourceBlock> imageResourceBlocks = readResources(pathResourceTag);
        final ItemList<ImageResourceBlock> supportedBlocks = BlockTypes.filterBlocks(imageResourceBlocks);
        // All conversion happens before setValue, so an ArgumentNullException from a null resource
        // leaves the tag value unchanged.
        final ItemList<ImageResourceBlock> blocks = BlockTypes.toBlocks(pathResources);

        // The new path blocks always follow the kept blocks, whatever position the old path blocks
        // had.
        supportedBlocks.addRange(blocks);

        pathResourceTag.setValue(ImageResourceSerializer.serialize(supportedBlocks));
    }

    /**
     * Returns the first tag that is of type clazz and has tagId, or null if there is none. The
     * unchecked cast is preceded by the isOfType test.
     */
    public static <T extends TiffDataType2> T findTag(Class<T> clazz, ReadOnlyList<TiffDataType2> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        final Iterator<TiffDataType2> iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                final TiffDataType2 tag = iterator.next();
                if (TypeHelper.isOfType(tag, clazz) && tag.getTagId() == tagId) {
                    return (T) tag;
                }
            }
            // The finally block still runs after this return and after the early return inside the
            // loop.
            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * A null value means there are no resources yet, which gives an empty list. A non-null value
     * is cast to byte[] through TypeHelper.cast and then deserialized.
     */
    private static ItemList<ImageResourceBlock> readResources(TiffDataType2 pathResourceTag) {
        return pathResourceTag.getValue() != null
                ? ImageResourceSerializer.deserialize(TypeHelper.cast(pathResourceTag.getValue(), byte[].class))
                : new ItemList<ImageResourceBlock>();
    }
}
