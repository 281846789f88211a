package com.belvovio.viewer.internal.imagetags;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.tagitems.TiffTagItem;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * Static helpers that classify image resource ids and convert between path tag items and image
 * resource blocks.
 */
public final class PathBlocks {
    private static final short PATH_FIRST_ID = 2000;
    /**
     * Path ids run from 2000 to 2997 inclusive; 2998 falls in neither set, and 2999 is accepted
     * separately as the clipping name id.
     */
    private static final short PATH_LAST_ID = (short) 2997;
    private static final short CLIPPING_NAME_ID = (short) 2999;

    /**
     * Indicates if the specified resource id is a path id.
     *
     * @param resourceId The source resource id.
     * @return true if resource is a path id; otherwise false.
     */
    public static boolean isPathResourceId(short resourceId) {
        // && binds tighter than ||, so this reads as (inside the path range) or (equal to the
        // clipping name id).
        return resourceId >= PATH_FIRST_ID && resourceId <= PATH_LAST_ID || resourceId == CLIPPING_NAME_ID;
    }

    /**
     * Indicates if the specified resource id is a clipping name id.
     *
     * @param resourceId The source resource id.
     * @return true if resource is a clipping name id; otherwise false.
     */
    public static boolean isClippingNameId(short resourceId) {
        return resourceId == CLIPPING_NAME_ID;
    }

    /**
     * Converts path tag item collection to the image resource blocks collection.
     *
     * @param resources The source tag item collection.
     * @return A collection of converted image resource blocks.
     */
    public static EntryIterable<ImageResourceBlock> toBlocks(IGenericArray<TiffTagItem> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        EntryIterable<ImageResourceBlock> blocks = new EntryIterable<ImageResourceBlock>();
        Iterator<TiffTagItem> iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                // Each item's own id picks its encoding, and the input order is kept in the
                // result.
                blocks.addItem(BlockConverter.toBlock(iterator.next()));
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return blocks;
    }

    /**
     * Excludes path resource blocks from the specified resource collection.
     *
     * @param blocks The source resource blocks collection.
     * @return A collection of blocks without path resource blocks.
     */
    public static EntryIterable<ImageResourceBlock> withoutPathBlocks(IGenericArray<ImageResourceBlock> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException("blocks");
        }

        EntryIterable<ImageResourceBlock> resultBlocks = new EntryIterable<ImageResourceBlock>();
        Iterator<ImageResourceBlock> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResourceBlock block = iterator.next();
                // Blocks with ids outside the path range, including 2998, are kept in their
                // original order.
                if (!PathBlocks.isPathResourceId(block.getResourceId())) {
                    resultBlocks.addItem(block);
                }
            }
        } finally {
            // Disposal runs in finally, so it also happens when iteration or a block accessor
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return resultBlocks;
    }

}
