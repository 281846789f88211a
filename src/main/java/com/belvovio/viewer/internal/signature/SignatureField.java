/*
 * Writes a signature form field as a widget annotation object, immediately followed by the
 * SignatureDictionary it creates and owns. The page and rectangle given at construction become the
 * /P and /Rect entries, and /V points to that dictionary.
 */
package com.belvovio.viewer.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.SystemArray;

public class SignatureField extends PdfObject implements ConstructorLoader {
    private SignatureDictionary signature;
    /**
     * The constructor copies the caller's rectangle into this one, and writeTo passes a duplicate
     * of it. Later changes to either outside rectangle therefore do not reach this field.
     */
    private Rectangle2 rect = Rectangle2.EMPTY.duplicate();
    private PdfPage page;

    SignatureField(PdfDocument2 document, Rectangle2 rectangle, PdfPage pdfPage) {
        super(document);
        rectangle.copyTo(rect);
        signature = new SignatureDictionary(document);
        this.page = pdfPage;
    }

    SignatureDictionary getSignature() {
        return signature;
    }

    /**
     * The ConstructorLoader entry point ignores the state and index maps and simply delegates to
     * writeTo.
     */
    public void write(PdfWriter writer, Dictionary2<String, SystemArray> state, Dictionary2<String, SystemArray> index) {
        writeTo(writer);
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.registerOffset(getObjectNumber());
        writer.writeObjectHeader(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/FT", "/Sig");
        writer.writeEntry("/DR", "<<>>");
        // Print | Locked
        writer.writeIntEntry("/F", 4 + 128);
        writer.writeRectangleEntry("/Rect", rect.duplicate());

        writer.writeEntry("/V", signature.getReference());
        // A null page throws NullPointerException here, before the field or its dictionary is
        // finished.
        writer.writeEntry("/P", page.getReference());
        writer.writeStringEntry("/T", "AsposeDigitalSignature");

        writer.endDictionary();
        writer.writeObjectEnd();

        // The dictionary is written here rather than by the caller, so each field's output carries
        // its signature object right after it.
        signature.writeTo(writer);
    }
}
