/*
 * Converts a border box element to and from a MathStyledElement. readBorderBox wraps the converted
 * page content and, when border properties are present, maps its eight hide and strike flags one
 * for one onto the element's boolean style flags. writeBorderBox reverses that mapping into a new
 * BorderSetElement. The pairing is positional and must match in both methods, so that a read
 * followed by a write restores the same flags.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BorderBox;
import com.belvovio.viewer.internal.c.a.s.c.elements.BorderSetElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RunPropsHolderElement;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class BorderBoxConverter {
    public static MathStyledElement readBorderBox(BorderBox elementData, SlideRenderContext context) {
        if (elementData == null) {
            throw new ArgumentNullException3("elementData");
        } else {
            // The page is converted before the properties are checked, so the child always exists.
            // When getBorderBoxPr() is null, every flag keeps its default and no control
            // properties are applied.
            ShapeNode5 borderBoxPage = PageConverter.convertPage(elementData.getContent(), context);
            MathStyledElement borderBox = new MathStyledElement(borderBoxPage);
            if (elementData.getBorderBoxPr() != null) {
                // Each line pairs one border property with one style flag, for example getHideTop
                // with setUnderlined and getStrikeVertical with setBoxed, and writeBorderBox uses
                // the same pairs in reverse.
                borderBox.setUnderlined(VisibilityHelper.isOn(elementData.getBorderBoxPr().getHideTop()));
                borderBox.setStrikethrough(VisibilityHelper.isOn(elementData.getBorderBoxPr().getHideBottom()));
                borderBox.setBold(VisibilityHelper.isOn(elementData.getBorderBoxPr().getHideLeft()));
                borderBox.setItalic(VisibilityHelper.isOn(elementData.getBorderBoxPr().getHideRight()));
                borderBox.setHidden(VisibilityHelper.isOn(elementData.getBorderBoxPr().getStrikeHorizontal()));
                borderBox.setBoxed(VisibilityHelper.isOn(elementData.getBorderBoxPr().getStrikeVertical()));
                borderBox.setDotted(VisibilityHelper.isOn(elementData.getBorderBoxPr().getStrikeBottomLeftToTopRight()));
                borderBox.setSpaced(VisibilityHelper.isOn(elementData.getBorderBoxPr().getStrikeTopLeftToBottomRight()));
                ControlPropertiesConverter.setDefaultContent(borderBox.controlProperties, elementData.getBorderBoxPr().getControlProperties(), context);
            }

            return borderBox;
        }
    }

    public static void writeBorderBox(MathStyledElement borderBox, BorderBox elementData, SlideExportContext context) {
        if (borderBox == null) {
            throw new ArgumentNullException3("borderBox");
        } else if (elementData == null) {
            throw new ArgumentNullException3("elementData");
        } else {
            // A new property set is built and attached even when no flag is true.
            final BorderSetElement borderBoxPr = new BorderSetElement();
            // Only true flags are written, so a false flag leaves its property unset instead of
            // storing an explicit off value.
            if (borderBox.isUnderlined()) {
                borderBoxPr.setHideTop(VisibilityHelper.createFlag(borderBox.isUnderlined()));
            }

            if (borderBox.isStrikethrough()) {
                borderBoxPr.setHideBottom(VisibilityHelper.createFlag(borderBox.isStrikethrough()));
            }

            if (borderBox.isBold()) {
                borderBoxPr.setHideLeft(VisibilityHelper.createFlag(borderBox.isBold()));
            }

            if (borderBox.isItalic()) {
                borderBoxPr.setHideRight(VisibilityHelper.createFlag(borderBox.isItalic()));
            }

            if (borderBox.isHidden()) {
                borderBoxPr.setStrikeHorizontal(VisibilityHelper.createFlag(borderBox.isHidden()));
            }

            if (borderBox.isBoxed()) {
                borderBoxPr.setStrikeVertical(VisibilityHelper.createFlag(borderBox.isBoxed()));
            }

            if (borderBox.isDotted()) {
                borderBoxPr.setStrikeBottomLeftToTopRight(VisibilityHelper.createFlag(borderBox.isDotted()));
            }

            if (borderBox.isSpaced()) {
                borderBoxPr.setStrikeTopLeftToBottomRight(VisibilityHelper.createFlag(borderBox.isSpaced()));
            }

            // Control properties are supplied lazily: the function creates them on borderBoxPr
            // only when invoked. Its id joins the identity hash of borderBoxPr with a fixed text,
            // so each property set gets its own id.
            ControlPropertiesConverter.setLazyContent(borderBox.controlProperties, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(borderBoxPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BorderBoxPrElementData.AddCtrlPr()";
                }

                public RunPropsHolderElement getControlProperties() {
                    return borderBoxPr.createControlProperties();
                }

                @Override
                public Object invoke() {
                    return this.getControlProperties();
                }
            }, context);
            // The properties are attached before the child page is written into the element's
            // content.
            elementData.setBorderBoxPr(borderBoxPr);
            PageConverter.readPageInto(elementData.getContent(), borderBox.getChild(), context);
        }
    }
}
