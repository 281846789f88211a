/*
 * Renders a text input with wrapping off, a size taken from the input's size property and top
 * vertical alignment, and writes its current value as text. Line breaks are stripped, so
 * "ab\r\ncd" shows as "abcd". shouldVisit returns false, and endElement's two closes balance the
 * openElement and open calls made here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.BeforeAfterVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants.PrimitiveValues;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SizedTextInputHandler extends BeforeAfterVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        HTMLInputElement input = (HTMLInputElement) element;
        StyleBuilder builder = new StyleBuilder();
        builder.setWrap(PrimitiveValues.FalseValue);
        builder.setSize(LengthValue.of(input.getSize(), 1));
        builder.setInputVerticalAlign(CssIdentifiers.TOP);
        this.currentNode().getStyleContext().openElement(element).withStyle(builder).open();
        String value = StringHelper.replace(StringHelper.replace(input.getValue(), "\n", StringHelper.EMPTY), "\r",
                StringHelper.EMPTY);
        // A value that is empty after stripping, such as one holding only "\n", adds no text at
        // all.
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
