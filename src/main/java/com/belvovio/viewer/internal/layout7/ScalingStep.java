/*
 * A Stroke3 step whose render copies the stroke width onto the paint and switches the paint to
 * scaled mode.
 */
package com.belvovio.viewer.internal.layout7;

final class ScalingStep extends Stroke3 {
    public ScalingStep(float factor, BrushInfo brush) {
        super(factor, brush);
    }

    @Override
    public final void render() {
        this.getPaint().setStrokeWidth(this.getStrokeWidth());
        this.getPaint().setScaled(true);
    }
}
