/*
 * Writes pages as one multi-page TIFF. prepareStream validates the ImageData options, applies the
 * image background colour and wraps the stream in a StreamContainer2. It then creates a byte-order
 * writer and writes the file header. Each page reaches exportRaster through RasterExporterBase and
 * is written as a frame with the shared writer. finishStream disposes the container, so
 * prepareStream must run before any page.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.vendor.imaging.ps.fileformats.tiff.streams.TiffStream2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.byteorder.ByteOrderWriter;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.tiff.DataSource;
import com.belvovio.viewer.internal.vendor.imaging.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

public class TiffExporter extends RasterExporterBase {
    /**
     * Created in prepareStream with the options' byte order and shared by every frame written
     * afterwards.
     */
    private TiffStream2 tiffWriter;
    private StreamContainer2 tiffStream;

    @Override
    protected void writeFrames(Image3 image, ImageSource stream, ImageOptionsBase o, Rectangle2 bounds) {
        throw new NotImplementedException();
    }

    @Override
    protected void exportRaster(ExportState state, RasterImage3 pageContent, ImageSource stream, ImageOptionsBase settings, Rectangle2 bounds) {
        DataSource metadata = null;
        XmpMetadata xmpData = null;
        // Metadata and XMP are carried over only when the page is itself a TiffFrame2; other
        // rasters are written without them.
        if (TypeHelper.isInstance(pageContent, TiffFrame2.class)) {
            metadata = ((TiffFrame2) pageContent).getMetadata();
            xmpData = pageContent.getXmpData();
        }

        // The last-frame flag is true only for the final selected page. With 3 selected pages,
        // index 2 gives true.
        TiffFrame2.writeFrame(pageContent, tiffWriter, state.getIndex() == state.getSelectedCount() - 1,
                (ImageData) settings, metadata, xmpData, bounds);
    }

    @Override
    protected void prepareStream(Image3 image, ImageSource stream, ImageOptionsBase optionsBase,
            ExportState state, Rectangle2 bounds, boolean first) {
        ImageData tiffoptions = TypeHelper.tryCast(optionsBase, ImageData.class);
        if (tiffoptions == null) {
            throw new ArgumentException("Expected TiffOptions.", "optionsBase");
        }
        // The image background colour is written into the caller's options object before the
        // header.
        tiffoptions.applyBackgroundColor(image.getBackgroundColor());
        tiffStream = new StreamContainer2(stream);
        tiffWriter = ByteOrderWriter.create(tiffStream,
                tiffoptions.getByteOrder());
        // TIFF header: byte order mark, magic number 42, then offset 8
        short[] headerBytes = new short[] { (short) tiffoptions.getByteOrder(), 42 };
        // The byte order value is written first, then the magic number.
        tiffWriter.writeSShortArray(headerBytes);
        // Offset 8 is the header's own length (2 + 2 + 4 bytes), so the first directory follows
        // straight after it.
        tiffWriter.writeULong(8L);
    }

    @Override
    protected void finishStream(boolean writeEof, ExportState state) {
        // writeEof is ignored; disposing the container ends the output.
        tiffStream.dispose();
    }

    @Override
    protected String getFormatName() {
        return "Tiff";
    }

    @Override
    protected boolean isExportable(Image3 image, ImageOptionsBase o) {
        return false;
    }

    @Override
    protected boolean stopAfterFirstPage() {
        // False lets every selected page become a frame of the same file.
        return false;
    }
}
