/*
 * Runs a fixed, ordered list of probes against one stream position. It returns the tags of the
 * first probe that matches, or null if none does. A single values list is shared by all probes
 * during one call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.probes;

import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public final class ProbeRegistry {
    /**
     * Filled once in the static initializer and only iterated after that.
     */
    private static final ItemList<ImageProbe> probes;

    static {
        probes = new ItemList<ImageProbe>();
        // Order decides which probe wins. PlainHeaderProbe comes last because it checks no header
        // and would accept many streams.
        probes.addItem(new GeneraleHeaderProbe());
        probes.addItem(new OffsetHeaderProbe());
        probes.addItem(new PrefixOffsetProbe());
        probes.addItem(new EmptyPrefixProbe());
        probes.addItem(new ShortPrefixProbe());
        probes.addItem(new MultiPrefixProbe());
        probes.addItem(new PlainHeaderProbe());
    }

    public static TiffDataType2[] probe(ByteDataReader streamReader, long position) {
        ItemList<TiffDataType2> values = new ItemList<TiffDataType2>();

        // Each probe calls addRange only after readTags returns, so a probe that fails inside
        // readTags leaves the shared list as it was.
        for (ImageProbe probe : probes) {
            if (probe.matches(streamReader, position, values)) {
                return values.toArray(new TiffDataType2[0]);
            }
        }

        // Null, not an empty array, means no probe matched; a match that found zero tags returns
        // an empty array.
        return null;
    }

    private ProbeRegistry() {
    }
}
