/*
 * Copies a chart title between a stored TitleElement and a FillNode, which must also be a
 * ChartElement3 because both methods cast it to reach the SeriesLabelState from getBounds.
 * writeTitle fills the node in this order: visibility, string-reference text options, shape
 * properties, layout, text body, then shape format. readTitle goes the other way. It hands factory
 * callbacks to the serializers, so shape properties, layout, text and text properties are added to
 * the target only when a serializer asks for them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.shapes3.exceptions.ParseException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TitleElementCopier {
    public static void writeTitle(FillNode shape, com.belvovio.viewer.internal.c.a.s.c.elements.TitleElement source, SlideRenderContext renderContext) {
        if (source == null)
            return;
        SeriesLabelState shapeLabelState = ((ChartElement3) shape).getBounds();
        // hasAutotitleDeleted becomes true when the part of getDocumentSecurity before the first
        // dot parses to 12 or less. "12.0" gives true and "16.0" gives false; an empty value or a
        // parse failure leaves it false.
        boolean hasAutotitleDeleted = false;
        String responseHeader = ((DocumentProperties) renderContext.getPresentation().getDocumentProperties()).getDocumentSecurity();
        if (!StringUtil.isEmpty(responseHeader)) {
            String[] versionParts = StringUtil.split(responseHeader, '.');
            if (versionParts.length > 0) {
                try {
                    int majorVersion = com.belvovio.viewer.internal.arrays2.IntUtils.parseDefault(versionParts[0]);
                    hasAutotitleDeleted = majorVersion <= 12;
                } catch (ParseException2 e) {
                }
            }
        }
        boolean isPpt = ((DocumentProperties) renderContext.getPresentation().getDocumentProperties()).isPowerPointDocument();

        // An explicit visibility value always wins. Without one, the title is visible unless
        // isPowerPointDocument and hasAutotitleDeleted are both true.
        if (source.getVisibility() == null) {
            if (isPpt) {
                shape.setVisible(!hasAutotitleDeleted);
            } else {
                shape.setVisible(true);
            }
        } else {
            shape.setVisible(source.getVisibility().getValue());
        }

        // Text options are stored only when the title text is a strRef element.
        // applyTextBoxElement below still receives the title text in every case.
        if (source.getTitleText() != null && "strRef".equals(source.getTitleText().getText().getElementName())) {
            ((ChartElement3) shape).getBounds().setTextOptions(source.getTitleText());
        }

        ShapePropertiesSerializer.writeShapeProperties(shape.getEventHandler(), source.getShapeProperties(), renderContext);

        ShapeBoundsMapper.applyLayout(shapeLabelState, source.getLayout());

        ShapeTextWriter.applyTextBoxElement(shape, source.getTitleText(), source.getTextProperties(), renderContext);

        shapeLabelState.setShapeFormat(source.getShapeFormat());
    }

    public static void readTitle(FillNode shape, final com.belvovio.viewer.internal.c.a.s.c.elements.TitleElement target, SlideExportContext exportContext) {
        SeriesLabelState shapeLabelState = ((ChartElement3) shape).getBounds();
        // addVisibility is called on every export, so the output always carries an explicit
        // visibility value.
        target.addVisibility().setValue(shape.isVisible());

        // Each callback's id joins the target's identity hash with a suffix naming the child it
        // creates, so ids stay distinct per title and per child element.
        ShapePropertiesSerializer.writeShapeFormat(shape.getEventHandler(), new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
            @Override
            public Object invoke() {
                return createShapeProperties();
            }

            public ShapeProperties2 createShapeProperties() {
                return target.addShapeProperties();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddSpPr()";
            }
        }, exportContext, null, false);

        ShapeBoundsMapper.writeLayout(shapeLabelState, new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
            @Override
            public Object invoke() {
                return createLayout();
            }

            public ManualLayoutElement createLayout() {
                return target.addLayout();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddLayout()";
            }
        });

        // Every paragraph's shading format is marked inherited before the text is written. The
        // iterator is disposed in finally when it is Disposable, so an exception mid-loop still
        // releases it.
        if (shape.getTextFrame() != null) {
            Iterator paraIterator = shape.getTextFrame().getParagraphs().iterator();
            try {
                while (paraIterator.hasNext()) {
                    ParagraphFormat3 paragraphFormat = (ParagraphFormat3) ((ParagraphItem) paraIterator.next()).getParagraphFormat();
                    paragraphFormat.getShadingFormat().setInherited(true);
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(paraIterator, Disposable.class))
                    ((Disposable) paraIterator).dispose();
            }
        }

        ShapeTextWriter.applyTextContent(shape, new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
            @Override
            public Object invoke() {
                return createText();
            }

            public ChartTextElement createText() {
                return target.addText();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddTx()";
            }
        }, new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
            @Override
            public Object invoke() {
                return createTextProperties();
            }

            public TextProperties createTextProperties() {
                return target.addTextProperties();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TitleElementData.AddTxPr()";
            }
        }, exportContext);

        // The stored text options fill the title text only when applyTextContent left it null, so
        // text written by that call is never overwritten.
        if (((ChartElement3) shape).getBounds().getTextOptions() != null && target.getTitleText() == null) {
            target.setTitleText(((ChartElement3) shape).getBounds().getTextOptions());
        }
        target.setShapeFormat(shapeLabelState.getShapeFormat());

    }

}
