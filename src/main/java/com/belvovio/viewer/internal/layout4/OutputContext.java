/*
 * Holds the settings of one output run, read from an OutputTarget at construction and written back
 * by applyOptions. Fields are plain mutable values with no checks.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.xhtml.catalog.OutputTarget;

import java.io.OutputStream;

public class OutputContext
{
    private Document document;
    private String name;
    private OutputStream outputStream;
    private boolean annotated;
    private String mimeType;
    
    /**
     * The target's names differ from these fields: the encoding name becomes name, the flush-only
     * flag becomes annotated and the source name becomes mimeType.
     */
    OutputContext(final Document document, final OutputTarget options) {
        this.setDocument(document);
        this.setName(options.getEncodingName());
        this.setOutputStream(options.getStream());
        this.setAnnotated(options.isFlushOnly());
        this.setMimeType(options.getSourceName());
    }
    
    final void setDocument(final Document value) {
        this.document = value;
    }
    
    public final String getName() {
        return this.name;
    }
    
    final void setName(final String value) {
        this.name = value;
    }
    
    public final OutputStream getOutputStream() {
        return this.outputStream;
    }
    
    public final void setOutputStream(final OutputStream value) {
        this.outputStream = value;
    }
    
    public final boolean isAnnotated() {
        return this.annotated;
    }
    
    public final void setAnnotated(final boolean value) {
        this.annotated = value;
    }
    
    public final String getMimeType() {
        return this.mimeType;
    }
    
    public final void setMimeType(final String value) {
        this.mimeType = value;
    }
    
    /**
     * Writes back only three fields: the flag, the stream and the mime type. The name read from
     * the encoding name is not pushed back.
     */
    static void applyOptions(final OutputContext context, final OutputTarget options) {
        options.setFlushOnly(context.isAnnotated());
        options.setStream(context.getOutputStream());
        options.setSourceName(context.getMimeType());
    }
}
