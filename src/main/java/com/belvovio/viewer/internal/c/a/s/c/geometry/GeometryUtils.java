package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Utility helpers for geometry processing, color math, and segment computations.
 */
public class GeometryUtils {
    /**
     * Finds the maximum value among all given floats.
     *
     * @param value The first value.
     * @param args  Additional floats to consider.
     * @return The maximum of the provided values.
     */
    public static float maxOfAll(float value, float... args) {
        float maxOfAll = value;
        for (float val : args) {
            maxOfAll = MathUtils.maxFloat(maxOfAll, val);
        }

        return maxOfAll;
    }

    /**
     * Converts degrees to radians.
     *
     * @param degrees Angle in degrees.
     * @return Angle in radians.
     */
    public static float toRadians(float degrees) {
        // This is π/180, computed in double and then narrowed, so 180 degrees gives about 3.14159.
        return (float) (0.017453292519943295 * degrees);
    }

    /**
     * Converts degrees to radians (double precision).
     *
     * @param degrees Angle in degrees.
     * @return Angle in radians.
     */
    public static double toRadiansDouble(double degrees) {
        return 0.017453292519943295 * degrees;
    }

    /**
     * Projects a normalized device coordinate vector to screen space.
     *
     * @param v      Normalized device coordinates (-1..1 range expected).
     * @param width  Screen width in pixels.
     * @param height Screen height in pixels.
     * @return A 2D screen-space point.
     */
    public static Vector2 toScreenPoint(Vector4 v, int width, int height) {
        // Screen X runs from 0 at -1 to width at 1. Y is flipped, so 1 maps to the top row. For
        // example, width 800 and x=0 give 400.
        return new Vector2(TypeUtil.toInt(Float.valueOf((1.0f + v.getValueA()) * width * 0.5f), 13),
                TypeUtil.toInt(Float.valueOf((1.0f - v.getValueB()) * height * 0.5f), 13));
    }

    /**
     * Swaps the first elements of two Vector2 arrays.
     *
     * @param c1 First vector array.
     * @param c2 Second vector array.
     */
    public static void swapSegments(Vector2[] c1, Vector2[] c2) {
        // Arrays of length one act as by-reference slots. Element 0 is saved before c1[0] is
        // overwritten, so c2 receives c1's former value.
        Vector2 temp = c1[0].Clone();
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Swaps the first elements of two border arrays.
     *
     * @param c1 First border array.
     * @param c2 Second border array.
     */
    public static void swapBorders(Borders.Border[] c1, Borders.Border[] c2) {
        Borders.Border temp = c1[0].Clone();
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Swaps the first elements of two float arrays.
     *
     * @param c1 First float array.
     * @param c2 Second float array.
     */
    public static void swapFloats(Float[] c1, Float[] c2) {
        // The whole array is cloned only to read element 0 before it is overwritten.
        Float temp = ((Float[]) c1.clone())[0];
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Swaps the first elements of two Vector2F arrays.
     *
     * @param c1 First vector array.
     * @param c2 Second vector array.
     */
    public static void swapAreas(Vector2F[] c1, Vector2F[] c2) {
        Vector2F temp = c1[0].copy();
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Swaps the first elements of two Vector3F arrays.
     *
     * @param c1 First vertex array.
     * @param c2 Second vertex array.
     */
    public static void swapVertices(Vector3F[] c1, Vector3F[] c2) {
        Vector3F temp = c1[0].copy();
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Swaps the first elements of two Vector4 color arrays.
     *
     * @param c1 First color array.
     * @param c2 Second color array.
     */
    public static void swapColors(Vector4[] c1, Vector4[] c2) {
        Vector4 temp = c1[0].Clone();
        c1[0] = c2[0];
        c2[0] = temp;
    }

    /**
     * Performs a linear interpolation between two scalar values.
     *
     * @param a The start value.
     * @param b The end value.
     * @param n The interpolation factor (0 returns a, 1 returns b).
     * @return The interpolated value.
     */
    public static float lerp(float a, float b, float n) {
        // Factors outside 0..1 extrapolate, for example lerp(2, 6, 1.5) = 8.
        return a + n * (b - a);
    }

    /**
     * Clamps a value to the range [0, 1].
     *
     * @param v The value to clamp.
     * @return The clamped value.
     */
    public static float clamp01(float v) {
        // For example, -0.5 becomes 0 and 1.2 becomes 1.
        return MathUtils.minFloat(1f, MathUtils.maxFloat(0f, v));
    }

    /**
     * Returns a new vector with each component clamped to the range [0, 1].
     *
     * @param v The input vector.
     * @return A new vector with clamped components.
     */
    public static Vector3F clampVector(Vector3F v) {
        return new Vector3F(MathUtils.minFloat(1f, MathUtils.maxFloat(0f, v.getX())),
                MathUtils.minFloat(1f, MathUtils.maxFloat(0f, v.getY())),
                MathUtils.minFloat(1f, MathUtils.maxFloat(0f, v.getZ())));
    }

    /**
     * Writes the four clamped components of a color to a byte array at the specified offset.
     *
     * @param color  The color to encode.
     * @param bytes  The target byte array.
     * @param offset The starting index in the byte array.
     */
    public static void writeColorBytes(Vector4 color, byte[] bytes, int offset) {
        // Each component is clamped before scaling, so the value handed to toByte stays within
        // 0..255.
        bytes[offset] = TypeUtil.toByte(clamp01(color.getValueA()) * 255f, 13);
        bytes[offset + 1] = TypeUtil.toByte(clamp01(color.getValueB()) * 255f, 13);
        bytes[offset + 2] = TypeUtil.toByte(clamp01(color.getValueC()) * 255f, 13);
        bytes[offset + 3] = TypeUtil.toByte(clamp01(color.getValueD()) * 255f, 13);
    }

    /**
     * Determines if two vectors are approximately equal within default tolerance of 0.001.
     *
     * @param vec1 First vector.
     * @param vec2 Second vector.
     * @return True if the vectors are nearly equal.
     */
    public static boolean almostEquals(Vector2F vec1, Vector2F vec2) {
        return almostEqualsWithin(vec1, vec2, 0.001f);
    }

    /**
     * Determines if two vectors are approximately equal within the specified tolerance.
     *
     * @param vec1      First vector.
     * @param vec2      Second vector.
     * @param tolerance The maximum allowed difference per component.
     * @return True if both components are within tolerance.
     */
    public static boolean almostEqualsWithin(Vector2F vec1, Vector2F vec2, float tolerance) {
        // The comparison is strict, so a difference exactly equal to the tolerance is not treated
        // as equal.
        return MathUtils.absFloat(vec1.getX() - vec2.getX()) < tolerance && MathUtils.absFloat(vec1.getY() - vec2.getY()) < tolerance;
    }

    /**
     * Intersects the segments p1-p2 and p3-p4.
     *
     * @param p1     Start of the first segment.
     * @param p2     End of the first segment.
     * @param p3     Start of the second segment.
     * @param p4     End of the second segment.
     * @param result Receives the intersection point, or NaN coordinates if there is none.
     * @return True if the segments intersect.
     */
    public static boolean intersectSegments(Vector2F p1, Vector2F p2, Vector2F p3, Vector2F p4, Vector2F[] result) {
        // Preset to NaN so every false return leaves NaN coordinates in the result.
        result[0] = new Vector2F(Float.NaN, Float.NaN);
        Vector2F s1 = Vector2F.subtract(p2, p1).copy();
        Vector2F s2 = Vector2F.subtract(p4, p3).copy();
        float det = s1.getX() * s2.getY() - s2.getX() * s1.getY();
        // A zero determinant means parallel or collinear segments. Overlapping collinear segments
        // are reported as not intersecting.
        if (det == 0) {
            return false;
        }
        boolean sign = det > 0;
        Vector2F p = Vector2F.subtract(p1, p3).copy();
        float s = s1.getX() * p.getY() - s1.getY() * p.getX();
        // s and t are compared against det's sign and magnitude, which keeps both parameters in
        // 0..1 without dividing until a hit is confirmed.
        if (s < 0 == sign) {
            return false;
        }
        float t = s2.getX() * p.getY() - s2.getY() * p.getX();
        if (t < 0 == sign) {
            return false;
        }
        if (s > det != sign && t > det != sign) {
            // k is the fraction along p1-p2. For example, p1(0,0), p2(2,0), p3(1,-1) and p4(1,1)
            // give det=4, t=2, k=0.5, so the point is (1,0).
            float k = t / det;
            result[0] = new Vector2F(p1.getX() + k * s1.getX(), p1.getY() + k * s1.getY());
            return true;
        }
        return false;
    }
}
