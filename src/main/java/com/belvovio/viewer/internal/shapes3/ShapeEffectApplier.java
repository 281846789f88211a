/*
 * Transfers chart shape properties between a properties element and a slide's format, in two
 * directions. applyShapeProperties reads the fill, outline, effects and extension list into the
 * slide. applyShapeEffects builds new properties on the element and writes the slide's outline,
 * effects and extension list back, creating child elements through factories. Both methods cast
 * the slide to ChartDataContext to reach its settings.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;

class ShapeEffectApplier {
    public static void applyShapeProperties(PageContent slide, ChartShapeProperties shapeProperties, SlideRenderContext context) {
        // The fill type is set before the null check, so absent properties still mark the fill as
        // type 0, while present properties start from -1 before the fill is written.
        slide.getFormat().getFill().setFillType(shapeProperties == null ? (byte) 0 : (byte) -1);
        if (shapeProperties == null) {
            return;
        }
        ShapeProperties2 shapeProps = shapeProperties.getShapeProperties();
        if (shapeProps != null) {
            FillWriter2.writeFill(slide.getFormat().getFill(), shapeProps.getFill());
            if (shapeProps.getScene3d() != null || shapeProps.getShape3d() != null) {
                // Scene and shape 3D settings are rejected here; the fill written just above stays
                // in place when this throws.
                throw new NotSupportedException2();
            }
            LineStyleMapper.applyLineProperties(slide.getFormat(), shapeProps.getOutline());
            EffectListWriter.applyEffects(slide.getEffectFormat(), shapeProps.getEffects(), context);
            ((ChartDataContext) slide).getSettings().loadExtensionList(shapeProps.getExtensionList());
        }
    }

    public static void applyShapeEffects(PageContent slide, ChartShapeProperties shapeProperties, SlideExportContext context) {
        if (shapeProperties == null || slide == null) {
            return;
        }
        // Nothing is created when both the line and effect formats are default, so the element
        // gains no shape properties.
        if (slide.getFormat().isDefault() && slide.getEffectFormat().isDefault()) {
            return;
        }
        ShapeProperties2 shapeProps = shapeProperties.createShapeProperties();
        // The outline is passed as a supplier, so createOutline runs only when the mapper invokes
        // it.
        LineStyleMapper.applyLinePropertiesSupplier(slide.getFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            public LineProperties createLine() {
                return shapeProps.createOutline();
            }

            @Override
            public Object invoke() {
                return createLine();
            }
        });
        EffectListWriter.applyEffectsFromElement(slide.getEffectFormat(), new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(String value) {
                return shapeProps.createEffects(value);
            }
        }, context);
        shapeProps.setExtensionList(((ChartDataContext) slide).getSettings().saveExtensionList());
    }
}
