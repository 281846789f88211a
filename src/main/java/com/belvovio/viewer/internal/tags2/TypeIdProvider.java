package com.belvovio.viewer.internal.tags2;

import com.belvovio.viewer.internal.collections3.IList2;

/**
 * Provides the IDs of tiff tags to process.
 */
public interface TypeIdProvider {
    /**
     * Gets the IDs of tags for  processing
     */
    IList2<Integer> getIds();
}
