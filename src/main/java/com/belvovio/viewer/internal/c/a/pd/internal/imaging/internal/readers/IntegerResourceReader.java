/*
 * Parses one record type, matched by type code, into an IntField whose value is the next 4 bytes
 * decoded by ByteConverter2 from offset 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class IntegerResourceReader extends BoxParserBase
{
    @Override
	public boolean canParse(OffsetStream stream)
    {
        // This code must stay equal to the one passed to readChunk below.
        return isValidBox(stream) && readTypeCode(stream) == 1819242087;
    }

    @Override
	public KeyedResource parse(OffsetStream stream)
    {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(IntField.class), 1819242087);
        IntField record = new IntField(key_);
        // readChunk runs first, so these 4 bytes are the ones that come after the header.
        record.setValue(ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0));
        return record;
    }
}
