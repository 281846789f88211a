/*
 * Wraps an opened or newly created PDF document and writes it out through a DocumentProcessor.
 * Each constructor gets one object from PdfObjectFactory and keeps it twice: once as the document
 * and once, cast, as its structure. The save methods build a processor over the target and choose
 * between process and processFallback depending on whether the target is the document's own source
 * stream. Every path disposes the processor in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.TempFileStream;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.MemoryTrackingStream;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class Document2 implements SystemArray {
    private PdfReference document;
    private XmpDocumentContext structure;

    public Document2(String path) {
        document = PdfObjectFactory.openDocument(path);
        // The cast throws ClassCastException if the opened document does not also implement
        // XmpDocumentContext.
        structure = (XmpDocumentContext) document;
    }

    public Document2(String path, String password) {
        document = PdfObjectFactory.openDocument(path, password);
        structure = (XmpDocumentContext) document;
    }

    public Document2(String path, String password, boolean isPdf2DocMode) {
        document = PdfObjectFactory.openDocument(path, password, isPdf2DocMode);
        structure = (XmpDocumentContext) document;
    }

    public Document2(Stream stream) {
        document = PdfObjectFactory.openDocument(stream);
        structure = (XmpDocumentContext) document;
    }

    public Document2(Stream stream, String password, boolean isPdf2DocMode) {
        document = PdfObjectFactory.openDocument(stream, password, isPdf2DocMode);
        structure = (XmpDocumentContext) document;
    }

    public Document2(Stream stream, String password) {
        document = PdfObjectFactory.openDocument(stream, password);
        structure = (XmpDocumentContext) document;
    }

    public Document2(int size) {
        // A new document is backed by a temporary file stream while TempFiles reports disposing,
        // and otherwise by an in-memory stream.
        document = PdfObjectFactory.createDocument(TempFiles.isDisposing() ? (Stream) new TempFileStream() : (Stream) new MemoryStream2(), size);
        structure = (XmpDocumentContext) document;
    }

    /**
     * Set only by the constructor that takes a caller's stream. It keeps saveToStream on the full
     * process path even when the target is the source stream.
     */
    private boolean streamBacked = false;

    public Document2(Stream stream, int size) {
        streamBacked = true;
        document = PdfObjectFactory.createDocument(stream, size);
        structure = (XmpDocumentContext) document;
    }

    @Override
    public PdfReference getDocument() {
        return document;
    }

    @Override
    public XmpDocumentContext getStructure() {
        return structure;
    }

    @Override
    public void saveToFile(String path, Element2 element) {
        DocumentProcessor editor = PdfObjectFactory.createProcessor(path, structure);
        try {
            editor.process(element);
        } finally {
            if (editor != null) editor.dispose();
        }
    }

    @Override
    public void saveToStream(Stream stream, Element2 element) {

        DocumentProcessor editor = PdfObjectFactory.createProcessor(stream, structure);
        try {
            // Writing back into the document's own source stream, when that stream was not
            // supplied by the caller, uses processFallback instead of the full process.
            if (stream.equals(this.getDocument().getSourceStream()) && !streamBacked) {
                editor.processFallback(element);
            }
            else if (TypeHelper.isOfType(stream, MemoryTrackingStream.class) && stream.equals(this.getDocument().getSourceStream()) && !streamBacked) editor.processFallback(element);
            else editor.process(element);
        } finally {
            if (editor != null) editor.dispose();
        }
        if (stream.equals(this)) {
        }
    }

    @Override
    public void saveToStreamCopy(Stream stream, Element2 element, boolean createTemp2) {
        // The source is rewound first so that both the fallback write and the copy below start at
        // its beginning.
        this.getDocument().getSourceStream().seek(0, 0);

        DocumentProcessor editor = null;
        if (this.getDocument().getSourceStream() instanceof TempFileStream && createTemp2) {
            try {
                editor = PdfObjectFactory.createProcessor(stream, structure);
                editor.processFallback(element);
            } finally {
                if (editor != null) editor.dispose();
            }
        } else {

            // Otherwise the source is copied into memory, the fallback write runs on that copy,
            // and the result is then copied into the target.
            MemoryStream2 temp2MemoryStream = new MemoryStream2();
            StreamUtils.copyTo(this.getDocument().getSourceStream(), temp2MemoryStream);
            DocumentProcessor editor2 = PdfObjectFactory.createProcessor(temp2MemoryStream, structure);
            try {
                editor2.processFallback(element);
                temp2MemoryStream.seek(0, 0);
                StreamUtils.copyTo(temp2MemoryStream, stream);
                // The target is rewound so a caller can read the result from its start.
                stream.seek(0, 0);
            } finally {
                if (editor2 != null) editor2.dispose();
                if (temp2MemoryStream != null) temp2MemoryStream.dispose();
            }

        }
    }

    @Override
    public void process(Element2 element) {
        DocumentProcessor editor = PdfObjectFactory.createProcessor(getDocument().getSourceStream(), structure);
        try {
            // An empty source stream gets the full write; a non-empty one gets processFallback.
            if (getDocument().getSourceStream().getLength() == 0)
                editor.process(element);
            else
                editor.processFallback(element);
        } finally {
            if (editor != null) editor.dispose();
        }
    }

    @Override
    public void dispose() {
        getDocument().dispose();
    }

    /**
     * Held only for callers through the accessors; no other method here reads it.
     */
    Stream stream = null;

    public void setStream(Stream val) {
        stream = val;
    }

    public Stream getStream() {
        return stream;
    }
}
