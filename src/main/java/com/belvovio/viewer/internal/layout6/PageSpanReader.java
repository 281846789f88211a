/*
 * Fills a PageSpan's index, title and count from the current PropertyContext position for a
 * TypedCollectionLoader bound to a context and path, returning the target it was given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class PageSpanReader extends TypedCollectionLoader<PageSpan> {

    public PageSpanReader(Context context, PathExpression location) {
        super(PageSpan.class, context, location);
    }

    @Override
    public PageSpan readItem(PropertyContext cursor, PageSpan target) {
        target.setIndex(readInt(cursor, StringDecoder.decode(new byte[]{})));
        target.setTitle(readRawValue(cursor, StringDecoder.decode(new byte[]{})));
        target.setCount(readInt(cursor, StringDecoder.decode(new byte[]{})));
        return target;
    }
}
