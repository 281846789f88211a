/*
 * Converts a function element to and from a GroupElement pair. readPair turns the element's name
 * and expression parts into the pair's two children through PageConverter, and copies the control
 * properties when funcPr exists. writePair writes the function name and the argument back into a
 * new element, and adds funcPr only when the control properties are not empty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlPropertiesHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class MathPairConverter {
    public static GroupElement readPair(ChartFunction element, SlideRenderContext context) {
        ShapeNode5 arg = PageConverter.convertPage(element.getName(), context);
        ShapeNode5 denominator = PageConverter.convertPage(element.getExpression(), context);
        GroupElement pair = new GroupElement(arg, denominator);

        if (element.getFuncPr() != null) {
            ContentDefaults.setDefaultContent(pair.controlProperties, element.getFuncPr().getControlProperties(), context);
        }

        return pair;
    }

    public static ChartFunction writePair(GroupElement pair, SlideExportContext sr) {
        ChartFunction element = new ChartFunction();

        PageConverter.readPageInto(element.getName(), pair.getFunctionName(), sr);
        PageConverter.readPageInto(element.getExpression(), pair.getArgument(), sr);

        if (!pair.controlProperties.isEmpty()) {
            final ControlPropertiesHolder controls = element.createFuncPr();

            // The control-properties element is built only when the callback is invoked. Its id
            // joins the identity hash of this funcPr holder with a fixed suffix, which ties the
            // callback to that holder.
            ContentDefaults.setLazyContent(pair.controlProperties, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(controls) +
                        "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_FuncPrElementData.AddCtrlPr()";
                }

                @Override
                public Object invoke() {
                    return addControlProperties();
                }

                public RunPropsHolderElement addControlProperties() {
                    return controls.createControlProperties();
                }
            }, sr);
        }

        return element;
    }
}
