/*
 * Wraps a compression code and an image region in a CCITT fax filter. createDecodeStream builds a
 * CcittFaxStream from the region's width and vertical resolution. writeDictionary emits
 * /CCITTFaxDecode with K, Columns and Rows taken from the same code and region. The two paths map
 * the code separately: codes 7 and 8 work in both, but any other code decodes as Group 4 and makes
 * writeDictionary throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters8;

import com.belvovio.viewer.internal.c.a.pd.internal.filters3.CcittFaxStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ImageRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;

public class CcittFaxFilter extends Filter {
    private final int compression;
    private final ImageRegion params;

    public CcittFaxFilter(int compression, ImageRegion params) {
        this.compression = compression;
        this.params = params;
    }

    @Override
    public Stream createDecodeStream(Stream input) {
        // Group 3 coding for compression 7, Group 4 otherwise
        int k = (compression == 7) ? 3 : 4;
        // Columns in the dictionary is the same region width, so decoding and the written
        // parameters agree on row length.
        return new CcittFaxStream(input, k, (float) (this.params.getDpiY()), this.params.getWidth());
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeNameValue("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeNameInt("/K", getK());
        writer.writeNameInt("/Columns", this.params.getWidth());
        writer.writeNameInt("/Rows", this.params.getHeight());
        writer.writeLine(">>");
    }

    /**
     * In PDF terms K 0 means one-dimensional Group 3 and a negative K means pure Group 4; throwing
     * stops a dictionary from being written without a valid K.
     */
    private int getK() {
        switch (compression) {
            case 7:
                return 0;
            case 8:
                return -1;
            default:
                throw new InitializationException("Unexpected compression.");
        }
    }
}
