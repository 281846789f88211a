/*
 * Builds JPEG export options for the codec base writer. It wraps the configured JPEG compression
 * options in a new CloneableBase and sets the wrapper's color type by passing the DICOM color type
 * through ColorTypeConverter. Unlike the JPEG 2000 writer, it makes no color type check of its
 * own.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codecwriter;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.c.a.i.imageoptions.DicomOptions;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.ColorTypeConverter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class JpegWriter extends CodecWriterBase {
    public JpegWriter(Stream2 stream, RasterImage3 image, DicomOptions options) {
        super(stream, image, options);
    }

    @Override
    protected ExportOptions createOptions() {
        CloneableBase jpegOptions = new CloneableBase(getOptions().getCompression().getJpeg());
        jpegOptions.setColorType(ColorTypeConverter.toJpegColorType(getOptions().getColorType()));
        return jpegOptions;
    }
}
