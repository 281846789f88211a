/*
 * Writes a form XObject whose content bytes come from a ByteStream. Its dictionary carries /Type,
 * /Subtype /Form, /FormType 1, the bounding box, an optional /Matrix and a /Resources entry.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

class ConnectionState extends PrintableAnnotation {

    // region Fields
    private FloatRectangle bbox = FloatRectangle.Empty.copy();
    private ByteStream content;
    private Matrix2 matrix;
    // endregion

    // region Constructors
    public ConnectionState(PdfWriteContext context) {
        super(context);
    }
    // endregion

    // region Protected Override
    @Override
    void writeBody(PdfObjectWriter writer) {
        super.writeBody(writer);
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        writer.writeIntEntry("/FormType", 1);
        writer.writeRectEntry("/BBox", bbox);
        if (this.matrix != null) {
            writer.writeMatrixEntry("/Matrix", matrix);
        }
        document.getActions().writeTo(writer, "/Resources");
    }
    // endregion

    // region Overrides
    @Override
    public void write3(PdfObjectWriter writer) {
        // content must be set before this call. Its buffer bytes, up to getLength(), are passed to
        // writeBytes before the superclass writes the object.
        this.writeBytes(content.getBuffer(), 0, (int) content.getLength());
        super.write3(writer);
    }
    // endregion

    // region Properties
    FloatRectangle getBbox() {
        return bbox;
    }

    void setBbox(FloatRectangle rect) {
        // Copies into the owned rectangle rather than keeping rect, so later changes to the
        // caller's rectangle leave the box unchanged; getBbox returns the owned instance itself.
        rect.copyTo(bbox);
    }

    ByteStream getContent() {
        return content;
    }

    void setContent(ByteStream content) {
        this.content = content;
    }
    // endregion

}
