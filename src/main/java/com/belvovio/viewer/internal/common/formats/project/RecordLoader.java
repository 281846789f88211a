/*
 * Fills a Record from one property context with an extension passed through
 * LayoutTreeUtils.stripPrefix, a path, a sequence number parsed by IntFormatter and a label from
 * LayoutTreeUtils.extractValue, then returns the same instance.
 */
package com.belvovio.viewer.internal.common.formats.project;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

final class RecordLoader extends TypedCollectionLoader<Record> {
    public RecordLoader(Context context, PathExpression path) {
        super(Record.class, context, path);
    }

    @Override
    public Record loadItem(PropertyContext x, Record item) {
        item.setExtension(LayoutTreeUtils.stripPrefix(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{}))));
        item.setPath(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{})));
        item.setSequence(IntFormatter.parse(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{}))));
        item.setLabel(LayoutTreeUtils.extractValue(x));
        return item;
    }
}
