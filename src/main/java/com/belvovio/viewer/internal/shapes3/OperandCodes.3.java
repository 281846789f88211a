package com.belvovio.viewer.internal.shapes3;

// Helpers that convert between values stored in entries and integer arrays, in both directions.
class OperandCodes
{
    /**
     * Every conversion maps 1000 entry units to 216 integer units, or 2000 to 216 where noted
     * below. So entry 50000 reads as 10800 and entry 100000 as 21600. Width and height are ignored
     * everywhere except in the two ratio pairs. The entry and value arrays must be at least as
     * long as the highest index a method touches, or Java throws ArrayIndexOutOfBoundsException.
     */
    private abstract static class AngleCalculator extends com.belvovio.viewer.internal.arrays2.Delegate
    {
        /**
         * Shape shared by the read methods: entries in, a new integer array out.
         */
        public abstract int[] convert(float width, float height, EmptyEntry[] entries);
    }

    private abstract static class AngleWriter extends com.belvovio.viewer.internal.arrays2.Delegate
    {
        /**
         * Shape shared by the set methods, which write into the existing entries and return
         * nothing.
         */
        public abstract void applyPaths(float width, float height, EmptyEntry[] entries, int[] values);
    }

    /**
     * Stores the value as a distance back from 10800: entry 25000 gives 10800 - 5400 = 5400, and
     * entry 0 gives 10800.
     */
    private static int[] readSingle(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[1];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Ignores width, height and values and always writes the same three numbers, so entries needs
     * at least three elements.
     */
    private static void setDefaults(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(19098L);
        entries[1].setValue(105146L);
        entries[2].setValue(110557L);
    }

    /**
     * Reads nothing; the result is a fresh zero-length array, whatever the entries hold.
     */
    private static int[] readEmpty(float width, float height, EmptyEntry[] entries)
    {
        return new int[0];
    }

    /**
     * Writing rounds to whole entry units. That is an error of at most 0.108 integer units at the
     * 1000 scale, under the half unit needed to shift the rounding, so reading back returns the
     * same integer.
     */
    private static void setThreeAngles(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
        // The second value uses the 2000 scale: 5400 becomes 5400 * 2000 / 216 = 50000.
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 2000.0 / 216.0), 14));
        // The third value is stored as its distance from 21600: 16200 becomes 5400, then 25000.
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[2]) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setThreeAngles; the index order and the complement on the third value must stay
     * in step with it.
     */
    private static int[] readThreeAngles(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[3];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[2] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Like setThreeAngles, but here the middle value is complemented from 21600 and stored at the
     * 2000 scale, so 16200 becomes 50000.
     */
    private static void setMixedAngles(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[1]) * 2000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of setMixedAngles, undoing the complement on the middle value only.
     */
    private static int[] readMixedAngles(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[3];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        values[1] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Indices cross over: entries[0] holds values[1], and entries[1] holds values[0] measured back
     * from 10800 at the 2000 scale, so values[0] = 5400 is stored as 50000.
     */
    private static void setPairB(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Reads entries[1] into values[0] and entries[0] into values[1], matching setPairB.
     */
    private static int[] readPairB(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[2];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * As setPairB, but values[1] is also measured back from 21600 before storing.
     */
    private static void setPairC(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((21600 - values[1]) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    private static int[] readPairC(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[2];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 2000.0f * 216.0f), 14);
        values[1] = 21600 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14);
        return values;
    }

    /**
     * Values are centred on 10800, so entries may be negative: 10800 stores 0, 0 stores -50000 and
     * 21600 stores 50000.
     */
    private static void setOffsetPair(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[0] - 10800) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[1] - 10800) * 1000.0 / 216.0), 14));
    }

    private static int[] readOffsetPair(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[2];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14) + 10800;
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f), 14) + 10800;
        return values;
    }

    /**
     * Same as setOffsetPair plus a fixed third entry, so entries needs three elements.
     */
    private static void setOffsetPairFixed(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[0] - 10800) * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((values[1] - 10800) * 1000.0 / 216.0), 14));
        entries[2].setValue(16667L);
    }

    /**
     * Reads only the first two entries; the fixed third entry written by setOffsetPairFixed is not
     * reflected in the result.
     */
    private static int[] readOffsetPairFixed(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[2];
        values[0] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 1000.0f * 216.0f), 14) + 10800;
        values[1] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f), 14) + 10800;
        return values;
    }

    /**
     * Order is reversed: entries[0] takes the last value and entries[3] the first. readQuad
     * reverses it back, so both must change together.
     */
    private static void setQuad(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    private static int[] readQuad(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[4];

        for (int i = 0; i < 4; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Six values written in reverse order, as in setQuad.
     */
    private static void setSix(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[5] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[4] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[4].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[5].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    private static int[] readSix(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[6];

        for (int i = 0; i < 6; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[5 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Eight values written in reverse order, as in setQuad.
     */
    private static void setEight(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[7] * 1000.0 / 216.0), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[6] * 1000.0 / 216.0), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[5] * 1000.0 / 216.0), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[4] * 1000.0 / 216.0), 14));
        entries[4].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[3] * 1000.0 / 216.0), 14));
        entries[5].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0), 14));
        entries[6].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[1] * 1000.0 / 216.0), 14));
        entries[7].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[0] * 1000.0 / 216.0), 14));
    }

    private static int[] readEight(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[8];

        for (int i = 0; i < 8; ++i)
            values[i] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[7 - i].getValue() / 1000.0f * 216.0f), 14);

        return values;
    }

    /**
     * Scales by the ratio of a side to the shorter side. With width 200 and height 100 the shorter
     * side is 100, so entries[0] and entries[1] use factor 1 and entries[2] uses factor 2, turning
     * values[2] = 1080 into 5000 * 2 = 10000. Width and height must be nonzero, since the shorter
     * side is a divisor here and each side is a divisor when reading.
     */
    private static void setRatioQuad(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[3]) * 2000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[1]) * 1000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        // This entry is not scaled by the sides: the 2000 scale, measured back from 10800.
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setRatioQuad: divides by the same side and multiplies by the shorter one, so
     * entry 10000 with width 200 and height 100 reads back as 2160 / 200 * 100 = 1080.
     */
    private static int[] readRatioQuad(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[4];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3].getValue() / 2000.0f * 216.0f), 14);
        values[1] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[3] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 2000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14);
        return values;
    }

    /**
     * Same as setRatioQuad, with width and height swapped in the scale factors of the first three
     * entries.
     */
    private static void setRatioQuadAlt(float width, float height, EmptyEntry[] entries, int[] values)
    {
        entries[0].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[3]) * 2000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[1].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[1]) * 1000.0 / 216.0 * width / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[2].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(values[2] * 1000.0 / 216.0 * height / com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(height, width)), 14));
        entries[3].setValue(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toLong(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven((10800 - values[0]) * 2000.0 / 216.0), 14));
    }

    /**
     * Inverse of setRatioQuadAlt; each scale factor must mirror the one used when writing.
     */
    private static int[] readRatioQuadAlt(float width, float height, EmptyEntry[] entries)
    {
        int[] values = new int[4];
        values[0] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[3].getValue() / 2000.0f * 216.0f), 14);
        values[1] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[1].getValue() / 1000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[2] = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[2].getValue() / 1000.0f * 216.0f / height * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        values[3] = 10800 - com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(com.belvovio.viewer.internal.arrays2.MathUtils.roundHalfEven(entries[0].getValue() / 2000.0f * 216.0f / width * com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(width, height)), 14);
        return values;
    }
}
