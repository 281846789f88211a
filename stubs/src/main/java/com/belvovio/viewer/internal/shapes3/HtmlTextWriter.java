// Stand-in for an absent class of the bundled engine: the text writer of an HTML export.
package com.belvovio.viewer.internal.shapes3;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes markup into the output of an HTML export.
 */
public class HtmlTextWriter {
    private final OutputStream stream;

    /** A writer over the given stream (UTF-8). */
    public HtmlTextWriter(final OutputStream stream) {
        this.stream = stream;
    }

    /** Writes the text as it is. */
    public void write(final String text) {
        if (text == null) {
            return;
        }
        try {
            this.stream.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
