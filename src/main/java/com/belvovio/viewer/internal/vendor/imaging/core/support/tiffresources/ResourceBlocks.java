/*
 * Classifies resource block ids and converts whole collections in bulk. Ids 2000 to 2997 and 2999
 * count as supported, and 2999 also marks the named layout handled by ResourceBlockConverter.
 * toBlocks converts every resource in iteration order. filterBlocks returns only the blocks whose
 * ids fall outside the supported set. Both loops dispose the iterator in a finally block when it
 * implements Disposable, so disposal happens even if a conversion throws.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.support.tiffresources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources2.ImageResourceBlock;
import com.belvovio.viewer.internal.core.imaging.cd.engine.resources.Resource2;
import com.belvovio.viewer.internal.vendor.imaging.core.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Image resource blocks utilities
 */
public final class ResourceBlocks {

    public static boolean isSupportedBlockId(short id) {
        // Boundary cases: 2000, 2997 and 2999 give true; 1999, 2998 and 3000 give false. Negative
        // short ids are always false.
        return id >= 2000 && id <= 2997 || id == 2999;
    }

    public static boolean isTerminatorId(short id) {
        return id == 2999;
    }

    /**
     * Converts resources to blocks.
     *
     * @param resources Resources
     * @return Blocks
     */
    public static ItemList<ImageResourceBlock> toBlocks(ChunkIterable<Resource2> resources) {
        // Both null checks run before any iteration, so a null argument never leaves an iterator
        // open.
        if (resources == null) {
            throw new ArgumentNullException2("resources");
        }

        ItemList<ImageResourceBlock> result = new ItemList<>();
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                Resource2 pathResource = (Resource2) iterator.next();
                // Each resource yields exactly one block, so the result has the same size and
                // order as the input.
                result.addItem(ResourceBlockConverter.toBlock(pathResource));
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Filters blocks, leaving only non-path blocks.
     *
     * @param blocks Blocks
     * @return Filtered blocks.
     */
    public static ItemList<ImageResourceBlock> filterBlocks(ChunkIterable<ImageResourceBlock> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException2("blocks");
        }

        ItemList<ImageResourceBlock> result = new ItemList<>();
        Iterator iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                ImageResourceBlock block = (ImageResourceBlock) iterator.next();
                // The test is negated, so this keeps the blocks that the converter does not
                // handle; an input of ids {1005, 2000, 2999} keeps only 1005.
                if (!isSupportedBlockId(block.getId())) {
                    result.addItem(block);
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }
}
