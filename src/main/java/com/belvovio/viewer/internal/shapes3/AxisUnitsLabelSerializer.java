/*
 * Copies an axis units label between a chart text element and a SlideShape's handler, connector
 * and state. writeAxisUnitsLabel reads shape properties, text properties, extension list and text
 * from the chart text into the shape. writeAxisUnitsLabelLazy does the reverse, but only for
 * locked shapes, and passes suppliers so that property children are created only when the
 * serializers ask for them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartText;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;

class AxisUnitsLabelSerializer {
    public static void writeAxisUnitsLabel(SlideShape shape, ChartText chartText, SlideRenderContext context) {
        ShapePropertiesSerializer.writeShapeProperties(shape.getHandler(), chartText.getShapeProperties(), context);
        TextBodyWriter.writeTextProperties(shape.getConnector(), chartText.getTextProperties(), context);
        shape.getState().setExtensionList(chartText.getExtensionList());
        shape.getState().setText(chartText.getText());
    }

    /**
     * For an unlocked shape this does nothing, and the chartText supplier is never invoked.
     */
    public static void writeAxisUnitsLabelLazy(SlideShape shape, NullaryFunction<ChartText> chartText, SlideExportContext context) {
        if (shape.isLocked()) {
            // The supplier is invoked once, so both delegates and the extension-list and text
            // setters below all target the same chart text instance.
            final ChartText tempVar = chartText.invoke();
            ShapePropertiesSerializer.writeShapeFormat(shape.getHandler(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    // The id joins the identity hash of the chart text with a fixed tag, tying
                    // each delegate to the instance it fills.
                    return System.identityHashCode(tempVar) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddSpPr()";
                }

                public ShapeProperties2 supplyShapeProperties() {
                    return tempVar.addShapeProperties();
                }

                @Override
                public Object invoke() {
                    return supplyShapeProperties();
                }
            }, context, shape, (boolean) false);
            TextBodyWriter.writeTextFormat(shape.getConnector(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(tempVar) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsLabelElementData.AddTxPr()";
                }

                public TextProperties supplyTextProperties() {
                    return tempVar.addTextProperties();
                }

                @Override
                public Object invoke() {
                    return supplyTextProperties();
                }
            }, context);
            tempVar.setExtensionList(shape.getState().getExtensionList());
            tempVar.setText(shape.getState().getText());
        }
    }
}
