package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

/**
 * Интерфейс для создания пути с возможностью использования разных методов для обводки и заполнения
 */
public interface PathBuilder {

    /**
     * Добавляет начальную точку в начало пути обводки первого сегмента.
     *
     * @param x X координата
     * @param y Y координата
     */
    public void moveTo(float x, float y);

    /**
     * Добавляет точку в начало пути заполнения первого сегмента.
     *
     * @param x X координата
     * @param y Y координата
     */
    public void moveToFill(float x, float y);

    /**
     * Добавляет точку перемещения в конец текущего пути обводки.
     *
     * @param x X координата
     * @param y Y координата
     */
    public void lineTo(float x, float y);

    /**
     * Добавляет отрезок в конец текущего пути обводки.
     *
     * @param x X координата
     * @param y Y координата
     */
    public void lineToFill(float x, float y);

    /**
     * Добавляет квадратичную кривую к текущему пути обводки; x1, y1 не используются.
     *
     * @param x2 X координата опорной точки
     * @param y2 Y координата опорной точки
     * @param x3 X координата конечной точки
     * @param y3 Y координата конечной точки
     */
    public void quadTo(float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Добавляет кубическую кривую к текущему пути обводки; x1, y1 не используются.
     *
     * @param x2 X координата первой опорной точки
     * @param y2 Y координата первой опорной точки
     * @param x3 X координата второй опорной точки
     * @param y3 Y координата второй опорной точки
     * @param x4 X координата конечной точки
     * @param y4 Y координата конечной точки
     */
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    /**
     * Добавляет отрезок в путь заполнения.
     *
     * @param x X координата
     * @param y Y координата
     */
    public void lineToStroke(float x, float y);

    /**
     * Добавляет квадратичную кривую в путь заполнения в обратном направлении:
     * опорная точка (x2, y2), конечная (x1, y1).
     */
    public void quadToFill(float x1, float y1, float x2, float y2, float x3, float y3);

    /**
     * Добавляет кубическую кривую в путь заполнения в обратном направлении:
     * опорные точки (x3, y3) и (x2, y2), конечная (x1, y1).
     */
    public void cubicToFill(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);

    /**
     * Завершает текущий контур.
     */
    public void close();

    /**
     * Выводит накопленные пути обводки и заполнения.
     */
    public void renderTo(FloatPoint nextStrokePoint1, FloatPoint nextStrokePoint2,
                         FloatPoint nextAltPoint1, FloatPoint nextAltPoint2,
                         FloatPoint nextQuadPoint, FloatPoint nextCubicPoint1);

    /**
     * Returns the live oldest segment, the one moveTo and moveToFill prepend to. In
     * AbstractPathBuilder it reads index 0 directly and throws IndexOutOfBoundsException when no
     * segment exists yet.
     */
    public PathSegment firstSegment();

    /**
     * Returns the live newest segment, the one the append methods write to. Unlike them it never
     * creates a segment, so it throws on an empty builder, including right after renderTo, whose
     * flush clears the list.
     */
    public PathSegment lastSegment();

}
