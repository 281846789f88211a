/*
 * Wraps a resolved color source as a fill paint. A plain color becomes a Pen whose alpha comes
 * from the opacity. An image source takes its color from a paint built by PresenterFactory. A
 * shading source keeps only the shader recorder that its shading paint produces. The source is
 * kept as given, and getValue returns the pen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Paint;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Transformable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * Represents wrapper of Brush instance and Shading instance
 * 
 */
public class PaintBrush implements Paint, Transformable {

    /**
     * Shader
     */
    public GraphicsRecorder getShader() {
        return shader;
    }

    /**
     * Set only when the first constructor receives a Shading; otherwise it stays null.
     */
    private GraphicsRecorder shader;
    /**
     * Null when the first constructor received a Shading, so getColor and getValue then return
     * null until setColor is called.
     */
    private Pen color;
    private ResolvedColor source;

    public PaintBrush(ResolvedColor brush, double opacity, Painter presenter) {
        this.source = brush;
        // The order of the checks matters: any source that is neither an ImageHolder nor a Shading
        // is cast as a ColorValue.
        if (source instanceof ImageHolder) {
            color = new Pen(TypeHelper.castAs(PresenterFactory.createPaint(source, opacity, 0), FillPaint.class)
                    .getColor());
        } else if (source instanceof Shading) {
            shader = TypeHelper.castAs(PresenterFactory.createShadingPaint(source, opacity, 0, presenter),
                    FillPaint.class).getShader();
        } else {
            // Opacity becomes an alpha by truncation, so 0.5 gives (int) 127.5 = 127. Each channel
            // is masked into the 0 to 255 range before the color is built.
            Color2 tempColor = TypeHelper.castAs(brush, ColorValue.class).toColor().copy();
            color = new Pen(
                    Color2.fromArgb((int) (opacity * 255), tempColor.getRed() & 0xff, tempColor.getGreen() & 0xff,
                            tempColor.getBlue() & 0xff).copy().copy());
        }
    }

    /**
     * Unlike the other constructor, this one always reads the brush as a ColorValue and gives the
     * pen the passed width.
     */
    public PaintBrush(ResolvedColor brush, double opacity, float width) {
        this.source = brush;
        Color2 tempColor = TypeHelper.castAs(brush, ColorValue.class).toColor().copy();
        color = new Pen(Color2.fromArgb((int) (opacity * 255), tempColor.getRed() & 0xff, tempColor.getGreen() & 0xff,
                tempColor.getBlue() & 0xff).copy().copy(), width);
    }

    /**
     * Pen Object
     */
    public Pen getColor() {
        return color;
    }

    public void setColor(Pen value) {
        this.color = value;
    }

    /**
     * Brush
     */
    @Override
    public ResolvedColor getSource() {
        return source;
    }

    /**
     * Brush Opacity
     */
    @Override
    public float getOpacity() {
        return color.getWidth();
    }

    @Override
    public void setOpacity(float value) {
        color.setWidth(value);
    }

    /**
     * No-op: this paint ignores transformations.
     */
    @Override
    public void transform(Path path, float scale, float reverseScale) {
    }

    /**
     * Gets the value of the current filling paint.
     */
    @Override
    public Object getValue() {
        return getColor();
    }
}
