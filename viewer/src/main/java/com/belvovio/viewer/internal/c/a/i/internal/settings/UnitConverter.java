/*
 * Two lookup tables keyed by integer unit codes. getUnitFactor returns one factor per code from
 * the first table. convertUnit divides two factors from the second table, which also flags each
 * code as metric or not, and bridges the two systems with fixed ratios when the flags differ. Code
 * 21 given to getUnitFactor, or as the target of convertUnit, returns 1, and any code a table does
 * not list falls back to a factor of 1.
 */
package com.belvovio.viewer.internal.c.a.i.internal.settings;

public final class UnitConverter
{
    private UnitConverter()
    {
    }

    public static double getUnitFactor(int unit)
    {
        if (unit == 21)
        {
            return 1.0;
        }

        // A one-element array serves as an out parameter; fillUnitFactor overwrites its seed
        // value.
        double[] factor = {1.0F};
        fillUnitFactor(unit, factor);

        return factor[0];
    }

    private static void fillUnitFactor(int unit, double[] factor)
    {
        // Reset first so codes with no case, such as 20 or negatives, give 1.0.
        factor[0] = 1.0;

        switch (unit)
        {
            case 0:
                factor[0] = 3.527777777777778E-07D;
                break;

            case 1:
                factor[0] = 0.00035277777777777776D;
                break;

            case 2:
                factor[0] = 0.035277777777777776D;
                break;

            case 3:
                factor[0] = 0.35277777777777775D;
                break;

            case 4:
                factor[0] = 352.77777777777777D;
                break;

            case 5:
                factor[0] = 352777.77777777775D;
                break;

            case 6:
                factor[0] = 3527777.7777777775D;
                break;

            case 7:
                factor[0] = 0.0035277777777777772D;
                break;

            case 8:
                factor[0] = 3.527777777777778E-05D;
                break;

            case 9:
                factor[0] = 3.5277777777777775e-06D;
                break;

            case 10:
                factor[0] = 3.527777777777778E-13D;
                break;

            case 11:
                factor[0] = 23581402.257872846D;
                break;

            case 12:
                factor[0] = 37288760639.041275D;
                break;

            case 13:
                factor[0] = 1143266609773.3992D;
                break;

            case 14:
                factor[0] = 2.1920594837261502E-07D;
                break;

            case 15:
                factor[0] = 0.00038580246913580245D;
                break;

            case 16:
                factor[0] = 0.0011574074074074073D;
                break;

            case 17:
                factor[0] = 0.013888888888888888D;
                break;

            case 18:
                factor[0] = 13.888888888888888D;
                break;

            case 19:
                // Falls into default, which only breaks, so the value set here stands.
                factor[0] = 13888.888888888889D;
            default:
                break;
        }
    }

    public static double convertUnit(int from, int to)
    {
        // Only the target is short-circuited; from = 21 goes on and is read as factor 1,
        // non-metric.
        if (to == 21)
        {
            return 1.0D;
        }

        // Identical codes give 1 without consulting the table.
        if (from == to)
        {
            return 1.0D;
        }

        double fromFactor = 0.0D;

        // Single-element arrays carry the metric flag and the factor back from fillUnitInfo; the
        // zero seeds are always overwritten.
        boolean[] info1 = {false};
        double[] factorFrom = {fromFactor};
        fillUnitInfo(from, info1, factorFrom);
        boolean fromIsMetric = info1[0];
        double factor1 = factorFrom[0];

        double toFactor = 0.0D;

        boolean[] info2 = {false};
        double[] resultTo = {toFactor};
        fillUnitInfo(to, info2, resultTo);
        boolean isMetricTo = info2[0];

        double result = resultTo[0];

        // 39.3701 inches per metre, 0.0254 metres per inch
        if ((fromIsMetric) && (!isMetricTo))
        {
            // Worked case: from 1 (factor 1, metric) to 14 (factor 63360, non-metric) gives
            // 39.3701 / 63360, about 0.000621.
            return (factor1 * 39.3701D) / result;
        }

        if ((!fromIsMetric) && (isMetricTo))
        {
            // Worked case: from 16 (factor 12) to 3 (factor 0.001, metric) gives 12 * 0.0254 /
            // 0.001 = 304.8.
            return (factor1 * 0.0254D) / result;
        }

        // Same system: from 2 (0.01) to 3 (0.001) gives 10. Every table entry, the fallback 1.0
        // included, is non-zero, so this never divides by zero.
        return factor1 / result;

    }

    private static void fillUnitInfo(int unit, boolean[] isMetric, double[] factor)
    {
        // These defaults make unlisted codes, such as 17, 20 or 21, non-metric with factor 1, so
        // from 21 to 3 gives 1 * 0.0254 / 0.001 = 25.4.
        isMetric[0] = false;
        factor[0] = 1.0;

        switch (unit)
        {
            case 0:
                factor[0] = 1000.0D;
                isMetric[0] = true;
                break;

            case 1:
                isMetric[0] = true;
                break;

            case 2:
                isMetric[0] = true;
                factor[0] = 0.01D;
                break;

            case 3:
                isMetric[0] = true;
                factor[0] = 0.001D;
                break;

            case 4:
                isMetric[0] = true;
                factor[0] = 1e-006D;
                break;

            case 5:
                isMetric[0] = true;
                factor[0] = 1e-009D;
                break;

            case 6:
                isMetric[0] = true;
                factor[0] = 1e-010D;
                break;

            case 7:
                isMetric[0] = true;
                factor[0] = 0.1D;
                break;

            case 8:
                isMetric[0] = true;
                factor[0] = 10.0D;
                break;

            case 9:
                isMetric[0] = true;
                factor[0] = 100.0D;
                break;

            case 10:
                factor[0] = 1000000000.0D;
                isMetric[0] = true;
                break;

            case 11:
                factor[0] = 149600000000.0D;
                isMetric[0] = true;
                break;

            case 12:
                factor[0] = 9460700000000000.0D;
                isMetric[0] = true;
                break;

            case 13:
                factor[0] = 30857000000000000.0D;
                isMetric[0] = true;
                break;

            // Codes 14 to 19 leave the metric flag false, so converting between them and codes 0
            // to 13 goes through one of the cross-system branches.
            case 14:
                factor[0] = 63360.0D;
                break;

            case 15:
                factor[0] = 36.0D;
                break;

            case 16:
                factor[0] = 12.0D;
                break;

            case 18:
                factor[0] = 0.001D;
                break;

            case 19:
                factor[0] = 1e-006D;
            default:
                break;
        }
    }
}
