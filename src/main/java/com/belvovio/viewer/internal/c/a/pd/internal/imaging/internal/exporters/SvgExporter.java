/*
 * Writes images as SVG, either whole through SvgImage2.rasterize when the input is an SvgImage2,
 * or frame by frame by turning each Page2 into SVG text. beginExport stores the source image, and
 * renderFrame later reads it to choose between writing the bytes straight out and handing them to
 * PageWriter, so beginExport must run before renderFrame. Both paths share one compression scheme:
 * with Compress on, the SVG goes into a temporary file that is then written into the target stream
 * as a single archive entry named image.svg.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SourceChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.CompressibleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SvgOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.archive.ArchiveHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.DefaultResourceHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;

public class SvgExporter extends RenderingCodecBase {
    /**
     * Set by beginExport and read by renderFrame; it stays null until beginExport has been called.
     */
    private FloatValue sourceImage;

    @Override
    protected String getFormatName() {
        return "Svg";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase options) {
        return image instanceof SvgImage2;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returns true in every case, whatever the image or options.
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase options, Rectangle2 inputBounds) {
        Stream2 outstream = stream;
        String tempFile = StringUtils.EMPTY;
        boolean compress = false;

        // The options must be CompressibleOptions or this cast throws; with compression on, the
        // SVG is written to a new temp file instead of the target stream.
        if (((CompressibleOptions) options).getCompress()) {
            tempFile = PathUtils2.getTempFileName();
            compress = true;
            outstream = new FileStream2(tempFile, 2);
        }

        try {
            // supportsWholeImageExport routes only SvgImage2 inputs to this method, and the image
            // and options are passed on in their SVG types.
            SvgImage2.rasterize(outstream, TypeHelper.castTo(image, SvgImage2.class),
                    TypeHelper.castTo(options, SvgOptions.class), inputBounds);

            if (compress) {
                // The temp file is rewound so that everything just written is copied into the
                // target stream as the entry image.svg.
                outstream.setPosition(0);
                ArchiveHelper.writeEntry(outstream, stream, "image.svg");
            }
        } finally {
            try {
                // Cleanup runs only when a temp stream was opened: the archive is finished, the
                // stream disposed and the temp file deleted, and any Throwable from these steps is
                // ignored so it cannot replace an exception from the export itself.
                if (outstream != stream) {
                    ArchiveHelper.finish(outstream);
                    outstream.dispose();
                    FileUtils.deleteFile(tempFile);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase options,
                               ImageExporterBase.PageState page, Rectangle2 inputBounds, boolean showPageLabels) {
        sourceImage = image;
    }

    @Override
    protected void renderFrame(ImageExporterBase.PageState page, Page2 frame, Stream2 stream,
                               ImageOptionsBase options, Rectangle2 outputBounds) {
        Stream2 outstream = stream;
        String tempFile = StringUtils.EMPTY;
        boolean compress = false;

        if (((CompressibleOptions) options).getCompress()) {
            tempFile = PathUtils2.getTempFileName();
            compress = true;
            outstream = new FileStream2(tempFile, 2);
        }

        try {
            SvgOptions svgOptions = (SvgOptions) options;
            // Resources go to the handler set in the options, or else to an ImageResourceHandler
            // wrapped by DefaultResourceHandler; the options' embed-resources flag is passed
            // along.
            String svgText = SvgWriter.toSvgWithResources(frame, false,
                    svgOptions.getResourceHandler() != null ? svgOptions.getResourceHandler()
                            : DefaultResourceHandler.wrap(new ImageResourceHandler(outstream)),
                    svgOptions.getEmbedResources());

            byte[] buffer = TextEncodingFactory.getDefaultEncoding().getBytes(svgText);

            // An unpaged source gets the encoded bytes written as they are, while a paged one has
            // them passed to PageWriter together with the vector rasterization options.
            if (!SourceChecks.isPaged(sourceImage)) {
                outstream.write(buffer, 0, buffer.length);
            } else {
                PageWriter.writeImage(sourceImage, buffer, outstream, options.getVectorRasterizationOptions());
            }

            // Same packaging step as in exportWhole: rewind the temp file and copy it into the
            // target stream as image.svg.
            if (compress) {
                outstream.setPosition(0);
                ArchiveHelper.writeEntry(outstream, stream, "image.svg");
            }
        } finally {
            try {
                if (outstream != stream) {
                    ArchiveHelper.finish(outstream);
                    outstream.dispose();
                    FileUtils.deleteFile(tempFile);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Fallback resource handler for renderFrame: for every image resource it sets the first
     * element of block to true and returns the MIME type unchanged.
     */
    private static class ImageResourceHandler extends DefaultResourceHandler {
        public ImageResourceHandler(Stream2 stream) {
        }

        @Override
        public String onImageResourceReady(byte[] buffer, int offset, String mime, boolean[] block) {
            block[0] = true;
            return mime;
        }
    }
}
