package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/// Text content filter.
///
interface ContentFilter
{
    int getDepth();

    void register(String collection, AttributeWriter frame);

    /**
     * Returns another ContentFilter, which lets filters be chained one after another.
     */
    ContentFilter next();

    /**
     * Applies current filter to the specified value.
     */
    DrColor2 filter(DrColor2 renderedText);
}
