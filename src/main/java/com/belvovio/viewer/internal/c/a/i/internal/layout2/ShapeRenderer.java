/*
 * Turns drawing calls into a tree of graphic nodes, using the content, currentPath, pathOpen and
 * graphicsState it inherits from GraphicsBuilder. Arc and curve calls compute start and sweep
 * angles with ArcMath and add rectangle-based segments. Text goes through a fixed sequence:
 * beginLine, then startLineAt, then addText one or more times, then optionally updatePosition,
 * then finish. In that sequence a LineBuilder splits the text into wrapped rows of TextItem and
 * aligns them. finish appends the built path, transformed by pendingItems, and then adds a matrix
 * built from lineItems. The style getters convert the paint settings stored through the setters by
 * means of ShapeConverter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout2;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.text.style2.TextTransform;
import com.belvovio.viewer.internal.drawing.stroke.StrokeSettings;
import com.belvovio.viewer.internal.text.style.fill.FillFormat;
import com.belvovio.viewer.internal.text.style.font.FontFormat;
import com.belvovio.viewer.internal.core.lib.drawing.internal.allocation.BasicAllocator;
import com.belvovio.viewer.internal.drawing4.ArcMath;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ShapeRenderer extends GraphicsBuilder {

    /**
     * Holds the current line rectangle for getBorderStyle. beginLine sets it and finish resets it
     * to empty.
     */
    private final RectangleF2 bounds = new RectangleF2();
    /**
     * Transform that finish turns into a matrix element after the text path. beginLine replaces it
     * with its argument, and finish resets it to a new TextTransform.
     */
    private TextTransform lineItems = new TextTransform();
    private TextTransform pendingItems = new TextTransform();
    /**
     * Non-null only between beginLine and finish. startLineAt, addText and updatePosition
     * dereference it without checking.
     */
    private LineBuilder lineBuilder;
    private StrokeSettings fillPaint;
    private FillFormat strokePaint;
    private FontFormat textPaint;
    private Color2 font;
    /**
     * The single-element arrays serve as out-parameters for ArcMath.computeArcAngles and are
     * reused on every arc call of this instance.
     */
    private final float[] startAngle = new float[1];
    private final float[] sweepAngle = new float[1];
    private int currentIndex;

    public ShapeRenderer(ShapeRenderTarget target) {

        super(new BasicAllocator(), target);
        // Replaces the graphics state that the base constructor set up.
        graphicsState = new DiagonalPaintContext(null);
    }

    public TextTransform splitNode() {
        return lineItems;
    }

    public TextTransform getPendingItems() {
        return this.pendingItems;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int value) {
        currentIndex = value;
    }

    /**
     * Nests a new CanvasElement under the current content and makes it current, so the following
     * nodes go inside it until addElement steps back up.
     */
    public void startNewLine() {
        CanvasElement g = new CanvasElement();
        content.appendNode(g);
        content = g;
    }

    /**
     * Attaches the matrix to the last child of content, or to content itself when content has no
     * children. Then it moves content up one level, unless the parent is not a CanvasElement or is
     * pendingNodes.
     */
    public void addElement(Matrix2 g) {
        if (content.getLastChild() == null) {
            content.addChild(g);
        } else {
            content.getLastChild().addChild(g);
        }
        CanvasElement parent = TypeHelper.cast(content.getParent(), CanvasElement.class);
        if (parent != null && parent != pendingNodes) {
            content = parent;
        }
    }

    /**
     * With pathOpen the segment joins currentPath; otherwise it goes into a new Figure. The
     * equal-endpoint branch always calls appendPath; the arc branch calls it only for a new Figure.
     */
    public final void addPathSegment(Rectangle2 rect, PointF2 a, PointF2 b) {
        Figure path;
        if (pathOpen) {
            ensurePath();
            path = this.currentPath;

        } else {
            path = new Figure();
        }

        // Different endpoints produce a partial arc. Equal endpoints produce the whole rectangle
        // geometry, with no angles computed.
        if (PointF2.areNotEqual(a, b)) {
            // The angles are reset before each call, so values from an earlier arc are not carried
            // over.
            startAngle[0] = 0;
            sweepAngle[0] = 0;

            ArcMath.computeArcAngles(RectangleF2.fromRectangle(rect), a, b, getGraphicsState().getArcDirection(), startAngle, sweepAngle);

            path.addSegments(new RectangleGeometry(RectF.from(GeometryConverter.toRectangle(rect)), startAngle[0], sweepAngle[0]));
            if (!pathOpen) {
                appendPath(path);
            }

        } else {
            path.addSegments(new RectangleGeometry(RectF.from(GeometryConverter.toRectangle(rect))));
            appendPath(path);
        }
    }

    /**
     * Builds a rectangle of size 2·dx by 2·dy, placed at (current.x, current.y − dy). For example,
     * current (10,20) and target (14,26) give dx 4 and dy 6, a rectangle at (10,14) of size
     * (8,12), and direction 1. The rectangle's size goes negative when the target lies left of or
     * above the current point.
     */
    public void addReflectedCurve(PointF2 target) {
        PointF2 current = getGraphicsState().getCurrentPoint();

        float dx = target.getX() - current.getX();
        float dy = target.getY() - current.getY();

        Rectangle2 rect = new Rectangle2();
        rect.setLocation(Point2.fromPointF(new PointF2(current.getX(), current.getY() - dy)));
        rect.setSize(Size2.fromSizeF(new SizeF2(dx * 2.0f, dy * 2.0f)));

        // Direction is 1 when both coordinates rise or both fall toward the target. It is 2
        // otherwise, including when either delta is zero.
        int direction = current.getX() > target.getX() && current.getY() > target.getY()
                || current.getX() < target.getX() && current.getY() < target.getY() ? 1 : 2;

        startAngle[0] = 0;
        sweepAngle[0] = 0;

        ArcMath.computeArcAngles(
                RectangleF2.fromRectangle(rect),
                Point2.toPointF(Point2.fromPointF(current)),
                Point2.toPointF(Point2.fromPointF(target)),
                direction,
                startAngle,
                sweepAngle);

        addArcSegment(RectangleF2.fromRectangle(rect), startAngle[0], sweepAngle[0]);

        // The current point becomes the target, so chained curves start where the previous one
        // ended.
        getGraphicsState().setCurrentPoint(target);
    }

    /**
     * Mirrors addReflectedCurve. The rectangle is placed at (current.x − dx, current.y), and the
     * direction rule is inverted. For example, current (10,20) and target (14,26) give a rectangle
     * at (6,20) of size (8,12) and direction 2.
     */
    public void addSymmetricCurve(PointF2 target) {
        PointF2 current = getGraphicsState().getCurrentPoint();

        float dx = target.getX() - current.getX();
        float dy = target.getY() - current.getY();

        RectangleF2 rect = new RectangleF2();
        rect.setLocation(new PointF2(current.getX() - dx, current.getY()));
        rect.setSize(new SizeF2(dx * 2.0f, dy * 2.0f));

        int direction = current.getX() > target.getX() && current.getY() > target.getY()
                || current.getX() < target.getX() && current.getY() < target.getY() ? 2 : 1;

        startAngle[0] = 0;
        sweepAngle[0] = 0;

        ArcMath.computeArcAngles(
                RectangleF2.fromRectangle(Rectangle2.fromRectCeiling(rect)),
                Point2.toPointF(Point2.fromPointF(current)),
                Point2.toPointF(Point2.fromPointF(target)),
                direction,
                startAngle,
                sweepAngle);

        addArcSegment(rect, startAngle[0], sweepAngle[0]);

        getGraphicsState().setCurrentPoint(target);
    }

    /**
     * Must come before startLineAt, addText, updatePosition and finish. It opens a CanvasElement
     * that holds this line's output.
     */
    public final void beginLine(RectangleF2 lineRect, RectangleF2 wrapRect, int alignMode, TextTransform items) {
        lineItems = items;

        startNewLine();

        lineRect.copyTo(bounds);

        // LineBuilder takes the two rectangles in swapped roles: see its constructor.
        lineBuilder = new LineBuilder(lineRect, wrapRect, alignMode);
    }

    public final void startLineAt(PointF2 point, float width, int phase) {
        lineBuilder.begin(point, width, phase);
    }

    /**
     * getCursor first aligns the rows horizontally, so horizontal alignment is applied here, not
     * in finish.
     */
    public void updatePosition() {
        getGraphicsState().setCurrentPoint(lineBuilder.getCursor());
    }

    /**
     * The order of steps matters. Bounds is emptied, then the built path, vertically aligned and
     * transformed by pendingItems, goes into the CanvasElement from beginLine. After that,
     * addElement attaches the lineItems matrix and steps content back to the parent.
     */
    public void finish() {
        RectangleF2.getEmpty().copyTo(bounds);

        GraphicsPath path = lineBuilder.build();
        Matrix2 matrix1 = new Matrix2();
        ShapeConverter.applyTransform(pendingItems, matrix1);

        path.transform(matrix1);
        appendGroupWithOptions(path);

        Matrix2 matrix2 = new Matrix2();
        ShapeConverter.applyTransform(lineItems, matrix2);

        addElement(matrix2);

        // All per-line state is reset, so the next line needs a new beginLine.
        pendingItems = new TextTransform();
        lineItems = new TextTransform();
        lineBuilder = null;
    }

    public final void addText(String text, TextFont textFont, int height, int color, float advance, boolean flag) {
        // The text goes through the inherited applyReplacements before layout.
        lineBuilder.addText(applyReplacements(text), textFont, height, color, advance, flag);
    }

    @Override
    protected void finishGroup() {
        // Both clip paths take the current graphics-state transform before the group is appended.
        // clipGroup is then cleared.
        if (clipGroup.getClipPath() != null)
            GeometryConverter.applyTransformToNode(clipGroup.getClipPath(), getGraphicsState().getTransform());

        if (clipGroup.getFillClipPath() != null)
            GeometryConverter.applyTransformToNode(clipGroup.getFillClipPath(), getGraphicsState().getTransform());

        appendGroupWithOptions(clipGroup);
        clipGroup = null;
    }

    @Override
    public Pen getStrokeStyle() {
        return ShapeConverter.convertStroke(fillPaint);
    }

    @Override
    public Pen getFillStyle() {
        return ShapeConverter.convertStroke(fillPaint);
    }

    /**
     * Converts strokePaint against bounds, which is empty outside a beginLine–finish span.
     */
    @Override
    public Brush2 getBorderStyle() {
        return ShapeConverter.convertFill(strokePaint, bounds);
    }

    @Override
    public TextFont getFont() {
        return ShapeConverter.convertFont(textPaint);
    }

    @Override
    public Brush2 getTextBorderStyle() {
        // Builds a solid brush from the Color2 held in the field named font.
        return new SolidBrush2(font);
    }

    //region Property: FillPaint
    public final void setFillPaint(StrokeSettings value) {
        fillPaint = value;
    }
    //endregion

    //region Property: StrokePaint
    public final void setStrokePaint(FillFormat value) {
        strokePaint = value;
    }
    //endregion

    //region Property: TextPaint
    public final void setTextPaint(FontFormat value) {
        textPaint = value;
    }
    //endregion

    //region Property: Font
    public final void setFont(Color2 value) {
        font = value;
    }
    //endregion

    //region AppendGroupWithOptions
    private void appendGroupWithOptions(GraphicsPath path) {
        content.appendNode(path);
    }
    //endregion

    public final void copyProperties(ShapeRenderer source) {
        fillPaint = source.fillPaint;
        strokePaint = source.strokePaint;
        textPaint = source.textPaint;
    }

    //region Nested Class: Line2
    private static class Line2 {
        public final ObjectList<TextItem> items = new ObjectList<>();

        public final void centerHorizontally(float width) {
            // For example, a width of 100 and items measuring 60 in total shift every item right
            // by 20.
            offsetItems((width - measureWidth()) / 2.0F, 0);
        }

        public final void alignRight(float width) {
            offsetItems(width - measureWidth(), 0);
        }

        /**
         * Spreads the spare width over the gaps between items with non-empty text. For example, a
         * width of 100 with three such items totalling 70 gives an increment of 15, so the second
         * item moves by 15 and the third by 30 when the items are adjacent.
         */
        public final void justifyItems(float width) {
            ObjectList<TextItem> lineItems = this.items;

            int phaseCount = lineItems.findAll(new Filter<TextItem>() {
                @Override
                public boolean accept(TextItem n) {
                    return !StringHelper.isNullOrEmpty(n.getText());
                }
            }).size();

            // Fewer than two items, or fewer than two with text, leave the row unchanged.
            if (lineItems.size() < 2 || phaseCount < 2) {
                return;
            }

            // When the row is wider than the width, the increment is negative and items move left.
            // Nothing clamps this increment here.
            float increment = (width - measureWidth()) / (phaseCount - 1);

            int counter = 1;
            // The scan starts just after the first item with text. The counter rises for every
            // item, empty ones included, but only items with text are moved.
            for (int index = lineItems.findIndex(new Filter<TextItem>() {
                @Override
                public boolean accept(TextItem n) {
                    return !StringHelper.isNullOrEmpty(n.getText());
                }
            }) + 1; index < lineItems.size(); index++) {
                TextItem item = lineItems.get_Item(index);

                if (!StringHelper.isNullOrEmpty(item.getText())) {
                    FloatPoint bounds = item.getBounds();

                    item.applyBounds(new FloatPoint(bounds.getX() + increment * counter, bounds.getY()));
                }
                counter++;
            }
        }

        public final void offsetItems(float offsetX, float offsetY) {
            // Negative offsets are clamped to 0, so rows that overflow are never shifted left or
            // up.
            if (offsetY < 0) {
                offsetY = 0;
            }
            if (offsetX < 0) {
                offsetX = 0;
            }

            for (TextItem item : items) {
                item.applyBounds(GeometryConverter.toPoint(new PointF2(item.getBounds().getX() + offsetX, item.getBounds().getY() + offsetY)).copy());
            }
        }

        /**
         * Sums the items' own widths, ignoring any gaps between their positions.
         */
        private float measureWidth() {
            float width = 0;
            for (TextItem item : items) {
                width += item.getPosition().getWidth();
            }
            return width;
        }
    }
    //endregion

    //region Nested Class: LineBuilder
    private static class LineBuilder {
        private final ObjectList<Line2> lines = new ObjectList<>();
        private Line2 currentLine;
        /**
         * Running width of the current row in whole units, used by the wrap test.
         */
        private int currentWidth;
        private final PointF2 cursor = new PointF2();
        /**
         * Horizontal alignment bits: 2 centres, 4 justifies and 1 aligns right, tested in that
         * order.
         */
        private int alignFlags;
        /**
         * Vertical alignment bits: 16 centres the text vertically and 8 aligns it to the bottom.
         * 16 takes precedence.
         */
        private final int alignMode;
        private final RectangleF2 lineBounds = new RectangleF2();
        private final RectangleF2 wrapBounds = new RectangleF2();
        /**
         * Index of the row opened by the latest begin. Only rows from this index onward are
         * realigned, so earlier paragraphs keep their layout.
         */
        private int currentLineIndex;
        /**
         * Added to the x of the first item on a row, then set to 0, so only the first row is
         * indented.
         */
        private float pendingIndent = 0;

        public LineBuilder(RectangleF2 lineRect, RectangleF2 wrapRect, int alignMode) {
            // wrapRect becomes lineBounds, which sets the wrapping width and alignment. lineRect
            // becomes wrapBounds, which replaces lineBounds once a piece is taller than it.
            wrapRect.copyTo(lineBounds);
            lineRect.copyTo(wrapBounds);
            this.alignMode = alignMode;
        }

        public final void begin(PointF2 start, float indent, int flags) {
            start.copyTo(cursor);
            alignFlags = flags;
            // The indent counts toward the first row's width, so it makes wrapping start earlier.
            currentWidth = TypeHelper.toInt(indent);

            pendingIndent = indent;
            currentLine = new Line2();
            lines.addItem(currentLine);
            currentLineIndex = lines.size() - 1;
        }

        public final void addText(String text, TextFont textFont, int height, int color, float advance, boolean flag) {
            // height is a percentage: 150 gives a scale of 1.5, so a measured height of 20 becomes
            // 30.
            double scale = (double) height / 100.0;

            Color2 baseColor = new Color2(color);

            // When style bit 4 is set, the selected colour is the same as the base colour.
            // Otherwise it is EMPTY.
            Color2 selectedColor = (textFont.getStyle() & 4) != 0 ? baseColor : Color2.EMPTY;

            // split after punctuation and spaces so that words can wrap there
            for (String text2 : TextSearch.split(text, "(?<=[+\\-/_()|\\.,:*?!% ])")) {
                if (text2 == null) {
                    continue;
                }

                SizeF2 size = GeometryConverter.fromSizeF(textFont.measureSize(text2).getSize()).copy();
                size.setHeight(TypeHelper.toInt(MathHelper.RoundToEven(scale * size.getHeight())));

                // The swap is permanent for this builder. The height is then taken from the font
                // ascent divided by 1.333f, rounded half to even.
                if (size.getHeight() > lineBounds.getHeight()) {
                    wrapBounds.copyTo(lineBounds);
                    size.setHeight(TypeHelper.toInt(MathHelper.RoundToEven(textFont.getAscent() / 1.333f)));
                }

                // Wraps only when flag is set and the row already has width. For example, a line
                // width of 100, a running width of 90 and a piece of 15 give 105, so a new row
                // starts. A piece wider than an empty row still goes on that row.
                if (flag
                        && size.getWidth() + currentWidth > MathHelper.RoundToEven(lineBounds.getWidth())
                        && currentWidth != 0) {
                    currentLine = new Line2();
                    lines.addItem(currentLine);
                    currentWidth = 0;
                }
                if (currentLine.items.size() == 0) {
                    // The first piece of a row moves the cursor down by its own height, so y
                    // accumulates row heights. x restarts at the left edge plus advance and any
                    // pending indent.
                    cursor.setY(cursor.getY() + size.getHeight());
                    cursor.setX(lineBounds.getX() + advance + pendingIndent);
                    pendingIndent = 0;
                }

                TextItem item = new TextItem(textFont, baseColor, selectedColor, GeometryConverter.toPoint(cursor), text2, GeometryConverter.toSizeF(size), 0);

                currentLine.items.addItem(item);

                // Both the running width and the cursor drop the fraction: a piece 12.7 wide adds
                // 12.
                currentWidth += TypeHelper.toInt(size.getWidth());
                cursor.setX(cursor.getX() + ((int) size.getWidth()));
            }
        }

        public PointF2 getCursor() {
            // Layout runs as a side effect, so reading the cursor shifts the items of the current
            // rows.
            layoutLines();
            return cursor;
        }

        public GraphicsPath build() {
            GraphicsPath result = new GraphicsPath();
            
            // With no rows, the result is an empty path and no alignment is applied.
            if (lines.size() == 0) {
                return result;
            }

            applyVerticalAlignment();

            for (Line2 line : lines) {
                for (TextItem item : line.items) {
                    result.addNode(item);
                }
            }

            // Rows are cleared, so a second build returns an empty path, but the cursor keeps its
            // position.
            lines.clear();
            return result;
        }

        private void layoutLines() {

            int count = lines.size();

            for (int index = currentLineIndex; index < count; index++) {
                alignLine(lines.get_Item(index));
            }
        }

        private void alignLine(Line2 line) {
            int flags = alignFlags;

            if ((flags & 2) == 2) {
                line.centerHorizontally(lineBounds.getWidth());
            } else if ((flags & 4) == 4) {
                // Justify leaves the last row, and a single row, unaligned.
                if (lines.size() <= 1 || lines.get_Item(lines.size() - 1) == line) {
                    return;
                }

                line.justifyItems(lineBounds.getWidth());
            } else if ((flags & 1) == 1) {
                line.alignRight(lineBounds.getWidth());
            }
        }

        private void applyVerticalAlignment() {
            if ((this.alignMode & 16) == 16) {
                alignMiddle();
            } else if ((this.alignMode & 8) == 8) {
                alignBottom();
            }
        }

        private void alignMiddle() {
            // The used height is the cursor's y minus the top. For example, a height of 100, a top
            // of 0 and a cursor at 60 give 20. When the text overflows, the offset turns negative,
            // and offsetItems clamps it to 0.
            float offset = (lineBounds.getHeight() - (cursor.getY() - lineBounds.getTop())) / 2;

            for (Line2 line : lines) {
                line.offsetItems(0, offset);
            }
        }

        private void alignBottom() {
            // Height 100, top 0 and cursor 60 give 40. As in alignMiddle, top is subtracted.
            float offset = lineBounds.getHeight() - (cursor.getY() - lineBounds.getTop());

            // Overflowing text gives a negative offset, which offsetItems clamps to 0, so that
            // text stays at the top.
            for (Line2 line : lines) {
                line.offsetItems(0, offset);
            }
        }
    }
    //endregion
}
