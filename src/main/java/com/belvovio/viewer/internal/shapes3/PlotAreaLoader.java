/*
 * Moves plot-area data between a PlotArea element and a ShapeRow view in both directions.
 * applyPlotArea requires a non-null element, copies its shape properties, applies its manual
 * layout to the ChartElementLayout's layout object and keeps the extension list in that object's
 * glow slot. applyPlotAreaWithDelegates writes the same three parts back, passing delegates so the
 * shape-properties and layout elements are built only when invoked.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class PlotAreaLoader
{
    /**
     * A null plotArea throws InvalidStateException instead of being skipped.
     */
    public static void applyPlotArea(ShapeRow shapeRow, PlotArea plotArea,
                                                 SlideRenderContext meta)
{
    if (plotArea == null)
    {
        throw new InvalidStateException("plotAreaElementData must not be null.");
    }

    ShapeWriter.writeShapeProperties(shapeRow.getShapeFormat(), plotArea.getShapeProperties(), meta);

    // shapeRow must also be a ChartElementLayout; its layout object takes the bounds and the
    // extension list.
    StyleReferences plotOptions = (((ChartElementLayout) shapeRow).getLayout());

    ShapeBoundsMapper.applyBounds(plotOptions, plotArea.getLayout());

    // Auto layout is switched off only when width, height, x and y are all numbers after
    // applyBounds; if any stays NaN, autoLayout keeps its earlier value.
    if (!FloatUtil.isNaN(plotOptions.getWidth()) && !FloatUtil.isNaN(plotOptions.getHeight()) && !FloatUtil.isNaN(plotOptions.getX()) && !FloatUtil.isNaN(plotOptions.getY()))
    {
        ((ChartElementLayout) shapeRow).autoLayout = false;
    }

    // The extension list is parked in the glow slot, and applyPlotAreaWithDelegates reads it back
    // from there.
    plotOptions.setGlow(plotArea.getExtensionList());
}

public static void applyPlotAreaWithDelegates(ShapeRow shapeRow, final PlotArea plotArea, SlideExportContext context)
{
    ShapeWriter.writeShapeFormat(shapeRow.getShapeFormat(), new NullaryFunction()
    {
        @Override
        public String getDelegateId()
        {
            // Ties the delegate id to this plotArea instance through its identity hash.
            return System.identityHashCode(plotArea) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddSpPr()";
        }

        public ShapeProperties2 createShapeProperties()
        {
            return plotArea.createShapeProperties();
        }

        /**
         * Invokes the delegate.
         *
         * @return Return value
         */
        @Override
        public Object invoke()
        {
            return createShapeProperties();
        }
    }, context, null, false);

    StyleReferences plotOptions = (((ChartElementLayout) shapeRow).getLayout());

    ShapeBoundsMapper.writeBounds(plotOptions, new NullaryFunction()
    {
        @Override
        public String getDelegateId()
        {
            return System.identityHashCode(plotArea) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddLayout()";
        }

        public ManualLayoutElement createLayout()
        {
            return plotArea.createLayout();
        }

        /**
         * Invokes the delegate.
         *
         * @return Return value
         */
        @Override
        public Object invoke()
        {
            return createLayout();
        }
    });

    plotArea.setExtensionList(plotOptions.getGlow());
}
}
