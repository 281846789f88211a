/*
 * Turns a shape gradient record into a brush for the given bounds. Type 1 becomes a radial
 * gradient over a rectangle enlarged around the bounds. Type 0 becomes a linear gradient whose
 * stops may be pulled toward the middle and which is rotated about the bounds' centre. Any other
 * type, and a radial gradient with fewer than two colours, falls back to a solid ColorPaint.
 * Offsets are read by the same index as colours, so the offsets array must be at least as long as
 * the stops.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.internal.binary.LabelSize;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ColorRecord;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.ShapeRecord;

public class ShapeRenderer implements PageRenderer {
    private final ShapeRecord shape;
    private final com.belvovio.viewer.internal.drawing3.internal.converters.Converter<ColorRecord, Color2> fillConverter;

    public ShapeRenderer(ShapeRecord shape, com.belvovio.viewer.internal.drawing3.internal.converters.Converter<ColorRecord, Color2> fillConverter) {
        this.shape = shape;
        this.fillConverter = fillConverter;
    }

    @Override
    public final Brush2 render(ArgbPacker bounds) {
        ColorRecord[] colors = shape.getStops();
        float[] offsets = shape.getOffsets();
        switch (shape.getGradientType()) {
            case 1: {
                // With zero or one colour this case breaks out of the switch and reaches the solid
                // fallback.
                if (colors.length > 1) {
                    GraphicsPath path = new GraphicsPath();
                    Figure figure = new Figure();
                    // The rectangle is grown by the square root of two around the same centre: for
                    // x 0 and width 100, delta is about 0.207, giving x -20.7 and width 141.4. An
                    // ellipse inscribed in it passes through the corners of the bounds.
                    float maxScale = (float)MathHelper.Sqrt(2);
                    float delta = (maxScale - 1) / 2f;
                    RectF rect = new RectF((float)(bounds.getX() - bounds.getWidth() * delta), (float)(bounds.getY() - bounds.getHeight() * delta), (float)(bounds.getWidth() * maxScale), (float)(bounds.getHeight() * maxScale));
                    figure.addSegments(new com.belvovio.viewer.internal.drawing.paths.RectangleGeometry(rect));
                    path.addFigure(figure);
                    RadialGradient result = new RadialGradient(path, new FloatPoint((float)(bounds.getX() + bounds.getWidth() / 2f), (float)(bounds.getY() + bounds.getHeight() / 2f)));
                    GradientStop2[] system = new GradientStop2[colors.length];
                    result.setStops(system);
                    for (int i = 0; i < system.length; i++) {
                        system[i] = new GradientStop2(fillConverter.convert(colors[i]), offsets[i]);
                    }
                    result.setCenterColor(system[system.length - 1].getColor());
                    return result;
                }
            } break;
            case 0: {
                GradientStop2[] system;
                // Only the low 16 bits of the flags count; when they are zero there is one stop
                // per colour at the record's own offset.
                if ((shape.getGradientFlags() & 0xFFFF) == 0) {
                    system = new GradientStop2[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        system[i] = new GradientStop2(fillConverter.convert(colors[i]), offsets[i]);
                    }
                } else {
                    // Two extra stops pin the first colour at 0 and the last at 1, while the loop
                    // fills slots 1 to colors.length and moves each original offset toward 0.5.
                    system = new GradientStop2[colors.length + 2];
                    system[0] = new GradientStop2(fillConverter.convert(colors[0]), 0);
                    system[system.length - 1] = new GradientStop2(fillConverter.convert(colors[colors.length - 1]), 1);
                    for (int i = 0; i < colors.length; i++) {
                        system[i + 1] = new GradientStop2(fillConverter.convert(colors[i]), adjustGradientOffset(offsets[i], shape.getGradientFlags()));
                    }
                }
                LinearGradient result = new LinearGradient(new RectF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), Color2.GRADIENT_FALLBACK, Color2.GRADIENT_FALLBACK);
                result.setStops(system);
                result.setTransform(createRotation(bounds, shape.getRotation()));
                return result;
            }
        }
        return new ColorPaint(Color2.FALLBACK_FILL).render(bounds);
    }

    /**
     * Creates the gradient transform; rotation is performed in relation to the center of the bounds.
     */
    private static Matrix2 createRotation(ArgbPacker bounds, float rotation) {
        // Degenerate bounds or no rotation give an identity matrix, which also keeps the divisions
        // by width and height below from hitting zero.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0 || rotation == 0) return new Matrix2();
        // Projects the bounds' diagonal onto the gradient direction: for a 100 by 100 box atan2
        // gives 45 degrees, so a 45 degree rotation gives cos 0 and 141.4, while 90 degrees gives
        // 141.4 × cos 45° = 100.
        double projection = MathHelper.Sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight()) * MathHelper.Cos(MathHelper.Abs(LabelSize.toRadians(rotation) - MathHelper.Atan2(bounds.getHeight(), bounds.getWidth())));
        Matrix2 transform = new Matrix2();
        float halfWidth = bounds.getWidth() / 2f;
        float halfHeight = bounds.getHeight() / 2f;
        // Moves the centre to the origin, scales by projection over each side (1.414 or 1 in the
        // example above), rotates, then moves the centre back.
        transform.translate(-bounds.getX() - halfWidth, -bounds.getY() - halfHeight, 1);
        transform.scale((float)projection / (float)bounds.getWidth(), (float)projection / (float)bounds.getHeight(), 1);
        transform.rotate((float)LabelSize.toRadians(rotation), 1);
        transform.translate(bounds.getX() + halfWidth, bounds.getY() + halfHeight, 1);
        return transform;
    }

    private static float adjustGradientOffset(float offset, int bottom) {
        // Shrinks the distance from 0.5 by the low 16 flag bits over 50: flags 25 give delta 0.5,
        // so 0.1 becomes 0.3 and 0.9 becomes 0.7; flags 50 put every offset at 0.5, and larger
        // values make delta negative, mirroring offsets across 0.5.
        float delta = 1.0f - (bottom & 0xFFFF) / 50.0f;
        if (offset < 0.5f) return 0.5f - (0.5f - offset) * delta;
        else return 0.5f + (offset - 0.5f) * delta;
    }
}
