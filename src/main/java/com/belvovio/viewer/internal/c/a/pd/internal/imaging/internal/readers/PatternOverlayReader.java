/*
 * Parses one record type into a BooleanItem from a single payload byte. EffectsListReader reads
 * the same type code the same way when ResourceLoader cannot open an item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class PatternOverlayReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        return BoxParserBase.isValidBox(stream) && BoxParserBase.readTypeCode(stream) == 1651470188;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(BooleanItem.class), 1651470188);
        BooleanItem record = new BooleanItem(key_);
        // Only a byte of exactly 1 gives true; 0, 2 or 255 all give false.
        record.setValue((StreamUtils.readBytes(stream, 1L)[0] & 255) == 1);
        return record;
    }
}
