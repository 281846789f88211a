/*
 * Stores a string under a descriptor key and writes it as a type tag followed by the string in
 * Unicode form. The static create factory and the two-argument constructor both set the value at
 * construction, while the one-argument constructor leaves it null until setValue is called. For
 * the string, getLength uses StreamUtils.sizeOf and writeBody uses StreamUtils.writeUnicodeString.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class PointItem extends KeyedResource {
    public static final int TYPE = 0x54455854;

    private String value;

    public PointItem(DescriptorKey key) {
        super(key);
    }

    public static PointItem create(DescriptorKey key, String value) {
        PointItem item = new PointItem(key);
        item.value = value;
        return item;
    }

    public PointItem(final DescriptorKey key, final String value) {
        super(key);
        this.value = value;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public int getLength() {
        // The string's size comes from StreamUtils.sizeOf, which is paired with writeUnicodeString
        // in writeBody. Changing one of the two calls alone means the reported length no longer
        // follows what is written.
        return getKeyNameLength() + StreamUtils.sizeOf(this.value);
    }

    @Override
    protected void writeBody(OffsetStream stream) {
        stream.write(NumberConverter.intToBytes(TYPE));
        StreamUtils.writeUnicodeString(stream, this.value);
    }
}
