/*
 * Sets the fill paint to a ShadedPaint built from the stored mode, the render context's scale and
 * the adjusted color. The state's background color is passed only when the state marks the
 * background opaque; otherwise ShadedPaint turns the missing background into a transparent one.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.awt.Color;

public final class FillStyle extends PaintStyle {

    private int mode;
    private Color color;

    public FillStyle(int mode, Color color) {
        this.mode = mode;
        this.color = color;
    }

    @Override
    public void apply(RenderContext2 rc) {
        if (rc.getState().opaqueBackground) {
            rc.getGraphics().setPaint(new ShadedPaint(mode, rc.getScale(), rc.adjustColor(color), rc.getState().backgroundColor));
        } else {
            rc.getGraphics().setPaint(new ShadedPaint(mode, rc.getScale(), rc.adjustColor(color)));
        }
    }

    @Override
    public Object deepClone() {
        return new FillStyle(mode, color == null ? color : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()));
    }
}
