/*
 * Holds mutable drawing state: line style and dashes, fill and stroke brushes, font settings,
 * character spacing and a transformation matrix. Plain accessors read and write this state without
 * validation. transform accumulates matrices into the held one, and deepClone gives the copy its
 * own matrix while sharing the other reference-typed values.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

public class GraphicContext implements DeepCloneable, Cloneable {
    // lineCap
    private int auto_LineCap;

    public int getLineCap() {
        return auto_LineCap;
    }

    public void setLineCap(int value) {
        auto_LineCap = value;
    }

    // dashOffset
    private float auto_LineDashOffset;

    public float getLineDashOffset() {
        return auto_LineDashOffset;
    }

    public void setLineDashOffset(float value) {
        auto_LineDashOffset = value;
    }

    // dashPattern

    private float[] auto_LineDashPattern;

    /**
     * The array is stored and returned by reference, so changing its elements after setting it
     * changes the pattern here, and deepClone shares it.
     */
    public float[] getLineDashPattern() {
        return auto_LineDashPattern;
    }

    public void setLineDashPattern(float[] value) {
        auto_LineDashPattern = value;
    }

    // dashStyle
    private int auto_LineDashStyle;

    public int getLineDashStyle() {
        return auto_LineDashStyle;
    }

    public void setLineDashStyle(int value) {
        auto_LineDashStyle = value;
    }

    // lineJoin
    private int auto_LineJoin;

    public int getLineJoin() {
        return auto_LineJoin;
    }

    public void setLineJoin(int value) {
        auto_LineJoin = value;
    }

    // lineWidth
    private float auto_LineWidth;

    public float getLineWidth() {
        return auto_LineWidth;
    }

    public void setLineWidth(float value) {
        auto_LineWidth = value;
    }

    // miterLimit
    private float auto_MiterLimit;

    public float getMiterLimit() {
        return auto_MiterLimit;
    }

    public void setMiterLimit(float value) {
        auto_MiterLimit = value;
    }

    // fillBrush
    private IBrush auto_FillBrush;

    public IBrush getFillBrush() {
        return auto_FillBrush;
    }

    public void setFillBrush(IBrush value) {
        auto_FillBrush = value;
    }

    // strokeBrush
    private IBrush auto_StrokeBrush;

    public IBrush getStrokeBrush() {
        return auto_StrokeBrush;
    }

    public void setStrokeBrush(IBrush value) {
        auto_StrokeBrush = value;
    }

    // font
    private ITrueTypeFont auto_Font;

    public ITrueTypeFont getFont() {
        return auto_Font;
    }

    public void setFont(ITrueTypeFont value) {
        auto_Font = value;
    }

    // fontSize
    private float auto_FontSize;

    public float getFontSize() {
        return auto_FontSize;
    }

    public void setFontSize(float value) {
        auto_FontSize = value;
    }

    // fontStyle
    private int auto_FontStyle;

    public int getFontStyle() {
        return auto_FontStyle;
    }

    public void setFontStyle(int value) {
        auto_FontStyle = value;
    }

    // charSpacing
    private float auto_CharacterSpacing;

    public float getCharacterSpacing() {
        return auto_CharacterSpacing;
    }

    public void setCharacterSpacing(float value) {
        auto_CharacterSpacing = value;
    }

    // transformation Matrix
    private Matrix2 auto_TransformationMatrix;

    /**
     * Null until it is set or transform is first called; callers must check before use.
     */
    public Matrix2 getTransformationMatrix() {
        return auto_TransformationMatrix;
    }

    public void setTransformationMatrix(Matrix2 value) {
        auto_TransformationMatrix = value;
    }

    // dashCap
    private int auto_LineDashCap;

    public int getLineDashCap() {
        return auto_LineDashCap;
    }

    public void setLineDashCap(int value) {
        auto_LineDashCap = value;
    }

    /**
     * With no matrix yet, this stores a copy of the argument; otherwise it calls append on the
     * held matrix. Copying first means later append calls act on the context's own matrix, not on
     * the caller's object.
     */
    public void transform(Matrix2 matrix) {
        if (getTransformationMatrix() != null) {
            getTransformationMatrix().append(matrix);
        } else {
            setTransformationMatrix(matrix.copy());
        }
    }

    @Override
    public GraphicContext deepClone() {
        // Object.clone copies every field by value, so brushes, font and the dash pattern array
        // are shared between this context and the copy.
        GraphicContext copy = (GraphicContext) memberwiseClone();

        if (getTransformationMatrix() != null) {
            // Only the matrix is copied, because transform calls append on it. Without the copy,
            // transforming the clone would act on the same object as the original.
            copy.setTransformationMatrix(getTransformationMatrix().copy());
        }

        return copy;
    }

    /**
     * Wraps Object.clone so that deepClone can use it without handling the checked exception.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen since we implement Cloneable interface
            throw new IllegalStateException(e);
        }
    }
}
