/*
 * Holds the geometry data of one autoshape (points, adjust values, a formula table, path values,
 * text rectangles, size, connection points and handle values) and evaluates its formulas. evaluate
 * reads a formula's three operands and replaces flagged ones with the result of another formula, a
 * shape dimension or an adjust value. It then applies the operation chosen by the low byte of the
 * operation code. Referenced formulas are evaluated recursively with a per-call array of
 * in-progress flags that rejects cycles, and the codes array collects bits recording which
 * dimension variables were read.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.pdf.content.AngleConverter;
import com.belvovio.viewer.internal.color.Point2;

final class ShapeGeometry7
{
    public final Point2[] points;
    public final int[] adjustValues;
    public final ConnectorSite[] formulas;
    public final int[] pathValues;
    public final PointPair[] textRects;
    public final int width;
    public final int height;
    public final Point2[] connectionPoints;
    public final int[] handleValues;

    /**
     * These arrays and the default connection points are shared static instances, so writing into
     * one changes it for every shape that uses it.
     */
    static final int[] defaultAdjust0 = new int[] { 0 };
    static final int[] defaultAdjust1 = new int[] { 1400 };
    static final int[] defaultAdjust2 = new int[] { 1800 };
    static final int[] defaultAdjust3 = new int[] { 2500 };
    static final int[] defaultAdjust4 = new int[] { 2700 };
    static final int[] defaultAdjust5 = new int[] { 3600 };
    static final int[] defaultAdjust6 = new int[] { 3700 };
    static final int[] defaultAdjust7 = new int[] { 5400 };
    static final int[] defaultAdjust8 = new int[] { 8100 };
    static final int[] defaultAdjust9 = new int[] { 10800 };
    static final int[] defaultAdjust10 = new int[] { 16200, 5400 };
    static final int[] defaultAdjust11 = new int[] { 17694720, 0 };
    static final Point2[] defaultConnectionPoints = new Point2[] { new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800) };

    private static final PointPair[] defaultTextRects = new PointPair[] { new PointPair(0, 0, 21600, 21600) };

    ShapeGeometry7(Point2[] points, int[] adjustValues, ConnectorSite[] formulas, int[] pathValues, PointPair[] textRects, int width, int height, int leftLimit, int topLimit, Point2[] connectionPoints)
    {
        // Delegates with no handle values, so handleValues is null for shapes built this way.
        this(points, adjustValues, formulas, pathValues, textRects, width, height, leftLimit, topLimit, connectionPoints, null);
    }

    ShapeGeometry7(Point2[] points, int[] adjustValues, ConnectorSite[] formulas, int[] pathValues, PointPair[] textRects,
                   int width, int height, int leftLimit, int topLimit, Point2[] connectionPoints, int[] handleValues)
    {
        this.points = points;
        this.adjustValues = adjustValues;
        this.formulas = formulas;
        this.pathValues = pathValues;
        // A null text-rectangle or connection-point array is replaced by the shared defaults, so
        // those two fields are never null after construction; the other arrays are stored as given
        // and may be null.
        if (textRects == null)
            textRects = defaultTextRects;
        this.textRects = textRects;
        this.width = width;
        this.height = height;
        if (connectionPoints != null)
            this.connectionPoints = connectionPoints;
        else
            this.connectionPoints = defaultConnectionPoints;

        this.handleValues = handleValues;
    }


    float evaluate(short formulaIndex, int[] adjustValues, byte[] codes)
    {
        if (this.formulas == null)
            throw new FormatException2(6, "Autoshape haven't calculation data");

        // Each top-level call gets a fresh in-progress array sized to the formula table, so flags
        // never carry over between evaluations.
        return evaluate(formulaIndex, adjustValues, codes, new boolean[this.formulas.length]);
    }

    private float evaluate(short formulaIndex, int[] adjustValues, byte[] codes, boolean[] active)
    {
        // An index outside the table, an empty slot, or a formula already on the current recursion
        // path all fail; the last check catches cycles such as formula 2 referring to formula 5,
        // which refers back to 2.
        if (formulaIndex < 0 || formulaIndex >= this.formulas.length || this.formulas[formulaIndex] == null)
            throw new FormatException2(6, "Autoshape calculation data is invalid");
        if (active[formulaIndex])
            throw new FormatException2(6, "Autoshape calculation data is invalid");
        active[formulaIndex] = true;

        int op = this.formulas[formulaIndex].operation;
        // oprnd keeps the raw operand codes for flag tests, while val starts with the same numbers
        // as literals; only flagged operands are replaced.
        int[] oprnd = new int[] { this.formulas[formulaIndex].operand1, this.formulas[formulaIndex].operand2, this.formulas[formulaIndex].operand3 };
        double[] val = new double[] { this.formulas[formulaIndex].operand1, this.formulas[formulaIndex].operand2, this.formulas[formulaIndex].operand3 };

        for (int i = 0; i < 3; i++)
        {
            // Bit 13 + i marks operand i as a reference. Within it, bit 1024 means another formula
            // whose index is the low eight bits, so operand 1027 evaluates formula 3; otherwise
            // the code is read as a variable below.
            if ((op & 1 << (13 + i)) != 0)
                if ((oprnd[i] & 1024) != 0)
                    val[i] = evaluate((short)(oprnd[i] & 255), adjustValues, codes, active);
                else
                    switch (oprnd[i])	//expansion variables
                    {
                        // Each of these four variables sets its own bit in codes[0], so the caller
                        // can see which ones the formula chain used; any code not listed resolves
                        // to 0.
                        case 320:
                            val[i] = 0;
                            codes[0] |= 1;
                            break;
                        case 321:
                            val[i] = 0;
                            codes[0] |= 4;
                            break;
                        case 322:
                            val[i] = this.width;
                            codes[0] |= 2;
                            break;
                        case 323:
                            val[i] = this.height;
                            codes[0] |= 8;
                            break;
                        case 327:
                        case 328:
                        case 329:
                        case 330:
                        case 331:
                        case 332:
                        case 333:
                        case 334:
                        case 335:
                        case 336:
                            try
                            {
                                // Codes 327 to 336 map to adjustValues[0] through [9]; if the
                                // array is shorter, the exception is caught and val[i] keeps the
                                // raw operand value.
                                val[i] = adjustValues[oprnd[i] - 327];
                            }
                            catch (IndexOutOfBoundsException ex)
                            {
                                if (DebugLog.isEnabled())
                                    DebugLog.log("IndexOutOfRangeException in AutoShap.Adjust");
                            }
                            break;
                        default:
                            val[i] = 0;
                            break;
                    }
        }

        // The low byte picks the operation, and an unlisted value leaves val[0] as it was.
        switch (op & 255)
        {
            case 0:
                val[0] += val[1] - val[2];
                break;
            case 1:
                // Zero operands are skipped rather than applied, so 100, 3, 0 gives 300 and 100,
                // 0, 4 gives 25.
                if (val[1] != 0)
                    val[0] *= val[1];
                if (val[2] != 0)
                    val[0] /= (val[2]);
                break;
            case 2:
                val[0] = (val[0] + val[1]) / 2;
                break;
            case 3:
                val[0] = Math.abs(val[0]);
                break;
            case 4:
                if (val[0] > val[1])
                    val[0] = val[1];
                break;
            case 5:
                if (val[0] < val[1])
                    val[0] = val[1];
                break;
            case 6:
                // Takes val[1] when val[0] is positive and val[2] otherwise, so zero takes the
                // second branch.
                if (val[0] > 0)
                    val[0] = val[1];
                else
                    val[0] = val[2];
                break;
            case 7:
                val[0] = Math.sqrt(val[0] * val[0] + val[1] * val[1] + val[2] * val[2]);
                break;
            case 8:
                // Angle results are multiplied by 65536 here, and the angle inputs of cases 9, 10
                // and 16 are divided by 65536 after conversion to radians.
                val[0] = AngleConverter.toDegrees(Math.atan2(val[1], val[0])) * 65536;
                break;
            case 9:
                val[0] *= Math.sin(AngleConverter.toRadians(val[1]) / 65536);
                break;
            case 10:
                val[0] *= Math.cos(AngleConverter.toRadians(val[1]) / 65536);
                break;
            case 11:
                val[0] *= Math.cos(Math.atan2(val[2], val[1]));
                break;
            case 12:
                val[0] *= Math.sin(Math.atan2(val[2], val[1]));
                break;
            case 13:
                val[0] = Math.sqrt(val[0]);
                break;
            case 14:
                val[0] += (val[1] - val[2]) * 65536;
                break;
            case 15:
                if (val[1] != 0)
                {
                    // For 5000, 10000, 200 the ratio is 0.5 and the result is 200 * sqrt(0.75),
                    // about 173.2; a zero divisor leaves val[0] unchanged.
                    val[0] /= val[1];
                    val[0] = val[2] * Math.sqrt(1 - val[0] * val[0]);
                }
                break;
            case 16:
                val[0] *= Math.tan(AngleConverter.toRadians(val[1]) / 65536);
                break;
            case 128:
                // With a zero third operand this is the hypotenuse of val[0] and val[1]; otherwise
                // val[0], or val[1] when val[0] is 0, is treated as a leg against val[2].
                if (val[2] == 0)
                    val[0] = Math.sqrt(val[0] * val[0] + val[1] * val[1]);
                else
                {
                    if (val[0] == 0)
                        val[0] = val[1];
                    val[0] = Math.sqrt(val[2] * val[2] - val[0] * val[0]);
                }
                break;
            case 129:
                val[2] *= 0.0017453292519943296;	// pi / 1800
                // Cases 129 and 130 rotate the point (val[0], val[1]) about (10800, 10800) by the
                // angle in val[2] and return its first and second coordinate respectively.
                val[0] = 10800 + (val[0] - 10800) * Math.cos(val[2]) + (val[1] - 10800) * Math.sin(val[2]);
                break;
            case 130:
                val[2] *= 0.0017453292519943296;
                val[0] = 10800 - (val[0] - 10800) * Math.sin(val[2]) + (val[1] - 10800) * Math.cos(val[2]);
                break;
            default:
                break;
        }
        // Clearing the flag lets another operand of an outer formula reuse this formula without it
        // being taken for a cycle; the double result is narrowed to float.
        active[formulaIndex] = false;
        return (float)val[0];
    }
}
