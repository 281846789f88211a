/*
 * Renders a page to an output stream for WmfOptions and sizes pages in twips. renderLayer builds a
 * page-setup record and a canvas session from the integer page size, runs the content renderer,
 * then saves the render context to the output. applyPageSize takes height and width either from
 * explicit page settings or from the renderer's page layout and converts them to twips. It caps
 * both sides at 16383 with a shared scale factor and writes the result back into the page
 * settings.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.rendering.paths.CanvasSession;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.ComponentBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.render4.ContentRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.primitives.Vector3D;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.units.UnitConversion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.WmfOptions;

public class DwfPageLayouter extends ImageRendererBase {

    @Override
    protected boolean isValidOptions(ExportOptions options) {
        // Only WmfOptions pass this check.
        return TypeHelper.isInstanceOf(options, WmfOptions.class);
    }

    @Override
    protected boolean renderLayer(Image2 image, ExportOptions options, OutputSink output, PageSize2 item) {
        // The header and the canvas rectangle both use the same int conversion of the page width
        // and height.
        PageSetupRecord header = new PageSetupRecord(TypeHelper.toInt(item.getWidth()), TypeHelper.toInt(item.getHeight()));

        CanvasSession context = new CanvasSession(new Rectangle2(0, 0, TypeHelper.toInt(item.getWidth()), TypeHelper.toInt(item.getHeight())), header.getDimensions().copy());

        ComponentBuilder scene = new ComponentBuilder(header, item);
        ContentRenderer renderer = new ContentRenderer(scene, context);
        renderer.render();
        // Output is saved only after the renderer has filled the context, and the method returns
        // false in every case.
        context.getRenderContext().save(output.toOutputStream());
        return false;
    }

    @Override
    protected void applyPageSize(Image2 image, ExportOptions options, PageRenderer context, int pageIndex, SizeF2 pageSize) {
        double pageHeight = 0;
        double pageWidth = 0;

        PageSettingsBase settings = options.getPageSettings();
        // For DWF images the unit comes from the first page rather than from the image. A unitless
        // result falls back to the image's default unit.
        LengthUnit unit = TypeHelper.isInstanceOf(image, DwfImage.class) ? ((DwfImage) image).getPages()[0].getUnitType() : image.getUnitType();
        if (unit == LengthUnit.Unitless) {
            unit = image.getUnitlessDefaultUnitType();
        }

        LengthUnit settingsUnit = settings.getUnitType();

        double overridenPageHeight = pageHeight;
        double overridenPageWidth = pageWidth;
        final double TWIPS_PER_INCH = 1440.0;
        final double PIXELS_PER_INCH = 96.0;
        final LengthUnit overrideUnit = LengthUnit.Inch;

        // The settings' own page-size logic runs only when both dimensions are non-zero or a page
        // map exists.
        if ((settings.getPageHeight() != 0 && settings.getPageWidth() != 0) || settings.getPageMap().size() != 0) {
            settings.applyPageSize(pageSize.copy());
        }

        if (settings.getPageWidth() > 0 && settings.getPageHeight() > 0) {
            double settingsPageHeight = settings.getPageHeight();
            double settingsPageWidth = settings.getPageWidth();

            if (settingsUnit != LengthUnit.Unitless) {
                double scale = UnitConversion.scaleBetween(settingsUnit, overrideUnit);
                // Explicit sizes are converted to inches and then to twips at 1440 per inch; for
                // example, 8.5 inches gives 12240 twips.
                overridenPageHeight = settingsPageHeight * scale * TWIPS_PER_INCH;
                overridenPageWidth = settingsPageWidth * scale * TWIPS_PER_INCH;
            } else {
                // Unitless explicit sizes are treated as pixels at 96 per inch, so each pixel is
                // 15 twips, and 960 becomes 14400.
                overridenPageHeight = settingsPageHeight * TWIPS_PER_INCH / PIXELS_PER_INCH;
                overridenPageWidth = settingsPageWidth * TWIPS_PER_INCH / PIXELS_PER_INCH;
            }
        } else {
            Vector3D layout = context.getPageLayout(pageIndex, options);
            double dwgUnitPageHeight1 = layout.getY();
            double dwgUnitPageWidth1 = layout.getX();
            // When both the image and the settings are unitless, the layout is ignored and both
            // dimensions stay 0.
            if (unit != LengthUnit.Unitless || settingsUnit != LengthUnit.Unitless) {
                if (settingsUnit != LengthUnit.Unitless)
                    unit = settingsUnit;
                double scale = UnitConversion.scaleBetween(unit, overrideUnit);
                overridenPageHeight = dwgUnitPageHeight1 * scale * TWIPS_PER_INCH;
                overridenPageWidth = dwgUnitPageWidth1 * scale * TWIPS_PER_INCH;
            }
        }

        // When either side reaches 16383, both sides are scaled by the same factor so the aspect
        // ratio holds; for example, 20000 by 10000 becomes 16383 by 8191.5.
        final double maxSize = 16383.0;
        if (overridenPageHeight >= maxSize || overridenPageWidth >= maxSize) {
            double maxEl = MathOps.max(overridenPageWidth, overridenPageHeight);
            double scale = maxSize / maxEl;
            overridenPageHeight *= scale;
            overridenPageWidth *= scale;
        }
        // The computed size overwrites the page size in the options' page settings object.
        settings.setPageHeight((float) (overridenPageHeight));
        settings.setPageWidth((float) (overridenPageWidth));
    }


}
