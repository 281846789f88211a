/*
 * Wraps a PDF form XObject whose drawing operators come from a memory stream the caller fills.
 * writeFormAttributes emits the form dictionary (type, subtype, bounding box, optional matrix and
 * the AcroForm's shared resources), and write copies the stream bytes into the object before the
 * base class writes it. setContentStream must be called before write, because write reads the
 * stream with no null check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.FormObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class AppearanceForm extends FormObject {
    private MemoryStream2 contentStream;

    /**
     * Starts as a private copy of EMPTY so setBBox can copy into it without changing the shared
     * EMPTY instance.
     */
    private Rectangle2 bbox = Rectangle2.EMPTY.copy();
    private Matrix2 matrix;

    public AppearanceForm(PdfContext context) {
        super(context);
    }

    @Override
    public void writeFormAttributes(PdfWriter writer) {
        super.writeFormAttributes(writer);
        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Form");
        writer.writeNameInt("/FormType", 1);

        writer.writeNameRect("/BBox", bbox.copy());

        // /Matrix is left out when no matrix was set.
        if (matrix != null) {
            writer.writeNameMatrix("/Matrix", matrix);
        }

        context.getAcroForm().writeResources(writer, "/Resources");
    }

    @Override
    public void write(PdfWriter writer) {
        // Passing the stream length limits the copy to the bytes actually written, not the whole
        // backing buffer.
        writeBytes(contentStream.getBuffer(), 0, (int)contentStream.getLength());
        super.write(writer);
    }

    public Rectangle2 getBBox() {
        return bbox;
    }

    public void setBBox(Rectangle2 value) {
        // Copies into the existing box, so later changes to value do not affect this form;
        // getBBox, however, returns the internal instance.
        value.copyTo(bbox);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public MemoryStream2 getContentStream() {
        return contentStream;
    }

    public void setContentStream(MemoryStream2 value) {
        contentStream = value;
    }
}
