/*
 * Writes one form field as a PDF widget annotation with the entries every field shares. The field
 * type, extra dictionary entries, extra flag bits and the appearance are left to subclasses. write
 * emits the prologue, then the dictionary with the subclass details last, then the appearance
 * after the object is closed.
 */
package com.belvovio.viewer.internal.thirdparty.rendering.output.core.forms;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.pdf.content2.PdfNameLookup;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfPage;

public abstract class FormField extends PdfObject {

    protected PdfPage page;
    private String partialName;
    private FloatRectangle bounds;
    private int flags;
    private boolean readOnly;

    @Override
    public void write(PdfWriter writer) {
        writer.writePrologue(getPrologue());
        writer.beginObject(this);
        writer.beginDict();

        writer.writeNameValue("/Type", "/Annot");
        writer.writeNameValue("/Subtype", "/Widget");
        writer.writeNameValue("/P", page.getReference());
        writer.writeNameValue("/FT", PdfNameLookup.getFieldTypeName(fieldType()));
        // /F 4 sets the annotation's Print flag.
        writer.writeInteger("/F", 4);
        // Converts the field's top-down y into PDF's bottom-up space by subtracting it from the
        // page height; width and height pass through unchanged. For example, y 100 on a 792-high
        // page becomes 692.
        writer.writeRectangle("/Rect", new FloatRectangle(bounds.getX(), page.getHeight() - bounds.getY(), bounds
            .getWidth(), bounds.getHeight()).copy());

        // Bits from computeFlags are ORed into the stored flags, so bits set earlier stay set; /Ff
        // is left out when no bit is set.
        flags |= computeFlags();

        if (hasFlags())
            writer.writeInteger("/Ff", flags);
        writer.writeText("/T", partialName);
        writeFieldDetails(writer);

        writer.endDict();
        writer.endObject();
        writeAppearance(writer);
    }

    protected abstract int fieldType();

    /**
     * Subclasses can override this to add their own bits; the base reports only bit 1, for
     * read-only.
     */
    protected int computeFlags() {
        return readOnly ? 1 : 0;
    }

    protected abstract void writeFieldDetails(PdfWriter writer);

    protected abstract void writeAppearance(PdfWriter writer);

    private boolean hasFlags() {
        return flags != 0;
    }
}
