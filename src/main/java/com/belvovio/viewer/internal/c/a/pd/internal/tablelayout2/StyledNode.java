/*
 * Base for table layout nodes, giving them styles and boxes. When style is applied, it logs an
 * issue for nodes whose style provider reports the default, except for display types 71 and 75.
 * When an element starts, and unless it is finished or the layout source is closed, it creates a
 * layout policy and computes the four box styles. The layout source is found by walking up the
 * parent chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2;

import com.belvovio.viewer.internal.c.a.pd.internal.properties.StyleDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.layout19.LayoutPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;

public abstract class StyledNode extends ConverterPolicy {
    /**
     * Null until startElement builds the boxes, and it stays null if the node was finished or the
     * source was closed.
     */
    public Box beforeBox;

    public Box afterBox;

    public BoxStyle contentStyle;

    public BoxStyle layoutStyle;

    public LayoutPolicy styleSource;

    public StyledNode(CssValue element) {
        super(element);
    }

    @Override
    public void applyStyle(StyleNode node) {
        super.applyStyle(node);
        if (getDisplayType() != 71 &&
                getDisplayType() != 75 &&
                getStyleProvider().isDefault(StyleDefaults.getDefault())) {
            // TableCell reports display type 75, so table cells never reach this log.
            ConverterLogger.of(getLayoutContext().getLogger()).logIssue(this, getElementStyle(), getLocation());
        }
    }

    /**
     * Walks up parents until one overrides this method. Each parent must be a StyledNode, or the
     * cast throws ClassCastException.
     */
    public LayoutSource getLayoutSource() {
        return ((StyledNode) this.parent).getLayoutSource();
    }

    @Override
    public void startElement(String s, ElementHandler handler, StyleNode node) {
        super.startElement(s, handler, node);

        LayoutSource source = this.getLayoutSource();
        if (!isFinished() && !source.isClosed()) {
            // Must be set before initBoxes, because createBox passes it to the before and after
            // boxes.
            styleSource = LayoutPolicy.create(source.getSettings());
            initBoxes();
        }
    }

    /**
     * Computes style types 2 and 3 first, then builds the boxes for types 0 and 1.
     */
    protected void initBoxes() {
        createBox(2);
        createBox(3);
        createBox(0);
        createBox(1);
    }

    private void createBox(int type) {
        BoxStyle style = new BoxStyle(getStyleProvider().computeStyle(type), getDisplayType());
        // Any type other than 0 to 3 computes a style but stores it nowhere.
        switch (type) {
            case 0:
                beforeBox = new Box(style, styleSource);
                break;

            case 1:
                afterBox = new Box(style, styleSource);
                break;

            case 2:
                contentStyle = style;
                break;

            case 3:
                layoutStyle = style;
                break;
        }
    }
}
