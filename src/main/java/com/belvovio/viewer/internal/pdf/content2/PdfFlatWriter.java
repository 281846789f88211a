/*
 * Content-stream writer that reports format code 4 and otherwise inherits everything from
 * ContentStreamWriter.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class PdfFlatWriter extends ContentStreamWriter
{
    public PdfFlatWriter(PdfContext context)
    {
        super(context);
    }

    @Override
    public int getFormat()
    {
        return 4;
    }
}
