/*
 * Turns a LaTeX array or matrix environment (array, pmatrix, bmatrix, vmatrix, Vmatrix) into
 * positioned drawing nodes. parse reads the begin tag and, for array, the column spec. It cuts the
 * body at the first \end, splits it into rows on \\ and cells on &, and renders each cell through
 * the inherited formula maker. It also draws | rules and \hline rules. After all rows are stacked,
 * it shifts columns apart, aligns array cells, stretches horizontal rules to the full width, adds
 * brackets for matrices and centres the block vertically. The steps share local collections: a
 * row-by-column grid of cell nodes, a row-to-cell map of rendered cells and the output list that
 * is returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of array element.
 */
public final class ArrayElement extends TextBuilder {

    /**
     * Gap kept on each side of a cell's content; it is also added to the caller's x position after
     * the block when no horizontal rule was widened.
     */
    private static final float columnPadding = 3f;
    /**
     * Horizontal advance after each vertical rule; it is also the vertical offset used when
     * placing \hline rules.
     */
    private static final float lineGap = 1.5f;
    private static final String columnSeparator = "&";
    private static final String hlineCommand = "\\hline";
    /**
     * Vertical gap left between the bottom of one row (or rule) and the top of the next.
     */
    private static final float rowGap = 1.5f;
    private static final String rowSeparator = "\\\\";

    /**
     * Creates glyph runs and polylines for placeholders and rules; taken from the FontFactory
     * singleton once per instance.
     */
    private ShapeFactory elementFactory;

    public ArrayElement(FormulaMaker environment) {
        super(environment);
        elementFactory = FontFactory.getInstance().getShapeFactory();
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean matches(String skip) {
        // Claims every \begin command; the environment name is checked later in parse, where
        // MatrixType.fromTag throws for names it does not know.
        return "\\begin".equals(skip);
    }

    @Override
    public List<Node2> parse(String formula_string, FormulaFont font, FormulaMaker.FormulaPosition position, int
            currentParsingPosition) {
        String current_pos_str = formula_string.substring(currentParsingPosition);

        final String operand = LatexParser.extractCommand(current_pos_str);
        final MatrixType matrixType = MatrixType.fromTag(operand);
        // Moves past the first '}' in the remaining text, which closes the \begin{name} tag; for
        // array the column spec starts right after it.
        currentParsingPosition = currentParsingPosition + (current_pos_str.indexOf('}') + 1);

        //align formula
        List<CellInfo> cellInfos = new ArrayList<CellInfo>();
        // Only array has a column spec; for the matrix types cellInfos stays empty, so no vertical
        // rules are drawn and no per-column alignment happens.
        currentParsingPosition = parseArrayHeader(currentParsingPosition, formula_string, cellInfos, matrixType);

        // The body runs from the current position to the first \end after it.
        final String s = extractBody(currentParsingPosition, formula_string);

        // Row-major grid: outer index is the row, inner index the column slot, and each slot holds
        // a cell's nodes plus that slot's vertical rules.
        List<List<List<Node2>>> nodesArray = new ArrayList<List<List<Node2>>>();
        List<Node2> compositeVector = new ArrayList<Node2>();
        // Holds the downward shift applied to each row by applyRowSpacing, not a measured height;
        // later used to place end-of-row boxes.
        Map<Integer, Float> rowMaxHeights = new HashMap<Integer, Float>();
        // Per-row value of maker.getQedHere(), read in alignCells to decide whether a row ends
        // with a box formula.
        Map<Integer, Boolean> needed_zap = new HashMap<Integer, Boolean>();
        // index: row, number: cell
        HashMap<Integer, Map<Integer, List<Node2>>> /*row*/cellNodes = new HashMap<Integer, Map<Integer, List<Node2>>>();
        // Scratch buffer for the current row; it is emptied into compositeVector at the end of
        // each iteration.
        List<Node2> drawed_values = new ArrayList<Node2>();
        boolean shouldExtendLines = false;
        // Nodes of the previous row or rule; the next rule or row is placed below their bottom
        // edge.
        List<Node2> lastHLineNodes = null;
        Node2 lastHLineNode = null;

        String[] arr_vals = splitRows(s);

        for (int lastNodeIndex = 0; lastNodeIndex < arr_vals.length; lastNodeIndex++) {
            final String row = arr_vals[lastNodeIndex];

            // Reset per row so stretchVerticalLines only uses an \hline that opens this same row.
            lastHLineNode = null;

            String row_item = row;
            // A row may start with several \hline commands; each one is drawn below the previous
            // anchor and becomes the new anchor.
            while (row_item.trim().startsWith(hlineCommand)) {
                lastHLineNodes = buildHLine(position, lastHLineNodes, compositeVector);
                lastHLineNode = lastHLineNodes.get(0);

                // Drops text up to and including the first \hline, so the loop re-checks what
                // follows it.
                row_item = row_item.substring(row_item.indexOf(hlineCommand) + hlineCommand.length());
            }

            // do not parse empty row
            if (lastNodeIndex < arr_vals.length - 1 || arr_vals.length == 1 || row_item.trim().length() != 0) {

                // The enclosing condition skips only a last row that is blank after its \hline
                // commands, unless it is the only row, so a trailing \\ adds no empty row but its
                // rules are still drawn. shouldExtendLines ends up holding the value from the last
                // row that was laid out.
                shouldExtendLines = layoutCellRow(position, font, cellInfos, nodesArray, cellNodes, lastNodeIndex,
                        drawed_values, row_item);
            }

            // add row space
            float so = applyRowSpacing(drawed_values, lastHLineNodes);

            // Rows that were skipped or that had no anchor record 0 here.
            rowMaxHeights.put(lastNodeIndex, so);
            needed_zap.put(lastNodeIndex, maker.getQedHere());

            if (!drawed_values.isEmpty()) {
                // The finished row becomes the anchor for the next row or rule; a copy is taken
                // because drawed_values is cleared below.
                lastHLineNodes = new ArrayList<Node2>(drawed_values);
            }

            if (!drawed_values.isEmpty()) {
                // Vertical rules were created one unit tall; they are now stretched over the row's
                // height.
                stretchVerticalLines(drawed_values, lastHLineNode);
            }

            compositeVector.addAll(drawed_values);
            drawed_values.clear();
        }

        // Runs after all rows exist, since a column's position depends on cells in every row.
        alignColumnWidths(nodesArray);

        if (matrixType == MatrixType.SIMPLE_ARRAY) {
            // Matrix types keep their cells left-placed; only array applies l/c/r alignment and
            // end-of-row boxes.
            alignCells(compositeVector, cellNodes, nodesArray, cellInfos, rowMaxHeights, needed_zap);
        }

        // Records the index of the last character of the end tag. For example, body start 20, body
        // length 15 and end tag \end{array} (11 characters) give 20 + 15 + 10 = 45, the closing
        // brace.
        pages = currentParsingPosition + s.length() + (matrixType.getEndTag().length() - 1);

        if (compositeVector.size() == 0) {
            // An empty environment yields null rather than an empty list, after pages has already
            // been set.
            return null;
        }

        boolean wasLinesWidened = widenLines(compositeVector, shouldExtendLines);

        if (matrixType != MatrixType.SIMPLE_ARRAY) {
            drawBrackets(compositeVector, position, matrixType);
        }
        // Advances the caller's x position past the block; the padding is left out when rules were
        // widened, since those rules already extend past the content by that padding.
        position.xPos = LatexTextUtils.getMetric(compositeVector, LatexTextUtils.MetricDirection.Right) + (wasLinesWidened ?
                0 : columnPadding);

        if (LatexTextUtils.getMetric(compositeVector, LatexTextUtils.MetricDirection.DownWithOutDescent) != position.yPos) {
            // Centres the block on the font size. For example, a height of 40 with font size 10
            // gives -(20 - 5) = -15, so the block moves up by 15.
            final float baseShift = -((LatexTextUtils.getHeight(compositeVector, true) / 2) - (font.getFontSize() / 2));
            LatexTextUtils.translateDown(compositeVector, baseShift);
        }

        return compositeVector;
    }

    /**
     * Splits the body into rows; a space is appended before splitting and removed from the last
     * piece afterwards.
     */
    private String[] splitRows(String s) {
        String[] arr_vals = Regex2.split(s + " ", escapeBackslashes(rowSeparator));
        // Remove space
        String lastValue = arr_vals[arr_vals.length - 1];
        arr_vals[arr_vals.length - 1] = lastValue.substring(0, lastValue.length() - 1);
        return arr_vals;
    }

    /**
     * Doubles every backslash so the regex split matches the row separator literally rather than
     * as an escape.
     */
    private String escapeBackslashes(String s) {
        return s.replace("\\","\\\\");
    }

    /**
     * Widest row in the grid, counted in column slots, including slots that only hold rules.
     */
    static int maxColumnCount(List<List<List<Node2>>> nodesArray) {
        int maxColumnCount = 0;
        for (List<List<Node2>> line : nodesArray) {
            maxColumnCount = Math.max(maxColumnCount, line.size());
        }
        return maxColumnCount;
    }

    /**
     * Stores a cell's rendered nodes under row, then column, creating the row map on first use.
     */
    void putCell(Map<Integer, Map<Integer, List<Node2>>> cellNodes, int lastNodeIndex, int cellIndex,
            List<Node2> drawed_row) {
        Map<Integer, List<Node2>> row = cellNodes.get(lastNodeIndex);
        if (row == null) {
            cellNodes.put(lastNodeIndex, row = new HashMap<Integer, List<Node2>>());
        }

        row.put(cellIndex, drawed_row);
    }

    /**
     * Builds one CellInfo per column from an array spec. Any non-whitespace character other than
     * l, c or r (such as |) adds a vertical rule to the open entry, and l, c or r sets its
     * alignment and closes it. For example "|c|c|" gives three entries: centre with 1 rule, centre
     * with 1 rule, and a final Undefined entry with 1 rule that holds the right border. Whitespace
     * also opens an entry, so trailing whitespace leaves an extra entry with no alignment and no
     * rules.
     */
    void parseAlignments(final String align, final List<CellInfo> cellInfos) {
        CellInfo cellInfo = null;
        for (final char c : align.toCharArray()) {
            if (cellInfo == null) {
                cellInfo = new CellInfo();
                cellInfos.add(cellInfo);
            }
            switch (c) {
                case 'l':
                    cellInfo.alignment = Alignment.Left;
                    break;
                case 'c':
                    cellInfo.alignment = Alignment.Center;
                    break;
                case 'r':
                    cellInfo.alignment = Alignment.Right;
                    break;
                case '|':
                default:
                    if (!Char.isWhiteSpace(c)) {
                        cellInfo.verticalLines++;
                    }
                    break;
            }
            // Closing the entry only after a column letter means rules written before a letter
            // belong to that column.
            switch (c) {
                case 'l':
                case 'c':
                case 'r':
                    cellInfo = null;
                    break;
            }
        }
    }

    /**
     * Rows and slots are inserted with List.add at an index, so they must arrive in order: row n
     * only after rows 0 to n-1, and slot k only after slots 0 to k-1.
     */
    void putGridCell(List<List<List<Node2>>> grid, int lastNodeIndex, int currentNodeIndex, List<Node2> drawed) {

        List<List<Node2>> column = lastNodeIndex < grid.size() ? grid.get(lastNodeIndex) : new ArrayList<List<Node2>>();
        if (lastNodeIndex >= grid.size()) {
            grid.add(lastNodeIndex, column);
        }
        column.add(currentNodeIndex, drawed);
    }

    /**
     * Draws an opening bracket at the original x position and a closing one at x plus the block
     * width. Each call receives the block's top metric and the current colour. array is never
     * passed here.
     */
    private void drawBrackets(List<Node2> drawed_values, FormulaMaker.FormulaPosition env, MatrixType matrixType) {
        float lastPos = env.xPos;

        switch (matrixType) {
            case P_MATRIX:
                float lineHeight = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Up);
                TextLayouter.drawBracket(drawed_values, lastPos, lineHeight, TextLayouter.Bracket.LROUND, maker
                        .getCurrentColor());

                TextLayouter
                        .drawBracket(drawed_values, lastPos + LatexTextUtils.getWidth(drawed_values), lineHeight, TextLayouter
                                .Bracket.RROUND, maker.getCurrentColor());
                break;
            case B_MATRIX:
                float lineWidth = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Up);
                TextLayouter.drawBracket(drawed_values, lastPos, lineWidth, TextLayouter.Bracket.LSQUARE, maker
                        .getCurrentColor());

                TextLayouter
                        .drawBracket(drawed_values, lastPos + LatexTextUtils.getWidth(drawed_values), lineWidth, TextLayouter
                                .Bracket.RSQUARE, maker.getCurrentColor());
                break;
            case V_SMALL_MATRIX:
                float fontSize = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Up);
                TextLayouter.drawBracket(drawed_values, lastPos, fontSize, TextLayouter.Bracket.LVERTICAL, maker
                        .getCurrentColor());

                TextLayouter.drawBracket(drawed_values, lastPos + LatexTextUtils.getWidth(drawed_values), fontSize,
                        TextLayouter.Bracket.RVERTICAL, maker.getCurrentColor());
                break;
            case V_BIG_MATRIX:
                float font = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Up);
                TextLayouter.drawBracket(drawed_values, lastPos, font, TextLayouter.Bracket.LDOUBLE_VERTICAL, maker
                        .getCurrentColor());

                TextLayouter.drawBracket(drawed_values, lastPos + LatexTextUtils.getWidth(drawed_values), font, TextLayouter
                        .Bracket.RDOUBLE_VERTICAL, maker.getCurrentColor());
                break;
            default:
                throw new IllegalArgumentException("MatrixType " + matrixType + " doesn't supported");
        }
    }

    /**
     * For array only, shifts right- and centre-aligned cells within their column, using the widest
     * right edge of that column across all rows. After the last cell of a row it may append a box
     * formula or the maker's output box, moved down by that row's shift.
     */
    private void alignCells(List<Node2> drawed_values, Map<Integer, Map<Integer, List<Node2>>> cellNodes,
            List<List<List<Node2>>> nodesArray, List<CellInfo> cellInfos, Map<Integer, Float> rowMaxHeights,
            Map<Integer, Boolean> needed_zap) {
        Map<Integer, Float> maxRightBoundes = maxByAxis(nodesArray, LatexTextUtils.MetricDirection.Right, Axis.Column);

        for (Integer row_key : cellNodes.keySet()) {

            Map<Integer, List<Node2>> row = cellNodes.get(row_key);

            for (Integer cell_key : row.keySet()) {

                final List<Node2> cell = row.get(cell_key);

                // Right: the shift is maxRight + padding - width - left. For example, maxRight 50,
                // left 10 and width 20 give 50 + 3 - 20 - 10 = 23, which moves the right edge to
                // 53. Center uses half of that, 11.5. Left and Undefined leave the cell where it
                // is.
                switch (cellInfos.get(cell_key).alignment) {
                    case Right:
                        LatexTextUtils.translateRight(cell, maxRightBoundes.get(cell_key) + columnPadding - LatexTextUtils
                                .getWidth(cell) - LatexTextUtils
                                .getMetric(cell, LatexTextUtils.MetricDirection.Left));
                        break;
                    case Center:
                        LatexTextUtils.translateRight(cell, ((maxRightBoundes.get(cell_key) + columnPadding - LatexTextUtils
                                .getWidth(cell) - LatexTextUtils.getMetric(cell, LatexTextUtils.MetricDirection.Left)) / 2));
                        break;
                }

                // Treats the cell with the highest key as the row's end, because keys run from 0
                // to size - 1.
                if (cell_key >= row.size() - 1) {

                    // A box is added only in compact mode and only when the row recorded a qed
                    // flag; otherwise the fallback-font output box is added if that mode is on.
                    boolean isBox = maker.isCompact() && (needed_zap.containsKey(row_key) && needed_zap.get(row_key));

                    if (isBox || maker.isUsingFallbackFont()) {
                        FormulaNode formulaNode = isBox ? new FormulaNode(maker.makeBoxFormula()) : maker.getOutputBox();
                        LatexTextUtils.translateDown(formulaNode, rowMaxHeights.get(row_key));
                        drawed_values.add(formulaNode);
                        if (isBox) {
                            // Numbering is turned off once a box has been placed.
                            maker.setEquationNumbered(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives one value per column (Axis.Column) or per row (Axis.Row), skipping empty cells. The
     * smallest value is kept for Left and Up, and the largest for Right and Down. An index whose
     * cells are all empty has no entry.
     */
    private static Map<Integer, Float> maxByAxis(List<List<List<Node2>>> nodesArray,
            LatexTextUtils.MetricDirection bound, Axis axis) {
        final Map<Integer, Float> result = new HashMap<Integer, Float>();

        for (int currentVectorIndex = 0; currentVectorIndex < nodesArray.size(); currentVectorIndex++) {
            final List<List<Node2>> column = nodesArray.get(currentVectorIndex);
            for (int currentNodeIndex = 0; currentNodeIndex < column.size(); currentNodeIndex++) {
                final List<Node2> cell = column.get(currentNodeIndex);

                if (cell.size() == 0) {
                    continue;
                }

                float boundValue = LatexTextUtils.getMetric(cell, bound);
                // The outer index of the grid is the row and the inner index is the column, so
                // Column keys by the inner index.
                int index = axis == Axis.Row ? (currentVectorIndex) : (currentNodeIndex);

                Float maxMetric = result.get(index);

                if (maxMetric == null) {
                    result.put(index, boundValue);
                } else {
                    switch (bound) {
                        case Left:
                        case Up:
                            result.put(index, Math.min(boundValue, maxMetric));
                            break;
                        case Right:
                        case Down:
                            result.put(index, Math.max(boundValue, maxMetric));
                            break;
                        default:
                            throw new IllegalArgumentException("Specified bound doesn't maintained.");
                    }
                }
            }
        }

        return result;
    }

    /**
     * Pushes columns apart so each column starts at one common left edge and clears the previous
     * column. First it collects each column's largest left edge. Then, from column 1 on, each cell
     * that is left of that edge, or closer than 2 * padding + lineGap (7.5) to the previous
     * column's widest right edge, is shifted right. The same shift is applied to every later slot
     * of its row.
     */
    private static void alignColumnWidths(List<List<List<Node2>>> nodesArray) {
        final int maxColumnWidth = maxColumnCount(nodesArray);

        /* 1. predict max cell left bounds */
        Map<Integer, Float> maxLeftBounds = new HashMap<Integer, Float>();
        int vectorNum = nodesArray.size();

        for (int currentVectorIndex = 0; currentVectorIndex < vectorNum; currentVectorIndex++) {
            int currentColumnCount = nodesArray.get(currentVectorIndex).size();

            for (int currentNodeIndex = 0; currentNodeIndex < currentColumnCount; currentNodeIndex++) {

                List<Node2> cell = nodesArray.get(currentVectorIndex).get(currentNodeIndex);
                if (cell.size() == 0) {
                    continue;
                }

                float currentCellLeftBound = LatexTextUtils.getMetric(cell, LatexTextUtils.MetricDirection.Left);
                Float currentLeftBound = maxLeftBounds.get(currentNodeIndex);

                if (currentLeftBound == null) {
                    maxLeftBounds.put(currentNodeIndex, currentCellLeftBound);
                } else {
                    maxLeftBounds.put(currentNodeIndex, Math.max(currentLeftBound, currentCellLeftBound));
                }
            }
        }

        for (int currentNodeIndex = 1; currentNodeIndex < maxColumnWidth; currentNodeIndex++) {

            int currentVectorNum = nodesArray.size();

            for (int currentVectorIndex = 0; currentVectorIndex < currentVectorNum; currentVectorIndex++) {

                int currentColumnCount = nodesArray.get(currentVectorIndex).size();

                if (currentNodeIndex >= currentColumnCount) {
                    continue;
                }

                final List<Node2> cell = nodesArray.get(currentVectorIndex).get(currentNodeIndex);
                if (cell.size() == 0) {
                    continue;
                }

                float leftBound = LatexTextUtils.getMetric(cell, LatexTextUtils.MetricDirection.Left);
                float maxCurrentLeftBoundedBoundValue = maxLeftBounds.get(currentNodeIndex);

                // Example: a column's largest left edge is 40 and this cell starts at 30, so the
                // shift is 10.
                boolean translationNeeded = leftBound < maxCurrentLeftBoundedBoundValue && !cell.isEmpty();
                float translation = 0f;

                if (translationNeeded) {
                    translation = maxCurrentLeftBoundedBoundValue - leftBound;
                } else {
                    float maxNeededRightBound;

                    {

                        // The previous column's right edge is measured again here, because earlier
                        // shifts in this pass may have moved it.
                        float prevCellRightBound = maxByAxis(nodesArray, LatexTextUtils.MetricDirection.Right, Axis.Column)
                                .get((currentNodeIndex) - 1);

                        float cellLeftBound = columnPadding * 2 + lineGap;

                        // Example: previous column right edge 50 needs a left edge of 57.5; a cell
                        // starting at 55 is shifted 2.5.
                        maxNeededRightBound = prevCellRightBound + cellLeftBound;
                    }

                    if (leftBound < (maxNeededRightBound)) {
                        translationNeeded = true;
                        translation = (maxNeededRightBound) - leftBound;
                    }
                }

                if (!translationNeeded) {
                    continue;
                }

                // Moves this slot and all later slots of the row together, so the spacing already
                // set between them stays the same.
                for (int cellNum = currentNodeIndex; cellNum < currentColumnCount; cellNum++) {
                    List<Node2> toTranslate = nodesArray.get(currentVectorIndex).get(cellNum);

                    if (toTranslate.size() == 0) {
                        continue;
                    }

                    LatexTextUtils.translateRight(toTranslate, translation);

                    float tempLeftBound = LatexTextUtils.getMetric(toTranslate, LatexTextUtils.MetricDirection.Left);

                    // If a shifted slot now sits past its column's recorded left edge, the edge
                    // grows. The row index is then reset to -1, so the loop restarts at row 0 and
                    // earlier rows are checked against the new edge.
                    if (tempLeftBound > maxLeftBounds.get(cellNum)) {
                        maxLeftBounds.put(cellNum, tempLeftBound);

                        // row refresh
                        currentVectorIndex = -1;

                        break;
                    }
                }
            }
        }
    }

    /**
     * Horizontal rules are the polylines whose two first points share a y value. Each one is
     * stretched from its start to start + total block width, plus padding unless shouldExtendLines
     * is set. Returns whether any rule was stretched.
     */
    private boolean widenLines(List<Node2> drawed_values, boolean shouldExtendLines) {
        if (drawed_values.size() == 0) {
            return false;
        }
        boolean wasLinesWidened = false;

        float widestPos = LatexTextUtils.getWidth(drawed_values);

        for (Node2 node : drawed_values) {
            Polyline2 wrapper = TypeHelper.asType(ApsNodes.unwrapApsNode(node), Polyline2.class);
            if (wrapper == null) {
                continue;
            }
            List<PointF2> points = wrapper.getPoints();
            if (points.get(1).y != (points.get(0).y)) {
                continue;
            }

            wasLinesWidened = true;

            float rightBound = points.get(0).x + widestPos;

            float shift = (shouldExtendLines) ? 0 : columnPadding;

            // The old end point is replaced by a new point rather than edited in place.
            points.set(1, new PointF2(rightBound + shift, points.get(0).y));
        }

        return wasLinesWidened;
    }

    /**
     * Uses a row-opening \hline's top as the start of the vertical rules when there is one;
     * otherwise it uses one unit above the row's top. Every vertical polyline, found by equal x
     * values, then runs down to the row's bottom.
     */
    private void stretchVerticalLines(List<Node2> drawed_values, Node2 lastHLineNode) {
        float topBound;
        if (lastHLineNode == null) {
            /* from the upper bound of the first or the single row */
            topBound = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Up) - 1;
        } else {
            /* from the last line */
            topBound = LatexTextUtils.getMetric(lastHLineNode, LatexTextUtils.MetricDirection.Up);
        }

        float bottomBound = LatexTextUtils.getMetric(drawed_values, LatexTextUtils.MetricDirection.Down);

        for (Node2 node : drawed_values) {
            Node2 n = ApsNodes.unwrapApsNode(node);
            if (!(n instanceof Polyline2)) {
                continue;
            }

            List<PointF2> points = ((Polyline2) n).getPoints();

            if (points.get(1).x == (points.get(0).x)) {
                points.get(0).y = topBound;
                points.get(1).y = bottomBound;
            }
        }
    }

    /**
     * Cuts at the first \end after the given position.
     */
    private String extractBody(int currentParsingPosition, String formula_string) {
        String s = formula_string.substring(currentParsingPosition);
        s = s.substring(0, s.indexOf("\\end"));
        return s;
    }

    /**
     * Blank cells get a placeholder glyph run at font size minus 3 with bounds built from the font
     * size, so the row still has height. Other cells go to layoutFormula when the maker reports it
     * is inside an array, or to buildFormula otherwise.
     */
    private List<Node2> renderCell(String string, float x, float y, FormulaFont font) {
        if (string.trim().isEmpty()) {
            GlyphRun string_item = elementFactory.createStyledText("\uffff", Color2.BLACK, x, y, font.getFontFamily(), font
                    .getFontStyle(), font.getFontSize() - 3, LatexTextUtils.CoordinateSystem.Screen);
            string_item.setBounds(new RectangleF2(0, font.getFontSize()));
            return LatexTextUtils.flattenNode(string_item);
        }

        if (maker.getInArray()) {
            return maker.layoutFormula(string, new PointF2(x, y));
        }

        return maker.buildFormula(string, font, new FormulaMaker.FormulaPosition(x, y));
    }

    /**
     * Lays out one row from left to right. Each slot gets its vertical rules at the running x,
     * then padding, then the cell content, then padding again. Returns true when rules were drawn
     * in a slot past the last cell, which is how widenLines learns there is a right border.
     */
    private boolean layoutCellRow(FormulaMaker.FormulaPosition position, FormulaFont font, List<CellInfo> cellInfos,
            List<List<List<Node2>>> nodesArray, Map<Integer, Map<Integer, List<Node2>>> cellNodes, int lastNodeIndex,
            List<Node2> drawed_values, String row_item) {
        boolean shouldExtendLines = false;

        // The appended space keeps a trailing & from being dropped by String.split; it is removed
        // from the last piece. An empty row becomes one empty cell.
        String[] cells = (row_item + " ").split(columnSeparator);
// Remove space
        String lastValue = cells[cells.length - 1];
        cells[cells.length - 1] = lastValue.substring(0, lastValue.length() - 1);

        float lastPos = position.xPos;

        int columnCount = cells.length;

        // Runs once per cell (at least once), plus one extra slot when there are more column
        // entries than cells. For "|c|c|" with "a & b" that makes 3 iterations, and the third
        // draws only the right border. A row with more cells than column entries would index past
        // cellInfos.
        for (int currentNodeIndex = 0; currentNodeIndex < Math.max(columnCount, 1) + (cellInfos.size() <= columnCount ? 0 : 1);
                currentNodeIndex++) {

            List<Node2> nodes = null;

            if (cellInfos.size() > 0) {

                nodes = new ArrayList<Node2>();

                /* drawing vertical lines for the current cell */
                int vlinesNum = cellInfos.get(currentNodeIndex).verticalLines;
                for (int i = 0; i < vlinesNum; i++) {
                    // Created one unit tall at the row's y position; stretchVerticalLines sets the
                    // final length.
                    Polyline2 vertLine = elementFactory.createTransform(maker.getCurrentColor(), new float[]{lastPos, position.yPos, lastPos, position.yPos + 1});
                    nodes.add(ApsNodes.wrapInForm(vertLine.getColor(), vertLine));
                    lastPos += lineGap;
                    if (currentNodeIndex >= columnCount) {
                        shouldExtendLines = true;
                    }
                }
            }

            lastPos = lastPos + columnPadding;

            List<Node2> drawed = new ArrayList<Node2>();
            // Slot 0 is always rendered, even for an empty row, so each row has at least one cell.
            if (currentNodeIndex < columnCount || (currentNodeIndex == 0)) {
                String cell_value = "";

                if (currentNodeIndex < columnCount) {
                    cell_value = cells[currentNodeIndex];
                }

                List<Node2> drawed_row = renderCell(cell_value, lastPos, position.yPos, font);

                putCell(cellNodes, lastNodeIndex, currentNodeIndex, drawed_row);
                drawed = new ArrayList<Node2>(drawed_row);
            }

            if (nodes != null && !nodes.isEmpty()) {
                drawed.addAll(nodes);
            }

            putGridCell(nodesArray, lastNodeIndex, currentNodeIndex, drawed);

            // The next slot starts after this slot's right edge. If the slot drew nothing, x
            // restarts at 0 rather than at the row's start.
            lastPos = (drawed.size() > 0) ? LatexTextUtils.getMetric(drawed, LatexTextUtils.MetricDirection
                    .Right) : 0;

            lastPos = lastPos + columnPadding;

            drawed_values.addAll(drawed);
        }

        return shouldExtendLines;
    }

    /**
     * For array, requires the text after the tag to begin with '{' (ignoring whitespace) and
     * throws otherwise. It advances by the amount parseOperand returns and turns the spec into
     * cellInfos.
     */
    private int parseArrayHeader(int currentParsingPosition, String formula_string, List<CellInfo> cellInfos, final
    MatrixType matrixType) {
        if (matrixType == MatrixType.SIMPLE_ARRAY) {
            final String s = formula_string.substring(currentParsingPosition);
            if (s.trim().charAt(0) != '{') {
                throw new IllegalArgumentException("Bad matrix alignment format: \"" + s + "\"");
            }

            final StringBuilder columnDescription = new StringBuilder();

            currentParsingPosition += LatexParser.parseOperand(s, columnDescription, false);
            parseAlignments(columnDescription.toString(), cellInfos);
        }
        return currentParsingPosition;
    }

    /**
     * Creates a one-unit-wide horizontal rule at the caller's position and places it rowGap below
     * the previous anchor. If there is no anchor, or the anchor's first node is not a polyline,
     * the rule is raised by lineGap; if the first node is a glyph run, it is lowered by lineGap.
     * The wrapped rule goes into the output, and the flattened nodes are returned to serve as the
     * next anchor.
     */
    private List<Node2> buildHLine(FormulaMaker.FormulaPosition environment, List<Node2> lastHLineNodes, List<Node2> compositeVector) {
        Polyline2 e = elementFactory.createTransform(maker.getCurrentColor(), new float[]{environment.xPos, environment.yPos, environment
                .xPos + 1, environment.yPos});

        List<Node2> drawed_values = LatexTextUtils.flattenNode(e);

        applyRowSpacing(drawed_values, lastHLineNodes);

        if (lastHLineNodes == null || !(lastHLineNodes.get(0) instanceof Polyline2)) {
            LatexTextUtils.translateDown(drawed_values, -lineGap);
        }

        if ((lastHLineNodes != null) && !lastHLineNodes.isEmpty() && elementFactory.isTypeOf(lastHLineNodes.get(0),
                GlyphRun.class)) {
            LatexTextUtils.translateDown(drawed_values, lineGap);
        }

        compositeVector.add(ApsNodes.wrapInForm(e.getColor(), e));
        return drawed_values;
    }

    /**
     * Moves drawed_values so its top is rowGap below the previous anchor's bottom, and returns
     * that shift. For example, anchor bottom 20 and row top 5 give 20 - 5 + 1.5 = 16.5. It returns
     * 0 and moves nothing when either list is empty or the anchor has no first node.
     */
    private static float applyRowSpacing(List<Node2> drawed_values, List<Node2> last_hline_drawed) {
        if (drawed_values.isEmpty() || (last_hline_drawed == null) || last_hline_drawed.isEmpty() || last_hline_drawed
                .get(0) == null) {
            return 0;
        }

        float so = LatexTextUtils.getMetric(last_hline_drawed, LatexTextUtils.MetricDirection.Down) - LatexTextUtils
                .getMetric(drawed_values, LatexTextUtils.MetricDirection.Up) + rowGap;
        LatexTextUtils.translateDown(drawed_values, so);
        return so;
    }

    /**
     * One column entry from an array spec: its alignment and how many vertical rules come before
     * its content.
     */
    static class CellInfo {

        CellInfo() {
            this(Alignment.Undefined, 0);
        }

        CellInfo(Alignment alignment, int verticalLines) {
            this.alignment = alignment;
            this.verticalLines = verticalLines;
        }

        private Alignment alignment;

        private int verticalLines;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof CellInfo)) {
                return false;
            }
            CellInfo other = (CellInfo) obj;
            if (alignment != other.alignment) {
                return false;
            }
            if (verticalLines != other.verticalLines) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Undefined hashes to 0 and other values use the enum hash; equal objects still get
            // equal hashes, which keeps this consistent with equals.
            result = prime * result + ((alignment == Alignment.Undefined) ? 0 : alignment.hashCode());
            result = prime * result + verticalLines;
            return result;
        }

        @Override
        public String toString() {
            return "CellInfo [alignment=" + alignment + ", vertLinesNum=" + verticalLines + "]";
        }

    }

    /**
     * Picks whether maxByAxis groups values by row or by column.
     */
    private static enum Axis {
        Row, Column,
    }

    enum Alignment {
        Left, Center, Right, Undefined
    }

    /**
     * Supported environments with their begin and end tags; parse uses the end tag length to
     * compute pages.
     */
    enum MatrixType {
        B_MATRIX("\\begin{bmatrix}", "\\end{bmatrix}"), P_MATRIX("\\begin{pmatrix}", "\\end{pmatrix}"),
        SIMPLE_ARRAY("\\begin{array}", "\\end{array}"),
        V_BIG_MATRIX("\\begin{Vmatrix}", "\\end{Vmatrix}"), V_SMALL_MATRIX("\\begin{vmatrix}",
                "\\end{vmatrix}");

        public String getEndTag() {
            return endTag;
        }

        public String getStartTag() {
            return startTag;
        }

        private MatrixType(String startTag, String endTag) {
            this.startTag = startTag;
            this.endTag = endTag;
        }

        private final String endTag;
        private final String startTag;

        /**
         * Needs the full tag text, such as \begin{pmatrix}, and matches it exactly and
         * case-sensitively (vmatrix and Vmatrix differ). A null tag fails the null check and an
         * unknown tag throws.
         */
        static MatrixType fromTag(String startTag) {

            LatexUtils.checkNotNull((Object) startTag, "startTag");

            if ("\\begin{array}".equals(startTag)) {
                return SIMPLE_ARRAY;
            }

            if ("\\begin{pmatrix}".equals(startTag)) {
                return P_MATRIX;
            }

            if ("\\begin{bmatrix}".equals(startTag)) {
                return B_MATRIX;
            }

            if ("\\begin{vmatrix}".equals(startTag)) {
                return V_SMALL_MATRIX;
            }

            if ("\\begin{Vmatrix}".equals(startTag)) {
                return V_BIG_MATRIX;
            }

            throw new IllegalArgumentException("Specified matrix tag isn't supported: " + startTag);
        }
    }
}
