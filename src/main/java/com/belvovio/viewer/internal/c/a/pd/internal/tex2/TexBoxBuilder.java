/*
 * Extends TexObjectParser with color handling based on ColorRuleNode. The constructors only
 * forward to the parser, and createDefaultColorState supplies a ColorRuleNode. addColorNode fills
 * the node returned by createNode with a stroke color, pen width, stroke scale and fill color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.awt.Color;
import java.io.InputStream;

class TexBoxBuilder extends TexObjectParser {

    protected TexBoxBuilder(ParserContext context, com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase surface, TexJobOptions options) {
        super(context, surface, options);
    }

    public TexBoxBuilder(com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase surface, TexJobOptions options) {
        super(surface, options);
    }

    public TexBoxBuilder(String source, com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase surface, TexJobOptions options) {
        super(source, surface, options);
    }

    public TexBoxBuilder(InputStream input, com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase surface, TexJobOptions options) {
        super(input, surface, options);
    }

    @Override
    protected HandlerFactory createDefaultColorState() {
        return new ColorRuleNode();
    }

    @Override
    protected void resetColorState() {
    }

    void addColorNode(int parameter, float strokeScale, Color strokeColor, Color fillColor) {
        // The cast requires createNode to return a ColorRuleNode; any other node type throws
        // ClassCastException.
        ColorRuleNode node = (ColorRuleNode) createNode();
        node.setStrokeColor(strokeColor);
        node.setPenWidth(parameter);
        node.setStrokeScale(strokeScale);
        node.setFillColor(fillColor);
    }

    @Override
    protected void resetState() {
    }

    /**
     * Returns how far the current stream has moved since the position passed in and reports that
     * amount to StreamMeter; with position 120 and size 100, it meters and returns 20.
     */
    long adjustWidth(long size) {
        size = this.getCurrentStream().getPosition() - size;
        StreamMeter.meterSize(size);
        return size;
    }
}
