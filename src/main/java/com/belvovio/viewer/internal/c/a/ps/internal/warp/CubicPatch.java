/*
 * Evaluates a bicubic Bernstein-form surface over a 4×4 set of control points and samples it into
 * a grid of integer points covering an image. The constructor stores the points' x and y values as
 * two 4×4 coefficient tables. init then records the image size and cell size and fills grid, and
 * getBounds reads only that grid, so init must run first. For each grid line, computeSpan
 * evaluates the surface at segment boundaries through interpolate and fills the points between
 * them in even integer steps.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import lombok.Getter;

/**
 * Bicubic patch defined by sixteen control points.
 */
public class CubicPatch {
    /**
     * x coefficients.
     */
    @Getter
    private double[][] xCoeffs;

    /**
     * y coefficients.
     */
    @Getter
    private double[][] yCoeffs;

    /**
     * Sampled points indexed [row][column]; the row count comes from the width and the column
     * count from the height, and it is null until init runs.
     */
    private Point2[][] grid;
    /**
     * Both coefficient tables are SIZE by SIZE, and evaluate sums SIZE Bernstein terms of degree 3
     * in each direction.
     */
    private static final int SIZE = 4;

    public final Point2[][] getGrid() {
        return grid;
    }

    /**
     * getBounds works from whatever grid was set last, whether init computed it or it was supplied
     * here.
     */
    public final void setGrid(Point2[][] grid) {
        this.grid = grid;
    }

    /**
     * Constructor
     *
     * @param controlPoints Control points.
     */
    public CubicPatch(Point2[] controlPoints) {
        // Only the coefficient tables are built here; controlPoints needs at least 16 entries.
        setControlPoints(controlPoints);
    }

    /**
     * Calculates the CubicPatch grid
     *
     * @param cellSize  Cell size.
     * @param imageSize Image size.
     */
    public final void init(int cellSize, Size2 imageSize) {
        width = imageSize.getWidth();
        height = imageSize.getHeight();
        // cellSize must be stored before computeGrid, because roundUp and splitSpans divide by it;
        // a cellSize of 0 makes roundUp throw ArithmeticException.
        this.cellSize = cellSize;
        initCorners();
        computeGrid();
    }

    /**
     * Retrieves the bounds of the warped image.
     */
    public final Rectangle2 getBounds() {
        // The extremes start at 0 and only widen, so the result always contains the origin even
        // when every grid point lies to one side of it.
        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        // Only the outer edges are scanned: y extremes come from the first and last column of each
        // row, x extremes from the first and last row of each column, and interior points are not
        // examined.
        int cols = getGrid()[0].length - 1;
        for (int dim0 = 0; dim0 < getGrid().length; dim0++) {
            if (getGrid()[dim0][0].getY() < minY)
                minY = getGrid()[dim0][0].getY();
            if (getGrid()[dim0][cols].getY() > maxY)
                maxY = getGrid()[dim0][cols].getY();
        }
        int rows = getGrid().length - 1;
        for (int dim0 = 0; dim0 < getGrid()[0].length; dim0++) {
            if (getGrid()[0][dim0].getX() < minX)
                minX = getGrid()[0][dim0].getX();
            if (getGrid()[rows][dim0].getX() > maxX)
                maxX = getGrid()[rows][dim0].getX();
        }
        return new Rectangle2(minX, minY, maxX, maxY);
    }

    /**
     * Sets the control point coefficients.
     *
     * @param controlPoints Control points.
     */
    private void setControlPoints(Point2[] controlPoints) {
        // Control point k lands at row k % 4, column k / 4 (column-major), so point 5 goes to
        // [1][1] and point 7 to [3][1]; entries past the sixteenth are ignored.
        xCoeffs = new double[SIZE][];
        yCoeffs = new double[SIZE][];

        int i = 0;
        int j = 0;
        for (int index = 0; index < SIZE * SIZE; index++) {
            // While j is 0, index equals the row i about to be written, so each of the four rows
            // is allocated just before its first store.
            if (j == 0) {
                xCoeffs[index] = new double[SIZE];
                yCoeffs[index] = new double[SIZE];
            }

            xCoeffs[i][j] = controlPoints[index].getX();
            yCoeffs[i][j] = controlPoints[index].getY();

            if (++i == SIZE) {
                i = 0;
                j++;
            }
        }
    }

    private int width;
    private int height;

    /**
     * Retrieves the interpolated point of the cubic polynomial patch.
     */
    public static int interpolate(double[][] coeffs, int i, int j, int fubar, boolean flag) {
        // Because bernstein gives index 0 the weight u^n, parameter 1 picks coefficient row 0 and
        // parameter 0 picks row 3, so boundary i lines up with row i at both ends.
        double[] ad = {
            1, 0.666, 0.333, 0
        };
        // u falls from 1 at j = 0 to 0 at j = fubar; fubar 300 and j 150 give u = 0.5, and fubar
        // must be nonzero for u to be finite.
        float u = 1.0F - 1.0F / fubar * j;
        double v = ad[i];
        double t;
        // true puts u on the column direction of coeffs and the boundary value on the row
        // direction; false swaps them.
        if (flag) {
            t = evaluate(u, v, coeffs);
        } else {
            t = evaluate(v, u, coeffs);
        }
        return TypeHelper.toInt(t);
    }

    /**
     * Bernstein polynomial.
     */
    private static double bernstein(int i, int n, double u) {
        // bernstein(0, 3, 1) and bernstein(3, 3, 0) are 1; bernstein(1, 3, 0.5) = 3 · 0.25 · 0.5 =
        // 0.375.
        return binomial(n, i) * MathUtils.pow(u, n - i) * MathUtils.pow(1.0 - u, i);
    }

    /**
     * Evaluates the curve's value at the given point.
     */
    private static double evaluate(double u, double v, double[][] coeffs) {
        // The inner sum weights column i's entries by v and the outer sum weights those results by
        // u, so v moves along the first index and u along the second; u = v = 1 returns
        // coeffs[0][0].
        double total = 0.0;
        for (int i = 0; i < SIZE; i++) {
            double q = 0.0;
            for (int j = 0; j < SIZE; j++) {
                q += bernstein(j, 3, v) * coeffs[j][i];
            }
            total += q * bernstein(i, 3, u);
        }
        return total;
    }

    /**
     * Binomial function.
     */
    private static double binomial(int n, int k) {
        if (k > n) {
            return 0.0;
        } else {
            // factorial returns int, so this is integer division before widening to double; for n
            // = 3 it is exact, giving 1, 3, 3, 1.
            return factorial(n) / (factorial(k) * factorial(n - k));
        }
    }

    /**
     * Factorial function.
     */
    private static int factorial(int n) {
        // Valid for n ≥ 0, with 0 and 1 both ending the recursion.
        if (n == 1)
            return 1;
        if (n == 0)
            return 1;
        else
            return n * factorial(n - 1);
    }

    /**
     * Initializes four corner points along the image diagonal.
     */
    private void initCorners() {
        // Integer division, so a 100 by 60 image gives (0,0), (33,20), (66,40), (100,60).
        int x = width / 3;
        int y = height / 3;
        corners = new Point2[4];

        // build our coordinates
        corners[0] = new Point2(0, 0);
        corners[1] = new Point2(x, y);
        corners[2] = new Point2(x * 2, y * 2);
        corners[3] = new Point2(width, height);
    }

    /**
     * Rounds up a number to the cell size of the patch.
     */
    private int roundUp(int number) {
        int compliment;
        // rem is number modulo cellSize: 100 with cellSize 16 gives rem 4 and complement 12, so
        // the result is 112, while an exact multiple is returned unchanged.
        int rem = number - number / cellSize * cellSize;
        if (rem > 0) {
            compliment = cellSize - rem;
        } else {
            compliment = rem;
        }
        return number + compliment;
    }

    private int cellSize;

    /**
     * Calculate the patch's grid of points using interpolation.
     */
    private void computeGrid() {
        // xSpans come from the width but size the rows, and ySpans from the height but size the
        // columns; to match, computeSpan measures column positions against height and row
        // positions against width.
        xSpans = splitSpans(width);
        ySpans = splitSpans(height);

        int rows = xSpans[0] + xSpans[1] + xSpans[2];
        int cols = ySpans[0] + ySpans[1] + ySpans[2];

        Point2[][] newGrid = new Point2[rows][];
        this.setGrid(newGrid);
        for (int row = 0; row < getGrid().length; row++) {
            Point2[] points = new Point2[cols]; // create the new
            getGrid()[row] = points;
        }

        // Fill out the x points
        for (int col = 0; col < getGrid()[0].length; col++) {
            int line = 0;
            for (int segment = 0; segment < 3; segment++) {
                int[] vals = computeSpan(col, segment, true);
                int spot = 0;
                for (int i = line; i < line + vals.length; i++) {
                    getGrid()[i][col] = new Point2(vals[spot], -1);
                    spot++;
                }
                line += vals.length;
            }
        }

        // fill out the y points
        for (int row = 0; row < getGrid().length; row++) {
            int spot = 0;

            for (int part = 0; part < 3; part++) {
                int[] temp = computeSpan(row, part, false);
                int index = 0;
                for (int i = spot; i < spot + temp.length; i++) {
                    getGrid()[row][i].setY(temp[index]);
                    index++;
                }
                spot += temp.length;
            }

            // If the last column still holds -1, its y is extended linearly from the two before it
            // (40 then 50 give 60); this needs at least three columns.
            int curLength = getGrid()[row].length;
            if (getGrid()[row][curLength - 1].getY() == -1) {
                getGrid()[row][curLength - 1].setY(getGrid()[row][curLength - 2].getY() + (getGrid()[row][curLength - 2].getY() - getGrid()[row][curLength - 3].getY()));
            }
        }
    }

    private int[] xSpans;
    private int[] ySpans;

    /**
     * Splits a number in to three roughly even numbers to fill out the grid
     */
    private int[] splitSpans(int number) {
        // Width 100 with cellSize 16 rounds up to 112, giving 112 / 16 + 1 = 8 points split as 2,
        // 2, 4; the last span takes the remainder, and with fewer than three points the first two
        // spans are 0.
        number = roundUp(number);

        int[] threeval = new int[3];
        int x = number / cellSize + 1; // multiples of cell size plus the padding on the end
        int temp = x / 3;
        threeval[0] = temp;
        threeval[1] = temp;
        threeval[2] = x - (temp + temp);

        return threeval;
    }

    private Point2[] corners;

    /**
     * Builds the numNums coordinates of one segment of one grid line, from the surface value at
     * the segment's own boundary (obj1) toward the next boundary (obj2); numNums must be at least
     * 1, because element 0 is always written.
     */
    private int[] computeSpan(int line, int segment, boolean xVal) {
        int numNums;
        int obj1;
        int obj2;
        if (xVal) {
            numNums = xSpans[segment];
            obj1 = interpolate(xCoeffs, // curve
                    segment, // dim0
                    line * cellSize, // dim1
                    height, // section length
                    true); // horizontal
            obj2 = interpolate(xCoeffs, // curve
                    segment + 1, // dim0
                    line * cellSize, // dim1
                    height, // section length
                    true); // horizontal
        } else {
            numNums = ySpans[segment];
            obj1 = interpolate(yCoeffs, // curve
                    segment, // dim0
                    line * cellSize, // dim1
                    width, // section length
                    false); // horizontal
            obj2 = interpolate(yCoeffs, // curve
                    segment + 1, // dim0
                    line * cellSize, // dim1
                    width, // section length
                    false); // horizontal
        }
        int[] theVals = new int[numNums];
        double temp = ((double) (obj2 - obj1)) / (double) numNums;
        int value = TypeHelper.toInt(MathUtils.round(temp, 0));
        theVals[0] = obj1;
        for (int i = 1; i < numNums; i++) {
            theVals[i] = theVals[i - 1] + value;
        }

        // mod is what the rounded step misses: obj1 0, obj2 7 and numNums 5 give step 1.4, rounded
        // to 1, and values 0,1,2,3,4, so mod is 2.
        int mod = (obj2 - obj1) - value * numNums;

        if (mod != 0) {
            for (int i = numNums - 1; i >= 0; i--) {
                if (mod != 0) {
                    // The current mod, not 1, is added, and its size shrinks by one per position;
                    // the example above ends as 0,1,2,4,6.
                    theVals[i] += mod;

                    if (mod > 0)
                        mod--;
                    else
                        mod++;
                } else
                    break;
            }
        }

        return theVals;
    }
}
