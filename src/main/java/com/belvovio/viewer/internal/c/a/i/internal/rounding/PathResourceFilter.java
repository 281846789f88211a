/*
 * Decides which resource-block ids count as path resources and applies that test to block lists;
 * it also converts path entries back into blocks. Ids 2000 through 2997 qualify, as does 2999,
 * which is singled out as the clipping path that ResourceConverter encodes differently.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rounding;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.imageresource2.ResourceBlock2;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.paths.TiffDirectoryEntry;

import java.util.Iterator;

/// <summary>
/// Filtering rules for path resources (2000–2997) and the clipping path (2999).
/// </summary>
public final class PathResourceFilter {

    private static final short PATH_RESOURCE_MIN = 2000;
    private static final short PATH_RESOURCE_MAX = 2997;
    private static final short CLIPPING_PATH_ID = 2999;

    /**
     * Bounds are inclusive: 2000 and 2997 pass, 2998 fails, and 2999 passes.
     */
    public static boolean isPathResourceId(short id) {
        return (id >= PATH_RESOURCE_MIN && id <= PATH_RESOURCE_MAX) || id == CLIPPING_PATH_ID;
    }

    public static boolean isClippingPathId(short id) {
        return id == CLIPPING_PATH_ID;
    }

    /// <summary>
    /// Converts path resources to resource blocks.
    /// </summary>
    public static ObjectList<ResourceBlock2> toImageResources(BufferIterable<TiffDirectoryEntry> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }
        // The output keeps input order, with one block per entry, each built by
        // ResourceConverter.toBlock.
        ObjectList<ResourceBlock2> blocks = new ObjectList<>();
        Iterator<TiffDirectoryEntry> iter = resources.iterator();
        try {
            while (iter.hasNext()) {
                blocks.addItem(ResourceConverter.toBlock(iter.next()));
            }
        } finally {
            // The iterator is disposed in the finally block when it is Disposable, including when
            // toBlock throws.
            if (TypeHelper.isAssignableTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return blocks;
    }

    /// <summary>
    /// Removes all path-resource blocks.
    /// </summary>
    public static ObjectList<ResourceBlock2> filterOutPathBlocks(BufferIterable<ResourceBlock2> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException("blocks");
        }
        ObjectList<ResourceBlock2> filtered = new ObjectList<>();
        Iterator<ResourceBlock2> iter = blocks.iterator();
        try {
            while (iter.hasNext()) {
                ResourceBlock2 block = iter.next();
                // Kept blocks retain their original order; an empty input gives an empty list.
                if (!isPathResourceId(block.getId())) {
                    filtered.addItem(block);
                }
            }
        } finally {
            if (TypeHelper.isAssignableTo(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        return filtered;
    }
}
