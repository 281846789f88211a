/*
 * Copies chart-title settings between a ChartTitle element and a FillNode, in both directions.
 * applyChartTitleSettings pushes the title's visibility, shape properties, text and label fields
 * onto the node. applyChartTitleTextBody reads the node's fill, text frame and text formatting
 * back into the title. Both methods reach the label fields by casting the node to ChartElement3,
 * so any other node type throws ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTitle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;

class ChartTitleWriter {
    /**
     * Returns without touching the node when title is null. Otherwise it hides the node's chart
     * object first and writes the three label fields last, onto the bounds state object.
     */
    public static void applyChartTitleSettings(FillNode node, ChartTitle title, SlideRenderContext context) {
        if (title == null) {
            return;
        }

        node.getChart().setHidden(true);
        SeriesLabelState labelState = ((ChartElement3) node).getBounds();

        node.setVisible(title.isVisible());

        ShapePropertiesSerializer.writeShapeProperties(node.getFillFormat(), title.getShapeSettings(), context);
        ShapeTextWriter.applyTextElement(node, title.getTextElement(), title.getTextProperties(), context);

        labelState.setLabelIndex(title.getLabelIndex());
        labelState.setLabelCount(title.getLabelCount());
        labelState.setLabelFormat(title.getLabelFormat());
    }

    public static void applyChartTitleTextBody(final FillNode node, final ChartTitle title, SlideExportContext context) {
        SeriesLabelState labelState = ((ChartElement3) node).getBounds();

        // When invoked, the anonymous function returns title.getSpPr(). Its delegate id joins this
        // title's identity hash to a fixed string, which ties the id to this title instance.
        ShapePropertiesSerializer.writeShapeFormat(node.getFillFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(title) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddSpPr()";
            }

            public ShapeProperties2 resolveSpPr() {
                return title.getSpPr();
            }

            @Override
            public Object invoke() {
                return resolveSpPr();
            }
        }, context, null, false);

        StyleBorder textFrame = node.getTextFrame();
        // The "rich" child is read only when the node has a text frame with at least one
        // paragraph. The cast requires that child to resolve to TextProperties.
        if (textFrame != null && textFrame.getParagraphs().getCount() != 0) {
            TextBodyWriter2.readTextBody(textFrame, (TextProperties) title.getChildElements().getChild("rich").resolve(), context);
        }

        TextBodyWriter.applyTextBodyFormat(node.getElementFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(title) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_ChartTitleElementData.AddTxPr()";
            }

            public TextProperties resolveTxPr() {
                return title.getTxPr();
            }

            @Override
            public Object invoke() {
                return resolveTxPr();
            }
        }, context, node);

        // Visibility, label index and label count are copied back from the node, but label format
        // is not written back here.
        title.setVisibility(node.isVisible());

        title.setLabelIndex(labelState.getLabelIndex());
        title.setLabelCount(labelState.getLabelCount());
    }
}
