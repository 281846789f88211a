/*
 * Prepares image data for CCITT fax encoding in PDF output. wrapStream picks the encoder mode from
 * the compression code. writeDictionary writes the matching /Filter and /DecodeParms entries, and
 * it takes /K from the same code together with the image width and height.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.imaging.render2.RasterBounds;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class CcittFaxFilter extends PdfFilter {
    private final int compression;
    private final RasterBounds imageParams;

    CcittFaxFilter(int compression, RasterBounds imageParams) {
        this.compression = compression;
        this.imageParams = imageParams;
    }

    @Override
    Stream2 wrapStream(Stream2 stream) {
        // Compression code 7 selects mode 3, and every other code, including 8, selects mode 4.
        // Unlike getK, this method accepts any code.
        int mode = compression == 7 ? 3 : 4;
        return new CcittFaxStream(stream, mode, (float) imageParams.getVerticalResolution(), imageParams.getWidth());
    }

    @Override
    void writeDictionary(PdfWriter2 writer) {
        writer.writeEntry("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeEntry("/K", getK());
        writer.writeEntry("/Columns", imageParams.getWidth());
        writer.writeEntry("/Rows", imageParams.getHeight());
        writer.writeLine(">>");
    }

    /**
     * Maps code 7 to K=0 and code 8 to K=-1. Any other code throws, so writeDictionary fails for
     * those codes.
     */
    private int getK() {
        switch (compression) {
            case 7:
                return 0;

            case 8:
                return -1;

            default:
                throw new InvalidOperationException("Unexpected compression.");
        }
    }

}
