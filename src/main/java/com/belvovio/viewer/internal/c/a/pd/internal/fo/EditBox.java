/*
 * Inline text-edit widget. readAttributes reads its field model, size and multi-line flag, and the
 * widget stays registered in the context's registry from resetNode until endNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fo;

import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.AttributeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;

/**
 * Text edit box widget.
 */
public class EditBox extends InlineElement {
    private PageLayout fieldModel;
    private int width;
    private int height;
    private boolean multiLine;

    public EditBox(FoNode parent) {
        super(parent);
    }

    @Override
    public void readAttributes(AttributeSet style) {
        super.readAttributes(style);
        fieldModel = style.pageLayout();
        // Width and height are inherited numeric values truncated to int by toInt, and the
        // multi-line flag is parsed from the string form of key 309.
        this.width = style.getInherited(311).asNumeric().toInt();
        this.height = style.getInherited(310).asNumeric().toInt();
        this.multiLine = BooleanUtil.parse(style.getInherited(309).toString());
    }

    @Override
    public String getName() {
        return "edit-box";
    }

    public PageLayout getFieldModel() {
        return fieldModel;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void resetNode() {
        super.resetNode();
        // Registration happens after the base reset and endNode undoes it, so these two overrides
        // must stay paired.
        getContext().getRegistry().register(this);
    }

    @Override
    public void endNode() {
        // Unregisters before super.endNode(), undoing the registration made in resetNode.
        getContext().getRegistry().unregister(this);
        super.endNode();
    }

    @Override
    public int getType() {
        return 84;
    }
}
