/*
 * Applies a CSS background-color value to four kinds of target: a block's paragraphs and their
 * cells, a chart unit's outline, a shape's fill, and the document background. Each handler first
 * resets the container and then reads its current value. Only a value of type 2, cast to
 * ColorValue, has any effect, so any other value leaves the target unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

final class BackgroundColorProperty extends ChildSelectorBase {
    BackgroundColorProperty() {
        // Defaults to transparent and accepts either a colour or the single transparent value.
        super("background-color", false, CssValue.TRANSPARENT, CssValueSet
                .of(CssValueSet.COLOR, CssValueSet.single(CssValue.TRANSPARENT)));
    }

    @Override
    final void onBlock(CssValueContainer q, FieldBegin block) {
        q.reset();
        CssValue value = q.getValue();
        LayoutStyle style = new LayoutStyle();
        applyColor(value, style);
        // hasColor stays false when applyColor skipped a non-colour value, so no paragraph or cell
        // is touched.
        if (style.hasColor()) {
            Iterator iterator = block.getParagraphs().iterator();
            while (iterator.hasNext()) {
                Paragraph4 paragraph;
                ((paragraph = (Paragraph4) iterator.next()).getProperties()).setBackground(style.getColor());
                Iterator iterator1 = paragraph.getTabs().iterator();
                while (iterator1.hasNext()) {
                    CellNode tab;
                    // A cell whose attributes already hold key 3170 keeps its own colour; every
                    // other cell takes the block background.
                    if (!(tab = (CellNode) iterator1.next()).getAttributes().containsKey(3170))
                        (tab.getAttributes()).setColor(style.getColor());
                }
            }
        }
    }

    @Override
    final void onUnit(CssValueContainer q, ChartFormat unit) {
        q.reset();
        CssValue value;
        applyColor(value = q.getValue(), unit.getOutline());
    }

    @Override
    final void onFont(CssValueContainer q, ShapeNode5 font) {
        q.reset();
        CssValue value;
        // The value is cast to ColorValue only after the type check, so a non-colour value leaves
        // the fill alone.
        if ((value = q.getValue()).getType() == 2)
            (font.getFillObject()).setColor(((ColorValue)value).getColor());
    }

    @Override
    final void onAt(CssValueContainer q, Document2 document) {
        q.reset();
        CssValue value;
        if ((value = q.getValue()).getType() == 2)
            document.setBackgroundColor(((ColorValue)value).getColor().toSystemColor());
    }

    /**
     * Sets the style's level to 0 together with the colour; a non-colour value leaves the style
     * untouched.
     */
    private static void applyColor(CssValue value, LayoutStyle style) {
        if (value.getType() == 2) {
            style.setLevel(0);
            style.setColor(((ColorValue)value).getColor());
        }
    }
}
