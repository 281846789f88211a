/*
 * Models an XSL-FO edit-box inline element. It reads a text style, two integer values and a
 * read-only flag from its computed style, then exposes them through getters. The listener sees
 * entry after the container has entered, and sees exit before the container leaves, so its
 * callbacks always fall inside the entered state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;

public class FoEditBox extends InlineContainer {
    private BorderStyle textState;
    private int maxLength;
    private int size;
    private boolean readOnly;

    public FoEditBox(CssValue parentNode) {
        super(parentNode);
    }

    @Override
    public void readAttributes(StyleNode style) {
        super.readAttributes(style);
        textState = new BorderStyle(style);
        maxLength = style.getComputedValue(241).toBorder().getValue();
        size = style.getComputedValue(240).toBorder().getValue();
        // The read-only flag is parsed from the string form of the computed value.
        readOnly = BooleanUtil.parse(style.getComputedValue(239).toString());
    }

    @Override
    public String getElementName() {
        return "edit-box";
    }

    public BorderStyle getTextState() {
        return textState;
    }


    public boolean isReadOnly() {
        return readOnly;
    }


    public int getSize() {
        return size;
    }


    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void enter() {
        super.enter();
        getDocument().getListener().onEnter(this);
    }

    @Override
    public void exit() {
        // The listener is told before super.exit, which is the reverse of the order used in enter.
        getDocument().getListener().onExit(this);
        super.exit();
    }

    @Override
    public int getNodeType() {
        return 84;
    }
}
