/*
 * Places an image-sized rectangle inside a client rectangle using alignment codes parsed from the
 * horzAlign and vertAlign attributes. When an attribute is missing, the defaults (0 and 1) center
 * the image both ways.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.AttributeMap;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class ShapeAlignment2 {
    private int horizontalAlign;
    private int verticalAlign;

    private ShapeAlignment2(int horizontalAlign, int verticalAlign) {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public static ShapeAlignment2 fromAttributes(AttributeMap<String> attrs) {
        int horizAlign = 0;
        int vertAlign = 1;
        if (attrs.containsKey("horzAlign")) {
            horizAlign = AlignUtil.parseHorizontal(attrs.get("horzAlign"));
        }
        if (attrs.containsKey("vertAlign")) {
            vertAlign = AlignUtil.parseVertical(attrs.get("vertAlign"));
        }
        return new ShapeAlignment2(horizAlign, vertAlign);
    }

    /**
     * imgRect packs the width as a float in its low 32 bits, with the height read through
     * FloatBits. Horizontal codes: 0 centers, 1 and 2 use the left edge, 3 the right edge.
     * Vertical codes: 0 bottom, 1 centered, 2 and 3 top. For example, a client at x 10 with width
     * 100 and an image width of 40 centers at 40. The size passes through unchanged.
     */
    public final BoundsRect alignWithin(long imgRect, BoundsRect clientRect) {
        float x;
        switch (horizontalAlign) {
            case 0:
                x = clientRect.getX() + (clientRect.getWidth() - Float.intBitsToFloat((int) imgRect)) / 2.0f;
                break;
            case 1:
            case 2:
                x = clientRect.getX();
                break;
            case 3:
                x = clientRect.getX() + (clientRect.getWidth() - Float.intBitsToFloat((int) imgRect));
                break;
            default:
                throw new IllegalStateException("Unexpected alignment.");
        }
        float y;
        switch (verticalAlign) {
            case 0:
                y = clientRect.getY() + (clientRect.getHeight() - FloatBits.getHeight(imgRect));
                break;
            case 1:
                y = clientRect.getY() + ((clientRect.getHeight() - FloatBits.getHeight(imgRect)) / 2.0f);
                break;
            case 2:
            case 3:
                y = clientRect.getY();
                break;
            default:
                throw new IllegalStateException("Unexpected alignment.");
        }
        return new BoundsRect(GeometryMath.pack(x, y), imgRect);
    }
}
