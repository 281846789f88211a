/*
 * Parses one record type into a DoubleItem: after the header come a 4-byte int, stored as the
 * index, and an 8-byte double, stored as the value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ScalarReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        // canParse and parse share the same type code.
        return isValidBox(stream) && readTypeCode(stream) == 1433302086;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(DoubleItem.class), 1433302086);
        DoubleItem record = new DoubleItem(key_);
        // The index must be read before the value, since the 12 payload bytes are taken in that
        // order.
        record.setIndex(ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0));
        record.setValue(ByteConverter2.readDouble(StreamUtils.readBytes(stream, 8L), 0));
        return record;
    }
}
