/*
 * Decodes a version-info payload in this order: a 32-bit unsigned version, a one-byte merged-data
 * flag, two UTF-16 names and a 32-bit unsigned file version. There are no length checks between
 * the reads.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.resources.VersionInfoResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class ObjectDataLoader implements ImageDecoderFactory {
    @Override
    public final int getChannelCount() {
        return 1057;
    }

    @Override
    public final com.belvovio.viewer.internal.core.imaging.ps.fileformats.psd.ImageResource decode(byte[] data) {
        VersionInfoResource resource = new VersionInfoResource();

        int pos = 0;

        resource.setVersion(BigEndianBytes.readUnsignedInt(data, pos));
        pos += 4;

        // Masked to unsigned, and only a byte of exactly 1 counts as true.
        resource.setHasRealMergedData((data[pos] & 0xFF) == 1);
        pos++;

        resource.setWriterName(PsdStreamHelper.readUtf16StringAt(data, pos));
        // Advances by the name's encoded size so the reader name is read right after the writer
        // name.
        pos += PsdStreamHelper.getUtf16StringSize(resource.getWriterName());

        resource.setReaderName(PsdStreamHelper.readUtf16StringAt(data, pos));
        pos += PsdStreamHelper.getUtf16StringSize(resource.getReaderName());

        // pos is not advanced after this last field, so any bytes past it are ignored.
        resource.setFileVersion(BigEndianBytes.readUnsignedInt(data, pos));

        return resource;
    }
}
