/*
 * Loads one Bounds from a property context. It reads min and max through readStyle and the scale
 * through readDouble, keeping the owner's current token in step with the property being read. The
 * Bounds passed in is filled in place and returned.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class ValueAssigner extends
        TypedCollectionLoader<com.belvovio.viewer.internal.layout6.Bounds> {
    public ValueAssigner(Context context, PathExpression expression) {
        super(com.belvovio.viewer.internal.layout6.Bounds.class, context,
                expression);
    }

    @Override
    public com.belvovio.viewer.internal.layout6.Bounds readItem(
            PropertyContext support,
            com.belvovio.viewer.internal.layout6.Bounds result) {
        Bounds bounds = result;

        // Only the first token is pushed with addString. Later properties overwrite that entry
        // with replaceLast instead of adding new tokens, and clearTokens runs once all three reads
        // are done.
        owner.addString(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));
        bounds.setMin(readStyle(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})).getValue());

        owner.replaceLast(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));
        bounds.setMax(readStyle(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})).getValue());

        owner.replaceLast(com.belvovio.viewer.internal.layout6.StringDecoder
                .decode(new byte[]{}));
        // Unlike min and max, the scale is stored exactly as read, with no getValue step.
        bounds.setScale(readDouble(support,
                com.belvovio.viewer.internal.layout6.StringDecoder.decode(
                        new byte[]{})));

        owner.clearTokens();

        return result;
    }
}
