/*
 * Writes an animated PNG one rendered raster page at a time. beginExport must run first: it checks
 * that the options are ApngOptions and creates the ApngWriter over the output stream, and both are
 * kept in fields. Each renderPage call writes one frame. The first call, while the writer state is
 * 0, also initializes the writer and writes the header with the exported count and the play count.
 * endExport then writes the closing data, so it depends on beginExport having succeeded.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.common.api.imaging.ImageImplementation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.ApngImage;
import com.belvovio.viewer.internal.common.api.imaging.imageoptions.ApngOptions;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.apng.ApngWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.imaging.system.io.Stream;

/// <summary>
/// Exporter for animated .png images.
/// </summary>
public class ApngExporter extends VectorPageRenderer
{
    /**
     * Created in beginExport and shared by every later renderPage and endExport call.
     */
    private ApngWriter writer;
    private ApngOptions options;

    @Override
    protected String formatName()
    {
        return "Apng";
    }

    @Override
    protected boolean canExportDirectly(ImageImplementation image, ExportOptions optionsBase)
    {
        return false;
    }

    @Override
    protected boolean exportsWholeImage()
    {
        return false;
    }

    /**
     * There is no page-level export path; calling this always throws NotSupportedException.
     */
    @Override
    protected void exportPage(ImageImplementation image, Stream stream, ExportOptions optionsBase, Rectangle2 pageRectangle)
    {
        throw new NotSupportedException();
    }

    @Override
    protected void renderPage(ImageExporter.ExportState state, RasterImage3 image, Stream stream, ExportOptions optionsBase,
                              Rectangle2 pageRectangle)
    {
        if (writer.getState() == 0)
        {
            // first time actions
            writer.initialize(options, image, pageRectangle);
            // The value from getFrameDelay is used as the play count. A negative value falls back
            // to the source ApngImage's play count, or to 0 for any other source.
            int numPlays = options.getFrameDelay();
            if (numPlays < 0)
            {
                if (TypeHelper.isInstanceOf(getImage(), ApngImage.class))
                {
                    numPlays = ((ApngImage) getImage()).getPlayCount();
                }
                else
                {
                    numPlays = 0;
                }
            }

            writer.writeHeader(state.getExportedCount(), numPlays);
        }

        // delay
        int frameDelay = (int)options.getFrameTime();

        int x = 0;
        int y = 0;
        int blend = 1;
        int dispose = 0;
        Frame frame = TypeHelper.tryCast(image, Frame.class);
        if (frame != null)
        {
            frameDelay = frame.getFrameTime();
            x = frame.getFrameLeft();
            y = frame.getFrameTop();

            // blend/dispose
            switch (frame.getDisposalMethod())
            {
                case 0:
                    blend = 0;
                    dispose = 1;
                    break;
                case 2:
                    blend = 2;
                    break;
            }
        }

        writer.writeFrameWithDelay(image, frameDelay, x, y, (byte)blend, (byte)dispose);
    }

    @Override
    protected void beginExport(ImageImplementation image, Stream stream, ExportOptions optionsBase, ImageExporter.ExportState state,
                               Rectangle2 pageRectangle, boolean successfulDirectExport)
    {
        options = TypeHelper.tryCast(optionsBase, ApngOptions.class);
        if (options == null)
        {
            throw new ArgumentException("Expected ApngOptions.", "optionsBase");
        }

        writer = new ApngWriter(stream);
    }

    @Override
    protected void endExport(boolean successfulExport, ImageExporter.ExportState state)
    {
        // Writes the closing data even when successfulExport is false.
        writer.writeEnd();
    }
}
