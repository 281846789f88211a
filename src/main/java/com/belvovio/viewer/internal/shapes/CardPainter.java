/*
 * Paints a card as a bordered rectangle with an optional title and divider, then a grid of item
 * cells laid out row by row starting at the element's scroll index. When the rows overflow the
 * card, a scroll bar with arrows and a thumb is drawn at the right, and each cell is narrowed to
 * leave room for it. Each cell gets a rounded outline, its own fill, an optional border and a
 * label cut to fit. The canvas state is saved first and restored before each normal return, and
 * the title divider uses the same border pen as the card.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class CardPainter extends ElementRenderer {
    CardPainter(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    /**
     * Creates a pen of the given color and width, and sets canvas flag 4 every time it is called.
     */
    private GraphicsState2 createFrame(ArgbColor color, float width) {
        GraphicsState2 gs = new GraphicsState2(color, width);
        this.canvas.setFlag(4, true);
        return gs;
    }

    @Override
    void draw() throws Exception {
        CardLayout cardParams = this.element.element.getCardLayout();
        // Without a card layout nothing is drawn and the canvas state is left untouched.
        if (cardParams == null) {
            return;
        }

        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setFlag(4, true);
        RectangleF2 rect = new RectangleF2(this.element.getLayoutBounds().getX(), this.element.getLayoutBounds().getY(), cardParams.width, cardParams.height);
        // Narrows the card by half the element's sizing width, the same value used as the border
        // pen's width.
        rect.setWidth(rect.getWidth() - this.element.getSizing().getWidth() / 2.0F);
        PathBuilder path = new PathBuilder();
        path.addRectangle(rect);
        GraphicsState2 bdr = this.createFrame(cardParams.frameStyle.getBorders().getBorder(1).getColor(), this.element.getSizing().getWidth());
        this.canvas.drawPath(bdr, path);
        this.canvas.fillPath(new SolidBrush2(cardParams.frameStyle.getBackColor()), path);
        float padding = cardParams.padding;
        float titleGap = 5.0F;
        float bottomMargin = 6.0F;
        float left = rect.getX() + padding;
        float top = rect.getY() + titleGap;
        if (cardParams.showTitle) {
            FontInfo3 titleFont = cardParams.titleStyle.getFont();
            Font2 font = new Font2(titleFont.getName(), (float) titleFont.getSize(), titleFont.getStyle());
            String title = cardParams.title;
            TextSize titleSize = this.canvas.measureString(title, font, Integer.MAX_VALUE, TextStyle.getDefault());
            // Title space excludes the padding on both sides and a further 68 units, so a 200-wide
            // card with padding 10 allows a title 112 wide.
            float maxTitleWidth = rect.getWidth() - 2.0F * padding - 68.0F;

            // Shorten the title one character at a time and mark it with an ellipsis until it fits.
            for (String trimmed = title; titleSize.getWidth() > maxTitleWidth && trimmed.length() != 0; titleSize = this.canvas.measureString(title, font, Integer.MAX_VALUE, TextStyle.getDefault())) {
                // Once every character has been removed, the title is just "..." and the loop
                // stops even if that still does not fit.
                trimmed = trimmed.substring(0, 0 + (trimmed.length() - 1));
                title = trimmed + "...";
            }

            this.canvas.drawString(title, font, new SolidBrush2(titleFont.getColor()), left, top);
            // The divider sits one title gap below the title text and spans the card between the
            // paddings.
            top += titleSize.getHeight() + titleGap;
            this.canvas.drawLine(bdr, left, top, rect.getRight() - padding, top);
        }

        float listTop = top + 5.0F;
        float cellX = left;
        float cellY = listTop;
        int itemCount = cardParams.items.size();
        int columns = cardParams.columns;
        // Rows is the ceiling of items over columns: 7 items in 3 columns give 2 full rows plus 1,
        // so 3 rows.
        int rows = itemCount / columns + (itemCount % columns == 0 ? 0 : 1);
        // Leftover width is spread evenly between the columns. Width 200, padding 10, item width
        // 50 and 3 columns give (200 − 20 − 150) / 2 = 15; a single column has no gap.
        float columnGap = columns > 1 ? (rect.getWidth() - 2.0F * padding - cardParams.itemWidth * columns) / (columns - 1) : 0.0F;
        float rowGap = 3.0F;
        // This is the bottom of the last row without the trailing gap: 3 rows of height 20 with
        // gap 3 end 66 below listTop.
        float listBottom = cellY + (cardParams.itemHeight + rowGap) * rows - rowGap;
        float scrollBarWidth = 18.0F;
        // The list scrolls only when it would pass the card bottom less the 6-unit margin.
        boolean scrollable = listBottom > rect.getBottom() - bottomMargin;
        // Index of the first item to draw; both the thumb position and the item loop start from
        // it.
        int firstIndex = ((GroupShape) this.element.element).getConnection().getScrollIndex();
        if (scrollable) {
            // Scroll bar: background, up/down arrows and the thumb.
            float barX = rect.getRight() - scrollBarWidth - padding;
            float barHeight = rect.getBottom() - listTop - bottomMargin;
            float arrowSize = 18.0F;
            // Counts the whole rows that fit: 60 units of space with height 20 and gap 3 give (60
            // + 3) / 23 = 2.
            int visibleRows = (int) ((rect.getBottom() - listTop - bottomMargin + rowGap) / (cardParams.itemHeight + rowGap));
            // When two full-size arrows plus 2 units do not fit the bar, each arrow takes half the
            // bar less 1, so a 30-high bar gives arrows of 14.
            if (2.0F * arrowSize + 2.0F >= barHeight) {
                arrowSize = barHeight / 2.0F - 1.0F;
            }

            if (barHeight > 0.0F && barX > 0.0F) {
                this.canvas.fillRectangle(new SolidBrush2(ArgbColor.lightGray()), barX, listTop, scrollBarWidth, barHeight);
                // Chevrons are drawn only when the arrow is larger than 5 units. Their half width
                // is 4 at the full size of 18 and shrinks in proportion.
                if (arrowSize > 5.0F) {
                    PathBuilder arrows = new PathBuilder();
                    float arrowHalf = 4.0F * arrowSize / 18.0F;
                    float arrowLeft = barX + scrollBarWidth / 2.0F - arrowHalf;
                    // The up chevron's base sits two thirds of the arrow size below listTop, with
                    // its apex arrowHalf higher. The down chevron mirrors it from the bar's bottom
                    // end.
                    float upBase = listTop + arrowSize - 6.0F * arrowSize / 18.0F;
                    arrows.addLine(arrowLeft, upBase, arrowLeft + arrowHalf, upBase - arrowHalf);
                    arrows.addLine(arrowLeft + arrowHalf, upBase - arrowHalf, arrowLeft + arrowHalf + arrowHalf, upBase);
                    float downBase = rect.getBottom() - bottomMargin - 12.0F * arrowSize / 18.0F;
                    this.canvas.drawPath(this.createFrame(ArgbColor.black(), 1.5F), arrows);
                    arrows.clear();
                    arrows.addLine(arrowLeft, downBase, arrowLeft + arrowHalf, downBase + arrowHalf);
                    arrows.addLine(arrowLeft + arrowHalf, downBase + arrowHalf, arrowLeft + arrowHalf + arrowHalf, downBase);
                    GraphicsState2 arrowPen = this.createFrame(ArgbColor.black(), 1.5F);
                    this.canvas.drawPath(arrowPen, arrows);
                }

                // The track is the bar between the arrows. The thumb is the visible share of all
                // rows (at least 8 high), and its top follows the row holding firstIndex. For
                // example, a 60 bar, 18 arrows, 2 of 4 rows visible and firstIndex 3 in 3 columns
                // give a 24 track, a 12 thumb and a top at listTop + 18 + 6.
                float trackHeight = barHeight - 2.0F * arrowSize;
                float thumbHeight = Math.max(8.0F, trackHeight * visibleRows / rows);
                float thumbTop = listTop + arrowSize + trackHeight * (firstIndex / columns) / rows;
                // If the thumb would not fit between the arrows, a 2-unit white strip marks the
                // top of the track instead, and only when the arrows leave some track at all.
                if (thumbHeight + 2.0F * arrowSize < barHeight) {
                    this.canvas.fillRectangle(new SolidBrush2(ArgbColor.darkGray()), barX, thumbTop, scrollBarWidth, thumbHeight);
                } else if (2.0F * arrowSize < barHeight) {
                    this.canvas.fillRectangle(new SolidBrush2(ArgbColor.white()), barX, listTop + arrowSize, scrollBarWidth, 2.0F);
                }
            }

            // When the bar starts left of the first column there is no room for items, so the
            // state is restored and drawing ends here.
            if (barX < cellX) {
                this.canvas.restoreState(savedState);
                return;
            }
        }

        // Drawing stops after the last item or once a row would start at or below the bottom
        // margin; items before firstIndex are never drawn.
        for (int index = firstIndex; index < itemCount && !(cellY >= rect.getBottom() - bottomMargin); index++) {
            float cellWidth = cardParams.itemWidth;
            float cellHeight = cardParams.itemHeight;
            // Cells without a positive size draw nothing but still move the position on.
            if (cellWidth > 0.0F && cellHeight > 0.0F) {
                NamedValue2 item = (NamedValue2) cardParams.items.get(index);
                PathBuilder cellPath = new PathBuilder();
                boolean clipped = false;
                if (scrollable) {
                    // In a scrolling list each column gives up an equal share of the bar width
                    // plus 6, so item width 50 in 3 columns becomes 50 − 24 / 3 = 42.
                    cellWidth = cardParams.itemWidth - (scrollBarWidth + 6.0F) / columns;
                    // A cell that crosses the bottom margin is cut to the space left and drawn as
                    // clipped.
                    if (cellY + cellHeight + bottomMargin > rect.getBottom()) {
                        cellHeight = rect.getBottom() - cellY - bottomMargin;
                        clipped = true;
                    }
                }

                float radius;
                RectangleF2 corner;
                if (clipped) {
                    // Cut off at the bottom: only the upper corners are rounded.
                    radius = 4.0F;
                    corner = new RectangleF2(cellX, cellY, radius, radius);
                    // The clipped outline is open: it starts at the lower left, goes over the
                    // rounded top and ends at the lower right, with no bottom edge.
                    cellPath.addLine(cellX, cellY + cellHeight, cellX, cellY + radius);
                    cellPath.addArc(corner, 180.0F, 90.0F);
                    cellPath.addLine(cellX + radius, cellY, cellX + cellWidth - radius, corner.getY());
                    corner.setX(cellX + cellWidth - radius);
                    cellPath.addArc(corner, 270.0F, 90.0F);
                    cellPath.addLine(cellX + cellWidth, cellY + radius, cellX + cellWidth, cellY + cellHeight);
                } else {
                    radius = 4.0F;
                    corner = new RectangleF2(cellX, cellY, radius, radius);
                    // Four corner arcs are added clockwise from the upper left by moving the same
                    // corner box to each corner, and closeIfOpen then closes the figure.
                    cellPath.addArc(corner, 180.0F, 90.0F);
                    corner.setX(cellX + cellWidth - radius);
                    cellPath.addArc(corner, 270.0F, 90.0F);
                    corner.setY(cellY + cellHeight - radius);
                    cellPath.addArc(corner, 0.0F, 90.0F);
                    corner.setX(cellX);
                    cellPath.addArc(corner, 90.0F, 90.0F);
                    cellPath.closeIfOpen();
                }

                ShapeGeometry4.createFillFor(this.element.getShapeTransform(), path);
                this.canvas.fillPath(new SolidBrush2(item.value.getBackColor()), cellPath);
                // The border is stroked only for items that have one, with the element's sizing
                // width as the pen width.
                if (item.value.hasBorder()) {
                    this.canvas.drawPath(this.createFrame(item.value.getBorders().getBorder(1).getColor(), this.element.getSizing().getWidth()), cellPath);
                }

                FontInfo3 itemFont = item.value.getFont();
                if (!StringUtils.isNullOrEmpty(item.name)) {
                    Font2 font = new Font2(itemFont.getName(), (float) itemFont.getSize(), itemFont.getStyle());
                    TextStyle style = new TextStyle(TextStyle.getDefault());
                    int start = 0;
                    int count = 0;
                    String fitted = "";
                    String chunk = "";
                    float chunkWidth = 0.0F;
                    float fittedWidth = 0.0F;
                    // The width of "H" serves as the estimate of one character's width when
                    // guessing how many characters fit.
                    TextSize charSize = this.canvas.measureString("H", font, Integer.MAX_VALUE, style);

                    // Collect chunks of the name, sized by the width of "H", while they fit into the cell.
                    while (true) {
                        // Once the accepted text plus the latest chunk reaches the cell width,
                        // that chunk is still appended, or the whole name is taken if it is used
                        // up. The trimming loop below then shortens the result.
                        if (!(fittedWidth + chunkWidth < cellWidth)) {
                            if (start + count < item.name.length()) {
                                int end = start + count;
                                fitted = fitted + chunk;
                                fittedWidth += chunkWidth;
                            } else {
                                item.name.length();
                                fitted = item.name;
                                fittedWidth += chunkWidth;
                            }
                            break;
                        }

                        if (start + count >= item.name.length()) {
                            item.name.length();
                            fitted = item.name;
                            fittedWidth += chunkWidth;
                            break;
                        }

                        start += count;
                        int nextStart = 0;
                        fitted = fitted + chunk;
                        String nextChunk = "";
                        fittedWidth += chunkWidth;
                        float extraWidth = 0.0F;
                        // Guesses how many more characters fit. For a 13-character name in a
                        // 42-wide cell with an 8-wide "H", the first chunk is 5 characters
                        // measuring 35. The next guess, (42 − 35) / 8, is 0, so the search ends
                        // with those 5 characters.
                        count = (int) ((cellWidth - fittedWidth) / charSize.getWidth());
                        if (count == 0) {
                            break;
                        }

                        if (start + count <= item.name.length()) {
                            chunk = item.name.substring(start, start + count);
                            chunkWidth = this.canvas.measureString(chunk, font, Integer.MAX_VALUE, style).getWidth();
                            continue;
                        }

                        // When the guess runs past the end of the name, a search still at the
                        // start takes and measures the whole name. Otherwise the rest of the name
                        // becomes the next chunk to test.
                        if (start == 0) {
                            item.name.length();
                            fitted = item.name;
                            fittedWidth = this.canvas.measureString(fitted, font, Integer.MAX_VALUE, style).getWidth();
                        } else {
                            chunk = item.name.substring(start);
                            chunkWidth = this.canvas.measureString(chunk, font, Integer.MAX_VALUE, style).getWidth();
                            continue;
                        }
                        break;
                    }

                    String label = fitted;
                    String trimmed = fitted;
                    TextSize labelSize;

                    // The first check uses the summed chunk widths. The label must fit, with 2
                    // units to spare, inside the cell width less padding on both sides, losing one
                    // character per pass with "..." appended.
                    for (labelSize = new TextSize(fittedWidth, charSize.getHeight()); trimmed.length() > 0 && labelSize.getWidth() + 2.0F > cellWidth - 2.0F * padding; labelSize = this.canvas.measureString(label, font, Integer.MAX_VALUE, style)) {
                        trimmed = trimmed.substring(0, 0 + (trimmed.length() - 1));
                        // Labels that are empty or only dots get no added ellipsis, so once the
                        // label reaches "..." it shrinks to "..", then ".", then nothing.
                        label = label.length() <= 0 || ".".equals(label) || "..".equals(label) || "...".equals(label) ? trimmed : trimmed + "...";
                        if ("...".equals(label)) {
                            trimmed = "...";
                        }
                    }

                    // The label is centred vertically on the full item height, not on a clipped
                    // height, and is never placed above the cell top.
                    float textTop = cellY + Math.max(0.0F, (cardParams.itemHeight - labelSize.getHeight()) / 2.0F);
                    // The text box is at least as wide as the cell and at least as tall as the
                    // label.
                    RectangleF2 textRect = new RectangleF2(cellX + padding, textTop, Math.max(labelSize.getWidth(), cellWidth), Math.max(cellHeight - (textTop - cellY), labelSize.getHeight()));
                    // Labels whose top falls at or below the bottom margin are not drawn.
                    if (label.length() > 0 && textRect.getY() < rect.getBottom() - bottomMargin) {
                        this.canvas.drawStringInRect(label, font, new SolidBrush2(itemFont.getColor()), textRect);
                    }
                }
            }

            // After the last column the next cell starts a new row at the left edge, one cell
            // height plus the row gap lower.
            if ((index + 1) % cardParams.columns == 0) {
                cellY += cellHeight + rowGap;
                cellX = left;
            } else {
                cellX += cellWidth + columnGap;
            }
        }

        this.canvas.restoreState(savedState);
    }
}
