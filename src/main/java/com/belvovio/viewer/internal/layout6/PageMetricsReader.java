/*
 * Fills a PageMetrics from the current PropertyContext position for a TypedCollectionLoader bound
 * to a context and path, and returns the same target it was given.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class PageMetricsReader extends TypedCollectionLoader<PageMetrics> {

    public PageMetricsReader(Context context, PathExpression location) {
        super(PageMetrics.class, context, location);
    }

    @Override
    public PageMetrics readItem(PropertyContext cursor, PageMetrics target) {
        target.setWidth(readInt(cursor, StringDecoder.decode(new byte[]{})));
        target.setLabel(readRawValue(cursor, StringDecoder.decode(new byte[]{})));
        target.setName(readRawValue(cursor, StringDecoder.decode(new byte[]{})));
        target.setOffsetY(readInt(cursor, StringDecoder.decode(new byte[]{})));
        target.setHeight(readInt(cursor, StringDecoder.decode(new byte[]{})));
        // Offset X is the only value read through readIntOr with 0 as the fallback; the other
        // integers use readInt, and label and name are read as raw strings.
        target.setOffsetX(readIntOr(cursor, StringDecoder.decode(new byte[]{}), 0));
        return target;
    }
}
