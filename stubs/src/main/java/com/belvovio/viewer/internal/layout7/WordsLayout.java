// Stand-in support class of the bundled engine: lays the blocks of a document out on pages (lines of text, table grids, images), measured with the PDF fonts.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a document out on pages.
 */
final class WordsLayout
{
    static final int TEXT = 0;
    static final int RECT = 1;
    static final int IMAGE = 2;

    /** One thing drawn on a page; y is the top, in points from the top of the page. */
    static final class Item
    {
        int kind;
        float x;
        float y;
        float width;
        float height;
        String text;
        float size;
        boolean bold;
        boolean italic;
        boolean mono;
        byte[] image;
        String extension;
    }

    /** A laid-out page. */
    static final class Page
    {
        final float width;
        final float height;
        final List<Item> items = new ArrayList<>();

        Page(final float width, final float height)
        {
            this.width = width;
            this.height = height;
        }
    }

    private final WordsFonts fonts = WordsFonts.measuring();
    private final List<Page> pages = new ArrayList<>();
    private Page page;
    private float y;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private boolean pageHasContent;
    private WordsSection section;

    private WordsLayout()
    {
    }

    static List<Page> layout(final List<WordsSection> sections)
    {
        final WordsLayout layout = new WordsLayout();
        for (WordsSection section : sections)
        {
            layout.layoutSection(section);
        }
        if (layout.pages.isEmpty())
        {
            layout.pages.add(new Page(612f, 792f));
        }
        return layout.pages;
    }

    private void layoutSection(final WordsSection section)
    {
        final PageSetup setup = section.getPageSetup();
        final float width = (float) Math.max(72, setup.getPageWidth());
        final float height = (float) Math.max(72, setup.getPageHeight());
        this.left = (float) Math.max(0, Math.min(setup.getLeftMargin(), width / 3));
        this.right = width - (float) Math.max(0, Math.min(setup.getRightMargin(), width / 3));
        this.top = (float) Math.max(0, Math.min(setup.getTopMargin(), height / 3));
        this.bottom = height - (float) Math.max(0, Math.min(setup.getBottomMargin(), height / 3));
        this.section = section;
        this.newPage(width, height);
        final List<WordsComment> comments = new ArrayList<>();
        for (WordsNode node : new ArrayList<>(section.body))
        {
            if (node instanceof WordsParagraph)
            {
                this.layoutParagraph((WordsParagraph) node);
            }
            else if (node instanceof WordsTable)
            {
                this.layoutTable((WordsTable) node);
            }
            else if (node instanceof WordsImage)
            {
                this.layoutImage((WordsImage) node);
            }
            else if (node instanceof WordsComment)
            {
                comments.add((WordsComment) node);
            }
        }
        if (!comments.isEmpty())
        {
            final WordsParagraph heading = new WordsParagraph("Comments");
            heading.bold = true;
            this.layoutParagraph(heading);
            for (WordsComment comment : comments)
            {
                final WordsParagraph paragraph = new WordsParagraph(
                        comment.author.isEmpty() ? comment.text : comment.author + ": " + comment.text);
                paragraph.fontSize = 9f;
                paragraph.italic = true;
                this.layoutParagraph(paragraph);
            }
        }
    }

    private void newPage(final float width, final float height)
    {
        this.page = new Page(width, height);
        this.pages.add(this.page);
        this.y = this.top;
        this.pageHasContent = false;
        if (this.section != null)
        {
            this.addMarginText(this.section.headerText, Math.max(6f, this.top / 2f - 5f));
            this.addMarginText(this.section.footerText, Math.min(this.page.height - 16f, this.bottom + (this.page.height - this.bottom) / 2f - 5f));
        }
    }

    private void addMarginText(final String text, final float top)
    {
        if (text == null || text.isEmpty())
        {
            return;
        }
        final String line = text.replace('\n', ' ').replace('\t', ' ');
        final Item item = new Item();
        item.kind = TEXT;
        item.text = line;
        item.size = 9f;
        item.width = this.fonts.width(line, 9f, false, false, false);
        item.height = 10.8f;
        item.x = this.left;
        item.y = top;
        this.page.items.add(item);
    }

    private void breakPage()
    {
        this.newPage(this.page.width, this.page.height);
    }

    List<String> wrap(final String text, final float width, final float size, final boolean bold, final boolean italic,
                      final boolean mono)
    {
        final List<String> lines = new ArrayList<>();
        final float space = this.fonts.width(" ", size, bold, italic, mono);
        for (String rawLine : text.split("\n", -1))
        {
            if (rawLine.isEmpty())
            {
                lines.add("");
                continue;
            }
            final StringBuilder line = new StringBuilder();
            float lineWidth = 0;
            for (String word : rawLine.split(" ", -1))
            {
                final float wordWidth = this.fonts.width(word, size, bold, italic, mono);
                final float needed = line.length() == 0 ? wordWidth : lineWidth + space + wordWidth;
                if (needed <= width)
                {
                    if (line.length() > 0)
                    {
                        line.append(' ');
                    }
                    line.append(word);
                    lineWidth = needed;
                    continue;
                }
                if (line.length() > 0)
                {
                    lines.add(line.toString());
                    line.setLength(0);
                    lineWidth = 0;
                }
                String rest = word;
                while (this.fonts.width(rest, size, bold, italic, mono) > width && rest.length() > 1)
                {
                    int n = rest.length() - 1;
                    while (n > 1 && this.fonts.width(rest.substring(0, n), size, bold, italic, mono) > width)
                    {
                        n = Math.max(1, Math.min(n - 1, (int) (n * width / Math.max(1f, this.fonts.width(rest.substring(0, n), size, bold, italic, mono)))));
                    }
                    lines.add(rest.substring(0, n));
                    rest = rest.substring(n);
                }
                line.append(rest);
                lineWidth = this.fonts.width(rest, size, bold, italic, mono);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private void layoutParagraph(final WordsParagraph paragraph)
    {
        if (paragraph.pageBreakBefore && this.pageHasContent)
        {
            this.breakPage();
        }
        final float size = paragraph.fontSize > 0 ? paragraph.fontSize : 11f;
        final float lineHeight = size * 1.2f;
        final float x0 = Math.min(this.left + paragraph.indent, this.right - 20);
        final float width = this.right - x0;
        int offset = 0;
        for (String line : this.wrap(paragraph.text, width, size, paragraph.bold, paragraph.italic, paragraph.monospace))
        {
            if (this.y + lineHeight > this.bottom && this.pageHasContent)
            {
                this.breakPage();
            }
            final int index = paragraph.styles == null || line.isEmpty() ? -1 : paragraph.text.indexOf(line, offset);
            if (index >= 0 && index + line.length() <= paragraph.styles.length)
            {
                offset = index + line.length();
                this.addStyledLine(paragraph, line, index, size, lineHeight, x0, width);
            }
            else if (!line.isEmpty())
            {
                final Item item = new Item();
                item.kind = TEXT;
                item.text = line;
                item.size = size;
                item.bold = paragraph.bold;
                item.italic = paragraph.italic;
                item.mono = paragraph.monospace;
                item.width = this.fonts.width(line, size, paragraph.bold, paragraph.italic, paragraph.monospace);
                item.height = lineHeight;
                item.y = this.y;
                item.x = paragraph.alignment == 1 ? x0 + (width - item.width) / 2
                        : paragraph.alignment == 2 ? this.right - item.width : x0;
                this.page.items.add(item);
            }
            this.y += lineHeight;
            this.pageHasContent = true;
        }
        this.y += paragraph.spaceAfter;
    }

    private void addStyledLine(final WordsParagraph paragraph, final String line, final int index, final float size,
                               final float lineHeight, final float x0, final float width)
    {
        final List<Item> segments = new ArrayList<>();
        float total = 0;
        int start = 0;
        while (start < line.length())
        {
            final int style = paragraph.styles[index + start];
            int end = start + 1;
            while (end < line.length() && paragraph.styles[index + end] == style)
            {
                end++;
            }
            final Item item = new Item();
            item.kind = TEXT;
            item.text = line.substring(start, end);
            item.size = size;
            item.bold = paragraph.bold || (style & 1) != 0;
            item.italic = paragraph.italic || (style & 2) != 0;
            item.mono = paragraph.monospace;
            item.width = this.fonts.width(item.text, size, item.bold, item.italic, item.mono);
            item.height = lineHeight;
            item.y = this.y;
            item.x = total;
            total += item.width;
            segments.add(item);
            start = end;
        }
        final float lineX = paragraph.alignment == 1 ? x0 + (width - total) / 2 : paragraph.alignment == 2 ? this.right - total : x0;
        for (Item item : segments)
        {
            item.x += lineX;
            if (!item.text.trim().isEmpty())
            {
                this.page.items.add(item);
            }
        }
    }

    private void layoutTable(final WordsTable table)
    {
        final int columns = Math.max(1, table.getColumnCount());
        float tableWidth = this.right - this.left;
        if (table.getWidth() > 0 && table.getWidth() < tableWidth)
        {
            tableWidth = (float) table.getWidth();
        }
        final float cellWidth = tableWidth / columns;
        final float size = 10f;
        final float lineHeight = size * 1.2f;
        for (List<String> row : table.rows)
        {
            final List<List<String>> cellLines = new ArrayList<>();
            int maxLines = 1;
            for (String cell : row)
            {
                final List<String> lines = this.wrap(cell, cellWidth - 6, size, false, false, false);
                cellLines.add(lines);
                maxLines = Math.max(maxLines, lines.size());
            }
            final float rowHeight = maxLines * lineHeight + 6;
            if (this.y + rowHeight > this.bottom && this.pageHasContent)
            {
                this.breakPage();
            }
            for (int c = 0; c < columns; c++)
            {
                final Item rect = new Item();
                rect.kind = RECT;
                rect.x = this.left + c * cellWidth;
                rect.y = this.y;
                rect.width = cellWidth;
                rect.height = rowHeight;
                this.page.items.add(rect);
                if (c < cellLines.size())
                {
                    float lineTop = this.y + 3;
                    for (String line : cellLines.get(c))
                    {
                        if (!line.isEmpty())
                        {
                            final Item item = new Item();
                            item.kind = TEXT;
                            item.text = line;
                            item.size = size;
                            item.x = rect.x + 3;
                            item.y = lineTop;
                            item.width = this.fonts.width(line, size, false, false, false);
                            item.height = lineHeight;
                            this.page.items.add(item);
                        }
                        lineTop += lineHeight;
                    }
                }
            }
            this.y += rowHeight;
            this.pageHasContent = true;
        }
        this.y += 6;
    }

    private void layoutImage(final WordsImage image)
    {
        if (image.data == null || image.getWidth() <= 0 || image.getHeight() <= 0)
        {
            return;
        }
        float width = (float) image.getWidth();
        float height = (float) image.getHeight();
        final float maxWidth = this.right - this.left;
        final float maxHeight = this.bottom - this.top;
        final float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        width *= scale;
        height *= scale;
        if (this.y + height > this.bottom && this.pageHasContent)
        {
            this.breakPage();
        }
        final Item item = new Item();
        item.kind = IMAGE;
        item.x = this.left;
        item.y = this.y;
        item.width = width;
        item.height = height;
        item.image = image.data;
        item.extension = image.extension;
        this.page.items.add(item);
        this.y += height + 6;
        this.pageHasContent = true;
    }
}
