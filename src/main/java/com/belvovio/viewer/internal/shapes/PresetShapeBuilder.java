/*
 * Builds the outline of a cross of four arrows inside a rectangle as a single 24-point polygon.
 * newClip overrides the FrameElement method. It reads up to three adjustment values from the
 * inherited textItem.adjust list, scales them against the rectangle, derives the shaft and
 * arrowhead offsets, and adds the points to a PathBuilder. The constructor only passes its
 * arguments to the superclass.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.common.UnitConverter;

/// <summary>
/// Builds a path for a preset shape.
/// </summary>
/*package*/ class PresetShapeBuilder extends FrameElement {
    /*package*/ PresetShapeBuilder(RenderContext6 context, float x, float y, Style style)
    {
        super(context, x, y, style);
    }

    /**
     * adjust1 sets where each arrowhead base ends, adjust2 sets the shaft edges and adjust3 sets
     * the arrowhead depth; adjust1 and adjust2 scale with w, adjust3 with h.
     */
    @Override
    PathBuilder newClip(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float w = rect.getWidth();
        float h = rect.getHeight();

        float defaultAdjust1 = 0.0f;
        float defaultAdjust2 = 0.0f;
        float defaultAdjust3 = 0.0f;
        float adjust1 = 0.0f;
        float adjust2 = 0.0f;
        float adjust3 = 0.0f;

        // adjustment values are given in 1/21600 of the shape size
        switch (textItem.adjust.items.size())
        {
            // A single item fills the adjustment its type selects: 0x147 the first, 0x148 the
            // second, any other type the third. The other two keep fixed fractions.
            case 1:
                if (textItem.adjust.items.get(0).getType() == 0x147)
                {
                    adjust1 = w * (UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f);
                    adjust2 = w * 0.40097222f;
                    adjust3 = h * 0.20166667f;
                    break;
                }
                if (textItem.adjust.items.get(0).getType() == 0x148)
                {
                    adjust1 = w * 0.29833335f;
                    adjust2 = w * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f;
                    adjust3 = h * 0.20166667f;
                    break;
                }
                adjust1 = w * 0.29833335f;
                adjust2 = w * 0.40097222f;
                adjust3 = h * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f;
                break;

            // Two items must come as one of three ordered type pairs; any other pair leaves all
            // three adjustments at 0.
            case 2:
                if (textItem.adjust.items.get(0).getType() == 0x147 && textItem.adjust.items.get(1).getType() == 0x148)
                {
                    adjust1 = w * (UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f);
                    adjust2 = w * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(1).getValue())) / 21600f;
                    adjust3 = h * 0.20166667f;
                    break;
                }
                if (textItem.adjust.items.get(0).getType() == 0x147 && textItem.adjust.items.get(1).getType() == 0x149)
                {
                    adjust1 = w * (UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f);
                    adjust2 = w * 0.40097222f;
                    adjust3 = h * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(1).getValue())) / 21600f;
                    break;
                }
                if (textItem.adjust.items.get(0).getType() == 0x148 && textItem.adjust.items.get(1).getType() == 0x149)
                {
                    adjust1 = w * 0.29833335f;
                    adjust2 = w * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f;
                    adjust3 = h * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(1).getValue())) / 21600f;
                }
                break;

            // Three items are taken by position, and their types are not checked.
            case 3:
                adjust1 = w * (UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(0).getValue())) / 21600f);
                adjust2 = w * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(1).getValue())) / 21600f;
                adjust3 = h * UnitConverter.convert(Integer.valueOf(textItem.adjust.items.get(2).getValue())) / 21600f;
                break;

            // No items, or more than three, use fixed fractions whose first two differ slightly
            // from the fallbacks used above.
            default:
                adjust1 = w * 0.30203703f;
                adjust2 = w * 0.40814814f;
                adjust3 = h * 0.20166667f;
                break;
        }

        // The offsets reduce to dw1 = adjust1, dh2 = adjust2, dh1 = adjust3, dw2 = w/2 - adjust2
        // (shaft half-width) and dw3 = adjust2 - adjust1. With w = h = 100 and the default
        // fractions, adjust1 ≈ 30.20, adjust2 ≈ 40.81 and adjust3 ≈ 20.17, so dw2 ≈ 9.19 and dw3 ≈
        // 10.61.
        float rw = w - adjust2 * 2.0f;
        float dw = (w - adjust1 * 2.0f) / 2f;
        float dh = adjust3;
        float dw1 = w / 2f - dw;
        float dh1 = dh;
        float dw2 = rw / 2f;
        float dw3 = dw - rw / 2f;
        float dh2 = w / 2f - dw2;

        // The points start at the left base end of the top arrowhead and run through the top,
        // right, bottom and left arrows. In the example, the top apex is at (50, 0), its base
        // spans x 30.20 to 69.80 at depth 20.17, and its shaft spans x 40.81 to 59.19. The side
        // arrows' vertical offsets also use the w-based dw2 and dw3.
        PointF2[] pts = new PointF2[]
            {
                    new PointF2(x + dw1, y + dh1),
                    new PointF2(x + w / 2f, y),
                    new PointF2(x + w - dw1, y + dh1),
                    new PointF2(x + w - dh2, y + dh1),
                    new PointF2(x + w - dh2, y + h / 2f - dw2),
                    new PointF2(x + w - dh1, y + h / 2f - dw2),
                    new PointF2(x + w - dh1, y + h / 2f - dw2 - dw3),
                    new PointF2(x + w, y + h / 2f),
                    new PointF2(x + w - dh1, y + h / 2f + dw2 + dw3),
                    new PointF2(x + w - dh1, y + h / 2f + dw2),
                    new PointF2(x + w - dh2, y + h / 2f + dw2),
                    new PointF2(x + w - dh2, y + h - dh1),
                    new PointF2(x + w - dw1, y + h - dh1),
                    new PointF2(x + w / 2f, y + h),
                    new PointF2(x + dw1, y + h - dh1),
                    new PointF2(x + dw1 + dw3, y + h - dh1),
                    new PointF2(x + dw1 + dw3, y + h / 2f + dw2),
                    new PointF2(x + dh1, y + h / 2f + dw2),
                    new PointF2(x + dh1, y + h / 2f + dw2 + dw3),
                    new PointF2(x, y + h / 2f),
                    new PointF2(x + dh1, y + h / 2f - dw2 - dw3),
                    new PointF2(x + dh1, y + h / 2f - dw2),
                    new PointF2(x + dw1 + dw3, y + h / 2f - dw2),
                    new PointF2(x + dw1 + dw3, y + dh1),
            };

        // The points go into the path as one polygon, which is returned to the caller.
        PathBuilder path = new PathBuilder();
        path.addPolygon(pts);
        return path;
    }
}
