/*
 * Emits the descendant font dictionary for a Type0 font as one PDF object, followed by the font
 * descriptor object created alongside it. Glyph ids are mapped by identity, the default width is
 * fixed, and the width array comes from the font. A nested CIDSystemInfo dictionary names identity
 * ordering with supplement 0.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.core.rendering.export.system.arrays2.AlphaSpec;
import com.belvovio.viewer.internal.core.rendering.export.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

public class CidFont extends PdfObject {
    private final Type0Font fontInfo;
    private final FontDescriptor fontDescriptor;

    public CidFont(PageContext pageContext, Type0Font fontInfo) {
        super(pageContext);

        this.fontInfo = fontInfo;
        this.fontDescriptor = new FontDescriptor(pageContext, fontInfo);
    }

    @Override
    public void writeTo(PdfDocumentWriter pdfWriter) {

        // Runs before the object is opened, so the encryptor is handed to the writer ahead of this
        // font's dictionary.
        pdfWriter.writeEncryption(this.getEncryptor());

        pdfWriter.beginObject(this);
        pdfWriter.beginDictionary();
        pdfWriter.writeEntry("/Type", "/Font");
        pdfWriter.writeEntry("/Subtype", this.getCidFontSubtype());
        pdfWriter.writeEntry("/BaseFont", AlphaSpec.format("/{0}", fontInfo.getBaseFontName()));
        pdfWriter.writeEntry("/CIDToGIDMap", "/Identity");

        pdfWriter.writeEntry("/FontDescriptor", fontDescriptor.getReference());

        final int DefaultWidth = 1000;
        pdfWriter.writeIntEntry("/DW", DefaultWidth);
        // The same default is passed to getCidWidthArray, so the /W array is built against the /DW
        // value written just before it.
        pdfWriter.writeEntry("/W", fontInfo.getCidWidthArray(DefaultWidth));

        // The nested dictionary is opened by hand after a bare key and must be closed before the
        // outer Font dictionary ends.
        pdfWriter.writeKey("/CIDSystemInfo ");
        pdfWriter.beginDictionary();
        pdfWriter.writeStringEntry("/Ordering", "Identity", true);
        pdfWriter.writeStringEntry("/Registry", "Adobe", true);
        pdfWriter.writeIntEntry("/Supplement", 0);
        pdfWriter.endDictionary();

        pdfWriter.endDictionary(); // Font
        pdfWriter.endObject();

        // The descriptor is written as its own object only after this dictionary is closed. Its
        // reference was already written into /FontDescriptor above.
        this.fontDescriptor.writeTo(pdfWriter);
    }

    /**
     * Font types 0 and 1 map to /CIDFontType0 and type 2 to /CIDFontType2. Any other type throws
     * ImageFormatException when writeTo reaches this call.
     */
    private String getCidFontSubtype() {
        switch (this.fontInfo.getFontType()) {
            case 0:
            case 1:
                return "/CIDFontType0";

            case 2:
                return "/CIDFontType2";

            default:
                throw new ImageFormatException("Unexpected font type.");
        }
    }
}
