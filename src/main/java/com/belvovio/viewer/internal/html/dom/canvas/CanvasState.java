/*
 * Keeps the drawing settings of a 2D canvas on top of GraphicContext: shadow, font, text alignment
 * and baseline, alpha, smoothing, compositing mode, line width and fill style. It also holds the
 * transformation matrix and pushes it to the target renderer's graphics whenever the matrix
 * changes. createCompositeOperation turns the stored composite code into a compositing object,
 * reset restores some of the defaults, and deepClone makes a copy whose matrix can change without
 * affecting this state. setTarget must be called before a transform is set, because those paths
 * read the target without a null check.
 */
package com.belvovio.viewer.internal.html.dom.canvas;

import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.compositing.CompositeFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.compositing.CopyComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.compositing.DestinationInComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Multiply;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Normal;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Overlay;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Plus;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceIn;
import com.belvovio.viewer.internal.c.a.pd.internal.compositing.SourceInComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceOut;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.SourceOver;
import com.belvovio.viewer.internal.c.a.pd.internal.blend.Xor;

public class CanvasState extends GraphicContext {
    private float shadowOffsetX;
    private float shadowOffsetY;
    private float shadowBlur;
    /**
     * Kept as a private copy: the getter and the setter both copy, so callers never share the
     * stored color.
     */
    private Color2 shadowColor = new Color2();
    private String font;
    private int textAlign;
    private int textBaseline;
    private float globalAlpha;
    private boolean imageSmoothingEnabled;
    private int compositeOperation;
    private float lineWidth;
    private String fillStyle;

    /**
     * Null until it is first set or transformed; transform treats null as having no matrix yet.
     */
    private Matrix2 transformationMatrix;
    private CanvasRenderer target;


    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetX(float shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowOffsetY(float shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public Color2 getShadowColor() {
        return this.shadowColor.copy();
    }

    public void setShadowColor(Color2 shadowColor) {
        this.shadowColor = shadowColor.copy();
    }

    public String getFont2() {
        return font;
    }

    public void setFont2(String font) {
        this.font = font;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public int getTextBaseline() {
        return textBaseline;
    }

    public void setTextBaseline(int textBaseline) {
        this.textBaseline = textBaseline;
    }

    public float getGlobalAlpha() {
        return globalAlpha;
    }

    public void setGlobalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
    }

    public boolean isImageSmoothingEnabled() {
        return imageSmoothingEnabled;
    }

    public void setImageSmoothingEnabled(boolean imageSmoothingEnabled) {
        this.imageSmoothingEnabled = imageSmoothingEnabled;
    }

    public int getCompositeOperation() {
        return compositeOperation;
    }

    public void setCompositeOperation(int compositeOperation) {
        this.compositeOperation = compositeOperation;
    }

    public float getLineWidth2() {
        return lineWidth;
    }

    public void setLineWidth3(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public CompositeFunction createCompositeOperation() {
        // Each call builds a new object from the current code; SOURCE_OVER, VENDOR_OPERATION and
        // any other value not listed fall through to the default SourceOver.
        switch (getCompositeOperation()) {
            case CompositeOperation.SOURCE_ATOP:
                return new Overlay();
            case CompositeOperation.SOURCE_IN:
                return new SourceInComposite();
            case CompositeOperation.SOURCE_OUT:
                return new SourceIn();
            case CompositeOperation.DESTINATION_ATOP:
                return new Multiply();
            case CompositeOperation.DESTINATION_IN:
                return new DestinationInComposite();
            case CompositeOperation.DESTINATION_OUT:
                return new SourceOut();
            case CompositeOperation.DESTINATION_OVER:
                return new Normal();
            case CompositeOperation.LIGHTER:
                return new Plus();
            case CompositeOperation.COPY:
                return new CopyComposite();
            case CompositeOperation.XOR:
                return new Xor();
            case CompositeOperation.SOURCE_OVER:
            default:
                return new SourceOver();
        }
    }

    public String getFillStyle2() {
        return fillStyle;
    }

    public void setFillStyle2(String fillStyle) {
        this.fillStyle = fillStyle;
    }

    @Override
    public Matrix2 getTransformationMatrix() {
        return transformationMatrix;
    }

    @Override
    public void setTransformationMatrix(Matrix2 value) {
        // The matrix is stored by reference, so later in-place changes made by transform also
        // change the caller's object; with a null target the call throws after the field is
        // already set.
        transformationMatrix = value;
        if (getTarget().getGraphics() != null) {
            getTarget().getGraphics().setTransform(value);
        }
    }

    @Override
    public void transform(Matrix2 matrix) {
        // An existing matrix is multiplied in place and then applied to the graphics again; when
        // there is none yet, a copy of the argument becomes the matrix, so later multiplications
        // leave the caller's matrix alone.
        if (getTransformationMatrix() != null) {
            getTransformationMatrix().multiply(matrix);
            if (getTarget().getGraphics() != null) {
                getTarget().getGraphics().setTransform(transformationMatrix);
            }
        } else {
            setTransformationMatrix(matrix.copy());
        }
    }

    public CanvasRenderer getTarget() {
        return target;
    }

    public void setTarget(CanvasRenderer target) {
        this.target = target;
    }

    /**
     * Resets only the shadow, text alignment, baseline, alpha and composite mode; font, line
     * width, fill style, smoothing, target and matrix keep their values.
     */
    public void reset() {
        setShadowOffsetX(0f);
        setShadowOffsetY(0f);
        setShadowBlur(0f);
        // With all four channels at zero, the shadow color is fully transparent black.
        setShadowColor(Color2.fromArgb(0, 0, 0, 0).copy());
        setTextAlign(0);
        setTextBaseline(TextBaseline.ALPHABETIC);
        setGlobalAlpha(1.0f);
        setCompositeOperation(CompositeOperation.SOURCE_OVER);
    }

    @Override
    public GraphicContext deepClone() {
        // GraphicContext.deepClone copies the other fields; the matrix is copied here so the clone
        // and this state never share one matrix object, which transform would otherwise change for
        // both.
        CanvasState state = (CanvasState) super.deepClone();
        if (transformationMatrix != null) {
            state.transformationMatrix = transformationMatrix.copy();
        }
        return state;
    }
}
