/*
 * A thin closeable wrapper around a DocumentReader3 that exposes its page collection of
 * MimeMessage items. InputStream constructors wrap their stream as a SeekableStream and fall back
 * to default Settings2, whose holder is passed to the inner reader. Disposing releases the inner
 * reader once and drops the reference.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.mime.common.collections.generic.PageCollection;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import java.io.Closeable;
import java.io.InputStream;

public class DocumentReader
        implements Disposable, Closeable {

    private DocumentReader3 reader;

    public DocumentReader(InputStream inputStream) {
        this(SeekableStream.wrap(inputStream));
    }

    DocumentReader(SeekableStream documentStorage) {
        this(documentStorage, new Settings2());
    }

    public DocumentReader(InputStream inputStream, Settings2 settings) {
        this(SeekableStream.wrap(inputStream), settings);
    }

    DocumentReader(SeekableStream documentStorage, Settings2 settings) {
        // A null storage is rejected before the inner reader is built.
        if (documentStorage == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[0]), XorStrings.decode(new byte[0]));
        }
        try {
            this.reader = new DocumentReader3(documentStorage, settings.getHolder());
        } catch (RuntimeException e) {
            if (this.reader != null) {
                this.reader.dispose();
            }
            throw e;
        }
    }

    public final PageCollection<MimeMessage> getPages() {
        // After dispose the reader is null, so this call throws NullPointerException.
        return this.reader.getPages();
    }

    @Override
    public final void dispose() {
        this.releaseResources(true);
    }

    @Override
    public void close() {
        this.dispose();
    }

    protected final void releaseResources(boolean disposing) {
        // Repeated calls are harmless: after the first call reader is null, so the inner dispose
        // runs at most once.
        if (disposing && this.reader != null) {
            this.reader.dispose();
        }
        this.reader = null;
    }
}
