/*
 * Reads the chunk headers at the current position of one shared ImageInputStream and hands out one
 * length-limited InputStream per chunk, stopping when a type check fails. The constructor consumes
 * the first chunk's length and type. Each later hasMoreElements call consumes the previous chunk's
 * trailing four bytes and the next header, so it must alternate with nextElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p681;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.common.InputStreamAdapter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class IdatChunkEnumerator implements Enumeration {

    ImageInputStream stream;
    int chunkLength;
    boolean first = true;

    public IdatChunkEnumerator(ImageInputStream stream) throws IOException {
        this.stream = stream;
        // The stream must be positioned at a chunk header; the type word after the length is
        // skipped without a check.
        chunkLength = stream.readInt();
        stream.readInt();
    }


    public InputStream openChunkStream() {
        try {
            first = false;
            // The sub-stream reads from the same stream, so reading it advances the position the
            // next header check depends on.
            SubImageInputStream s = new SubImageInputStream(stream, chunkLength);
            return new InputStreamAdapter(s);
        } catch (IOException e) {

            return null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        if (first)
            return true;

        try {
            // These four bytes are taken as the previous chunk's CRC only if the caller read the
            // last returned stream to its end.
            stream.readInt();  // CRC
            chunkLength = stream.readInt();
            // "IDAT" chunk type
            if (stream.readInt() != 1229209940)
                return false;
        } catch (IOException e) {
            return false;
        }

        return true;

    }

    @Override
    public Object nextElement() {
        return openChunkStream();
    }
}
