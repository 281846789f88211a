/*
 * Chooses the brush used to fill a path from an integer fill type. Type 0 uses a lazily created
 * GradientFill held as the pattern fill, type 1 uses a SolidFill, and type 2 uses the gradient
 * stored by setGradient. Any other type gives a solid white brush. The rectangle overload wraps
 * its rectangle in a path and delegates with full alpha.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.platform.runtime.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class FillProvider {

    /**
     * Fill type.
     */
    private int fillType = 0;

    /**
     * Solid fill type.
     */

    private SolidFill solidFill = null;
    private GradientPaintFont gradientFill = null;
    /**
     * Created on first use by getPatternFill, so type 0 works without any setup.
     */
    private GradientFill patternFill = null;

    private ShapeRenderState owner = null;

    public FillProvider(ShapeRenderState owner) {
        this.owner = owner;
        this.solidFill = new SolidFill();
    }

    SolidFill getSolidFill() {
        if (this.solidFill == null) {
            this.solidFill = new SolidFill();
        }
        return this.solidFill;
    }

    GradientFill getPatternFill() {
        if (this.patternFill == null) {
            this.patternFill = new GradientFill();
        }
        return this.patternFill;
    }

    int getFillType() {
        return this.fillType;
    }

    void setFillType(int fillType) {
        this.fillType = fillType;
    }

    /**
     * Switches the fill type to 2 and replaces any earlier gradient. Type 2 in createFill reads
     * the gradient stored here.
     */
    void setGradient(ArgbColor startColor, ArgbColor endColor, int tilt) {
        this.fillType = 2;
        this.gradientFill = new GradientPaintFont(tilt, startColor, endColor);
    }

    /**
     * Create a fill brush for the given rectangle.
     */
    public Brush2 createFill(RectangleF2 sz) throws Exception  {
        // Wraps the rectangle in a single-rectangle path and delegates with no graphics state, no
        // bit reversal and alpha 1.0.
        PathBuilder builder = new PathBuilder();
        builder.addRectangle(sz);
        return this.createFill(builder, null, false, 1.0f);
    }

    public Brush2 createFill(PathBuilder path, GraphicsState2 currentState, boolean bitReversed, float alpha) throws Exception  {
        switch (this.fillType) {
            case 0: // pattern fill.
                return this.getPatternFill().createFill(path, currentState, bitReversed, alpha);
            case 1:
                return this.getSolidFill().createFill(path, alpha);
            case 2:
                // set color alpha.
                int a = (int) (this.gradientFill.getStartColor().getA() & 0xFF);
                int r = (int) ((this.gradientFill.getStartColor().getR() & 0xFF) * alpha);
                int g = (int) ((this.gradientFill.getStartColor().getG() & 0xFF) * alpha);
                int b = (int) ((this.gradientFill.getStartColor().getB() & 0xFF) * alpha);
                ArgbColor startColor = ArgbColor.fromRgba(a, r, g, b);

                a = (int) (this.gradientFill.getEndColor().getA() & 0xFF);
                r = (int) ((this.gradientFill.getEndColor().getR() & 0xFF) * alpha);
                g = (int) ((this.gradientFill.getEndColor().getG() & 0xFF) * alpha);
                b = (int) ((this.gradientFill.getEndColor().getB() & 0xFF) * alpha);
                ArgbColor endColor = ArgbColor.fromRgba(a, r, g, b);
                return new GradientPaintFont(this.gradientFill.getGradientMode(), startColor, endColor);
            default:
                // Any fill type other than 0, 1 or 2 falls back to an opaque white solid brush.
                return new SolidBrush2(ArgbColor.white());
        }
    }


}
