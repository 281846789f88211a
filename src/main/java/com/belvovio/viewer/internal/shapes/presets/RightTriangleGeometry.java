/*
 * Draws a triangle with its right angle at the bottom-left corner; it uses no adjust values, so
 * defineDefaults registers nothing.
 */
package com.belvovio.viewer.internal.shapes.presets;

/**
 * Кадр прямоугольного треугольника
 */
public class RightTriangleGeometry extends PresetGeometry {
    /**
     * Создаёт новый экземпляр {@link RightTriangleGeometry}
     *
     * @param parameters Параметры отрисовки фигуры.
     */
    public RightTriangleGeometry(ShapeProperties parameters) {
        super(parameters);
    }

    @Override
    protected void defineDefaults(ShapeGeometry.AdjustSink sink) {
    }

    @Override
    public ShapePath createPath() {
        // The text rectangle is fixed in twelfths of the frame: x runs from w/12 to 7w/12 and y
        // from 7h/12 to 11h/12. A 120×120 frame gives 10–70 across and 70–110 down, which stays
        // within the triangle.
        double textTop = scaleBy(getFrame().getSize().getHeight(), 7.0, 12.0);
        double textRight = scaleBy(getFrame().getSize().getWidth(), 7.0, 12.0);
        double textBottom = scaleBy(getFrame().getSize().getHeight(), 11.0, 12.0);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, getFrame().getSize().getHeight());
        path.lineTo(0.0, 0.0);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.closePath();
        path.addRect(new RectangleBounds(getFrame().getSize().getWidth() / 12.0, textTop, textRight, textBottom));
        return path;
    }
}
