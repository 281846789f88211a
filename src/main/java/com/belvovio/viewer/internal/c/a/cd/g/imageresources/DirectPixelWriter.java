/*
 * Writes uncompressed plane bytes directly to the stream at the position the base class computes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.api.codepages.ByteStream;
import com.belvovio.viewer.internal.psd.PsdHeader;

/**
 * Raw (uncompressed) data writer.
 */
public final class DirectPixelWriter extends PixelStreamBase {
    public DirectPixelWriter(ByteStream stream, long dataOffset, PsdHeader header, ChannelRowWriter converter) {
        super(stream, dataOffset, header, converter);
    }

    @Override
    protected void writeBytes(int planeIndex, long streamPosition, byte[] buffer, int bytesCount) {
        // Seek and write share one lock so another thread cannot move the stream between them; the
        // position already includes the plane offset.
        synchronized (this.getStream().getSyncRoot()) {
            this.getStream().seek(streamPosition, 0);
            this.getStream().write(buffer, 0, bytesCount);
        }
    }
}
