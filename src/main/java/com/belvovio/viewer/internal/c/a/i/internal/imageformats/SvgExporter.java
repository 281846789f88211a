/*
 * Writes an image as SVG through two paths. exportPage serializes an SvgImage directly.
 * renderContent converts a rendered PageNode tree to SVG text, and it needs beginExport to have
 * stored the source image first. Both paths share one compression scheme: when the options ask for
 * compression, output goes to a random temporary file, which is rewound and written into the
 * caller's stream as an entry named image.svg, and the temporary stream is then released and the
 * file deleted.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.formats.svg.ResourceHandlerBase;
import com.belvovio.viewer.internal.c.a.i.formats.svg.SvgImage;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.StreamUtils;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.render2.VectorWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.settings.CompressibleOptions;
import com.belvovio.viewer.internal.svg2.SvgConverter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.options.SvgOptions;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class SvgExporter extends ContainerBackedRenderer {
    /**
     * Set by beginExport and read by renderContent to decide whether the evaluation watermark path
     * is taken; it is null until beginExport has run.
     */
    private Image2 source;

    /**
     * Default resource handler used when the SvgOptions supply none: it sets the first flag of
     * ignoreNextCommand to true and returns tagId unchanged.
     */
    private static class ImageResourceHandler extends ResourceHandlerBase {
        public ImageResourceHandler() {
        }

        @Override
        public String onImageResourceReady(byte[] imageData, int i, String tagId, boolean[] ignoreNextCommand) {
            ignoreNextCommand[0] = true;
            return tagId;
        }
    }

    @Override
    protected String formatName() {
        return "Svg";
    }

    @Override
    protected boolean canExportDirectly(Image2 container, ExportOptions exportOptions) {
        // Direct export applies only to SvgImage containers; any other image has to go through the
        // rendered-page path.
        return container instanceof SvgImage;
    }

    @Override
    protected boolean exportsWholeImage() {
        return true;
    }

    @Override
    protected void exportPage(Image2 container, Stream2 stream, ExportOptions exportOptions, Rectangle2 dynamicPageRect) {
        // The exportOptions are cast to CompressibleOptions without a check, so callers must pass
        // options of that type.
        boolean compressed;
        String tempFilePath;
        Stream2 outputStream;
        outputStream = stream;
        tempFilePath = StringHelper.EMPTY;
        compressed = false;
        // Compressed output goes to a temporary file first and is then archived into the target stream
        if (((CompressibleOptions) exportOptions).getCompress()) {
            tempFilePath = FontUtils.combinePath(FontUtils.getTempFolder(), FontUtils.getRandomFileName());
            compressed = true;

            outputStream = new FileStream2(tempFilePath, 2);
        }
        try {
            SvgImage.writeTo(outputStream, TypeHelper.asType(container, SvgImage.class), TypeHelper.asType(exportOptions, SvgOptions.class), dynamicPageRect);
            if (compressed) {
                // The temporary stream is rewound to 0 so that writeEntry reads the whole SVG from
                // its beginning.
                outputStream.setPosition(0);
                StreamUtils.writeEntry(outputStream, stream, "image.svg");
            }
        } finally {
            try {
                // Cleanup runs only when a temporary stream was opened. Any error it raises is
                // caught and dropped, so an exception from the write itself is not replaced.
                if (outputStream != stream) {
                    StreamUtils.releaseStream(outputStream);
                    outputStream.dispose();
                    FileUtil.deleteFile(tempFilePath);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    protected void beginExport(Image2 container, Stream2 stream, ExportOptions exportOptions, ExportState exportState, Rectangle2 dynamicPageRect, boolean sharedRenderer) {
        this.source = container;
    }

    @Override
    protected void renderContent(ExportState exportState, PageNode renderTarget, Stream2 stream, ExportOptions exportOptions, Rectangle2 scaledRect) {
        boolean compressed;
        String tempFilePath;
        Stream2 outputStream;

        outputStream = stream;
        tempFilePath = StringHelper.EMPTY;
        compressed = false;
        if (((CompressibleOptions) exportOptions).getCompress()) {
            tempFilePath = FontUtils.combinePath(FontUtils.getTempFolder(), FontUtils.getRandomFileName());
            compressed = true;
            outputStream = new FileStream2(tempFilePath, 2);
        }

        try {
            SvgOptions options = (SvgOptions) exportOptions;
            // A handler set in the options takes precedence; otherwise the wrapped
            // ImageResourceHandler is used.
            ResourceHandlerBase excludeHandler = options.getResourceHandler() != null ? options.getResourceHandler() : ResourceHandlerBase.wrap(new ImageResourceHandler());
            String svg = SvgConverter.convertPage(renderTarget, false, excludeHandler, options.isInlineImages());
            // The SVG text is encoded with Encoding2's default encoding before being written.
            byte[] data = Encoding2.getDefault().getBytes(svg);     

            // For a non-evaluation source the bytes are written as they are; otherwise they pass
            // through VectorWriter together with the source and the rasterization options.
            if(!EvaluationWatermark.isEvaluation(source))
            {
                outputStream.write(data, 0, data.length);
            }
            else
            {
                VectorWriter.writeWithOptions(source, data, outputStream, exportOptions.getVectorRasterizationOptions()); 
            }    
            if (compressed) {
                outputStream.setPosition(0);
                StreamUtils.writeEntry(outputStream, stream, "image.svg");
            }
            
        } finally {
            try {
                if (outputStream != stream) {
                    StreamUtils.releaseStream(outputStream);
                    outputStream.dispose();
                    FileUtil.deleteFile(tempFilePath);
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
