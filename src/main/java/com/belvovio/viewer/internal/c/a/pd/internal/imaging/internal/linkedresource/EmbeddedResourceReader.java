/*
 * Reads one embedded image resource at the current stream position, with no header check and no
 * seek. The record type is chosen from the bit depth fixed at construction: 16 gives
 * EmbeddedResource16, 32 gives a ChannelImageResource sized to the data, and any other depth
 * throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ChannelImageResource;
import com.belvovio.viewer.internal.vendor.lib.pd.internal.imaging.internal.psdresources.EmbeddedResource16;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Embedded resource reader
 *
 */
public class EmbeddedResourceReader {
    /**
     * Checked only when read runs, so an unsupported depth is accepted by the constructor and
     * fails later.
     */
    private final int bitDepth;

    public EmbeddedResourceReader(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    protected RecordHeader read(OffsetStream stream, int sectionLength) {
        // Get length of the embedded resource data
        byte[] buffer = StreamUtils.readBytes(stream, 12);
        // Of the 12 bytes, the last 4 give the data size; the first 8 are consumed without being
        // checked.
        int resourceSize = ByteConverter2.readInt(buffer, 8);
        // The size must lie in 0..sectionLength; for example, a section of 64 with a size of 80
        // throws.
        if (resourceSize < 0 || resourceSize > sectionLength) {
            throw new ColorSectionException("Invalid embedded resource length");
        }

        // Both record types receive exactly resourceSize bytes through LayerSource2.setData,
        // leaving the stream right after the data.
        RecordHeader resource;
        switch (this.bitDepth) {
            case 16:
                resource = new EmbeddedResource16();
                break;
            case 32:
                resource = new ChannelImageResource(resourceSize);
                break;
            default:
                throw new ColorSectionException("Can create only Lr32 and Lr16 embedded resources");
        }

        ((LayerSource2) resource).setData(StreamUtils.readBytes(stream, resourceSize));
        return resource;
    }
}
