/*
 * Opens a select scope for each option element. The scope records whether the option is selected
 * and sets padding and border width to zero on all four sides. shouldVisit returns true, so the
 * option's children are walked inside that scope, and endElement then closes the scope once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elementhandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.styling.StyleBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.visitors.PseudoElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants.PrimitiveValues;

public class OptionHandler extends PseudoElementVisitor {
    @Override
    public boolean shouldVisit(Element element) {
        HTMLOptionElement options = (HTMLOptionElement) element;
        StyleBuilder builder = new StyleBuilder();
        builder.setSelected(
                options.getSelected() ? PrimitiveValues.TrueValue : PrimitiveValues.FalseValue);
        // All eight padding and border-width values are zero, so the option's box adds no inset or
        // border of its own.
        builder.setPaddingTop(new IntegerLengthValue(0, 1));
        builder.setPaddingRight(new IntegerLengthValue(0, 1));
        builder.setPaddingBottom(new IntegerLengthValue(0, 1));
        builder.setPaddingLeft(new IntegerLengthValue(0, 1));
        builder.setBorderTopWidth(new IntegerLengthValue(0, 1));
        builder.setBorderRightWidth(new IntegerLengthValue(0, 1));
        builder.setBorderBottomWidth(new IntegerLengthValue(0, 1));
        builder.setBorderLeftWidth(new IntegerLengthValue(0, 1));
        this.currentNode().getStyleContext().beginSelect(element).withStyle(builder);
        return true;
    }

    @Override
    public void endElement(Element element) {
        // Pairs with the single beginSelect in shouldVisit; the scope stays open while the
        // option's children are walked and is closed here.
        this.currentNode().getStyleContext().close();
    }
}
