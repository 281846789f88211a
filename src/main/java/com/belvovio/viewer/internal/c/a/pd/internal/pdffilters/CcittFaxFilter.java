/*
 * Decodes and describes CCITT fax image data. decode wraps the stream in a CcittFaxDecodeStream,
 * and writeParams emits /Filter and a /DecodeParms dictionary sized from the ImageBounds.
 * writeParams accepts only compression codes 7 and 8, while decode accepts any code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffilters;

import com.belvovio.viewer.internal.c.a.pd.internal.filters.CcittFaxDecodeStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

/**
 * Ccitt fax filter.
 */
public class CcittFaxFilter extends Filter {
    private final int compression;
    private final ImageBounds params;

    /**
     * Initializes a new instance of the {@link CcittFaxFilter} class.
     *
     * @param compression the compression kind.
     * @param params      an {@link ImageBounds} instance containing the image parameters.
     */
    public CcittFaxFilter(int compression, ImageBounds params) {
        this.compression = compression;
        this.params = params;
    }

    @Override
    public Stream decode(Stream stream) {
        // Code 7 maps to type 3, and every other code, including 8, maps to type 4.
        int type = this.compression == 7 ? 3 : 4;
        return new CcittFaxDecodeStream(stream, type, (float) params.getVerticalDpi(), params.getWidth());
    }

    @Override
    public void writeParams(PdfWriter writer) {
        writer.writeNameValue("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        // getK throws for any code other than 7 or 8, and by then /Filter and the /DecodeParms
        // opening line have already been written.
        writer.writeIntEntry("/K", getK());
        writer.writeIntEntry("/Columns", params.getWidth());
        writer.writeIntEntry("/Rows", params.getHeight());
        writer.writeLine(">>");
    }

    /**
     * In PDF, K = 0 selects pure one-dimensional coding and K < 0 selects pure two-dimensional
     * coding, which matches types 3 and 4 in decode.
     */
    private int getK() {
        switch (this.compression) {
            case 7:
                return 0;
            case 8:
                return -1;
            default:
                throw new InvalidOperationException2("Unexpected compression.");
        }
    }
}
