/*
 * Builds an outline path for a shape that is symmetric about both centre lines of the text bounds:
 * pointed tips at top and bottom centre, angled shoulders, a central column and a full-width
 * horizontal band. Four insets set the proportions, two measured on the height and two on the
 * width. Each inset comes either from an adjustment property on textItem.shapeData or from a fixed
 * default, all on a 21600-unit scale. newClip picks the insets, derives the remaining distances
 * and adds an 18-point polygon to a new PathBuilder.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Overrides only newClip; the constructor hands its arguments unchanged to ShapeRenderer4.
 */
class ShapeGeometry extends ShapeRenderer4
{
    ShapeGeometry(RenderContext6 graph, float originX, float originY, ShapeStyle8 context)
    {
        super(graph, originX, originY, context);
    }

    /**
     * Returns a new path on each call and leaves textBound unchanged. The switch on the property
     * count decides which insets come from properties. The list is read by position, and ids are
     * checked only when there are one to three properties.
     */
    @Override
    PathBuilder newClip(RectangleF2 textBound)
    {
        PathBuilder path = new PathBuilder();

        float adjValue1 = 0;

        float adjValue2 = 0;

        float adjValue3 = 0;

        float adjValue4 = 0;

        float coef1 = 0;

        float coef2 = 0;

        float coef3 = 0;

        float coef4 = 0;

        // The points run from the top tip down the right side to the bottom tip at index 9, then
        // back up the left side.
        PointF2[] textDelta = new PointF2[18];

        // each adjustment property (ids 0x147..0x14A) replaces one of the default proportions
        switch (textItem.shapeData.properties.size())
        {
            // With four properties the values are taken in list order as the 0x147, 0x148, 0x149
            // and 0x14A insets without checking their ids, so the list must already be in that
            // order.
            case 4:
                adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                adjValue3 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(2)).getValue()));
                adjValue4 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(3)).getValue()));
                // Each inset is value / 21600 of its side: a value of 5400 on a bound 200 high
                // gives coef1 = 200 * 0.25 = 50. coef1 and coef3 scale with the height, coef2 and
                // coef4 with the width.
                coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                coef2 = textBound.getWidth() * adjValue2 / 21600.0f;
                coef3 = textBound.getHeight() * adjValue3 / 21600.0f;
                coef4 = textBound.getWidth() * adjValue4 / 21600.0f;
                break;
            case 3:
                // With three properties the ids must appear in ascending order, and each branch
                // covers one missing id, which gets its default. If the ids match none of the four
                // branches, all four coefficients stay 0.
                if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147
                        && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x148
                        && ((ShapeProperty) textItem.shapeData.properties.get(2)).getId() == 0x149)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    adjValue3 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(2)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * adjValue2 / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue3 / 21600.0f;
                    // 0x14A is absent here, so coef4 takes its default of 8193/21600 of the width.
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147
                        && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x149
                        && ((ShapeProperty) textItem.shapeData.properties.get(2)).getId() == 0x14a)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    adjValue3 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(2)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    // coef2 takes its default, and the second and third values move one position
                    // along to feed coef3 and coef4.
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue2 / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue3 / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x148
                        && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x149
                        && ((ShapeProperty) textItem.shapeData.properties.get(2)).getId() == 0x14a)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    adjValue3 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(2)).getValue()));
                    // 0.25462964 equals 5500/21600, the coef1 default written as a single ratio.
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * adjValue1 / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue2 / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue3 / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147
                        && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x148
                        && ((ShapeProperty) textItem.shapeData.properties.get(2)).getId() == 0x14a)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    adjValue3 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(2)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * adjValue2 / 21600.0f;
                    // coef3 takes its default of 2630/21600 of the height because 0x149 is absent.
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue3 / 21600.0f;
                }
                break;
            // With two properties the six ascending id pairs are handled, and each inset without a
            // property keeps its default; any other pair leaves every coefficient 0.
            case 2:
                if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x148)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * adjValue2 / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x149)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue2 / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x14A)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue2 / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x148 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x149)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * adjValue1 / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue2 / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x148 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x14A)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * adjValue1 / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue2 / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x149 && ((ShapeProperty) textItem.shapeData.properties.get(1)).getId() == 0x14A)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    adjValue2 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(1)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue1 / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue2 / 21600.0f;
                }
                break;
            // A single property is mapped by its id; any id other than 0x147, 0x148 or 0x149
            // reaches the last branch and is used as the coef4 width inset.
            case 1:
                if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x147)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    coef1 = textBound.getHeight() * (adjValue1 / 21600.0f);
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x148)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * adjValue1 / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else if (((ShapeProperty) textItem.shapeData.properties.get(0)).getId() == 0x149)
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * adjValue1 / 21600.0f;
                    coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                }
                else
                {
                    adjValue1 = UnitConverter.toFloat(Integer.valueOf(((ShapeProperty) textItem.shapeData.properties.get(0)).getValue()));
                    coef1 = textBound.getHeight() * 0.25462964f;
                    coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                    coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                    coef4 = textBound.getWidth() * adjValue1 / 21600.0f;
                }
                break;
            // Reached with zero properties and with more than four, so a longer list falls back
            // entirely to the defaults. For a 216 by 216 bound this gives coef1 ≈ 55, coef2 = 52,
            // coef3 = 26.3 and coef4 = 81.93.
            default:
                coef1 = textBound.getHeight() * 0.25462964f;
                coef2 = textBound.getWidth() * 5200.0f / 21600.0f;
                coef3 = textBound.getHeight() * 2630.0f / 21600.0f;
                coef4 = textBound.getWidth() * 8193.0f / 21600.0f;
                break;
        }

        // coef5 is the width of the central column between the two coef4 insets: 216 - 2 * 81.93 =
        // 52.14 with the defaults. It goes negative when coef4 exceeds half the width.
        float coef5 = textBound.getWidth() - (coef4 * 2);
        // coef6 is used only in point 11, where coef2 + coef6 - coef5 / 2 reduces to coef4.
        float coef6 = (textBound.getWidth() / 2) - coef2;
        // coef7 is the depth of the shoulders below the top edge and above the bottom edge.
        float coef7 = coef3;
        // coef8 is the height of the horizontal band: 216 - 2 * 55 = 106 with the defaults, while
        // a 0x147 value of 10800 makes it 0 and the band shrinks to a line.
        float coef8 = textBound.getHeight() - (coef1 * 2);

        // With the defaults on a 216 square at the origin, points 0 to 4 are (108,0), (164,26.3),
        // (134.07,26.3), (134.07,55) and (216,55), and the right side mirrors down to (108,216).
        textDelta[0] = new PointF2(textBound.getX() + (textBound.getWidth() / 2), textBound.getY());
        textDelta[1] = new PointF2(textBound.getX() + textBound.getWidth() - coef2, textBound.getY() + coef7);
        // x + w / 2 + coef5 / 2 equals x + w - coef4, the right edge of the central column.
        textDelta[2] = new PointF2(textBound.getX() + (textBound.getWidth() / 2) + (coef5 / 2), textBound.getY() + coef7);
        textDelta[3] = new PointF2(textBound.getX() + (textBound.getWidth() / 2) + (coef5 / 2), textBound.getY() + coef1);
        textDelta[4] = new PointF2(textBound.getX() + textBound.getWidth(), textBound.getY() + coef1);
        textDelta[5] = new PointF2(textBound.getX() + textBound.getWidth(), textBound.getY() + coef1 + coef8);
        textDelta[6] = new PointF2(textBound.getX() + (textBound.getWidth() / 2) + (coef5 / 2), textBound.getY() + coef1 + coef8);
        // coef1 + coef8 + coef1 adds up to the full height, so this y is the bottom minus coef7,
        // mirroring point 2.
        textDelta[7] = new PointF2(textBound.getX() + (textBound.getWidth() / 2) + (coef5 / 2), textBound.getY() + coef1 + coef8 + coef1 - coef7);
        textDelta[8] = new PointF2(textBound.getX() + textBound.getWidth() - coef2, textBound.getY() + coef1 + coef8 + coef1 - coef7);
        textDelta[9] = new PointF2(textBound.getX() + (textBound.getWidth() / 2), textBound.getY() + textBound.getHeight());
        textDelta[10] = new PointF2(textBound.getX() + coef2, textBound.getY() + coef1 + coef8 + coef1 - coef7);
        // Reduces to x + coef4, the left edge of the central column, mirroring point 7.
        textDelta[11] = new PointF2(textBound.getX() + coef2 + coef6 - (coef5 / 2), textBound.getY() + coef1 + coef8 + coef1 - coef7);
        textDelta[12] = new PointF2(textBound.getX() + coef2 + coef6 - (coef5 / 2), textBound.getY() + coef1 + coef8);
        textDelta[13] = new PointF2(textBound.getX(), textBound.getY() + coef1 + coef8);
        textDelta[14] = new PointF2(textBound.getX(), textBound.getY() + coef1);
        textDelta[15] = new PointF2(textBound.getX() + coef4, textBound.getY() + coef1);
        textDelta[16] = new PointF2(textBound.getX() + coef4, textBound.getY() + coef7);
        textDelta[17] = new PointF2(textBound.getX() + coef2, textBound.getY() + coef7);

        // Adds the 18 points in array order as a single polygon.
        path.addPolygon(textDelta);

        return path;
    }
}
