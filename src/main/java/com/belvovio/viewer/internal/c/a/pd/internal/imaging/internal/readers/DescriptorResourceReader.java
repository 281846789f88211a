/*
 * Recognises one record type by its type code and parses it into an ArrayRecord built from the
 * header key and the two length-prefixed keys that follow it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class DescriptorResourceReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        // This code must match the one given to readChunk in parse.
        return isValidBox(stream) && readTypeCode(stream) == 1701737837;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(ArrayRecord.class), 1701737837);
        // The two keys are read back to back, so their order fixes which is which.
        DescriptorKey key1 = new DescriptorKey(StreamUtils.readLengthPrefixed(stream));
        DescriptorKey key2 = new DescriptorKey(StreamUtils.readLengthPrefixed(stream));
        return new ArrayRecord(key_, key1, key2);
    }
}
