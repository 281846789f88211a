/*
 * Parses one record type into a ComplexRecord. After the header come a string, a key whose length
 * may be 64-bit, a 4-byte item count and then that many items. Each item is first tried as a full
 * resource through ResourceLoader; failing that, it is read as a key and a type code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.items.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

import java.util.ArrayList;
import java.util.List;

public class EffectsListReader extends BoxParserBase {
    @Override
    public boolean canParse(OffsetStream stream) {
        return BoxParserBase.isValidBox(stream) && BoxParserBase.readTypeCode(stream) == 1331849827;
    }

    @Override
    public KeyedResource parse(OffsetStream stream) {
        DescriptorKey key_ = readChunk(stream, TypeHelper.typeInfoOf(ComplexRecord.class), 1331849827);

        String tagstr = StreamUtils.readString(stream);
        // This one-element array is filled by readBytes to report whether the length it read was
        // 64-bit.
        boolean[] isLength64 = new boolean[]{false};
        DescriptorKey key1 = new DescriptorKey(StreamUtils.readBytes(stream, isLength64), isLength64[0]);
        // Despite its name, this value is the item count; zero or less gives an empty list.
        int errorCode = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0);

        List<KeyedResource> items = new ArrayList<KeyedResource>();
        for (int index = 0; index < errorCode; index++) {
            KeyedResource item = ResourceLoader.openResource(stream.getBaseStream());
            if (item == null) {
                DescriptorKey key2 = new DescriptorKey(StreamUtils.readLengthPrefixed(stream));
                int type = ByteConverter2.readInt(StreamUtils.readBytes(stream, 4L), 0);
                // This type code is the one PatternOverlayReader handles, and as there a single
                // payload byte follows, stored as the item's data.
                if (type == 1651470188) {
                    IntCollection ri = new IntCollection(key2, type);
                    byte[] stg = StreamUtils.readBytes(stream, 1L);
                    ri.setData(stg);
                    item = ri;
                } else {
                    // Other types carry no payload here, so nothing more is read before the next
                    // item.
                    item = new IntCollection(key2, type);
                }
            }
            items.add(item);
        }

        // Items keep their stream order.
        KeyedResource[] list = items.toArray(new KeyedResource[items.size()]);
        return new ComplexRecord(key_, key1, tagstr, list);
    }
}
