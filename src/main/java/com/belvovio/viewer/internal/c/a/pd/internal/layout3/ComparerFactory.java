/*
 * Builds comparators that order ItemReference objects by a geometric property of the LayoutElement
 * each one wraps, chosen by an integer axis code. ascendingComparer accepts codes 0 to 12, while
 * descendingComparer accepts only 2, 4, 8, 9, 10, 11 and 12, and both throw
 * InvalidOperationException2 for any other code. Every comparator follows the same shape: it
 * rejects a null reference with ArgumentException3, and it reports a tie when either element is a
 * DeletedTextGrouping. Otherwise it treats values that GeometryUtil.isEqual reports equal as a
 * tie, and returns -1 or 1 from a plain less-than test. The comparators keep no fields, so each
 * factory call returns a fresh, independent instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.Comparator;

/**
 * Holds no state; callers reach it only through the two static factory methods, and the nested
 * comparator classes are private so they can be obtained only through those methods.
 */
public class ComparerFactory {

    /**
     * Maps an axis code to a new comparator instance. The caller is expected to pass one of the
     * codes listed in the switch, since nothing clamps or validates the value beforehand.
     */
    public static Comparator<ItemReference> ascendingComparer(int axis) {


        Comparator<ItemReference> res;

        // Code 0 orders by offset and then by offset, codes 1 to 4 by a bounds edge, 5 to 7 by a
        // center coordinate, 8 to 10 by a size or area, 11 by width over height and 12 by scale.
        switch (axis) {

            case 0:
                res = new PositionComparer();
                break;
            case 1:
                res = new RightAscComparer();
                break;
            case 2:
                res = new LeftAscComparer();
                break;
            case 3:
                res = new BottomAscComparer();
                break;
            case 4:
                res = new TopAscComparer();
                break;
            case 5:
                res = new ComputedCenterYAscComparer();
                break;
            case 6:
                res = new CenterYAscComparer();
                break;
            case 7:
                res = new CenterXAscComparer();
                break;
            case 8:
                res = new HeightAscComparer();
                break;
            case 9:
                res = new WidthAscComparer();
                break;
            case 10:
                res = new AreaAscComparer();
                break;
            // the aspect ratio entry hands out the descending comparer here
            case 11:
                res = new AspectRatioDescComparer();
                break;
            case 12:
                res = new DepthAscComparer();
                break;
            default:
                // Any code outside 0 to 12, including a negative one, ends here, so callers cannot
                // get a null comparator back.
                throw new InvalidOperationException2("Please report exception. Comparer not implemented.");
        }

        return res;
    }

    /**
     * Serves as the reverse-order counterpart to ascendingComparer, but it covers a smaller set of
     * codes. Codes 0, 1, 3, 5, 6 and 7 have no entry here and reach the default branch.
     */
    public static Comparator<ItemReference> descendingComparer(int axis) {


        Comparator<ItemReference> res;

        // Each case returns a class whose comparison flips the -1 and 1 results, while keeping the
        // same tie and DeletedTextGrouping rules as its counterpart.
        switch (axis) {

            case 2:
                res = new LeftDescComparer();
                break;
            case 4:
                res = new TopDescComparer();
                break;
            case 8:
                res = new HeightDescComparer();
                break;
            case 9:
                res = new WidthDescComparer();
                break;
            case 10:
                res = new AreaDescComparer();
                break;
            // the aspect ratio entry hands out the ascending comparer here
            case 11:
                res = new AspectRatioAscComparer();
                break;
            case 12:
                res = new DepthDescComparer();
                break;
            default:
                // A code that exists only in ascendingComparer, such as 0 or 5, throws here, so a
                // caller must not assume the two factories accept the same codes.
                throw new InvalidOperationException2("Please report exception. Reverse order comparer not implemented.");
        }

        return res;
    }

    /**
     * Orders elements by offset X first and uses offset Y only to break ties on X. Because of
     * this, elements that line up in one column are then sorted by their Y value.
     */
    private static class PositionComparer implements Comparator<ItemReference> {
        /**
         * Compare x coordinates, otherwise y
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            // A null reference on either side is an error rather than a sort-last value, so any
            // collection sorted with this comparator must not contain nulls. The element returned
            // by getElement is not checked before it is used.
            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                // A DeletedTextGrouping on either side compares equal to everything, so such items
                // stay wherever a stable sort leaves them relative to their neighbours.
                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    // The Y test is reached only when GeometryUtil.isEqual accepts the two X
                    // values as equal. Both coordinates have to match before the method reports 0.
                    if (GeometryUtil.isEqual(elemX.getOffset().getX(), elemY.getOffset().getX())) {
                        if (GeometryUtil.isEqual(elemX.getOffset().getY(), elemY.getOffset().getY())) {
                            ret = 0;
                        } else {
                            // Example: the offsets (3, 5) and (3, 2) have equal X, and 5 - 2 is
                            // positive, so the method returns 1 and the second element sorts
                            // first.
                            ret = elemX.getOffset().getY() - elemY.getOffset().getY() < 0 ? -1 : 1;
                        }
                    } else {
                        ret = elemX.getOffset().getX() - elemY.getOffset().getX() < 0 ? -1 : 1;
                    }
                }
            } else {
                // Both ItemReference arguments were checked together, so this exception does not
                // say which side was null.
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            // Delegates to compareElements, which holds the logic; this is the entry point that
            // sort routines use.
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class BottomAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the bottom edge of their bounds, lowest value first. Any two bottoms
         * that GeometryUtil.isEqual accepts are reported as a tie.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getBottom(), elemY.getBounds().getBottom())) {
                        ret = 0;
                    } else {
                        // Example: with bottoms 40 and 25, 40 < 25 is false, so the method returns
                        // 1 and the element with bottom 25 comes first.
                        ret = elemX.getBounds().getBottom() < elemY.getBounds().getBottom() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class RightAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the right edge of their bounds, smallest value first. It is selected
         * by axis code 1 and has no descending form in descendingComparer.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getRight(), elemY.getBounds().getRight())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getRight() < elemY.getBounds().getRight() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class LeftAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the left edge of their bounds, smallest value first. LeftDescComparer
         * is its reverse and uses the same tie rule.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getLeft(), elemY.getBounds().getLeft())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getLeft() < elemY.getBounds().getLeft() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class LeftDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the left edge of their bounds, largest value first. It does this by
         * swapping the -1 and 1 results of the ascending test, while ties and DeletedTextGrouping
         * still return 0.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getLeft(), elemY.getBounds().getLeft())) {
                        ret = 0;
                    } else {
                        // Example: with lefts 10 and 20, 10 < 20 holds and the method returns 1,
                        // so the element with left 20 is placed first.
                        ret = elemX.getBounds().getLeft() < elemY.getBounds().getLeft() ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }


    /**
     * Compare bounding box definitions
     */
    private static class TopAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the top edge of their bounds, smallest value first. It is selected by
         * axis code 4 in ascendingComparer.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getTop(), elemY.getBounds().getTop())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getTop() < elemY.getBounds().getTop() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class TopDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the top edge of their bounds, largest value first. The ascending test
         * is kept and only its -1 and 1 results are swapped.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getTop(), elemY.getBounds().getTop())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getTop() < elemY.getBounds().getTop() ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare Y coordinates of the computed center
     */
    private static class ComputedCenterYAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the Y value that computeCenter returns rather than the one getCenter
         * returns. When the values are not judged equal, computeCenter is called a second time on
         * each element for the less-than test, so both calls must give the same result for the
         * order to stay consistent.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.computeCenter().getY(), elemY.computeCenter().getY())) {
                        ret = 0;
                    } else {
                        ret = elemX.computeCenter().getY() < elemY.computeCenter().getY() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class CenterYAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the Y of getCenter, smallest value first. It is reached through axis
         * code 6, as distinct from code 5, which uses computeCenter.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getCenter().getY(), elemY.getCenter().getY())) {
                        ret = 0;
                    } else {
                        ret = elemX.getCenter().getY() < elemY.getCenter().getY() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }


    /**
     * Compare bounding box definitions
     */
    private static class CenterXAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the X of getCenter, smallest value first. It is the only comparator
         * picked by axis code 7.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getCenter().getX(), elemY.getCenter().getX())) {
                        ret = 0;
                    } else {
                        ret = elemX.getCenter().getX() < elemY.getCenter().getX() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class HeightAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the height of their bounds, shortest first. The heights are compared
         * directly, with no check for empty bounds.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getHeight(), elemY.getBounds().getHeight())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getHeight() < elemY.getBounds().getHeight() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class HeightDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the height of their bounds, tallest first. For example, heights 12
         * and 30 give 12 < 30, so the method returns 1 and the 30 element comes first.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getHeight(), elemY.getBounds().getHeight())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getHeight() < elemY.getBounds().getHeight() ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class WidthAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the width of their bounds, narrowest first. Any two widths that
         * GeometryUtil.isEqual accepts count as a tie.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {

                    if (GeometryUtil.isEqual(elemX.getBounds().getWidth(), elemY.getBounds().getWidth())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getWidth() < elemY.getBounds().getWidth() ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare bounding box definitions
     */
    private static class WidthDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the width of their bounds, widest first. It keeps the ascending
         * comparison and returns its -1 and 1 results the other way round.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getBounds().getWidth(), elemY.getBounds().getWidth())) {
                        ret = 0;
                    } else {
                        ret = elemX.getBounds().getWidth() < elemY.getBounds().getWidth() ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare area (not diagonale)
     */
    private static class AreaAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by bounding-box area, computed as width times height, smallest first.
         * Two boxes of different shapes can therefore compare equal.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    // Example: a box 4 wide and 5 high has area 20, and a box 2 by 8 has area 16,
                    // so the method returns 1 and the 16 box sorts first. A 4 by 4 box against a 2
                    // by 8 box gives 16 against 16, which is a tie.
                    float areaX = elemX.getBounds().getWidth() * elemX.getBounds().getHeight();
                    float areaY = elemY.getBounds().getWidth() * elemY.getBounds().getHeight();

                    if (GeometryUtil.isEqual(areaX, areaY)) {
                        ret = 0;
                    } else {
                        ret = areaX < areaY ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare area desc (not diagonale)
     */
    private static class AreaDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by bounding-box area, largest first. It computes the areas the same way
         * as AreaAscComparer, and only the sign of the non-tie result differs.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    float areaX = elemX.getBounds().getWidth() * elemX.getBounds().getHeight();
                    float areaY = elemY.getBounds().getWidth() * elemY.getBounds().getHeight();

                    if (GeometryUtil.isEqual(areaX, areaY)) {
                        ret = 0;
                    } else {
                        // Example: areas 20 and 16 give 20 < 16 as false, so the method returns -1
                        // and the larger box stays ahead.
                        ret = areaX < areaY ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }


    /**
     * Compare aspect ratio, width divided by height
     */
    private static class AspectRatioAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by width divided by height, smallest ratio first. Tall boxes therefore
         * come before wide ones.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {

                    // Either element reporting empty bounds stops the whole sort with an
                    // exception. This check happens before any division, so no ratio is ever
                    // computed for an empty box.
                    if (elemX.getBounds().isEmpty() || elemY.getBounds().isEmpty()) {
                        throw new ArgumentException3("Please report exception. Empty bounding box found for PageElement instance.");
                    }

                    // Example: a box 6 by 3 gives a ratio of 2 and a box 4 by 4 gives a ratio of
                    // 1, so the method returns 1 and the square box comes first.
                    float aspectX = elemX.getBounds().getWidth() / elemX.getBounds().getHeight();
                    float aspectY = elemY.getBounds().getWidth() / elemY.getBounds().getHeight();

                    if (GeometryUtil.isEqual(aspectX, aspectY)) {
                        ret = 0;
                    } else {
                        ret = aspectX < aspectY ? -1 : 1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Compare aspect ratio desc, width divided by height
     */
    private static class AspectRatioDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by width divided by height, largest ratio first. It uses the same
         * empty-bounds check as AspectRatioAscComparer, and only the result sign is swapped.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {

                    // As in the ascending version, an element with empty bounds on either side
                    // aborts the comparison. A DeletedTextGrouping on either side is handled
                    // earlier and never reaches this check.
                    if (elemX.getBounds().isEmpty() || elemY.getBounds().isEmpty()) {
                        throw new ArgumentException3("Please report exception. Empty bounding box found for PageElement instance.");
                    }

                    float aspectX = elemX.getBounds().getWidth() / elemX.getBounds().getHeight();
                    float aspectY = elemY.getBounds().getWidth() / elemY.getBounds().getHeight();

                    if (GeometryUtil.isEqual(aspectX, aspectY)) {
                        ret = 0;
                    } else {
                        // Example: the ratios 2 and 1 give 2 < 1 as false, so the method returns
                        // -1 and the wider box stays first.
                        ret = aspectX < aspectY ? 1 : -1;
                    }
                }
            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Sort PageElement instances based on depth scale, asc
     */
    private static class DepthAscComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the value from getScale, smallest first. It is reached only through
         * axis code 12.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    // Two scales that GeometryUtil.isEqual accepts count as a tie, so elements
                    // with nearly identical scales keep the relative order that a stable sort
                    // gives them.
                    if (GeometryUtil.isEqual(elemX.getScale(), elemY.getScale())) {
                        ret = 0;
                    } else {
                        ret = elemX.getScale() < elemY.getScale() ? -1 : 1;
                    }
                }

            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }

    /**
     * Sort PageElement instances based on depth scale, desc
     */
    private static class DepthDescComparer implements Comparator<ItemReference> {
        /**
         * Orders elements by the value from getScale, largest first. Apart from the swapped result
         * sign, it matches DepthAscComparer.
         */
        public int compareElements(ItemReference x, ItemReference y) {
            int ret;

            if (x != null && y != null) {
                LayoutElement elemX = x.getElement();
                LayoutElement elemY = y.getElement();

                if (elemX instanceof DeletedTextGrouping || elemY instanceof DeletedTextGrouping) {
                    ret = 0;
                } else {
                    if (GeometryUtil.isEqual(elemX.getScale(), elemY.getScale())) {
                        ret = 0;
                    } else {
                        // Example: scales 0.5 and 2 give 0.5 < 2, so the method returns 1 and the
                        // element with scale 2 is placed first.
                        ret = elemX.getScale() < elemY.getScale() ? 1 : -1;
                    }
                }

            } else {
                throw new ArgumentException3("Please report exception. Could not sort PlanePointerCollection.");
            }

            return ret;
        }

        @Override
        public int compare(ItemReference o1, ItemReference o2) {
            return compareElements(o1, o2);
        }
    }
}
