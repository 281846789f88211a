/*
 * Sets the header-and-footer flags of a StyleSheet by checking how much content repeats between
 * page canvases. resolveFlags compares each page with the page before it and with the page two
 * before, through computeSpan. computeSpan takes a path-based limit from computeOffset and an
 * image-based limit from computeEdge and hands both to findCrossing, which scans the text
 * fragments of both pages in parallel. All three return the page height by default, which
 * resolveFlags turns into zero, and the pattern of zeros sets the flags and may add one header
 * layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PageCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FixedLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.HeaderFooterProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class LineAligner extends BaseProcessor {
    public LineAligner(EmptyOptions emptyOptions) {
    }

    public LineAligner() {
        init(this);
    }

    protected static void init(LineAligner selfRef) {
        // No initialization needed
    }

    /**
     * Leaves headersAndFooters untouched when the analysis stops early. An empty list passes the
     * single-page check, skips the loop, and reaches the final else branch, which sets hasHeaders
     * and adds a header created at 0, 0.
     */
    public static void resolveFlags(ObjectList<PageCanvas> canvases, StyleSheet styleSheet) {
        // A single page has nothing to compare with
        if (canvases.count == 1) {
            return;
        }

        // Initialize state variables
        PageCanvas prevCanvas = null;
        PageCanvas prevPrevCanvas = null;
        double curYCoordinate = 0;
        double previousYCoordinate = 0;
        int differentHeightPages = 0;
        int differentFooterPages = 0;
        boolean resetFlags = false;
        int loopIndex = -1;

        // Main processing loop
        for (PageCanvas currentCanvas : canvases) {
            loopIndex++;

            if (prevCanvas == null) {
                prevCanvas = currentCanvas;
                continue;
            }

            curYCoordinate = currentCanvas.height - computeSpan(styleSheet.headersAndFooters, currentCanvas, prevCanvas, loopIndex + 1);

            if (prevPrevCanvas != null) {
                previousYCoordinate = currentCanvas.height - computeSpan(styleSheet.headersAndFooters, currentCanvas, prevPrevCanvas, loopIndex + 1);
            }

            // previousYCoordinate stays 0 until a page two back exists, so on the second page a
            // zero curYCoordinate alone stops the analysis.
            if ((curYCoordinate == 0) && (previousYCoordinate == 0)) {
                resetFlags = true;
                break;
            } else if (loopIndex == 2 && previousYCoordinate == 0) {
                differentHeightPages = 1;
            }

            // From the fifth page on, a zero against the page two back stops the analysis. A zero
            // against only the previous page sets differentFooterPages, which becomes the
            // odd-and-even flag.
            if (loopIndex > 3) {
                if (previousYCoordinate == 0) {
                    resetFlags = true;
                    break;
                }

                if (curYCoordinate == 0) {
                    differentFooterPages = 1;
                }
            }

            prevPrevCanvas = prevCanvas;
            prevCanvas = currentCanvas;
        }

        // Update style sheet based on analysis
        if (resetFlags) {
            return;
        } else if (canvases.count == 2) {
            if (curYCoordinate > 0) {
                styleSheet.headersAndFooters.hasDifferentHeaderAtFirstPage = false;
                styleSheet.headersAndFooters.hasDifferentHeaderOnOddsAndEvenPages = false;
                styleSheet.headersAndFooters.hasHeaders = true;
            }
        } else if (canvases.count == 3) {
            if (previousYCoordinate > 0) {
                if (curYCoordinate > 0) {
                    styleSheet.headersAndFooters.hasDifferentHeaderAtFirstPage = false;
                }

                styleSheet.headersAndFooters.hasDifferentHeaderOnOddsAndEvenPages = false;
                styleSheet.headersAndFooters.hasHeaders = true;
            }
        } else {
            styleSheet.headersAndFooters.hasDifferentHeaderAtFirstPage = differentHeightPages == 1;
            styleSheet.headersAndFooters.hasDifferentHeaderOnOddsAndEvenPages = differentFooterPages == 1;
            styleSheet.headersAndFooters.hasHeaders = true;
        }

        // Add header if needed
        if (styleSheet.headersAndFooters.hasHeaders &&
                !styleSheet.headersAndFooters.hasDifferentHeaderAtFirstPage &&
                !styleSheet.headersAndFooters.hasDifferentHeaderOnOddsAndEvenPages) {
            // curYCoordinate holds the value from the last page pair compared.
            FixedLayout header = FixedLayout.create(0, curYCoordinate);
            styleSheet.headersAndFooters.headers.add(header);
        }
    }

    /**
     * Paths are compared by index up to the shorter list; pairs that are both empty are counted,
     * and pairs that are the same are skipped. At the first differing pair the method returns that
     * path's getMaxYFound, unless every earlier pair was empty. Example: if paths 0 and 1 are
     * equal and non-empty and path 2 differs, 2 - 0 > 0 gives path 2's maximum Y; if 0 and 1 are
     * both empty, 2 - 2 = 0 gives the page height.
     */
    public static double computeOffset(PageCanvas firstPage, PageCanvas nextPage) {
        final double pageHeight = firstPage.height;

        int sameBrushCount = 0;

        for (int pathIndex = 0; pathIndex < firstPage.getPaths().count; pathIndex++) {
            Path2 path1 = firstPage.getPaths().get(pathIndex);
            if (nextPage.getPaths().count <= pathIndex) {
                break;
            }

            // Check if both paths are empty
            if (path1.isEmpty() && nextPage.getPaths().get(pathIndex).isEmpty()) {
                sameBrushCount++;
                continue;
            }

            // Check if paths are identical
            boolean sameBrush = path1.isSame(nextPage.getPaths().get(pathIndex));

            if (sameBrush) {
                continue;
            }

            // Return appropriate height based on position
            return (pathIndex - sameBrushCount > 0) ? path1.getMaxYFound() : pageHeight;
        }

        return pageHeight;
    }

    /**
     * A true result from initialize, called with the other page's image at the same index, counts
     * as a match. The first mismatch gives that image's left on the first page, or the page height
     * when it is image 0.
     */
    public static double computeEdge(PageCanvas first, PageCanvas next) {
        double pageHeight = first.height;
        for (int i = 0; i < first.images.count; i++) {
            if (next.images.count <= i)
                break;

            if (first.images.get(i).initialize(next.images.get(i)))
                continue;

            pageHeight = (i > 0) ? first.images.get(i).left : first.height;
            break;
        }

        return pageHeight;
    }

    /**
     * A limit equal to the page height counts as unset; once a set limit exceeds a fragment's
     * left, that limit, or the larger of both, is returned. While pairs match, returnValue moves
     * to each fragment's right, and prevRight records the left of the latest fragment starting
     * before returnValue. Example with unset limits and fragments spanning 10 to 50 and 40 to 90:
     * fragment 0 matches and returnValue becomes 50. Fragment 1 starts before 50, so a mismatch
     * there returns 40, while a start of 60 would return the page height.
     */
    public static double findCrossing(PageCanvas first, PageCanvas second, double initialX, double previousY) {
        final double pageHeight = first.height;

        // Skip checks if initial values are at default
        final boolean isInitialXDefault = (initialX == pageHeight);
        final boolean isPreviousYDefault = (previousY == pageHeight);

        // Initialize return value and tracking variables
        double returnValue = pageHeight;
        boolean isFirstDiff = true;
        double prevRight = pageHeight;

        // Main traversal loop
        for (int j = 0; j < first.getFragments().count; j++) {
            GlyphText itemFragment = first.getFragments().get(j);

            // Check if we should exit
            if ((!isInitialXDefault && initialX > itemFragment.left) ||
                    (!isPreviousYDefault && previousY > itemFragment.left)) {
                if (isInitialXDefault || isPreviousYDefault) {
                    return isInitialXDefault ? previousY : initialX;
                } else {
                    return Math.max(initialX, previousY);
                }
            }

            if (isBeyond(returnValue, itemFragment)) {
                prevRight = itemFragment.left;

                isFirstDiff = (j == 0);
            }

            // When the other page runs out of fragments, returnValue is returned: the right edge
            // of the last matching fragment, or the page height if none matched.
            if (second.getFragments().count <= j) {
                break;
            }

            // Check if segments are different
            if (!sameSegment(
                    first.getFragments().get(j),
                    second.getFragments().get(j))) {

                return isFirstDiff ? pageHeight : prevRight;
            }

            returnValue = itemFragment.right;
        }

        return returnValue;
    }

    public static double computeSpan(HeaderFooterProperties style, PageCanvas current, PageCanvas previous, int pageNumber) {
        double initialX = computeEdge(current, previous);
        double previousY = computeOffset(current, previous);

        return findCrossing(current, previous, initialX, previousY);
    }

    /**
     * Left edges must agree within a tolerance of 1 before the values are compared with
     * ValueConverter.valuesEqual.
     */
    public static boolean sameSegment(GlyphText first, GlyphText second) {
        return Measure.approxEquals(first.left, second.left, 1) ?
                ValueConverter.valuesEqual(first.getValue(), second.getValue()) : false;
    }

    public static boolean isBeyond(double initialX, GlyphText item) {
        return initialX > item.left;
    }
}
