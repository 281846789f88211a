/*
 * Exports an image as SVG text and sizes its page. Layer rendering copies settings from the
 * SvgOptions into RenderOptions and adds a colour-scheme adapter when one is set. SvgBuilder then
 * produces the SVG string, and its bytes are written to the output. Options are valid only as
 * SvgOptions whose page settings are CadLoadOptions. Page sizing turns either the explicit page
 * settings or the page layout into pixels at 96 per inch and stores the result back into the page
 * settings, so it changes the options object it is given.
 */
package com.belvovio.viewer.internal.shaded.imaging.cad.engine.svgexport;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.SvgOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.rendering.adapters.CallbackAdapters;
import com.belvovio.viewer.internal.rendering.adapters.ImageCallbackAdapter;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.shaded.imaging.cad.engine.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.shaded.graphics.core.system.svg.RenderOptions;
import com.belvovio.viewer.internal.shaded.imaging.cad.engine.svgbuilder.SvgBuilder;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DwfImageRenderer extends ImageRendererBase {

    @Override
    protected boolean renderLayer(Image2 image, ExportOptions exportOptions, OutputSink output, PageSize2 pageSize) {
        SvgOptions svgOptions = TypeHelper.cast(exportOptions, SvgOptions.class);

        // The adapter stays null when no colour scheme is set, and RenderOptions is built with
        // that null.
        ImageCallbackAdapter adapter = null;
        if (svgOptions.getColorScheme() != null) {
            adapter = CallbackAdapters.createImageAdapter(svgOptions.getColorScheme());
        }

        RenderOptions renderOptions = new RenderOptions(false, false, adapter);
        renderOptions.setThreshold(svgOptions.getLineWidth());
        renderOptions.setLocked(svgOptions.isShowLayers());
        renderOptions.setIndex(0);
        renderOptions.setCount(1);
        renderOptions.setHidden(svgOptions.isShowHiddenLines());
        renderOptions.setScale(svgOptions.getLineScale());
        renderOptions.setFontSize(svgOptions.getMaxCoordinate());

        // The wait state is optional and is null when the options carry no holder.
        WaitState waitState = exportOptions.getWaitStateHolder() != null ? exportOptions.getWaitStateHolder().getWaitState() : null;

        // A one-slot array lets buildSvg hand back a replaced page size, which is read from the
        // slot afterwards.
        PageSize2[] refPageSize = new PageSize2[1];
        refPageSize[0] = pageSize;

        String svgData = SvgBuilder.buildSvg(refPageSize, renderOptions, svgOptions.isEmbedFonts(), waitState);
        PageSize2 resultPageSize = refPageSize[0];

        // The SVG text reaches the output whether or not a colour scheme is set.
        {

            // The text is encoded with the default charset. The position is reset to 0 so writeTo
            // copies the buffer from its first byte.
            byte[] bytes = Charsets.getDefault().getBytes(svgData);
            ByteStream svgStream = new ByteStream(bytes);
            svgStream.setPosition(0L);
            svgStream.writeTo(output);
        }

        return false;
    }

    @Override
    protected boolean isValidOptions(ExportOptions exportOptions) {
        // Both checks must pass, so SvgOptions whose page settings are of another type are
        // rejected.
        return TypeHelper.isInstanceOf(exportOptions, SvgOptions.class) && TypeHelper.isInstanceOf(exportOptions.getPageSettings(), CadLoadOptions.class);
    }

    @Override
    protected void applyPageSize(Image2 image, ExportOptions exportOptions, PageRenderer pageRenderer, int layerIndex, SizeF2 size) {
        double pageHeight = 0;
        double pageWidth = 0;

        final PageSettingsBase pageSettings = exportOptions.getPageSettings();

        // A DwfImage takes its unit from its first page, and other images use their own unit.
        // Unitless falls back to the image's default unit.
        LengthUnit imageUnitType = TypeHelper.isInstanceOf(image, DwfImage.class) ? ((DwfImage) image).getPages()[0].getUnitType() : image.getUnitType();
        if (imageUnitType == LengthUnit.Unitless)
            imageUnitType = image.getUnitlessDefaultUnitType();

        LengthUnit unitType = pageSettings.getUnitType();

        // The page settings are adjusted to a copy of the given size only when both explicit
        // dimensions are nonzero or the page map has entries, so the caller's size object is never
        // handed over.
        if ((pageSettings.getPageHeight() != 0 && pageSettings.getPageWidth() != 0) || pageSettings.getPageMap().size() != 0) {
            pageSettings.applyPageSize(size.copy());
        }

        // With an explicit positive size, lengths in a real unit are converted to inches and
        // multiplied by 96, e.g. a factor of 1 and a width of 8.5 give 816. Unitless values are
        // kept as they are.
        if (pageSettings.getPageWidth() > 0 && pageSettings.getPageHeight() > 0) {
            double toPixels = 0;

            double tmpPageHeight = pageSettings.getPageHeight();
            double tmpPageWidth = pageSettings.getPageWidth();

            if (unitType != LengthUnit.Unitless) {
                toPixels = UnitConverter.convert(unitType, LengthUnit.Inch);
                pageHeight = tmpPageHeight * toPixels * 96;
                pageWidth = tmpPageWidth * toPixels * 96;
            } else {
                pageHeight = tmpPageHeight;
                pageWidth = tmpPageWidth;
            }

        } else {
            // With no explicit size, the page layout supplies the dimensions: height from its Y
            // component and width from its X component.
            Vector3 pageLayout = pageRenderer.getPageLayout(layerIndex, exportOptions);

            final double x = pageLayout.getY();
            final double y = pageLayout.getX();

            // A page-settings unit overrides the image unit. When both are Unitless, no branch
            // runs and height and width stay 0.
            if (imageUnitType != LengthUnit.Unitless || unitType != LengthUnit.Unitless) {
                if (unitType != LengthUnit.Unitless) {
                    imageUnitType = unitType;
                }

                double toPixels = UnitConverter.convert(imageUnitType, LengthUnit.Inch);
                pageHeight = x * toPixels * 96;
                pageWidth = y * toPixels * 96;
            }
        }

        // The results are narrowed to float and overwrite the page settings, whichever branch
        // produced them, including zeros.
        pageSettings.setPageHeight((float) pageHeight);
        pageSettings.setPageWidth((float) pageWidth);
    }
}
