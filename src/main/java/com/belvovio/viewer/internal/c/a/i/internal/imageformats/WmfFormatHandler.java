/*
 * Writes WMF output, optionally packed as a compressed entry. exportPage handles sources that are
 * already WmfImage or WmfRecorder. renderContent converts a page node built by the base class into
 * metafile records through MetafileBuilder and ImageRenderer. Both paths share one pattern: when
 * compression is requested the records go to a temporary file, which is then written into the
 * target stream as an entry named image.wmf and deleted afterwards. beginExport stores the source
 * image so renderContent can take its loader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.common.graphics.imaging.fileformats.metafiles.WmfRecorder;
import com.belvovio.viewer.internal.common.graphics.imaging.fileformats.wmf.builder.MetafileBuilder;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.rendering.ImageRenderer;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.StreamUtils;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.files.PathUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.ImageOptionTypes.CompressibleOptions;
import com.belvovio.viewer.internal.common.graphics.imaging.imageoptions.RasterizationOptions;

public class WmfFormatHandler extends ContainerBackedRenderer {
    /**
     * Source image from beginExport; renderContent reads its loader, so beginExport must run
     * first.
     */
    private Image2 container;

    @Override
    protected String formatName() {
        return "Wmf";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        // True only for WmfImage and WmfRecorder, the two source types exportPage can write.
        return TypeHelper.isInstance(image, WmfImage.class) || TypeHelper.isInstance(image, WmfRecorder.class);
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        // Without compression the target stream is written directly and never disposed here;
        // disposeLocal marks that the temporary file stream is owned here and must be cleaned up.
        Stream2 localStream = stream;
        String tempFilename = StringHelper.EMPTY;
        boolean disposeLocal = false;
        try {
            // The options must implement CompressibleOptions, or this cast throws.
            boolean compress = ((CompressibleOptions) exportOptions).getCompress();

            if (compress) {
                // Compressed output is first written to a temporary file, then packed into the target stream.
                tempFilename = PathUtils.combinePath(PathUtils.getTempPath(), PathUtils.getRandomFileName());
                disposeLocal = true;
                localStream = new FileStream2(tempFilename, 2);
            }

            if (TypeHelper.isInstance(image, WmfImage.class)) {
                // WmfImage content goes through RecordWriter over an OffsetStream, which is closed
                // even if writing fails.
                OffsetStream writer = new OffsetStream(localStream);
                try {
                    (new RecordWriter(writer)).writeDrawing((WmfImage) image);
                } finally {
                    writer.close();
                }
            } else if (TypeHelper.isInstance(image, WmfRecorder.class)) {
                // A recorder is redrawn into a new metafile at 96 DPI over the image's bounds;
                // roundToEven(96.0) is exactly 96.
                int dpi = TypeHelper.toInt(MathHelper.roundToEven(96.0));
                MetafileBuilder metafile = new MetafileBuilder(image.getBounds(), dpi);
                metafile.setLoader(image.getLoader());

                // If the rasterization options are not RasterizationOptions, tryCast yields null
                // and createBuilder receives null.
                GraphicsBuilder graphicsBuilder = TypeHelper.tryCast(image, WmfRecorder.class).createBuilder(TypeHelper.tryCast(exportOptions.getVectorRasterizationOptions(), RasterizationOptions.class));
                (new ImageRenderer(graphicsBuilder, metafile)).render();

                WmfRecorder wmf = metafile.getRecorder();
                try {
                    wmf.writeTo(localStream);
                } finally {
                    // The recorder and the graphics builder are released even when writing fails.
                    wmf.close();
                    graphicsBuilder.dispose();
                }
            }

            if (compress) {
                // The temporary stream is rewound so writeEntry reads it from the start rather
                // than from the end of what was just written.
                localStream.setPosition(0L);
                StreamUtils.writeEntry(localStream, stream, "image.wmf");
            }
        } finally {
            // Cleanup releases, disposes and deletes the temporary file; any exception here is
            // swallowed so it cannot replace an error from the export itself.
            try {
                if (disposeLocal) {
                    StreamUtils.releaseStream(localStream);
                    localStream.dispose();
                    FileUtil.deleteFile(tempFilename);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState state, Rectangle2 pageRectangle, boolean vectorImage) {
        container = image;
    }

    @Override
    protected void renderContent(BaseImageExporter.ExportState state, PageNode pageNode, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        Stream2 localStream = stream;
        String tempFilename = StringHelper.EMPTY;
        boolean disposeLocal = false;
        try {
            boolean compress = ((CompressibleOptions) exportOptions).getCompress();

            if (compress) {
                // Compressed output is first written to a temporary file, then packed into the target stream.
                tempFilename = PathUtils.combinePath(PathUtils.getTempPath(), PathUtils.getRandomFileName());
                disposeLocal = true;
                localStream = new FileStream2(tempFilename, 2);
            }

            // DPI is 72 (96 times 0.75) when the exporter's image is neither a RasterImage3 nor of
            // file format 262144, otherwise 96.
            int dpi = TypeHelper.toInt(MathHelper.roundToEven(96 * (!TypeHelper.isInstance(getImage(), RasterImage3.class) && getImage().getFileFormat() != 262144L ? 0.75f : 1f)));

            // The metafile covers the page node's rounded size at origin 0,0, independent of the
            // clipped pageRectangle passed in.
            Rectangle2 pageBounds = new Rectangle2(0, 0, pageNode.getRoundedWidth(), pageNode.getRoundedHeight());

            MetafileBuilder metafile = new MetafileBuilder(pageBounds, dpi);
            metafile.setLoader(container.getLoader());

            (new ImageRenderer(pageNode, metafile)).render();

            WmfRecorder wmf = metafile.getRecorder();

            try {
                wmf.writeTo(localStream);
            } finally {
                // Only the recorder is closed here; the page node is disposed by the base class
                // after this method returns.
                wmf.close();
            }

            // Same packing and cleanup as in exportPage.
            if (compress) {
                localStream.setPosition(0L);
                StreamUtils.writeEntry(localStream, stream, "image.wmf");
            }
        } finally {
            try {
                if (disposeLocal) {
                    StreamUtils.releaseStream(localStream);
                    localStream.dispose();
                    FileUtil.deleteFile(tempFilename);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
