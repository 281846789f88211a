/*
 * Holds the drawing parameters that the factories read when building pens and text runs: matrix,
 * stroke style, font, color, paints, the current point, six executable array operands, a clip
 * ColorState, the color space name and overprint flags. Most members are plain get/set references.
 * The color space rectangle and the current point go through copy() on reads and through copy() or
 * copyTo on writes. copy builds a new state by passing members that have a copy method through it,
 * while color, the array operands and the color space name are assigned by reference.
 */
package com.belvovio.viewer.internal.c.a.i.internal.state2;

import com.belvovio.viewer.internal.common.shared.core.internal.colors.ColorState;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.c.a.i.internal.util.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

public class GraphicsState {

    /**
     * Final, so each state keeps the stack it was built with; copy gives the new state a new
     * stack.
     */
    private final Stack2<GraphicsPath> fonts;
    private Matrix2 matrix;
    private StrokeStyle strokeStyle;
    private Type1Font font;
    /**
     * Only reached through copy(), in both the getter and the setter.
     */
    private RectF colorSpace = new RectF();
    private GraphicsPath fillPaint;
    private GraphicsPath strokePaint;
    /**
     * Final, so setTransform writes into this object through copyTo instead of replacing it; the
     * argument must be non-null.
     */
    private final FloatPoint transform = new FloatPoint();
    private Color2 color;

    /**
     * The six ArrayOperand fields each start as a separate executable ArrayOperand from newMatrix.
     */
    private ArrayOperand clipMatrix;
    private ArrayOperand textMatrix;
    private ArrayOperand lineMatrix;
    private ArrayOperand blendMatrix;
    private ArrayOperand smaskMatrix;
    private ArrayOperand patternMatrix;
    private ColorState clipPath;
    private String colorSpaceName;
    private boolean fillOverprint;
    private boolean strokeOverprint;

    public GraphicsState() {
        this(new Stack2<GraphicsPath>());
    }

    /**
     * Both constructors end here, and the private one lets copy pass in a filled stack. Defaults:
     * a new Matrix2 and StrokeStyle, a Type1Font named Helvetica-Regular, color (0, 0, 0) and
     * color space name DeviceGray. Fill and stroke paints start null.
     */
    private GraphicsState(Stack2<GraphicsPath> fonts) {
        this.fonts = fonts;
        this.matrix = new Matrix2();
        this.strokeStyle = new StrokeStyle();
        this.font = new Type1Font("Helvetica-Regular");
        this.color = new Color2(0, 0, 0);
        this.clipMatrix = newMatrix();
        this.textMatrix = newMatrix();
        this.lineMatrix = newMatrix();
        this.blendMatrix = newMatrix();
        this.smaskMatrix = newMatrix();
        this.patternMatrix = newMatrix();
        this.clipPath = new ColorState();
        this.colorSpaceName = "DeviceGray";
    }

    public final Stack2<GraphicsPath> getFonts() {
        return fonts;
    }

    public final Matrix2 getMatrix() {
        return matrix;
    }

    public final void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public final StrokeStyle getStrokeStyle() {
        return strokeStyle;
    }

    public final void setStrokeStyle(StrokeStyle value) {
        strokeStyle = value;
    }

    public final Type1Font getFont() {
        return font;
    }

    public final void setFont(Type1Font value) {
        font = value;
    }

    public final RectF getColorSpace() {
        return colorSpace.copy();
    }

    public final void setColorSpace(RectF value) {
        colorSpace = value.copy();
    }

    public final GraphicsPath getFillPaint() {
        return fillPaint;
    }

    public final void setFillPaint(GraphicsPath value) {
        fillPaint = value;
    }

    public final GraphicsPath getStrokePaint() {
        return strokePaint;
    }

    public final void setStrokePaint(GraphicsPath value) {
        strokePaint = value;
    }

    public final FloatPoint getTransform() {
        return transform.copy();
    }

    public final void setTransform(FloatPoint value) {
        value.copyTo(transform);
    }

    public final Color2 getColor() {
        return color;
    }

    public final void setColor(Color2 value) {
        color = value;
    }

    public final ArrayOperand getClipMatrix() {
        return clipMatrix;
    }

    public final void setClipMatrix(ArrayOperand value) {
        clipMatrix = value;
    }

    public final ArrayOperand getTextMatrix() {
        return textMatrix;
    }

    public final void setTextMatrix(ArrayOperand value) {
        textMatrix = value;
    }

    public final ArrayOperand getLineMatrix() {
        return lineMatrix;
    }

    public final void setLineMatrix(ArrayOperand value) {
        lineMatrix = value;
    }

    public final ArrayOperand getBlendMatrix() {
        return blendMatrix;
    }

    public final void setBlendMatrix(ArrayOperand value) {
        blendMatrix = value;
    }

    public final ArrayOperand getSmaskMatrix() {
        return smaskMatrix;
    }

    public final void setSmaskMatrix(ArrayOperand value) {
        smaskMatrix = value;
    }

    public final ArrayOperand getPatternMatrix() {
        return patternMatrix;
    }

    public final void setPatternMatrix(ArrayOperand value) {
        patternMatrix = value;
    }

    public final ColorState getClipPath() {
        return clipPath;
    }

    public final String getColorSpaceName() {
        return colorSpaceName;
    }

    public final void setColorSpaceName(String value) {
        colorSpaceName = value;
    }

    public final boolean isFillOverprint() {
        return fillOverprint;
    }

    public final void setFillOverprint(boolean value) {
        fillOverprint = value;
    }

    public final boolean isStrokeOverprint() {
        return strokeOverprint;
    }

    public final void setStrokeOverprint(boolean value) {
        strokeOverprint = value;
    }

    public final GraphicsState copy() {
        // Only the stack is rebuilt; the array holds the same GraphicsPath objects as this state's
        // stack.
        GraphicsPath[] array = this.fonts.toArray(new GraphicsPath[0]);
        // the stack contents are reversed before they are copied into the new stack
        ColorConstants.reverse(array);
        GraphicsState state = new GraphicsState(new Stack2<GraphicsPath>(Array2.toList(array)));
        // Each of these is null-checked first, since its setter accepts null.
        state.matrix = this.matrix == null ? null : this.matrix.copy();
        state.strokeStyle = this.strokeStyle == null ? null : this.strokeStyle.copy();
        state.font = this.font == null ? null : this.font.copy();
        // Going through setColorSpace and setTransform reuses their copy logic for the rectangle
        // and the point.
        state.setColorSpace(getColorSpace());
        state.fillPaint = this.fillPaint == null ? null : this.fillPaint.copy();
        state.strokePaint = this.strokePaint == null ? null : this.strokePaint.copy();
        state.setTransform(getTransform());
        // Color, the six ArrayOperand fields and the color space name are assigned as they are, so
        // both states refer to the same objects.
        state.color = this.color;
        state.clipMatrix = this.clipMatrix;
        state.textMatrix = this.textMatrix;
        state.lineMatrix = this.lineMatrix;
        state.blendMatrix = this.blendMatrix;
        state.smaskMatrix = this.smaskMatrix;
        state.patternMatrix = this.patternMatrix;
        // clipPath has no setter and is set in the constructor, so it is copied here without a
        // null check.
        state.clipPath = this.clipPath.copy();
        state.colorSpaceName = this.colorSpaceName;
        state.fillOverprint = this.fillOverprint;
        state.strokeOverprint = this.strokeOverprint;
        return state;
    }

    private static ArrayOperand newMatrix() {
        ArrayOperand matrix = new ArrayOperand();
        matrix.setExecutable(true);
        return matrix;
    }
}
