/*
 * Renders FBX pages by handing each page to an FbxSceneWriter. Before rendering, it rewrites the
 * height and width in the page settings from the page size, converting from the model's unit into
 * the page's unit. isValidOptions accepts only FbxOptions. applyPageSize writes its result into
 * the PageSettingsBase taken from the options, so the options object is changed in place rather
 * than a new one being returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxexport;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.FbxOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PageSettingsBase;
import com.belvovio.viewer.internal.c.a.cd.g.fbxwriter.FbxSceneWriter;
import com.belvovio.viewer.internal.cad.render.ImageRendererBase;
import com.belvovio.viewer.internal.cad.render.PageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.units.UnitConverter;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class FbxPageSizeAdjuster extends ImageRendererBase {

    @Override
    protected boolean renderLayer(Image2 image, ExportOptions options, OutputSink outputSink, PageSize2 page) {
        // Each call builds a fresh FbxSceneWriter for the given sink and image, so no writer state
        // carries over between pages.
        new FbxSceneWriter(outputSink, image).write(page);
        return false;
    }

    @Override
    protected boolean isValidOptions(ExportOptions options) {
        return (TypeHelper.isInstance(options, FbxOptions.class));
    }

    @Override
    protected void applyPageSize(Image2 image, ExportOptions options, PageRenderer renderer, int pageIndex, SizeF2 pageSize) {
        PageSettingsBase pageSettings = options.getPageSettings();

        LengthUnit modelUnitType = image.getUnitType();
        LengthUnit pageUnitType = pageSettings.getUnitType();

        double unitsDiff = UnitConverter.getConversionFactor(modelUnitType, pageUnitType);
        double height = pageSize.getHeight();
        double width = pageSize.getWidth();

        // When the page has no unit, the model's own unit scale is the divisor, so a unitless page
        // keeps the model's measure; otherwise the page unit's scale is used.
        double divisor = (pageUnitType == LengthUnit.Unitless) ? UnitConverter.getUnitScale(modelUnitType) : UnitConverter.getUnitScale(pageUnitType);
        double pageHeightInUnits = unitsDiff * height / divisor;
        double pageWidthInUnits = unitsDiff * width / divisor;

        // WORKAROUND: 1px == 0.75pt, this need to correct page size accordingly
        if (pageUnitType == LengthUnit.Unitless && modelUnitType == LengthUnit.Unitless) {
            // Only when both the page and the model are unitless are the sizes treated as pixels
            // and turned into points: a width that works out to 800 becomes about 600.
            pageHeightInUnits /= 1.333333;
            pageWidthInUnits /= 1.333333;
        }

        // The arithmetic above stays in double; the values are narrowed to float only here, as
        // they are stored.
        pageSettings.setPageHeight((float) pageHeightInUnits);
        pageSettings.setPageWidth((float) pageWidthInUnits);
    }
}
