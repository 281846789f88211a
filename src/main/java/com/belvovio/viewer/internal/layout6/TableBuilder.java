package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.arrays.StringFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.TextNode;

final class TableBuilder {
    /// <summary>
    /// Mapping values for table cells.
    /// </summary>
    private static final int[] cellValues = new int[]{};
    private final StyleResolver2 context;
    private final DrawingContext measurer;
    private final BottomLayout page;
    private int currentY;

    /// <summary>
    /// Initializes a new instance of the <see cref="TableBuilder"/> class.
    /// </summary>
    /// <param name="page">The current page.</param>
    /// <param name="context">The rendering context.</param>
    /// <param name="measurer">The measurement context.</param>
    public TableBuilder(BottomLayout page, StyleResolver2 context, DrawingContext measurer) {
        this.page = page;
        this.context = context;
        this.measurer = measurer;
    }

    /// <summary>
    /// Builds the table frame.
    /// </summary>
    private void buildFrame() {
        TextNode frameNode = new TextNode();
        frameNode.setTransform(this.getLayout().getPageSizeProvider());

        PathNode path = new PathNode();
        path.appendPolyline(new FloatPoint[]{
                new FloatPoint(this.getLayout().getMargins().getLeft(), this.page.getAvailableHeight()),
                new FloatPoint(this.getLayout().getWidth() - this.getLayout().getMargins().getLeft(), this.page.getAvailableHeight()),
                new FloatPoint(this.getLayout().getWidth() - this.getLayout().getMargins().getLeft(), this.page.getAvailableHeight() - this.getCurrentY()),
                new FloatPoint(this.getLayout().getMargins().getLeft(), this.page.getAvailableHeight() - this.getCurrentY())
        });

        frameNode.addChild(path);

        this.page.addElement(frameNode);
    }

    /// <summary>
    /// Draws the table caption.
    /// </summary>
    /// <param name="left">The left offset of the table.</param>
    /// <param name="top">The top offset of the table.</param>
    /// <param name="cellSize">The size of the cell.</param>
    private void drawCaption(float left, float top, FloatSize cellSize) {
        FloatSize captionSize = new FloatSize(
                cellSize.getWidth() * 2 - 10f,
                cellSize.getHeight() * 3
        );

        DateValue now = DateValue.now().copy();
        Object[] args = new Object[]{
                this.getLayout().getDocument().getProperties().getValue(KeyTags.tagKeyString64.getKey()),
                Platform.getPlatformName(),
                now.toDateString(),
                now.toTimeString()
        };
        String text = StringFormatter.format(StringDecoder.decode(new byte[]{}), args);

        FloatPoint frameOrigin = new FloatPoint(left + 5f, top);
        CloneableGroup frame = new ShapeFrame(this.measurer.getTextMeasurer(), false)
                .createBrushFlagged(frameOrigin.copy(), captionSize.copy(), text, this.page.getStyle(), this.page.getAvailableHeight(), false);

        TextNode textMatrix = TextNode.fromBounds(new FloatRectangle(frameOrigin.copy(), frame.getExtent().copy()));

        frame.applyStyle(textMatrix);

        this.page.addElement(frame);
    }

    /// <summary>
    /// Render the table.
    /// </summary>
    final void renderTable() {
        float cellHeight = this.getLayout().getTextStyle().getFont().getSize() * 2f - 2f;
        float cardHeight = this.measureHeight();
        FloatSize cellSize = new FloatSize(this.getLayout().getWidth() / 10f, cellHeight);
        FloatSize cardSize = new FloatSize(cellHeight * 2f, cellHeight / 10f - 1f);
        float dy = cardHeight + cardSize.getWidth() + 30f;
        GridSize grid = this.computeGrid(dy,
                this.getLayout().getMargins().getRight() - this.getLayout().getMargins().getLeft() - cellSize.getWidth() * 2f - 10f, 18);

        this.setCurrentY(TypeHelper.toInt(cellHeight * (float) grid.getRows(), 13) + 4);

        float top = this.page.getAvailableHeight() - this.getCurrentY() + 12;
        this.drawCaption(this.getLayout().getMargins().getLeft(), top + 3f, cellSize.copy());

        float left = this.getLayout().getMargins().getLeft() + cellSize.getWidth() * 2f + 10f;
        PageItemBuilder tableFrame = new PageItemBuilder(this.page, this.context, left, top, cellSize.copy(),
                cardSize.copy(), dy);

        int n = 0;
        for (int j = 0; j < grid.getRows() && n < cellValues.length; ++j) {
            int i = 0;
            while (i < grid.getColumns() && n < cellValues.length) {
                tableFrame.addCell(cellValues[n]);

                ++i;
                ++n;
            }
            tableFrame.startNewColumn();
        }

        this.buildFrame();
    }

    /// <summary>
    /// Computes the table size.
    /// </summary>
    /// <param name="height">The height of the table.</param>
    /// <param name="width">The width of the table.</param>
    /// <param name="count">The number of elements.</param>
    /// <returns>The grid size.</returns>
    private GridSize computeGrid(float height, float width, int count) {
        int columns = MathHelper.min(6, TypeHelper.toInt(MathHelper.floor((double) (width / height)), 14));
        int rows = TypeHelper.toInt(MathHelper.ceiling((double) count / (double) columns), 14);

        return new GridSize(rows, columns);
    }

    /// <summary>
    /// Gets the current vertical coordinate.
    /// </summary>
    final int getCurrentY() {
        return this.currentY;
    }

    /// <summary>
    /// Sets the current vertical coordinate.
    /// </summary>
    /// <param name="value">The vertical coordinate.</param>
    private void setCurrentY(int value) {
        this.currentY = value;
    }

    /// <summary>
    /// Measures the width of a fixed text in the page style.
    /// </summary>
    /// <returns>The measured width.</returns>
    private float measureHeight() {
        String text = StringDecoder.decode(new byte[]{});

        return TextFitter.measureWidth(this.measurer.getTextMeasurer().createFont(this.page.getStyle()), text);
    }

    /// <summary>
    /// Gets the layout.
    /// </summary>
    private ViewerContext getLayout() {
        return this.page.getContext();
    }

    /// <summary>
    /// Represents the size of the grid.
    /// </summary>
    private static final class GridSize {
        private int rows;
        private int columns;

        /// <summary>
        /// Initializes a new instance of the <see cref="GridSize"/> class.
        /// </summary>
        /// <param name="row">The row.</param>
        /// <param name="column">The column.</param>
        public GridSize(int row, int column) {
            this.setRows(row);
            this.setColumns(column);
        }

        /// <summary>
        /// Gets the number of columns.
        /// </summary>
        public final int getColumns() {
            return this.columns;
        }

        /// <summary>
        /// Sets the number of columns.
        /// </summary>
        /// <param name="value">The value.</param>
        private void setColumns(int value) {
            this.columns = value;
        }

        /// <summary>
        /// Gets the number of rows.
        /// </summary>
        public final int getRows() {
            return this.rows;
        }

        /// <summary>
        /// Sets the number of rows.
        /// </summary>
        /// <param name="value">The value.</param>
        private void setRows(int value) {
            this.rows = value;
        }
    }
}
