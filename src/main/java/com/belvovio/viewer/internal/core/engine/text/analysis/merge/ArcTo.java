package com.belvovio.viewer.internal.core.engine.text.analysis.merge;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Contains stateless helper methods that evaluate whether two sweep items
 * (characters, words, or text lines) should be merged in the merge stage.
 */
public class ArcTo {
    /**
     * Returns true if both items are horizontally close (see {@link #isHorizontallyClose}).
     */
    public static boolean isLinked(SweepItem item1, SweepItem item2) {
        return isHorizontallyClose(item1, item2);
    }

    /**
     * Returns true if the vertical overlap between a sweep item and a text line
     * is large enough to suggest the item belongs to that line.
     * The threshold is 0.3.
     */
    public static boolean isOverlapAboveThreshold(SweepItem item, TextLine line) {
        return LayoutGeometry.getVerticalOverlap(item, line) > 0.3f;
    }

    /**
     * Returns true if the builder finds no more than two entries for the union
     * of both items' bounds (with a tolerance of 0.1).
     */
    public static boolean isCloseTogether(SweepItem item1, SweepItem item2, TextLayoutBuilder placedTextlines) {
        if (item1 == null || item2 == null || placedTextlines == null) {
            return false;
        }

        return placedTextlines.findItems(
                FloatRectangle.union(item1.getBounds().copy(), item2.getBounds().copy()).copy().copy(),
                0.1f).getCount() <= 2;
    }

    /**
     * Returns true if the first character of the right item or the last character
     * of the left item is a word end character.
     */
    public static boolean isWordBoundary(TextItem left, TextItem right, int direction) {
        return CharClassifier.isWordEndChar(right.getText().charAt(0)) ||
                CharClassifier.isWordEndChar(left.getText().charAt(left.getText().length() - 1));
    }

    private static boolean isNestedHorizontally(SweepItem item1, SweepItem item2) {
        double l1 = item1.getBounds().getLeft();
        double r1 = item1.getBounds().getRight();
        double l2 = item2.getBounds().getLeft();
        double r2 = item2.getBounds().getRight();
        
        // Strict comparisons, so a shared left or right edge does not count as nested.
        return l1 < l2 && r2 < r1;
    }

    /**
     * Checks whether two items should be merged because they are horizontally
     * close or nested, vertically overlap enough, are not separated by at least
     * 0.6 of a space width, and the second item's position is not contained in
     * the first item's line.
     */
    public static boolean isMergeCandidate(SweepItem item1, SweepItem item2) {
        if (item1 == null || item2 == null) {
            return false;
        }

        // Items with spacing at or below 1e-4 are never merge candidates.
        if (item2.getSpacing() <= 1e-4) {
            return false;
        }

        boolean merge = false;
        boolean heightRatioOK = true;
        if (RenderContext2.getInstance().getOptions().isHeightRatioCheckEnabled()) {
            float height1 = item1.getBounds().getHeight();
            float height2 = item2.getBounds().getHeight();
            // When the check is on, item1 must be over 20% taller, e.g. 13 over 10 passes but 12
            // over 10 fails.
            heightRatioOK = height1 / height2 > 1.2F;
        }

        // item1 must be at least as deep as item2.
        if (item1.getDepth() >= item2.getDepth() && heightRatioOK &&
                (isNestedHorizontally(item1, item2) || LayoutGeometry.getHorizontalDistance(item1, item2) < 0.75) &&
                LayoutGeometry.getVerticalDistance(item1, item2) < 0.75) {
            double v1 = LayoutGeometry.getVerticalOverlap(item1, item2);
            double v2 = LayoutGeometry.getHorizontalOverlap(item1, item2);

            TextLine line2 = TypeHelper.coerce(item2, TextLine.class);
            boolean separatedBySpace = false;
            // Nested items skip the space test, so separatedBySpace stays false for them.
            if (!isNestedHorizontally(item1, item2)) {
                FontRequest font = null;
                if (line2 != null) {
                    font = line2.getFirstFont();
                } else {
                    TextItem text2 = TypeHelper.coerce(item2, TextItem.class);
                    if (text2 != null) {
                        font = text2.getFont();
                    }
                }
                if (font != null) {
                    // The gap is the smaller edge-to-edge distance, so order does not matter, e.g.
                    // item1 spanning 0..10 and item2 spanning 12..20 give min(20, 2) = 2.
                    float spaceWidth = Math.min(Math.abs(item1.getBounds().getLeft() - item2.getBounds().getRight()),
                            Math.abs(item1.getBounds().getRight() - item2.getBounds().getLeft()));
                    float oneCharWidth;
                    // Fall back to the default font when the font has no glyph for a space
                    if (font.getFontData().getGlyphs().getGlyph(' ') == null) {
                        oneCharWidth = RenderContext2.getDefaultFont().getFontData().getCharWidth(' ', font.getSize());
                    } else {
                        oneCharWidth = font.getCharWidth(' ');
                    }
                    // With a space width of 5, a gap of 3 or more counts as separated.
                    if (spaceWidth >= oneCharWidth * 0.6F) {
                        separatedBySpace = true;
                    }
                }
            }

            TextLine line1 = TypeHelper.coerce(item1, TextLine.class);
            boolean containsPosition = false;
            if (line1 != null) {
                containsPosition = line1.containsPosition(item2.getBounds().getPosition());
            }

            // Items that overlap by at least half on both axes are never merged.
            if (v1 >= 0.5 && v2 >= 0.5) {
                merge = false;
            } else if (v1 > 0.3f && v2 < 0.25 && !separatedBySpace && !containsPosition) {
                merge = true;
            }
        }

        return merge;
    }

    /**
     * Check whether the fonts of two text items are compatible for merging.
     */
    public static boolean hasCompatibleFonts(SweepItem item1, SweepItem item2) {
        TextItem ti1 = TypeHelper.coerce(item1, TextItem.class);
        TextItem ti2 = TypeHelper.coerce(item2, TextItem.class);
        if (ti1 == null || ti2 == null) {
            // Two non-text items count as compatible, but a text item paired with a non-text item
            // does not.
            return ti1 == ti2;
        }

        FontRequest f1 = ti1.getFontRequest();
        FontRequest f2 = ti2.getFontRequest();
        if (f1 == null || f2 == null) {
            // Two missing font requests count as compatible, but only one missing does not.
            return f1 == f2;
        }

        // The ratio is larger size over smaller, so order does not matter, e.g. 10 and 16 give 1.6
        // (compatible) while 10 and 17 give 1.7 (not).
        return MathHelper.max(f1.getSize(), f2.getSize()) / MathHelper.min(f1.getSize(), f2.getSize()) < 1.7F &&
                SingleUtils.equalsValue(ti1.getScaling(), ti2.getScaling());
    }

    /**
     * True only when the fonts are compatible, both spacings exceed 1e-4 and the horizontal gap is
     * below the item2 font's maximum gap; without a text font on item2, the render scale is the
     * limit.
     */
    public static boolean isHorizontallyClose(SweepItem item1, SweepItem item2) {
        TextItem ti2 = TypeHelper.coerce(item2, TextItem.class);
        FontRequest font2 = ti2 != null ? ti2.getFont() : null;
        return hasCompatibleFonts(item1, item2) &&
                item1.getSpacing() > 1e-4f && item2.getSpacing() > 1e-4f &&
                LayoutGeometry.getHorizontalDistance(item1, item2) < (font2 == null ? RenderContext2.getInstance().getScale() : LayoutGeometry.getMaxGap(font2));
    }

}
