/*
 * Writes images as EMF. An EmfImage is serialised directly through ObjectRecordWriter, and a
 * MetafileImage has its geometry rendered with PageRenderer and the result saved; both cases go
 * through exportWhole. Any other input goes page by page: beginExport stores the image, and
 * renderFrame renders each page with the same renderer setup, taking rasterize settings from the
 * stored image. When EmfOptions request compression, both paths first write to a temporary file.
 * That file is then moved into the caller's stream through TempStreamHelper and deleted in a
 * finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.EmfImage;
import com.belvovio.viewer.internal.core.common.pdf.internal.emf.MetafileImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pages.PageRenderer;
import com.belvovio.viewer.internal.core.common.pdf.internal.codecoptions.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records2.ObjectRecordWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.saveoptions.EmfOptions;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.geometry4.Geometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.PageTreeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.streaming.TempStreamHelper;

public class EmfExporter extends RenderingCodecBase
{
    /**
     * Set by beginExport; renderFrame reads its rasterize settings, so beginExport must come
     * first.
     */
    private FloatValue image;

    @Override
    protected String getFormatName()
    {
        return ("Emf");
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase options)
    {
        return TypeHelper.isInstance(image, EmfImage.class) ||
                TypeHelper.isInstance(image, MetafileImage.class);
    }

    @Override
    protected boolean shouldStopExport()
    {
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        Stream2 outStream = stream;
        String tempImagePath = StringUtils.Empty;
        boolean tempFileCreated = false;
        // The options are cast to EmfOptions without a check. With compression on, output goes to
        // a temp file opened with mode argument 2, and the caller's stream is filled only at the
        // end.
        if (((EmfOptions) options).getCompress())
        {
            tempImagePath = PathUtils2.getTempFileName();
            tempFileCreated = true;
            outStream = new FileStream2(tempImagePath, 2);
        }
        try
        {
            if (TypeHelper.isInstance(image, EmfImage.class))
            {
                // Rewinds the output so the records start at offset 0 of the target stream.
                outStream.setPosition(0);
                EmfImage emfImage = (EmfImage) image;
                // The OffsetStream wrapper is closed in finally, even if writing the object fails.
                OffsetStream offsetStream = new OffsetStream(outStream);
                try
                {
                    new ObjectRecordWriter(offsetStream).writeObject(emfImage);
                }
                finally
                {
                    offsetStream.close();
                }
            }
            else
            {
                if (TypeHelper.isInstance(image, MetafileImage.class))
                {
                    // The renderer spans the image bounds and uses the same size arguments that
                    // renderFrame uses.
                    PageRenderer renderer = new PageRenderer(image.getBounds(),
                            new Size2(100, 100),
                            new Size2(1, 1));
                    renderer.rasterize(image.getRasterizeSettings());
                    // The vector rasterization options are cast to RasterizationOptions. The
                    // geometry built from them is drawn onto the renderer before its image is
                    // taken.
                    final Geometry top = TypeHelper.cast(image, MetafileImage.class).createImage(TypeHelper.cast(options.getVectorRasterizationOptions(), RasterizationOptions.class));
                    new PageTreeRenderer(top, renderer).render();
                    // The rendered metafile is closed in finally, whether or not saving succeeds.
                    MetafileImage renderedImage = renderer.getImage();
                    try
                    {
                        renderedImage.save(outStream);
                    }
                    finally
                    {
                        renderedImage.close();
                    }
                }
            }
            // Only on the compressed path, the temp file is rewound and its content handed to the
            // caller's stream under the name image.emf.
            if (tempFileCreated)
            {
                outStream.setPosition(0);
                TempStreamHelper.moveResult(outStream, stream, "image.emf");
            }
        }
        finally
        {
            try
            {
                // Cleanup runs only when a temp stream replaced the caller's stream. Any error
                // from release, dispose or delete is ignored, so it cannot replace an exception
                // thrown by the try block.
                if (outStream != stream)
                {
                    TempStreamHelper.release(outStream);
                    outStream.dispose();
                    FileUtils.delete(tempImagePath);
                }
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase options, ImageExporterBase.PageState state, Rectangle2 bounds, boolean cached)
    {
        this.image = image;
        return;
    }

    @Override
    protected void renderFrame(ImageExporterBase.PageState state, Page2 page, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        Stream2 outStream = stream;
        String tempImagePath = StringUtils.Empty;
        boolean tempFileCreated = false;
        if (((EmfOptions) options).getCompress())
        {
            tempImagePath = PathUtils2.getTempFileName();
            tempFileCreated = true;
            outStream = new FileStream2(tempImagePath, 2);
        }
        try
        {
            // The canvas starts at 0,0 and takes its size from the page's rounded X and Y values.
            Rectangle2 imageBounds = new Rectangle2(0, 0, page.getRoundedX(), page.getRoundedY());
            PageRenderer renderer = new PageRenderer(imageBounds,
                    new Size2(100, 100),
                    new Size2(1, 1));
            // The rasterize settings come from the image stored by beginExport, not from the page.
            renderer.rasterize(image.getRasterizeSettings());
            // Here the page itself is the tree walked by PageTreeRenderer, rather than a geometry
            // created from the options.
            new PageTreeRenderer(page, renderer).render();
            MetafileImage renderedImage = renderer.getImage();
            try
            {
                renderedImage.save(outStream);
            }
            finally
            {
                renderedImage.close();
            }
            if (tempFileCreated)
            {
                outStream.setPosition(0);
                TempStreamHelper.moveResult(outStream, stream, "image.emf");
            }
        }
        finally
        {
            try
            {
                if (outStream != stream)
                {
                    TempStreamHelper.release(outStream);
                    outStream.dispose();
                    FileUtils.delete(tempImagePath);
                }
            }
            catch (Throwable ignored)
            {
            }
        }
    }
}
