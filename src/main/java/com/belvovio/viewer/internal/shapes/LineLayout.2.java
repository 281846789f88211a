/*
 * Lays out text runs and shapes as lines inside the printable page area and draws them onto a
 * graphics layer. addText and addShape append painters to the last StackedItemList in lines,
 * wrapping text onto a new line when it would overflow the area width, and remeasure the whole
 * block after every addition. layoutLines then trims trailing blank runs, picks a starting y from
 * the vertical alignment and renders each line at an x from the horizontal alignment, stepping
 * down line by line. A list's totalHeight serves as the line's width and its maxWidth as its
 * height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathVisitor;
import com.belvovio.viewer.internal.runtime.StringUtils;
import com.belvovio.viewer.internal.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.runtime.io.ByteStream;

import java.util.ArrayList;

class LineLayout
{
    /**
     * Holds at least one line from construction on, because the constructor calls startLine;
     * addText and addShape rely on this when they take the last element.
     */
    protected ArrayList lines;
    protected GraphicsState outputLayer;
    protected RenderContext context;
    /**
     * Width is the widest line and height the sum of all line heights, recomputed by measureLines
     * after each change.
     */
    protected TextSize lineSize;
    protected RectangleF2 rect;
    /**
     * Chosen together with scale by getPrintEvenPages and handed to every TextRunPainter created
     * here.
     */
    double[] values;
    float scale;
    int alignment;
    int verticalAlignment;
    PathVisitor pathVisitor;
    PageRenderer4 renderer;
    
    public LineLayout(final ConditionalFormatRenderer conditionalFormatRenderer, final RenderContext context, final ChartData chartData, final PageSettings2 pageSettings2, final int alignment, final int verticalAlignment, final Workbook2 workbook2, final double pageWidth, final double pageHeight, final PathVisitor pathVisitor) {
        this.lineSize = new TextSize();
        this.rect = new RectangleF2();
        this.pathVisitor = pathVisitor;
        this.lines = new ArrayList();
        this.startLine();
        this.outputLayer = conditionalFormatRenderer.outputLayer;
        this.renderer = conditionalFormatRenderer.sheetContext;
        this.context = context;
        this.alignment = alignment;
        this.verticalAlignment = verticalAlignment;
        if (pageSettings2.getPrintEvenPages()) {
            this.values = chartData.yValues;
            this.scale = chartData.getPercent();
        }
        else {
            this.values = chartData.xValues;
            this.scale = 1.0f;
        }
        // Margins are converted from inches to points at 72 per inch; when getPrintFirstPage is
        // false each side margin falls back to 54 points.
        final float leftMargin = pageSettings2.getPrintFirstPage() ? ((float)pageSettings2.getLeftMarginInches() * 72.0f) : 54.0f;
        // Top and bottom come from the footer and header margins respectively and are clamped to
        // at least 1 point.
        final float topMargin = Math.max((float)pageSettings2.getFooterMarginInches() * 72.0f, 1.0f);
        final float bottomMargin = Math.max((float)pageSettings2.getHeaderMarginInches() * 72.0f, 1.0f);
        final float rightMargin = pageSettings2.getPrintFirstPage() ? ((float)pageSettings2.getRightMarginInches() * 72.0f) : 54.0f;
        // Example: an 8.5 inch page with 54 point side margins gives 612 - 54 - 54 = 504 points of
        // usable width.
        this.rect = new RectangleF2(new PointF2(leftMargin, topMargin), new TextSize((float)(pageWidth * 72.0 - leftMargin - rightMargin), (float)(pageHeight * 72.0 - topMargin - bottomMargin)));
    }
    
    public StackedItemList startLine() {
        final StackedItemList list = new StackedItemList();
        ListUtils.add(this.lines, list);
        return list;
    }
    
    private TextSize measureLines() {
        final TextSize empty = TextSize.empty();
        for (final StackedItemList list : (ArrayList<StackedItemList>)this.lines) {
            if (empty.getWidth() < list.totalHeight) {
                empty.setWidth(list.totalHeight);
            }
            empty.setHeight(empty.getHeight() + list.maxWidth);
        }
        return empty;
    }
    
    public void addText(final TextRun3 textRun3, final boolean b) throws Exception {
        StackedItemList stackedItemList = (StackedItemList)this.lines.get(this.lines.size() - 1);
        // Symbol and special runs are split into parts, each forced to Times New Roman and added
        // to the current line with no wrap check.
        final boolean symbols = TextClassifier.isSymbolRun(textRun3.text);
        if (symbols || TextClassifier.isSpecialRun(textRun3.text)) {
            final ArrayList parts = new ShapeUpdateContext().split(textRun3, symbols);
            for (int i = 0; i < parts.size(); ++i) {
                final TextRun3 part = (TextRun3)parts.get(i);
                part.font.setName("Times New Roman");
                stackedItemList.addItem(new TextRunPainter(part, this.pathVisitor, this.scale, this.values));
            }
            this.lineSize = this.measureLines();
        }
        else {
            TextRunPainter textRunPainter = new TextRunPainter(textRun3, this.pathVisitor, this.scale, this.values);
            // A run wraps only when b is false and the line already has an item, so the first run
            // on a line stays even if it alone is wider than the area.
            if (!b && stackedItemList.hasItems() && stackedItemList.totalHeight + textRunPainter.width > this.rect.getWidth()) {
                stackedItemList = this.startLine();
                // On the fresh line leading spaces are trimmed and the painter rebuilt, so its
                // width matches the shortened text.
                if (textRun3.text != null && textRun3.text.startsWith(" ")) {
                    textRun3.text = StringUtils.trimStart(textRun3.text);
                    textRunPainter = new TextRunPainter(textRun3, this.pathVisitor, this.scale, this.values);
                }
            }
            stackedItemList.addItem(textRunPainter);
            this.lineSize = this.measureLines();
        }
    }
    
    public void addShape(final ByteStream byteStream, final RectangleF2 rectangleF2, final TextSize textSize) {
        ((StackedItemList)this.lines.get(this.lines.size() - 1)).addItem(new ShapeDrawer4(byteStream, rectangleF2, textSize));
        this.lineSize = this.measureLines();
    }
    
    public void layoutLines() throws Exception {
        if (this.hasTrailingSpace()) {
            this.trimTrailingSpaces();
        }
        float y = 0.0f;
        float x = 0.0f;
        // 512 places the block at the top of the area and 528 at the bottom; any other value
        // leaves y at 0.
        switch (this.verticalAlignment) {
            case 512: {
                y = this.rect.getTop();
                break;
            }
            case 528: {
                y = this.rect.getBottom() - this.lineSize.getHeight();
                break;
            }
        }
        for (final StackedItemList list : (ArrayList<StackedItemList>)this.lines) {
            // 259 right-aligns, 1802 centres and 257 left-aligns each line; any other value reuses
            // the previous line's x, starting from 0.
            switch (this.alignment) {
                case 259: {
                    x = this.rect.getRight() - list.totalHeight;
                    break;
                }
                case 1802: {
                    // Example: a 504 point area and a 204 point line give x = left + 252 - 102 =
                    // left + 150.
                    x = this.rect.getLeft() + (this.rect.getWidth() / 2.0f - list.totalHeight / 2.0f);
                    break;
                }
                case 257: {
                    x = this.rect.getLeft();
                    break;
                }
            }
            list.render(this.outputLayer, new PointF2(x, y));
            y += list.maxWidth;
        }
    }
    
    private void trimTrailingSpaces() {
        // Lines are scanned from last to first. In each line, trailing runs whose text is null,
        // empty or a single space are removed and their width subtracted, stopping at the first
        // other text run, while a non-text item ends the whole trim.
        for (int i = this.lines.size() - 1; i >= 0; --i) {
            final StackedItemList list = (StackedItemList)this.lines.get(i);
            if (list.totalHeight != 0.0f) {
                for (int j = list.getItems().size() - 1; j >= 0; --j) {
                    final OffsetRenderer offsetRenderer = (OffsetRenderer)list.getItems().get(j);
                    if (!(offsetRenderer instanceof TextRunPainter)) {
                        return;
                    }
                    final TextRunPainter textRunPainter = (TextRunPainter)offsetRenderer;
                    final String text = textRunPainter.run.text;
                    if (!StringUtils.isNullOrEmpty(text) && !text.equals(" ")) {
                        break;
                    }
                    list.getItems().remove(j);
                    list.totalHeight -= textRunPainter.width;
                }
            }
        }
        this.lineSize = this.measureLines();
    }
    
    /**
     * True when the last item of the last line is a text run of exactly one space and there are
     * several lines; with a single line the space must also follow a run in a different font.
     */
    private boolean hasTrailingSpace() {
        if (this.lines == null || this.lines.size() == 0) {
            return false;
        }
        final StackedItemList list = (StackedItemList)this.lines.get(this.lines.size() - 1);
        if (!list.hasItems()) {
            return false;
        }
        final OffsetRenderer offsetRenderer = (OffsetRenderer)list.getItems().get(list.getItems().size() - 1);
        if (!(offsetRenderer instanceof TextRunPainter)) {
            return false;
        }
        final TextRunPainter textRunPainter = (TextRunPainter)offsetRenderer;
        if (!textRunPainter.run.text.equals(" ")) {
            return false;
        }
        if (this.lines.size() > 1) {
            return true;
        }
        final FontInfo3 font = textRunPainter.run.font;
        // Only one line exists at this point, so the loop reads just that line; the space matches
        // its own font, so true needs an earlier run in another font, for example bold "Total"
        // then a regular space.
        for (int i = this.lines.size() - 1; i >= 0; --i) {
            final StackedItemList lastLine = (StackedItemList)this.lines.get(this.lines.size() - 1);
            for (int j = lastLine.getItems().size() - 1; j >= 0; --j) {
                final OffsetRenderer item = (OffsetRenderer)lastLine.getItems().get(j);
                if (!(item instanceof TextRunPainter)) {
                    return false;
                }
                if (!sameFont(((TextRunPainter)item).run.font, font)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private static boolean sameFont(final FontInfo3 first, final FontInfo3 second) {
        // Fonts match when name, bold, size and italic all agree; no other attribute is compared.
        return first.getName().equals(second.getName()) && first.isBold() == second.isBold() && first.getSize() == second.getSize() && first.isItalic() == second.isItalic();
    }
    
    /**
     * Call only after layoutLines, since addText, addShape and layoutLines read lines without a
     * null check.
     */
    void release() {
        this.lines = null;
        this.outputLayer = null;
        this.renderer = null;
    }
}
