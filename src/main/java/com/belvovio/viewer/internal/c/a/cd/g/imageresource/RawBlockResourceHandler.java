/*
 * Recognises a tagged block and wraps its payload in a CurvesBlock. After the signature and key
 * check, createResource reads a length from bytes 8–11. It copies exactly that many bytes starting
 * at offset 12, which leaves the stream at the payload's end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.ResourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.codepages.imaging.imageresources.ImageResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CurvesBlock;

public class RawBlockResourceHandler implements RecordCodec {
    @Override
    public final boolean accepts(ResourceStream resourceStream, int length) {
        boolean result = false;
        byte[] bytes = new byte[8];
        // Fewer than eight readable bytes means the block is rejected.
        result = resourceStream.read(bytes) == 8;
        if (result) {
            // Block signature followed by the resource key
            int resourceSignature = ByteConverter2.readInt(bytes, 0);
            int resourceId = ByteConverter2.readInt(bytes, 4);
            result = resourceSignature == 943868237
                    && 1668641398 == resourceId;
        }
        return result;
    }

    @Override
    public final ContentHeader createResource(ResourceStream resourceStream, int length) {
        ContentHeader resource = null;
        resourceStream.seek(8, 0);
        byte[] bytes = ImageResourceUtil.readBytes(resourceStream, 4);
        // For example, a length of 40 gives a payload of bytes 12–51 and leaves the stream at 52.
        int resourceBlockLength = ByteConverter2.readInt(bytes, 0);
        bytes = ImageResourceUtil.readBytes(resourceStream, resourceBlockLength);
        resource = new CurvesBlock(bytes);
        return resource;
    }
}
