package com.belvovio.viewer.internal.imagetags;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources.ImageResourceSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.ImageResourcesTag;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Static helpers that read and write path resources held in the byte value of an ImageResources
 * tiff tag.
 */
public final class TagResources {

    private TagResources() {
    }

    /**
     * Filters a collection of tiff tag by tag id.
     *
     * @param tags  The source tiff tags.
     * @param tagId The target tag id.
     * @return A collection of filtered tiff tag.
     */
    public static EntryIterable<TiffTag> filterByTagId(IGenericArray<TiffTag> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        // The result is a new collection, so the input is not changed. It is empty when nothing
        // matches, and matches keep their input order.
        EntryIterable<TiffTag> filteredTags = new EntryIterable<TiffTag>();
        Iterator<TiffTag> iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TiffTag tag = iterator.next();
                if (tag.getTagId() == tagId) {
                    filteredTags.addItem(tag);
                }
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return filteredTags;
    }

    /**
     * Returns or adds a new ImageResources tiff tag by tag id and return it.
     *
     * @param tags  The source tiff tag.
     * @param tagId The target tag id.
     * @return A ImageResources tiff tag.
     */
    public static ImageResourcesTag getOrAddTag(EntryIterable<TiffTag> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        // A tag is reused only if it is an ImageResourcesTag and has the requested id. A tag with
        // that id but another type is ignored, and a second tag is added.
        final ImageResourcesTag existingTag = findTagOfType(
                ImageResourcesTag.class,
                tags,
                tagId
        );

        if (existingTag != null) {
            return existingTag;
        }

        ImageResourcesTag newTag = new ImageResourcesTag(tagId);
        // This changes the caller's collection, so a later call with the same id returns this same
        // instance.
        tags.addItem(newTag);
        return newTag;
    }

    /**
     * Returns the path resources stored in the ImageResources tag.
     *
     * @param tag The source tag.
     * @return A collection of path tiff tag items.
     */
    public static EntryIterable<TiffTagItem> getResourcesOf(TiffTag tag) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }

        EntryIterable<TiffTagItem> resources = new EntryIterable<TiffTagItem>();
        // Only path ids, including the clipping name id, are returned; all other blocks are
        // dropped.
        Iterator<ImageResourceBlock> iterator = getBlocksOf(tag).iterator();
        try {
            while (iterator.hasNext()) {
                ImageResourceBlock block = iterator.next();
                if (PathBlocks.isPathResourceId(block.getResourceId())) {
                    resources.addItem(BlockConverter.toResource(block));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return resources;
    }

    /**
     * Sets tiff tag item resources to the ImageResources tag.
     *
     * @param tag       The source tag.
     * @param resources The target resources.
     */
    public static void setResources(TiffTag tag, IGenericArray<TiffTagItem> resources) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }

        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        // Non-path blocks are kept first and every existing path block is replaced by the given
        // resources, which go after them. An empty resources collection removes all path blocks.
        EntryIterable<ImageResourceBlock> blocks = PathBlocks.withoutPathBlocks(getBlocksOf(tag));
        blocks.addRange(PathBlocks.toBlocks(resources));
        // The whole tag value is replaced by the re-serialized block list.
        tag.setValue(ImageResourceSerializer.serializeBlocks(blocks));
    }

    /**
     * Returns the first tag of the specified type with the specified tag id.
     *
     * @param type  The source tiff tag type.
     * @param tags  The source tags.
     * @param tagId The target tag id.
     * @return The found tag, or null if there is none.
     */
    public static <T extends TiffTag> T findTagOfType(Class<T> type, IGenericArray<TiffTag> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        Iterator<TiffTag> iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TiffTag tag = iterator.next();
                if (TypeHelper.isOfType(tag, type) && (tag.getTagId() == tagId)) {
                    // Returning from inside try still runs the finally block, so the iterator is
                    // released on an early match too.
                    return (T) tag;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Null means no match; getOrAddTag relies on this to decide whether to add a tag.
        return null;
    }

    private static EntryIterable<ImageResourceBlock> getBlocksOf(TiffTag tag) {
        // A null value is treated as an empty block list, so getResourcesOf and setResources work
        // on a tag that has no data yet.
        return tag.getValue() != null
                ? ImageResourceSerializer.parseBlocks(TypeHelper.castTo(tag.getValue(), byte[].class))
                : new EntryIterable<ImageResourceBlock>();
    }

}
