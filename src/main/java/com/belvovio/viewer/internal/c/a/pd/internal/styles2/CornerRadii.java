/*
 * Holds four corner radii as PointF2 x/y pairs, indexed by the CORNER_ constants clockwise from
 * top left. load fills them from a style node's computed radius lengths. scale shrinks every
 * radius by one shared factor when the two radii along any edge add up to more than the
 * rectangle's side. hasRadius reports whether any corner is non-empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;

public class CornerRadii {
    public static final byte CORNER_TOP_LEFT = 0;
    public static final byte CORNER_TOP_RIGHT = 1;
    public static final byte CORNER_BOTTOM_RIGHT = 2;
    public static final byte CORNER_BOTTOM_LEFT = 3;

    /**
     * Exactly four slots, addressed by the CORNER_ constants.
     */
    public PointF2[] corners = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.toType(PointF2.class), 4));

    public CornerRadii() {
    }

    public boolean hasRadius(){
        for (int i = 0; i < 4; i++) {
            if (!corners[i].isEmpty()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Raw length values are in thousandths, so 2500 becomes 2.5f; a null length counts as 0.
     */
    private  float resolveLength(ComputedValue value) {
        if (value != null) {
            return (float) value.getNumber().getRawValue() / 1000.0f;
        }
        return 0;
    }

    /**
     * Makes a one-sided radius circular: if only x is 0 it takes y, and if only y is 0 it takes x.
     * A radius with both parts 0 stays 0.
     */
    private  void normalizeCorner(PointF2 corner) {
        if (corner.getX() == 0 && corner.getY() == 0) {
            return;
        }
        if (corner.getX() == 0 || corner.getY() == 0) {
            if (corner.getX() == 0) {
                corner.setX(corner.getY());
            } else if (corner.getY() == 0) {
                corner.setY(corner.getX());
            }
        }
    }

    /**
     * The 0xff mask reads the byte as unsigned; valid corners are 0 to 3.
     */
    public PointF2 getCorner(byte corner) {
        return corners[corner & 0xff];
    }

    public void load(StyleNode node) {

        // x and y both come from the same computed length, so each corner starts out circular.
        corners[CORNER_TOP_LEFT].setX(resolveLength(node.getComputedValue(227).getRadius().getLength()));
        corners[CORNER_TOP_LEFT].setY(resolveLength(node.getComputedValue(227).getRadius().getLength()));

        corners[CORNER_TOP_RIGHT].setX(resolveLength(node.getComputedValue(228).getRadius().getLength()));
        corners[CORNER_TOP_RIGHT].setY(resolveLength(node.getComputedValue(228).getRadius().getLength()));


        corners[CORNER_BOTTOM_RIGHT].setX(resolveLength(node.getComputedValue(230).getRadius().getLength()));
        corners[CORNER_BOTTOM_RIGHT].setY(resolveLength(node.getComputedValue(230).getRadius().getLength()));

        corners[CORNER_BOTTOM_LEFT].setX(resolveLength(node.getComputedValue(229).getRadius().getLength()));
        corners[CORNER_BOTTOM_LEFT].setY(resolveLength(node.getComputedValue(229).getRadius().getLength()));


        for (int i = 0; i < 4; i++) {
            normalizeCorner(corners[i].toPoint());
        }
    }

    /**
     * The factor is the smallest ratio of an edge length to the sum of the two radii on that edge.
     * For example, width 100 with top x radii 80 and 70 gives 100/150, about 0.67, and every
     * radius is multiplied by that. If no edge overflows, the factor is at least 1 and this same
     * instance is returned, not a copy.
     */
    public CornerRadii scale(Rectangle2 rectangle) {
        float factor = MathHelper.min(MathHelper.min(
            MathHelper.min(rectangle.getWidth() / (corners[0].getX() + corners[1].getX()),
            rectangle.getWidth() / (corners[2].getX() + corners[3].getX())),
            rectangle.getHeight() / (corners[1].getY() + corners[2].getY())),
            rectangle.getHeight() / (corners[0].getY() + corners[3].getY()));
        if (factor < 1.0f) {
            CornerRadii scaled = new CornerRadii();
            for (int i = 0; i < 4; i++) {
                scaled.corners[i].setX(corners[i].getX() * factor);
                scaled.corners[i].setY(corners[i].getY() * factor);
            }
            return scaled;
        }
        return this;
    }
}
