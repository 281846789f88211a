/*
 * Builds the PDF widget annotation for a signature field, then writes the signature dictionary it
 * owns right after it. The constructor creates that dictionary with the same context. Callers fill
 * it through getSignature before calling write. The widget's /V entry points to it by reference,
 * so one write call emits both objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfPage;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

/**
 * Represents signature field on PDF page
 */
public class PdfSignatureWidget extends PdfObject implements PdfWritable {

    /**
     * Annotation rectangle
     */
    private final Rectangle2 rect = Rectangle2.EMPTY.deepClone();
    /**
     * Reference to signature
     */
    private final PdfSignatureDictionary signature;
    /**
     * Reference to page with annotation
     */
    private final PdfPage page;

    /**
     * Initializes a new instance of the {@link PdfSignatureWidget} class.
     *
     * @param context PDF context
     * @param rect    Widget rectangle
     * @param page    Page containing annotation
     */
    public PdfSignatureWidget(PdfContext context, Rectangle2 rect, PdfPage page) {
        super(context);

        // Copies into the widget's own rectangle, so later changes to the caller's rectangle do
        // not move the annotation.
        rect.copyTo(this.rect);
        this.signature = new PdfSignatureDictionary(context);
        this.page = page;
    }

    public PdfSignatureDictionary getSignature() {
        return signature;
    }

    @Override
    public void write(PdfWriter writer, IDictionary resources, IDictionary gStates) {
        // Resources and graphics states play no part in a widget, so both arguments are ignored
        // and the plain write does all the work.
        write(writer);
    }

    @Override
    public void write(PdfWriter writer) {

        writer.beginObject(getEncryption());
        writer.beginObject(this);

        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        writer.writeNameValue("/FT", "/Sig");
        writer.writeNameValue("/DR", "<<>>");
        writer.writeNameInt("/F", 132);
        writer.writeNameRect("/Rect", rect.deepClone());
        // /V and /P hold references only; the page object is not written here, and the signature
        // object is written at the end of this method.
        writer.writeNameValue("/V", signature.getReference());
        writer.writeNameValue("/P", page.getReference());
        // Every widget written by this class gets the same fixed field name.
        writer.writeNameUnicodeText("/T", "ExampleDigitalSignature");
        writer.endDictionary();

        writer.endObject();

        // Written after endObject, so the signature dictionary becomes its own object instead of
        // nesting inside the widget dictionary.
        signature.write(writer);
    }
}
