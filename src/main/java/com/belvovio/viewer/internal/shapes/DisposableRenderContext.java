/*
 * Wraps an Axis2 source as a render context whose font is built lazily from the source's text
 * format. Color starts black and scale starts at 100. The first getFont call replaces the color
 * with the source's font color. The font is released once, through dispose or finalization.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.Disposer;
import com.belvovio.viewer.internal.color.Font2;

class DisposableRenderContext extends ChartSpec {
    private Axis2 source;
    private int priority = 0;
    private boolean released = false;

    DisposableRenderContext(Axis2 source) {
        super();
        this.source = source;
        this.color = ArgbColor.black();
        this.scale = 100;
    }

    Axis2 getSource() {
        return this.source;
    }

    @Override
    ShapeState2 getShapeState() {
        return this.source;
    }

    @Override
    public Font2 getFont() {
        // Only the first call builds the font, so a color set before it is overwritten, while one
        // set after it stays.
        if (this.font == null) {
            this.font = MathUtil.toFont(this.getSource().getTextFormat().getFontData());
            this.setColor(this.source.getTextFormat().getFontColor());
        }
        return this.font;
    }

    @Override
    public void setFont(Font2 font) {
        this.font = font;
    }

    @Override
    public ArgbColor getColor() {
        return this.color;
    }

    @Override
    public void setColor(ArgbColor color) {
        this.color = color;
    }

    int getPriority() {
        return this.priority;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    protected void finalize() throws Exception {
        this.release(false);
    }

    @Override
    public void dispose() {
        this.release(true);
        Disposer.suppressFinalize(this);
    }

    protected void release(boolean disposing) {
        // The flag makes repeated release calls do nothing, and only the dispose path disposes the
        // font.
        if (!this.released) {
            if (disposing && this.font != null) {
                this.font.dispose();
            }

            this.released = true;
        }
    }
}
