/*
 * Emits an img element as an element box: empty when there is no alt attribute, and holding the
 * alt text when there is. Unlike ImageAltHandler, neither the doctype nor auto sizing changes
 * which shape is emitted. Returning false keeps the walk out of the image's children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public class ImageHandler extends ImageRule {
    @Override
    public boolean applyImage(HTMLImageElement element, StyleBuilder builder) {
        if (!element.hasAttribute("alt")) {
            // Only an image with src and without alt gets its missing dimension copied from the
            // other. For example, height auto with width 120px becomes 120px by 120px.
            if (element.hasAttribute("src")) {
                CSSValue widthValue = ElementStyles.getElementValue(element, PropertyId.WIDTH);
                CSSValue heightValue = ElementStyles.getElementValue(element, PropertyId.HEIGHT);
                if (CSSValue.op_Equality(widthValue, CssIdentifiers.AUTO) && CSSValue.op_Inequality(heightValue, CssIdentifiers.AUTO)) {
                    builder.setWidth(heightValue);
                } else if (CSSValue.op_Inequality(widthValue, CssIdentifiers.AUTO)
                        && CSSValue.op_Equality(heightValue, CssIdentifiers.AUTO)) {
                    builder.setHeight(widthValue);
                }
            }
            this.currentNode().getStyleContext().beginElement(element).withStyle(builder)
                    .open()
                    .close()
                    .close();
        } else {
            // The alt text is emitted in a block box whatever the width and height resolve to.
            this.currentNode().getStyleContext().beginElement(element).withStyle(builder).open()
                    .addText(element.getAlt())
                    .close()
                    .close();
        }
        return false;
    }
}
