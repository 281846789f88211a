/*
 * Draws an already laid-out document onto a GraphicsRenderer as a visitor. Each visit*Start
 * callback paints one element kind at the position and size the element already carries: an image
 * or its title and alt-text placeholder, an attached-file icon and name, table grid lines, rich
 * text runs, ink strokes or a cell background. While drawing, elements pass their child outline
 * items to collectOutlineItems, which records them in the current LineLayoutBuilder at the level
 * held by the RunTracker. Those items are drawn later as sprite icons, when an outline element,
 * table cell or outline container ends. Title and outline starts replace both the tracker and the
 * builder, and page starts replace only the builder, so table cell and outline element visits rely
 * on a title or outline start having run first.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.DefaultPaints;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.layout4.internal.graphics.SolidPaint;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;

import java.util.Iterator;

class ElementRenderer extends DocumentVisitor
{
    /**
     * Target of every drawing call made by this visitor.
     */
    private final GraphicsRenderer renderer;
    /**
     * Nesting tracker: advanced when an outline element or table cell starts and retreated when it
     * ends; its position becomes the level of collected outline items, and its last width, when
     * set, replaces their x coordinate.
     */
    private RunTracker outlineStack;
    /**
     * Holds outline item rows until they are flushed; replacing it drops any rows the previous
     * builder had not yet handed out.
     */
    private LineLayoutBuilder outlineCollector;

    public ElementRenderer(GraphicsRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public void visitImageStart(final ImageElement image)
    {
        // The outline anchor is the image's left edge at its vertical centre, e.g. position (100,
        // 50) with inner height 40 gives (100, 70).
        final SizeF2 imageParagraphSize = image.getInnerSize();
        final FloatPoint imagePosition = image.getPosition();
        final FloatPoint imageOutlinePosition = new FloatPoint(imagePosition.getX(),
                imagePosition.getY() + imageParagraphSize.getHeight() / 2);
        // With no bytes, a text placeholder built from the title and alt text is drawn in the
        // default font at size 10 inside the image box.
        if (image.getBytes() != null)
        {
            // getImageBytes passes common formats through, re-encodes others as PNG, and yields
            // null if that conversion throws.
            renderer.drawImageFlagged(getImageBytes(image), new Rectangle2(imagePosition, imageParagraphSize),
                    image.getDescription(), image.isVisible());
        }
        else
        {
            final String fontFamily = this.renderer.getResourceMap().getFontFamilies().getFontFamily(
                    DefaultStyleFactory.getFontName()).getName();

            // Null title or alt text becomes empty, so the formatted string never contains a null.
            final String title = image.getTitle() == null ? StringUtils.EMPTY : image.getTitle();
            final String description = image.getAltText() == null ? StringUtils.EMPTY : image.getAltText();
            final String data = StringUtils.format(
                    "Title: {0}{1}Description: {2}", new Object[]{title, PlatformInfo.getVersion(), description});

            this.renderer.drawTextNoLabel(
                    data,
                    this.renderer.getResourceMap().getFontMetrics(fontFamily, 10, 0),
                    DefaultPaints.getDefaultPaint(),
                    imageOutlinePosition.copy(),
                    imageParagraphSize.copy());
        }
        // Child outline items are registered with width 10 at the centre anchor, whichever branch
        // drew the image.
        collectOutlineItems(image.getChildren(), 10f, imageOutlinePosition.copy());
    }

    @Override
    public void visitPageStart(Page2 page)
    {
        // Each page starts with an empty outline builder; the tracker is kept.
        this.outlineCollector = new LineLayoutBuilder();
    }

    @Override
    public void visitRichTextStart(RichText run)
    {
        layoutRichText(run, run.getPosition(), run.getInnerSize().getWidth());
    }

    @Override
    public void visitTitleStart(TitleNode title)
    {
        // A title gets its own tracker and builder, so its outline items are not mixed with an
        // earlier container's.
        outlineStack = new RunTracker();
        this.outlineCollector = new LineLayoutBuilder();

        FloatPoint titlePoint = title.getPosition();
        // Only the width of this size is used, so each title part is laid out with a
        // Float.MAX_VALUE width.
        SizeF2 size = new SizeF2(Float.MAX_VALUE, 0);
        // Drawing starts inside the title's left and top margins.
        final float left = titlePoint.getX() + title.getMargins().getLeft();
        final float top = titlePoint.getY() + title.getMargins().getTop();
        final List<RichText> runs = title.getChildNodesInternal(RichText.class);

        // An explicit prefix node wins; otherwise the first run whose getWidowControl is true is
        // used, and null (no match) makes the placement step skip it.
        RichText prefix = title.getPrefixNode();
        if (prefix == null)
        {
            prefix = Enumerables.firstOrDefaultMatching(
                    runs,
                    new DelegatePredicate()
                    {
                        public boolean test(final RichText item)
                        { return item.getWidowControl(); }

                        @Override
                        public boolean matches(Object item)
                        { return test((RichText) item); }
                    });
        }

        // Same fallback as the prefix, matching the first run whose getHyphenate is true.
        RichText body = title.getTextNode();
        if (body == null)
        {
            body = Enumerables.firstOrDefaultMatching(
                    runs,
                    new DelegatePredicate()
                    {
                        public boolean test(final RichText item)
                        { return item.getHyphenate(); }

                        @Override
                        public boolean matches(Object item)
                        { return test((RichText) item); }
                    });
        }

        // Same fallback again, matching the first run whose isJustified is true.
        RichText suffix = title.getSuffixNode();
        if (suffix == null)
        {
            suffix = Enumerables.firstOrDefaultMatching(
                    runs,
                    new DelegatePredicate()
                    {
                        public boolean test(final RichText item)
                        { return item.isJustified(); }

                        @Override
                        public boolean matches(Object item)
                        { return test((RichText) item); }
                    });
        }

        final RichText prefix1 = prefix;
        final RichText body1 = body;
        final RichText suffix1 = suffix;

        // One-element arrays act as mutable cursors that the placeBlock helpers move in place.
        final float[] xPos = new float[]{left};
        final float[] yPos = new float[]{top};

        // Order matters: the prefix moves the cursor down by its height, the body is then laid at
        // that y and moves it right by its width plus 20, and the suffix lands at the result; e.g.
        // top 10, prefix height 15, left 5 and body width 80 put the suffix at (105, 25).
        placeBlockBelow(prefix1, size.copy(), xPos, yPos);
        xPos[0] = xPos[0];
        yPos[0] = yPos[0];
        placeBlockRight(body1, size.copy(), xPos, yPos);
        xPos[0] = xPos[0];
        yPos[0] = yPos[0];
        placeBlock(suffix1, size.copy(), xPos, yPos);
        xPos[0] = xPos[0];
        yPos[0] = yPos[0];
    }

    @Override
    public void visitOutlineStart(OutlineContainer outlineContainer)
    {
        // An outline container resets the tracker to its start and begins an empty row builder.
        this.outlineStack = new RunTracker();
        this.outlineCollector = new LineLayoutBuilder();
    }

    @Override
    public void visitOutlineEnd(OutlineContainer outlineContainer)
    {
        super.visitOutlineEnd(outlineContainer);
        // Once the container's children are done, every row still held is drawn.
        flushOutline();
    }

    @Override
    public void visitOutlineElementStart(OutlineElement outlineElement)
    {
        // Advancing before layoutRun gives this element's content a level one deeper than its
        // parent's.
        this.outlineStack.advance();
        this.outlineStack.layoutRun(outlineElement, this.renderer);
    }

    @Override
    public void visitOutlineElementEnd(OutlineElement outlineElement)
    {
        super.visitOutlineElementEnd(outlineElement);

        // Rows registered one level below the current position are drawn before retreating, while
        // this element is still the current level.
        flushOutlineLevel(this.outlineStack.getPosition() + 1);
        this.outlineStack.retreat();
    }

    @Override
    public void visitAttachedFileStart(final AttachedFileNode attachedFile)
    {
        final SizeF2 attachedFileSize = attachedFile.getInnerSize();
        final FloatPoint attachedFilePosition = attachedFile.getPosition();
        // This size is used as the icon's size, both for drawing and for offsetting the text.
        final SizeF2 attachedSize = attachedFile.getPosition12();

        final FloatPoint iconPoint = attachedFilePosition.copy();
        // The icon sits 10 units right of the element's position.
        iconPoint.setX(iconPoint.getX() + 10);

        final SizeF2 textSize = attachedFileSize.copy();
        final float fontSize;
        final FloatPoint textPoint = new FloatPoint();
        // Inline files put 20-point text to the right of the icon; others put 10-point text below
        // it, e.g. position (0, 0) with a 32-high icon puts the name at (5, 47).
        if (attachedFile.isInline())
        {
            fontSize = 20;
            textPoint.setX(attachedFilePosition.getX() + attachedSize.getWidth() + 25);
            textPoint.setY(attachedFilePosition.getY() + 20);
        }
        else
        {
            fontSize = 10;
            textPoint.setX(attachedFilePosition.getX() + 5);
            textPoint.setY(attachedFilePosition.getY() + attachedSize.getHeight() + 15);
        }

        if (attachedFile.getData() != null)
        {
            this.renderer.drawImage(
                    attachedFile.getData(),
                    new Rectangle2(iconPoint, attachedSize),
                    null);
            // The text area loses the icon's height only when an icon was actually drawn.
            textSize.setHeight(textSize.getHeight() - attachedSize.getHeight());
        }

        if (attachedFile.getFileName() != null)
        {
            final FontMetricsHolder metricsHolder = this.renderer.getResourceMap().getFontMetrics(
                    DefaultStyleFactory.getFontName(), fontSize, 0);
            String title = attachedFile.getFileName();
            // Names longer than 52 characters are cut to 49 plus "...", so a 60-character name
            // becomes exactly 52 characters.
            if (!StringUtils.isNullOrEmpty(title) && title.length() > 52)
            {
                title = StringUtils.substring(title, 0, 49) + "...";
            }

            // The paint is disposed in the finally block even if drawing throws.
            final SolidPaint paint = new SolidPaint(ArgbColor.buttonShadow());
            try
            {
                this.renderer.drawTextNoLabel(title, metricsHolder, paint, textPoint.copy(), textSize.copy());
            }
            finally
            {
                if (paint != null)
                   paint.dispose();
            }
        }

        // Outline items are centred between the icon top and the text bottom, e.g. icon y 0, text
        // y 47 and text height 20 give y 33.5.
        FloatPoint listPos = new FloatPoint(
                attachedFilePosition.getX(),
                iconPoint.getY() + ((textPoint.getY() + textSize.getHeight()) - iconPoint.getY()) / 2);
        collectOutlineItems(attachedFile.getChildren(), 10, listPos);
    }

    @Override
    public void visitTableStart(TableSection table)
    {
        // Tables whose isRepeatHeader is false draw nothing here and register no outline items.
        if (!table.isRepeatHeader())
        {
            return;
        }
        final SizeF2 tableSize = table.getInnerSize();
        final FloatPoint tablePosition = table.getPosition();
        // One light grey is used throughout, with a copy passed to each call.
        final ArgbColor borderColor = ArgbColor.fromRgb(0xc6, 0xc6, 0xc6);

        // Vertical lines: the same x is passed as both horizontal bounds, giving one line per
        // column at its left edge from the table top to its bottom; e.g. widths 50 and 70 from x
        // 10 give lines at 10 and 60, and the right edge comes from the border.
        float x = tablePosition.getX();
        for (TableColumn tableColumnGroups : table.getColumns())
        {
            renderer.fillRectangle(
                    borderColor.copy(),
                    x,
                    tablePosition.getY(),
                    x,
                    tablePosition.getY() + tableSize.getHeight());
            x += tableColumnGroups.getEffectiveWidth();
        }

        // Horizontal lines run across the full table width at each row's top, moved up by that
        // row's top margin.
        for (TableRow tableRowGroups : (Iterable<TableRow>) table)
        {
            final FloatPoint rowPosition = tableRowGroups.getPosition();
            final Margins margins = tableRowGroups.getMargins();

            this.renderer.fillRectangle(
                    borderColor.copy(),
                    tablePosition.getX(),
                    rowPosition.getY() - margins.getTop(),
                    tablePosition.getX() + tableSize.getWidth(),
                    rowPosition.getY() - margins.getTop());
        }
        this.renderer.drawBorder(
                borderColor.copy(),
                tablePosition.getX(),
                tablePosition.getY(),
                tableSize.getWidth(),
                tableSize.getHeight());

        // Table outline items are anchored at the table's left edge, vertically centred.
        collectOutlineItems(table.getChildren(), 10,
                new FloatPoint(tablePosition.getX(), tablePosition.getY() + tableSize.getHeight() / 2));
    }

    //#region Text Layout

    private SizeF2 layoutRichText(RichText textRuns, FloatPoint p, float width)
    {
        // Each layout line is walked over its character range and split wherever a text run ends,
        // so every piece is drawn in its own run's font; the returned size is the block's extent.
        final TextLayout2 layout = textRuns.createLayout(width);

        final FloatPoint currentPosition = p.copy();
        final SizeF2 blockSize = SizeF2.Empty.copy();
        FontSettings currentFont = textRuns.getRunInfo();

        int currentEndIndex = 0;
        // The run enumerator and currentEndIndex persist across lines, so a run continuing onto
        // the next line keeps its font; currentEndIndex is the cumulative end index of the current
        // run.
        final IGenericEnumerator<TextRun> enumerator = textRuns.getRuns().iterator();
        for (LayoutBox currentLine : layout.getLines())
        {
            // The line advance is the larger of the paragraph's line spacing (0 when unset) and
            // the line's top value.
            final float lineSpacing = MathUtils.maxFloat(
                    textRuns.getLineSpacing() != null ? textRuns.getLineSpacing() : 0, currentLine.getTop());

            currentPosition.setX(p.getX());

            // Here baseline() serves as the line's first character index and getLineNumber() as
            // its exclusive end.
            int lineIndex = currentLine.baseline();
            while (lineIndex < currentLine.getLineNumber())
            {
                // Reaching the current run's end fetches the next run; with runs exhausted, the
                // paragraph's own run info covers the rest of the text, e.g. runs of lengths 5 and
                // 7 split a line spanning 3 to 10 into 3 to 5 and 5 to 10.
                if (lineIndex >= currentEndIndex)
                {
                    if (enumerator.hasNext())
                    {
                        final TextRun run = enumerator.next();
                        currentFont = run.getFont();
                        currentEndIndex += run.getLength();
                    }
                    else
                    {
                        currentFont = textRuns.getRunInfo();
                        currentEndIndex = textRuns.getText().length();
                    }
                }

                // Outline items are placed once, next to the first text fragment of the block.
                if (SizeF2.equal(blockSize, SizeF2.Empty))
                {
                    // The item width is the current run's resolved font size, and the anchor is
                    // the line's vertical centre.
                    this.collectOutlineItems(
                            textRuns.getChildren(),
                            currentFont.resolveSize(textRuns.getProperties()),
                            new FloatPoint(currentPosition.getX(),
                                    currentPosition.getY() + lineSpacing / 2));
                }

                // A piece ends at whichever comes first, the line end or the run end.
                final int length = MathUtils.minInt(currentLine.getLineNumber(), currentEndIndex);
                // The third argument is a character count, not an end index.
                final String substring = StringUtils.substring(textRuns.getText(), lineIndex, length - lineIndex);
                lineIndex = length;
                final float width1 = drawTextRun(
                        substring,
                        currentPosition.copy(),
                        lineSpacing,
                        currentFont,
                        textRuns.getProperties(),
                        currentLine.getHeight());
                // The measured width returned by drawTextRun advances the pen for the next piece.
                currentPosition.setX(currentPosition.getX() + width1);

                // Block width keeps the largest pen offset from p, less the line's getWidth value.
                blockSize.setWidth(
                        MathUtils.maxFloat(
                                blockSize.getWidth(),
                                currentPosition.getX() - currentLine.getWidth() - p.getX()));
            }

            // The returned height is the sum of every line's spacing.
            currentPosition.setY(currentPosition.getY() + lineSpacing);

            blockSize.setHeight(blockSize.getHeight() + lineSpacing);
        }
        return blockSize;
    }

    //#endregion

    @Override
    public void visitTableCellStart(final TableCell tableCell)
    {
        // Advances even when there is no background, so the retreat in visitTableCellEnd stays
        // paired.
        this.outlineStack.advance();
        if (!tableCell.getCellBackground().isEmpty())
        {
            // The cell's column is found by the cell's index within its row; the fill width is the
            // larger of the cell's width and the column's effective width, so the background
            // covers the whole column.
            final TableRow rowGroup = TypeCast.cast(tableCell.getInternalParentNode(), TableRow.class);
            final TableSection tableGroup = TypeCast.cast(rowGroup.getInternalParentNode(), TableSection.class);
            final TableColumn columnGroup = (TableColumn) tableGroup.getColumns().get_Item(
                    Enumerables.indexOfItem((Iterable) rowGroup, (Object) tableCell));
            final float width = MathUtils.maxFloat(tableCell.getOuterSize().getWidth(), columnGroup.getEffectiveWidth());
            this.renderer.drawRectangle(
                    tableCell.getCellBackground(),
                    tableCell.getPosition().getX(),
                    tableCell.getPosition().getY(),
                    width,
                    tableCell.getOuterSize().getHeight());
        }
    }

    @Override
    public void visitTableCellEnd(TableCell tableCell)
    {
        super.visitTableCellEnd(tableCell);
        // As at an outline element end, rows one level deeper are drawn before retreating.
        this.flushOutlineLevel(this.outlineStack.getPosition() + 1);
        this.outlineStack.retreat();
    }

    //#region Text Drawing and Measurement

    private float drawTextRun(String text, FloatPoint location, float lineHeight, FontSettings font, TextStyle2 defaultStyle, float baseAscent)
    {
        // The run's font name and background fall back to the paragraph style when empty.
        final String fontName = StringUtils.isNullOrEmpty(font.getFontName()) ? defaultStyle.getFontName() : font.getFontName();
        final float fontSize = font.resolveSize(defaultStyle);
        final ArgbColor color = resolveTextColor(font, defaultStyle);
        final ArgbColor background =
                ArgbColor.isNotEqual(font.getBackground(), ArgbColor.Empty)
                        ? font.getBackground()
                        : defaultStyle.getBackground();
        final int scriptPosition = font.getScriptPosition();
        // Fallback runs add 4 to the style bits passed when fetching scaled metrics.
        final int scale = font.isFallback() ? 4 : 0;

        final FontMetricsHolder fontMetrics = this.renderer.getResourceMap().getFontMetricsScaled(
                fontName, fontSize, font.getFontStyle() | scale, scriptPosition);
        final SolidPaint paint = new SolidPaint(color);
        try
        {
            // Text is measured even when empty, because the caller advances its pen by the
            // returned width.
            final SizeF2 measure = this.renderer.measureFont(text, fontMetrics);
            if (!StringUtils.isNullOrEmpty(text))
            {
                // The background rectangle spans the measured text width and the full line height.
                if (ArgbColor.isNotEqual(background, ArgbColor.Empty))
                {
                    this.renderer.drawRectangle(background.copy(), location.getX(), location.getY(), measure.getWidth(),
                            lineHeight);
                }
                // The base y is line top plus line height minus the base ascent (e.g. 100 + 20 - 5
                // = 115); scale mode 1 adds the ascent, mode 2 subtracts the descent, and other
                // modes keep it.
                final float y = location.getY() + lineHeight - baseAscent;
                float dy = y;

                if (fontMetrics.getScaleMode() == 1)
                {
                    dy = y + fontMetrics.getMetrics().getAscentValue();
                }
                else if (fontMetrics.getScaleMode() == 2)
                {
                    dy = y - fontMetrics.getMetrics().getDescentValue();
                }

                if (font.isFallback())
                {
                    // Fallback text is drawn with a label: fontName2, or the text itself when that
                    // is null.
                    String fontName2 = font.getFontName2();
                    if (fontName2 == null)
                    {
                        fontName2 = text;
                    }
                    this.renderer.drawText(
                            text,
                            fontMetrics,
                            paint,
                            new FloatPoint(location.getX(), dy),
                            measure.copy(),
                            fontName2);
                }
                else
                {
                    this.renderer.drawTextNoLabel(
                            text,
                            fontMetrics,
                            paint,
                            new FloatPoint(location.getX(), dy),
                            measure.copy());
                }
            }
            return measure.getWidth();
        }
        finally
        {
            if (paint != null)
               paint.dispose();
        }
    }

    private ArgbColor resolveTextColor(FontSettings font, TextStyle2 defaultStyle)
    {
        // Precedence: the run's own foreground, then caption text for a fallback run whose style
        // foreground equals the default style, then the style's foreground.
        if (ArgbColor.isNotEqual(font.getForeground(), ArgbColor.Empty))
        {
            return font.getForeground();
        }
        if (font.isFallback() && ArgbColor.isEqual(defaultStyle.getForeground(), DefaultStyles.defaultStyle))
        {
            return ArgbColor.captionText();
        }
        return defaultStyle.getForeground();
    }

    //#endregion

    //#region Layout Logic

    private void placeBlockBelow(final RichText block, final SizeF2 pageSize, final float[] cursorX,
                                 final float[] cursorY)
    {
        // A null block leaves the cursor unchanged.
        if (block == null)
        {
            return;
        }

        SizeF2 layoutSize = layoutRichText(block, new FloatPoint(cursorX[0], cursorY[0]), pageSize.getWidth());
        // Moves the cursor down by the laid-out height; x stays the same.
        cursorY[0] += layoutSize.getHeight();
    }

    private void placeBlockRight(final RichText block, final SizeF2 pageSize, final float[] cursorX,
                                 final float[] cursorY)
    {
        if (block == null)
        {
            return;
        }

        SizeF2 layoutSize = layoutRichText(block, new FloatPoint(cursorX[0], cursorY[0]), pageSize.getWidth());
        // Moves the cursor right by the laid-out width plus a 20-unit gap; y stays the same.
        cursorX[0] += layoutSize.getWidth() + 20;
    }

    private void placeBlock(final RichText block, final SizeF2 pageSize, final float[] cursorX,
                            final float[] cursorY)
    {
        if (block == null)
        {
            return;
        }

        // Places the block without moving the cursor.
        layoutRichText(block, new FloatPoint(cursorX[0], cursorY[0]), pageSize.getWidth());
    }

    //#endregion

    //#region Outline Logic

    private void collectOutlineItems(Iterable<OutlineItem> items, float width, FloatPoint position)
    {
        // An empty item sequence registers nothing.
        if (!Enumerables.any(items))
            return;

        // Without a tracker, items register at level 0 at the given position.
        int level = 0;
        if (this.outlineStack != null)
        {
            level = this.outlineStack.getPosition();
            if (this.outlineStack.getLastWidth() != null)
            {
                // A recorded last width replaces the x coordinate and keeps y.
                position = new FloatPoint(this.outlineStack.getLastWidth().floatValue(), position.getY());
            }
        }

        // A copy is passed so the builder never shares the caller's point.
        this.outlineCollector.registerRow(items, width, position.copy(), level);
    }

    private void flushOutline()
    {
        // Takes every remaining row, at any level, and draws it.
        drawOutlineItems(this.outlineCollector.takeAllItems());
    }

    private void flushOutlineLevel(int level)
    {
        drawOutlineItems(this.outlineCollector.takeRowItems(level));
    }

    private void drawOutlineItems(IGenericList<CharPosition> items)
    {
        for (CharPosition item : items)
        {
            // Each item draws the sprite region chosen by its index as a square, item width on
            // each side, at its recorded location.
            final Rectangle2 txtRect = IconSpriteMap.getSprite(item.getIndex());
            Bitmap2 image = ImageLoader2.loadImage();
            renderer.drawImage(
                    image,
                    new Rectangle2(item.getLocation().getX(), item.getLocation().getY(), item.getWidth(), item.getWidth()),
                    txtRect.getBounds());
        }
    }

    //#endregion

    private static byte[] getImageBytes(ImageElement image)
    {
        // A null format or BMP, GIF, JPEG, PNG or TIFF passes through unchanged; any other format
        // is decoded and re-encoded as PNG.
        if (image.getFormat() == null || ImageFormat.getBmp().equals(image.getFormat())
                || ImageFormat.getGif().equals(image.getFormat()) || ImageFormat.getJpeg().equals(image.getFormat())
                || ImageFormat.getPng().equals(image.getFormat()) || ImageFormat.getTiff().equals(image.getFormat()))
        {
            return image.getBytes();
        }
        try
        {
            final RasterImage2 trpRaster = RasterImage2.open(new MemoryStream2(image.getBytes()));
            try
            {
                final MemoryStream2 memory = new MemoryStream2();
                trpRaster.saveTo(memory, ImageFormat.getPng());
                return memory.toByteArray();
            }
            finally
            {
                // The raster is disposed whether encoding succeeds or throws.
                if (trpRaster != null)
                   trpRaster.dispose();
            }
        }
        catch (RuntimeException ex)
        {
            // A runtime failure while decoding or encoding yields null instead of propagating.
            return null;
        }
    }

    @Override
    public void visitInkDrawingStart(InkDrawing inkDrawing)
    {
        drawInkShape(inkDrawing);
    }

    @Override
    public void visitInkWordStart(ChartRootContext inkWord)
    {
        drawInkShape(inkWord);
    }

    @Override
    public void visitInkParagraphStart(CaretAnnotation inkParagraph)
    {
        drawInkShape(inkParagraph);
    }

    private void drawInkShape(LayoutElement le)
    {
        // The element's position is added as an offset to every point, and each shape is drawn as
        // a path with its matrix and half its line width.
        SizeF2 offset = new SizeF2(le.getPosition());
        Iterator iterator = le.getElements().iterator();
        while (iterator.hasNext())
        {
            CellShape s = (CellShape) iterator.next();
            List<FloatPoint> scaledElements = new List<FloatPoint>(s.getPoints().length);
            for (FloatPoint p : s.getPoints())
            {
                scaledElements.add(FloatPoint.add(p,offset));
            }
            this.renderer.drawPath(s.getMatrix(),s.getLineWidth()/2, scaledElements);
        }
    }
}
