package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.documents.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.documents.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Iterator;

public class FontStreamCursor {

    private final DocumentSource canvas;
    private final Iterator<DocumentHandle> dc;
    private DocumentHandle current;

    /**
     * Initializes a new instance of the {@link FontStreamCursor} class.
     *
     * @param stream the stream to read the entries from.
     */
    public FontStreamCursor(Stream stream) {
        canvas = DocumentSource.load(stream);
        dc = canvas.iterator();
    }

    public boolean hasMore() {
        // The next getValue, readAll or writeTo moves to the following entry.
        current = null;
        return dc.hasNext();
    }

    public String getValue() {
        return nextEntry().getName();
    }

    public MemoryStream2 readAll() {
        MemoryStream2 ms = new MemoryStream2();
        writeTo(ms);
        ms.setPosition(0L);
        return ms;
    }

    public void writeTo(Stream stream) {
        nextEntry().saveTo(stream);
    }

    private DocumentHandle nextEntry() {
        if (current == null) {
            current = dc.next();
        }
        return current;
    }

}
