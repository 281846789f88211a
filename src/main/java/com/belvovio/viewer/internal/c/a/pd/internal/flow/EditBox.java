/*
 * Holds the sizing data of an inline edit-box element: readProperties pulls a border style,
 * integer width and height and a preserve-aspect flag from the computed style node, and the
 * getters expose them to layout. The layout handler is called twice, once right after the
 * superclass enters and once right before the superclass exits, so it sees the box while it is
 * still the current element both times.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class EditBox extends InlineContainer {

    private BorderStyle boxHelper;

    private int heightValue;

    private boolean preserveAspect;

    private int widthValue;

    public EditBox(CssValue cssValue) {
        super(cssValue);
    }

    @Override
    public void readProperties(StyleNode node) {
        super.readProperties(node);
        boxHelper = new BorderStyle(node);
        heightValue = node.getComputedValue(241).getValue().asInteger();
        widthValue = node.getComputedValue(240).getValue().asInteger();
        // The flag comes from parsing the property's string form, not from a typed value.
        preserveAspect = BooleanUtil.parse(node.getComputedValue(239).toString());
    }

    @Override
    public int getElementType() {
        return 84;
    }

    @Override
    public String getElementName() {
        return "edit-box";
    }

    public BorderStyle getBoxHelper() {
        return boxHelper;
    }

    public boolean getPreserveAspect() {
        return preserveAspect;
    }

    public int getWidthValue() {
        return widthValue;
    }

    public int getHeightValue() {
        return heightValue;
    }

    @Override
    public void enter() {
        super.enter();
        getContext().getLayoutHandler().layout(this);
    }

    @Override
    public void exit() {
        getContext().getLayoutHandler().layout(this);
        super.exit();
    }

}
