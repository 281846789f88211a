package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;

/**
 * Indirect integer object holding a stream's byte count. setValue must be called before write3,
 * otherwise 0 is written.
 */
public class LengthObject extends PdfObject
{
    private int value;

    /**
     * Creates a new instance of {@link LengthObject}.
     * 
     * @param document PDF write document context.
     */
    LengthObject(PdfWriteContext document)
    {
        super(document);
    }

    void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public void write3(PdfObjectWriter objectWriter)
    {
        objectWriter.beginObject(this);
        // The object body is just the bare integer.
        objectWriter.writeToken(NumberFormatter.formatInt(this.value));
        objectWriter.endObject();
    }
}
