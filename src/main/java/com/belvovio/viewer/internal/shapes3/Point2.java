/*
 * A point value built over a ColorTransition, whose coordinates are read from RadiusHolder, with
 * NaN read as 0. It compares by coordinates, passes them to ColorTransition.interpolateColors when
 * translating, and renders as its type name followed by both numbers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class Point2 extends ValueBase2<ColorTransition> implements Marker, Transformable, ElementWriter {

    Point2(ColorTransition gdRect) {
        super(gdRect);
    }

    /**
     * Returns 0 when ObjectUtils.equalsValue reports the radius as equal to NaN.
     */
    public final float getX() {
        if (!ObjectUtils.equalsValue(RadiusHolder.getRadiusX(), Float.NaN))
            return RadiusHolder.getRadiusX();
        return 0;
    }


    public final float getY() {
        if (!ObjectUtils.equalsValue(RadiusHolder.getRadiusY(), Float.NaN))
            return RadiusHolder.getRadiusY();
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }

        final Point2 point = TypeUtil.cast(o, Point2.class);
        if (point == null) {
            return false;
        }
        // Exact float comparison of both coordinates. The gdRect passed at construction plays no
        // part in equality.
        return (this.getX() == point.getX()) && (this.getY() == point.getY());
    }

    @Override
    public final PixelBuffer translate(PixelBuffer position) {
        // Y is passed before X.
        return ColorTransition.interpolateColors(position, this.getY(), this.getX());
    }

    @Override
    public final String toText() {
        // Output has the form "TypeName x y", with each coordinate formatted by FloatUtil.
        return StringUtil.concat(ObjectUtils.getTypeHandle(this).getName(), Character.valueOf(' '), FloatUtil.format(this.getX()), Character.valueOf(' '), FloatUtil.format(this.getY()));
    }


}
