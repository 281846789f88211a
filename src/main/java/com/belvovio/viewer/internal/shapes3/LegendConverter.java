/*
 * Copies a chart legend between the ChartLegend2 model and the chart shape's ChartSettings, in
 * both directions. extractLegendFromView pushes legend values into the shape: visibility, overlay,
 * position, fill and text properties, style index and color reference. applyLegendToView reads the
 * same settings back into the legend. Both methods get the settings object from
 * chartShape.getChartSettings() and also cast it to Shape4 to reach its frame, so they read and
 * write one shared object. Position codes are translated by two switch tables that mirror each
 * other, with alignment covering the extra case.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartLegend2;
import com.belvovio.viewer.internal.shapes3.common.charts.ShapePropertiesData;
import com.belvovio.viewer.internal.shapes3.common.charts.TextPropertiesData;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;

class LegendConverter {

    public static void extractLegendFromView(ShapeNode4 chartShape, ChartLegend2 legend, SlideImportContext context) {
        // A null legend only hides the chart shape and leaves every other setting as it was.
        if (legend == null) {
            chartShape.setVisible(false);
            return;
        }

        chartShape.setVisible(true);
        // The settings object must also be a Shape4, or this cast throws ClassCastException after
        // the shape is made visible but before any legend value is copied.
        Shape4 shapeNode = (Shape4) chartShape.getChartSettings();
        ShapeStyleRefs legendStyle = shapeNode.getFrame();

        ChartSettings uiChartLegend = chartShape.getChartSettings();

        uiChartLegend.setOverlay(legend.isOverlay());

        // Legend position 3 splits on alignment: alignment 1 gives view position 4, and any other
        // value gives 2. An unknown position throws after overlay is set but before fill, text and
        // style are written.
        switch (legend.getPosition()) {
            case 1:
                uiChartLegend.setPosition(1);
                break;
            case 2:
                uiChartLegend.setPosition(3);
                break;
            case 3:
                if (legend.getAlignment() == 1) {
                    uiChartLegend.setPosition(4);
                }
                else {
                    uiChartLegend.setPosition(2);
                }
                break;
            case 4:
                uiChartLegend.setPosition(0);
                break;
            default:
                throw new NotSupportedException2();
        }

        ShapeWriter.writeShapeProperties(uiChartLegend.getFillFormat(), legend.getShapeProperties(), context);

        TextBodyWriter.writeTextProperties(uiChartLegend.getEffectList(), legend.getTextProperties(), context);

        // The raw alignment value is stored as the style index so that applyLegendToView can
        // restore it.
        legendStyle.setStyleIndex(legend.getAlignment());

        legendStyle.setColorRef(legend.getExtensions());
    }

    public static void applyLegendToView(ShapeNode4 chartShape, ChartLegend2 legend, SlideExportContext exportContext) {
        Shape4 shapeNode = (Shape4) chartShape.getChartSettings();
        ShapeStyleRefs legendStyle = shapeNode.getFrame();
        ChartSettings uiChartLegend = chartShape.getChartSettings();

        // Shape properties are passed as a callback, so the legend creates them only when the
        // writer invokes it. The delegate id joins the legend's identity hash with a fixed text,
        // which gives each legend object and each of the two callbacks its own id.
        ShapeWriter.writeShapeProperties(uiChartLegend.getFillFormat(),new NullaryFunction() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(legend) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_LegendElementData.AddSpPr()";
            }

            public ShapePropertiesData getShapeProperties() {
                return legend.createShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, exportContext, null, false);

        TextBodyWriter.writeTextProperties(uiChartLegend.getEffectList(), new NullaryFunction() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(legend) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_LegendElementData.AddTxPr()";
            }

            public TextPropertiesData getTextProperties() {
                return legend.createTextProperties();
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }
        }, exportContext);

        // Alignment is restored before the position switch so that view position 4 can override it
        // with 1. This mirrors the alignment split in extractLegendFromView.
        legend.setAlignment(legendStyle.getStyleIndex());

        legend.setOverlay(uiChartLegend.isOverlay());

        // Mirror of the table in extractLegendFromView. For example, legend position 3 with
        // alignment 1 becomes view 4 and comes back as position 3 with alignment 1. A view
        // position outside 0 to 4 leaves the legend position unchanged.
        switch (uiChartLegend.getPosition()) {
            case 0:
                legend.setPosition(4);
                break;
            case 1:
                legend.setPosition(1);
                break;
            case 2:
                legend.setPosition(3);
                break;
            case 3:
                legend.setPosition(2);
                break;
            case 4:
                legend.setPosition(3);
                legend.setAlignment(1);
                break;
        }

        legend.setExtensions(legendStyle.getColorRef());
    }
}
