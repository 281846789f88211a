// Stand-in for an absent class of the bundled engine: writes an XML document to a text writer.
package com.belvovio.viewer.internal.dtd;

import java.io.IOException;
import java.io.UncheckedIOException;

public class XmlWriter implements AutoCloseable {

    private final Appendable target;
    private final XmlWriterSettings settings;

    private XmlWriter(final Appendable target, final XmlWriterSettings settings) {
        this.target = target;
        this.settings = settings;
    }

    /** A writer into the target (a java.io.Writer or another Appendable) with the settings. */
    public static XmlWriter create(final Object target, final XmlWriterSettings settings) {
        if (!(target instanceof Appendable)) {
            throw new IllegalArgumentException("The XML writer needs a text writer to write to.");
        }
        return new XmlWriter((Appendable) target, settings == null ? new XmlWriterSettings() : settings);
    }

    XmlWriterSettings getSettings() {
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
