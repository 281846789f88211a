/*
 * Saves a Font2's glyph program to bytes and wraps them in a font stream from PdfObjectFactory,
 * with a Length1 entry equal to the byte count. writeFontProgram goes on to make a font-file
 * reference in the resources' object store and passes it to writeStream. writeStream attaches the
 * reference to the PDF font, commits the font, and records the reference's object number, which
 * getLength returns. createFontFile only builds the stream; a caller passes that stream to
 * writeFontFile later to do the reference and write steps. writeFont uses the font's own font info
 * as the program.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmbeddedFontWriter implements FontWriter {
    private static final Logger LOG = Diagnostics.createLogger(EmbeddedFontWriter.class.getName());
    private final FontContext resources;
    /**
     * Holds the object number of the last reference written, not a byte count; it stays 0 until
     * writeStream first runs.
     */
    private int length = 0;

    public EmbeddedFontWriter(FontContext resources) {
        this.resources = resources;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void writeFont(PdfFontBase pdfFontBase) {
        writeFontProgram(pdfFontBase, pdfFontBase.getFontInfo());
    }

    @Override
    public void writeFontProgram(PdfFontBase pdfFontBase, Font2 font) {
        // If either argument is null, nothing is written and length keeps its previous value.
        if (pdfFontBase == null || font == null) {
            return;
        }
        Font2 fontCopy = font;
        byte[] fontBytes = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // If saveTo throws, the stream is still closed in the finally block and the exception
            // propagates, so no stream object is created.
            fontCopy.asGlyphProvider().saveTo(stream);
            fontBytes = stream.toByteArray();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LOG.log(Level.INFO, "Exception occur", e);
                }
            }
        }

        Array2 array2 = null;
        array2 = PdfObjectFactory.createFontStream(pdfFontBase, 2, fontBytes);
        // Length1 is the program's size in bytes; for example, a 40000-byte program gives Length1
        // 40000.
        array2.put("Length1", PdfObjectFactory.createInteger(fontBytes.length));
        if (array2 != null) {
            writeStream(pdfFontBase, PdfObjectFactory.createFontFileReference(pdfFontBase, resources.getObjectStore(), 0, array2));
        }
    }

    @Override
    public final Array2 createFontFile(FontFaceInfo fontFaceInfo, Font2 font) {
        byte[] fontBytes = null;
        MemoryStream2 mem = new MemoryStream2();
        try {
            font.asGlyphProvider().saveTo(mem.toOutputStream());
            // The buffer is sized to the full stream length, and the position is then moved back
            // to the start, since writing left it at the end.
            fontBytes = new byte[(int) mem.getLength()];
            mem.seek(0L, 0);
            mem.read(fontBytes, 0, (int) mem.getLength());
        } finally {
            if (mem != null) {
                // Disposing in finally releases the memory stream even when saving the font fails.
                mem.dispose();
            }
        }
        Array2 fontStream2 = null;
        fontStream2 = PdfObjectFactory.createFontStream(fontFaceInfo, 2, fontBytes);
        fontStream2.put("Length1", PdfObjectFactory.createInteger(fontBytes.length));
        // The stream is returned without being attached to any font; writeFontFile does that step.
        return fontStream2;
    }

    @Override
    public final void writeStream(PdfFontBase fontEntry, PdfReference reference) {
        // The reference is set before commitChanges, so the commit includes the new font file
        // reference.
        fontEntry.setReference(reference);
        fontEntry.commitChanges();
        length = reference.getObjectNumber();
    }

    @Override
    public final void writeFontFile(PdfFontBase font, Array2 fontStream2) {
        writeStream(font, PdfObjectFactory.createFontFileReference(font, resources.getObjectStore(), 0, fontStream2));
    }
}
