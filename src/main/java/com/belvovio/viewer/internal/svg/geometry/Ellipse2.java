package com.belvovio.viewer.internal.svg.geometry;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

import java.awt.geom.AffineTransform;

/**
 * Represents ellipse equation in a form Ax^2 + Bxy + Cy^2 = constant.
 */
public class Ellipse2 {
    public float coefA;
    public float coefB;
    public float coefC;

    /**
     * Value of the right part of the equation.
     */
    public float constant;

    /**
     * Gets ellipse shape that owns specified transformation
     * converted to canonical form.
     */
    public static Ellipse2 fromTransform(float radius, AffineTransform transform) {
        // A null transform is treated as identity, which gives the circle x^2 + y^2 = radius^2.
        if (transform == null) {
            transform = new AffineTransform();
        }

        float m11 = (float) transform.getScaleX();
        float m12 = (float) transform.getShearX();
        float m21 = (float) transform.getShearY();
        float m22 = (float) transform.getScaleY();

        return create(radius, m11, m12, m21, m22);
    }

    /**
     * Creates a new instance of {@link Ellipse2} class which represents the specified
     * ellipse in canonical form.
     *
     * @param radius Radius of the circle whose transformation will define the ellipse.
     */
    public static Ellipse2 create(float radius, float m11, float m12, float m21, float m22) {
        // coefficients for quadratic form
        float a = m11 * m11 + m12 * m12;
        float b = m11 * m21 + m12 * m22;
        float c = m21 * m11 + m22 * m12;
        float d = m21 * m21 + m22 * m22;
        // This equals the squared determinant of the matrix. Scaling x by 2 (m11 = 2, m22 = 1)
        // gives x^2 + 4y^2 = 4r^2, so the semi-axes are 2r and r.
        float denominator = a * d - b * c;

        Ellipse2 result = new Ellipse2();
        result.coefA = d;
        result.coefB = -b - c;
        result.coefC = a;
        result.constant = radius * radius * denominator;

        return result;
    }

    /**
     * Gets two opposite points of the ellipse determined by the specified slope and constant.
     *
     * @param slope Slope of the line.
     */
    public float[] solveCoordinates(float slope, float constant) {
        if (slope == 0) {
            // special case when slope is zero
            // we get (y * y) * (4 * A * C * C - B * B * C) = constant
            // y                                            = sqrt(constant / (4 * A * C * C - B * B * C)) * coefB
            float root = (float) Math.sqrt(this.constant / (4 * this.coefA * this.coefC * this.coefC - this.coefB * this.coefB * this.coefC));
            float y = this.coefB * root;
            float x = -2.0f * this.coefC * root;

            return new float[]
                    {
                            x, y, -x, -y  // because of (x * x) and (y * y) we will get two
                        // possible solutions for each coordinate.
                    };
        } else
        {
            // constant here is the parameter; this.constant is the right-hand side of the ellipse
            // equation.
            float ratio = constant / slope;
            float t = -(2.0f * this.coefC * ratio + this.coefB) / (2.0f * this.coefA + this.coefB * ratio);

            float y = (float) Math.sqrt(this.constant / (this.coefA * t * t + this.coefB * t + this.coefC));
            float x = t * y;

            // The ellipse is centred at the origin, so the second point is the first one mirrored
            // through it.
            return new float[] { x, y, -x, -y };
        }
    }

    public FloatPoint[] intersectLine(Line2D2 line) {
        // Horizontal and vertical lines take their own paths, because the general case below
        // divides by line.coefA.
        if (line.isHorizontal()) {
            return this.intersectHorizontal(line);
        } else if (line.isVertical()) {
            return this.intersectVertical(line);
        }

        // Substitutes x = -(By + C) / A from the line into the ellipse and multiplies by A^2. This
        // gives the quadratic a*y^2 + b*y + (coefA*C^2 - constant*A^2) = 0.
        float a = this.coefA * line.coefB * line.coefB - this.coefB * line.coefA * line.coefB +
                this.coefC * line.coefA * line.coefA;

        float b = 2 * this.coefA * line.coefB * line.coefC - this.coefB * line.coefA * line.coefC;

        float discriminant = b * b - 4 * a * (this.coefA * line.coefC * line.coefC -
                this.constant * line.coefA * line.coefA);

        // A negative discriminant means the line misses the ellipse, so null is returned. A
        // tangent line yields the same point twice.
        if (discriminant < 0) {
            return null;
        }

        float sqrt = (float) Math.sqrt(discriminant);
        float y1 = (-b + sqrt) / (2 * a);
        float x1 = (-line.coefB * y1 - line.coefC) / line.coefA;

        float y2 = (-b - sqrt) / (2 * a);
        float x2 = (-line.coefB * y2 - line.coefC) / line.coefA;

        return new FloatPoint[]
                {
                        new FloatPoint(x1, y1),
                        new FloatPoint(x2, y2)
                };
    }

    private FloatPoint[] intersectHorizontal(Line2D2 line) {
        // The line fixes y = -C/B, which leaves coefA*x^2 + (coefB*y)*x + (coefC*y^2 - constant) =
        // 0 to solve for x.
        float y = -line.coefC / line.coefB;
        float a = this.coefA;
        float b = this.coefB * y;
        float c = this.coefC * (y * y) - this.constant;

        float discriminant = b * b - 4 * a * c;
        if (discriminant < 0) {
            return null;
        }

        float sqrt = (float) Math.sqrt(discriminant);
        float x1 = (-b + sqrt) / (2 * a);
        float x2 = (-b - sqrt) / (2 * a);

        return new FloatPoint[]
                {
                        new FloatPoint(x1, y),
                        new FloatPoint(x2, y)
                };
    }

    private FloatPoint[] intersectVertical(Line2D2 line) {
        // The line fixes x = -C/A, which leaves coefC*y^2 + (coefB*x)*y + (coefA*x^2 - constant) =
        // 0 to solve for y.
        float x = -line.coefC / line.coefA;

        float a = this.coefC;
        float b = this.coefB * x;
        float c = this.coefA * (x * x) - this.constant;

        float discriminant = b * b - 4 * a * c;
        if (discriminant < 0) {
            return null;
        }

        float sqrt = (float) Math.sqrt(discriminant);
        float y1 = (-b + sqrt) / (2 * a);
        float y2 = (-b - sqrt) / (2 * a);

        return new FloatPoint[]
                {
                        new FloatPoint(x, y1),
                        new FloatPoint(x, y2)
                };
    }

}
