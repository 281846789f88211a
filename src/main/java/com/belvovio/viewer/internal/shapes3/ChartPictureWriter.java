/*
 * Moves picture formatting between a chart part and a label's BorderNode in both directions.
 * applyPictureFormat reads the part into the node: thickness into z-order, picture options and
 * extension list into the node's SlideElement matrix bindings, the c:pictureFormat val attribute
 * into the group index, and shape properties into the style. writePicture does the reverse,
 * guarded by hasPicture, and builds the picture options XML only when a group index is set. Both
 * methods cast labelProps to SlideElement.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.FillModeNames;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.xml3.AdaptiveResampler;
import com.belvovio.viewer.internal.xml3.Node2;

class ChartPictureWriter {
    static void applyPictureFormat(BorderNode labelProps, ChartPart chartFormat, SlideRenderContext context) {
        // A missing chart part leaves the node unchanged.
        if (chartFormat == null) {
            return;
        }
        BindingHolder contentProps = ((SlideElement) labelProps).getMatrix();
        if (chartFormat.getThickness() != null) {
            // The long thickness value is narrowed to int for the z-order.
            labelProps.setZOrder((int)chartFormat.getThickness().getValue());
        }
        if (!(chartFormat.getPictureOptions() == null)) {
            contentProps.setPrimaryBinding(chartFormat.getPictureOptions());
            Node2 pictureFormatNode = (Node2) XmlElements.findChildByNameOf(chartFormat.getPictureOptions().getDocument().getDocumentElement(), "pictureFormat",
                    "http://schemas.openxmlformats.org/drawingml/2006/chart");
            if (!(pictureFormatNode == null)) {
                String pictureFormat = pictureFormatNode.getAttribute("val");
                // A missing or empty val attribute leaves the group index as it was.
                if (!(pictureFormat == null) && !"".equals(pictureFormat)) {
                    labelProps.setGroupIndex(FillModeNames.FILL_MODE_KEYS.parse(pictureFormat));
                }
            }
        }
        // Shape properties are read whether or not picture options exist.
        ShapePropertiesSerializer.writeShapeProperties(labelProps.getStyle(), chartFormat.getShapeProperties(), context);
        contentProps.setSecondaryBinding(chartFormat.getExtensionList());
    }
    static void writePicture(final BorderNode labelProps, final NullaryFunction<ChartPart> picProps, final SlideExportContext context) {
        // Returning here means picProps is never invoked, so no chart part is requested when there
        // is nothing to write.
        if (!hasPicture(labelProps)) {
            return;
        }
        final ChartPart chartFormat = picProps.invoke();
        BindingHolder contentProps = ((SlideElement) labelProps).getMatrix();
        // The mask reads the int z-order as unsigned 32-bit, so -1 would be written as 4294967295.
        chartFormat.addThickness().setValue(labelProps.getZOrder() & 4294967295L);
        chartFormat.setPictureOptions(contentProps.getPrimaryBinding());
        // -1 marks no group index. Otherwise the c:pictureOptions document and its c:pictureFormat
        // child are created if absent, and then val receives the mode name.
        if (!(labelProps.getGroupIndex() == -1)) {
            String namespace = "http://schemas.openxmlformats.org/drawingml/2006/chart";
            if (chartFormat.getPictureOptions() == null) {
                chartFormat.addPictureOptions();
                chartFormat.getPictureOptions().setDocument(new AdaptiveResampler());
                chartFormat.getPictureOptions().getDocument().appendChild(chartFormat.getPictureOptions().getDocument().createElement("c", "pictureOptions", namespace));
            }
            Node2 pictureFormatNode = (Node2) XmlElements.findChildByNameOf(chartFormat.getPictureOptions().getDocument().getDocumentElement(), "pictureFormat",
                    namespace);
            if (pictureFormatNode == null) {
                pictureFormatNode = chartFormat.getPictureOptions().getDocument().createElement("c", "pictureFormat", namespace);
                chartFormat.getPictureOptions().getDocument().getDocumentElement().appendChild(pictureFormatNode);
            }
            pictureFormatNode.setAttribute("val", FillModeNames.nameOf(labelProps.getGroupIndex()));
        }
        // Shape properties are passed as a function instead of being created up front, so
        // chartFormat.addShapeProperties runs only if writeShapeFormat invokes it. The delegate id
        // combines chartFormat's identity hash with a fixed string.
        ShapePropertiesSerializer.writeShapeFormat(labelProps.getStyle(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartFormat) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_SurfaceElementData.AddSpPr()";
            }

            public ShapeProperties2 getShapeProperties() {
                return chartFormat.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, context, null, false);
        chartFormat.setExtensionList(contentProps.getSecondaryBinding());
    }

    static boolean hasPicture(BorderNode labelProps) {
        // A positive z-order, a style that needs writing, or a set group index is each enough on
        // its own.
        return labelProps.getZOrder() > 0 ||
                ShapePropertiesSerializer.shouldWriteShape(labelProps.getStyle(), null) ||
                !(labelProps.getGroupIndex() == -1);
    }
}
