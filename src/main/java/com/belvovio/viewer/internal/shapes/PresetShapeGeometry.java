/*
 * Builds a 17-point polygon clip path inside the given bounds. Three lengths come from the
 * geometry's adjust values: each value is read as a fraction of 21600 and scaled by the width for
 * the first two lengths and by the height for the third, with fixed fractions as defaults. These
 * lengths set the insets that place each point. textItem.direction chooses between two vertically
 * mirrored layouts of those points.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.system.UnitConverter;

class PresetShapeGeometry extends FrameElement {
    PresetShapeGeometry(DrawingCanvas d, float fY, float fZ, ShapeStyle8 shapeType) {
        super(d, fY, fZ, shapeType);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // These zeros remain when two adjust values match none of the id pairs below.
        float adjust1 = 0, adjust2 = 0, adjust3 = 0;
        // One value is matched by its property id, two by their id pair, and three by list order
        // regardless of id; zero or more than three values leave the defaults.
        switch (textItem.geometry.adjustValues.size()) {
            case 1:
                // Id 327 sets the first length, 328 the second and any other id the third; the
                // other two keep their defaults. Value 5400 on width 100 gives 100 × 5400 / 21600
                // = 25.
                if (((LayoutItem) textItem.geometry.adjustValues.get(0)).getPropertyId() == 327) {
                    adjust1 = width * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F);
                    adjust2 = width * 0.40097222F;
                    adjust3 = height * 0.28800926F;
                } else if (((LayoutItem) textItem.geometry.adjustValues.get(0)).getPropertyId() == 328) {
                    adjust1 = width * 0.29833335F;
                    adjust2 = width * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F;
                    adjust3 = height * 0.28800926F;
                } else {
                    adjust1 = width * 0.29833335F;
                    adjust2 = width * 0.40097222F;
                    adjust3 = height * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F;
                }
                break;
            case 2:
                // Accepted pairs are (327, 328), (327, 329) and (328, 329) in list order; the
                // length not given takes its default.
                if (((LayoutItem) textItem.geometry.adjustValues.get(0)).getPropertyId() == 327
                        && ((LayoutItem) textItem.geometry.adjustValues.get(1)).getPropertyId() == 328) {
                    adjust1 = width * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F);
                    adjust2 = width * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(1)).getValue()))
                            / 21600.0F;
                    adjust3 = height * 0.28800926F;
                } else if (((LayoutItem) textItem.geometry.adjustValues.get(0)).getPropertyId() == 327
                        && ((LayoutItem) textItem.geometry.adjustValues.get(1)).getPropertyId() == 329) {
                    adjust1 = width * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F);
                    adjust2 = width * 0.40097222F;
                    adjust3 = height * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(1)).getValue()))
                            / 21600.0F;
                } else if (((LayoutItem) textItem.geometry.adjustValues.get(0)).getPropertyId() == 328
                        && ((LayoutItem) textItem.geometry.adjustValues.get(1)).getPropertyId() == 329) {
                    adjust1 = width * 0.29833335F;
                    adjust2 = width * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                            / 21600.0F;
                    adjust3 = height * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(1)).getValue()))
                            / 21600.0F;
                }
                break;
            case 3:
                // The values are taken by position: the first and second scale the width, the
                // third the height.
                adjust1 = width * (UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(0)).getValue()))
                        / 21600.0F);
                adjust2 = width * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(1)).getValue()))
                        / 21600.0F;
                adjust3 = height * UnitConverter.toFloat(Integer.valueOf(((LayoutItem) textItem.geometry.adjustValues.get(2)).getValue()))
                        / 21600.0F;
                break;
            default:
                // On a 100 by 100 box these come to about 29.83, 40.10 and 28.80.
                adjust1 = width * 0.29833335F;
                adjust2 = width * 0.40097222F;
                adjust3 = height * 0.28800926F;
                break;
        }

        // With the defaults on 100 by 100 the values are innerWidth about 19.81, halfBody 20.17,
        // tipInset 21.20, halfInner 9.90 and boxHeight 18.90. neckInset reduces to adjust2, about
        // 40.10.
        float innerWidth = width - adjust2 * 2.0F;
        float tipHeight = adjust3;
        float halfBody = (width - adjust1 * 2.0F) / 2.0F;
        float tipInset = width / 2.0F - tipHeight;
        float sideInset = halfBody;
        float halfInner = innerWidth / 2.0F;
        float boxHeight = tipHeight - innerWidth / 2.0F;
        float neckInset = width / 2.0F - halfInner;

        // The points are listed in outline order and passed to addPolygon as one polygon.
        PointF2[] pointFs = new PointF2[17];

        switch (textItem.direction) {
            // The apex (point 1) is at top centre and shoulders 0 and 2 sit at y + sideInset.
            // Points 12 and 7 are on the left and right edges at y + height − tipHeight, because
            // boxHeight + halfInner equals tipHeight. Points 8 and 11 are on the bottom edge.
            case 1:
            case 4:
                pointFs[0] = new PointF2(x + tipInset, y + sideInset);
                pointFs[1] = new PointF2(x + width / 2.0F, y);
                pointFs[2] = new PointF2(x + width - tipInset, y + sideInset);
                pointFs[3] = new PointF2(x + width - neckInset, y + sideInset);
                pointFs[4] = new PointF2(x + width - neckInset, y + height - boxHeight - 2.0F * halfInner);
                pointFs[5] = new PointF2(x + width - sideInset, y + height - boxHeight - 2.0F * halfInner);
                pointFs[6] = new PointF2(x + width - sideInset, y + height - 2.0F * boxHeight - 2.0F * halfInner);
                pointFs[7] = new PointF2(x + width, y + height - boxHeight - halfInner);
                pointFs[8] = new PointF2(x + width - sideInset, y + height);
                pointFs[9] = new PointF2(x + width - sideInset, y + height - boxHeight);
                pointFs[10] = new PointF2(x + sideInset, y + height - boxHeight);
                pointFs[11] = new PointF2(x + sideInset, y + height);
                pointFs[12] = new PointF2(x, y + height - boxHeight - halfInner);
                pointFs[13] = new PointF2(x + sideInset, y + height - 2.0F * boxHeight - 2.0F * halfInner);
                pointFs[14] = new PointF2(x + sideInset, y + height - boxHeight - 2.0F * halfInner);
                pointFs[15] = new PointF2(x + neckInset, y + height - boxHeight - 2.0F * halfInner);
                pointFs[16] = new PointF2(x + neckInset, y + sideInset);
                break;
            case 2:
            // Mirrors the first layout vertically: the apex is at bottom centre and points 8 and
            // 11 are on the top edge. Point 7 sits at y + tipHeight here, against y + height −
            // tipHeight above.
            case 3:
                pointFs[0] = new PointF2(x + tipInset, y + height - sideInset);
                pointFs[1] = new PointF2(x + width / 2.0F, y + height);
                pointFs[2] = new PointF2(x + width - tipInset, y + height - sideInset);
                pointFs[3] = new PointF2(x + width - neckInset, y + height - sideInset);
                pointFs[4] = new PointF2(x + width - neckInset, y + boxHeight + innerWidth);
                pointFs[5] = new PointF2(x + width - sideInset, y + boxHeight + innerWidth);
                pointFs[6] = new PointF2(x + width - sideInset, y + 2.0F * tipHeight);
                pointFs[7] = new PointF2(x + width, y + tipHeight);
                pointFs[8] = new PointF2(x + width - sideInset, y);
                pointFs[9] = new PointF2(x + width - sideInset, y + boxHeight);
                pointFs[10] = new PointF2(x + sideInset, y + boxHeight);
                pointFs[11] = new PointF2(x + sideInset, y);
                pointFs[12] = new PointF2(x, y + tipHeight);
                pointFs[13] = new PointF2(x + sideInset, y + 2.0F * tipHeight);
                pointFs[14] = new PointF2(x + sideInset, y + 2.0F * tipHeight - boxHeight);
                pointFs[15] = new PointF2(x + neckInset, y + 2.0F * tipHeight - boxHeight);
                pointFs[16] = new PointF2(x + neckInset, y + height - sideInset);
                break;
            default:
                break;
        }
        PathBuilder path = new PathBuilder();
        path.addPolygon(pointFs);
        return path;

    }

}
