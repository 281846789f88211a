/*
 * Copies an axis title between a ChartTextContainer and a tag node, in both directions. writeTitle
 * fills the tag from the container: shape properties go to the tag's event handler, text and text
 * properties go through TextBoundsWriter, and the extension list becomes the label format of the
 * tag's bounds. writeTitleWithStyles fills the container from the tag and copies the label format
 * back as the extension list. Both methods cast the tag to ChartElement3 to reach its bounds, so
 * the tag must be that type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;

class AxisTitleSerializer {

    public static void writeTitle(FillNode tag, final ChartTextContainer data, SlideRenderContext context) {
        // A null container leaves the tag untouched.
        if (data == null) {
            return;
        }


        ShapePropertiesSerializer.writeShapeProperties(tag.getEventHandler(),
                data.getShapeProperties(), context);
        TextBoundsWriter
                .applyTextElement(tag,
                        data.getText(),
                        data.getTextProperties(),
                        context);


        // The cast throws ClassCastException when the tag is not a ChartElement3.
        final IntegratedTable2 tagData = ((ChartElement3) tag).getBounds();
        tagData.setLabelFormat(data.getExtensionList());

    }

    /**
     * data is dereferenced without a null check, both in the callbacks and at the end, so callers
     * must pass a container.
     */
    public static void writeTitleWithStyles(FillNode tag, final ChartTextContainer data, SlideExportContext context) {
        final IntegratedTable2 tagData = ((ChartElement3) tag).getBounds();

        // Shape properties are added to data only when the callback's invoke is called. The
        // callback's id joins data's identity hash with a fixed string, so callbacks for different
        // containers get different ids.
        ShapePropertiesSerializer.writeShapeFormat(tag.getEventHandler(), new NullaryFunction() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisTitleElementData.AddSpPr()";
            }

            public ShapeProperties2 getTitleModel() {
                return data.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return getTitleModel();
            }
        }, context, null, false);


        StyleBorder srcVal = tag.getTextFrame();
        // Rich text is added to data only when the tag has a text frame with at least one
        // paragraph. An empty or missing frame leaves data without text.
        if (srcVal != null) {
            if (srcVal.getParagraphs().getCount() != 0) {
                StyleRule.readTextBody(srcVal,
                        (TextProperties) data.addText().select("rich").getValue(), context);
            }
        }


        // Text properties use the same lazy callback pattern as the shape properties, also keyed
        // by data's identity hash.
        TextBodyWriter.write(
                tag.getTextFormat(), new NullaryFunction() {

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(data) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisTitleElementData.AddTxPr()";
                    }

                    public TextProperties getTextProperties() {
                        return data.addTextProperties();
                    }

                    @Override
                    public Object invoke() {
                        return getTextProperties();
                    }
                },
                context, tag);

        // Copies the bounds' label format back as the extension list, the reverse of the step at
        // the end of writeTitle.
        data.setExtensionList(tagData.getLabelFormat());


    }
}
