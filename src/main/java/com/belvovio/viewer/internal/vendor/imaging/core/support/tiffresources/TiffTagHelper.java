/*
 * Works on lists of TIFF tags: finds tags by id and type, and reads and writes the image resource
 * blocks stored as bytes in a tag's value. getTagBlocks parses that value into blocks and gives an
 * empty list when the value is null. getTagResources turns the supported blocks into Resource2
 * objects. setTagResources keeps the unsupported blocks, appends blocks built from the given
 * resources and serializes the result back into the tag. A get, edit and set sequence therefore
 * replaces every supported block while preserving the others.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources2.ImageResourceCodec;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.Resource2;
import com.belvovio.viewer.internal.vendor.imaging.core.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * TIFF tag helper
 */
public final class TiffTagHelper {

    /**
     * All matching tags are returned in iteration order, including duplicates with the same id;
     * the result is an empty list when nothing matches.
     */
    public static ItemList<TiffDataType> filterTagsById(ChunkIterable<TiffDataType> tags, int id) {
        if (tags == null) {
            throw new ArgumentNullException2("tags");
        }
        ItemList<TiffDataType> result = new ItemList<>();
        Iterator iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TiffDataType tiffDataType = (TiffDataType) iterator.next();
                if (tiffDataType.getTagId() == id) {
                    result.addItem(tiffDataType);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public static TiffByteType getOrAddByteTag(ItemList<TiffDataType> dataTypes, int id) {
        if (dataTypes == null) {
            throw new ArgumentNullException2("tags");
        }
        // An existing byte tag with this id is returned as is, and the list is left untouched.
        TiffByteType result = findTag(TiffByteType.class, dataTypes, id);
        if (result != null) {
            return result;
        }
        // The new tag is appended to the caller's list, and that same instance is returned, so
        // changes made to it show up in the list.
        result = new TiffByteType(id);
        dataTypes.addItem(result);
        return result;
    }

    public static ItemList<Resource2> getTagResources(TiffDataType tag) {
        if (tag == null) {
            throw new ArgumentNullException2("tag");
        }

        ItemList<Resource2> result = new ItemList<>();
        // A tag with a null value gives no blocks, and so an empty resource list.
        ItemList<ImageResourceBlock> blocks = getTagBlocks(tag);

        Iterator iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResourceBlock block = (ImageResourceBlock) iterator.next();
                // Handle only path-related blocks
                if (ResourceBlocks.isSupportedBlockId(block.getId())) {
                    result.addItem(ResourceBlockConverter.toResource(block));
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    public static void setTagResources(TiffDataType tag, ChunkIterable<Resource2> resources) {
        if (tag == null) {
            throw new ArgumentNullException2("tag");
        }
        if (resources == null) {
            throw new ArgumentNullException2("resources");
        }

        // Merge blocks that are not path-related. Add path-related blocks later.
        ItemList<ImageResourceBlock> blocks = ResourceBlocks.filterBlocks(getTagBlocks(tag));
        // New blocks go after the kept ones, so the serialized value lists preserved blocks first;
        // passing an empty resource collection drops every supported block.
        blocks.addRange(ResourceBlocks.toBlocks(resources));

        // The tag value is overwritten with the newly serialized bytes; nothing is written back
        // until this line.
        tag.setValue(ImageResourceCodec.serialize(blocks));
    }

    public static <T extends TiffDataType> T findTag(Class<T> type, ChunkIterable<TiffDataType> tags, int id) {
        if (tags == null) {
            throw new ArgumentNullException2("tags");
        }

        T result = null;
        Iterator iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                TiffDataType tag = (TiffDataType) iterator.next();
                // A tag must match the requested type and the id; a tag of another type with the
                // same id is skipped.
                if (TypeHelper.isOfType(tag, type)) {
                    if (tag.getTagId() == id) {
                        result = (T) tag;
                        // Breaking stops at the first match; the finally block still disposes the
                        // iterator.
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The result is null when no tag matches, which getOrAddByteTag uses to decide whether to
        // add a tag.
        return result;
    }

    private static ItemList<ImageResourceBlock> getTagBlocks(TiffDataType tag) {
        ItemList<ImageResourceBlock> blocks;

        if (tag.getValue() != null) {
            blocks = ImageResourceCodec.parse(TypeHelper.as(tag.getValue(), byte[].class));
        } else {
            blocks = new ItemList<>();
        }

        return blocks;
    }
}
