/*
 * Overrides readPropertyValues to rebuild a length-prefixed buffer from the stream and have the
 * resource provider turn it into a new stream. The inherited property parsing then runs on that
 * new stream instead of the original context. The temporary buffer is disposed on every path,
 * including when copyRecord or the inherited parse throws.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.records2.StreamHelper;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;

/**
 * Reads property values from a stream prepared by the resource provider.
 */
public class CompressedRecordReader extends PropertyReader {

    private final ResourceProvider source;

    public CompressedRecordReader(final ResourceProvider source) {
        this.source = source;
    }

    @Override
    protected ObjectSpaceBody readPropertyValues(final RecordContext metatable) {
        // The 32-bit length decides how many bytes follow. The same value is written back in front
        // of those bytes below.
        final int length = metatable.readInt32();
        final byte[] ciphertext = metatable.readBytes(length);

        final MemoryStream2 entityBuff = new MemoryStream2();
        try {
            // The length is rewritten ahead of the bytes, so copyRecord receives the prefix
            // followed by the payload, in the same shape they were read from the context.
            StreamHelper.writeInt32(entityBuff, length);
            entityBuff.write(ciphertext, 0, length);

            final ByteStream canvas = source.copyRecord(entityBuff);
            // The returned stream is moved to position 18, with origin argument 0, before
            // withStream hands it to the inherited parser.
            canvas.seek(18, 0);
            return super.readPropertyValues(metatable.withStream(canvas));

        } finally {
            if (entityBuff != null) {
                entityBuff.dispose();
            }
        }
    }
}
