// Stand-in for an absent class of the bundled engine: writes an XML document to a text writer.
package com.belvovio.viewer.internal.dtd;

import java.io.IOException;
import java.io.UncheckedIOException;

public class fp implements AutoCloseable {

    private final Appendable target;
    private final fq settings;

    private fp(final Appendable target, final fq settings) {
        this.target = target;
        this.settings = settings;
    }

    /** A writer into the target (a java.io.Writer or another Appendable) with the settings. */
    public static fp a(final Object target, final fq settings) {
        if (!(target instanceof Appendable)) {
            throw new IllegalArgumentException("The XML writer needs a text writer to write to.");
        }
        return new fp((Appendable) target, settings == null ? new fq() : settings);
    }

    fq getSettings() {
        return this.settings;
    }

    void write(final String text) {
        try {
            this.target.append(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        if (this.target instanceof java.io.Flushable) {
            try {
                ((java.io.Flushable) this.target).flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
