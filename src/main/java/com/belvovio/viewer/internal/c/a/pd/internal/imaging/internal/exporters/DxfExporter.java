/*
 * Exports an image to DXF one page at a time, since whole-image export is declined and exportWhole
 * only throws. beginExport stores the image in a field. renderFrame then combines that image, the
 * current page and a background colour in a ValueResolver and rasterizes the vector content. It
 * next builds a CadDrawing from that single page and writes it to the stream with DwgObjectWriter.
 * beginExport must run before renderFrame, or the resolver receives a null image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CadDrawing;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.dxf.CadDrawingBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resolvers.ValueResolver;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.core.common.pdf.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.common.pdf.internal.codecoptions.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class DxfExporter extends RenderingCodecBase
{
    /**
     * Set by beginExport and read by renderFrame; it stays null until beginExport has run for this
     * exporter.
     */
    private FloatValue image;

    @Override
    protected String getFormatName()
    {
        return "Dxf";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase options)
    {
        return false;
    }

    @Override
    protected boolean shouldStopExport()
    {
        return true;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase options, Rectangle2 bounds)
    {
        throw new NotSupportedException();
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
        // The background stays Color2.Empty when no vector rasterization options are set.
        // Otherwise it takes the ARGB value of their background colour.
        Color2 background = Color2.Empty;
        if (options.getVectorRasterizationOptions() != null)
        {
            background = new Color2(options.getVectorRasterizationOptions().getBackgroundColor().toArgb());
        }
        ValueResolver resolver = new ValueResolver(image, page, background);

        // The area argument is a default Rectangle2. The options passed here may be null, since
        // the check above allows that case.
        resolver.rasterizeVector(options.getVectorRasterizationOptions(), (Rectangle2) TypeHelper.getDefault(Rectangle2.class));

        // The drawing is built from a one-element page array, so each call writes only the current
        // page. The options are cast to ActiveBlock, which throws ClassCastException for any other
        // type.
        CadDrawing drawing = new CadDrawingBuilder(new Page2[]{page}).build((ActiveBlock) options);
        DwgObjectWriter writer = new DwgObjectWriter(stream, drawing);
        writer.write();
    }
}
