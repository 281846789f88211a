/*
 * Measures how pairs of page elements relate in space and caches font space widths. Element-level
 * methods copy each element's bounds and hand them to rectangle-level methods; distances are the
 * nearest edge gap divided by the pair's average line height, and overlaps are fractions of the
 * first rectangle's size along one axis, so swapping arguments can change them. Threshold
 * predicates are built on those ratios. Space widths go through getFontMetrics, which stores a
 * substitute font and a scaled width per font in the run map held by the RenderContext2 singleton,
 * so later lookups for that font reuse the entry.
 */
package com.belvovio.viewer.internal.c.a.n.internal.textmetrics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DoubleUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontProvider;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.TextMeasurer2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;

import java.util.AbstractMap;
import java.util.Map;

public class TextGeometry {

    /**
     * One measurer shared by all calls, built once when the class loads and used to measure a
     * space in getFontMetrics.
     */
    private static final TextMeasurer2 measurer;

    static {
        measurer = new TextMeasurer2();
    }

    public static boolean isNearlyEqual(float a, float b) {
        // The 0.01 tolerance is inclusive, as isWithin uses <=.
        return isWithin(a, b, 0.01f);
    }

    public static boolean isWithin(double a, double b, double tolerance) {
        return MathUtils.abs(a - b) <= tolerance;
    }

    public static float area(Rectangle2 rect)
    {
        return rect.getWidth() * rect.getHeight();
    }

    public static double normalizedDistance(Rectangle2 a, Rectangle2 b, double normalizer){
        // Takes the smallest of the four left/right edge differences, so aligned edges give 0
        // however far apart the boxes are vertically; a from 0 to 10 and b from 12 to 20 give
        // min(12, 20, 2, 10) = 2, which a normalizer of 10 makes 0.2.
        return MathUtils.minDouble(
                MathUtils.minDouble(
                        MathUtils.minFloat(MathUtils.abs(a.getLeft() - b.getLeft()), MathUtils.abs(a.getLeft() - b.getRight())),
                        MathUtils.abs(a.getRight() - b.getLeft())),
                MathUtils.abs(a.getRight() - b.getRight())) / normalizer;
    }

    public static double horizontalDistance(Element2 a, Element2 b)
    {
        if (a != null && b != null)
        {
            // Null elements give 0, the smallest possible distance; safeAverage keeps the
            // normalizer away from zero.
            double normalizer = averageHeight(a, b);
            return normalizedDistance(a.getBounds().copy(), b.getBounds().copy(), normalizer);
        }

        return 0f;
    }

    public static double normalizedVerticalDistance(Rectangle2 a, Rectangle2 b, double normalizer)
    {
        double minSum = MathUtils.minDouble(
                    MathUtils.minFloat(
                            MathUtils.abs(a.getTop() - b.getTop()),
                            MathUtils.abs(a.getTop() - b.getBottom())),
                            MathUtils.abs(a.getBottom() - b.getTop()) );
        
        // The bottom-to-bottom pairing is left out only for mode 1 with level 0, so there two
        // lines sharing a bottom edge do not reach distance 0 through that pair.
        if (!(RenderContext2.getInstance().getOptions().getMode() == 1 &&
              RenderContext2.getInstance().getOptions().getLevel() == 0)) {
            minSum = MathUtils.minDouble(minSum, MathUtils.abs(a.getBottom() - b.getBottom()));
        }
        
        return minSum / normalizer;
    }

    public static double verticalDistance(Element2 a, Element2 b)
    {
        if (a != null && b != null)
        {
            double normalizer = averageHeight(a, b);
            return normalizedVerticalDistance(a.getBounds().copy(), b.getBounds().copy(), normalizer);
        }

        return 0f;
    }

    public static boolean isFullVerticalOverlap(Element2 a, Element2 b)
    {
        // Exact comparison with 1.0, met when the left edges nearly match and a is no wider, or
        // when a lies within b's x range.
        return verticalOverlap(a, b) == 1.0f;
    }

    public static float horizontalOverlap(Element2 a, Element2 b)
    {
        if (a != null && b != null)
            return horizontalOverlap(a.getBounds().copy(), b.getBounds().copy());

        return 0.0f;
    }
    public static float horizontalOverlapBox(Element2 a, Element2 b) {
        if (a == null || b == null) {
            return 0;
        }
        Rectangle2 ra = a instanceof SingleTextLine ? ((SingleTextLine)a).getTextBounds() : a.getBounds();
        Rectangle2 rb = b instanceof SingleTextLine ? ((SingleTextLine)b).getTextBounds() : b.getBounds();
        return horizontalOverlap(ra, rb);
    }

    public static float horizontalOverlap(Rectangle2 a, Rectangle2 b)
    {
        if (a.isEmpty() || b.isEmpty()) {
            return 0.0f;
        }

        Rectangle2 r1 = new Rectangle2();
        Rectangle2 r2 = new Rectangle2();
        // Works on y extents: the result is the part shared with b as a fraction of a's height.
        // Tops within 0.01 give 1 when a is not taller, else b's height over a's.
        if (isNearlyEqual(a.getY(), b.getY()))
        { 
            return a.getHeight() <= b.getHeight() ? 1.0f : b.getHeight() / a.getHeight();
        }
        else
        {
            boolean rev = false;
            if (a.getY() < b.getY())
            {
                a.copyTo(r1);
                b.copyTo(r2);
            }
            else
            {
                b.copyTo(r1);
                a.copyTo(r2);
                rev = true;
            }

            // d is how far the upper box's bottom reaches past the lower box's top; a at y 0 with
            // height 10 and b at y 6 give d = 4 and 0.4, while b at y 5 with height 5 inside a at
            // y 0 with height 20 gives 5 / 20 = 0.25.
            float d = r1.getBottom() - r2.getTop();

            if (d > 0)
            {
                // the second box lies completely within the first one's extent
                if (d > r2.getHeight())
                {
                    // When a is the contained lower box, all of a is covered, hence 1.
                    return rev ? 1.0f : (b.getHeight() / a.getHeight());
                }

                return d / a.getHeight();
            }
        }

        // Boxes that only touch or lie apart end here with 0.
        return 0.0f;
    }

    public static float verticalOverlap(Element2 a, Element2 b)
    {
        if (a != null && b != null) {
            return verticalOverlap(a.getBounds().copy(), b.getBounds().copy());
        }

        return 0.0f;
    }

    public static float verticalOverlap(Rectangle2 a, Rectangle2 b) {
        if (a.isEmpty() || b.isEmpty())
            return 0.0f;

        final Rectangle2 f1 = new Rectangle2();
        final Rectangle2 f2 = new Rectangle2();
        // Same scheme as the rectangle form of horizontalOverlap, applied to x extents and widths;
        // a at x 0 and b at x 8, both 10 wide, give d = 2 and 0.2.
        if (isNearlyEqual(a.getX(), b.getX())) {
            return a.getWidth() <= b.getWidth() ? 1.0f : b.getWidth() / a.getWidth();
        }

        boolean rev = false;
        if (a.getX() < b.getX()) {
            a.copyTo(f1);
            b.copyTo(f2);
        } else {
            b.copyTo(f1);
            a.copyTo(f2);
            rev = true;
        }

        final float d = f1.getRight() - f2.getLeft();
        if (d > 0) {
            // the second box lies completely within the first one's extent
            if (d > f2.getWidth()) {
                return rev ? 1.0f : (b.getWidth() / a.getWidth());
            }

            // Return (positive) ratio
            return d / a.getWidth();
        }

        return 0.0f;
    }

    public static boolean overlapsInBothAxes(Element2 a, Element2 b)
    {
        if (a != null && b != null)
            return (verticalOverlap(a, b) * horizontalOverlap(a, b)) >= 0.05f;

        return false;
    }

    public static boolean overlapsInBothAxes(Rectangle2 a, Rectangle2 b)
    {
        return (verticalOverlap(a.copy(), b.copy()) *
                horizontalOverlap(a.copy(), b.copy())) >= 0.05f;
    }

    public static boolean isAlmostFullyOverlapping(Element2 a, Element2 b)
    {
        // Arguments are swapped, so the ratio is taken relative to b's width; isVerticallyAligned
        // asks for it both ways.
        return verticalOverlap(b, a) > 0.95f;
    }

    public static boolean isMostlyOverlapping(Element2 a, Element2 b)
    {
        return verticalOverlap(b, a) > 0.75f;
    }

    public static boolean isMostlyOverlapping(Rectangle2 a, Rectangle2 b)
    {
        return verticalOverlap(b.copy(), a.copy()) > 0.75f;
    }

    public static boolean isMostlyHorizontallyOverlapping(Element2 a, Element2 b)
    {
        return horizontalOverlap(b, a) > 0.75f;
    }

    public static boolean isVerticallySeparated(Element2 a, Element2 b)
    {
        return verticalOverlap(a, b) < 0.05f;
    }

    public static boolean isVerticallySeparated(Rectangle2 a, Rectangle2 b)
    {
        return verticalOverlap(a.copy(), b.copy()) < 0.05f;
    }

    public static boolean isHorizontallySeparated(Element2 a, Element2 b)
    {
        return horizontalOverlap(a, b) < 0.05f;
    }

    public static boolean isHorizontallyAligned(Element2 a, Element2 b)
    {
        return isMostlyHorizontallyOverlapping(a, b) && isMostlyHorizontallyOverlapping(b, a);
    }

    public static boolean isVerticallyAligned(Element2 a, Element2 b)
    {
        return isAlmostFullyOverlapping(a, b) && isAlmostFullyOverlapping(b, a);
    }

    public static boolean isWideBlock(Element2 block)
    {
        if (block == null) {
            return false;
        } else {
            // Taller than two line heights, e.g. bounds 25 high with line height 10.
            return block.getBounds().getHeight() > 2 * block.getLineHeight();
        }
    }

    public static boolean hasSpacedGlyphs(Element2 block)
    {
        if (block == null) {
            return false;
        } else {
            // A zero or negative width is not treated as spaced, which also avoids dividing by
            // zero.
            if (block.getBounds().getWidth() > 0) {
                float ratio = block.getBounds().getHeight() / block.getBounds().getWidth();
                if (ratio > 1.05f) {
                    return true;
                }
            }
            return false;
        }
    }
    
    public static float widthHeightRatio(Element2 block){
        if (block == null) {
            return 0f;
        } else {
            // Gives how many line heights tall the bounds are, e.g. 30 over 10 gives 3, with 0
            // when the line height is 0.
            return (block.getLineHeight() != 0) ? (block.getBounds().getHeight() / block.getLineHeight()) : 0;
        }
    }

    public static boolean isCompatibleGap(Element2 a, Element2 b)
    {
        // Either a normalized vertical distance of at most 0.3 or any positive horizontalOverlap
        // makes the gap compatible.
        return verticalDistance(a, b) <= 0.3f || hasHorizontalOverlap(a, b);
    }

    public static boolean hasVerticalOverlap(Element2 a, Element2 b)
    {
        return verticalOverlap(a, b) > 0.0f;
    }

    public static boolean hasHorizontalOverlap(Element2 a, Element2 b)
    {
        return horizontalOverlap(a, b) > 0.0f;
    }

    public static boolean isWithinOne(float a, float b)
    {
        return MathUtils.abs(a - b) < 1.0f;
    }

    public static boolean hasSimilarHeight(Element2 a, Element2 b)
    {
        if (a != null && b != null)
        {
            return isWithinOne(a.getLineHeight(), b.getLineHeight());
        }

        return false;
    }

    public static boolean overlapsStrongly(Element2 b1, Element2 b2){
        return hasStrongVerticalOverlap(b1, b2) && hasStrongHorizontalOverlap(b1, b2);
    }

    public static boolean hasStrongVerticalOverlap(Element2 b1, Element2 b2){
        return verticalOverlap(b1, b2) > 0.75f;
    }

    public static boolean hasStrongHorizontalOverlap(Element2 b1, Element2 b2){
        return horizontalOverlap(b1, b2) > 0.75f;
    }

    public static boolean isTallBlock(Element2 block)
    {
        if (block == null)
        {
            return false;
        }
        else
        {
            return (block.getBounds().getWidth() / block.getBounds().getHeight()) > 2;
        }
    }

    public static boolean isResolvedFont(TextFont font) {
        // A font already in the run map counts as resolved when the cached substitute is the font
        // itself; otherwise its glyph table must hold a space glyph whose status is 0.
        if (RenderContext2.getInstance().getRunMap().containsKey(font)) {
            return ((TextFont) ((Map.Entry) RenderContext2.getInstance().getRunMap().get(font)).getKey()).equals(font);
        } else {
            return font.getFontData().getGlyphTable().getGlyph(' ') != null &&
                    font.getFontData().getGlyphTable().getGlyph(' ').getStatus() == 0;
        }
    }

    public static TextFont resolveFont(TextFont fontWithMissingChars) {
        if (isResolvedFont(fontWithMissingChars)) {
            return fontWithMissingChars;
        } else {
            // The fallback is a fixed named font at the same size, with 0 as the third argument.
            return FontProvider.getInstance().createFont("Times New Roman", fontWithMissingChars.getSize(), 0);
        }
    }

    public static Map.Entry<TextFont, Float> getFontMetrics(TextFont font) {
        if (font == null) {
            return new AbstractMap.SimpleEntry<TextFont, Float>(null, 0f);
        }
        try {
            // Cached entries are keyed by the requested font, while the key inside each entry is
            // the font actually measured.
            if (RenderContext2.getInstance().getRunMap().containsKey(font)) {
                return (Map.Entry) RenderContext2.getInstance().getRunMap().get(font);
            } else {
                TextFont sf = resolveFont(font);
                // A non-positive measurement falls back to the font's own space width, and only
                // 35% of the width is stored, so a 10-unit space gives 3.5.
                float scaledSpaceNatural = measurer.measure(" ", sf).getWidth();
                if (scaledSpaceNatural <= 0)
                    scaledSpaceNatural = sf.measureChar(' ');

                RenderContext2.getInstance().getRunMap().put(
                        font,
                        new AbstractMap.SimpleEntry<TextFont, Float>(
                                sf,
                                scaledSpaceNatural * 0.35f
                        )
                );
                return (Map.Entry) RenderContext2.getInstance().getRunMap().get(font);
            }
        } catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception e) {
            // On the library's own exception type the font is rebuilt from its name and size,
            // resolved, measured without the fallback and cached the same way.
            TextFont sf = resolveFont(FontProvider.getInstance().createFont(font.getName(), font.getSize(), 0));
            if (sf == null) {
                return new AbstractMap.SimpleEntry<TextFont, Float>(null, 0f);
            } else {
                float scaledSpaceNatural = measurer.measure(" ", sf).getWidth() * 0.35f;
                RenderContext2.getInstance().getRunMap().put(font, new AbstractMap.SimpleEntry<TextFont, Float>(sf, scaledSpaceNatural));
                return (Map.Entry) RenderContext2.getInstance().getRunMap().get(font);
            }
        }
    }

    public static float getSpaceWidth(TextFont font) {
        // Cached space width, or 0 for a null font.
        return getFontMetrics(font).getValue();
    }

    public static double safeAverage(float item1, float item2) {
        // Zero inputs count as 1 so a missing height cannot pull the average to 0, e.g. (0, 12)
        // gives 6.5; a zero sum such as 3 and -3 gives 1.
        double n1 = SingleUtils.equals(item1, 0.0f) ? 1 : item1, n2 = SingleUtils.equals(item2, 0.0f) ? 1 : item2;
        if (DoubleUtil.equalsOrBothNaN(n1 + n2, 0)) {
            return 1.0;
        }
        return (n1 + n2) / 2.0;
    }

    private static double averageHeight(Element2 a, Element2 b){
        if (a == null ||
                b == null) {
            return 0;
        }
        return TextGeometry.safeAverage(a.getLineHeight(), b.getLineHeight());
    }
}
