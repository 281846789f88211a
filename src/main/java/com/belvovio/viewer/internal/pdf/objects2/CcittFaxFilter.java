/*
 * Sets up CCITT fax encoding for one image. wrapStream builds a CcittFaxStream from the
 * compression code and the area's resolution and width. writeEntries describes the same image in a
 * /DecodeParms dictionary with /K, /Columns and /Rows.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.RenderArea;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * CCITT fax compression.
 */
class CcittFaxFilter extends StreamFilter {

    private final int compression;
    private final RenderArea params;

    CcittFaxFilter(int compression, RenderArea params) {
        this.compression = compression;
        this.params = params;
    }

    @Override
    OutputSink wrapStream(OutputSink target) {
        // Compression 7 gives encoder mode 3, and every other code gives mode 4.
        int encodingMode = this.compression == 7 ? 3 : 4;
        return new CcittFaxStream(target, encodingMode, (float) params.getVerticalResolution(), params.getWidth());
    }

    @Override
    void writeEntries(PdfObjectWriter writer) {
        writer.writeEntry("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeEntry("/K", getK());
        writer.writeEntry("/Columns", params.getWidth());
        writer.writeEntry("/Rows", params.getHeight());
        writer.writeLine(">>");
    }

    private int getK() {
        // Under the PDF CCITTFaxDecode rules, /K 0 marks one-dimensional Group 3 coding and a
        // negative /K marks pure Group 4 coding; codes other than 7 and 8 throw.
        switch (compression) {
            case 7:
                return 0;
            case 8:
                return -1;
            default:
                throw new InvalidOperationException2("Unexpected compression.");
        }
    }
}
