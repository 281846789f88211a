/*
 * Converts between a table stored as record-based shapes and a TableShape model, in both
 * directions, with record coordinates at eight times the model's scale. On reading, layoutTable
 * sizes the grid, turns child border shapes into cell borders, turns child cell shapes into merged
 * cells with text, gives still-default border sides fill type 0, then copies name, alternative
 * text, locking and row heights. Each read step fetches the table through layout.getOwnerShape2(),
 * so the table must be attached to the layout before they run. On writing, createTableShapes fills
 * the container records, then adds one child shape per unmerged cell, one per non-default
 * diagonal, and one per run of equal grid-line borders.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.BoundsRecord2;
import com.belvovio.viewer.internal.shapes3.core.records.ChildAnchorRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.GroupRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.shapes3.core.records.OptionRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyFlagsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RawDataRecord;
import com.belvovio.viewer.internal.shapes3.core.records.ShapeFlagsRecord;
import com.belvovio.viewer.internal.shapes3.core.records.ShortArrayRecord;
import com.belvovio.viewer.internal.shapes3.core.records.TextRecord;
import com.belvovio.viewer.internal.shapes3.core.zlib.ZlibException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.encoding6.ArchiveException;

import java.util.Iterator;

class TableLayout2 extends ShapeBridge {
    static void layoutTable(ShapeLoader loader) {
        // The handler must be a TextRunLayout2. A missing table is created and attached to the
        // layout first, because every helper below fetches it again through getOwnerShape2().
        TextRunLayout2 layout = (TextRunLayout2) loader.getHandler();
        GroupRecord groupRecord = layout.getOwnerShape();
        TableShape table = layout.getOwnerShape2();
        if (table == null) {
            table = layout.getFillFactory().createTableShape();
            layout.setOwnerShape(table);
        }

        // The order matters: sizes come first so getCell works, border lines must exist before
        // cell spans copy them, and default sides can only be cleared after both steps.
        process(loader);
        setGridBounds(layout);
        applyBorderStyles(layout);
        applyCellSpans(layout);
        clearBorders(layout);
        // Name, alternative text, locking and placeholder checks come from the same property
        // holder, so all are skipped when it is absent.
        if (groupRecord.getChildRecord3() != null) {
            RawDataRecord altTextRecord = TypeUtil.cast(groupRecord.getChildRecord3().getPropertyList().getProperty(897), RawDataRecord.class);
            if (altTextRecord != null) {
                char[] chars = new ArchiveException().toCharArray(altTextRecord.getData());
                if (chars != null && chars.length > 0) {
                    // The stored text may end with a null terminator, which is dropped
                    if (chars[chars.length - 1] == '\0') {
                        table.setAlternativeText(StringUtil.fromCharsRange(chars, 0, chars.length - 1));
                    } else {
                        table.setAlternativeText(StringUtil.fromChars(chars));
                    }
                }
            }

            RawDataRecord nameRecord = TypeUtil.cast(groupRecord.getChildRecord3().getPropertyList().getProperty(896), RawDataRecord.class);
            if (nameRecord != null) {
                char[] chars = new ArchiveException().toCharArray(nameRecord.getData());
                if (chars != null && chars.length > 0) {
                    if (chars[chars.length - 1] == '\0') {
                        table.setName(StringUtil.fromCharsRange(chars, 0, chars.length - 1));
                    } else {
                        table.setName(StringUtil.fromChars(chars));
                    }
                }
            }

            IntProperty flagsProperty = TypeUtil.cast(groupRecord.getChildRecord3().getPropertyList().getProperty(959), IntProperty.class);
            if (flagsProperty != null) {
                // Only the 2 bit is tested: a value of 6 gives 6 & 2 = 2 and locks the table,
                // while 5 gives 0 and leaves it unlocked.
                table.setLocked((flagsProperty.getValue() & 0xffffffffL & 2L & 0xffffffffL) != 0L);
            }

            PlaceholderChecker.check(loader);
        }

        OptionsRecord optionsRecord = groupRecord.getChildRecord5();
        if (optionsRecord != null) {
            int[] heights = optionsRecord.getValues();
            // Taking the smaller count ignores extra stored heights or rows without one. A stored
            // height of 120 becomes a requested height of 15.
            int count = MathUtils.minInt(table.rows.size(), heights.length);

            for (int i = 0; i < count; i++) {
                table.rows.getRow(i).setRequestedHeight(heights[i] / 8.0);
            }
        }

        // Record sizes are stored at 8x scale
        float boundsWidth = layout.getBounds().getWidth() / 8.0F;
        float width = table.getWidth();
        // Columns are only ever shrunk, never widened, and they keep their ratios. For columns of
        // 60 and 40 (total 100) and stored bounds width 640, boundsWidth is 80, so they become 48
        // and 32.
        if (boundsWidth < width) {
            for (int i = 0; i < table.columns.size(); i++) {
                double ratio = table.columns.getColumn(i).getWidth() / width;
                table.columns.getColumn(i).setWidth(ratio * boundsWidth);
            }
        }

        // Runs last so derived layout reflects the final column widths and row heights.
        table.getContext().recalculate();
    }

    /**
     * Grid sizes and placement come from the layout's 8x values, all divided by eight. The
     * location is copied into the shape transform rather than set through the table, and the size
     * is set separately.
     */
    private static void setGridBounds(TextRunLayout2 layout) {
        TableShape table = layout.getOwnerShape2();
        double[] columnWidths = new double[layout.getColumnCount()];
        double[] rowHeights = new double[layout.getRowCount()];

        for (int i = 0; i < layout.getColumnCount(); i++) {
            columnWidths[i] = layout.columnWidth(i) / 8.0;
        }

        for (int i = 0; i < layout.getRowCount(); i++) {
            rowHeights[i] = layout.rowHeight(i) / 8.0;
        }

        table.setGridSizes(columnWidths, rowHeights);
        IntRect bounds = layout.getBounds().copy();
        ElementPlacement placement = table.getShapeTransform();
        double top = bounds.getY() / 8.0;
        double width = bounds.getWidth() / 8.0;
        double height = bounds.getHeight() / 8.0;
        placement.copyLocation(new PointF2(bounds.getX() / 8.0, top));
        table.setSize(width, height);
    }

    /**
     * Child shapes whose handler is a FlaggedLayout are border lines, and others are skipped. Each
     * line's measured rectangle is turned into a cell range, and its line format (loaded with
     * style 2) is assigned to the cell sides that the flags select.
     */
    private static void applyBorderStyles(TextRunLayout2 layout) {
        TableShape table = layout.getOwnerShape2();
        int rowCount = table.getRows().size();
        int columnCount = table.getColumns().size();
        IntRect measured = new IntRect();
        IntRect range = new IntRect();

        Iterator iterator = layout.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                FlaggedLayout border = TypeUtil.cast(((ShapeLoader) iterator.next()).getHandler(), FlaggedLayout.class);
                if (border == null) {
                    continue;
                }

                PresentationContext shapeData = border.getShapeData();
                border.getMeasureSink().copyTo(measured);
                // toGridRange maps the shape's measured rectangle to a range of cells: x and y are
                // the first column and row, and width and height count cells.
                layout.toGridRange(measured.copy()).copyTo(range);
                int x = range.getX();
                int y = range.getY();
                int width = range.getWidth();
                int height = range.getHeight();
                // A new format object for each border line, so cells assigned from different lines
                // never share one instance.
                DefaultBlock lineFormat = new DefaultBlock(table);
                LineFormatConverter.loadLineFormat(lineFormat, (byte) 2, false, border);
                switch (border.getFlags()) {
                    case 1:
                        // Horizontal border between two rows
                        while (width > 0) {
                            // A line at y = 0 sets only top sides and one at y = rowCount only
                            // bottom sides. For x = 1, y = 2, width = 2, cells (1,1) and (2,1) get
                            // bottom borders and (1,2) and (2,2) get top borders.
                            if (y > 0) {
                                ((DefaultBlock) table.getCell(x, y - 1).getBorderSet().getBottomBorder()).assignFormat(lineFormat);
                            }

                            if (y < rowCount) {
                                ((DefaultBlock) table.getCell(x, y).getBorderSet().getTopBorder()).assignFormat(lineFormat);
                            }

                            --width;
                            ++x;
                        }

                        break;
                    case 2:
                        // Vertical border between two columns
                        while (height > 0) {
                            // The same as the horizontal case with columns: a line at x sets the
                            // right side of column x - 1 and the left side of column x, over
                            // height rows starting at y.
                            if (x > 0) {
                                ((DefaultBlock) table.getCell(x - 1, y).getBorderSet().getRightBorder()).assignFormat(lineFormat);
                            }

                            if (x < columnCount) {
                                ((DefaultBlock) table.getCell(x, y).getBorderSet().getLeftBorder()).assignFormat(lineFormat);
                            }

                            --height;
                            ++y;
                        }

                        break;
                    case 3:
                        // Diagonal border; a single flip reverses its direction
                        boolean flipped = shapeData.getChildRecord2().isOption7() != shapeData.getChildRecord2().isOption8();
                        int step = 1;
                        if (flipped) {
                            step = -1;
                            // A flipped diagonal walks columns right to left from the last column
                            // of the range. For x = 2 and width = 3 it starts at column 4 with
                            // step -1.
                            x += width - 1;
                        }

                        while (width > 0) {
                            while (height > 0) {
                                if (flipped) {
                                    ((DefaultBlock) table.getCell(x, y).getBorderSet().getEndBorder()).assignFormat(lineFormat);
                                } else {
                                    ((DefaultBlock) table.getCell(x, y).getBorderSet().getStartBorder()).assignFormat(lineFormat);
                                }

                                --height;
                                ++y;
                            }

                            --width;
                            x += step;
                        }

                        break;
                    default:
                        // Flag values other than 1, 2 or 3 stop the whole table layout with an
                        // exception, and the finally block still disposes the iterator.
                        throw new ZlibException("Unknown direction of table border!");
                }
            }
        } finally {
            // The iterator is disposed whether the loop ends normally or through the exception
            // above.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Walks every cell of the layout grid, column by column. Any side still in its default state
     * gets fill type 0, so only sides that a border line or span copy assigned keep a fill.
     */
    private static void clearBorders(TextRunLayout2 layout) {
        TableShape table = layout.getOwnerShape2();

        for (int column = 0; column < layout.getColumnCount(); ++column) {
            for (int row = 0; row < layout.getRowCount(); ++row) {
                TableCell cell = (TableCell) table.getCell(column, row);
                if (cell.getBorderSet().getLeftBorder().isDefault()) {
                    cell.getBorderSet().getLeftBorder().getFillFormat().setFillType((byte) 0);
                }

                if (cell.getBorderSet().getTopBorder().isDefault()) {
                    cell.getBorderSet().getTopBorder().getFillFormat().setFillType((byte) 0);
                }

                if (cell.getBorderSet().getRightBorder().isDefault()) {
                    cell.getBorderSet().getRightBorder().getFillFormat().setFillType((byte) 0);
                }

                if (cell.getBorderSet().getBottomBorder().isDefault()) {
                    cell.getBorderSet().getBottomBorder().getFillFormat().setFillType((byte) 0);
                }
            }
        }

    }

    /**
     * Child shapes whose handler is a ValueHolder are cells. Each one's grid range picks the
     * top-left cell, which receives the fill, the text when present, and the span sizes.
     */
    private static void applyCellSpans(TextRunLayout2 layout) {
        TableShape table = layout.getOwnerShape2();

        Iterator iterator = layout.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ValueHolder cellHolder = TypeUtil.cast(((ShapeLoader) iterator.next()).getHandler(), ValueHolder.class);
                if (cellHolder == null) {
                    continue;
                }

                PresentationContext shapeData = cellHolder.getShapeData();
                ShapeRenderState renderState = cellHolder.getNestedContext();
                IntRect range = layout.toGridRange(cellHolder.getMeasureSink().copy().copy()).copy();
                TableCell cell = (TableCell) table.getCell(range.getX(), range.getY());
                // The handler is pointed at the model cell before fill and text are applied, so
                // those calls read from and write to this cell.
                cellHolder.setCurrent(cell);
                FillSerializer.applyFillStyle(cell.getBorderSet().getTextBody(), cellHolder);
                TextRecord textRecord = shapeData.getTextRecord();
                // Text and text-frame styling are copied only when a text record exists and its
                // header is defined. Cells without text keep their default frame.
                if (textRecord != null && textRecord.getHeader().isDefined()) {
                    TextFormatHelper.initRender(renderState);
                    ((TextFrame2) cell.getTextFrame()).copyFrom((StyleBorder) renderState.getOwner());
                    applyCellStyle(cell);
                }

                cell.colSpan = range.getWidth();
                cell.rowSpan = range.getHeight();
                // A merged cell takes its right side from the rightmost covered cell. A range at x
                // = 1 with width 3 copies the right border of column 3 in the same row. The bottom
                // side is handled the same way below.
                if (range.getWidth() > 1) {
                    ((DefaultBlock) cell.getBorderSet().getRightBorder()).assignFormat((DefaultBlock) table.getCell(range.getX() + range.getWidth() - 1, range.getY()).getBorderSet().getRightBorder());
                }

                if (range.getHeight() > 1) {
                    ((DefaultBlock) cell.getBorderSet().getBottomBorder()).assignFormat((DefaultBlock) table.getCell(range.getX(), range.getY() + range.getHeight() - 1).getBorderSet().getBottomBorder());
                }

                cell.unmerge(false);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    /**
     * Reading direction of the text-frame mapping. Anchor and rotation -1 become 0, wrapping is on
     * only for wrap mode 1, and margins come from merging the frame's effective data with a copy
     * of the cell's margins. writeCellStyle is the inverse.
     */
    static void applyCellStyle(TableCell cell) {
        TextFrameFormat format = (TextFrameFormat) cell.getTextFrame().getFormat();
        cell.setMargins(format.getEffectiveData().merge(cell.getMargins().copy()).copy());
        cell.setTextAnchorType(format.getAnchor() == -1 ? (byte) 0 : format.getAnchor());
        cell.setWrapText(format.getWrapMode() == 1);
        cell.setTextVerticalType(format.getRotation() == -1 ? (byte) 0 : format.getRotation());
    }

    /**
     * Writes the table's container records. Bounds, flags and shape properties come first. If the
     * table has at least one row and one column, child shapes follow for each visible cell, each
     * non-default diagonal and each run of grid-line borders.
     */
    static void createTableShapes(GroupShapeNode node) {
        TableShape table = node.getGroupShape();
        PresentationContext container = node.getContainer();
        // Model units are multiplied by eight and rounded half-even. A position of 10.3125 gives
        // 82.5, which becomes 82.
        int x = TypeUtil.toInt(MathUtils.roundHalfEven(table.getX() * 8.0), 14);
        int y = TypeUtil.toInt(MathUtils.roundHalfEven(table.getY() * 8.0), 14);
        int width = TypeUtil.toInt(MathUtils.roundHalfEven(table.getWidth() * 8.0), 14);
        int height = TypeUtil.toInt(MathUtils.roundHalfEven(table.getHeight() * 8.0), 14);
        container.getChildRecord1().setBounds(new IntRect(x, y, width, height));
        FlagRecord2 flags = container.getChildRecord2();
        flags.setOption1(true);
        flags.setOption6(false);
        // Horizontal and vertical flips go into option7 and option8, the pair that layoutTable
        // compares to decide whether a diagonal is flipped.
        flags.setOption7(table.getPosition().getFlipH() == 1);
        flags.setOption8(table.getPosition().getFlipV() == 1);
        flags.setOption10(true);
        PropertyHolder holder = table.getTextProperties().getPropertyHolder();
        // A holder already attached to the table's text properties replaces the container's own.
        // Otherwise the container's holder is filled in place.
        if (holder == null) {
            holder = container.getChildRecord3();
        } else {
            container.setChildRecord3(holder);
        }

        ShapeStyleHelper.fillProperties(table.getOwnerRecord(), holder);
        ShapeFlagsRecord shapeFlags = (ShapeFlagsRecord) holder.getPropertyList().getProperty(959);
        if (shapeFlags == null) {
            shapeFlags = new ShapeFlagsRecord();
            holder.getPropertyList().addProperty(shapeFlags);
        }

        shapeFlags.setVisibleFlag(true);
        shapeFlags.setHiddenFlag(table.isHidden());
        shapeFlags.setFlagThree(false);
        shapeFlags.setFlagFour(false);
        shapeFlags.setFlagFive(false);
        if (!FloatUtil.isNaN(table.getRotationAngle())) {
            // Rotation is stored in whole degrees in the upper 16 bits
            IntProperty rotationProperty = new IntProperty(4,
                    ((TypeUtil.toRawBits(Float.valueOf(table.getRotationAngle()), 13) & 0xffffffffL) % 360L
                    & 0xffffffffL) << 16 & 0xffffffffL);
            holder.getPropertyList().appendProperty(rotationProperty);
        }

        RawDataRecord nameRecord = new RawDataRecord(896, table.getName());
        holder.getPropertyList().appendProperty(nameRecord);
        holder.getPropertyList().appendProperty(new IntProperty(127, 16777472L));
        OptionsRecord sourceOptions = table.getTextProperties().getOptionsRecord();
        OptionsRecord targetOptions = container.getChildRecord5();
        PropertyFlagsRecord tableFlags = new PropertyFlagsRecord();
        // An existing record 927 from the table's text options is reused so its other flags
        // survive. Otherwise a fresh record is created. Flag one is then set on it in both cases.
        if (sourceOptions != null && sourceOptions.getProperties().getProperty(927) != null) {
            tableFlags = (PropertyFlagsRecord) sourceOptions.getProperties().getProperty(927);
        }

        tableFlags.setFlagOne(true);
        targetOptions.getProperties().appendProperty(tableFlags);
        // There is one short value per row, each at 8x scale and rounded half-even. A requested
        // height of 0.3125 gives 2.5, which is stored as 2.
        ShortArrayRecord rowHeights = new ShortArrayRecord(928, table.getRows().size() & 0xffff, 4);
        targetOptions.getProperties().appendProperty(rowHeights);

        for (int i = 0; i < table.getRows().size(); ++i) {
            rowHeights.setValue(i, TypeUtil.toShortValue(MathUtils.roundHalfEven(table.getRows().getRow(i).getRequestedHeight() * 8.0), 14));
        }

        // A second anchor record carries the same 8x rounded bounds as the container.
        BoundsRecord2 anchor = new BoundsRecord2();
        container.getChildren().addItem(anchor);
        int anchorX = TypeUtil.toInt(MathUtils.roundHalfEven(table.getX() * 8.0), 14);
        int anchorY = TypeUtil.toInt(MathUtils.roundHalfEven(table.getY() * 8.0), 14);
        int anchorWidth = TypeUtil.toInt(MathUtils.roundHalfEven(table.getWidth() * 8.0), 14);
        int anchorHeight = TypeUtil.toInt(MathUtils.roundHalfEven(table.getHeight() * 8.0), 14);
        anchor.setTop(anchorX);
        anchor.setLeft(anchorY);
        anchor.setHeight(anchorHeight);
        anchor.setWidth(anchorWidth);
        // An empty table gets only its container records and anchor, with no cell or border
        // shapes.
        if (table.getRows().size() >= 1 && table.getColumns().size() >= 1) {
            table.getContext().recalculate();
            int columnCount = table.getColumns().size();
            int rowCount = table.getRows().size();
            // Edges are cumulative positions, with each sum rounded on its own, so neighbouring
            // cells share an edge exactly and rounding error does not build up. Two columns of
            // 0.0625 from x = 0 give edges 0, 0 and 1. Rounding each width separately would give 0
            // and 0.
            int[] columnEdges = new int[columnCount + 1];
            int[] rowEdges = new int[rowCount + 1];
            double position = table.getX();
            columnEdges[0] = TypeUtil.toInt(MathUtils.roundHalfEven(position * 8.0), 14);

            for (int i = 0; i < columnCount; ++i) {
                position += table.columns.getTableColumn(i).getWidth();
                columnEdges[i + 1] = TypeUtil.toInt(MathUtils.roundHalfEven(position * 8.0), 14);
            }

            double rowPosition = table.getY();
            rowEdges[0] = TypeUtil.toInt(MathUtils.roundHalfEven(rowPosition * 8.0), 14);

            for (int i = 0; i < rowCount; ++i) {
                rowPosition += table.rows.getTableRow(i).getHeight();
                rowEdges[i + 1] = TypeUtil.toInt(MathUtils.roundHalfEven(rowPosition * 8.0), 14);
            }

            for (int row = 0; row < table.getRows().size(); ++row) {
                TableRow2 tableRow = table.rows.getTableRow(row);
                int column = 0;
                while (column < columnCount) {
                    TableCell cell = tableRow.getEntryAt(column);
                    // Merged copies are skipped by their master's column span, so each merged
                    // block produces one shape from its top-left cell.
                    if (cell.isMergedCopy()) {
                        column += cell.getMasterCell().getColSpan();
                        continue;
                    }

                    // Cell bounds span the covered edges. A cell at column 1 with colSpan 2 is
                    // columnEdges[3] - columnEdges[1] wide.
                    IntRect cellBounds = new IntRect(columnEdges[column], rowEdges[row],
                            columnEdges[column + cell.getColSpan()] - columnEdges[column],
                            rowEdges[row + cell.getRowSpan()] - rowEdges[row]);
                    ShapeNode2 cellNode = new ShapeNode2(cell, node);
                    // Each cell shape gets its own copy of the bounds because the helpers store it
                    // as the child anchor.
                    addCellShape(cellBounds.copy(), cellNode);
                    if (!cell.getBorderSet().getStartBorder().isDefault()) {
                        PresentationItem borderItem = new PresentationItem(cell.getBorderSet().getStartBorder(), node);
                        addBorderShape(cellBounds.copy(), borderItem);
                    }

                    if (!cell.getBorderSet().getEndBorder().isDefault()) {
                        PresentationItem borderItem = new PresentationItem(cell.getBorderSet().getEndBorder(), node);
                        // End diagonals are written over the same bounds with option8 set, so the
                        // reading path's option7/option8 comparison treats them as flipped.
                        addBorderShape(cellBounds.copy(), borderItem).getChildRecord2().setOption8(true);
                    }

                    column += cell.getColSpan();
                }
            }

            // Vertical grid lines: merge runs of equal borders into one segment
            int segmentStart = 0;

            for (int column = 0; column <= columnCount; ++column) {
                ILineFormat current = null;

                // Walks down one column edge, resolving the border between the left and right
                // cells of each row. Each change of format closes the pending run at this row's
                // edge. For borders A, A, B over three rows, A runs from rowEdges[0] to
                // rowEdges[2] and B from rowEdges[2] to rowEdges[3].
                for (int row = 0; row < rowCount; ++row) {
                    TableRow2 tableRow = table.rows.getTableRow(row);
                    TableCell leftCell = null;
                    TableCell rightCell = null;
                    if (column > 0) {
                        leftCell = tableRow.getEntryAt(column - 1);
                    }

                    if (column < columnCount) {
                        rightCell = tableRow.getEntryAt(column);
                    }

                    ILineFormat border = TableShape.resolveStartBorder(leftCell, rightCell, true);
                    // A run also ends when the resolved border becomes null while a format is
                    // pending. Null after null continues the gap.
                    if (border != null ? !border.equalsFormat(current) : current != null) {
                        if (current != null && !current.isDefault()) {
                            PresentationItem borderItem = new PresentationItem(current, node);
                            // Zero width makes the shape a vertical line at the column edge. Runs
                            // of default format produce no shape.
                            addBorderShape(new IntRect(columnEdges[column], segmentStart, 0, rowEdges[row] - segmentStart), borderItem);
                        }

                        current = border;
                        segmentStart = rowEdges[row];
                    }
                }

                // Closes the last run of this edge at the table's bottom edge.
                if (current != null && !current.isDefault()) {
                    PresentationItem borderItem = new PresentationItem(current, node);
                    addBorderShape(new IntRect(columnEdges[column], segmentStart, 0, rowEdges[rowCount] - segmentStart), borderItem);
                }
            }

            // Horizontal grid lines: merge runs of equal borders into one segment
            for (int row = 0; row <= rowCount; ++row) {
                ILineFormat current = null;
                TableRow2 upperRow = null;
                if (row > 0) {
                    upperRow = table.rows.getTableRow(row - 1);
                }

                TableRow2 lowerRow = null;
                if (row < rowCount) {
                    lowerRow = table.rows.getTableRow(row);
                }

                for (int column = 0; column < columnCount; ++column) {
                    TableCell upperCell = null;
                    if (upperRow != null) {
                        upperCell = upperRow.getEntryAt(column);
                    }

                    TableCell lowerCell = null;
                    if (lowerRow != null) {
                        lowerCell = lowerRow.getEntryAt(column);
                    }

                    ILineFormat border = TableShape.resolveStartBorder(upperCell, lowerCell, false);
                    if (border != null ? !border.equalsFormat(current) : current != null) {
                        if (current != null && !current.isDefault()) {
                            PresentationItem borderItem = new PresentationItem(current, node);
                            // Zero height makes the shape a horizontal line at the row edge,
                            // spanning columns from the run start to this column's edge.
                            addBorderShape(new IntRect(segmentStart, rowEdges[row], columnEdges[column] - segmentStart, 0), borderItem);
                        }

                        current = border;
                        segmentStart = columnEdges[column];
                    }
                }

                if (current != null && !current.isDefault()) {
                    PresentationItem borderItem = new PresentationItem(current, node);
                    // Closes the last run of this row edge at the table's right edge.
                    addBorderShape(new IntRect(segmentStart, rowEdges[row], columnEdges[columnCount] - segmentStart, 0), borderItem);
                }
            }
        }
    }

    /**
     * Fills the records of one cell shape. Flags and visibility come first, then fill, then text
     * format, then the child anchor with the cell's 8x bounds, and finally the text-frame renderer
     * is attached and the node refreshed.
     */
    private static void addCellShape(IntRect bounds, ShapeNode2 cellNode) {
        TableCell cell = cellNode.getOwner();
        PresentationContext container = cellNode.getContainer();
        FlagRecord2 flags = container.getChildRecord2();
        flags.setOption2(true);
        flags.setOption10(true);
        flags.setOption12(true);
        flags.setHeaderOptions(1);
        PropertyHolder holder = cellNode.getParagraphFormat();
        cellNode.getEffectsFormat();
        OptionRecord option = new OptionRecord();
        holder.getPropertyList().addProperty(option);
        option.setEnabledFlag(true);
        // Reuses the 959 property already in the list, and adds one only when it is absent.
        ShapeFlagsRecord shapeFlags = (ShapeFlagsRecord) holder.getPropertyList().getProperty(959);
        if (shapeFlags == null) {
            shapeFlags = new ShapeFlagsRecord();
            holder.getPropertyList().addProperty(shapeFlags);
        }

        shapeFlags.setVisibleFlag(true);
        shapeFlags.setHiddenFlag(false);
        shapeFlags.setFlagThree(false);
        shapeFlags.setFlagFour(false);
        shapeFlags.setFlagFive(false);
        FillSerializer.applyFillSettings(cell.getBorderSet().getTextBody(), cellNode);
        // Must run before applyFormat so the written format already carries the cell's margins,
        // anchor, wrapping and rotation.
        writeCellStyle(cell);
        TextFormatHelper.applyFormat(cell.getTextFrame().getFormat(), cellNode);
        ChildAnchorRecord childAnchor = new ChildAnchorRecord();
        container.getChildren().addItem(childAnchor);
        childAnchor.setAnchorBounds(bounds.copy());
        cellNode.attachRenderer(cell.getTextFrame(), 7);
        cellNode.refresh();
    }

    /**
     * Inverse of applyCellStyle. Anchor and rotation 0 are written as -1, wrapping off is written
     * as -1 and on as 1, and margins come from merging the cell's margins with a copy of the
     * format's effective data.
     */
    static void writeCellStyle(TableCell cell) {
        TextFrameFormat format = (TextFrameFormat) cell.getTextFrame().getFormat();
        format.setEffectiveData(cell.getMargins().merge(format.getEffectiveData().copy()).copy());
        format.setAnchor(cell.getTextAnchorType() == 0 ? (byte) -1 : cell.getTextAnchorType());
        format.setWrapMode(cell.isWrapText() ? (byte) 1 : (byte) -1);
        format.setRotation(cell.getTextVerticalType() == 0 ? (byte) -1 : cell.getTextVerticalType());
    }

    /**
     * Builds one line shape for a border format. The visibility flags match the cell shapes, the
     * line format is saved with style 2 using the document settings, and the given bounds become
     * the child anchor. The container is returned so callers can set further flags, as done for
     * end diagonals.
     */
    private static PresentationContext addBorderShape(IntRect bounds, PresentationItem borderItem) {
        PresentationContext container = borderItem.getContainer();
        PropertyHolder holder = container.getChildRecord3();
        container.getChildRecord5();
        OptionRecord option = new OptionRecord();
        holder.getPropertyList().addProperty(option);
        option.setEnabledFlag(true);
        ShapeFlagsRecord shapeFlags = (ShapeFlagsRecord) holder.getPropertyList().getProperty(959);
        if (shapeFlags == null) {
            shapeFlags = new ShapeFlagsRecord();
            holder.getPropertyList().addProperty(shapeFlags);
        }

        shapeFlags.setVisibleFlag(true);
        shapeFlags.setHiddenFlag(false);
        shapeFlags.setFlagThree(false);
        shapeFlags.setFlagFour(false);
        shapeFlags.setFlagFive(false);
        // Style 2 matches the style that applyBorderStyles uses when loading these formats back.
        LineFormatConverter.saveLineFormat(borderItem.getOwner(), container, (byte) 2, borderItem.getContainer6().getDocument().getSettings());
        new IntProperty(191, 393216L);
        new IntProperty(383, 65536L);
        new IntProperty(447, 1048576L);
        ChildAnchorRecord childAnchor = new ChildAnchorRecord();
        container.getChildren().addItem(childAnchor);
        // A copy is stored so callers can reuse their rectangle.
        childAnchor.setAnchorBounds(bounds.copy());
        borderItem.refresh();
        return container;
    }
}
