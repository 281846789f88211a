/*
 * Writes a form-field widget annotation as a PDF dictionary. writeTo records the object's offset,
 * then writes the fixed type and subtype, the page reference, the field type name from the
 * subclass, the print flag, the rectangle flipped into page coordinates, the field flags when any
 * are set and the field name. The subclass then adds its entries before the object is closed.
 * writeAppearance runs only after the annotation object is closed.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public abstract class WidgetAnnotation extends PdfObject {
    /**
     * *
     * Page that must contain this annotation.
     */
    protected PageWriter page;

    /**
     * *
     * Name of the annotation.
     */
    private String fieldName;

    /**
     * Annotation's coordinates.
     */
    private RectangleF2 rect;

    private boolean hidden;

    private int flags;

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        writer.markOffset(getObjectId());
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Widget");
        writer.writeEntry("/P", page.getReference());
        writer.writeEntry("/FT", FieldType.getName(getFieldType()));

        int rectFlags = 4;
        writer.writeIntEntry("/F", rectFlags);//Annotation Flags - Print flag

        // Y is measured from the bottom of the page: with page height 792 and rect y 100, the
        // stored y is 692.
        RectangleF2 lowerLeftCoord = new RectangleF2(rect.getX(), page.getHeight() - rect.getY(), rect.getWidth(), rect.getHeight());// Convert to PDF coordinate system.
        writer.writeRectangleEntry("/Rect", lowerLeftCoord);

        // Bits from getFlagBits are ORed into the field, so they stay set across repeated writeTo
        // calls; a visible field sets bit 1 and a hidden one adds nothing.
        flags |= getFlagBits();
        if (hasFlags()) {
            writer.writeIntEntry("/Ff", flags);// Field flags.
        }

        writer.writeStringEntry("/T", fieldName);

        writeExtras(writer);

        writer.endDictionary();
        writer.endObject();

        writeAppearance(writer);
    }

    protected abstract int getFieldType();

    protected abstract void writeExtras(PdfWriter writer) throws Exception;

    protected int getFlagBits() {
        return hidden ? 0 : 1;
    }

    protected abstract void writeAppearance(PdfWriter writer) throws Exception;

    private boolean hasFlags() {
        return flags != 0;
    }
}
