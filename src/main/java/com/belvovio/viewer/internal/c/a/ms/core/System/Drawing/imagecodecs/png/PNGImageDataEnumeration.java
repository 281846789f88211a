/*
 * Exposes a PNG's image data as a sequence of InputStreams, one per chunk, so the chunks can be
 * read back to back as one stream. The constructor reads the first chunk's length and type, and
 * each later hasMoreElements call reads the previous chunk's CRC and the next header. The stream
 * must be positioned at a chunk header on construction, and each returned stream must be read to
 * its end before hasMoreElements is called.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.common.InputStreamAdapter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class PNGImageDataEnumeration implements Enumeration<InputStream> {
    /**
     * True until the first nextElement; it lets hasMoreElements report the chunk whose header the
     * constructor already read.
     */
    boolean firstTime = true;
    ImageInputStream stream;
    int length;

    public PNGImageDataEnumeration(ImageInputStream stream) throws IOException {
        this.stream = stream;
        length = stream.readInt();
        stream.readInt(); // type
    }

    @Override
    public InputStream nextElement() {
        try {
            // The returned stream is bounded to the current chunk's length, so reading it leaves
            // the underlying stream at that chunk's CRC.
            firstTime = false;
            SubImageInputStream ret =
                    new SubImageInputStream(stream, length);
            return new InputStreamAdapter(ret);
        } catch (IOException e) {
            // A failure to open the sub-stream is reported as null rather than an exception.
            return null;
        }
    }

    @Override
    public boolean hasMoreElements() {
        // Every call after the first consumes twelve bytes (CRC, length, type), so repeated calls
        // without nextElement skip chunks.
        if (firstTime) {
            return true;
        }

        try {
            // skip 4-byte CRC
            stream.readInt();
            length = stream.readInt();
            // continue only while the next chunk is IDAT
            if (stream.readInt() != 1229209940) {
                return false;
            }
            return true;
        } catch (IOException e) {
            // A read error, including end of stream, ends the sequence.
            return false;
        }
    }
}
