/*
 * Renders a text input as an element box with no extra style and writes its value as one line of
 * text. CR and LF characters are removed, and an empty result adds nothing. It differs from
 * SizedTextInputHandler only in leaving wrap, size and alignment unset, and endElement closes the
 * two levels opened here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextInputHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        HTMLInputElement input = (HTMLInputElement) element;
        StyleBuilder builder = new StyleBuilder();
        this.currentNode().getStyleContext().openElement(element).withStyle(builder).open();
        String value = StringHelper.replace(StringHelper.replace(input.getValue(), "\n", StringHelper.EMPTY), "\r",
                StringHelper.EMPTY);
        if (!StringHelper.isNullOrEmpty(value)) {
            this.currentNode().getStyleContext().addText(value);
        }
        return false;
    }

    @Override
    public void endElement(Element element) {
        this.currentNode().getStyleContext().close().close();
    }
}
