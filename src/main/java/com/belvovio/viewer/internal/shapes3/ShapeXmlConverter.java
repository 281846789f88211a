/*
 * Converts character properties between the ChartSettings element and model objects in both
 * directions. Reading maps chart to character, limLoc to spacing, grow to strikethrough, subHide
 * to underline and supHide to italic, and writing reverses the same mapping. The control
 * properties go through ContentDefaults with the given context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSettings;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;

class ShapeXmlConverter {
   public static CharacterProperties readShapeProps(ChartSettings charsProps, SlideRenderContext context) {
       // A null element gives null rather than empty properties.
       if(charsProps == null) {
           return null;
       } else {
           CharacterProperties shapeProps = new CharacterProperties();
           shapeProps.setCharacter(CharConverter.toCharacter(charsProps.getChart()));
           shapeProps.setSpacing(ItemCountUtil.countOf(charsProps.getLimLoc()));
           shapeProps.setStrikethrough(VisibilityHelper.isOn(charsProps.getGrow()));
           shapeProps.setUnderline(VisibilityHelper.isOn(charsProps.getSubHide()));
           shapeProps.setItalic(VisibilityHelper.isOn(charsProps.getSupHide()));
           ContentDefaults.setDefaultContent(shapeProps.getExtensions(), charsProps.getCtrlPr(), context);
           return shapeProps;
       }
   }

    /**
     * Unlike reading, there is no null check: a null props throws NullPointerException at the
     * first getter.
     */
    public static ChartSettings writeShapeProps(final TableElement props, SlideExportContext context) {
        final ChartSettings element = new ChartSettings();
        element.setChart(CharConverter.toChart(props.getCharacter()));
        element.setLimLoc(ItemCountUtil.fromCount(props.getSpacing()));
        element.setGrow(VisibilityHelper.createFlag(props.isStrikethrough()));
        element.setSubHide(VisibilityHelper.createFlag(props.isUnderline()));
        element.setSupHide(VisibilityHelper.createFlag(props.isItalic()));
        // The control properties element is created only when ContentDefaults invokes the
        // function. The delegate id starts with the element's identity hash, so each written
        // element gets its own id.
        ContentDefaults.setLazyContent(props.getExtensions(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(element)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_NaryPrElementData.AddCtrlPr()";
                    }
                    public RunPropsHolderElement createCtrlPr() {
                        return element.newCtrlPr();
                    };

                    @Override
                    public Object invoke() {
                        return createCtrlPr();
                    }
                }, context);
        return element;
    }
}
