/*
 * Describes a pie slice preset. The slice's start angle comes from one adjust value.
 * getGeometryPaths builds the slice in a square whose side is the longer box side, then squeezes
 * the shorter axis back to the box. createCopy and copy produce a new instance carrying the same
 * adj.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PieGeometry extends BarLayout
{
    @Override
    public int getKind()
    {
        // The kind number identifies this preset to callers that switch on getKind.
        return 9;
    }

    @Override
    public PresetShape createCopy()
    {
        PieGeometry tempVar = new PieGeometry();
        // Only adj is carried over, since that is the one adjust value applyAdjustments registers.
        tempVar.getAdjustValues().setValue("adj", getAdjustValues().getValue("adj"));
        return tempVar;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths()
    {
        double longSide = MathUtils.maxDouble(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        double shortSide = MathUtils.minDouble(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        double adjValue = getAdjustValues().getValue("adj");
        // The limit is one unit short of a full turn of four quarter turns, 21600000, so the start
        // angle stays below a whole turn.
        double startAngle = clampValue(0.0D, adjValue, 21599999.0D);
        double bound = 10800000.0D;
        double toHalfTurn = addSubtract(bound, 0.0D, startAngle);
        // Start angles below a half turn measure to the half turn; the rest measure to one and a
        // half turns. With the default of 10800000, toHalfTurn is 0, so bound becomes 32400000 -
        // 10800000 = 21600000.
        bound = selectByPositive(toHalfTurn, toHalfTurn, addSubtract(3 * bound, 0.0D, startAngle));
        double quarterTurn = 5400000.0D;
        double threeQuarterTurn = 16200000.0D;
        double toQuarterTurn = addSubtract(quarterTurn, 0.0D, startAngle);
        double toThreeQuarterTurn = addSubtract(threeQuarterTurn, 0.0D, startAngle);
        double distance = addSubtract(bound, 0.0D, startAngle);
        double remainder = addSubtract(4 * quarterTurn, distance, 0.0D);
        // The nested choice tests the quarter, half and three-quarter marks in order. With the
        // default of 10800000, the quarter and half tests fail, while toThreeQuarterTurn is
        // 5400000. The sweep is therefore distance = 21600000 - 10800000, a half turn.
        double sweepAngle = selectByPositive(toQuarterTurn, distance, selectByPositive(toHalfTurn, remainder, selectByPositive(toThreeQuarterTurn, distance, remainder)));
        // the start point uses the unclamped adjust value
        double sinValue = scaleBySin(longSide / 2, adjValue);
        double cosValue = scaleByCos(longSide / 2, adjValue);
        double offsetX = projectX(longSide / 2, cosValue, sinValue);
        double offsetY = projectY(longSide / 2, cosValue, sinValue);
        double startX = addSubtract(longSide / 2, offsetX, 0.0D);
        double startY = addSubtract(longSide / 2, offsetY, 0.0D);
        // The geometry is built in a longSide-square so that the slice is circular before the
        // shorter axis is scaled.
        ShapeGeometry2 shapeGeometry2 = new ShapeGeometry2(longSide, longSide, 0, false, true);
        shapeGeometry2.newPath();
        shapeGeometry2.lineTo(startX, startY);
        shapeGeometry2.addRect(longSide / 2, longSide / 2, startAngle, sweepAngle);
        // Only the shorter axis is scaled. For a 200 by 100 box, the else branch sets scaleY to
        // 0.5.
        if (getContext().getSize().getHeight() > getContext().getSize().getWidth())
        {
            shapeGeometry2.setScaleX(shortSide / longSide);
        }
        else
        {
            shapeGeometry2.setScaleY(shortSide / longSide);
        }
        return shapeGeometry2;
    }

    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink)
    {
        // The default start angle is a half turn.
        adjustSink.addAdjust("adj", 10800000.0D);
    }

    @Override
    public Object copy()
    {
        return createCopy();
    }
}
