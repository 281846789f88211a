/*
 * Supplies the JPEG 2000 options from the compression settings to the codec base writer. Any color
 * type other than 2 is rejected with NotSupportedException before an exporter is created or any
 * bytes are written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codecwriter;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class Jpeg2000Writer extends CodecWriterBase {
    public Jpeg2000Writer(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    protected ExportOptions createOptions() {
        // Color type 2 is the only value accepted; the factory maps the same value to the RGB raw
        // writer.
        if (getOptions().getColorType() != 2) {
            throw new NotSupportedException("Jpeg 2000 format supports only RGB color type.");
        }

        return getOptions().getCompression().getJpeg2000();
    }
}
