/*
 * Holds twelve fixed curve profiles as nested classes, each with a pair of static getters:
 * getPoints returns the control points and getFlags returns one boolean per point, in the same
 * order and of the same length. Every point array starts at (0,0) and ends at x = 1, and every
 * coordinate lies in [0,1]. Flag i belongs to point i, so the two arrays of a preset are read
 * together and must keep equal lengths when either is edited. Each call builds fresh arrays and
 * fresh Vector2F objects, so a caller may change what it gets back without affecting later calls.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

/**
 * Predefined curve profiles: control points and a flag per point.
 */
public class CurvePresets {

    /**
     * Rises steeply from (0,0) to a peak of 1.0 at x = .16, then falls and levels off at .34 from
     * x = .84 to 1; all twelve flags are true.
     */
    public static class CurvePreset1 {

        /**
         * Twelve points with x strictly increasing, so the profile can be read as y over x.
         */
        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.01f, .28f),
                    new Vector2F(.05f, .64f),
                    new Vector2F(.11f, .92f),
                    new Vector2F(.14f, .99f),
                    new Vector2F(.16f, 1.0f),
                    new Vector2F(.19f, .98f),
                    new Vector2F(.31f, .77f),
                    new Vector2F(.51f, .53f),
                    new Vector2F(.71f, .39f),
                    new Vector2F(.84f, .34f),
                    new Vector2F(1f, .34f)};
        }

        /**
         * Twelve entries, one per point returned by getPoints; none is false.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Climbs to 1.0 at x = .26, holds that plateau until x = .60, then drops almost to zero (.01)
     * at x = 1.
     */
    public static class CurvePreset2 {

        /**
         * Eleven points; the plateau is given by only two points, (.26, 1.0) and (.60, 1.0).
         */
        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.01f, .16f),
                    new Vector2F(.15f, .87f),
                    new Vector2F(.20f, .95f),
                    new Vector2F(.26f, 1.0f),
                    new Vector2F(.60f, 1.0f),
                    new Vector2F(.67f, .96f),
                    new Vector2F(.72f, .87f),
                    new Vector2F(.87f, .16f),
                    new Vector2F(.91f, .05f),
                    new Vector2F(1f, .01f)};
        }

        /**
         * Eleven entries, all true, matching the eleven points.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Rises steadily to (1,1) but stalls between x = .67 and x = .91, where y only goes from .91
     * to .92, and then jumps to .99 by x = .94.
     */
    public static class CurvePreset3 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.02f, .16f),
                    new Vector2F(.08f, .35f),
                    new Vector2F(.22f, .58f),
                    new Vector2F(.39f, .77f),
                    new Vector2F(.52f, .88f),
                    new Vector2F(.67f, .91f),
                    new Vector2F(.91f, .92f),
                    new Vector2F(.94f, .99f),
                    new Vector2F(1f, 1f)};
        }

        /**
         * Ten entries; the single false is at index 7, which pairs with the point (.91, .92) at
         * the end of the near-flat stretch.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    true,
                    true};
        }
    }

    /**
     * Rises to its peak at (.51, 1.0), then falls and settles at .65 at x = 1.
     */
    public static class CurvePreset4 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.01f, .20f),
                    new Vector2F(.07f, .47f),
                    new Vector2F(.17f, .69f),
                    new Vector2F(.29f, .84f),
                    new Vector2F(.40f, .95f),
                    new Vector2F(.51f, 1.0f),
                    new Vector2F(.62f, .87f),
                    new Vector2F(.76f, .72f),
                    new Vector2F(.87f, .67f),
                    new Vector2F(1f, .65f)};
        }

        /**
         * Eleven entries; the only false is at index 6, which pairs with the peak point (.51,
         * 1.0).
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Reaches 1.0 by x = .21, stays at 1.0 until x = .66, then falls and ends level at .84.
     */
    public static class CurvePreset5 {

        /**
         * Twelve points; (.21, 1.0), (.24, 1.0) and (.66, 1.0) all sit on the top plateau.
         */
        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.01f, .13f),
                    new Vector2F(.02f, .17f),
                    new Vector2F(.17f, .93f),
                    new Vector2F(.18f, .97f),
                    new Vector2F(.21f, 1.0f),
                    new Vector2F(.24f, 1.0f),
                    new Vector2F(.66f, 1.0f),
                    new Vector2F(.69f, .93f),
                    new Vector2F(.77f, .88f),
                    new Vector2F(.88f, .84f),
                    new Vector2F(1f, .84f)};
        }

        /**
         * Twelve entries; the only false is at index 7, which pairs with (.66, 1.0), the last
         * point of the plateau.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * The only preset whose x values do not always increase: after (.56, .90) x falls back to .50,
     * and after (.96, .57) it falls back to .85, so the curve doubles back and cannot be read as a
     * single y for each x.
     */
    public static class CurvePreset6 {

        /**
         * Twenty-two points, the most of any preset; x is .51 at three separate points (indices 8
         * and 10 here) and .87 twice, on different branches.
         */
        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.02f, .19f),
                    new Vector2F(.09f, .45f),
                    new Vector2F(.20f, .68f),
                    new Vector2F(.32f, .82f),
                    new Vector2F(.45f, .90f),
                    new Vector2F(.55f, .93f),
                    new Vector2F(.56f, .90f),
                    new Vector2F(.51f, .77f),
                    new Vector2F(.50f, .56f),
                    new Vector2F(.51f, .44f),
                    new Vector2F(.55f, .40f),
                    new Vector2F(.91f, .40f),
                    new Vector2F(.95f, .44f),
                    new Vector2F(.96f, .57f),
                    new Vector2F(.94f, .72f),
                    new Vector2F(.92f, .78f),
                    new Vector2F(.87f, .82f),
                    new Vector2F(.85f, .90f),
                    new Vector2F(.87f, .97f),
                    new Vector2F(.92f, 1f),
                    new Vector2F(1f, 1f)};
        }

        /**
         * Twenty-two entries, all true, one for each point.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * A stepped profile: two points share x = 0, y stays at .09 from x = .05 to .44, four points
     * share x = .50 as it climbs from .16 to .94, and y holds at 1 from x = .55 to 1.
     */
    public static class CurvePreset7 {

        /**
         * Thirteen points; the repeated x values make vertical segments at x = 0 and x = .50.
         */
        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.00f, .05f),
                    new Vector2F(.05f, .09f),
                    new Vector2F(.10f, .09f),
                    new Vector2F(.39f, .09f),
                    new Vector2F(.44f, .09f),
                    new Vector2F(.50f, .16f),
                    new Vector2F(.50f, .22f),
                    new Vector2F(.50f, .88f),
                    new Vector2F(.50f, .94f),
                    new Vector2F(.55f, 1f),
                    new Vector2F(.60f, 1f),
                    new Vector2F(1f, 1f)};
        }

        /**
         * Thirteen entries, all true.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Rises to 1.0 at x = .48 and then stays flat at 1.0 through (.52, 1.0) to (1.0, 1.0).
     */
    public static class CurvePreset8 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.01f, .14f),
                    new Vector2F(.06f, .32f),
                    new Vector2F(.22f, .68f),
                    new Vector2F(.32f, .87f),
                    new Vector2F(.40f, .95f),
                    new Vector2F(.48f, 1.0f),
                    new Vector2F(.52f, 1.0f),
                    new Vector2F(1.0f, 1.0f)};
        }

        /**
         * Nine entries, all true, matching the nine points.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Starts slowly, with y no higher than .11 until x = .22, then climbs faster and reaches
     * (1,1).
     */
    public static class CurvePreset9 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.02f, .07f),
                    new Vector2F(.08f, .10f),
                    new Vector2F(.22f, .11f),
                    new Vector2F(.42f, .22f),
                    new Vector2F(.62f, .39f),
                    new Vector2F(.77f, .58f),
                    new Vector2F(.88f, .81f),
                    new Vector2F(.91f, .94f),
                    new Vector2F(.94f, .99f),
                    new Vector2F(1f, 1f)};
        }

        /**
         * Eleven entries, all true.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * A smooth rise to (1,1) that is steep at first and flattens near the end, given by seven
     * points.
     */
    public static class CurvePreset10 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.04f, .26f),
                    new Vector2F(.13f, .50f),
                    new Vector2F(.29f, .71f),
                    new Vector2F(.49f, .87f),
                    new Vector2F(.73f, .97f),
                    new Vector2F(1f, 1f)};
        }

        /**
         * Seven entries, all true.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * Two rising phases: y reaches .34 at x = .33, then climbs from x = .35 (y = .49) on to (1,1).
     */
    public static class CurvePreset11 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(.02f, .13f),
                    new Vector2F(.09f, .23f),
                    new Vector2F(.20f, .31f),
                    new Vector2F(.33f, .34f),
                    new Vector2F(.35f, .49f),
                    new Vector2F(.42f, .68f),
                    new Vector2F(.54f, .82f),
                    new Vector2F(.70f, .93f),
                    new Vector2F(.86f, .99f),
                    new Vector2F(1.0f, 1.0f)};
        }

        /**
         * Eleven entries; the only false is at index 4, which pairs with (.33, .34), the point
         * where the first phase ends.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    true,
                    true,
                    true,
                    true,
                    false,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true};
        }
    }

    /**
     * A straight diagonal from (0,0) to (1,1) given by only its two end points.
     */
    public static class CurvePreset12 {

        public static Vector2F[] getPoints() {
            return new Vector2F[]{
                    new Vector2F(.00f, .00f),
                    new Vector2F(1.0f, 1.0f)};
        }

        /**
         * Both entries are false; no other preset has a false flag at an end point.
         */
        public static boolean[] getFlags() {
            return new boolean[]{
                    false,
                    false};
        }
    }
}
