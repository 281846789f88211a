package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

/**
 * Defines a base class for data structures present in 8BIM blocks.
 */
public abstract class AbstractResource extends ContentHeader {
    /**
     * Gets four bytes at the beginning of each resource block.
     */
    @Override
    public int getSignature() {
        // All subclasses share this constant unless they override it.
        return 943868237;
    }
}
