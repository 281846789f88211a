/*
 * Holds a form XObject resource, made of a content stream, a bounding box and an optional matrix.
 * write passes the content stream's bytes to writeBytes and then calls the superclass write.
 * writeForm adds the type entries, /BBox, an optional /Matrix and the document-wide resources to
 * the dictionary the superclass begins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfResource;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class FormXObject extends PdfResource {

    private MemoryStream2 contentStream;
    /**
     * Starts as a copy of Rectangle2.EMPTY. setBBox writes into this same object, so a rectangle
     * taken from getBBox keeps reflecting later updates.
     */
    private Rectangle2 bbox = Rectangle2.EMPTY.copy();
    private Matrix2 matrix;

    public FormXObject(PdfDocument2 document) {
        super(document);
    }

    @Override
    public void writeForm(PdfWriter writer) {
        super.writeForm(writer);
        writer.writeNameValue("/Type", "/XObject");
        writer.writeNameValue("/Subtype", "/Form");
        writer.writeIntEntry("/FormType", 1);
        writer.writeRectangleEntry("/BBox", bbox.copy());
        // /Matrix is left out while matrix is null.
        if (matrix != null)
            writer.writeMatrixEntry("/Matrix", matrix);
        document.getResources().writeEntry(writer, "/Resources");
    }

    @Override
    public void write(PdfWriter writer) {
        // contentStream must be set before write, and only the first getLength bytes of its buffer
        // are written.
        writeBytes(contentStream.getBuffer(), 0, (int) contentStream.getLength());
        super.write(writer);
    }

    public Rectangle2 getBBox() {
        return bbox;
    }

    public void setBBox(Rectangle2 bbox) {
        // Writes the given values into the existing box instead of keeping a reference to the
        // caller's rectangle.
        bbox.copyTo(this.bbox);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public MemoryStream2 getContentStream() {
        return contentStream;
    }

    public void setContentStream(MemoryStream2 contentStream) {
        this.contentStream = contentStream;
    }
}
