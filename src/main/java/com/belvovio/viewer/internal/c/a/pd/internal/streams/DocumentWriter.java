/*
 * Wraps a PdfDocument2 opened from a named file, from a supplied stream, or from a fresh in-memory
 * stream for a given version, and writes it back out as header, indirect objects and trailer. The
 * document field holds the model that getDocument and save share. save(String) opens a file
 * stream, delegates to save(Stream) and disposes the stream afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentModel;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.XrefEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;

public class DocumentWriter implements DocumentSaver {

    private PdfSource document;

    @Override
    public PdfDocumentModel getDocument() {
        return (PdfDocumentModel) document;
    }

    public DocumentWriter(String fileName) {
        // The file stream is disposed as soon as PdfDocument2 has been constructed, so everything
        // the document needs must be parsed inside its constructor, which reads objects up to the
        // trailer.
        Stream stream = new FileStream2(fileName, 3, 1);
        try {
            document = new PdfDocument2(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }


    }

    public DocumentWriter(Stream stream) {
        document = new PdfDocument2(stream);
    }

    /**
     * Backed by an empty MemoryStream2, so the document starts with only the trailer and catalog
     * that PdfDocument2 builds for the version.
     */
    public DocumentWriter(int version) {
        MemoryStream2 stream = new MemoryStream2();
        document = new PdfDocument2(stream, version);
    }

    @Override
    public void save(String fileName) {
        Stream stream = new FileStream2(fileName, 2, 2);
        try {
            save(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }

    }

    @Override
    public void save(Stream stream) {
        PdfStreamWriter writer = PdfFactory.createStreamWriter(stream);
        // Objects are written uncompressed.
        writer.getContext().setCompressed(false);
        // Output starts at offset 0 of the target stream, whatever its current position.
        writer.seek(0L, 0);
        Serializer serializer = PdfFactory.createSerializer();

        serializer.serialize(writer, getDocument().getHeader());
        // Each written object's serialize result is stored as that entry's offset, so the
        // cross-reference entries reflect where the objects landed in this output.
        for (XrefEntry xrefEntry : getDocument().getObjectCache().getEntries()) {
            // skip objects stored in compressed object streams, missing entries and object 0
            if (((xrefEntry.getIndexInStream() != 0) && xrefEntry.isCompressed()) || xrefEntry.getInUse() == 1 || xrefEntry.getObjectNumber() == 0)
                continue;

            IndirectObject obj = getDocument().getObjectCache().getObject(xrefEntry.getObjectNumber(), xrefEntry.getGeneration());
            // Entries for which the cache returns no object are not written and keep their
            // previous offset.
            if (obj != null)
                xrefEntry.setOffset(serializer.serialize(writer, obj));
        }
        // The trailer is written last, after every object offset has been updated.
        PdfFactory.createSerializer().serialize(writer, this.document.getTrailer());
    }


}
