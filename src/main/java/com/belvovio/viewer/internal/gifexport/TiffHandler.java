/*
 * Writes the frames of an export into one TIFF stream. beginExport checks the options, opens a
 * TIFF writer over the output in the requested byte order and writes the file header. renderInto
 * writes each frame through TiffFrame2.writeFrame, and endExport disposes the stream. The stream
 * and writer fields are set in beginExport, so it must run before any frame.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.codepages.StreamReader;
import com.belvovio.viewer.internal.core.api.codepages.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.TiffStreamFactory2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class TiffHandler extends AbstractSvgRenderer {
    /**
     * The stream wraps the output sink; endExport disposes it whether or not the export succeeded.
     */
    private StreamReader stream;
    private TiffStreamWriter tiffWriter;

    @Override
    protected String getFormatName() {
        return "Tiff";
    }

    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase optionsBase) {
        return false;
    }

    @Override
    protected boolean allowsMultiplePages() {
        return false;
    }

    @Override
    protected void writeFrames(RasterImage2 container, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        throw new NotImplementedException2();
    }

    @Override
    public void renderInto(ExportState state, RasterImageBase raster, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        TiffTagSet tiffTagSet = null;
        XmpMetadata xmp = null;
        // Only TiffFrame2 sources hand on their tag set and XMP metadata for reuse; other rasters
        // pass null for both.
        if (TypeHelper.isInstanceOf(raster, TiffFrame2.class)) {
            tiffTagSet = ((TiffFrame2) raster).getImageSource();
            xmp = raster.getXmpMetadata();
        }
        // Example: with 3 rows, the frame at index 2 is flagged as the last one.
        boolean isLastFrame = state.getFrameIndex() == state.getRows() - 1;
        // The direct cast relies on the type check already done in beginExport.
        TiffFrame2.writeFrame(raster, tiffWriter, isLastFrame, (TiffOptions2) optionsBase, tiffTagSet, xmp, maxBounds);
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink output, ImageOptionsBase optionsBase, ExportState state, Rectangle2 maxBounds, boolean hasInput) {
        TiffOptions2 tiffOptions = TypeHelper.castTo(optionsBase, TiffOptions2.class);
        if (tiffOptions == null) {
            throw new ArgumentException2("Expected TiffOptions.", "optionsBase");
        }

        stream = new StreamReader(output.toInputStream());
        tiffWriter = TiffStreamFactory2.createWriter(stream, tiffOptions.getByteOrder());
        // Header: byte order, magic number 42 and the offset of the first directory.
        tiffWriter.writeSShortArray(new short[] { (short)tiffOptions.getByteOrder(), 42 });
        // Two bytes of byte order, two of magic number and these four bytes add up to 8, so the
        // first directory starts right after the header.
        tiffWriter.writeULong(8);
    }

    @Override
    protected void endExport(boolean success, ExportState state) {
        stream.dispose();
    }
}
