/*
 * Builds Comparator objects that order LineCursor values by one geometric or alpha property of the
 * SweepItem each cursor holds. The two factory methods map an integer sort mode to a private
 * comparator class: ascendingComparator accepts modes 0 to 12, and descendingComparator accepts
 * only modes 2, 4, 8, 9, 10, 11 and 12. Any other mode throws InvalidOperationException2. Every
 * comparator throws ArgumentException2 on a null cursor and returns 0 when either element is a
 * NullSweepItem. It treats values that LayoutGeometry.approxEquals reports as equal as ties. Each
 * compare call hands its work to a compareItems method that holds the logic.
 */
package com.belvovio.viewer.internal.layout.engine.core.model.sweep;

import com.belvovio.viewer.internal.layout.engine.core.errors.ArgumentException2;
import com.belvovio.viewer.internal.layout.engine.core.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;

import java.util.Comparator;

/**
 * Holds only static factories and comparator classes without fields; each factory call creates a
 * new comparator object.
 */
public class ElementComparators {
    /**
     * Mode numbers are positional: 0 orders by origin X then Y, 1 by right edge, 2 by bottom, 3 by
     * top, 4 by bounds offset, 5 by midpoint Y, 6 by center Y, 7 by center X, 8 by height, 9 by
     * width, 10 by area, 11 by width-to-height ratio and 12 by alpha. For example, sortMode 10
     * yields AreaAsc, while sortMode 13 or -1 falls to the default and throws. Mode 11 returns
     * AspectAsc, whose order puts the largest ratio first.
     */
    public static Comparator<LineCursor> ascendingComparator(int sortMode) {
        Comparator<LineCursor> comparator;
        switch (sortMode) {
            case 0:
                comparator = new OriginXThenY();
                break;
            case 1:
                comparator = new RightAsc();
                break;
            case 2:
                comparator = new BottomAsc();
                break;
            case 3:
                comparator = new TopAsc();
                break;
            case 4:
                comparator = new OffsetAsc();
                break;
            case 5:
                comparator = new MidpointYAsc();
                break;
            case 6:
                comparator = new CenterYAsc();
                break;
            case 7:
                comparator = new CenterXAsc();
                break;
            case 8:
                comparator = new HeightAsc();
                break;
            case 9:
                comparator = new WidthAsc();
                break;
            case 10:
                comparator = new AreaAsc();
                break;
            case 11:
                comparator = new AspectAsc();
                break;
            case 12:
                comparator = new AlphaAsc();
                break;
            default:
                // Reached for any mode outside 0 to 12; no comparator is returned, so the caller's
                // sort never begins.
                throw new InvalidOperationException2("Please report exception. Comparer not implemented.");
        }

        return comparator;
    }

    /**
     * Accepts only the seven modes that have a reversed class: 2, 4, 8, 9, 10, 11 and 12. Modes 0,
     * 1, 3, 5, 6 and 7 exist only in ascending form and reach the default. For mode 11 this
     * returns AspectDesc, which ranks smaller ratios first, the opposite of what
     * ascendingComparator(11) gives.
     */
    public static Comparator<LineCursor> descendingComparator(int sortMode) {
        Comparator<LineCursor> comparator;
        switch (sortMode) {
            case 2:
                comparator = new BottomDesc();
                break;
            case 4:
                comparator = new OffsetDesc();
                break;
            case 8:
                comparator = new HeightDesc();
                break;
            case 9:
                comparator = new WidthDesc();
                break;
            case 10:
                comparator = new AreaDesc();
                break;
            case 11:
                comparator = new AspectDesc();
                break;
            case 12:
                comparator = new AlphaDesc();
                break;
            default:
                // Same failure path as the ascending factory, with a message naming the reverse
                // comparer.
                throw new InvalidOperationException2("Please report exception. Reverse order comparer not implemented.");
        }

        return comparator;
    }

    /**
     * Orders cursors by the alpha value of their elements, smallest first; mode 12.
     */
    private static class AlphaAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            // Starting at 0 makes 0 the result for the NullSweepItem case, since no branch below
            // runs to overwrite it.
            int result = 0;
            // A null cursor is rejected with ArgumentException2 instead of being placed at one
            // end, so a collection holding null stops the whole sort.
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            // Each element is fetched once, but its getters are called again in each branch below,
            // so the order is consistent only while those getters return the same value on
            // repeated calls.
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            // If either element is a NullSweepItem the result stays 0, so such an entry ties with
            // every other entry. Its final position then depends on the sort algorithm the caller
            // uses.
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // The approximate check runs first, so two alphas that approxEquals treats as
                // equal are reported as a tie and never reach the strict less-than test.
                if(LayoutGeometry.approxEquals(item1.getAlpha(), item2.getAlpha())) {
                    result = 0;
                } else if(item1.getAlpha() < item2.getAlpha()) {
                    // Example: alphas 0.2 and 0.7 are not approximately equal and give -1, so the
                    // 0.2 element sorts first.
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        /**
         * The Comparator entry point adds nothing of its own; compareItems holds all the logic and
         * can also be called directly.
         */
        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Mirrors AlphaAsc with the same null and NullSweepItem handling, but the two non-tie results
     * are swapped so a larger alpha sorts first.
     */
    private static class AlphaDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getAlpha(), item2.getAlpha())) {
                    result = 0;
                } else if(item1.getAlpha() < item2.getAlpha()) {
                    // Example: alphas 0.2 and 0.7 give 1 here, placing the 0.7 element before the
                    // 0.2 one.
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    // Ranks larger width-to-height ratios first.
    private static class AspectAsc implements Comparator<LineCursor>{

        /**
         * The ratio comparators differ from the rest by requiring non-empty bounds on both
         * elements.
         */
        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // An empty box throws ArgumentException2 instead of producing a tie. This check is
                // skipped entirely when either element is a NullSweepItem.
                if(!item1.getBounds().isEmpty() && !item2.getBounds().isEmpty()) {
                    // The ratio is width divided by height in float arithmetic. Example: a 4 by 2
                    // box gives 2.0 and a 3 by 3 box gives 1.0.
                    float aspect1 = item1.getBounds().getWidth() / item1.getBounds().getHeight();
                    float aspect2 = item2.getBounds().getWidth() / item2.getBounds().getHeight();
                    if(LayoutGeometry.approxEquals(aspect1, aspect2)) {
                        result = 0;
                    } else if(aspect1 < aspect2) {
                        result = 1;
                    } else {
                        // Continuing the example, aspect1 at 2.0 is greater than aspect2 at 1.0,
                        // so the result is -1 and the 4 by 2 element sorts first.
                        result = -1;
                    }
                } else {
                    // Thrown only when both elements are real items and at least one of them has
                    // empty bounds.
                    throw new ArgumentException2("Please report exception. Empty bounding box found for PageElement instance.");

                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    // Ranks smaller width-to-height ratios first.
    private static class AspectDesc implements Comparator<LineCursor>{

        /**
         * Keeps AspectAsc's checks, including the exception for empty bounds; only the sign of the
         * non-tie results is reversed.
         */
        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(!item1.getBounds().isEmpty() && !item2.getBounds().isEmpty()) {
                    float aspect1 = item1.getBounds().getWidth() / item1.getBounds().getHeight();
                    float aspect2 = item2.getBounds().getWidth() / item2.getBounds().getHeight();
                    if(LayoutGeometry.approxEquals(aspect1, aspect2)) {
                        result = 0;
                    } else if(aspect1 < aspect2) {
                        result = -1;
                    } else {
                        // With the same 4 by 2 (2.0) and 3 by 3 (1.0) boxes, aspect1 is larger, so
                        // the result is 1 and the 3 by 3 element sorts first.
                        result = 1;
                    }
                } else {
                    throw new ArgumentException2("Please report exception. Empty bounding box found for PageElement instance.");

                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by bounding-box area, smallest first; mode 10.
     */
    private static class AreaAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // Area is width times height with no emptiness check, unlike the ratio
                // comparators. Example: 2 by 3 gives 6 and 4 by 1 gives 4; 6 is larger, so the
                // result is 1 and the 4 by 1 element comes first.
                float area1 = item1.getBounds().getWidth() * item1.getBounds().getHeight();
                float area2 = item2.getBounds().getWidth() * item2.getBounds().getHeight();
                if(LayoutGeometry.approxEquals(area1, area2)) {
                    result = 0;
                } else if(area1 < area2) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Uses the same area product as AreaAsc with the result signs swapped, so larger areas come
     * first; the 2 by 3 and 4 by 1 pair gives -1 here.
     */
    private static class AreaDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                float area1 = item1.getBounds().getWidth() * item1.getBounds().getHeight();
                float area2 = item2.getBounds().getWidth() * item2.getBounds().getHeight();
                if(LayoutGeometry.approxEquals(area1, area2)) {
                    result = 0;
                } else if(area1 < area2) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by the X coordinate of each element's getCenter point, smallest first; used for mode
     * 7, which has no descending form.
     */
    private static class CenterXAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // Example: center X values 3.0 and 8.5 give -1; two values approxEquals treats as
                // equal give 0, whatever their center Y.
                if(LayoutGeometry.approxEquals(item1.getCenter().getX(), item2.getCenter().getX())) {
                    result = 0;
                } else if(item1.getCenter().getX() < item2.getCenter().getX()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Applies the CenterXAsc pattern to the center's Y coordinate; used for mode 6, ascending
     * only.
     */
    private static class CenterYAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getCenter().getY(), item2.getCenter().getY())) {
                    result = 0;
                } else if(item1.getCenter().getY() < item2.getCenter().getY()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by bounds height, smallest first; mode 8.
     */
    private static class HeightAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // Example: heights 12 and 12 tie at 0, while heights 12 and 20 give -1.
                if(LayoutGeometry.approxEquals(item1.getBounds().getHeight(), item2.getBounds().getHeight())) {
                    result = 0;
                } else if(item1.getBounds().getHeight() < item2.getBounds().getHeight()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Reverse of HeightAsc, so taller elements come first; returned for descending mode 8. Heights
     * 12 and 20 give 1 here.
     */
    private static class HeightDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getHeight(), item2.getBounds().getHeight())) {
                    result = 0;
                } else if(item1.getBounds().getHeight() < item2.getBounds().getHeight()) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by the bounds' top value, smallest first; mode 3 has no descending counterpart.
     */
    private static class TopAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getTop(), item2.getBounds().getTop())) {
                    result = 0;
                } else if(item1.getBounds().getTop() < item2.getBounds().getTop()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by bounds bottom, largest first; the descending form of mode 2. Example: bottoms 10
     * and 40 give 1, so the 40 element comes before the 10 one.
     */
    private static class BottomDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getBottom(), item2.getBounds().getBottom())) {
                    result = 0;
                } else if(item1.getBounds().getBottom() < item2.getBounds().getBottom()) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by the value getOffset returns from the bounds, smallest first; mode 4.
     */
    private static class OffsetAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getOffset(), item2.getBounds().getOffset())) {
                    result = 0;
                } else if(item1.getBounds().getOffset() < item2.getBounds().getOffset()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Reverse of OffsetAsc, so the largest offset comes first; returned for descending mode 4.
     */
    private static class OffsetDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getOffset(), item2.getBounds().getOffset())) {
                    result = 0;
                } else if(item1.getBounds().getOffset() < item2.getBounds().getOffset()) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by the Y coordinate of getMidpoint, an accessor separate from the getCenter used by
     * CenterYAsc. Mode 5 selects this class and mode 6 selects the center version.
     */
    private static class MidpointYAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getMidpoint().getY(), item2.getMidpoint().getY())) {
                    result = 0;
                } else if(item1.getMidpoint().getY() < item2.getMidpoint().getY()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by bounds width, smallest first; mode 9.
     */
    private static class WidthAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getWidth(), item2.getBounds().getWidth())) {
                    result = 0;
                } else if(item1.getBounds().getWidth() < item2.getBounds().getWidth()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Reverse of WidthAsc. Example: widths 5 and 8 give 1, so the 8-wide element sorts first.
     */
    private static class WidthDesc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getWidth(), item2.getBounds().getWidth())) {
                    result = 0;
                } else if(item1.getBounds().getWidth() < item2.getBounds().getWidth()) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Orders by the bounds' right value, smallest first; mode 1, ascending only.
     */
    private static class RightAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getRight(), item2.getBounds().getRight())) {
                    result = 0;
                } else if(item1.getBounds().getRight() < item2.getBounds().getRight()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Two-key order used for mode 0: origin X is compared first, and origin Y only breaks an X
     * tie.
     */
    private static class OriginXThenY implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                // Y is read only when the X values are approximately equal; an X that is not tied
                // decides the result alone, however far apart the Y values are.
                if(LayoutGeometry.approxEquals(item1.getOrigin().getX(), item2.getOrigin().getX())) {
                    if(LayoutGeometry.approxEquals(item1.getOrigin().getY(), item2.getOrigin().getY())) {
                        result = 0;
                    } else {
                        // The difference is reduced to its sign, so callers only ever see -1, 0 or
                        // 1. Example: origins (2, 5) and (2, 3) tie on X, then 5 minus 3 is
                        // positive, so the result is 1 and the (2, 3) element comes first.
                        result = item1.getOrigin().getY() - item2.getOrigin().getY() < 0 ? -1 : 1;
                    }
                } else {
                    // Example: origins (1, 9) and (4, 0) differ on X, and 1 minus 4 is negative,
                    // so the result is -1. The first element therefore precedes the second despite
                    // its larger Y.
                    result = item1.getOrigin().getX() - item2.getOrigin().getX() < 0 ? -1 : 1;
                }
            }

            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }

    /**
     * Ascending counterpart of BottomDesc, returned for ascending mode 2; bottoms 10 and 40 give
     * -1 here, so the 10 element sorts first.
     */
    private static class BottomAsc implements Comparator<LineCursor>{

        public int compareItems(LineCursor x, LineCursor y) {
            int result = 0;
            if(x == null || y == null) {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
            SweepItem item1 = x.getElement();
            SweepItem item2 = y.getElement();
            if(!(item1 instanceof NullSweepItem) && !(item2 instanceof NullSweepItem)) {
                if(LayoutGeometry.approxEquals(item1.getBounds().getBottom(), item2.getBounds().getBottom())) {
                    result = 0;
                } else if(item1.getBounds().getBottom() < item2.getBounds().getBottom()) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }

        @Override
        public int compare(LineCursor x, LineCursor y) {
            return compareItems(x, y);
        }
    }
}
