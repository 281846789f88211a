/*
 * Records 2D drawing commands for a script canvas context: each path, fill, stroke, text and image
 * call becomes one method call in the render function, while style setters go through the
 * inherited property cache. Initial canvas defaults are seeded into that cache. The line dash and
 * transform are cached here, so repeated equal values emit nothing. restore discards the property
 * cache and the cached transform, since the restored script values are not tracked.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvas;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.core.engine.graphics.internal.constants.FillRule;
import com.belvovio.viewer.internal.c.a.i.internal.strokes.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.strokes.LineJoin;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.canvas2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class Context2D extends JsObject {

    public Context2D(JsExpression creationExpression, RenderContext2 renderContext, boolean declareVariable) {
        super(creationExpression, renderContext, declareVariable);
    }

    // Properties

    public final void setGlobalCompositeOperation(String value) {
        setProperty("globalCompositeOperation", value);
    }

    public final void setFillStyle(Object value) {
        setProperty("fillStyle", value);
    }

    public final void setFont(String value) {
        setProperty("font", value);
    }

    public final void setLineCap(int value) {
        // The enum name for the value is lowercased to match the canvas keyword spelling; lineJoin
        // and the fill rule use the same conversion.
        setProperty("lineCap", LineCap.toString(LineCap.class, value).toLowerCase());
    }

    public final void setLineDashOffset(float value) {
        setProperty("lineDashOffset", value);
    }

    public final void setLineJoin(int value) {
        setProperty("lineJoin", LineJoin.toString(LineJoin.class, value).toLowerCase());
    }

    public final void setLineWidth(float value) {
        setProperty("lineWidth", value);
    }

    public final void setMiterLimit(float value) {
        setProperty("miterLimit", value);
    }

    public final void setStrokeStyle(Object value) {
        setProperty("strokeStyle", value);
    }

    // Methods

    public final void beginPath() {
        invokeMethod("beginPath");
    }

    public final void bezierCurveTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        invokeMethod("bezierCurveTo", cp1x, cp1y, cp2x, cp2y, x, y);
    }

    public final void clip() {
        invokeMethod("clip");
    }

    public final void closePath() {
        invokeMethod("closePath");
    }

    public final CanvasGradient createLinearGradient(float x0, float y0, float x1, float y1) {
        return invokeEntity(CanvasGradient.class, "createLinearGradient", x0, y0, x1, y1);
    }

    public final CanvasPattern createPattern(Object image) {
        // Unlike the gradient factories, no variable is declared for the pattern, and the repeat
        // mode is always "repeat"; the arguments are given as one explicit array.
        return invokeEntity(CanvasPattern.class, "createPattern", false, new Object[]{image, "repeat"});
    }

    public final CanvasGradient createRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
        return invokeEntity(CanvasGradient.class, "createRadialGradient", x0, y0, r0, x1, y1, r1);
    }

    public final void drawImage(Object image, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        // Null is rejected before anything is recorded, so a failed call leaves the render
        // function unchanged.
        if (image == null) throw new ArgumentNullException("image");
        invokeMethod("drawImage", image, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    public final void fill() {
        // Rule 0 goes through fillWithRule, so the rule name is always written out in the call.
        fillWithRule(0);
    }

    public final void fillWithRule(int rule) {
        invokeMethod("fill", FillRule.toString(FillRule.class, rule).toLowerCase());
    }

    public final void fillText(String text, float x, float y) {
        invokeMethod("fillText", text, x, y);
    }

    public final void lineTo(float x, float y) {
        invokeMethod("lineTo", x, y);
    }

    public final void moveTo(float x, float y) {
        invokeMethod("moveTo", x, y);
    }

    public final void restore() {
        invokeMethod("restore");
        // After restore the script holds whatever state was saved, which this object does not
        // know; emptying the cache and the transform makes the next setter or setTransform emit
        // its value.
        clearState();
        transform = null;
    }

    public final void save() {
        invokeMethod("save");
    }

    public final void scale(float x, float y) {
        invokeMethod("scale", x, y);
    }

    public final void setLineDash(float[] segments) {
        // lineDash starts null, so the first call always emits; later calls emit only when the
        // segment values differ. The array is kept by reference.
        if (lineDash == null || !ArrayUtil.equalsFloats(lineDash, segments)) {
            this.lineDash = segments;
            // The cast passes the array as a single argument of the call.
            invokeMethod("setLineDash", (Object) segments);
        }
    }

    public final void setTransform(Matrix2 value) {
        // A null cached transform, as after restore, always emits; otherwise the matrix is sent
        // only when it differs, and the given instance becomes the cached one.
        if (transform == null || !transform.equals(value)) {
            this.transform = value;
            applyTransform(value);
        }
    }

    public final void stroke() {
        invokeMethod("stroke");
    }

    public final void strokeText(String text, float x, float y) {
        invokeMethod("strokeText", text, x, y);
    }

    public final void translate(float x, float y) {
        invokeMethod("translate", x, y);
    }

    // Extensions

    public final Matrix2 getTransform() {
        return transform;
    }

    /**
     * Applies a matrix just for the action and leaves the cached transform unchanged. Afterwards
     * the cached matrix, when known, is sent again, so later setTransform comparisons still match the script.
     */
    public final void withTransform(Matrix2 transform, Actions.Action action) {
        if (transform != null) {
            applyTransform(transform);
        }

        action.invoke();

        // Put back the transform that was current before the action
        if (transform != null && this.transform != null) {
            applyTransform(this.transform);
        }
    }

    // Implementation

    private float[] lineDash;

    private void applyTransform(Matrix2 value) {
        // Sends the six affine components in the order the canvas setTransform call takes them:
        // m11, m12, m21, m22, then the x and y offsets.
        invokeMethod("setTransform", value.getM11(), value.getM12(), value.getM21(), value.getM22(), value.getOffsetX(), value.getOffsetY());
    }

    /**
     * Starts as a new Matrix2 rather than null, so setTransform with a matrix equal to it emits
     * nothing until restore clears it.
     */
    private Matrix2 transform = new Matrix2();

    @Override
    protected Dictionary2<String, Object> createState() {
        Dictionary2<String, Object> state = new Dictionary2<String, Object>();
        // Seeds the cache with the values a fresh canvas context starts with, so setting lineWidth
        // to 1 or miterLimit to 10 before any other change records no assignment.
        state.addItem("globalCompositeOperation", "source-over");
        state.addItem("fillStyle", "#000000");
        state.addItem("font", "10px sans-serif");
        state.addItem("lineCap", LineCap.toString(LineCap.class, 0L).toLowerCase());
        state.addItem("lineDashOffset", 0f);
        state.addItem("lineJoin", LineJoin.toString(LineJoin.class, 2L).toLowerCase());
        state.addItem("lineWidth", 1f);
        state.addItem("miterLimit", 10f);
        state.addItem("strokeStyle", "#000000");
        return state;
    }

}
