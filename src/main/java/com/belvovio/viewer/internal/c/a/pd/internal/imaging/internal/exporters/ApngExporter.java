/*
 * Writes raster frames out as an animated PNG through an ApngWriter, one frame for each renderPage
 * call. beginExport must run first: it checks that the options are ApngOptions and creates the
 * writer over the output stream. The first renderPage call, seen as writer state 0, initializes
 * the writer and writes the header with the export page count and the loop count. Each call then
 * writes its frame with timing, offset, dispose and blend values, and endExport finishes the
 * writer. Whole-image export is not available for this format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ApngFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.apng.ApngImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.ApngOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.apng.ApngWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ApngExporter extends ImageRasterizer {

    /**
     * Created in beginExport over the output stream and shared by renderPage and endExport, so
     * those two need beginExport to have run first.
     */
    private ApngWriter writer;
    /**
     * Set and checked in beginExport, then read on every renderPage call for the play count and
     * the default frame duration.
     */
    private ApngOptions options;


    /**
     * Returns the name of the format handled by this exporter.
     *
     * @return the format name
     */
    @Override
    protected String getFormatName() {
        return "Apng";
    }

    @Override
    protected boolean supportsWholeImageExport(Image image, ImageOptionsBase optionsBase) {
        // Answers false for every image and options pair, which matches exportWhole having no
        // implementation here.
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returns false, where the BMP and WMF exporters return true.
        return false;
    }

    @Override
    protected void exportWhole(Image image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 iterator) {
        throw new NotSupportedException();
    }

    @Override
    protected void renderPage(ImageExporterBase.PageState iterator, RasterImage2 image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect) {
        // On the first frame the writer is initialized and the header is written.
        if (writer.getState() == 0) {
            writer.initialize(options, image, rect);
            // A negative play count means the loop count is taken from the exporter's source
            // image. For example, -1 with an ApngImage source of play count 3 writes 3, and -1
            // with any other source writes 0. Zero or positive values are written unchanged.
            int playCount = options.getPlayCount();
            if (playCount < 0) {
                if (TypeHelper.isOfType(getImage(), ApngImage.class)) {
                    playCount = ((ApngImage) getImage()).getPlayCount();
                } else {
                    playCount = 0;
                }
            }
            writer.writeHeader(iterator.getExportPageCount(), playCount);
        }
        // Defaults used for frames that are not ApngFrame: disposal 1, blend 0, the options'
        // default duration cast to int (so fractions are dropped), and offset 0,0.
        byte disposalMethod = 1;
        byte blendMethod = 0;
        int frameTime = (int) options.getDefaultFrameDuration();
        int frameLeft = 0;
        int frameTop = 0;
        if (TypeHelper.isOfType(image, ApngFrame.class)) {
            ApngFrame apngFrame = ((ApngFrame) image);
            frameTime = apngFrame.getFrameTime();
            frameLeft = apngFrame.getFrameLeft();
            frameTop = apngFrame.getFrameTop();
            // Map the source frame's disposal method to the written dispose and blend operations.
            switch (apngFrame.getDisposalMethod()) {
                // Source disposal 2 keeps code 2 with blend 0.
                case 2:
                    disposalMethod = 2;
                    break;
                // Source disposal 0 writes disposal 0 together with blend 1.
                case 0:
                    blendMethod = 1;
                    disposalMethod = 0;
                    break;
                // Any other source value leaves the defaults of disposal 1 and blend 0.
                default:
                    break;
            }
        }
        writer.writeFrameWithDelay(image, frameTime, frameLeft, frameTop, disposalMethod, blendMethod);

    }

    @Override
    protected void beginExport(Image image, Stream2 stream, ImageOptionsBase optionsBase, ImageExporterBase.PageState iterator, Rectangle2 rect, boolean hasSharedPalette) {
        // The null check that follows is what turns an options object of the wrong type into an
        // ArgumentException naming optionsBase.
        options = TypeHelper.cast(optionsBase, ApngOptions.class);
        if (options == null) {
            throw new ArgumentException("Expected ApngOptions.", "optionsBase");
        }
        // A new writer is made for each export, and renderPage uses its state to tell the first
        // frame apart.
        writer = new ApngWriter(stream);

    }

    @Override
    protected void endExport(boolean hasSharedPalette, ImageExporterBase.PageState iterator) {
        // Completes the file after the last frame has been written.
        writer.finish();
    }
}
