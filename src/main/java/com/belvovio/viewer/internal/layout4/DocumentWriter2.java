/*
 * Common base for writers that save a document with options to an output stream, counting bytes
 * through a CountingOutputStream wrapper. A writer opened on a file path owns that stream and
 * closes it on disposal; a writer given a caller's stream never closes it. Subclasses implement
 * save and reach the stream, document and options through protected accessors.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.records2.CountingOutputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A base class with common code for document writers
 */
abstract class DocumentWriter2<TDocument, T extends SaveOptions> implements Disposable {
    private final CountingOutputStream streamWriter;
    /**
     * True only for the file-path constructors, which open the FileOutputStream themselves.
     */
    private boolean ownsStream;
    private T options;
    private TDocument document;
    private boolean disposed;

    protected DocumentWriter2(OutputStream stream) {
        streamWriter = new CountingOutputStream(stream);
        ownsStream = false;
    }

    protected DocumentWriter2(String file) throws FileNotFoundException {
        this(new FileOutputStream(file));
        // Set after the delegating constructor returns, so the flag is raised only once the file
        // has been opened.
        ownsStream = true;
    }

    protected DocumentWriter2(TDocument document, OutputStream stream, T options) {
        this(stream);
        setDocument(document);
        setOptions(options);
    }

    protected DocumentWriter2(TDocument document, String file, T options) throws FileNotFoundException {
        this(file);
        setDocument(document);
        setOptions(options);
    }

    protected final CountingOutputStream getStreamWriter() {
        return streamWriter;
    }

    protected final T getOptions() {
        return options;
    }

    protected void setOptions(T value) {
        options = value;
    }

    protected final TDocument getDocument() {
        return document;
    }

    protected void setDocument(TDocument value) {
        document = value;
    }

    public abstract void save() throws IOException;

    @Override
    public final void dispose() {
        this.disposeResources(true);
    }

    protected void disposeResources(boolean disposing) {
        // Repeated disposal is a no-op; the flag is set even when disposing is false, in which
        // case the stream stays open.
        if (disposed) {
            return;
        }
        if (disposing) {
            if (ownsStream && getStreamWriter() != null) {
                final CountingOutputStream writer = getStreamWriter();
                // The close runs as an ImageReader2.Action passed to ImageReader2.execute, since
                // close can throw IOException, which run declares.
                ImageReader2.execute(new ImageReader2.Action() {
                    @Override
                    public void run() throws IOException {
                        writer.close();
                    }
                });
            }
        }
        disposed = true;
    }
}
