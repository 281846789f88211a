/*
 * Base for PDF stream encoders; each subclass wraps the output stream with its encoder and writes
 * the matching /Filter and decode parameter entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public abstract class StreamFilter {

    public abstract AsyncStream wrapStream(AsyncStream stream);

    public abstract void writeParams(PdfDocumentWriter writer);

}
