/*
 * Declares CCITT fax encoding for an image. createStream wraps the output in a
 * CcittFaxEncodeStream built from the page geometry. writeDictionary emits /CCITTFaxDecode with K
 * taken from the compression code and with Columns and Rows taken from the geometry's width and
 * height.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.codec.CcittFaxEncodeStream;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.c.a.t.b.codec2.PageGeometry;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.rendering.engine.system.InvalidOperationException2;

public class CcittFaxFilter extends PdfFilter {

    private final PageGeometry params;
	private final int compression;
	
    public CcittFaxFilter(int compression, PageGeometry params)
    {
        this.compression = compression;
        this.params = params;
    }

    @Override
    public Stream2 createStream(Stream2 inner) {
        // Compression 7 passes 3, and any other value passes 4, as the encoder's columns argument.
        int pixelFormat = (compression == 7) ? 3 : 4;
        return new CcittFaxEncodeStream(inner, pixelFormat, (float) params.getDpiY(), params.getWidth());

    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeLine("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeEntry("/K", getK());
        writer.writeEntry("/Columns", params.getWidth());
        writer.writeEntry("/Rows", params.getHeight());
        writer.writeLine(">>");
    }

    private int getK()
    {
        // Compression 7 gives K 0 (one-dimensional Group 3) and 8 gives K -1 (Group 4); other
        // values throw here but not in createStream.
        switch (compression)
        {
            case 7:
                return 0;
            case 8:
                return -1;
            default:
                throw new InvalidOperationException2("Unexpected compression.");
        }
    }
}
