/*
 * Chooses a horizontal alignment for a text block from its indents, its per-line edge counts, the
 * positions of its lines and the block before it. resolveAlignment is the entry point: it tries
 * bordered center or justify detection, continuing the previous block's alignment, line geometry,
 * justification by neighbor, and finally line-count and indent rules, and writes the result into
 * current.alignment. The other methods are the tests it combines; only detectCenterOrJustify also
 * writes the alignment.
 */
package com.belvovio.viewer.internal.core.engine.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.core.engine.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.core.engine.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class AlignmentDetector extends BaseProcessor {
    public AlignmentDetector() {
        init(this);
    }

    protected static void init(AlignmentDetector __obj) {
    }

    public AlignmentDetector(EmptyOptions _options) {
    }

    /**
     * The left space is the left indent, or the first-line indent when the left indent is zero.
     * Zero on both sides, or a zero right indent, gives Left. Spaces accepted by
     * Measure.isWithinPercent give Center. Otherwise the larger side decides: left 60 and right
     * 10, outside tolerance, give Right.
     */
    public static HorizontalAlignment detectAlignment(CellStyle cell, int percentTolerance) {
        double leftSpace = cell.getLeftIndent();
        double rightSpace = cell.getRightIndent();

        if (cell.getLeftIndent() == 0) {
            if (cell.getFirstLineIndent() == 0) {
                return HorizontalAlignment.Left;
            }

            leftSpace = cell.getFirstLineIndent();
        }

        if (rightSpace == 0) {
            return HorizontalAlignment.Left;
        }

        if (Measure.isWithinPercent(leftSpace, rightSpace, percentTolerance)) {
            return HorizontalAlignment.Center;
        }

        if (leftSpace > rightSpace) {
            return HorizontalAlignment.Right;
        } else {
            return HorizontalAlignment.Left;
        }
    }

    public static boolean isJustifiedWithNeighbor(CellStyle current, Layout2 layout) {
        int leftLines = current.getLineStats().getLeftLines();
        int rightLines = current.getLineStats().getRightLines();
        int centerLines = current.getLineStats().getCenterLines();

        // True for a block on the last page whose left- and right-edge line counts are both
        // positive and at least one less than its section's row count, and which is wider than 70%
        // of the layout (over 350 for a 500-wide layout).
        if (leftLines > 0
                && leftLines >= current.getPage().section.rows.count - 1
                && rightLines > 0
                && rightLines >= current.getPage().section.rows.count - 1
                && current.getPage().lastPage
                && current.getWidth() > layout.getWidth() * 0.7) {
            return true;
        }

        // Otherwise, a block with three equal line counts, or a single line, follows a Justify
        // predecessor whose leading edge matches: left edges for left-to-right text, right edges
        // for right-to-left.
        if (rightLines == leftLines && rightLines == current.getLineStats().getCenterLines()
                || current.isSingleLine()) {
            if (current.previous != null && current.previous.alignment == HorizontalAlignment.Justify) {
                if (!current.isRtl && Measure.approxEquals(current.left, current.previous.left, null)
                        || current.isRtl && Measure.approxEquals(current.right, current.previous.right, null)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only blocks with both borders qualify, and their larger indent must be under 1.2 times the
     * smaller: 50 and 45 give about 1.11 and pass, while 60 and 45 give 1.33 and fail. A true
     * result means current.alignment has already been set.
     */
    public static boolean detectCenterOrJustify(CellStyle current) {
        int leftLines = current.getLineStats().getLeftLines();
        int rightLines = current.getLineStats().getRightLines();

        if (current.borderLeft != null && current.borderRight != null) {
            if (Math.max(current.getLeftIndent(), current.getRightIndent())
                    / Math.min(current.getLeftIndent(), current.getRightIndent()) < 1.2) {
                if (rightLines < leftLines
                        || Measure.smaller(rightLines, leftLines) == current.getLineStats().getCenterLines()
                        || Measure.difference(rightLines, leftLines) < 1) {
                    // Justify needs this extra check and detectFromLines must also return Justify;
                    // every other passing case becomes Center.
                    if (rightLines == current.getLineStats().getCenterLines()
                            && current.getPrevious() != null
                            && current.getLeftIndent() < current.getPrevious().getSpaceBefore() * 1.2) {
                        if (detectFromLines(current) == HorizontalAlignment.Justify) {
                            current.alignment = HorizontalAlignment.Justify;
                        } else {
                            current.alignment = HorizontalAlignment.Center;
                        }
                    } else {
                        current.alignment = HorizontalAlignment.Center;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each stage returns as soon as it sets an alignment. The two overrides at the end therefore
     * act only on results from the count rules.
     */
    public static void resolveAlignment(CellStyle current) {
        if (current.alignment != HorizontalAlignment.None) {
            return;
        }

        int leftLines = current.getLineStats().getLeftLines();
        int rightLines = current.getLineStats().getRightLines();
        int centerLines = current.getLineStats().getCenterLines();
        double charWidth = current.getCharWidth();

        if (detectCenterOrJustify(current)) {
            return;
        }

        // A bordered block with the smaller indent on the left keeps None, and this return skips
        // all later stages.
        if (current.borderLeft != null && current.borderRight != null) {
            if (current.getLeftIndent() < current.getRightIndent()) {
                return;
            }
        }

        // Continuation needs both blocks to have several lines and a matching right edge or
        // center.
        if (current.previous != null && !current.isSingleLine() && !current.previous.isSingleLine()) {
            if (current.previous.alignment == HorizontalAlignment.Right
                    && Measure.approxEquals(current.right, current.previous.right, null)) {
                current.alignment = HorizontalAlignment.Right;
                return;
            }

            if (current.previous.alignment == HorizontalAlignment.Center
                    && Measure.approxEquals(current.getCenterX(), current.previous.getCenterX(), null)) {
                current.alignment = HorizontalAlignment.Center;
                return;
            }
        }

        HorizontalAlignment candidateAlignment = detectFromLines(current);
        if (candidateAlignment != HorizontalAlignment.None) {
            current.alignment = candidateAlignment;
            return;
        }

        Layout2 layout = current.getPage().mainLayout;

        if (isJustifiedWithNeighbor(current, layout)) {
            current.alignment = HorizontalAlignment.Justify;
            return;
        }

        int tolerance = 29;

        // Equal counts or a single line fall back to indents. A right-edge majority gives Left. A
        // left-edge lead gives Right, except when left and center counts tie: an indent verdict of
        // Left then becomes Right (first-line indent over 5, no hanging indent) or Center. A
        // center majority gives Center. Other mixes leave the alignment unchanged.
        if (rightLines == leftLines && rightLines == current.getLineStats().getCenterLines()
                || current.isSingleLine()) {
            current.alignment = detectAlignment(current, tolerance);
        } else if (rightLines > leftLines && rightLines > current.getLineStats().getCenterLines()) {
            current.alignment = HorizontalAlignment.Left;
        } else if (leftLines > rightLines && leftLines >= current.getLineStats().getCenterLines()) {
            if (leftLines == current.getLineStats().getCenterLines()) {
                current.alignment = detectAlignment(current, tolerance);
                if (current.alignment == HorizontalAlignment.Left) {

                    if (current.getFirstLineIndent() > 5 && current.getHangingIndent() == 0) {
                        current.alignment = HorizontalAlignment.Right;
                    } else {
                        current.alignment = HorizontalAlignment.Center;
                    }
                }
            } else {
                current.alignment = HorizontalAlignment.Right;
            }
        } else if (current.getLineStats().getCenterLines() > leftLines
                && current.getLineStats().getCenterLines() > rightLines) {
            current.alignment = HorizontalAlignment.Center;
        }

        // Forces Right for a block flush with the layout's right edge, with a left edge more than
        // a tenth of the layout width away, and without a short trailing part.
        if (hasSameRight(current, layout) && hasDifferentLeft(current, layout) && !hasShortTrailing(current)) {
            current.alignment = HorizontalAlignment.Right;
        }

        // A top-level Left block with no right-edge lines whose center is near the layout's
        // becomes Center.
        if (rightLines == 0 && current.alignment == HorizontalAlignment.Left
                && isNearlyAligned(current, layout) && current.parent == null) {
            current.alignment = HorizontalAlignment.Center;
        }
    }

    /**
     * The centers must differ by less than 10 while the widths are not within 10, so a block as
     * wide as the layout returns false even when it is centered.
     */
    public static boolean isNearlyAligned(CellStyle current, Layout2 layout) {
        if (Measure.difference(layout.getCenterX(), current.getCenterX()) < 10) {
            return !Measure.nearlyEquals(layout.getWidth(), current.getWidth(), 10);
        }

        return false;
    }

    public static boolean hasSameRight(CellStyle current, Layout2 layout) {
        return Measure.approxEquals(current.right, layout.right, null);
    }

    public static boolean hasDifferentLeft(CellStyle current, Layout2 layout) {
        return !Measure.nearlyEquals(current.left, layout.left, layout.getWidth() / 10);
    }

    /**
     * With right-edge lines not outnumbering left-edge lines, the trailing part counts as short
     * only when the word width is under three character widths (under 18 for width 6). Otherwise
     * this always returns true.
     */
    public static boolean hasShortTrailing(CellStyle current) {
        if (current.getLineStats().getRightLines() <= current.getLineStats().getLeftLines()) {
            return current.getWordWidth() < current.getCharWidth() * 3;
        }

        return true;
    }

    public static HorizontalAlignment detectFromLines(CellStyle current) {
        if (current.lines == null || current.lines.count < 2) {
            return HorizontalAlignment.None;
        }

        boolean center = true;
        boolean hasJustify = true;
        boolean hasRight = true;
        boolean hasLeft = true;
        double lastRight;
        double lastLeft;
        double lastContentX;

        switch (current.lines.count) {
            case 1:
                return HorizontalAlignment.None;
            case 2:
                // With two lines, the last fragment is compared with the second line using a sixth
                // of its height as tolerance (2 for height 12). Matching left and right edges give
                // Justify, and a matching center without a matching left edge gives Center. A
                // right match gives Right only for left-to-right text, and a left match gives Left
                // only for right-to-left text.
                double tolerance = current.getLastFragment().getHeight() / 6;
                hasLeft = Measure.approxEquals(current.getLastFragment().left, current.lines.get(1).left, tolerance) && hasLeft;
                hasRight = Measure.approxEquals(current.getLastFragment().right, current.lines.get(1).right, tolerance)
                        && hasRight;
                center = Measure.approxEquals(
                        current.getLastFragment().getCenterX(), current.lines.get(1).getCenterX(), tolerance) && center;
                if (hasLeft && hasRight) {
                    return HorizontalAlignment.Justify;
                }
                if (center && !hasLeft) {
                    return HorizontalAlignment.Center;
                }
                if (hasRight && !current.isRtl) {
                    return HorizontalAlignment.Right;
                } else if (hasLeft && current.isRtl) {
                    return HorizontalAlignment.Left;
                } else {
                    return HorizontalAlignment.None;
                }
            default:
                // The first line sets the reference edges; the last line is not checked against the trailing edge.
                int lineCount = 0;
                lastRight = 0;
                lastLeft = 0;
                lastContentX = 0;
                int lineIndex = 0;
                ObjectList lines = current.lines;
                while (lineIndex < lines.count) {
                    TextFragment line = (TextFragment) lines.get(lineIndex);
                    lineIndex++;
                    boolean last = lineCount == current.lines.count - 1;
                    tolerance = line.getHeight() / 2.1;
                    // hasJustify acts as a first-line flag here: the first line only records the
                    // trailing edge and the center as references.
                    if (hasJustify) {
                        hasJustify = false;
                        if (current.isRtl) {
                            lastLeft = line.left;
                        } else {
                            lastRight = line.right;
                        }
                        lastContentX = line.getCenterX();
                        lineCount++;
                        continue;
                    }

                    // The second line sets the leading-edge reference because the first line may
                    // be indented; later lines are checked against it.
                    if (lineCount == 1) {
                        if (current.isRtl) {
                            lastRight = line.right;
                        } else {
                            lastLeft = line.left;
                        }
                    } else {
                        if (current.isRtl) {
                            hasRight = hasRight && Measure.approxEquals(lastRight, line.right, tolerance);
                        } else {
                            hasLeft = hasLeft && Measure.approxEquals(lastLeft, line.left, tolerance);
                        }
                    }

                    if (!last) {
                        if (current.isRtl) {
                            hasLeft = hasLeft && Measure.approxEquals(lastLeft, line.left, tolerance);
                        } else {
                            hasRight = hasRight && Measure.approxEquals(lastRight, line.right, tolerance);
                        }
                    }

                    center = center && Measure.approxEquals(lastContentX, line.getCenterX(), tolerance);
                    lineCount++;
                }

                // This branch never gives None: when every test fails the result is Left, and
                // Justify takes priority over Center.
                if (hasLeft && hasRight) {
                    return HorizontalAlignment.Justify;
                }
                if (center) {
                    return HorizontalAlignment.Center;
                }
                if (hasRight) {
                    return HorizontalAlignment.Right;
                }

                return HorizontalAlignment.Left;
        }
    }
}
