/*
 * Parses one record type into a PointItem whose value is the string read by StreamUtils.readString
 * right after the header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.PointItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class StringValueReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        // The same code is passed to readChunk in parse, so the two stay in step.
        return isValidBox(stream) && readTypeCode(stream) == 1413830740;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(PointItem.class), 1413830740);
        PointItem item = new PointItem(key_);
        // How many bytes the string takes is decided by StreamUtils.readString, not by this
        // reader.
        item.setValue(StreamUtils.readString(stream));
        return item;
    }
}
