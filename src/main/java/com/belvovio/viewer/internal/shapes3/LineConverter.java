/*
 * Converts fractions in both directions between the source FractionProperties element and the
 * runtime PathElement. Numerator and denominator pages go through PageConverter, the fraction type
 * code goes through CodeMapper, and control run properties go through ContentDefaults. Reading
 * copies properties only when the source has them. Writing emits a properties element only when
 * the runtime line is not in its default format.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ControlPropertiesElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FractionProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntegerValue2;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class LineConverter {
    public static PathElement toRuntimeLine(FractionProperties source, SlideRenderContext renderContext) {
        final EffectListElement numeratePage = source.getNumerator();
        final EffectListElement dignamkPage = source.getDenominator();
        // Both pages are converted before the line exists, because the PathElement constructor
        // takes them.
        final PathElement line = new PathElement(PageConverter.convertPage(numeratePage, renderContext),
                PageConverter.convertPage(dignamkPage, renderContext));

        // With no fraction properties, the line keeps the type and run properties it was
        // constructed with.
        if (source.getFractionPr() != null) {
            if (source.getFractionPr().getType() != null) {
                // The type and the control properties are checked separately, so a properties
                // element without a type still supplies its control run properties.
                line.setFractionType(CodeMapper.mapZeroToOne(source.getFractionPr().getType().getValueCode()));
            }

            ContentDefaults.setDefaultContent(line.controlRunProperties, source.getFractionPr().getCtrlPr(), renderContext);
        }
        return line;
    }

    public static FractionProperties toSourceLine(PathElement source, SlideExportContext exportContext) {
        final FractionProperties line = new FractionProperties();

        PageConverter.readPageInto(line.getNumerator(), source.getNumerator(), exportContext);
        PageConverter.readPageInto(line.getDenominator(), source.getDenominator(), exportContext);

        // A line in default format gets no fraction properties element at all.
        if (!source.isDefaultFormat()) {
            final ControlPropertiesElement controlProperties = new ControlPropertiesElement();
            final IntegerValue2 type = new IntegerValue2();
            type.setValueCode(CodeMapper.keepOffset(source.getFractionType()));
            controlProperties.setType(type);

            // The control run properties element is made only through this callback, whose invoke
            // calls createCtrlPr on controlProperties. The delegate id joins the identity hash of
            // controlProperties to a fixed string, so each properties element gets its own id.
            ContentDefaults.setLazyContent(source.controlRunProperties, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(controlProperties)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_FPrElementData.AddCtrlPr()";
                }

                public RunPropsHolderElement buildCtrlPr() {
                    return controlProperties.createCtrlPr();
                }

                @Override
                public Object invoke() {
                    return buildCtrlPr();
                }
            }, exportContext);
            line.setFractionPr(controlProperties);
        }

        return line;
    }
}
