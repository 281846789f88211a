/*
 * Animates one solid color of a shape, either the line's fill color or the shape's own fill color,
 * chosen by the single attribute of the transform settings. The first setLineWidth call captures
 * the current effective color as the start value and forces the fill type to 1. Every call then
 * writes a color interpolated between that start and the inherited fillColor by the given value,
 * and flush writes fillColor itself.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

/*package*/ final class ColorPropertyFiller extends RootWalker implements ILineWidthSink {
    public final ShapeElement owner;
    private final Color4 colorTarget;
    private final boolean isStrokeColor;
    /**
     * Cleared by the first setLineWidth call, so the start color is captured and the fill type
     * changed only once.
     */
    private boolean firstPass = true;
    private ArgbColor colorValue = new ArgbColor();

    /**
     * Zero or several attributes give false, even when one of them names a color.
     */
    public static boolean isColorProperty(ColorTransformSettings b) {
        if (b.getAttributes().size() == 1) {
            final String value = b.getAttributes().get_Item(0).getValue();
            return "style.color".equals(value) ||
                    "stroke.color".equals(value);
        } else {
            return false;
        }
    }

    public ColorPropertyFiller(ShapeElement owner,
                                              ColorTransformSettings b) {
        super(b, owner.getContext());
        this.owner = owner;
        // Reads attribute 0 directly, so the settings must hold at least one attribute, as
        // isColorProperty requires.
        isStrokeColor = "stroke.color".equals(b.getAttributes().
                get_Item(
                        0).getValue());

        if (isStrokeColor) {
            colorTarget = this.owner.getLineFormat().getFillFormat().getSolidFillColor();
        } else {
            colorTarget = this.owner.getFillFormat().getSolidFillColor();
        }
    }

    @Override
    public final void setLineWidth(float value) {
        if (firstPass) {
            firstPass = false;
            if (isStrokeColor) {
                ((FillFormat)
                        owner.getLineFormat().getEffectiveData().getFillFormat()).getSolidColor().applyColor(colorValue);
                owner.getLineFormat().getFillFormat().setFillType((byte) 1);
            } else {
                ((FillFormatEffectiveData)
                        owner.getFillFormat().getEffective()).getSolidColor().applyColor(colorValue);
                owner.getFillFormat().setFillType((byte) 1);
            }
        }

        ((ColorFormat) colorTarget).setColorValue(interpolateColor(colorValue.copy(),
                fillColor.copy(), value).copy());
    }

    @Override
    public final void flush() {
        ((ColorFormat) colorTarget).setColorValue(fillColor.copy());
    }
}
