/*
 * Exports metafile-backed images as EMF, either page by page through renderFrame or for a whole
 * image through writeFrames. Both paths choose the output stream the same way. When the options'
 * toggle is set, data goes to a temporary file that is rewound, transferred into the sink and
 * deleted; otherwise it goes straight into the sink. For drawn content, a ScaleAwareRenderer
 * records the page or rasterized path via ElementRenderer, and endRecordingTyped yields the
 * rasterizer that writes the result. beginExport must run before renderFrame, because renderFrame
 * reads the image that beginExport stores.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.api.drawing.StreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.metafile.draw.base.RecordWriter;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.predicates.Toggleable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.render.commands.ScaleAwareRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.render4.ElementRenderer;
import com.belvovio.viewer.internal.core.api.drawing.imaging.streams.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class EmfLoader extends RasterHandler {
    /**
     * Set by beginExport; renderFrame reads its tag, so it is null until an export has begun.
     */
    private RasterImage2 image;

    @Override
    protected String getFormatName() {
        return "Emf";
    }

    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase options) {
        // Accepts only EmfRasterizer or BaseRasterizer images, the same two types writeFrames
        // branches on.
        return TypeHelper.isInstanceOf(image, EmfRasterizer.class) || TypeHelper.isInstanceOf(image, BaseRasterizer.class);
    }

    @Override
    protected boolean allowsMultiplePages() {
        return true;
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink sink, ImageOptionsBase options, ImageExporter.ExportState state, Rectangle2 frameBounds, boolean flag) {
        this.image = image;
    }

    @Override
    protected void renderFrame(ImageExporter.ExportState state, PageSize2 page, OutputSink sink, ImageOptionsBase options, Rectangle2 frameBounds) {
        // Defaults to writing straight into the sink; the finally block compares against sink to
        // decide whether there is a temp stream to clean up.
        OutputSink target = sink;
        // The options are cast to Toggleable below, so options of any other type fail with
        // ClassCastException before anything is written.
        String tempPath = Strings.EMPTY;
        boolean useTempFile = false;
        // Compressed output is written to a temporary file first and then transferred.
        if (((Toggleable) options).isToggled()) {
            tempPath = PathUtils2.getTempFileName();
            useTempFile = true;
            target = new FileStream2(tempPath, 2);
        }

        try {
            // Page area in pixels with its origin at 0,0; e.g. an 800x600-pixel page gives the
            // rectangle (0,0,800,600).
            Rectangle2 pageBounds = new Rectangle2(0, 0, page.getWidthPixels(), page.getHeightPixels());
            ScaleAwareRenderer recorder = new ScaleAwareRenderer(pageBounds, new Size2(100, 100), new Size2(1, 1));
            // Carries the image's tag onto the recording, which is why beginExport must have
            // stored the image.
            recorder.setStrokeId(this.image.getTag());
            (new ElementRenderer(page, recorder)).renderAll();
            BaseRasterizer rasterizer = recorder.endRecordingTyped();

            // The rasterizer is closed even if writing fails.
            try {
                rasterizer.writeTo(target);
            } finally {
                rasterizer.close();
            }

            if (useTempFile) {
                // Rewinds the temp stream so the transfer reads the recorded data from its start.
                target.setPosition(0L);
                StreamHelper.transfer(target, sink, "image.emf");
            }
        } finally {
            try {
                // Only a temp stream is closed, disposed and deleted, and the caller's sink stays
                // open. Any failure during cleanup is swallowed, so it cannot replace an exception
                // thrown by the try body.
                if (target != sink) {
                    StreamHelper.closeStream(target);
                    target.dispose();
                    FileOperations.deleteFile(tempPath);
                }
            } catch (Throwable ignored) {
            }

        }

    }

    @Override
    protected void writeFrames(RasterImage2 image, OutputSink sink, ImageOptionsBase options, Rectangle2 frameBounds) {
        // Target selection and cleanup work exactly as in renderFrame.
        OutputSink target = sink;
        String tempPath = Strings.EMPTY;
        boolean useTempFile = false;
        // Compressed output is written to a temporary file first and then transferred.
        if (((Toggleable) options).isToggled()) {
            tempPath = PathUtils2.getTempFileName();
            useTempFile = true;
            target = new FileStream2(tempPath, 2);
        }

        try {
            if (TypeHelper.isInstanceOf(image, EmfRasterizer.class)) {
                // The target is set to position 0 and then wrapped in a StreamReader, which
                // RecordWriter receives.
                target.setPosition(0L);
                EmfRasterizer emfImage = (EmfRasterizer) image;
                StreamReader reader = new StreamReader(target.toInputStream());

                try {
                    (new RecordWriter(reader)).writeRecords(emfImage);
                } finally {
                    // The reader is closed whether or not writing the records succeeds.
                    reader.close();
                }
            } else if (TypeHelper.isInstanceOf(image, BaseRasterizer.class)) {
                // Records over the image's own bounds instead of a page rectangle.
                ScaleAwareRenderer recorder = new ScaleAwareRenderer(image.getBounds(), new Size2(100, 100), new Size2(1, 1));
                recorder.setStrokeId(image.getTag());
                // The options' track info is cast to LegacyPageElement and given to rasterize; the
                // resulting PathBuilder is what gets rendered.
                PathBuilder path = TypeHelper.cast(image, BaseRasterizer.class).rasterize(TypeHelper.cast(options.getTrackInfo(), LegacyPageElement.class));
                (new ElementRenderer(path, recorder)).renderAll();
                BaseRasterizer rasterizer = recorder.endRecordingTyped();

                try {
                    rasterizer.writeTo(target);
                } finally {
                    rasterizer.close();
                }
            }

            // An image matching neither type writes nothing to the target, but with the toggle set
            // the empty temp file is still transferred and deleted.
            if (useTempFile) {
                target.setPosition(0L);
                StreamHelper.transfer(target, sink, "image.emf");
            }
        } finally {
            try {
                if (target != sink) {
                    StreamHelper.closeStream(target);
                    target.dispose();
                    FileOperations.deleteFile(tempPath);
                }
            } catch (Throwable ignored) {
            }

        }

    }
}
