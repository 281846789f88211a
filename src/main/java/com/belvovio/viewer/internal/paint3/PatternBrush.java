package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;

/**
 * PatternBrush class encapsulates state required to paint object
 * with hatch pattern.
 */
public final class PatternBrush extends Brush2 {
    /**
     * Hatch style index.
     */
    private int index;

    /**
     * Hatch line color.
     */
    private Color color;

    /**
     * Constructs the PatternBrush instance.
     *
     * @param index Hatch style index.
     * @param color Hatch line color.
     */
    public PatternBrush(int index, Color color) {
        this.index = index;
        this.color = color;
    }

    /**
     * @param renderer
     * @see Brush2#apply
     */
    @Override
    public void apply(GraphicsRenderer renderer) {
        if (renderer.getState().opaqueBackground) {
            renderer.getGraphics().setPaint(new PatternPaint(index,
                    renderer.getScaleFactor(),
                    renderer.mapColor(color),
                    renderer.getState().backgroundColor));
        } else {
            renderer.getGraphics().setPaint(new PatternPaint(index,
                    renderer.getScaleFactor(),
                    renderer.mapColor(color)));
        }
    }

    /**
     * @see Brush2#copy
     */
    @Override
    public Object copy() {
        return new PatternBrush(index, (color == null) ? color :
                new Color(color.getRed(), color.getGreen(), color.getBlue(),
                        color.getAlpha()));
    }
}
