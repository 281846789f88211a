/*
 * Text box renderer whose font and color come from a PageContext. Before each update it measures
 * its text within the constraint and uses the result as its content size. onUpdate and applyShape
 * do nothing, and the scale factor is 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;

class TableElement extends TextBoxRenderer {
    //region Fields

    private String text;
    private final PageContext fontSource;

    //endregion

    //region Constructors

    TableElement(Object value, PageContext fontSource) {
        this.fontSource = fontSource;
        // The value must be a String or null; any other type throws ClassCastException.
        setText((String) value);
    }

    //endregion

    @Override
    protected void beforeUpdate(FloatSize constraint) {
        // Content size follows the measured text, so changing the text or the font changes the
        // layout at the next update.
        setContentSize(measureText(getText(), constraint.getWidth(), constraint.getHeight()).toSize());
    }

    final String getText() {
        return text;
    }

    final void setText(String value) {
        text = value;
    }

    @Override
    protected FontValue getFillStyle() {
        return fontSource.getBounds();
    }

    @Override
    protected ArgbColor getLineStyle() {
        return fontSource.getColor();
    }

    /**
     * Gives the same font as getFillStyle, read from the PageContext.
     */
    final FontValue getFontRef() {
        return getFillStyle();
    }

    @Override
    protected void onUpdate(FloatSize size) {

    }

    @Override
    protected float getScaleFactor() {
        return 0;
    }

    @Override
    protected void applyShape(AutoShape shape) {

    }
}
