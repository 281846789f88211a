/*
 * Maps a bar element between its stored form, a BarChartElement with an optional bar-properties
 * container, and the in-memory MathSingleChild node. readBarPr converts the wrapped element
 * through PageConverter and then copies the position and control defaults onto the node.
 * writeBarPr builds a fresh ControlContainer from the node, attaches it to the element and writes
 * the child back. The position value goes through keepSize on the way in and keepPadding on the
 * way out.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BarChartElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValue3;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class BarPrElementMapper {
    public static MathSingleChild readBarPr(BarChartElement elementData, SlideRenderContext renderContext) {
        if (elementData == null)
            throw new ArgumentNullException3("elementData");

        // The child is converted before the bar properties are looked at, so an element with no
        // bar-properties container still yields a node wrapping the converted child.
        ShapeNode5 child = PageConverter.convertPage(elementData.getElement(), renderContext);
        MathSingleChild obj = new MathSingleChild(child);

        if (elementData.getBarPr() != null) {
            if (elementData.getBarPr().getPosition() != null)
                obj.setArgCount(MathValueConverter.keepSize(elementData.getBarPr().getPosition().getValue()));

            // Control defaults are applied whenever the container exists, even when its position
            // is null and the argument count was left unset.
            ContentDefaults.setDefaultContent(obj.metrics, elementData.getBarPr().getControlProperties(), renderContext);
        }
        return obj;
    }

    public static void writeBarPr(MathSingleChild domObject, BarChartElement elementData, SlideExportContext exportContext) {
        if (domObject == null)
            throw new ArgumentNullException3("domObject");
        if (elementData == null)
            throw new ArgumentNullException3("elementData");

        final ControlContainer barPr = new ControlContainer();
        MathValue3 value = new MathValue3();
        value.setValue(MathValueConverter.keepPadding(domObject.getArgCount()));
        barPr.setPosition(value);
        // The control-properties element is created through this callback only when setLazyContent
        // invokes it. The id joins the container's identity hash with a fixed suffix, so each
        // container gets its own id.
        ContentDefaults.setLazyContent(domObject.metrics, new com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction() {
            @Override
            public Object invoke() {
                return createControlProperties();
            }

            public RunPropsHolderElement createControlProperties() {
                return barPr.addControlProperties();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(barPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BarPrElementData.AddCtrlPr()";
            }
        }, exportContext);
        // The new container replaces any bar properties already on the element, and the child is
        // written only after that.
        elementData.setBarPr(barPr);

        PageConverter.readPageInto(elementData.getElement(), domObject.getChild(), exportContext);
    }

}
