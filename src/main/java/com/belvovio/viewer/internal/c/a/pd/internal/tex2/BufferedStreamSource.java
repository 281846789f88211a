/*
 * Reads an input stream fully into memory once, when the object is built, and then serves readers
 * from that in-memory copy. open rewinds the shared copy before wrapping it, so each SourceReader
 * it returns starts at byte zero. All readers share one underlying stream, so opening a new reader
 * also resets the position that earlier readers see.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class BufferedStreamSource extends StreamSource {

    private InputStream stream;

    /**
     * Instantiates a new buffered stream source.
     *
     * @param stream the stream
     */
    public BufferedStreamSource(InputStream stream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Reads in 16 KB chunks; read may return fewer bytes than asked for, so only bytesRead
        // bytes of each chunk are appended.
        byte[] chunk = new byte[16 * 1024];

        try {
            int bytesRead;
            while ((bytesRead = stream.read(chunk, 0, chunk.length)) != -1) {
                buffer.write(chunk, 0, bytesRead);
            }
        } catch (IOException e) {
            // If a read fails, the bytes read before the failure stay in the buffer and become the
            // whole content.
            e.printStackTrace();
        }

        // The mark of a ByteArrayInputStream starts at position 0, which is where reset in open
        // returns to.
        this.stream = new ByteArrayInputStream(buffer.toByteArray());
    }

    @Override
    public SourceReader open() {
        // Rewind the buffered copy so every reader starts at the beginning
        try {
            stream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new SourceReader(new CountingInputStream(stream, ""));
    }

}
