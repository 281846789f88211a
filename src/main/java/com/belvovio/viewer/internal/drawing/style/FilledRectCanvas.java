/*
 * Canvas over a Graphics2D that keeps a fixed pixel width and height, so fill can cover the whole
 * area from the origin.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;

import java.awt.Graphics2D;

public class FilledRectCanvas extends Canvas2 {
    private int width;
    private int height;

    public FilledRectCanvas(Graphics2D graphics, int width, int height) {
        super(graphics);
        this.width = width;
        this.height = height;
    }

    @Override
    public void fill(Color color) {
        // The paint stays set on the shared graphics after this call.
        graphics.setPaint(color.toAwtColor());
        graphics.fillRect(0, 0, width, height);
    }
}
