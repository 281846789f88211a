/*
 * Recognises one kind of tagged resource block and turns it into an AnchorRecord. accepts reads
 * eight bytes from the stream's current position and compares them with a fixed signature and key.
 * createResource does not reuse that position: it seeks to offset 12 and wraps the next eight
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.ResourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.codepages.imaging.imageresources.ImageResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.codepages.imaging.resources.AnchorRecord;

public class BlobResourceHandler implements RecordCodec {
    @Override
    public final boolean accepts(ResourceStream resourceStream, int length) {
        boolean result = false;
        byte[] bytes = new byte[8];
        // If fewer than eight bytes can be read, the block is rejected before anything is
        // compared.
        result = resourceStream.read(bytes) == 8;
        if (result) {
            // Block signature followed by the resource key
            int resourceSignature = ByteConverter2.readInt(bytes, 0);
            int resourceId = ByteConverter2.readInt(bytes, 4);
            // The block is accepted only when both the signature and the key match.
            result = resourceSignature == 943868237
                    && 1651665268 == resourceId;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(ResourceStream resourceStream, int length) {
        ContentHeader resource = null;
        // Bytes 0–11 hold the signature, key and one more int, so the eight-byte payload starts at
        // offset 12.
        resourceStream.seek(12, 0);
        byte[] resourceBlob = ImageResourceUtil.readBytes(resourceStream, 8);
        resource = new AnchorRecord(resourceBlob);
        return resource;
    }
}
