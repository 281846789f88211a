/*
 * Classifies image resource ids and converts whole lists between path resources and blocks. Ids
 * 2000 to 2997 and the terminator 2999 count as supported; 2998 and every id outside do not.
 * toBlocks converts every path resource, while filterBlocks keeps only the unsupported blocks, so
 * TagUtils can combine the two when it rewrites a tag. Both loops dispose their iterator in
 * finally when it is Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageresource.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pathresources.PathResource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class BlockTypes {
    /**
     * Both bounds are inclusive and compared as ints, so negative short ids always fall outside.
     */
    private static final short RANGE_START = 2000;
    private static final short RANGE_END = 2997;
    /**
     * Lies outside the range, so isSupportedType tests it separately.
     */
    private static final short TERMINATOR = 2999;

    public static boolean isSupportedType(short resourceId) {
        // For example, 2000 and 2997 pass, 2998 fails and 2999 passes.
        return (resourceId >= RANGE_START && resourceId <= RANGE_END) || resourceId == TERMINATOR;
    }

    public static boolean isTerminator(short resourceId) {
        return resourceId == TERMINATOR;
    }

    public static ItemList<ImageResourceBlock> toBlocks(ReadOnlyList<PathResource> pathResources) {
        if (pathResources == null) {
            throw new ArgumentNullException("resources");
        }

        final ItemList<ImageResourceBlock> blocks = new ItemList<ImageResourceBlock>();
        final Iterator<PathResource> iterator = pathResources.iterator();
        try {
            while (iterator.hasNext()) {
                // Input order is kept. A null element reaches BlockConverter.toBlock, which throws
                // ArgumentNullException, and the loop stops after the iterator is disposed.
                blocks.addItem(BlockConverter.toBlock(iterator.next()));
            }
        } finally {
            // Runs even when a conversion throws, so a disposable iterator is released on every
            // exit.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return blocks;
    }

    public static ItemList<ImageResourceBlock> filterBlocks(ReadOnlyList<ImageResourceBlock> imageResourceBlocks) {
        if (imageResourceBlocks == null) {
            throw new ArgumentNullException("blocks");
        }

        final ItemList<ImageResourceBlock> blocks = new ItemList<ImageResourceBlock>();
        final Iterator<ImageResourceBlock> iterator = imageResourceBlocks.iterator();
        try {
            while (iterator.hasNext()) {
                final ImageResourceBlock b = iterator.next();
                // The test is inverted: supported path ids are dropped, and every other block
                // passes through unchanged, in order.
                if (!isSupportedType(b.getResourceId())) {
                    blocks.addItem(b);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return blocks;
    }
}
