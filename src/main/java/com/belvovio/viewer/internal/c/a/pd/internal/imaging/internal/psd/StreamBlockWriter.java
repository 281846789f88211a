/*
 * Writes packed plane bytes straight to the shared stream: each writeData call seeks to the given
 * position and writes the first count bytes of the buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;

public final class StreamBlockWriter extends BlockRasterReader {
    public StreamBlockWriter(OffsetStream streamContainer,
                             long originalOffset,
                             PsdHeader header,
                             PathSegment4 pathSegment4) {
        super(streamContainer, originalOffset, header, pathSegment4);
    }

    @Override
    protected void writeData(int channel, long position, byte[] buffer, int count) {
        // The seek and write are held together under the stream's lock, so another thread cannot
        // move the position between them; the channel argument is not used.
        synchronized (getStream().getSyncRoot()) {
            getStream().seek(position, 0);
            getStream().write(buffer, 0, count);
        }
    }
}
