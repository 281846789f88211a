/*
 * Turns vector path geometry on a page into table cell data. processShapes walks page.paths,
 * records rectangular polyline figures as TableCell fill rectangles through processCell and
 * buildCell, and writes each polyline segment into page.lines as a property bag via addRectangle.
 * normalizeLines reads page.lines, sorts each bag into a vertical or horizontal border on
 * layout.borders, and sets layout bounds from lines that text fragments cover.
 * buildCellsFromEmptyRects then reads those borders, builds candidate rectangles between pairs of
 * horizontals that share touching verticals, prunes them, and adds an empty emulated text fragment
 * for each one left. Thresholds live in public static fields, and all other state sits on the page
 * and layout passed in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.GlyphText;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.Point2D2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing7.PolyLine;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;

/**
 * Every method is static; neither constructor sets any state, and the no-argument one only calls
 * the empty init hook.
 */
public class TableGridBuilder extends BaseProcessor {

    /**
     * processCell records a built cell only when its width is at least this and its height
     * strictly greater, so a 5 by 5 square is rejected while 5 by 6 passes.
     */
    public static int minCellSize = 5;
    /**
     * addBorderLines moves all four edges inward by this amount; a rectangle from x 10 to 60 and y
     * 100 to 120 yields a fragment spanning 11 to 59 and 101 to 119.
     */
    public static int borderInset = 1; //попиксельный отскок от границы ячейки
    /**
     * findCellCandidates keeps a merged rectangle only when width >= minCellWidth and height >=
     * minCellHeight; both limits are inclusive.
     */
    public static int minCellWidth = 20; //минимальная ширина ячейки таблицы для распознавания
    public static int minCellHeight = 8; //минимальная высота ячейки
    /**
     * isSmallCell reports a cell as small only when both its height and its width are below this
     * value, so 10 by 14 is small but 10 by 15 is not.
     */
    public static int smallCellLimit = 15;

    protected static void init(TableGridBuilder tableGridBuilderInstance) {
    }

    /**
     * Unlike the no-argument constructor, this one does not call init.
     */
    public TableGridBuilder(EmptyOptions emptyInstance) {
    }

    public TableGridBuilder() {
        init(this);
    }

    /*<summary>
    Add a line segment to the processed page
    </summary>
    <param name="page">Page to add to</param>
    <param name="x1">First point X</param>
    <param name="y1">First point Y</param>
    <param name="x2">Second point X</param>
    <param name="y2">Second point Y</param>
    <param name="color">Line color</param>
    <param name="index">Line index</param>
    <param name="elementIndex">Element index</param>*/
    public static Object addRectangle(Page2 page, double x1, double y1, double x2, double y2, String color, int index, int elementIndex) {
        // Corners are reordered so Left <= Right and Bottom <= Top whatever the point order; a
        // segment from (30,10) to (5,10) stores Left 5, Right 30, Bottom 10, Top 10, a zero-height
        // bag that normalizeLines later classes as horizontal.
        Object result = null;
        double left = Math.min(x1, x2);
        double bottom = Math.min(y1, y2);
        double right = Math.max(x1, x2);
        double top = Math.max(y1, y2);
        // Text values go under color and isRendered, starting unrendered; numeric values,
        // including the int index and element index, are stored as doubles under the keys that
        // ValueConverter.getDouble reads back elsewhere in this class.
        PropertyBag propertyBag = new PropertyBag(
                new String[]{"color", "isRendered"},
                new Object[]{color, Boolean.valueOf(false)},
                new String[]{"Bottom", "ElementIndex", "Left", "Right", "Top", "index"},
                new double[]{bottom, elementIndex, left, right, top, index});
        // The same bag that is appended here is returned to the caller.
        page.lines.add(propertyBag);
        return propertyBag;
    }

    /*<summary>
    Build cell 
    </summary>
    <param name="figure">Polygon to build from</param>
    <returns>Table cell</returns>*/
    public static TableCell buildCell(PathFigure2 figure) {
        /*<summary>
        Table cell
        </summary>*/
        TableCell cell = new TableCell();

        // buildCell returns null for open figures and for figures with fewer than three polylines;
        // the guard runs before any point is read.
        if (!figure.closed || (figure.polyLines.count < 3)) return null;

        // The first point seeds all four edges and later points widen them, with y treated as
        // growing upward, so top is the largest y and bottom the smallest.
        boolean isFirst = true;
        /*<summary>
        Phase inside the cycle - use only vertices
        </summary>*/
        boolean isPoint = true;
        Point2D2 prev = null;
        ColorValue color = null;

        // isPoint flips at every point and keeps flipping across polyline boundaries, so points
        // are read as start/end pairs and each pair after the first must start exactly on the
        // previous point. For example (0,0),(10,0),(10,0),(10,5) passes, while (0,0),(10,0),(11,0)
        // returns null at the third point.
        for (PolyLine graph : figure.polyLines) {
            for (Point2D2 pt : graph.points) {
                if (isFirst) {
                    isFirst = false;
                    cell.top = pt.y;
                    cell.bottom = pt.y;
                    cell.left = pt.x;
                    cell.right = pt.x;
                } else {
                    cell.top = Math.max(cell.top, pt.y);
                    cell.bottom = Math.min(cell.bottom, pt.y);
                    cell.left = Math.min(cell.left, pt.x);
                    cell.right = Math.max(cell.right, pt.x);

                    // Проверка является ли полигон прямоугольником.
                    if (isPoint && (prev.x != pt.x || prev.y != pt.y)) return null;
                }
                prev = pt;
                isPoint = !isPoint;
            }
            // Only the last polyline's line color survives the loop, and all four borders get that
            // one ARGB string.
            color = graph.lineColor;
        }
        // Each side receives its own LineProperties instance, so changing one border later does
        // not affect the others.
        cell.borderRight = new LineProperties();
        cell.borderRight.color = color.getARGBString();
        cell.borderLeft = new LineProperties();
        cell.borderLeft.color = color.getARGBString();
        cell.borderTop = new LineProperties();
        cell.borderTop.color = color.getARGBString();
        cell.borderBottom = new LineProperties();
        cell.borderBottom.color = color.getARGBString();

        return cell;
    }

    /**
     * Both axes need strict overlap, so a fragment whose right edge equals the box's left edge
     * does not count; the first overlapping fragment ends the scan.
     */
    public static boolean intersectsText(FlowBox rect, Page2 page) {
        for (TextFragment2 fragment : page.getFragments()) {
            if ((fragment.right > rect.left && fragment.left < rect.right && (fragment.top > rect.bottom && fragment.bottom < rect.top)))
                return true;
        }
        return false;
    }

    // Горизонтальная линия касается вертикальной с допуском в одну единицу
    public static boolean isSameColumn(Object horizontal, Object vertical) {
        // The vertical's Left must fall within one unit of the horizontal's x span, and the
        // horizontal's Bottom within one unit of the vertical's y span. For a horizontal from x 10
        // to 50 at y 20 and a vertical at x 51 from y 0 to 20, the tests are 50 <= 50, 52 >= 10,
        // 19 <= 20 and 21 >= 0, so they match.
        if (ValueConverter.getDouble(vertical, "Left", true) - 1.0 <= ValueConverter.getDouble(horizontal, "Right", true)
                && ValueConverter.getDouble(vertical, "Left", true) + 1.0 >= ValueConverter.getDouble(horizontal, "Left", true)
                && ValueConverter.getDouble(horizontal, "Bottom", true) - 1.0 <= ValueConverter.getDouble(vertical, "Top", true)
                && ValueConverter.getDouble(horizontal, "Bottom", true) + 1.0 >= ValueConverter.getDouble(vertical, "Bottom", true)) {
            return true;
        }
        return false;
    }

    public static boolean isNearHorizontally(FlowBox r1, FlowBox r2) {
        // Boxes count as horizontal neighbours when width and left edge agree under
        // Measure.approxEquals with tolerance argument 1, and either distanceTo or distanceByYTo
        // returns less than 10.
        if ((Measure.approxEquals(r1.getWidth(), r2.getWidth(), Integer.valueOf(1)) && Measure.approxEquals(r1.left, r2.left, Integer.valueOf(1))) && ((r1.distanceTo(r2) < 10 || r1.distanceByYTo(r2) < 10))) {
            return true;
        }
        return false;
    }

    public static boolean isNearVertically(FlowBox r1, FlowBox r2) {
        // Mirrors isNearHorizontally, using height and top in place of width and left; the same
        // two distance measures and the limit of 10 apply.
        if ((Measure.approxEquals(r1.getHeight(), r2.getHeight(), Integer.valueOf(1)) && Measure.approxEquals(r1.top, r2.top, Integer.valueOf(1))) && ((r1.distanceTo(r2) < 10 || r1.distanceByYTo(r2) < 10))) {
            return true;
        }
        return false;
    }

    /*<summary>
    Find paired rectangles
    </summary>
    <param name="rects">Rectangles to search</param>*/
    public static ObjectList<FlowBox> findBorderPairs(ObjectList<FlowBox> rects, Page2 page) {
        // Each pair is visited in both directions, so the indexOf checks keep a rectangle from
        // being listed twice. A rectangle enters a list only if it has at least one neighbour by
        // either adjacency test; those over text go to pairs, the rest to singles, and only
        // singles is returned, so isolated rectangles and those over text drop out. Cost grows
        // with the square of the rectangle count times the fragment count.
        ObjectList singles = new ObjectList();
        ObjectList pairs = new ObjectList();
        // Проверка что прямоугольники образуют пары
        for (FlowBox rect : rects) {
            for (FlowBox r : rects) {
                if ((rect != r) && (isNearHorizontally(rect, r) || isNearVertically(rect, r))) {
                    // Если прямоугольник пересекает текстовый блок не рассматривать как кандидата на границу ячейки
                    if (intersectsText(rect, page)) {
                        if (pairs.indexOf(rect, null) == -1) {
                            pairs.add(rect);
                        }
                    } else {
                        if (singles.indexOf(rect, null) == -1) {
                            singles.add(rect);
                        }
                    }
                    if (intersectsText(r, page)) {
                        if (pairs.indexOf(r, null) == -1) {
                            pairs.add(r);
                        }
                    } else {
                        if (singles.indexOf(r, null) == -1) {
                            singles.add(r);
                        }
                    }
                }
            }
        }
        return singles;
    }

    public static void addBorderLines(ObjectList<FlowBox> rects, Page2 page) {
        // Each rectangle becomes a fragment with empty text, the default font and the blackArgb
        // color, flagged isEmulation.
        for (FlowBox rect : rects) {
            double top = rect.top - borderInset;
            double bottom = rect.bottom + borderInset;

            TextFragment2 fragment = new TextFragment2(new GlyphText(
                                                         ValueConverter.asString(""), rect.left + borderInset, bottom, rect.right - borderInset, top,
                                                         ValueConverter.asString(FontResolver.defaultFont), ColorValue.blackArgb, ValueConverter.asString((Object) null)), 
                                                         (PageGraphic)null);
            fragment.isEmulation = true;
            // Копируем границы прямоугольника в новый фрагмент
            fragment.borderLeft = rect.borderLeft;
            fragment.borderRight = rect.borderRight;
            fragment.borderTop = rect.borderTop;
            fragment.borderBottom = rect.borderBottom;

            // page.addTextFragment is the only output; the method returns nothing and leaves rects
            // unchanged.
            page.addTextFragment(fragment);
        }
    }

    public static void buildCellsFromEmptyRects(Layout2 layout) {
        TimeLogger.start("---- Empty rectangles to Cells ");
        Page2 page = layout.getPage();
        // Each stage feeds the next: candidates come from layout.borders, the larger of
        // overlapping rectangles is dropped, only text-free rectangles with a neighbour remain,
        // and those become fragments. The borders must already be filled, as normalizeLines does;
        // with none, every stage yields an empty list and no fragment is added.
        addBorderLines(findBorderPairs(removeRedundantRects(findCellCandidates(layout)), page), page);
        TimeLogger.stop();
    }

    public static ObjectList<ObjectList<Object>> groupByOverlap(Layout2 layout) {
        // Group k holds the verticals touching horizontal k in border order; an empty group is
        // still added so group indices stay aligned with layout.borders.getHorizontal(), which
        // findCellCandidates relies on.
        ObjectList result = new ObjectList();
        for (Object horizontal : layout.borders.getHorizontal()) {
            ObjectList group = new ObjectList();
            for (Object vertical : layout.borders.getVertical()) {
                if (isSameColumn(horizontal, vertical)) {
                    group.add(vertical);
                }
            }
            result.add(group);
        }
        return result;
    }

    public static boolean isSameGroup(ObjectList<Object> group1, ObjectList<Object> group2) {
        // Groups match only with equal length and element-wise equality in the same order; two
        // empty groups compare equal.
        if (group1.count != group2.count) return false;

        int i = 0;
        for (Object line : group1) {
            if (!ValueConverter.valuesEqual(line, group2.get(i++))) return false;
        }
        return true;
    }

    public static FlowBox createBounds(Object vertical, Object horizontal1, Object horizontal2) {
        // The result has zero width: left and right both take the vertical's Left, and the
        // vertical span runs between the two horizontals' Bottom values. With a vertical at 40 and
        // horizontals at 100 and 80, the box is x 40..40, y 80..100.
        FlowBox result = new FlowBox();
        result.left = ValueConverter.getDouble(vertical, "Left", true);
        result.bottom = Math.min(ValueConverter.getDouble(horizontal1, "Bottom", true), ValueConverter.getDouble(horizontal2, "Bottom", true));
        result.right = ValueConverter.getDouble(vertical, "Left", true);
        result.top = Math.max(ValueConverter.getDouble(horizontal1, "Bottom", true), ValueConverter.getDouble(horizontal2, "Bottom", true));
        return result;
    }

    public static FlowBox mergeRects(TableCell leftRect, FlowBox rightRect) {
        // Left comes from the first box and right from the second; top takes the larger top and
        // bottom also takes the larger bottom. Boxes (left 10, bottom 80, top 100) and (right 40,
        // bottom 70, top 110) give left 10, right 40, bottom 80, top 110.
        FlowBox result = new FlowBox();
        result.left = leftRect.left;
        result.right = rightRect.right;
        result.top = Math.max(leftRect.top, rightRect.top);
        result.bottom = Math.max(leftRect.bottom, rightRect.bottom);
        return result;
    }

    public static ObjectList<FlowBox> findCellCandidates(Layout2 layout) {
        /*<summary>
        Vertical line groups
        </summary>*/
        ObjectList groups = groupByOverlap(layout);

        // For each pair of horizontals i < j, verticals present in both groups are matched in
        // group i's order; each match yields a zero-width bound, and every match after the first
        // is merged with the previous one into a rectangle between two neighbouring shared
        // verticals. Shared verticals at x 10, 40 and 90 between horizontals at y 80 and 100 give
        // rectangles 10..40 and 40..90, each kept only if it meets the size limits.
        ObjectList result = new ObjectList();
        for (int i = 0; i < groups.count; i++) {
            for (int j = i + 1; j < groups.count; j++) {
                // Once j is past i + 1, the scan for this i stops when groups j and j + 1 hold
                // identical verticals. With four groups where groups 2 and 3 match, i = 0 pairs
                // only with j = 1 before j = 2 breaks.
                if (j > i + 1 && j + 1 < groups.count && isSameGroup((ObjectList) groups.get(j), (ObjectList) groups.get(j + 1)))
                    break;
                // leftRect resets for each j, so a rectangle never joins verticals from different
                // horizontal pairs.
                FlowBox leftRect = null;
                for (Object left : (ObjectList) groups.get(i)) {
                    for (Object right : (ObjectList) groups.get(j)) {
                        if (ValueConverter.valuesEqual(left, right)) {
                            // Horizontal borders are read at the same indices as the groups, which
                            // holds because groupByOverlap adds one group per horizontal in order.
                            FlowBox rect = createBounds(left, layout.borders.getHorizontal().get(i), layout.borders.getHorizontal().get(j));
                            if (leftRect != null) {
                                FlowBox merged = mergeRects((TableCell) leftRect, rect);
                                if (merged.getWidth() >= minCellWidth && merged.getHeight() >= minCellHeight) {
                                    result.add(merged);
                                }
                            }
                            leftRect = rect;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void removeContainedCells(Layout2 layout) {
        // Only opaque fill rectangles are considered; for each, fragments with an element index
        // other than -1 that lie inside it and have a smaller element index than the rectangle are
        // removed from layout.fragments.
        for (TableCell rectangularRegion : layout.getPage().fillRectangles) {
            if (rectangularRegion.backgroundColor.isTransparent) continue;

            int j = 0;
            while (j < layout.fragments.count) {
                TextFragment2 frag = layout.fragments.get(j);
                if (frag.elementIndex != -1 && frag.isInsideRectangle(rectangularRegion) && frag.elementIndex < rectangularRegion.elementIndex) {
                    layout.fragments.remove(frag);
                    // j is not advanced after a removal, so the fragment that moves into slot j is
                    // checked too instead of being skipped.
                    continue;
                }
                j++;
            }
        }
    }

    public static boolean isAboveCell(Object hline, TableCell cell) {
        // Both comparisons are strict: the line's Top must lie below the cell's top and its Bottom
        // above the cell's bottom. A line with Top and Bottom at 50 passes against a cell from 40
        // to 60; one at 60 does not.
        return (ValueConverter.getDouble(hline, "Top", true) < cell.top) && (ValueConverter.getDouble(hline, "Bottom", true) > cell.bottom);
    }

    public static boolean isInsideRange(Object line, TextFragment2 fragment) {
        // Either axis suffices: the fragment's horizontal range test on the line's Left and Right,
        // or its vertical range test on Bottom and Top.
        return fragment.isInsideRange(ValueConverter.getDouble(line, "Left", true), ValueConverter.getDouble(line, "Right", true)) || fragment.isInsideVerticalRange(ValueConverter.getDouble(line, "Bottom", true), ValueConverter.getDouble(line, "Top", true));
    }

    public static boolean isUncovered(Layout2 layout, Object line) {
        // Returns true only when no fragment passes isInsideRange, including when layout.fragments
        // is empty.
        for (TextFragment2 fragment : layout.fragments) {
            if (isInsideRange(line, fragment)) return false;
        }
        return true;
    }

    public static void normalizeLines(Layout2 layout) {
        Page2 page = layout.getPage();
        // The cutoffs start inverted: top and left start at 0 and only grow, bottom and right
        // start at the page height and width and only shrink. With no covered line, setBounds
        // receives the page width, 0, 0 and the page height.
        double topCutoff = 0;
        double leftCutoff = 0;
        double rightCutoff = page.pageWidth;
        double bottomCutoff = page.pageHeight;

        for (Object item : page.lines) {
            // Only lines that some fragment covers move the cutoffs; topCutoff ends as their
            // largest y and bottomCutoff as their smallest y, leftCutoff as their largest x and
            // rightCutoff as their smallest x.
            if (!isUncovered(layout, item)) {
                topCutoff = Math.max(topCutoff, Math.max(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true)));
                leftCutoff = Math.max(leftCutoff, Math.max(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true)));
                bottomCutoff = Math.min(bottomCutoff, Math.min(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true)));
                rightCutoff = Math.min(rightCutoff, Math.min(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true)));
            }

            // A bag counts as horizontal when its x extent exceeds 2 and as vertical when its y
            // extent exceeds 2; one within 2 on both axes, such as a 2 by 1 dot, becomes no border
            // but may still have moved the cutoffs.
            boolean isHline = (Math.max(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true)) - Math.min(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true))) > 2;
            boolean isVline = (Math.max(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true)) - Math.min(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true))) > 2;
            // a line extending along both axes is assigned to its longer side
            if (isHline && isVline) {
                // The comparison is strict, so an equal extent such as 10 by 10 is kept as
                // vertical.
                if (((Math.max(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true)) - Math.min(ValueConverter.getDouble(item, "Right", true), ValueConverter.getDouble(item, "Left", true))))
                    > ((Math.max(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true)) - Math.min(ValueConverter.getDouble(item, "Top", true), ValueConverter.getDouble(item, "Bottom", true))))) {
                    isVline = false;
                } else {
                    isHline = false;
                }
            }
            if (isVline && !isHline) {
                Object newVLine = null;

                // A vertical border collapses x to the item's Left for both Left and Right, orders
                // Bottom and Top, fixes LineWidth at 0.5, starts every flag false and truncates
                // ElementIndex and index to whole numbers.
                PropertyBag propertyBag = new PropertyBag(
                        new String[]{"color",
                           "isBold", "isDouble", "isRendered", "isUnderline"},
                        new Object[]{ValueConverter.asString(ValueConverter.getProperty(item, "color", true)),
                           Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false),
                           Boolean.valueOf(false)},
                        new String[]{"Bottom", "ElementIndex", "Left", "LineWidth", "Right", "Top", "index"},
                        new double[]{Math.min(ValueConverter.getDouble(item, "Bottom", true), ValueConverter.getDouble(item, "Top", true)),
                     (int)ValueConverter.getDouble(item, "ElementIndex", true), ValueConverter.getDouble(item, "Left", true), 0.5,
                     ValueConverter.getDouble(item, "Left", true), Math.max(ValueConverter.getDouble(item, "Bottom", true), ValueConverter.getDouble(item, "Top", true)), (int)ValueConverter.getDouble(item, "index", true)});
                layout.borders.addVertical(propertyBag);
            } else if (isHline && !isVline) {
                Object newHLine = null;

                // A horizontal border orders Left and Right but takes the item's Bottom for both
                // Bottom and Top, so any slope is flattened to that y.
                PropertyBag propertyBag = new PropertyBag(
                        new String[]{"color",
                            "isBold", "isDouble", "isRendered", "isUnderline"},
                        new Object[]{ValueConverter.asString(ValueConverter.getProperty(item, "color", true)),
                            Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(false),
                            Boolean.valueOf(false)},
                        new String[]{"Bottom", "ElementIndex", "Left", "LineWidth", "Right", "Top", "index"},
                        new double[]{ValueConverter.getDouble(item, "Bottom", true),
                     (int)ValueConverter.getDouble(item, "ElementIndex", true), Math.min(ValueConverter.getDouble(item, "Left", true), ValueConverter.getDouble(item, "Right", true)), 0.5,
                     Math.max(ValueConverter.getDouble(item, "Left", true), ValueConverter.getDouble(item, "Right", true)), ValueConverter.getDouble(item, "Bottom", true), (int)ValueConverter.getDouble(item, "index", true)});
                layout.borders.addHorizontal(propertyBag);
            }
        }

        layout.setBounds(rightCutoff, leftCutoff, topCutoff, bottomCutoff, false);
        // Sorting runs once after all borders are added, so the index-based pairing in
        // groupByOverlap and findCellCandidates sees the sorted order.
        layout.borders.sortBorders();
    }

    public static boolean isSmallCell(TableCell cell) {
        if (cell.getHeight() < smallCellLimit) return cell.getWidth() < smallCellLimit;
        return false;
    }

    public static int processCell(Page2 page, Path2 elem, PathFigure2 figure, String color, int index) {
        // Returns the number of segments added to page.lines, or 0 when a recorded cell is opaque
        // or small and so absorbs the whole figure without segments.
        int count = 0;
        //Строим ячейку таблицы
        TableCell cell = buildCell(figure);
        // A null cell means the figure failed buildCell's checks; its segments are still emitted
        // below.
        if (cell != null) {
            cell.elementIndex = elem.elementIndex;
            // A path without a brush gets a transparent background, which lets its outline go on
            // to become segments.
            if (elem.brush == null) {
                cell.backgroundColor = ColorValue.createTransparent();
            } else {
                cell.backgroundColor = elem.brush.color;
            }
            // Cells failing this size check are not recorded, and their figure falls through to
            // segment emission whatever its color.
            if (((cell.getWidth() >= minCellSize) && (cell.getHeight() > minCellSize))) {
                //Заносим ячейку в список
                page.fillRectangles.add(cell);
                // A cell anchored at the origin that covers at least the full page sets the page
                // background color. Once recorded, an opaque cell, or one below smallCellLimit in
                // both dimensions, ends the method with 0.
                if (cell.left == 0 && cell.bottom == 0 && (cell.getHeight() >= page.pageHeight) && (cell.getWidth() >= page.pageWidth)) {
                    page.backgroundColor = cell.backgroundColor;
                }
                //Непрозрачные и мелкие ячейки дальше не обрабатываем
                if (!cell.backgroundColor.isTransparent || isSmallCell(cell)) return 0;
            }
        }

        // isX flips at every point across polyline boundaries, so points 0-1, 2-3 and so on each
        // form one segment. With index 10 and points p0 to p3 in a closed figure, segments (p0,p1)
        // and (p2,p3) get indices 11 and 12, and the closing segment from p3 back to the first
        // point of the first polyline gets 13.
        Point2D2 previousPoint = null;
        boolean isX = false;
        // Строим границы по парам точек
        for (PolyLine pline : figure.polyLines) {
            for (Point2D2 point : pline.points) {
                if (isX) {
                    count++;

                    addRectangle(page, previousPoint.x, previousPoint.y, point.x, point.y, color, count + index, elem.elementIndex);
                }
                isX = !isX;
                previousPoint = point;
            }
        }

        // The closing segment is added only for a closed figure with at least one polyline.
        if (figure.closed && (figure.polyLines.count > 0)) {
            count++;
            // Замыкающая граница ячейки
            addRectangle(page, previousPoint.x, previousPoint.y, figure.polyLines.get(0).points.get(0).x, figure.polyLines.get(0).points.get(0).y, color, count + index, elem.elementIndex);
        }

        return count;
    }

    public static String getFillColor(Path2 elem) {
        // In Winding mode the brush color is used if present, otherwise the fixed default string;
        // in any other mode the pen fill color is tried between the brush and the default.
        if (ValueConverter.equalsName(elem.fillMode, "Winding")) {
            if (elem.brush != null) {
                return elem.brush.color.getARGBString();
            } else return "FF000000";
        } else {
            if (elem.brush != null) {
                return elem.brush.color.getARGBString();
            } else if (elem.pen != null) {
                return elem.pen.fill.color.getARGBString();
            } else {
                return "FF000000";
            }
        }
    }

    public static void processShapes(Page2 page, boolean disableImageBuilding) {
        // index runs across every path on the page, so each processCell call numbers its segments
        // after all earlier ones.
        int index = 0;
        for (Path2 elem : page.paths) {
            String fillColor = getFillColor(elem);
            for (PathFigure2 figure : elem.pathFigures) {
                // Every figure gets its parent path set before any branch, including figures that
                // yield nothing.
                figure.parentPath = elem;
                // A figure with Bezier curves takes this branch even if it also has polylines, so
                // its polylines never become cells or segments here.
                if (figure.hasBezierCurves()) {
                    if (!elem.hasBezierCurves) {
                        elem.hasBezierCurves = true;
                    }

                    // Only with image building enabled and no polylines does the figure's
                    // rectangle, if any, become a vector image with the fixed background string.
                    if (!disableImageBuilding && !figure.hasPolyLines()) {
                        TableCell cell = figure.getRectangle();
                        if (cell != null) {
                            cell.backgroundColor = new ColorValue(ValueConverter.asString("FF000000"), null);
                            page.addVectorImage(cell, page.layout, figure);
                        }
                    }
                } else if (figure.hasPolyLines()) {
                    if (!elem.hasPolyLines) {
                        elem.hasPolyLines = true;
                    }

                    //Возвращаем количество построенных границ фигуры
                    int count = processCell(page, elem, figure, fillColor, index);

                    if (count != 0) {
                        index += count;
                    }
                }
            }
        }
    }

    public static void markUnderlines(Layout2 layout) {
        int counter = 0;
        // Each unrendered fill rectangle adds one to counter.
        for (TableCell item : layout.getPage().fillRectangles) {
            if (!item.isRendered) {
                counter += 1;
            }
        }

        // A border adds one only when both its isUnderline and isRendered flags are false; bags
        // made by normalizeLines start with both false.
        for (Object item : layout.borders.getHorizontal()) {
            if (!ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(item, "isUnderline", true)) && !ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(item, "isRendered", true))) {
                counter += 1;
            }
        }

        for (Object item : layout.borders.getVertical()) {
            if (!ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(item, "isUnderline", true)) && !ValueConverter.asBoolean((Boolean) ValueConverter.getProperty(item, "isRendered", true))) {
                counter += 1;
            }
        }
    }

    public static ObjectList<FlowBox> removeRedundantRects(ObjectList<FlowBox> rects) {
        // Each rect1 is checked against every other rect2 whose top is not above its own; if they
        // overlap by more than 3 on both axes, rect1 is listed when it is wider or taller than
        // rect2, otherwise rect2 is listed, so of two nested rectangles the larger is removed. A
        // box 0..100 by 0..50 containing 10..60 by 10..40 loses the outer box.
        ObjectList<FlowBox> result = new ObjectList<>();
        for (FlowBox rect1 : rects) {
            boolean isRedundant = false;
            for (FlowBox rect2 : rects) {
                // Once rect1 is listed the inner scan stops; listing rect2 also stops it, but when
                // the chosen box was already listed the scan goes on.
                if (isRedundant) break;

                if ((rect2.top <= rect1.top) && (rect1 != rect2)) {
                    if ((rect1.overlapWidth((TableCell) rect2) > 3) && (rect1.overlapHeight((TableCell) rect2) > 3)) {
                        if ((rect1.getWidth() > rect2.getWidth()) || (rect1.getHeight() > rect2.getHeight())) {
                            if (result.indexOf(rect1, null) == -1) {
                                result.add(rect1);
                                isRedundant = true;
                            }
                        } else {
                            if (result.indexOf(rect2, null) == -1) {
                                result.add(rect2);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Removal waits until both loops finish because they iterate rects itself; the input list
        // is changed in place and the same object is returned.
        for (FlowBox rect : result) {
            rects.remove(rect);
        }
        return rects;
    }

}
