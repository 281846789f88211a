package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Renderer for circle shapes.
 * Draws circles using Bezier curve approximation.
 */
public class CircleRenderer extends AbstractPointRenderer {

    /**
     * 4(√2−1)/3, the Bezier handle length that best approximates a quarter circle.
     */
    private static final float KAPPA = 0.5522848f;
    private final float radius;

    /**
     * Constructs a circle renderer with specified radius.
     *
     * @param radius Circle radius
     */
    public CircleRenderer(float radius) {
        // Fixed at construction. drawShape ignores both axes, so orientation and mirroring never
        // change the circle.
        this.radius = radius;
    }

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        // Circle approximated using four Bezier curves with kappa handles
        float kappaHandle = KAPPA * this.radius;
        float originX = centerX;
        // Starts radius units towards -y, then four curves pass through +x, +y and -x and return.
        // With centre (0,0) and radius 2, the path goes (0,-2), (2,0), (0,2), (-2,0), back to
        // (0,-2).
        float originY = centerY - radius;

        visitor.moveTo(originX, originY);
        visitor.curveTo(originX + kappaHandle, originY, originX + radius, originY + radius - kappaHandle, originX + radius, originY + radius);
        visitor.curveTo(originX + radius, originY + radius + kappaHandle, originX + kappaHandle, originY + 2.0f * radius, originX, originY + 2.0f * radius);
        visitor.curveTo(originX - kappaHandle, originY + 2.0f * radius, originX - radius, originY + radius + kappaHandle, originX - radius, originY + radius);
        visitor.curveTo(originX - radius, originY + radius - kappaHandle, originX - kappaHandle, originY, originX, originY);
        visitor.close();
    }
}
