/*
 * Writes a document structure to a file or stream through a PdfStreamWriter, in one of two modes.
 * process rewinds the writer, turns on full save in the structure's save settings and lets a
 * generator from PdfObjectFactory write. processFallback rewinds and writes with a DefaultBlock
 * without touching those settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.metadata.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.metadata.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class DocumentEditor implements DocumentProcessor {

    private PdfStreamWriter document;

    private XmpDocumentContext structure;

    /**
     * Both public constructors pass through this check, so a null structure fails before any
     * writer is opened.
     */
    private DocumentEditor(XmpDocumentContext structure) {
        if (structure == null) {
            throw new ArgumentNullException2("structure");
        }
        this.structure = structure;
    }

    public DocumentEditor(String path, XmpDocumentContext structure) {
        this(structure);
        document = PdfObjectFactory.openFileWriter(path);
        // The writer owns the file it opened, so dispose releases the writer and closes the file.
        document.getSettings().setLeaveOpen(false);
    }

    public DocumentEditor(Stream stream, XmpDocumentContext structure) {
        this(structure);
        document = PdfObjectFactory.openStreamWriter(stream);
        // Leaving the stream open keeps it usable after dispose, since the caller owns it.
        document.getSettings().setLeaveOpen(true);
    }

    @Override
    public void dispose() {
        document.release();
    }

    private PdfObject getDocumentTree() {
        return getStructure().getRoot();
    }

    public XmpDocumentContext getStructure() {
        return structure;
    }

    @Override
    public void process(Element2 element2) {
        // Rewinding makes the output overwrite the target from its start.
        document.seek(0L, 0);
        Blend pdfGenerator = PdfObjectFactory.createGenerator(getStructure());
        // The flag is set on the shared structure and stays set after this call.
        getStructure().getSaveSettings().setFullSave(true);
        pdfGenerator.write(document, getStructure(), element2);
    }

    @Override
    public void processFallback(Element2 element2) {
        document.seek(0L, 0);

        DefaultBlock pdfGenerator = new DefaultBlock();
        pdfGenerator.write(document, getStructure(), element2);
    }

}
