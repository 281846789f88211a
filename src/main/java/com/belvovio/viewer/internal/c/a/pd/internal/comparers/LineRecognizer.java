/*
 * Cleans up and merges two lists of line objects, one vertical and one horizontal, and answers
 * geometric queries about those lines against boxes and areas. Lines are untyped objects whose
 * Left, Right, Top, Bottom, color, ElementIndex and flag values are read and written by name
 * through ValueConverter. mergeLines drives the cleanup: it drops near-duplicate lines, then per
 * orientation snaps close lines to shared coordinates, re-sorts, joins touching fragments and
 * finally pairs parallel lines into bold or double lines. Each instance holds both lists and two
 * gap thresholds, while lineRatio, maxGap and minCount are static and shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.comparers;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

/**
 * Both line lists are changed in place: sorts and removals reorder and shrink them, and merges
 * rewrite the surviving line objects' coordinates and flags, so any caller holding the same list
 * or line objects sees those changes.
 */
public class LineRecognizer extends BaseProcessor {
   /**
    * Skips initFields, so both gaps start at 0 and both lists are null until set through
    * setProperty; adding a line or running any list scan before that throws a
    * NullPointerException.
    */
   public LineRecognizer(EmptyOptions options) {
   }

   public LineRecognizer() {
      initFields(this);
   }

   /**
    * Sets the per-instance defaults: a gap of 1 on both axes, which the align and isOneLong
    * methods use as their snapping and joining tolerance, and two empty line lists.
    */
   protected static void initFields(LineRecognizer __dummy) {
      __dummy.xGapBetweenSameLine = 1;
      __dummy.yGapBetweenSameLine = 1;
      __dummy.verticalLines = new ObjectList<Object>();
      __dummy.horizontalLines = new ObjectList<Object>();
   }

   /**
    * Tests whether the value min lies inside a closed interval: the box's left..right when a box
    * is given, otherwise the span between qMinX and qMinY in either order. min(v, high) - max(v,
    * low) is 0 inside the interval and negative outside. For example, v 5 with bounds 8 and 3
    * gives min(5,8) - max(5,3) = 0, which is true, while v 9 gives 8 - 9 = -1, which is false.
    * Endpoints count as inside.
    */
   public static boolean overlapsInRange(double min, FlowBox flowBox, Object qMinX, Object qMinY)
   {
       if (flowBox != null)
       {
           return (Math.min(min, flowBox.right) - Math.max(min, flowBox.left)) >= 0;
       }
       else
       {
           return (Math.min(min, Math.max(ValueConverter.toDouble(qMinX), ValueConverter.toDouble(qMinY))) - Math.max(min, Math.min(ValueConverter.toDouble(qMinX), ValueConverter.toDouble(qMinY)))) >= 0;
       }
   }
   /**
    * Same closed-interval test on the vertical axis. With a box it is true only when top <= x <=
    * bottom, so it expects top not to exceed bottom. Without a box the two bounds may come in
    * either order.
    */
   public static boolean overlapsInRangeY(double x, FlowBox flowBox, Object qMinX, Object qMinY)
   {
       if (flowBox != null)
           return (Math.min(x, flowBox.bottom) - Math.max(x, flowBox.top)) >= 0;
       else
           return (Math.min(x, Math.max(ValueConverter.toDouble(qMinX), ValueConverter.toDouble(qMinY))) - Math.max(x, Math.min(ValueConverter.toDouble(qMinX), ValueConverter.toDouble(qMinY)))) >= 0;
   }

   /**
    * True when the line's Left lies strictly between the facing edges of two boxes: greater than
    * the smaller of their right edges and less than the larger of their left edges. With isBox the
    * right edges are first moved left by lineRatio times each box's width, which widens the
    * accepted range. Example: boxes 0..100 and 150..250 accept a line at 120. With isBox and
    * widths of 100, the lower limit becomes min(100 - 17, 250 - 17) = 83, so a line at 90 is
    * accepted too.
    */
   public static boolean isVerticalLineBetween(Object vLine, FlowBox qMinX, FlowBox qMinY, boolean isBox)
   {
       if (!isBox)
       {
           if (ValueConverter.getIntN(vLine, "Left", true) > Math.min(qMinX.right, qMinY.right))
               return ValueConverter.getIntN(vLine, "Left", true) < Math.max(qMinX.left, qMinY.left);
           return false;
       }
       if (ValueConverter.getIntN(vLine, "Left", true) > Math.min(qMinX.right - qMinX.getWidth() * lineRatio, qMinY.right - qMinY.getWidth() * lineRatio))
           return ValueConverter.getIntN(vLine, "Left", true) < Math.max(qMinX.left, qMinY.left);
       return false;
   }
    /**
     * Returns the element with the smallest Left; on ties the earlier one stays, and an empty list
     * gives null.
     */
    public static Object findLeftmost(ObjectList<Object> objs)
    {
        Object leftmost = null;
        for (int index = 0; index < objs.count; index++)
        {
            Object obj = objs.get(index);
            if (leftmost == null)
                leftmost = obj;
            else
                if (ValueConverter.getIntN(obj, "Left", true) < ValueConverter.getIntN(leftmost, "Left", true))
                leftmost = obj;
        }
        return leftmost;
    }

    /**
     * Picks by the largest Left value, not by Right; ties keep the earlier element and an empty
     * list gives null.
     */
    public static Object findRightmost(ObjectList<Object> objs)
    {
        Object rightmost = null;
        for (int index = 0; index < objs.count; index++)
        {
            Object obj = objs.get(index);
            if (rightmost == null)
                rightmost = obj;
            else
                if (ValueConverter.getIntN(obj, "Left", true) > ValueConverter.getIntN(rightmost, "Left", true))
                rightmost = obj;
        }
        return rightmost;
    }

    /**
     * Picks the element with the largest Top value; ties keep the earlier element and an empty
     * list gives null.
     */
    public static Object findTopmost(ObjectList<Object> objs)
    {
        Object topmost = null;
        for (int index = 0; index < objs.count; index++)
        {
            Object obj = objs.get(index);
            if (topmost == null)
                topmost = obj;
            else
                if (ValueConverter.getIntN(obj, "Top", true) > ValueConverter.getIntN(topmost, "Top", true))
                topmost = obj;
        }
        return topmost;
    }

    /**
     * Keeps the line with the smallest Top and stops as soon as the cell's top
     * is not above the Bottom of the line kept so far.
     */
    public static Object findTopmostAbove(TableCell targetCell, ObjectList<Object> horizontalLine)
    {
        Object topmost = null;
        for (int index = 0; index < horizontalLine.count; index++)
        {
            Object hLine = horizontalLine.get(index);
            if (topmost == null)
                topmost = hLine;
            else if (ValueConverter.getIntN(hLine, "Top", true) < ValueConverter.getIntN(topmost, "Top", true))
                topmost = hLine;

            // The stop test runs after each update, so the first line alone can end the scan; an
            // empty list returns null.
            if (targetCell.top <= ValueConverter.getIntN(topmost, "Bottom", true))
                break;
        }
        return topmost;
    }

    /**
     * Fraction of a box's width by which isVerticalLineBetween pulls the right edges in when isBox
     * is set; it is static, so changing it affects every instance.
     */
    public static double lineRatio = 0.17;
    /**
     * Upper gap bound shared by all instances. Lines closer than this across their length are bold
     * or double candidates, and both isOneLong methods allow this much sideways offset. A merge
     * flags a pair only when its gap is at least minCount and below maxGap, that is from 1 up to
     * but not including 3 with the defaults.
     */
    public static int maxGap = 3;
    /**
     * Lower gap bound for flagging. Pairs whose gap is below it, including overlapping pairs with
     * a negative gap, are still merged but are flagged neither bold nor double.
     */
    public static int minCount = 1;

    /**
     * Sorts in place with one comparer instance created on first use and kept in the comparer
     * class's static field; the two methods below use the same lazy pattern. Applied to vertical
     * lines by alignVerticalLinesByLeft and mergeVerticalLines.
     */
    public static void applyPrimaryOrder(ObjectList<Object> toOrder)
    {
        toOrder.sort(TopThenLeftComparer.instance != null ? TopThenLeftComparer.instance : (TopThenLeftComparer.instance = new TopThenLeftComparer()));
    }

    /**
     * Applied to horizontal lines by removeInvisibleHorizontalLines, alignHorizontalLinesByTop and
     * mergeHorizontalLines.
     */
    public static void applySecondaryOrder(ObjectList<Object> toOrder)
    {
        toOrder.sort(LeftThenTopDescComparer.instance != null ? LeftThenTopDescComparer.instance : (LeftThenTopDescComparer.instance = new LeftThenTopDescComparer()));
    }

    /**
     * Used only by removeInvisibleVerticalLines.
     */
    public static void applyTertiaryOrder(ObjectList<Object> toOrder)
    {
        toOrder.sort(LeftThenTopComparer.instance != null ? LeftThenTopComparer.instance : (LeftThenTopComparer.instance = new LeftThenTopComparer()));
    }

    /**
     * Stored as int, so setDoubleProperty truncates fractional values. This gap bounds how far
     * apart horizontal lines may be in Y to be snapped together, and how far apart vertical
     * fragments may be along their length to be joined.
     */
    public int yGapBetweenSameLine;
    /**
     * Bounds the X gap at which a vertical line is snapped to the previous line's Left and Right,
     * and at which horizontal fragments are joined end to end.
     */
    public int xGapBetweenSameLine;

    /**
     * Appends with no checks, so duplicates stay in the list until the removeInvisible methods
     * run.
     */
    public void addVerticalLine(Object line)
    {
        verticalLines.add(line);
    }

    public void addHorizontalLine(Object line)
    {
        horizontalLines.add(line);
    }

    /**
     * Vertical lines, with length Top - Bottom. The field, getVerticalLines and the property names
     * all give the same list object.
     */
    public ObjectList<Object> verticalLines;

    public ObjectList<Object> getVerticalLines()
    {
        return verticalLines;
    }

    /**
     * Horizontal lines, with length Right - Left; shared the same way as the vertical list.
     */
    public ObjectList<Object> horizontalLines;

    public ObjectList<Object> getHorizontalLines()
    {
        return horizontalLines;
    }

    /**
     * Overlap of the two Left..Right spans: positive when they overlap, 0 when they touch, and
     * negative by the size of the gap otherwise. Example: 10..30 and 25..50 give 30 - 25 = 5,
     * while 10..20 and 25..40 give 20 - 25 = -5. Assumes Left <= Right on each line.
     */
    public double intersectByXInPixels(Object b1, Object b2)
    {
        return Math.min(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b2, "Right", true)) - Math.max(ValueConverter.getIntN(b1, "Left", true), ValueConverter.getIntN(b2, "Left", true));
    }

    /**
     * Same measure on the vertical axis, but each line's Top and Bottom are put in order first, so
     * it works whichever of the two is larger. Example: spans 100..20 and 101..22 overlap by
     * min(100,101) - max(20,22) = 78.
     */
    public double intersectByYInPixels(Object b1, Object b2)
    {
        return (Math.min(Math.max(ValueConverter.getIntN(b1, "Top", true), ValueConverter.getIntN(b1, "Bottom", true)), Math.max(ValueConverter.getIntN(b2, "Top", true), ValueConverter.getIntN(b2, "Bottom", true))) - Math.max(Math.min(ValueConverter.getIntN(b1, "Top", true), ValueConverter.getIntN(b1, "Bottom", true)), Math.min(ValueConverter.getIntN(b2, "Top", true), ValueConverter.getIntN(b2, "Bottom", true))));
    }

    /**
     * Puts both the line's and the box's Y bounds in order, then accepts an overlap of 0 or more,
     * so a line that only touches a box edge still counts as intersecting.
     */
    public boolean isIntersectByY(Object b1, FlowBox qMinX)
    {
        var top = ValueConverter.getIntN(b1, "Top", true);
        var bottom = ValueConverter.getIntN(b1, "Bottom", true);
        var boxBottom = qMinX.bottom;
        var boxTop = qMinX.top;
        var ma = Math.min(Math.max(top, bottom), Math.max(boxBottom, boxTop)) - Math.max(Math.min(top, bottom), Math.min(boxBottom, boxTop));
        return ma >= 0;
    }

    /**
     * Overlap along X of a line and a box, each span put in order first. The result never exceeds
     * either span's right minus left, and bigHorizontalLinesBetween relies on this to detect full
     * coverage.
     */
    public double intersectByX(Object b1, FlowBox b2)
    {
        return Math.min(Math.max(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b1, "Left", true)), Math.max(b2.right, b2.left)) - Math.max(Math.min(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b1, "Left", true)), Math.min(b2.right, b2.left));
    }

    /**
     * True when the line's Bottom lies strictly between the smaller top and the larger bottom of
     * the two boxes. That is anywhere within the vertical extent they cover together, not only in
     * the gap between them. The box bounds are used as given, with no ordering of top and bottom.
     */
    public boolean isHorizontalLineBetween(Object line, FlowBox qMinX, FlowBox qMinY)
    {
        if (ValueConverter.getIntN(line, "Bottom", true) > Math.min(qMinX.top, qMinY.top))
            return ValueConverter.getIntN(line, "Bottom", true) < Math.max(qMinX.bottom, qMinY.bottom);
        else
            return false;
    }

    /**
     * Collects the vertical lines that overlap or touch both boxes vertically and whose Left lies
     * between the boxes as decided by isVerticalLineBetween. It returns a new list and leaves
     * verticalLines unchanged.
     */
    public ObjectList<Object> verticalLinesBetween(FlowBox clrs, FlowBox qMinX, boolean isBox)
    {
        var vLines = new ObjectList<Object>();
        for (int index = 0; index < verticalLines.count; index++)
        {
            Object line = verticalLines.get(index);
            if (isIntersectByY(line, clrs) && isIntersectByY(line, qMinX) && isVerticalLineBetween(line, clrs, qMinX, isBox))
                vLines.add(line);
        }
        return vLines;

    }

    /**
     * Returns true at the first vertical line whose Left is within left..right (inclusive, either
     * order) and whose Y span contains firstY or secondY. Example: a line at Left 50 spanning Top
     * 200 to Bottom 100 matches left 40, right 60 and firstY 150. It does not match Y values 90
     * and 210, even though it crosses the whole band between them.
     */
    public boolean hasVerticalLinesInsideBox(double left, double right, double firstY, double secondY)
    {
        for (int index = 0; index < verticalLines.count; index++)
        {
            var verticalLine = verticalLines.get(index);
            if (overlapsInRange(ValueConverter.getIntN(verticalLine, "Left", true), null, left, right))
            {
                if (overlapsInRangeY(firstY, null, ValueConverter.getIntN(verticalLine, "Bottom", true), ValueConverter.getIntN(verticalLine, "Top", true))
                    || overlapsInRangeY(secondY, null, ValueConverter.getIntN(verticalLine, "Bottom", true), ValueConverter.getIntN(verticalLine, "Top", true)))
                    return true;

            }
        }
        return false;
    }

    /**
     * A horizontal line matches when its Left..Right lies within left..right, its Top is at most
     * left_y, its Bottom is at least right_y, and it is longer than 15 units. Example: within left
     * 0 and right 100, a line from 10 to 20 is rejected because it is only 10 long, even when its
     * Y fits.
     */
    public boolean hasHorizontalLinesInsideArea(double left, double right, double left_y, double right_y)
    {
        for (int index = 0; index < horizontalLines.count; index++)
        {
            var hLine = horizontalLines.get(index);
            if (ValueConverter.getIntN(hLine, "Left", true) >= left && ValueConverter.getIntN(hLine, "Right", true) <= right && ValueConverter.getIntN(hLine, "Top", true) <= left_y && ValueConverter.getIntN(hLine, "Bottom", true) >= right_y && (ValueConverter.getIntN(hLine, "Right", true) - ValueConverter.getIntN(hLine, "Left", true)) > 15)
                return true;
        }
        return false;
    }

    /**
     * Unlike the method above, the line must reach at least from left to right, crossing the whole
     * area horizontally. The same Top and Bottom tests apply, and there is no minimum length.
     */
    public boolean hasHorizontalLinesDissectingArea(double left, double right, double left_y, double right_y)
    {
        for (int index = 0; index < horizontalLines.count; index++)
        {
            var hLine = horizontalLines.get(index);
            if (ValueConverter.getIntN(hLine, "Left", true) <= left && ValueConverter.getIntN(hLine, "Right", true) >= right && ValueConverter.getIntN(hLine, "Top", true) <= left_y && ValueConverter.getIntN(hLine, "Bottom", true) >= right_y)
                return true;
        }
        return false;
    }

    /**
     * Returns the lines that reach across left..right with 1 unit of slack at each end, have Top
     * at most left_y + 1, and have Bottom at least right_y. Example: area 10..90 accepts a line
     * from 11 to 89, since 11 - 1 <= 10 and 89 + 1 >= 90, but rejects one from 12 to 89.
     */
    public ObjectList<Object> getHorizontalLinesInsideArea(double left, double right, double left_y, double right_y, boolean checkUnderline)
    {
        var interestedHorizontalLines = new ObjectList<Object>();
        for (int index = 0; index < horizontalLines.count; index++)
        {
            var hLine = horizontalLines.get(index);
            // underlines (when requested) and transparent lines are skipped
            if (ValueConverter.toBoolean(checkUnderline) && ValueConverter.toBoolean((Boolean) ValueConverter.getValue(hLine, "isUnderline", true)) || ValueConverter.isEqual(ValueConverter.asString(ValueConverter.getValue(hLine, "color", true)), ColorValue.TransparentHex))
                continue;
            else
            {
                if (ValueConverter.getIntN(hLine, "Left", true) - 1 <= left && ValueConverter.getIntN(hLine, "Right", true) + 1 >= right && ValueConverter.getIntN(hLine, "Top", true) <= (left_y + 1) && ValueConverter.getIntN(hLine, "Bottom", true) >= right_y)
                    interestedHorizontalLines.add(hLine);
            }
        }
        return interestedHorizontalLines;
    }

    /**
     * Finds the vertical lines within left..right horizontally whose span from Bottom up to Top
     * contains left_y, i.e. the lines that cross the horizontal level left_y. A line ending
     * exactly at that level still counts.
     */
    public ObjectList<Object> getVerticalLinesIntesectLine(double left, double right, double left_y)
    {
        var interestedVerticalLines = new ObjectList<Object>();
        for (int index = 0; index < verticalLines.count; index++)
        {
            var vLine = verticalLines.get(index);
            if (ValueConverter.getIntN(vLine, "Left", true) >= left && ValueConverter.getIntN(vLine, "Right", true) <= right && ValueConverter.getIntN(vLine, "Top", true) >= left_y && ValueConverter.getIntN(vLine, "Bottom", true) <= left_y)
                interestedVerticalLines.add(vLine);
        }
        return interestedVerticalLines;
    }

    /**
     * Looser containment test with uneven slack: 1 unit on Left, Right and Top, but 7 units
     * between Bottom and right_y. Example: with right_y 100, a line whose Bottom is 107 passes,
     * while one whose Bottom is 108 fails.
     */
    public ObjectList<Object> getVerticalLinesInsideArea(double left, double right, double left_y, double right_y)
    {
        var interestedVerticalLines = new ObjectList<Object>();
        for (int index = 0; index < verticalLines.count; index++)
        {
            var vLine = verticalLines.get(index);
            if (ValueConverter.getIntN(vLine, "Left", true) >= left - 1 && ValueConverter.getIntN(vLine, "Right", true) - 1 <= right && ValueConverter.getIntN(vLine, "Top", true) >= left_y - 1 && ValueConverter.getIntN(vLine, "Bottom", true) - 7 <= right_y)
                interestedVerticalLines.add(vLine);
        }
        return interestedVerticalLines;
    }

    /**
     * Keeps the horizontal lines that cover the full width of both boxes and whose Bottom falls
     * within the boxes' combined vertical extent. Full coverage means the overlap is exactly equal
     * to getWidth as a double, so a line short by any fraction is rejected. Once a line passes
     * that test, clrs is cast to TableCell for the distance checks, so it must be a TableCell at
     * run time or a ClassCastException is thrown.
     */
    public ObjectList<Object> bigHorizontalLinesBetween(FlowBox clrs, FlowBox qMinX)
    {
        var bigHorizontalLines = new ObjectList<Object>();
        for (int index = 0; index < horizontalLines.count; index++)
        {
            var hLine = horizontalLines.get(index);
            if (intersectByX(hLine, qMinX) == qMinX.getWidth() && intersectByX(hLine, clrs) == clrs.getWidth() && isHorizontalLineBetween(hLine, clrs, qMinX))
            {
                // boxes closer than 40: the line has to fall within the offset around both boxes
                if (qMinX.distanceTo((TableCell) clrs) > 0 && qMinX.distanceTo((TableCell) clrs) < 40)
                {
                    double offset = qMinX.offsetTo((TableCell) clrs);
                    if (clrs.bottom + offset > ValueConverter.getIntN(hLine, "Bottom", true) && qMinX.top - offset < ValueConverter.getIntN(hLine, "Bottom", true))
                        bigHorizontalLines.add(hLine);
                    // Skips the inside-a-box check below, so for close boxes only the offset
                    // window decides.
                    continue;
                }
                // lines whose Y lies inside either box are skipped
                if (!overlapsInRangeY(ValueConverter.getIntN(hLine, "Bottom", true), clrs, null, null) && !overlapsInRangeY(ValueConverter.getIntN(hLine, "Bottom", true), qMinX, null, null))
                    bigHorizontalLines.add(hLine);
            }
        }
        return bigHorizontalLines;
    }

    /**
     * Sorts by the tertiary order, then drops each line that repeats the last kept line. Three
     * conditions must hold: their X spans overlap or touch, their Y overlap is at least the
     * current line's length minus 2, and the two lengths (Top - Bottom) agree within tolerance 2
     * per Measure.approxEquals. Example: a kept line with Top 100 and Bottom 20 (length 80) and a
     * line at the same X with Top 101 and Bottom 22 (length 79) overlap by 78. That is at least
     * 77, so the second line is removed.
     */
    public void removeInvisibleVerticalLines()
    {
        applyTertiaryOrder(verticalLines);
        Object prev = null;
        Object current = null;
        int index = 0;
        int visited = 0;
        int count = verticalLines.count;
        // visited counts each original element exactly once. A removal leaves index in place and a
        // kept line advances it, so index never passes the end of the shrinking list. prev is
        // replaced only by kept lines, so a run of duplicates is compared against its first line.
        while (visited < count)
        {
            visited++;
            current = verticalLines.get(index);
            if (prev != null && intersectByXInPixels(prev, current) >= 0 && intersectByYInPixels(prev, current) >= (ValueConverter.getIntN(current, "Top", true) - ValueConverter.getIntN(current, "Bottom", true) - 2)
                && Measure.approxEquals(ValueConverter.getIntN(current, "Top", true) - ValueConverter.getIntN(current, "Bottom", true), ValueConverter.getIntN(prev, "Top", true) - ValueConverter.getIntN(prev, "Bottom", true), 2))
            {
                // the next line moves into the current index after removal
                verticalLines.remove(current);
                continue;
            }
            prev = current;
            index++;
        }
    }

    /**
     * Horizontal counterpart. It sorts in secondary order and measures length as Right - Left. The
     * X overlap must reach the current line's length minus 2, while the Y spans only need to
     * overlap or touch.
     */
    public void removeInvisibleHorizontalLines()
    {
        applySecondaryOrder(horizontalLines);
        Object prev = null;
        Object current = null;
        int index = 0;
        int visited = 0;
        int count = horizontalLines.count;
        // Uses the same visited and index bookkeeping as the vertical pass.
        while (visited < count)
        {
            visited++;
            current = horizontalLines.get(index);
            if (prev != null && intersectByYInPixels(prev, current) >= 0 && intersectByXInPixels(prev, current) >= (ValueConverter.getIntN(current, "Right", true) - ValueConverter.getIntN(current, "Left", true) - 2)
                && Measure.approxEquals(ValueConverter.getIntN(current, "Right", true) - ValueConverter.getIntN(current, "Left", true), ValueConverter.getIntN(prev, "Right", true) - ValueConverter.getIntN(prev, "Left", true), 2))
            {
                // the next line moves into the current index after removal
                horizontalLines.remove(current);
                continue;
            }
            prev = current;
            index++;
        }
    }

    /**
     * Folds b1 into b2, and only b2's extent changes; every caller then removes the first argument
     * from its list. When the distanceByY gap is at least minCount and below maxGap, both lines
     * are flagged. They get isDouble when their ElementIndex values differ and they pass
     * isOneBoldOrDoubleHorizontalLine; otherwise they get isBold, and both get LineWidth set to
     * the highest Top minus the lowest Bottom. Example: Top 10 Bottom 9 and Top 13 Bottom 12 are 2
     * apart, so as a bold pair their LineWidth becomes 13 - 9 = 4.
     */
    public void mergeTwoHorizontalLines(Object b1, Object b2)
    {
        if (distanceByY(b1, b2) >= minCount && distanceByY(b1, b2) < maxGap)
        {
            if ((int) ValueConverter.getIntN(b2, "ElementIndex", true) != (int) ValueConverter.getIntN(b1, "ElementIndex", true) && isOneBoldOrDoubleHorizontalLine(b2, b1))
            {
                // Horizontal Line is Double line
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b2, "isDouble", true));
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b1, "isDouble", true));
            }
            else
            {
                // Horizontal Line is Bold (Thick) line
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b2, "isBold", true));
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b1, "isBold", true));
                ValueConverter.setIntN(b2, "LineWidth", Math.max(ValueConverter.getIntN(b2, "Top", true), ValueConverter.getIntN(b1, "Top", true)) - Math.min(ValueConverter.getIntN(b2, "Bottom", true), ValueConverter.getIntN(b1, "Bottom", true)));
                ValueConverter.setIntN(b1, "LineWidth", ValueConverter.getIntN(b2, "LineWidth", true));
            }
        }
        // extend b2 to cover both lines horizontally
        ValueConverter.setIntN(b2, "Right", Math.max(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b2, "Right", true)));
        ValueConverter.setIntN(b2, "Left", Math.min(ValueConverter.getIntN(b1, "Left", true), ValueConverter.getIntN(b2, "Left", true)));
        if (!ValueConverter.isEqual(ValueConverter.asString(ValueConverter.getValue(b2, "color", true)), ValueConverter.asString(ValueConverter.getValue(b1, "color", true))))
        {
            // keep the colour of the wider line
            if ((ValueConverter.getIntN(b2, "Right", true) - ValueConverter.getIntN(b2, "Left", true)) < (ValueConverter.getIntN(b1, "Right", true) - ValueConverter.getIntN(b1, "Left", true)))
            {
                ValueConverter.asString(ValueConverter.setValue(b2, "color", ValueConverter.asString(ValueConverter.getValue(b1, "color", true))));
            }
        }
    }

    /**
     * Vertical counterpart of mergeTwoHorizontalLines. The gap is measured across with
     * distanceByX, LineWidth becomes the largest Right minus the smallest Left, and b2 grows to
     * the highest Top and the lowest Bottom. Example: lines at Left 10 Right 11 and Left 13 Right
     * 14 are 13 - 11 = 2 apart, so as a bold pair both get LineWidth 14 - 10 = 4.
     */
    public void mergeTwoVerticalLines(Object b1, Object b2)
    {
        if (distanceByX(b1, b2) >= minCount && distanceByX(b1, b2) < maxGap)
        {
            if ((int) ValueConverter.getIntN(b2, "ElementIndex", true) != (int) ValueConverter.getIntN(b1, "ElementIndex", true) && isOneBoldOrDoubleVerticalLine(b2, b1))
            {
                // Vertical Line is Double line
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b2, "isDouble", true));
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b1, "isDouble", true));
            }
            else
            {
                // Vertical Line is Bold (Thick) line

                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b2, "isBold", true));
                ValueConverter.toBoolean((Boolean) ValueConverter.setValue(b1, "isBold", true));

                ValueConverter.setIntN(b2, "LineWidth", Math.max(ValueConverter.getIntN(b2, "Right", true), ValueConverter.getIntN(b1, "Right", true)) - Math.min(ValueConverter.getIntN(b2, "Left", true), ValueConverter.getIntN(b1, "Left", true)));
                ValueConverter.setIntN(b1, "LineWidth", ValueConverter.getIntN(b2, "LineWidth", true));
            }
        }
        // extend b2 to cover both lines vertically
        ValueConverter.setIntN(b2, "Top", Math.max(ValueConverter.getIntN(b1, "Top", true), ValueConverter.getIntN(b2, "Top", true)));
        ValueConverter.setIntN(b2, "Bottom", Math.min(ValueConverter.getIntN(b1, "Bottom", true), ValueConverter.getIntN(b2, "Bottom", true)));

        if (!ValueConverter.isEqual(ValueConverter.asString(ValueConverter.getValue(b2, "color", true)), ValueConverter.asString(ValueConverter.getValue(b1, "color", true))))
        {
            if ((ValueConverter.getIntN(b2, "Top", true) - ValueConverter.getIntN(b2, "Bottom", true)) < (ValueConverter.getIntN(b1, "Top", true) - ValueConverter.getIntN(b1, "Bottom", true)))
            {
                ValueConverter.asString(ValueConverter.setValue(b2, "color", ValueConverter.asString(ValueConverter.getValue(b1, "color", true))));
            }
        }
    }

    /**
     * Gap between the X spans, computed as the largest Left minus the smallest Right. It is
     * positive for separated spans, 0 when they touch, and negative when they overlap. Example:
     * 10..20 and 22..30 give 22 - 20 = 2, while 10..25 and 20..30 give 20 - 25 = -5.
     */
    public double distanceByX(Object b1, Object b2)
    {
        return (Math.max(ValueConverter.getIntN(b1, "Left", true), ValueConverter.getIntN(b2, "Left", true)) - Math.min(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b2, "Right", true)));
    }



    /**
     * Gap along Y, computed as the largest Bottom minus the smallest Top. It reads as a gap when
     * Top is the larger coordinate of each line, as the Top - Bottom lengths in this class assume.
     * Example: Top 10 Bottom 9 and Top 13 Bottom 12 give 12 - 10 = 2, while overlapping Top 20
     * Bottom 0 and Top 15 Bottom 5 give 5 - 15 = -10.
     */
    public double distanceByY(Object b1, Object b2)
    {
        return (Math.max(ValueConverter.getIntN(b1, "Bottom", true), ValueConverter.getIntN(b2, "Bottom", true)) - Math.min(ValueConverter.getIntN(b1, "Top", true), ValueConverter.getIntN(b2, "Top", true)));
    }

    /**
     * A pair is a bold or double candidate when the color strings are identical, Left and Right
     * each agree within 1 per Measure.approxEquals, and the Y gap is below maxGap. Overlapping
     * lines have a negative gap, so stacked copies also qualify.
     */
    public boolean isOneBoldOrDoubleHorizontalLine(Object b1, Object b2)
    {
        if (ValueConverter.isEqual(ValueConverter.asString(ValueConverter.getValue(b1, "color", true)), ValueConverter.asString(ValueConverter.getValue(b2, "color", true)))
            && Measure.approxEquals(ValueConverter.getIntN(b1, "Left", true), ValueConverter.getIntN(b2, "Left", true), 1)
            && Measure.approxEquals(ValueConverter.getIntN(b1, "Right", true), ValueConverter.getIntN(b2, "Right", true), 1))
        {
            return distanceByY(b1, b2) < maxGap;
        }
        else
            return false;
    }

    /**
     * Same test for vertical lines, comparing the Top and Bottom ends and using the X gap.
     */
    public boolean isOneBoldOrDoubleVerticalLine(Object b1, Object b2)
    {
        if (ValueConverter.isEqual(ValueConverter.asString(ValueConverter.getValue(b1, "color", true)), ValueConverter.asString(ValueConverter.getValue(b2, "color", true)))
            && Measure.approxEquals(ValueConverter.getIntN(b1, "Top", true), ValueConverter.getIntN(b2, "Top", true), 1)
            && Measure.approxEquals(ValueConverter.getIntN(b1, "Bottom", true), ValueConverter.getIntN(b2, "Bottom", true), 1))
        {
            return distanceByX(b1, b2) < maxGap;
        }
        else
            return false;
    }

    /**
     * Compares every line with every other line, which costs O(n squared). Each qualifying pair,
     * whether a parallel bold or double pair or two fragments of one long line, is merged into the
     * line with the larger Top (b2 on ties). The outer loop stops after the original count or when
     * its index reaches the end of the shrinking list. The inner loop reuses its index after a
     * removal, so each element present at its start is visited once.
     */
    public void recognizeDubleAndBoldHorizontalLines()
    {
        int indexb1 = 0;
        int visitedb1 = 0;
        int countb1 = horizontalLines.count;
        while (visitedb1 < countb1 && indexb1 < horizontalLines.count)
        {
            visitedb1++;
            Object b1 = horizontalLines.get(indexb1);
            int indexb2 = 0;
            int visitedb2 = 0;
            int countb2 = horizontalLines.count;
            while (visitedb2 < countb2) // recognize double and bold horizontal lines
            {
                visitedb2++;
                Object b2 = horizontalLines.get(indexb2);
                if (ValueConverter.isSame(b1, b2))
                {
                    indexb2++;
                    continue;
                }
                if (isOneBoldOrDoubleHorizontalLine(b1, b2) || isOneLongHorizontalLine(b1, b2))
                {
                    // b1 has the larger Top and survives. b2 is folded into it and removed, and
                    // indexb2-- cancels the coming increment so that the line now at that index is
                    // checked next.
                    if (ValueConverter.getIntN(b1, "Top", true) > ValueConverter.getIntN(b2, "Top", true))
                    {
                        mergeTwoHorizontalLines(b2, b1);
                        horizontalLines.remove(b2);
                        indexb2--;
                    }
                    else
                    {
                        // b1 is folded into b2 and removed. indexb1-- together with the break
                        // makes the outer loop look next at the line that moved into b1's slot,
                        // and the removed b1 is not compared further.
                        mergeTwoHorizontalLines(b1, b2);
                        horizontalLines.remove(b1);
                        indexb1--;
                        break;
                    }
                }
                indexb2++;
            }
            indexb1++;
        }
    }

    /**
     * Vertical counterpart of the pass above, using isOneBoldOrDoubleVerticalLine and
     * isOneLongVerticalLine; the surviving line is again the one with the larger Top.
     */
    public void recognizeDubleAndBoldVerticalLines()
    {
        int indexb1 = 0;
        int visitedb1 = 0;
        int countb1 = verticalLines.count;
        while (visitedb1 < countb1 && indexb1 < verticalLines.count)
        {
            visitedb1++;
            Object b1 = verticalLines.get(indexb1);
            int indexb2 = 0;
            if (indexb1 == verticalLines.count) break;
            int visitedb2 = 0;
            int countb2 = verticalLines.count;
            while (visitedb2 < countb2) // recognize double and bold vertical lines
            {
                visitedb2++;
                Object b2 = verticalLines.get(indexb2);
                if (ValueConverter.isSame(b1, b2))
                {
                    indexb2++;
                    continue;
                }
                if (isOneBoldOrDoubleVerticalLine(b1, b2) || isOneLongVerticalLine(b1, b2))
                {
                    if (ValueConverter.getIntN(b1, "Top", true) > ValueConverter.getIntN(b2, "Top", true))
                    {
                        mergeTwoVerticalLines(b2, b1);
                        verticalLines.remove(b2);
                        indexb2--;
                    }
                    else
                    {
                        mergeTwoVerticalLines(b1, b2);
                        verticalLines.remove(b1);
                        indexb1--;
                        break;
                    }
                }
                indexb2++;
            }
            indexb1++;
        }
    }

    /**
     * Horizontal pipeline. Alignment snaps and pre-merges neighbours. The re-sort restores order
     * because alignment rewrote Top and Bottom after its own sort. Fragment merging then looks
     * only at adjacent lines, and the all-pairs pass handles pairs that are not adjacent.
     */
    public void mergeHorizontalLines()
    {
        alignHorizontalLinesByTop();
        applySecondaryOrder(horizontalLines);
        // Merge Lines
        mergeHorizontalLineFragmentsToSingleLine();
        // recognize double and bold line
        recognizeDubleAndBoldHorizontalLines();
    }

    /**
     * Vertical pipeline in the same order. Alignment and the re-sort here use the primary order,
     * while removeInvisibleVerticalLines sorted by the tertiary one.
     */
    public void mergeVerticalLines()
    {
        alignVerticalLinesByLeft();
        applyPrimaryOrder(verticalLines);
        // Merge Lines
        mergeVerticalLineFragmentsToSingleLine();
        // recognize double and bold line
        recognizeDubleAndBoldVerticalLines();
    }

    public void alignVerticalLinesByLeft()
    {
        applyPrimaryOrder(verticalLines);
        Object previous = null;
        for (int index = 0; index < verticalLines.count; index++)
        {
            var vLine = verticalLines.get(index);
            if (previous != null)
            {
                if (isOneBoldOrDoubleVerticalLine(vLine, previous))
                {
                    mergeTwoVerticalLines(vLine, previous);
                    verticalLines.remove(vLine);
                    index--;
                    continue;
                }
                else if (intersectByXInPixels(previous, vLine) + xGapBetweenSameLine >= 0)
                {
                    ValueConverter.setIntN(vLine, "Left", ValueConverter.getIntN(previous, "Left", true));
                    ValueConverter.setIntN(vLine, "Right", ValueConverter.getIntN(previous, "Right", true));
                }
            }

            previous = vLine;
        }
    }

    /**
     * Horizontal counterpart in secondary order. A candidate pair is folded into prev. Otherwise,
     * a line whose distanceByY to prev is at most yGapBetweenSameLine, overlapping lines included,
     * copies prev's Top and Bottom. Example: prev Top 50 Bottom 49 and a line Top 52 Bottom 51
     * give 51 - 50 = 1, so with the default gap of 1 the line moves to Top 50 Bottom 49.
     */
    public void alignHorizontalLinesByTop()
    {
        applySecondaryOrder(horizontalLines);
        Object prev = null;
        Object currentHLine = null;
        for (int index = 0; index < horizontalLines.count; index++)
        {
            currentHLine = horizontalLines.get(index);
            if (prev != null)
            {
                if (isOneBoldOrDoubleHorizontalLine(currentHLine, prev))
                {
                    mergeTwoHorizontalLines(currentHLine, prev);
                    horizontalLines.remove(currentHLine);
                    index--;
                    continue;
                }
                else if (distanceByY(prev, currentHLine) <= yGapBetweenSameLine)
                {
                    ValueConverter.setIntN(currentHLine, "Bottom", ValueConverter.getIntN(prev, "Bottom", true));
                    ValueConverter.setIntN(currentHLine, "Top", ValueConverter.getIntN(prev, "Top", true));
                }
            }

            prev = currentHLine;
        }
    }

    /**
     * Two horizontal pieces form one line when the end-to-end X gap is at most xGapBetweenSameLine
     * and they lie at most maxGap apart in Y. Example with the defaults: 0..50 and 51..90 at the
     * same height have an X gap of 1 and join, while a gap of 2 does not.
     */
    public boolean isOneLongHorizontalLine(Object b1, Object b2)
    {
        if (distanceByX(b1, b2) <= xGapBetweenSameLine)
        {
            return distanceByY(b1, b2) <= maxGap;
        }
        else
        {
            return false;
        }
    }

    /**
     * Vertical pieces join when their X offset is at most maxGap and their end-to-end Y gap is at
     * most yGapBetweenSameLine. With the default gap, overlapping pieces have negative gaps and
     * always pass that second test.
     */
    public boolean isOneLongVerticalLine(Object b1, Object b2)
    {
        if (distanceByX(b1, b2) <= maxGap)
        {
            return distanceByY(b1, b2) <= yGapBetweenSameLine;
        }
        else
        {
            return false;
        }
    }

    /**
     * Merges each line into the previous kept line when isOneLongHorizontalLine holds. Only
     * neighbours in the current list order are joined, so the list must already be sorted, as
     * mergeHorizontalLines does. A merged line is removed and index stays put, while prev keeps
     * growing as it absorbs fragments. With the defaults, pairs from 1 to just under 3 units apart
     * across are also flagged bold or double by mergeTwoHorizontalLines.
     */
    public void mergeHorizontalLineFragmentsToSingleLine()
    {
        Object prev = null;
        Object currentHLine = null;
        int index = 0;
        int visited = 0;
        int count = horizontalLines.count;
        while (visited < count)
        {
            visited++;
            currentHLine = horizontalLines.get(index);
            if (prev != null && isOneLongHorizontalLine(currentHLine, prev))
            {
                mergeTwoHorizontalLines(currentHLine, prev);
                horizontalLines.remove(currentHLine);
            }
            else
            {
                prev = currentHLine;
                index++;
            }
        }
    }

    /**
     * Vertical counterpart, relying on the primary order set by mergeVerticalLines.
     */
    public void mergeVerticalLineFragmentsToSingleLine()
    {
        Object prev = null;
        Object currentVLine = null;
        int index = 0;
        int visited = 0;
        int count = verticalLines.count;
        while (visited < count)
        {
            visited++;
            currentVLine = verticalLines.get(index);
            if (prev != null && isOneLongVerticalLine(currentVLine, prev))
            {
                mergeTwoVerticalLines(currentVLine, prev);
                verticalLines.remove(currentVLine);
            }
            else
            {
                prev = currentVLine;
                index++;
            }
        }
    }

    /**
     * Full cleanup entry point, also callable by name through invokeMethod. Duplicates are dropped
     * from both lists before either merge pipeline runs, and vertical lines are processed before
     * horizontal ones. Neither orientation's pass touches the other list.
     */
    public void mergeLines()
    {
        removeInvisibleVerticalLines();
        removeInvisibleHorizontalLines();

        mergeVerticalLines();
        mergeHorizontalLines();
    }

    /**
     * Handles only the two gap names, truncating toward zero with the int cast (1.9 becomes 1). It
     * returns the value passed in, not the stored int, and other names go to the base class.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean c) {
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    yGapBetweenSameLine = (int) value;
                    return value;
                case "XGapBetweenSameLine":
                    xGapBetweenSameLine = (int) value;
                    return value;
            }
        }

        return super.setDoubleProperty(name, value, c);
    }

    /**
     * Gap values go through ValueConverter.toInt. For the list names the given object is assigned
     * as is with an unchecked cast, so this instance and the caller then share that list and later
     * merges change it.
     */
    @Override
    public Object setProperty(String name, Object value, boolean c) {
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    yGapBetweenSameLine = ValueConverter.toInt(value);
                    return value;
                case "XGapBetweenSameLine":
                    xGapBetweenSameLine = ValueConverter.toInt(value);
                    return value;
                case "verticalLines":
                    verticalLines = (ObjectList) value;
                    return value;
                case "horizontalLines":
                    horizontalLines = (ObjectList) value;
                    return value;
            }
        }
        return super.setProperty(name, value, c);
    }

    /**
     * Returns the current value for field names and a MethodReference bound to this object for
     * instance method names. Every such method name has a matching case in invokeMethod, and the
     * static helpers cannot be reached by name. verticalLines and VerticalLines yield the same
     * list, and likewise for the horizontal names.
     */
    @Override
    public Object getProperty(String name, boolean f, boolean d, boolean c) {
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    return yGapBetweenSameLine;
                case "hasHorizontalLinesDissectingArea":
                    return new MethodReference(this,  "hasHorizontalLinesDissectingArea");
                case "get_HorizontalLines":
                    return new MethodReference(this,  "get_HorizontalLines");
                case "removeInvisibleHorizontalLines":
                    return new MethodReference(this,  "removeInvisibleHorizontalLines");
                case "intersectByXInPixels":
                    return new MethodReference(this,  "intersectByXInPixels");
                case "getVerticalLinesIntesectLine":
                    return new MethodReference(this,  "getVerticalLinesIntesectLine");
                case "XGapBetweenSameLine":
                    return xGapBetweenSameLine;
                case "isOneBoldOrDoubleVerticalLine":
                    return new MethodReference(this,  "isOneBoldOrDoubleVerticalLine");
                case "verticalLines":
                    return verticalLines;
                case "mergeLines":
                    return new MethodReference(this,  "mergeLines");
                case "getHorizontalLinesInsideArea":
                    return new MethodReference(this,  "getHorizontalLinesInsideArea");
                case "mergeHorizontalLines":
                    return new MethodReference(this,  "mergeHorizontalLines");
                case "hasHorizontalLinesInsideArea":
                    return new MethodReference(this,  "hasHorizontalLinesInsideArea");
                case "mergeHorizontalLineFragmentsToSingleLine":
                    return new MethodReference(this,  "mergeHorizontalLineFragmentsToSingleLine");
                case "distanceByX":
                    return new MethodReference(this,  "distanceByX");
                case "distanceByY":
                    return new MethodReference(this,  "distanceByY");
                case "isIntersectByY":
                    return new MethodReference(this,  "isIntersectByY");
                case "add_HorizontalLine":
                    return new MethodReference(this,  "add_HorizontalLine");
                case "mergeTwoVerticalLines":
                    return new MethodReference(this,  "mergeTwoVerticalLines");
                case "getVerticalLinesInsideArea":
                    return new MethodReference(this,  "getVerticalLinesInsideArea");
                case "get_VerticalLines":
                    return new MethodReference(this,  "get_VerticalLines");
                case "VerticalLines":
                    return getVerticalLines();
                case "bigHorizontalLinesBetween":
                    return new MethodReference(this,  "bigHorizontalLinesBetween");
                case "isOneLongVerticalLine":
                    return new MethodReference(this,  "isOneLongVerticalLine");
                case "removeInvisibleVerticalLines":
                    return new MethodReference(this,  "removeInvisibleVerticalLines");
                case "HorizontalLines":
                    return getHorizontalLines();
                case "mergeVerticalLineFragmentsToSingleLine":
                    return new MethodReference(this,  "mergeVerticalLineFragmentsToSingleLine");
                case "recognizeDubleAndBoldHorizontalLines":
                    return new MethodReference(this,  "recognizeDubleAndBoldHorizontalLines");
                case "intersectByX":
                    return new MethodReference(this,  "intersectByX");
                case "mergeVerticalLines":
                    return new MethodReference(this,  "mergeVerticalLines");
                case "intersectByYInPixels":
                    return new MethodReference(this,  "intersectByYInPixels");
                case "horizontalLines":
                    return horizontalLines;
                case "isOneLongHorizontalLine":
                    return new MethodReference(this,  "isOneLongHorizontalLine");
                case "alignHorizontalLinesByTop":
                    return new MethodReference(this,  "alignHorizontalLinesByTop");
                case "hasVerticalLinesInsideBox":
                    return new MethodReference(this,  "hasVerticalLinesInsideBox");
                case "verticalLinesBetween":
                    return new MethodReference(this,  "verticalLinesBetween");
                case "isHorizontalLineBetween":
                    return new MethodReference(this,  "isHorizontalLineBetween");
                case "add_VerticalLine":
                    return new MethodReference(this,  "add_VerticalLine");
                case "isOneBoldOrDoubleHorizontalLine":
                    return new MethodReference(this,  "isOneBoldOrDoubleHorizontalLine");
                case "mergeTwoHorizontalLines":
                    return new MethodReference(this,  "mergeTwoHorizontalLines");
                case "alignVerticalLinesByLeft":
                    return new MethodReference(this,  "alignVerticalLinesByLeft");
                case "recognizeDubleAndBoldVerticalLines":
                    return new MethodReference(this,  "recognizeDubleAndBoldVerticalLines");
            }
        }

        return super.getProperty(name, f, d, c);
    }

    /**
     * Numeric view of the two gaps only; every other name is delegated.
     */
    @Override
    public double getDoubleProperty(String name, boolean f, boolean d) {
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    return yGapBetweenSameLine;
                case "XGapBetweenSameLine":
                    return xGapBetweenSameLine;
            }
        }

        return super.getDoubleProperty(name, f, d);
    }

    @Override
    public Object invokeMethod(String name, Object[] argv) {
        if (name != null) {
            switch (name) {
                case "hasHorizontalLinesDissectingArea":
                    return hasHorizontalLinesDissectingArea(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]), ValueConverter.toDouble(argv[3]));
                case "get_HorizontalLines":
                    return getHorizontalLines();
                case "removeInvisibleHorizontalLines":
                    removeInvisibleHorizontalLines();
                    return null;
                case "intersectByXInPixels":
                    return intersectByXInPixels(argv[0], argv[1]);
                case "getVerticalLinesIntesectLine":
                    return getVerticalLinesIntesectLine(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]));
                case "isOneBoldOrDoubleVerticalLine":
                    return isOneBoldOrDoubleVerticalLine(argv[0], argv[1]);
                case "mergeLines":
                    mergeLines();
                    return null;
                case "getHorizontalLinesInsideArea":
                    return getHorizontalLinesInsideArea(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]), ValueConverter.toDouble(argv[3]), ValueConverter.toBoolean((Boolean)argv[4]));
                case "mergeHorizontalLines":
                    mergeHorizontalLines();
                    return null;
                case "hasHorizontalLinesInsideArea":
                    return hasHorizontalLinesInsideArea(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]), ValueConverter.toDouble(argv[3]));
                case "mergeHorizontalLineFragmentsToSingleLine":
                    mergeHorizontalLineFragmentsToSingleLine();
                    return null;
                case "distanceByX":
                    return distanceByX(argv[0], argv[1]);
                case "distanceByY":
                    return distanceByY(argv[0], argv[1]);
                case "isIntersectByY":
                    return isIntersectByY(argv[0], (FlowBox)argv[1]);
                case "add_HorizontalLine":
                    addHorizontalLine(argv[0]);
                    return null;
                case "mergeTwoVerticalLines":
                    mergeTwoVerticalLines(argv[0], argv[1]);
                    return null;
                case "getVerticalLinesInsideArea":
                    return getVerticalLinesInsideArea(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]), ValueConverter.toDouble(argv[3]));
                case "get_VerticalLines":
                    return getVerticalLines();
                case "bigHorizontalLinesBetween":
                    return bigHorizontalLinesBetween((FlowBox)argv[0], (FlowBox)argv[1]);
                case "isOneLongVerticalLine":
                    return isOneLongVerticalLine(argv[0], argv[1]);
                case "removeInvisibleVerticalLines":
                    removeInvisibleVerticalLines();
                    return null;
                case "mergeVerticalLineFragmentsToSingleLine":
                    mergeVerticalLineFragmentsToSingleLine();
                    return null;
                case "recognizeDubleAndBoldHorizontalLines":
                    recognizeDubleAndBoldHorizontalLines();
                    return null;
                case "intersectByX":
                    return intersectByX(argv[0], (FlowBox)argv[1]);
                case "mergeVerticalLines":
                    mergeVerticalLines();
                    return null;
                case "intersectByYInPixels":
                    return intersectByYInPixels(argv[0], argv[1]);
                case "isOneLongHorizontalLine":
                    return isOneLongHorizontalLine(argv[0], argv[1]);
                case "alignHorizontalLinesByTop":
                    alignHorizontalLinesByTop();
                    return null;
                case "hasVerticalLinesInsideBox":
                    return hasVerticalLinesInsideBox(ValueConverter.toDouble(argv[0]), ValueConverter.toDouble(argv[1]), ValueConverter.toDouble(argv[2]), ValueConverter.toDouble(argv[3]));
                case "verticalLinesBetween":
                    return verticalLinesBetween((FlowBox)argv[0], (FlowBox)argv[1], ValueConverter.toBoolean((Boolean)argv[2]));
                case "isHorizontalLineBetween":
                    return isHorizontalLineBetween(argv[0], (FlowBox)argv[1], (FlowBox)argv[2]);
                case "add_VerticalLine":
                    addVerticalLine(argv[0]);
                    return null;
                case "isOneBoldOrDoubleHorizontalLine":
                    return isOneBoldOrDoubleHorizontalLine(argv[0], argv[1]);
                case "mergeTwoHorizontalLines":
                    mergeTwoHorizontalLines(argv[0], argv[1]);
                    return null;
                case "alignVerticalLinesByLeft":
                    alignVerticalLinesByLeft();
                    return null;
                case "recognizeDubleAndBoldVerticalLines":
                    recognizeDubleAndBoldVerticalLines();
                    return null;
            }
        }

        return super.invokeMethod(name, argv);
    }

    /**
     * Lists the six property names, both the field-style and the capitalized list names; method
     * names are not included.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("XGapBetweenSameLine");
        names.add("YGapBetweenSameLine");
        names.add("horizontalLines");
        names.add("verticalLines");
        names.add("HorizontalLines");
        names.add("VerticalLines");
        super.collectPropertyNames(names);
    }
}
