/*
 * Parses one record type, matched by type code, into a ByteSetting whose value is a double decoded
 * from the next 8 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class SolidFillReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        // This code must match the one given to readChunk below, so that canParse and parse agree
        // on the record.
        return isValidBox(stream) && readTypeCode(stream) == 1685026146;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(ByteSetting.class), 1685026146);
        ByteSetting item = new ByteSetting(key_);
        // Despite the class name, the value stored is a double, read from offset 0 of the 8 bytes.
        item.setValue(ByteConverter2.readDouble(StreamUtils.readBytes(stream, 8L), 0));
        return item;
    }
}
