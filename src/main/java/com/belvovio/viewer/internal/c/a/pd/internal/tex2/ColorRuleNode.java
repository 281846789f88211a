/*
 * Stores a pen width, fill colour and stroke scale and passes all three to GraphicsUtil.setColor
 * when executed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsUtil;

import java.awt.Color;

class ColorRuleNode extends ObjectTexHandler {

    private int penWidth;
    private Color fillColor;
    private float strokeScale;

    /**
     * Defaults are pen width 1000 and a fully transparent black fill (alpha 0). Stroke scale stays
     * 0 from field initialisation.
     */
    ColorRuleNode() {
        this.penWidth = 1000;
        this.fillColor = new Color(0, 0, 0, 0);
    }

    void setPenWidth(int value) {
        this.penWidth = value;
    }

    void setColor(Color value) {
        // The colour is not kept in a field here; it goes to the inherited initState.
        initState(value);
    }

    void setFillColor(Color value) {
        this.fillColor = value;
    }

    void setStrokeScale(float value) {
        this.strokeScale = value;
    }

    @Override
    protected void execute() {
        GraphicsUtil.setColor(getGraphics(), penWidth, fillColor, strokeScale);
    }

    @Override
    HandlerFactory newInstance() {
        return new ColorRuleNode();
    }
}
