/*
 * AttributeMap keyed by int that holds ByteRange values; the cast in getByteRange fails if another
 * type was stored under the key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

import com.belvovio.viewer.internal.common.imaging.drawing.fonts.collections.AttributeMap;

public class ByteRangeMap extends AttributeMap {
    public final void putByteRange(int key, ByteRange value) {
        super.addItem(key, value);
    }

    public final ByteRange getByteRange(int key) {
        return (ByteRange) super.getItem(key);
    }
}
