/*
 * Builds a 4 by 4 grid of control points spanning width by height, bends it by a named mode and a
 * signed strength, and returns the 16 nodes row by row. computeWarpPoints chooses the mode and
 * scales the strength. Most modes shift only the y of the two inner columns of an evenly spaced
 * grid from createGrid; warpArc and warpArch build their own grid and place nodes on circular
 * arcs. In a fresh grid row 0 lies at y 0 and row 3 at y equal to height.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

//Warp Nodes Description:
//
//0		1		2		3		y
//
//4		5		6		7
//
//8		9		10		11
//
//12		13		14		15
//
//x

public class WarpGrid {
    /// <summary>
    /// Warp table
    /// </summary>
    private static final FunctionNameTable warpNames = new FunctionNameTable(
            "warpArc",
            "warpArch",
            "warpArcUpper",
            "warpArcLower",
            "warpBulge",
            "warpFlag");

    /// <summary>
    // Calculate new warp nodes and returns them
    /// </summary>
    /// <param name="warpName">Warp name.</param>
    /// <param name="warpValue">Warp value.</param>
    /// <param name="width">Grid bounding width.</param>
    /// <param name="height">Grid bounding height.</param>
    public final Point2[]/*16*/ computeWarpPoints(String warpName, double warpValue, int width, int height) {
        Point2[][] warpGrid = null;

        // An exact zero skips every mode, so any name, even one that matches no case, gets the
        // plain grid here.
        if (warpValue != 0) {
            // Calculate relative warp value
            double relativeWarpValue = (height / 100.0) * warpValue;

            // Generate initial grid
            Point2[][] startGrid = createGrid(width, height);

            // Apply warp filters
            switch (warpNames.indexOf(warpName)) {
                // Only warpArc gets the raw value. The other modes get it multiplied by
                // height / 100: height 250 and value 10 give 25.
                case 0:
                    warpGrid = applyArc(warpValue, width, height);
                    break;
                case 1:
                    warpGrid = applyArch(relativeWarpValue, width, height);
                    break;
                case 2:
                    warpGrid = applyArcUpper(relativeWarpValue, startGrid);
                    break;
                case 3:
                    warpGrid = applyArcLower(relativeWarpValue, startGrid);
                    break;
                case 4:
                    warpGrid = applyBulge(relativeWarpValue, startGrid);
                    break;
                case 5:
                    warpGrid = applyFlag(relativeWarpValue, startGrid);
                    break;
                default:
                    // return null on unknown mode
                    break;
            }

            // A name that matches no case leaves warpGrid null, and the whole call then returns
            // null.
            if (warpGrid == null) {
                return null;
            }
        }
        else {
            warpGrid = createGrid(width, height);
        }

        // Convert warp grid to Point2[]
        Point2[] points = new Point2[16];
        // Flattens row by row, so the index is 4 * row + column: grid[2][1] becomes points[9]. The
        // Point2 objects are stored as they are.
        for (int i = 0, y = 0; i < points.length; i += 4, y++) {
            points[i] = warpGrid[y][0];
            points[i + 1] = warpGrid[y][1];
            points[i + 2] = warpGrid[y][2];
            points[i + 3] = warpGrid[y][3];
        }

        return points;
    }

    /// <summary>
    /// Applies bulge warp mode
    /// </summary>
    /// <param name="warpValue">Warp value</param>
    /// <param name="grid">Grid to modify</param>
    private Point2[][] applyBulge(double warpValue, Point2[][] grid) {
        // Only columns 1 and 2 move. The outer rows shift by 0.35 of the value and the inner rows
        // by three quarters of that, upward in the top half and downward in the bottom half. Value
        // 100 moves row 0 by 35 and row 1 by 26.25 before toInt.
        double relativeWarpValue = warpValue * 0.35;

        grid[0][1].setY(grid[0][1].getY() - TypeHelper.toInt(relativeWarpValue));
        grid[0][2].setY(grid[0][2].getY() - TypeHelper.toInt(relativeWarpValue));

        grid[1][1].setY(grid[1][1].getY() - TypeHelper.toInt(relativeWarpValue * 0.75));
        grid[1][2].setY(grid[1][2].getY() - TypeHelper.toInt(relativeWarpValue * 0.75));

        grid[2][1].setY(grid[2][1].getY() + TypeHelper.toInt(relativeWarpValue * 0.75));
        grid[2][2].setY(grid[2][2].getY() + TypeHelper.toInt(relativeWarpValue * 0.75));

        grid[3][1].setY(grid[3][1].getY() + TypeHelper.toInt(relativeWarpValue));
        grid[3][2].setY(grid[3][2].getY() + TypeHelper.toInt(relativeWarpValue));

        return grid;
    }

    /// <summary>
    /// Applies arc upper warp mode
    /// </summary>
    /// <param name="warpValue">Warp Value</param>
    /// <param name="grid">Grid to modify</param>
    private Point2[][] applyArcUpper(double warpValue, Point2[][] grid) {
        // Raises the inner nodes of rows 0, 1 and 2 by the whole, three quarters and half of 0.35
        // times the value; row 3 stays. Value 40 gives 14, 10.5 and 7 before toInt.
        double relativeWarpValue = warpValue * 0.35;

        grid[2][1].setY(grid[2][1].getY() - TypeHelper.toInt(relativeWarpValue * 0.5));
        grid[2][2].setY(grid[2][2].getY() - TypeHelper.toInt(relativeWarpValue * 0.5));

        grid[1][1].setY(grid[1][1].getY() - TypeHelper.toInt(relativeWarpValue * 0.75));
        grid[1][2].setY(grid[1][2].getY() - TypeHelper.toInt(relativeWarpValue * 0.75));

        grid[0][1].setY(grid[0][1].getY() - TypeHelper.toInt(relativeWarpValue));
        grid[0][2].setY(grid[0][2].getY() - TypeHelper.toInt(relativeWarpValue));

        return grid;
    }

    /// <summary>
    /// Applies arc lower warp mode
    /// </summary>
    /// <param name="warpValue">Warp Value</param>
    /// <param name="grid">Grid to modify</param>
    private Point2[][] applyArcLower(double warpValue, Point2[][] grid) {
        // The inner nodes of rows 1, 2 and 3 move down by half, three quarters and the whole of
        // 0.35 times the value, while row 0 stays.
        double relativeWarpValue = warpValue * 0.35;

        grid[1][1].setY(grid[1][1].getY() + TypeHelper.toInt(relativeWarpValue * 0.5));
        grid[1][2].setY(grid[1][2].getY() + TypeHelper.toInt(relativeWarpValue * 0.5));

        grid[2][1].setY(grid[2][1].getY() + TypeHelper.toInt(relativeWarpValue * 0.75));
        grid[2][2].setY(grid[2][2].getY() + TypeHelper.toInt(relativeWarpValue * 0.75));

        grid[3][1].setY(grid[3][1].getY() + TypeHelper.toInt(relativeWarpValue));
        grid[3][2].setY(grid[3][2].getY() + TypeHelper.toInt(relativeWarpValue));

        return grid;
    }

    /// <summary>
    /// Applies flag warp mode
    /// </summary>
    /// <param name="warpValue">Warp Value</param>
    /// <param name="grid">Grid to modify</param>
    private Point2[][] applyFlag(double warpValue, Point2[][] grid) {
        // Every row gets the same shift, column 1 up and column 2 down by 9/4 of the value, giving
        // an S-shaped wave; value 20 gives 45.
        int intValue = TypeHelper.toInt(warpValue * 9.0 / 4.0);
        for (int i = 0; i < 4; i++) {
            grid[i][1].setY(grid[i][1].getY() - intValue);
            grid[i][2].setY(grid[i][2].getY() + intValue);
        }

        return grid;
    }

    /// <summary>
    /// Create arch warp mode
    /// </summary>
    private Point2[][] applyArch(double warpValue, int width, int height) {
        // Grid to modify
        Point2[][] grid = createGrid(width, height);

        // The arch is built from the magnitude, and a negative value is mirrored at the end.
        boolean isNegative = false;

        if (warpValue < 0) {
            warpValue *= -1;
            isNegative = true;
        }

        // Height of arch
        float sagitta = (float) warpValue;

        // Width of arch
        float srartWidth = grid[0][3].getX() - grid[0][0].getX();
        // Half the width is the half chord c and sagitta s is the rise; the radius below, c /
        // sin(pi - 2 atan2(c, s)), equals (c*c + s*s) / (2s): c 60 and s 30 give 75.
        srartWidth /= 2.0;

        // Arch radius
        float archRadius = srartWidth / (float) MathUtils.sin((Math.PI - (2 * (float) MathUtils.atan2(srartWidth, sagitta))));

        // Check for zero division
        if (!DoubleFormatter.isZero(archRadius)) {
            // grid rquired warp mode
            int y;
            // Set new grid
            float centerX = ((grid[0][0].getX() + grid[0][3].getX()) / 2.0f);

            // Inner nodes go onto a circle centred at centerX: y = rowY - s + r - sqrt(r*r -
            // dx*dx), which is rowY at dx = c and rowY - s at dx = 0. With width 120, s 30 and r
            // 75, the nodes at x 40 and 80 have dx 20 and land at rowY - 27.28, which the int cast
            // truncates toward zero.
            for (int i = 0; i < 4; i++) {
                y = (int) ((grid[3 - i][0].getY() - sagitta + archRadius) - MathUtils.sqrt((archRadius * archRadius) - MathUtils.pow((grid[3 - i][1].getX() - centerX), 2.0)));
                grid[3 - i][1].setY(y);
                y = (int) ((grid[3 - i][0].getY() - sagitta + archRadius) - MathUtils.sqrt((archRadius * archRadius) - MathUtils.pow((grid[3 - i][2].getX() - centerX), 2.0)));
                grid[3 - i][2].setY(y);
            }
        }

        // Invert if required
        Point2[][] startGrid = createGrid(width, height);
        // Reflects each inner node about its unwarped y (new = 2 * start - current), so a node 27
        // above its row ends 27 below it.
        if (isNegative == true) {
            for (int i = 0; i < 4; i++) {
                // Invert warp value relative start grid
                grid[i][1].setY(startGrid[i][1].getY() + (startGrid[i][1].getY() - grid[i][1].getY()));
                grid[i][2].setY(startGrid[i][2].getY() + (startGrid[i][2].getY() - grid[i][2].getY()));
            }
        }

        return grid;
    }

    /// <summary>
    /// Creates Arc transformation
    /// </summary>
    /// <param name="warpValue">Warp value</param>
    private Point2[][] applyArc(double warpValue, int width, int height) {
        // grid to modify
        Point2[][] grid = createGrid(width, height);

        // Height of arch
        float sagitta = (float) warpValue;

        // Center of circle
        // Circle Y of arch
        // Start angle of arch
        // Angle of arch
        float circleY = grid[3][0].getY() - sagitta;
        // centerX is the bottom row's midpoint and chord its half width c; circleY lies sagitta s
        // above the bottom row.
        float centerX = (float) ((grid[3][0].getX() + grid[3][3].getX()) / 2.0);
        float chord = centerX - grid[3][0].getX();

        // circleX works out to bottomY - s + (c*c + s*s) / (2s), the y of the circle's centre, so
        // archRaius is (c*c + s*s) / (2s). Width 120, height 90 and value 30 give c 60, circleY
        // 60, circleX 135 and radius 75.
        float circleX = (float) MathUtils.pow(chord, 2.0) / (2.0f * sagitta) + (grid[3][0].getY() + circleY) / 2.0f;
        // This is the half angle a the base arc spans, with sin a = c / r (0.8 in the example).
        // The next lines turn it into startAngle a / 3 and endAngle a, so a row's nodes sit at
        // evenly spaced angles -a, -a/3, a/3 and a.
        float startAngle = (float) Math.PI - 2.0f * (float) MathUtils.atan2(chord, sagitta);
        float archRad = startAngle * 2.0f / 3.0f;
        startAngle = archRad * 0.5f;
        float endAngle = archRad * 1.5f;

        // Arch radius
        float archRaius = circleX - circleY;
        // Check for zero division
        if (!DoubleFormatter.isZero(archRaius)) {
            // Required grid warp mode

            // Pixels step for Y coordinates
            float pixelsYStep = 50.0f;
            // Pixels step for X coordinates
            float pixelsXStep = 50.0f;

            // Calculate new grid
            float sx2;
            float sx1;
            float sy2;
            float sy1;
            // Row 3 - i lies on a circle of radius r + 50 * i about (centerX, circleX): the bottom
            // row on the base arc and each higher row 50 further out, whatever the height.
            for (int i = 0; i < 4; i++) {
                // Calculate edge points
                sx2 = (archRaius + i * pixelsYStep) * (float) MathUtils.sin(endAngle);
                sx1 = (archRaius + i * pixelsXStep) * (float) MathUtils.sin(startAngle);
                sy2 = (archRaius + i * pixelsYStep) * (float) MathUtils.cos(endAngle);
                sy1 = (archRaius + i * pixelsXStep) * (float) MathUtils.cos(startAngle);

                // Set arch grid
                grid[3 - i][0].setX(TypeHelper.toInt(MathUtils.round((double) (centerX - sx2), 0)));
                // Since y = circleX - R * cos(angle), a larger radius raises a row. In the example
                // the bottom corners return to (0, 90) and (120, 90), the inner nodes come near x
                // 37 and 83 at y 63.5, and the top row at radius 225 has corners (-120, 0) and
                // (240, 0).
                grid[3 - i][0].setY(TypeHelper.toInt(MathUtils.round((double) (circleX - sy2), 0)));

                grid[3 - i][1].setX(TypeHelper.toInt(MathUtils.round((double) (centerX - sx1), 0)));
                grid[3 - i][1].setY(TypeHelper.toInt(MathUtils.round((double) (circleX - sy1), 0)));

                grid[3 - i][2].setX(TypeHelper.toInt(MathUtils.round((double) (centerX + sx1), 0)));
                grid[3 - i][2].setY(TypeHelper.toInt(MathUtils.round((double) (circleX - sy1), 0)));

                grid[3 - i][3].setX(TypeHelper.toInt(MathUtils.round((double) (centerX + sx2), 0)));
                grid[3 - i][3].setY(TypeHelper.toInt(MathUtils.round((double) (circleX - sy2), 0)));
            }
        }

        // With a zero radius the loop is skipped and the plain grid is returned.
        return grid;
    }

    /**
     * Width 99 and height 60 give columns at 0, 33, 66 and 99 and rows at 0, 20, 40 and 60.
     */
    private Point2[][] createGrid(double width, double height) {
        int xBlock = TypeHelper.toInt(MathUtils.round(width / 3.0, 0));
        int yBlock = TypeHelper.toInt(MathUtils.round(height / 3.0, 0));

        Point2[][] tempGrid = new Point2[4][];
        int y = 0;
        for (int yIndex = 0; yIndex < 4; yIndex++) {
            tempGrid[yIndex] = new Point2[4];
            tempGrid[yIndex][0] = new Point2();
            tempGrid[yIndex][1] = new Point2();
            tempGrid[yIndex][2] = new Point2();
            tempGrid[yIndex][3] = new Point2();

            tempGrid[yIndex][0].setX(0);
            tempGrid[yIndex][1].setX(xBlock);
            tempGrid[yIndex][2].setX(xBlock * 2);
            tempGrid[yIndex][3].setX(TypeHelper.toInt(width));

            tempGrid[yIndex][0].setY(y);
            tempGrid[yIndex][1].setY(y);
            tempGrid[yIndex][2].setY(y);
            tempGrid[yIndex][3].setY(y);

            // The last row takes height itself, and the last column width itself, so block
            // rounding never moves the outer edge.
            if (yIndex != 3) {
                y += yBlock;
            }
            else {
                y = TypeHelper.toInt(height);
            }
        }

        return tempGrid;
    }
}
