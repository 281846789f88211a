/*
 * Converts between a LayoutElement and a FrameElement. toShapeLayout converts both pages with
 * PageConverter and, when the layout has a control holder, sets a default effect list on the frame
 * content from its control properties. toShapeModel builds a new LayoutElement, reads both pages
 * of the frame into it and, when the frame content holds a value, registers a lazy effect list.
 * That list's delegate adds control properties to the captured ControlProperties2 when it is
 * invoked.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ControlProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class TransformConverter {

    /**
     * Converts the element data into a frame element.
     */
    public static FrameElement toShapeLayout(
            LayoutElement layout,
            DocumentContext context) {
        final FrameElement shape = new FrameElement(
                PageConverter.convertPage(layout.getFirstPage(), context),
                PageConverter.convertPage(layout.getSecondPage(), context),
                true);

        // The effect list is set only when the layout has a control holder; otherwise the frame
        // content is left as the constructor made it.
        if (layout.getControlHolder() != null) {
            EffectListConverter.setDefaultEffectList(
                    shape.content,
                    layout.getControlHolder().getControlProperties(),
                    context);
        }
        return shape;
    }

    /**
     * Converts a frame element back into element data.
     */
    public static LayoutElement toShapeModel(
            FrameElement shape,
            SlideExportContext context) {
        final LayoutElement layout = new LayoutElement();

        // The pages are read into the pages that the new layout already owns instead of being
        // replaced.
        PageConverter.readPageInto(layout.getFirstPage(), shape.getFirstPage(), context);
        PageConverter.readPageInto(layout.getSecondPage(), shape.getSecondPage(), context);

        NullableValue shapeContent = shape.content;
        if (!shapeContent.isValueNull()) {
            // getNewControlProperties is called once; the result is declared final so that the
            // anonymous delegate can capture it.
            final ControlProperties2 controlProperties =
                    layout.getNewControlProperties();

            // The control properties are only created when the delegate is invoked.
            EffectListConverter.setLazyEffectList(
                    shapeContent,
                    new NullaryFunction() {

                        @Override
                        public String getDelegateId() {
                            // The id is the identity hash of the captured control properties
                            // followed by a fixed suffix, so it changes with the object the
                            // delegate captures.
                            return System.identityHashCode(controlProperties) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_LimUppPrElementData.AddCtrlPr()";
                        }

                        public RunPropsHolderElement getRunProps() {
                            return controlProperties
                                    .addControlProperties();
                        }

                        // Each call to invoke calls addControlProperties again and returns its
                        // result as a plain Object.
                        @Override
                        public Object invoke() {
                            return getRunProps();
                        }
                    },
                    context);
        }
        return layout;
    }
}
