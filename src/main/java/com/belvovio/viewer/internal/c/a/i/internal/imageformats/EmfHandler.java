/*
 * Writes EMF output, optionally wrapped into a compressed container. exportPage exports a metafile
 * record iterator or a Metafile directly. renderContent builds a new metafile from a rendered page
 * node, using the render options of the image stored by beginExport. Both follow one pattern: when
 * the options ask for compression, the metafile first goes to a temporary file, is then copied
 * into the output as an entry named "image.emf", and in a finally block the temporary stream is
 * disposed and its file deleted.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.fileformats.metafiles.DisposableIterator;
import com.belvovio.viewer.internal.shaded.vendor.imaging.fileformats.metafiles.Metafile;
import com.belvovio.viewer.internal.shaded.vendor.imaging.fileformats.metafiles.builder.MetafileBuilder;
import com.belvovio.viewer.internal.shaded.vendor.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.StreamUtils;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.compression.CompressibleOptions;
import com.belvovio.viewer.internal.emfplus.writer.MetafileRecordWriter;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.rendering.ImageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class EmfHandler extends ContainerBackedRenderer {
    /**
     * Set by beginExport; renderContent reads its render options, so beginExport must run first.
     */
    private Image2 image;

    @Override
    protected String formatName() {
        return "Emf";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        // These are the only two kinds of image for which exportPage writes a metafile.
        return TypeHelper.isInstanceOf(image, DisposableIterator.class) || TypeHelper.isInstanceOf(image, Metafile.class);
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 clipRectangle) {
        Stream2 compressedStream = stream;
        String tempFolderPath = StringHelper.EMPTY;
        boolean compress = false;

        // exportOptions must implement CompressibleOptions, or this cast throws. With compression
        // on, output goes to a temporary file so it can be wrapped afterwards; otherwise
        // compressedStream is the caller's own stream.
        if (((CompressibleOptions)exportOptions).getCompress()) {
            tempFolderPath = FontUtils.combine(FontUtils.getTempPath(), FontUtils.newTempFileName());
            compress = true;
            compressedStream = new FileStream2(tempFolderPath, 2);
        }

        try
        {
            if (TypeHelper.isInstanceOf(image, DisposableIterator.class)) {
                // Without compression this moves the caller's own stream back to its start before
                // writing.
                compressedStream.setPosition(0);
                DisposableIterator records = (DisposableIterator)image;
                OffsetStream offsetStream = new OffsetStream(compressedStream);
                try
                {
                    // The OffsetStream wrapper is closed even if writing the records throws.
                    new MetafileRecordWriter(offsetStream).write(records);
                }
                finally
                {
                    offsetStream.close();
                }
            }
            else if (TypeHelper.isInstanceOf(image, Metafile.class)) {
                // The builder starts from the image's bounds and render options, and the image
                // draws into it through graphics created from the vector rasterization options.
                MetafileBuilder metafile = new MetafileBuilder(image.getBounds(), new Size2(100, 100), new Size2(1, 1));
                metafile.setOptions(image.getRenderOptions());

                GraphicsBuilder graphicsBuilder = TypeHelper.cast(image, Metafile.class)
                        .createGraphics(TypeHelper.cast(exportOptions.getVectorRasterizationOptions(), VectorRasterizationOptions.class));

                new ImageRenderer(graphicsBuilder, metafile).render();

                Metafile metafile2 = metafile.build();
                try
                {
                    metafile2.writeTo(compressedStream);
                }
                finally
                {
                    // Closing in finally frees the built metafile even when writing throws.
                    metafile2.close();
                }
            }

            if (compress) {
                // Rewinds the temporary stream so the whole metafile is copied into the single
                // "image.emf" entry.
                compressedStream.setPosition(0);
                StreamUtils.writeEntry(compressedStream, stream, "image.emf");
            }
        }
        finally {
            try
            {
                // True only when a temporary file was created, so the caller's stream is never
                // disposed here. Errors during cleanup are swallowed so they cannot replace an
                // exception thrown by the export itself.
                if (compressedStream != stream) {
                    StreamUtils.releaseStream(compressedStream);
                    compressedStream.dispose();
                    FileUtil.deleteFile(tempFolderPath);
                }
            }
            catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState exportState, Rectangle2 clipRectangle, boolean useDiskCaching) {
        this.image = image;
    }

    @Override
    protected void renderContent(BaseImageExporter.ExportState exportState, PageNode pageNode, Stream2 stream, ExportOptions exportOptions, Rectangle2 clipRectangle) {
        Stream2 compressedStream = stream;
        String tempFolderPath = StringHelper.EMPTY;
        boolean compress = false;

        if (((CompressibleOptions)exportOptions).getCompress()) {
            tempFolderPath = FontUtils.combine(FontUtils.getTempPath(), FontUtils.newTempFileName());
            compress = true;
            compressedStream = new FileStream2(tempFolderPath, 2);
        }

        try {
            // The metafile is sized to the page node's rounded width and height, starting at the
            // origin.
            Rectangle2 imageRectangle = new Rectangle2(0, 0, pageNode.getRoundedWidth(), pageNode.getRoundedHeight());

            MetafileBuilder metafile = new MetafileBuilder(imageRectangle, new Size2(100, 100), new Size2(1, 1));
            metafile.setOptions(this.image.getRenderOptions());

            // Unlike exportPage, the page node itself is the drawing source here.
            new ImageRenderer(pageNode, metafile).render();

            Metafile metafile2 = metafile.build();
            try {
                metafile2.writeTo(compressedStream);
            }
            finally {
                metafile2.close();
            }

            if (compress) {
                compressedStream.setPosition(0);
                StreamUtils.writeEntry(compressedStream, stream, "image.emf");
            }
        }
        finally {
            try {
                if (compressedStream != stream) {
                    StreamUtils.releaseStream(compressedStream);
                    compressedStream.dispose();
                    FileUtil.deleteFile(tempFolderPath);
                }
            }
            catch (Throwable ignored) {
            }
        }
    }
}
