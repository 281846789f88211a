/*
 * Emits an img element in one of several shapes. The shape depends on whether alt and src are
 * present, whether the document has a doctype, and whether width and height resolve to auto. With
 * no alt, a missing dimension is copied from the other one. With alt, the alt text is written
 * inside either a block box or an inline run. Every path returns false, so the image's children
 * are not walked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public class ImageAltHandler extends ImageRule {
    @Override
    public boolean applyImage(HTMLImageElement element, StyleBuilder builder) {
        if (!element.hasAttribute("alt")) {
            if (element.hasAttribute("src")) {
                CSSValue widthValue = ElementStyles.getElementValue(element, PropertyId.WIDTH);
                CSSValue heightValue = ElementStyles.getElementValue(element, PropertyId.HEIGHT);
                // Example: width auto with height 40px gives width 40px as well; when both are set
                // or both are auto, the builder is left unchanged.
                if (CSSValue.op_Equality(widthValue, CssIdentifiers.AUTO) && CSSValue.op_Inequality(heightValue, CssIdentifiers.AUTO)) {
                    builder.setWidth(heightValue);
                } else if (CSSValue.op_Inequality(widthValue, CssIdentifiers.AUTO)
                        && CSSValue.op_Equality(heightValue, CssIdentifiers.AUTO)) {
                    builder.setHeight(widthValue);
                }

                if (CSSValue.op_Equality(widthValue, CssIdentifiers.AUTO) && CSSValue.op_Equality(heightValue, CssIdentifiers.AUTO)) {
                    // With neither dimension given, the image is emitted as an image scope
                    // carrying an empty background-image URL instead of a sized empty box.
                    builder.setBackgroundImage(new UrlValue(StringHelper.EMPTY));
                    this.currentNode().getStyleContext().beginImage(element).withStyle(builder).close();
                } else {
                    this.currentNode().getStyleContext().beginElement(element).withStyle(builder).open()
                            .close()
                            .close();
                }

            } else if (element.getOwnerDocument().getDoctype() == null) {
                CSSValue widthValue = ElementStyles.getElementValue(element, PropertyId.WIDTH);
                CSSValue heightValue = ElementStyles.getElementValue(element, PropertyId.HEIGHT);
                if (CSSValue.op_Inequality(widthValue, CssIdentifiers.AUTO) && CSSValue.op_Inequality(heightValue, CssIdentifiers.AUTO)) {
                    this.currentNode().getStyleContext().beginElement(element).withStyle(builder).open()
                            .close()
                            .close();
                }
            }
        } else {
            CSSValue widthValue = ElementStyles.getElementValue(element, PropertyId.WIDTH);
            CSSValue heightValue = ElementStyles.getElementValue(element, PropertyId.HEIGHT);
            // The alt text goes in a sized block only when the document has no doctype and both
            // dimensions are set. Every other alt case, including one with a single auto
            // dimension, falls to the inline run below.
            if (element.getOwnerDocument().getDoctype() == null && CSSValue.op_Inequality(widthValue, CssIdentifiers.AUTO)
                    && CSSValue.op_Inequality(heightValue, CssIdentifiers.AUTO)) {
                this.currentNode().getStyleContext().beginElement(element).withStyle(builder).open()
                        .addText(element.getAlt())
                        .close()
                        .close();
            } else {
                this.currentNode().getStyleContext().beginInline(element).withStyle(builder)
                        .addText(element.getAlt())
                        .close();
            }
        }
        return false;
    }
}
