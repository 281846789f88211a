/*
 * Exports a vector image by drawing it onto a page and streaming that page through
 * VectorRasterizer. Both export overrides wrap the Java OutputStream in a Stream2 and hand off to
 * the static methods. The write method supplies the image's own bounds, so it always passes the
 * bounds check in writeWithBounds. Checks run in a fixed order (image type, options type, page
 * size, then bounds), and each failure throws before anything is sent to the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.VectorRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.OdgRasterizationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageExporter;

import java.io.OutputStream;

public class OdgExporter implements ImageExporter
{
    @Override
    public final void export(FloatValue image, OutputStream stream, ImageOptionsBase options)
    {
        OdgExporter.write(image, Stream2.fromJava(stream), options);
    }

    public static void write(FloatValue image, Stream2 stream2, ImageOptionsBase options)
    {
        writeWithBounds(image, stream2, options, image.getBounds());
    }

    @Override
    public final void export(FloatValue image, OutputStream stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        OdgExporter.writeWithBounds(image, Stream2.fromJava(stream), options, bounds);
    }

    public static void writeWithBounds(FloatValue image, Stream2 stream2, ImageOptionsBase options, Rectangle2 bounds)
    {
        // TypeHelper.cast yields null for an image that is not a VectorImage, which falls through
        // to the else branch and throws.
        VectorImage vecImg = TypeHelper.cast(image, VectorImage.class);
        if (vecImg != null)
        {
            OdgRasterizationOptions opt = TypeHelper.cast(options.getVectorRasterizationOptions(), OdgRasterizationOptions.class);
            if (opt == null)
            {
                throw new ArgumentException("options is not OdgRasterizationOptions");
            }
            // A zero or negative width or height is rejected; the borders are not checked here.
            if (opt.getPageWidth() <= 0 || opt.getPageHeight() <= 0)
            {
                throw new ArgumentException("Page size incorrect.");
            }
            // Only an empty bounds rectangle or the image's own bounds is accepted; any other
            // rectangle throws.
            if (!bounds.isEmpty() && !bounds.equals(image.getBounds()))
            {
                throw new ArgumentOutOfRangeException("boundsRectangle", "Support only image bounds rectangle.");
            }

            // Render mode 1 skips the watermark and fills the background for any non-empty color,
            // as set out in OdgPageDrawer.
            Page2 page = new OdgPageDrawer(vecImg, 1).rasterizeVector(opt, bounds);
            // The last argument is true only when the options carry an empty background color.
            VectorRasterizer.rasterizeToStream(image.getContainer(), page, stream2, options, opt.getBackgroundColor().isEmpty());
        }
        else
        {
            throw new ArgumentException("Export of this type is not supported.");
        }
    }
}
