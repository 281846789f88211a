/*
 * Writes every exported page into one TIFF stream. beginExport must run first: it wraps the output
 * in an OffsetStream, creates a writer in the byte order taken from TiffOptions2 and writes the
 * file header. renderPage then appends each page through TiffFrame2.writeTiff, and endExport
 * disposes the wrapping stream. The two writer fields carry this state across the calls, so one
 * instance serves one export at a time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.ExifIfd;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class TiffCodec2 extends ImageRasterizer {
    /**
     * Set in beginExport and disposed in endExport; tiffWriter writes through it.
     */
    private OffsetStream writer;
    private StreamWriter2 tiffWriter;

    @Override
    protected String getFormatName() {
        return "Tiff";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(PageState state, RasterImage2 image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        // EXIF and XMP data are carried over only from TiffFrame2 sources; other rasters are
        // written with both left null.
        ExifIfd profile = null;
        XmpMetadata xmpData = null;
        if (TypeHelper.isInstance(image, TiffFrame2.class)) {
            profile = ((TiffFrame2)image).getProfile();
            xmpData = image.getXmpData();
        }

        // The last-page flag is true only for the final export index. With 3 pages, index 2 gives
        // 2 == 3 - 1.
        TiffFrame2.writeTiff(image, this.tiffWriter, state.getExportIndex() == state.getExportPageCount() - 1, (TiffOptions2)imageOptions, profile, xmpData, bounds);
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, PageState state, Rectangle2 bounds, boolean lastPage) {
        TiffOptions2 tiffOptions = TypeHelper.as(imageOptions, TiffOptions2.class);
        if (tiffOptions == null) {
            throw new ArgumentException("Expected TiffOptions.", "optionsBase");
        } else {
            // The image's background color is stored on the options object itself, so the caller's
            // options are changed.
            tiffOptions.setBackgroundColor(image.getBackgroundColor());
            this.writer = new OffsetStream(stream);
            // The byte order chosen here also goes into the header's first value, so the header
            // and all later writes agree.
            this.tiffWriter = StreamFactory.createWriter(this.writer, tiffOptions.getByteOrder());
            // File header: byte order, magic number 42, offset of the first IFD
            short[] headerValues = new short[]{(short)tiffOptions.getByteOrder(), 42};
            this.tiffWriter.writeShorts(headerValues);
            this.tiffWriter.writeLong(8L);
        }
    }

    @Override
    protected void endExport(boolean completed, PageState state) {
        // Disposes the stream created in beginExport, whether or not the export completed.
        this.writer.dispose();
    }
}
