package com.belvovio.viewer.internal.pdf.objects2;

/**
 * PDF object whose body is a raw string value.
 */
class RawValueObject extends PdfObject {

    private String value;

    RawValueObject(PdfWriteContext context, String value) {
        super(context);
        this.value = value;
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        writer.beginObject(this);
        // The value is written verbatim, so it must already be valid PDF object syntax.
        writer.writeRaw(value);
        writer.endObject();
    }
}
