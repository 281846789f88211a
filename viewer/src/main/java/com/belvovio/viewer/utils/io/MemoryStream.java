package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

/**
 * Growable in-memory stream with a position, usable wherever the rendering engine takes a stream.
 * Writes go at the position and move it; so do reads. A typical use writes the content, sets the
 * position back to 0 and reads it through {@link #toInputStream()}.
 */
public class MemoryStream extends com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream {
    /**
     * Creates an empty stream.
     */
    public MemoryStream() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes, positioned at its start.
     *
     * @param bytes the bytes.
     */
    public MemoryStream(final byte[] bytes) {
        super(bytes);
    }

    /**
     * Creates a stream holding the rest of the given input, positioned at its start. The input is
     * left open.
     *
     * @param input the input.
     */
    public MemoryStream(final InputStream input) {
        super();
        if (input != null) {
            try {
                final byte[] chunk = new byte[8192];
                int read;
                while ((read = input.read(chunk)) > 0) {
                    this.write(chunk, 0, read);
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            this.setPosition(0);
        }
    }

    /**
     * Creates a stream holding the rest of the given engine stream, positioned at its start. The
     * source is left open.
     *
     * @param source the source stream.
     */
    public MemoryStream(final Stream source) {
        super();
        if (source != null) {
            source.copyTo(this);
            this.setPosition(0);
        }
    }

    /**
     * Decodes the whole content.
     *
     * @param charset the charset.
     * @return the text.
     */
    public String asString(final Charset charset) {
        return new String(this.toArray(), charset);
    }
}
