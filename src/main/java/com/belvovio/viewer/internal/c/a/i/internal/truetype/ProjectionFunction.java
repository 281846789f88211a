/*
 * Projects points onto a fixed direction and shifts outline points along that same direction.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class ProjectionFunction extends ProjectionBase {
    private UnitVector direction;
    private double directionLength;

    public ProjectionFunction(UnitVector direction) {
        this.direction = direction;
        // Caching the length keeps project correct even when the direction is not unit length.
        this.directionLength = MathHelper.Sqrt((
                this.direction.getX() * this.direction.getX()) +
                (this.direction.getY() * this.direction.getY()));
    }

    @Override
    public double project(double x, double y) {
        // Dot product over length. Example: direction (3, 4) and point (2, 1) give (6 + 4) / 5 =
        // 2.
        return ((this.direction.getX() * x) + (this.direction.getY() * y)) / this.directionLength;
    }

    @Override
    public void applyOffset(GlyphOutline outline, int index, double value) {

        // The offset is not divided by the length, so the point moves exactly value units only for
        // a unit direction.
        double xOffset = this.direction.getX() * value;
        double yOffset = this.direction.getY() * value;
        outline.xCoords[index] += xOffset;
        outline.yCoords[index] += yOffset;
        outline.yIsShort[index] = true;
        outline.xIsShort[index] = true;
    }
}
