/*
 * Presents a GradientBrush through the ILinearGradientBrush interface by delegating every getter
 * to the brush held by BrushBase. Colours pass through ColorConverter2 and the matrix through
 * MatrixConverter. The start point, end point and rectangle come from the brush's transform
 * getters. Each call reads the brush again, so values follow any later change to the brush.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IInterpolationColor;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

public class LinearGradientBrushAdapter<T extends GradientBrush> extends BrushBase<T> implements ILinearGradientBrush {
    public LinearGradientBrushAdapter(T brush) {
        super(brush);
    }

    @Override
    public float[] getBlendFactors() {
        return getBrush().getBlendFactors();
    }

    @Override
    public float[] getBlendPositions() {
        return getBrush().getBlendPositions();
    }

    @Override
    public Color2 getEndColor() {
        return ColorConverter2.toInternalColor(getBrush().getEndColor());
    }

    @Override
    public PointF2 getEndPoint() {
        return getBrush().getEndTransform();
    }

    @Override
    public IInterpolationColor[] getInterpolationColors()
    {
        // Builds a new array on each call, wrapping every entry of the brush's colour array in an
        // InterpolationColorAdapter; getColors() is called again on every loop pass.
        InterpolationColorAdapter[] _colors = new InterpolationColorAdapter[getBrush().getColors().length];
        for (int i = 0; i < getBrush().getColors().length; i++) {
            _colors[i] = new InterpolationColorAdapter<>(getBrush().getColors()[i]);
        }
        return _colors;
    }

    @Override
    public Rectangle2 getRect() {
        return getBrush().getTransform();
    }

    @Override
    public Color2 getStartColor() {
        return ColorConverter2.toInternalColor(getBrush().getStartColor());
    }

    @Override
    public PointF2 getStartPoint() {
        return getBrush().getStartTransform();
    }

    @Override
    public float getAngle() {
        // The brush's angle is narrowed to float.
        return (float) getBrush().getAngle();
    }

    @Override
    public Matrix2 getTransformationMatrix() {
        return MatrixConverter.toInternalMatrix(getBrush().getMatrix());
    }

    @Override
    public int getType() { //LineGradient
        // Fixed kind code 2 marks this adapter as a linear gradient; TextureBrushAdapter returns
        // 1.
        return 2;
    }

    @Override
    public int getWrapMode() {
        // The wrap mode is passed on unchanged as an int.
        return getBrush().getWrapMode();
    }

}
