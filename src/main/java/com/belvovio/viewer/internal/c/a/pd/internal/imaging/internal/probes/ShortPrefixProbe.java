/*
 * Reads up to eight characters and sets the tag start from them. A prefix match puts tags six
 * bytes after position, an exact match of the full header puts them ten bytes after, and anything
 * else is rejected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public class ShortPrefixProbe implements ImageProbe {
    @Override
    public final boolean matches(ByteDataReader streamReader, long position, ItemList<TiffDataType2> values) {
        try {
            String actualHeader = streamReader.readString(position, Math.min(8, streamReader.getLength() - position));
            int offset;
            // The prefix test runs first, so it takes precedence over the exact-match branch.
            if (actualHeader.startsWith("")) {
                offset = 6;
            } else if ("".equals(actualHeader)) {
                offset = 10;
            } else {
                return false;
            }

            // For example, the exact-match case at position 0 parses tags from byte 10.
            values.addRange(ByteCollection.readTags(streamReader, position + offset));
        } catch (RuntimeException ignored) {
            // Read or parse failures are reported as no match, so the registry can try the next
            // probe.
            return false;
        }
        return true;
    }
}
