/*
 * Maps an iframe to a styled box, points the numeric context at the iframe's embedded document,
 * and lets the walk descend. The box always gets zero top and bottom margin, and gets a solid
 * border and background fill only when frameborder is exactly "1". When the computed width and
 * height are both non-auto and position is absolute, the box is begun as an element scope.
 * shouldVisit and endElement evaluate the same three-part test, so endElement issues the extra
 * close only in that case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.RgbColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.ContentDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class IFrameHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        StyleBuilder iframeBuilder = new StyleBuilder();
        // Only the literal string "1" counts here; "yes", "0" or a missing attribute leave the box
        // without border or fill.
        if (element.hasAttribute("frameborder") && "1".equals(element.getAttribute("frameborder"))) {
            iframeBuilder.setBackgroundColor(RgbColorValue.ofRgb(204f, 204f, 204f));
            iframeBuilder.setBorderWidth(new IntegerLengthValue(1, 9));
            iframeBuilder.setBorderStyle(CssIdentifiers.SOLID);
        }
        iframeBuilder.setMarginTop(CssIdentifiers.ZERO);
        iframeBuilder.setMarginBottom(CssIdentifiers.ZERO);

        StyleDeclarationBase styleDeclaration = element.getComputedStyle();
        if (CSSValue.op_Inequality(styleDeclaration.getPropertyCSSValue("width"), CssIdentifiers.AUTO)
                && CSSValue.op_Inequality(styleDeclaration.getPropertyCSSValue("height"), CssIdentifiers.AUTO)
                && CSSValue.op_Equality(styleDeclaration.getPropertyCSSValue("position"), CssIdentifiers.ABSOLUTE)) {
            this.currentNode().getStyleContext().beginElement(element).withStyle(iframeBuilder).open();
        } else {
            this.currentNode().getStyleContext().open().withStyle(iframeBuilder);
        }
        // Throws if this handler is reached for an element that is not an HTMLIFrameElement; the
        // style calls above have already run by that point.
        HTMLIFrameElement iframe = TypeHelper.tryCast(element, HTMLIFrameElement.class);
        if (iframe == null) {
            throw new InvalidOperationException2("wrong node");
        }
        ContentDocument embedded = iframe.getContentDocument();
        // Returning true below lets the walk continue into the children with this document set on
        // the numeric context.
        this.currentNode().getNumericContext().setDocument(embedded);
        return true;
    }

    @Override
    public void endElement(Element element) {
        StyleDeclarationBase styleDeclaration = element.getComputedStyle();
        this.currentNode().getStyleContext().close();
        // This test must stay identical to the one in shouldVisit, or one scope is left open or
        // closed once too often.
        if (CSSValue.op_Inequality(styleDeclaration.getPropertyCSSValue("width"), CssIdentifiers.AUTO)
                && CSSValue.op_Inequality(styleDeclaration.getPropertyCSSValue("height"), CssIdentifiers.AUTO)
                && CSSValue.op_Equality(styleDeclaration.getPropertyCSSValue("position"), CssIdentifiers.ABSOLUTE)) {
            this.currentNode().getStyleContext().close();
        }
    }
}
