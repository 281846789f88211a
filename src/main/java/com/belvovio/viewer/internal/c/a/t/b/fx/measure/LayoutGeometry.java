package com.belvovio.viewer.internal.c.a.t.b.fx.measure;

import com.belvovio.viewer.internal.components.engine.toolkit.exceptions.ComparisonException;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.components.engine.toolkit.runtime.textmetrics.StringMeasurer;
import com.belvovio.viewer.internal.components.engine.toolkit.runtime.typography.FontFactory;

import java.util.AbstractMap;
import java.util.Map;

/// <summary>
/// Utility class for geometric calculations on rectangles and layout boxes.
/// Provides methods for computing overlaps, distances, alignment checks,
/// and size comparisons.
/// </summary>
public class LayoutGeometry {

    /**
     * Shared by every spaceWidthEntry call for measuring a single space.
     */
    private static final StringMeasurer spaceMeasurer = new StringMeasurer();

    /// <summary>
    /// Checks if two float values are approximately equal within the default epsilon (0.01).
    /// </summary>
    /// <param name="a">First value.</param>
    /// <param name="b">Second value.</param>
    /// <returns>True if values are within epsilon of each other.</returns>
    public static boolean approxEquals(float a, float b) {
        // Default tolerance is 0.01. The float arguments widen to double.
        return approxEquals(a, b, 0.01f);
    }

    /// <summary>
    /// Checks if two values are approximately equal within the specified epsilon.
    /// </summary>
    /// <param name="a">First value.</param>
    /// <param name="b">Second value.</param>
    /// <param name="epsilon">Maximum allowed difference.</param>
    /// <returns>True if values are within epsilon of each other.</returns>
    public static boolean approxEquals(double a, double b, double epsilon) {
        // Inclusive: a difference equal to epsilon still counts as equal.
        return (MathHelper.abs(a - b) <= epsilon);
    }

    /// <summary>
    /// Computes the area of a rectangle.
    /// </summary>
    public static float area(FloatRectangle rect) {
        return rect.getWidth() * rect.getHeight();
    }

    /// <summary>
    /// Computes the minimum horizontal distance between two rectangles, normalized by a scale factor.
    /// </summary>
    public static double rectDistance(FloatRectangle r1, FloatRectangle r2, double scale) {
        // Example: r1 spans 0..10 and r2 spans 12..20. alignLeft is 12, compareRightToLeft 20,
        // compareLeftToRight 2 and alignRight 10, so the best distance is 2, which becomes 1 with
        // scale 2.
        double alignLeft = MathHelper.abs(r1.getLeft() - r2.getLeft());
        double compareRightToLeft = MathHelper.abs(r1.getLeft() - r2.getRight());
        double compareLeftToRight = MathHelper.abs(r1.getRight() - r2.getLeft());
        double alignRight = MathHelper.abs(r1.getRight() - r2.getRight());

        // alignLeft and compareRightToLeft are combined with max, so alignLeft only wins when
        // compareRightToLeft is not smaller.
        double bestDistance = MathHelper.min(
                MathHelper.min(
                        MathHelper.max(alignLeft, compareRightToLeft),
                        compareLeftToRight
                ),
                alignRight
        );
        // Box callers pass averageSize, which is never 0 for non-null items, so the result is in
        // units of average depth.
        return bestDistance / scale;
    }

    /**
     * Mean depth of the two items via average. Returns 0 when either is null.
     */
    private static double averageSize(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        return average(a.getDepth(), b.getDepth());
    }

    /// <summary>
    /// Computes the normalized distance between two sweep items' bounding boxes.
    /// </summary>
    public static double boxRectDistance(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        double n = averageSize(a, b);

        return rectDistance(a.getBounds().copy(), b.getBounds().copy(), n);
    }

    /// <summary>
    /// Computes the minimum vertical gap between two rectangles, normalized by a scale factor.
    /// </summary>
    public static double horizontalGap(FloatRectangle r1, FloatRectangle r2, double scale) {
        // Uses top and bottom edges, so this is a vertical distance despite the name. Top-to-top
        // counts only when it is not smaller than top-to-bottom, as in rectDistance.
        double minDistance = MathHelper.min(
                MathHelper.max(
                        MathHelper.abs(r1.getTop() - r2.getTop()),
                        MathHelper.abs(r1.getTop() - r2.getBottom())
                ),
                MathHelper.abs(r1.getBottom() - r2.getTop())
        );

        // The bottom-to-bottom distance joins the candidates unless snap mode is 1 and align mode
        // is 0 at the same time.
        if ((RenderContext2.getInstance().getOptions().getSnapMode() != 1)
                || (RenderContext2.getInstance().getOptions().getAlignMode() != 0)) {
            minDistance = MathHelper.min(
                    minDistance,
                    MathHelper.abs(r1.getBottom() - r2.getBottom())
            );
        }

        return minDistance / scale;
    }

    /// <summary>
    /// Computes the normalized vertical gap between two sweep items' bounding boxes.
    /// </summary>
    public static double boxHorizontalGap(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        double n = averageSize(a, b);
        return horizontalGap(a.getBounds().copy(), b.getBounds().copy(), n);
    }

    /// <summary>
    /// Checks if the horizontal overlap ratio of two items is exactly 1.
    /// </summary>
    public static boolean fullyOverlaps(SweepItem a, SweepItem b) {
        // Exact float comparison: true only when a branch assigns 1 or the division gives exactly
        // 1.
        return (boxHorizontalOverlap(a, b) == 1f);
    }

    /// <summary>
    /// Computes the vertical overlap ratio between two sweep items' bounding boxes.
    /// </summary>
    public static float boxVerticalOverlapRatio(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        return verticalOverlap(a.getBounds().copy(), b.getBounds().copy());
    }

    /**
     * Unlike boxVerticalOverlapRatio, takes text bounds for TextItem instances and passes the
     * bounds objects directly.
     */
    public static float boxVerticalOverlap(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        FloatRectangle aBounds = (a instanceof TextItem)
                ? ((TextItem) a).getTextBounds()
                : a.getBounds();
        FloatRectangle bBounds = (b instanceof TextItem)
                ? ((TextItem) b).getTextBounds()
                : b.getBounds();

        return verticalOverlap(aBounds, bBounds);
    }

    /// <summary>
    /// Computes the vertical overlap ratio between two rectangles (0..1),
    /// relative to the first rectangle's height.
    /// </summary>
    public static float verticalOverlap(FloatRectangle r1, FloatRectangle r2) {
        // The result lies in 0..1, is measured against r1's height, and is asymmetric. Example: r1
        // at y 0 with height 10 and r2 at y 5 with height 20 overlap by 5, giving 0.5. Swapped
        // arguments give 5/20 = 0.25. Empty rectangles or bands that only touch give 0.
        float num;
        if (r1.isEmpty() || r2.isEmpty()) {
            return 0;
        }

        FloatRectangle r1Local = new FloatRectangle();
        FloatRectangle r2Local = new FloatRectangle();
        float num2 = 0;
        // Tops within 0.01 count as equal. The result is then 1 when r1 is no taller than r2, else
        // r2's height over r1's.
        if (approxEquals(r1.getY(), r2.getY())) {
            if (!(r1.getHeight() <= r2.getHeight())) {
                num = r2.getHeight();
                num2 = num / r1.getHeight();
            } else {
                num2 = 1;
            }
        } else {
            boolean flag1;
            // r1Local becomes the upper rectangle, and flag1 records whether that is r1.
            if (r1.getY() < r2.getY()) {
                r1.copyTo(r1Local);
                r2.copyTo(r2Local);
                flag1 = true;
            } else {
                r2.copyTo(r1Local);
                r1.copyTo(r2Local);
                flag1 = false;
            }

            float numIntersect = (r1Local.getBottom() - r2Local.getTop());
            if (numIntersect > (0f)) {
                // Here the lower rectangle lies wholly inside the upper band. The ratio is r2's
                // height over r1's when r1 is upper, else 1 because r1 is the enclosed one.
                if ((numIntersect) > r2Local.getHeight()) {
                    if (flag1) {
                        num2 = r2.getHeight() / r1.getHeight();
                    } else {
                        num2 = 1;
                    }
                } else {
                    num2 = numIntersect / r1.getHeight();
                }
            }
        }

        return num2;
    }

    public static float boxHorizontalOverlap(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return 0;
        }

        return horizontalOverlap(a.getBounds().copy(), b.getBounds().copy());
    }

    /// <summary>
    /// Computes the horizontal overlap ratio between two rectangles (0..1),
    /// relative to the first rectangle's width.
    /// </summary>
    public static float horizontalOverlap(FloatRectangle r1, FloatRectangle r2) {
        // Same scheme as verticalOverlap along x, measured against r1's width.
        float num;
        if (r1.isEmpty() || r2.isEmpty()) {
            return 0;
        }

        FloatRectangle r1Local = new FloatRectangle();
        FloatRectangle r2Local = new FloatRectangle();
        float num2 = 0;
        if (approxEquals(r1.getX(), r2.getX())) {
            if (!(r1.getWidth() <= r2.getWidth())) {
                num = r2.getWidth();
                num2 = num / r1.getWidth();
            } else {
                num2 = 1;
            }
        } else {
            boolean flag1;
            if (r1.getX() < r2.getX()) {
                r1.copyTo(r1Local);
                r2.copyTo(r2Local);
                flag1 = true;
            } else {
                r2.copyTo(r1Local);
                r1.copyTo(r2Local);
                flag1 = false;
            }

            float numIntersect = (r1Local.getRight() - r2Local.getLeft());
            if (numIntersect > (0f)) {
                if ((numIntersect) > r2Local.getWidth()) {
                    if (flag1) {
                        num2 = r2.getWidth() / r1.getWidth();
                    } else {
                        num2 = 1;
                    }
                } else {
                    num2 = numIntersect / r1.getWidth();
                }
            }
        }

        return num2;
    }

    /// <summary>
    /// Checks if the product of horizontal and vertical overlap ratios is at least 5% (0.05).
    /// </summary>
    public static boolean overlapsSignificantly(SweepItem a, SweepItem b) {
        if (a == null || b == null) {
            return false;
        }

        float horizontalOverlap = boxHorizontalOverlap(a, b);
        float verticalOverlap = boxVerticalOverlapRatio(a, b);

        // Product threshold: 0.2 horizontal times 0.3 vertical is 0.06 and passes, while 0.2 times
        // 0.2 is 0.04 and fails.
        return (horizontalOverlap * verticalOverlap >= 0.05f);
    }

    /// <summary>
    /// Checks if two rectangles overlap significantly (>= 5% combined overlap).
    /// </summary>
    public static boolean overlapsBoxes(FloatRectangle r1, FloatRectangle r2) {
        float horizontalOverlap = horizontalOverlap(r1.copy(), r2.copy());
        float verticalOverlap = verticalOverlap(r1.copy(), r2.copy());

        float multipled = (horizontalOverlap * verticalOverlap);
        return (multipled >= (0.05f));
    }

    /// <summary>
    /// Checks if two items are left-aligned (>95% horizontal overlap).
    /// </summary>
    public static boolean isLeftAligned(SweepItem a, SweepItem b) {
        // b is passed first, so the ratio is relative to b's width.
        float overlap = boxHorizontalOverlap(b, a);

        return (overlap > 0.95f);
    }

    /// <summary>
    /// Checks if item 'a' is mostly to the left of item 'b' (>75% horizontal overlap with arguments swapped).
    /// </summary>
    public static boolean isMostlyLeftOf(SweepItem a, SweepItem b) {
        // Relative to b's width. This is the same test as isLeftAligned with a 0.75 threshold.
        float overlap = boxHorizontalOverlap(b, a);

        return (overlap > 0.75f);
    }

    /// <summary>
    /// Checks if the horizontal overlap of 'b' with 'a' exceeds 75%.
    /// </summary>
    public static boolean isMostlyAbove(FloatRectangle a, FloatRectangle b) {

        // Despite the name, this compares horizontal overlap relative to b's width.
        float overlap = horizontalOverlap(b.copy(), a.copy());

        return (overlap > 0.75f);
    }

    /// <summary>
    /// Checks if item 'a' is substantially vertically above 'b' (>75% vertical overlap with arguments swapped).
    /// </summary>
    public static boolean isMostlyAboveBox(SweepItem a, SweepItem b) {
        // Relative to b's height.
        float overlap = boxVerticalOverlapRatio(b, a);

        return (overlap > 0.75f);
    }

    /// <summary>
    /// Checks if two items have almost no horizontal overlap (<5%).
    /// </summary>
    public static boolean isNotHorizontal(SweepItem a, SweepItem b) {
        float overlap = boxHorizontalOverlap(a, b);

        return (overlap < 0.05f);
    }

    /// <summary>
    /// Checks if two items have almost no vertical overlap (<5%).
    /// </summary>
    public static boolean isNotVertical(SweepItem a, SweepItem b) {
        float overlap = boxVerticalOverlapRatio(a, b);

        return (overlap < 0.05f);
    }

    /// <summary>
    /// Checks if two items are mutually positioned above/below each other.
    /// </summary>
    public static boolean isMutuallyAbove(SweepItem a, SweepItem b) {
        // Each item must cover more than 75% of the other's height band.
        return isMostlyAboveBox(a, b) && isMostlyAboveBox(b, a);
    }

    /// <summary>
    /// Checks if two items are mutually left-aligned.
    /// </summary>
    public static boolean isMutuallyLeft(SweepItem a, SweepItem b) {
        return isLeftAligned(a, b) && isLeftAligned(b, a);
    }

    /// <summary>
    /// Checks if two rectangles are nearly horizontal (<5% horizontal overlap).
    /// </summary>
    public static boolean isNearHorizontally(FloatRectangle a, FloatRectangle b) {
        float overlap = horizontalOverlap(a.copy(), b.copy());

        return (overlap < 0.05f);
    }

    /// <summary>
    /// Checks if a sweep item is wide (height > 2x depth).
    /// </summary>
    public static boolean isWide(SweepItem a) {
        if (a == null) {
            return false;
        }

        float height = a.getBounds().getHeight();
        float depth = a.getDepth();

        // Compares bounds height with twice the depth. For example, height 30 with depth 10
        // qualifies.
        return height > (2 * depth);
    }

    public static boolean hasSpaceGlyph(FontRequest font){
        // A cached entry whose key is the font itself means no fallback replaced it. A different
        // key means the font lacked a usable space.
        if (RenderContext2.getInstance().getPositionCache().containsKey(font)) {

            Map.Entry<FontRequest, Float> lookup = (Map.Entry<FontRequest, Float>) RenderContext2.getInstance().getPositionCache().get(font);
            return lookup.getKey().equals(font);
        }

        // Otherwise a glyph for ' ' must exist and have flags 0.
        return ((
                font.getTypeface().getCharMap().findGlyph(' ') != null)
                && (font.getTypeface().getCharMap().findGlyph(' ').getFlags() == 0));
    }

    public static FontRequest fontOrFallback(FontRequest font){
        if (hasSpaceGlyph(font)) {
            return font;
        }

        // The fallback keeps the requested size and uses style 0.
        return FontFactory.getInstance().createFont("Times New Roman", font.getSize(), 0);
    }

    /**
     * The cache is keyed by the requested font. Its value pairs the font actually measured with
     * 0.35 times its space width, so a measured width of 10 gives 3.5. A null font gives (null, 0)
     * and is not cached.
     */
    public static Map.Entry<FontRequest, Float> spaceWidthEntry(FontRequest font){
       if (font == null) {
            return new AbstractMap.SimpleEntry(null, 0f);
       }

       try {
            if (RenderContext2.getInstance().getPositionCache().containsKey(font)) {
                return (Map.Entry<FontRequest, Float>) RenderContext2.getInstance().getPositionCache().get(font);
            }

            FontRequest fontOrFallback = fontOrFallback(font);

            // -- measure the width of a space
            float width = spaceMeasurer.measure(" ", fontOrFallback).getWidth();

            // -- fall back to the font's own width of a space when measuring gives none
            if (width <= 0) {
                width = fontOrFallback.getCharWidth(' ');
            }

            // Reads back from the cache so that this and later calls return the stored entry.
            RenderContext2.getInstance().getPositionCache().put(font, new AbstractMap.SimpleEntry(fontOrFallback, width * 0.35f));
            return (Map.Entry<FontRequest, Float>) RenderContext2.getInstance().getPositionCache().get(font);
       } catch (ComparisonException ex) {
            // On ComparisonException, rebuilds the font by name and size with style 0 and caches
            // its 0.35-scaled space width. This path has no getCharWidth fallback.
            FontRequest fallback = fontOrFallback(FontFactory.getInstance().createFont(font.getName(), font.getSize(), 0));
            if (fallback == null) {
                return new AbstractMap.SimpleEntry(null, 0f);
            }

            float chWidth = spaceMeasurer.measure(" ", fallback).getWidth();
            chWidth *= (0.35f);

            RenderContext2.getInstance().getPositionCache().put(font, new AbstractMap.SimpleEntry(fallback, chWidth));
            return (Map.Entry<FontRequest, Float>) RenderContext2.getInstance().getPositionCache().get(font);
        }
    }

    /**
     * Returns 0 for a null font.
     */
    public static float spaceWidth(FontRequest font){
        return spaceWidthEntry(font).getValue();
    }

    /**
     * Never returns 0: a zero first value or a zero sum yields 1, so callers can divide by it.
     * Example: average(4, 6) is 5.
     */
    public static double average(float a, float b) {
        double num;
        double num1 = SingleUtils.equalsValue(a, 0) ? 1 : a;
        double num2 = SingleUtils.equalsValue(a, 0) ? 1 : b;
        if (DoubleUtils.valuesEqual((num2 + num1), 0)) {
            num = (1);
        } else {
            num = ((num1 + num2) / 2);
        }
        return num;
    }

    public static boolean isTall(SweepItem a){
        if (a == null) {
            return false;
        }

        // Zero or negative width yields false instead of dividing.
        if (a.getBounds().getWidth() > (0f)) {
            return a.getBounds().getHeight() / a.getBounds().getWidth() > (1.05f);
        }

        return false;
    }

    public static boolean isElongated(SweepItem a){
        if (a == null) {
            return false;
        }

        // Float division: zero height with positive width gives infinity and returns true, while
        // zero by zero gives NaN and returns false.
        return (a.getBounds().getWidth() / a.getBounds().getHeight() > (2f));
    }

    /**
     * Bounds height in units of depth. Returns 0 for null or zero depth.
     */
    public static float aspectRatio(SweepItem a){
        if (a == null) {
            return 0f;
        }

        if (a.getDepth() != (0f)) {
            return a.getBounds().getHeight() / a.getDepth();
        }

        return 0f;
    }

    public static boolean isCloseEnough(SweepItem a, SweepItem b){
        double horizontalGap = boxHorizontalGap(a, b);
        // The threshold is in units of average depth. Null items give a gap of 0 and so count as
        // close.
        if (horizontalGap <= 0.3f) {
            return true;
        }

        return hasVerticalOverlap(a, b);
    }

    public static boolean hasHorizontalOverlap(SweepItem a, SweepItem b){
        return (boxHorizontalOverlap(a, b) > 0f);
    }

    public static boolean hasVerticalOverlap(SweepItem a, SweepItem b){

        return (boxVerticalOverlapRatio(a, b) > 0f);
    }

    public static boolean similarHeight(float a, float b){
        // Strict: a difference of exactly 1 is not similar.
        return (MathHelper.abs(a - b) < 1f);
    }

    public static boolean hasSimilarHeight(SweepItem a, SweepItem b){
        if (a == null || b == null) {
            return false;
        }
        return similarHeight(a.getDepth(), b.getDepth());
    }

    public static boolean isAligned(SweepItem a, SweepItem b){
        // Both ratios are relative to a's bounds.
        return hasStrongHorizontalOverlap(a, b) && hasStrongVerticalOverlap(a, b);
    }

    public static boolean hasStrongHorizontalOverlap(SweepItem a, SweepItem b){
        return (boxHorizontalOverlap(a, b) > 0.75f);
    }

    public static boolean hasStrongVerticalOverlap(SweepItem a, SweepItem b){
        return (boxVerticalOverlapRatio(a, b) > 0.75f);
    }


}
