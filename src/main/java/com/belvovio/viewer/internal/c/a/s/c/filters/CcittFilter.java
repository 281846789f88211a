/*
 * Sets up CCITT fax compression for a PDF image stream from a mode number and an image size.
 * wrapStream builds the block encoder, and writeParams writes the matching /CCITTFaxDecode filter
 * with a /DecodeParms dictionary holding K, Columns and Rows.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.core.base.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.encoding.filters.BlockEncodeStream;
import com.belvovio.viewer.internal.core.base.shared.engine.imaging.ImageSize;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class CcittFilter extends StreamFilter {

    /**
     * Selects the encoder argument and the /K value; only 6 and 7 are accepted by writeParams.
     */
    private final int compressionMode;
    private final ImageSize faxParams;

    public CcittFilter(int compressionMode, ImageSize faxParams) {
        this.compressionMode = compressionMode;
        this.faxParams = faxParams;
    }

    @Override
    public AsyncStream wrapStream(AsyncStream stream) {
        // Mode 6 gives the encoder 3, and every other mode, including unexpected ones, gives 4.
        int k = this.compressionMode == 6 ? 3 : 4;

        // The resolution is converted to float for the encoder, and only the width is passed as
        // the line length.
        return new BlockEncodeStream(stream, k, (float) faxParams.getResolution(), faxParams.getWidth());
    }

    @Override
    public void writeParams(PdfDocumentWriter writer) {
        writer.writeNameEntry("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        // K is 0 for mode 6 and -1 for mode 7, the one-dimensional and pure two-dimensional
        // schemes of CCITTFaxDecode.
        writer.writeIntEntry("/K", resolveK());
        writer.writeIntEntry("/Columns", this.faxParams.getWidth());
        writer.writeIntEntry("/Rows", this.faxParams.getHeight());
        writer.writeLine(">>");
    }

    /**
     * Any mode other than 6 or 7 throws ImageFormatException, so writeParams fails for it even
     * though wrapStream does not.
     */
    private int resolveK() {
        switch (compressionMode) {
            case 6:
                return 0;
            case 7:
                return -1;
            default:
                throw new ImageFormatException("Unexpected compression.");
        }
    }
}
