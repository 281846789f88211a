/*
 * Turns a stream filter into a CCITT fax encoder whose settings come from a compression code and
 * an image region: wrap builds the encoding stream from the region's width and vertical
 * resolution, and writeParameters writes /CCITTFaxDecode with /K, /Columns and /Rows taken from
 * the same region.
 */
package com.belvovio.viewer.internal.c.a.n.internal.filter;

import com.belvovio.viewer.internal.bitmap5.ImageRegion;
import com.belvovio.viewer.internal.c.a.n.internal.encoders.CcittEncoderStream;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class CcittFilter extends StreamFilter {
    private final int compression;
    private final ImageRegion imageParams;

    public CcittFilter(int compression, ImageRegion imageParams) {
        this.compression = compression;
        this.imageParams = imageParams;
    }

    @Override
    public ByteStream wrap(ByteStream stream) {
        // Compression 7 passes 3 to the encoder and every other value passes 4; no value is
        // rejected here, unlike in getK.
        int skipBuffering = compression == 7 ? 3 : 4;
        return new CcittEncoderStream(stream, skipBuffering, (float) imageParams.getVerticalResolution(),
                imageParams.getWidth());
    }

    @Override
    public void writeParameters(ObjectWriter writer) {
        writer.writeEntry("/Filter", "/CCITTFaxDecode");
        writer.writeLine("/DecodeParms <<");
        writer.writeIntEntry("/K", getK());
        writer.writeIntEntry("/Columns", imageParams.getWidth());
        writer.writeIntEntry("/Rows", imageParams.getHeight());
        writer.writeLine(">>");
    }

    // /K value of the decode parameters for the compression in use
    private int getK() {
        // Only 7 (K 0) and 8 (K -1) are accepted, so writeParameters throws for any other
        // compression.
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
