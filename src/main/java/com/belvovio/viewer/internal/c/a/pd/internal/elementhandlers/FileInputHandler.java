/*
 * Renders a file input as a fixed mock-up. It emits a button box sized from the element's own
 * width and height, holding a control labelled "Choose File", and then a text run reading "No file
 * chosen". shouldVisit emits all of this and returns false, so the input's children are never
 * walked; endElement issues the remaining closing calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;

public class FileInputHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        StyleBuilder builder = new StyleBuilder();
        builder.setWidth(ElementStyles.getElementValue(element, PropertyId.WIDTH));
        builder.setHeight(ElementStyles.getElementValue(element, PropertyId.HEIGHT));
        this.currentNode().getStyleContext().beginButton().withStyle(builder).open();
        StyleBuilder innerBuilder = new StyleBuilder();
        // Auto on both axes lets the inner control size itself inside the button, which already
        // carries the element's explicit width and height.
        innerBuilder.setWidth(CssIdentifiers.AUTO);
        innerBuilder.setHeight(CssIdentifiers.AUTO);
        this.currentNode().getStyleContext().beginControl(element).withStyle(innerBuilder)
                .open();
        this.currentNode().getStyleContext().addText("Choose File");
        this.currentNode().getStyleContext().close().close();
        this.currentNode().getStyleContext().beginText().addText("No file chosen").close();
        // False keeps the walker out of the input's children, since all visible content has been
        // emitted above.
        return false;
    }

    @Override
    public void endElement(Element element) {
        this.currentNode().getStyleContext().close().close();
    }
}
