// Stand-in for an absent class of the bundled engine: the runtime's StreamReader, on the JDK's
// BufferedReader.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads text from a stream: UTF-8 unless a byte-order mark names UTF-16.
 */
public class StreamReader {
    private final BufferedReader reader;

    /**
     * Creates the reader of the stream.
     */
    public StreamReader(final Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        BufferedInputStream input = new BufferedInputStream(stream.toInputStream());
        this.reader = new BufferedReader(new InputStreamReader(input, detect(input)));
    }

    private static Charset detect(final BufferedInputStream input) {
        try {
            input.mark(3);
            int b0 = input.read();
            int b1 = input.read();
            int b2 = input.read();
            input.reset();
            if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
                input.skip(3);
                return StandardCharsets.UTF_8;
            }
            if (b0 == 0xFF && b1 == 0xFE) {
                input.skip(2);
                return StandardCharsets.UTF_16LE;
            }
            if (b0 == 0xFE && b1 == 0xFF) {
                input.skip(2);
                return StandardCharsets.UTF_16BE;
            }
            return StandardCharsets.UTF_8;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * True when no more text is left.
     */
    public boolean getEndOfStream() {
        try {
            this.reader.mark(1);
            int c = this.reader.read();
            this.reader.reset();
            return c < 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The next line without its line break, or null at the end.
     */
    public String readLine() {
        try {
            return this.reader.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
