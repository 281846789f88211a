/*
 * Writes WMF output either from a whole container or page by page through the RasterHandler loader
 * path. writeFrames writes the records of a WmfImage container, or renders a BaseRasterizer
 * container's pages onto a canvas session and rasterizes it. renderFrame does the same canvas
 * rendering for one page loader. When the options are toggled, both paths write to a temporary
 * file first, copy it into the real output under the entry name image.wmf, and delete the file
 * afterwards.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.codepages.StreamReader;
import com.belvovio.viewer.internal.rendering.paths.CanvasSession;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.drawing.records3.RecordWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.codepages.graphics.streamhelpers.StreamFileHelper;
import com.belvovio.viewer.internal.c.a.cd.g.predicates.Toggleable;
import com.belvovio.viewer.internal.c.a.cd.g.render4.ElementRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WmfHandler extends RasterHandler {
    /**
     * Set by beginExport and read by renderFrame for the session tag, so beginExport must run
     * before any frame.
     */
    private RasterImage2 container;

    @Override
    protected String getFormatName() {
        return "Wmf";
    }

    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase optionsBase) {
        // Accepts only the two image kinds that writeFrames knows how to write.
        return TypeHelper.isInstanceOf(image, WmfImage.class) || TypeHelper.isInstanceOf(image, BaseRasterizer.class);
    }

    @Override
    protected boolean allowsMultiplePages() {
        return true;
    }

    @Override
    protected void writeFrames(RasterImage2 container, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        // Kept so the finally block can tell whether output was swapped for a temporary file
        // stream.
        final OutputSink originalOutput = output;
        String outputFile = Strings.EMPTY;
        boolean isCompressed = ((Toggleable) optionsBase).isToggled();

        // Compressed output is first written to a temporary file.
        if (isCompressed) {
            outputFile = PathUtils2.getTempFileName();
            output = new FileStream2(outputFile, 2);
        }

        try {
            if (TypeHelper.isInstanceOf(container, WmfImage.class)) {
                // The reader is closed after the records are written, even when writing fails.
                StreamReader reader = new StreamReader(output.toInputStream());
                try {
                    RecordWriter writer = new RecordWriter(reader);
                    writer.writeContainer((WmfImage) container);
                } finally {
                    reader.close();
                }
            } else if (TypeHelper.isInstanceOf(container, BaseRasterizer.class)) {
                // roundHalfEven of the whole number 96 gives 96, so the session renders at 96.
                int resolution = TypeHelper.toInt(MathOps.roundHalfEven(96));
                CanvasSession session = new CanvasSession(container.getBounds(), resolution);
                session.setTag(container.getTag());
                // The track info is cast to LegacyPageElement and passed to setPages, whose result
                // is the root that the renderer walks.
                PathBuilder root = TypeHelper.castTo(container, BaseRasterizer.class).setPages(TypeHelper.castTo(optionsBase.getTrackInfo(), LegacyPageElement.class));
                ElementRenderer renderer = new ElementRenderer(root, session);
                renderer.renderAll();
                // Rendering fills the session's render context, which then rasterizes into the
                // current output, or into the temporary file when toggled.
                BaseRasterizer cr = session.getRenderContext();
                try {
                    cr.rasterize(output);
                } finally {
                    cr.close();
                }
            }

            if (isCompressed) {
                // Rewinds the temporary file so the copy starts from its first byte.
                output.setPosition(0);
                StreamFileHelper.copyInto(output, originalOutput, "image.wmf");
            }
        } finally {
            try {
                // Only a swapped temporary stream is flushed, disposed and deleted; the caller's
                // output stays open. Errors here are ignored so that they cannot replace an
                // exception thrown from the try block.
                if (output != originalOutput) {
                    StreamFileHelper.flushSink(output);
                    output.dispose();
                    FileOperations.deleteFile(outputFile);
                }
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink output, ImageOptionsBase optionsBase, ExportState state, Rectangle2 maxBounds, boolean hasInput) {
        this.container = image;
    }

    @Override
    protected void renderFrame(ExportState state, PageSize2 pageLoader, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        final OutputSink originalOutput = output;
        String outputFile = Strings.EMPTY;
        boolean isCompressed = ((Toggleable) optionsBase).isToggled();

        if (isCompressed) {
            outputFile = PathUtils2.getTempFileName();
            output = new FileStream2(outputFile, 2);
        }

        try {
            int resolution = TypeHelper.toInt(MathOps.roundHalfEven(96));
            // The canvas matches the loader's page size in pixels and is anchored at the origin.
            Rectangle2 bounds = new Rectangle2(0, 0, pageLoader.getWidthPixels(), pageLoader.getHeightPixels());
            CanvasSession session = new CanvasSession(bounds, resolution);
            session.setTag(this.container.getTag());

            ElementRenderer renderer = new ElementRenderer(pageLoader, session);
            renderer.renderAll();
            BaseRasterizer cr = session.getRenderContext();
            try {
                cr.rasterize(output);
            } finally {
                cr.close();
            }

            if (isCompressed) {
                output.setPosition(0);
                StreamFileHelper.copyInto(output, originalOutput, "image.wmf");
            }
        } finally {
            try {
                if (output != originalOutput) {
                    StreamFileHelper.flushSink(output);
                    output.dispose();
                    FileOperations.deleteFile(outputFile);
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
