/*
 * Exports WMF output, optionally wrapped in a zip. WMF sources are written directly by a
 * WmfWriter, and metafile sources are rendered onto a RasterPage whose image is saved. Frame-based
 * export renders each Page2 the same way, using the rotation of the image that beginExport stored.
 * When compression is requested, both paths write to a temporary file, copy it into the caller's
 * stream as the zip entry image.wmf, and then delete it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.MetafileImage;
import com.belvovio.viewer.internal.wmf2.WmfImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.WmfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.CompressionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.zip.ZipHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.PageTreeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.rasterpages.RasterPage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.VectorSource;

public class WmfExporter extends RenderingCodecBase {
    /**
     * Set in beginExport and read in renderFrame for the page rotation, so a frame cannot be
     * rendered before beginExport has run.
     */
    private Image image;

    @Override
    protected String getFormatName() {
        return "Wmf";
    }

    @Override
    protected boolean supportsWholeImageExport(Image image, ImageOptionsBase optionsBase) {
        // True only for WmfImage or MetafileImage sources, and false for any other image.
        return TypeHelper.isOfType(image, WmfImage.class) ||
                TypeHelper.isOfType(image, MetafileImage.class);
    }

    @Override
    protected boolean shouldStopExport() {
        return true;
    }

    @Override
    protected void exportWhole(Image image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 iterator) {
        Stream2 outputStream = stream;
        String tempFile = StringUtils.EMPTY;
        boolean compression = false;
        // The cast throws ClassCastException if the options do not implement CompressionOptions.
        // With compression on, output is sent to a temporary file instead of the caller's stream.
        if (((CompressionOptions) optionsBase).getCompress()) {
            tempFile = PathUtils2.getTempFileName();
            compression = true;
            outputStream = new FileStream2(tempFile, 2);
        }
        try {
            if (TypeHelper.isOfType(image, WmfImage.class)) {
                // A WmfImage is written as is, and its OffsetStream is closed even if writing
                // fails.
                OffsetStream offsetStream = new OffsetStream(outputStream);
                try {
                    WmfWriter writer = new WmfWriter(offsetStream);
                    writer.writeImage(((WmfImage) image));
                } finally {
                    offsetStream.close();
                }
            } else if (TypeHelper.isOfType(image, MetafileImage.class)) {
                // A metafile source is rendered at the converted 96 DPI value onto a page with the
                // source's bounds and rotation, using a vector source built from the rasterization
                // options.
                final int dpi = TypeHelper.toInt(MathUtils.convertDpi(96.0));
                RasterPage page = new RasterPage(image.getBounds(), dpi);
                page.setRotation(image.getRotation());
                VectorSource vectorSource = TypeHelper.cast(image, MetafileImage.class)
                        .createImage(TypeHelper.cast(optionsBase.getVectorRasterizationOptions(), VectorRasterizationOptions.class));
                new PageTreeRenderer(vectorSource, page).render();
                MetafileImage rasterImage = page.getImage();
                try {
                    rasterImage.save(outputStream);
                } finally {
                    rasterImage.close();
                }
            }
            if (compression) {
                // Rewinds the temporary file so the zip entry is copied from its start rather than
                // from the end of what was just written.
                outputStream.setPosition(0L);
                ZipHelper.writeEntry(outputStream, stream, "image.wmf");
            }
        } finally {
            try {
                // outputStream differs from stream only when compression created a temporary file.
                // Catching Throwable stops a cleanup error from replacing an exception that is
                // already leaving the try block.
                if (outputStream != stream) {
                    ZipHelper.closeArchive(outputStream);
                    outputStream.dispose();
                    FileUtils.deleteFile(tempFile);
                }
            } catch (Throwable ignored) {
                // Failures while cleaning up the temporary file are ignored.
            }
        }
    }


    @Override
    protected void beginExport(Image image, Stream2 stream2, ImageOptionsBase optionsBase, ImageExporterBase.PageState iterator, Rectangle2 rect, boolean b) {
        // Keeps the source image for renderFrame.
        this.image = image;
    }

    @Override
    protected void renderFrame(ImageExporterBase.PageState iterator, Page2 page, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rectangle) {
        Stream2 outputStream = stream;
        String tempFile = StringUtils.EMPTY;
        boolean compression = false;
        // Same compression scheme as exportWhole: write to a temporary file, then zip it into the
        // caller's stream.
        if (((CompressionOptions) optionsBase).getCompress()) {
            tempFile = PathUtils2.getTempFileName();
            compression = true;
            outputStream = new FileStream2(tempFile, 2);
        }

        try {
            final int dpi = TypeHelper.toInt(MathUtils.convertDpi(96.0));
            // The page's rounded X and Y serve as width and height, with the origin at 0,0.
            Rectangle2 wmfRect = new Rectangle2(0, 0, page.getRoundedX(), page.getRoundedY());
            RasterPage clippedRasterPage = new RasterPage(wmfRect, dpi);
            clippedRasterPage.setRotation(this.image.getRotation());
            // Renders the page tree into the raster page, whose image is saved and closed whether
            // or not saving fails.
            new PageTreeRenderer(page, clippedRasterPage).render();
            MetafileImage rasterImage = clippedRasterPage.getImage();
            try {
                rasterImage.save(outputStream);
            } finally {
                rasterImage.close();
            }

            if (compression) {
                // Rewinding here is needed so the copy into the zip starts at the beginning of the
                // temporary file.
                outputStream.setPosition(0L);
                ZipHelper.writeEntry(outputStream, stream, "image.wmf");
            }
        } finally {
            try {
                // Cleanup runs only for the temporary-file case, and its errors are swallowed for
                // the same reason as in exportWhole.
                if (outputStream != stream) {
                    ZipHelper.closeArchive(outputStream);
                    outputStream.dispose();
                    FileUtils.deleteFile(tempFile);
                }
            } catch (Throwable ignored) {
                // Failures while cleaning up the temporary file are ignored.
            }
        }
    }
}
