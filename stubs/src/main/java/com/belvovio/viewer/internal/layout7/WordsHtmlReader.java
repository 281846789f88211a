// Stand-in support class of the bundled engine: turns a web page parsed by jsoup into paragraphs, tables and images.
package com.belvovio.viewer.internal.layout7;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Walks an HTML body and adds its blocks to the content.
 */
final class WordsHtmlReader
{
    private static final Set<String> BLOCKS = Set.of("p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "li", "pre",
            "blockquote", "section", "article", "header", "footer", "main", "nav", "aside", "address", "dd", "dt",
            "figure", "figcaption", "form", "center", "ul", "ol", "dl", "body", "html", "caption");

    private final WordsContent content;
    private final Map<String, byte[]> parts;
    private final LoadOptions2 options;
    private final StringBuilder pending = new StringBuilder();
    private final StringBuilder pendingStyles = new StringBuilder();
    private boolean pendingBold;
    private boolean pendingItalic;
    private float pendingSize = 11f;
    private boolean pendingMono;
    private int pendingAlign;
    private int listDepth;

    WordsHtmlReader(final WordsContent content, final Map<String, byte[]> parts, final LoadOptions2 options)
    {
        this.content = content;
        this.parts = parts;
        this.options = options;
    }

    void read(final Element body)
    {
        if (body != null)
        {
            this.walk(body, false, false, false);
        }
        this.flush();
    }

    private void walk(final Element element, final boolean bold, final boolean italic, final boolean mono)
    {
        for (Node node : element.childNodes())
        {
            if (node instanceof TextNode)
            {
                final String text = mono ? ((TextNode) node).getWholeText() : ((TextNode) node).text();
                if (!text.trim().isEmpty() || (this.pending.length() > 0 && !text.isEmpty()))
                {
                    if (this.pending.length() == 0)
                    {
                        this.pendingBold = bold;
                        this.pendingItalic = italic;
                        this.pendingMono = mono;
                    }
                    this.append(text, (bold ? 1 : 0) | (italic ? 2 : 0));
                }
                continue;
            }
            if (!(node instanceof Element))
            {
                continue;
            }
            final Element child = (Element) node;
            final String tag = child.tagName().toLowerCase(Locale.ROOT);
            switch (tag)
            {
                case "script":
                case "style":
                case "head":
                case "noscript":
                case "template":
                    break;
                case "br":
                    if (mono)
                    {
                        this.append("\n", 0);
                    }
                    else
                    {
                        this.flush();
                    }
                    break;
                case "hr":
                    this.flush();
                    this.content.addParagraph("\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015\u2015").alignment = 1;
                    break;
                case "img":
                    this.addImage(child);
                    break;
                case "table":
                    this.flush();
                    this.addTable(child);
                    break;
                case "b":
                case "strong":
                case "th":
                    this.walk(child, true, italic, mono);
                    break;
                case "i":
                case "em":
                    this.walk(child, bold, true, mono);
                    break;
                case "pre":
                case "code":
                    if ("pre".equals(tag))
                    {
                        this.flush();
                        this.walk(child, bold, italic, true);
                        this.flushPre();
                    }
                    else
                    {
                        this.walk(child, bold, italic, true);
                    }
                    break;
                default:
                    if (BLOCKS.contains(tag))
                    {
                        this.flush();
                        final boolean list = "ul".equals(tag) || "ol".equals(tag);
                        if (list)
                        {
                            this.listDepth++;
                        }
                        if ("li".equals(tag))
                        {
                            this.append("\u2022 ", 0);
                            this.pendingBold = bold;
                        }
                        if (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1)))
                        {
                            this.pendingSize = 24f - 2.5f * (tag.charAt(1) - '0');
                            this.walk(child, true, italic, mono);
                            this.pendingBold = true;
                        }
                        else
                        {
                            this.pendingAlign = alignmentOf(child);
                            this.walk(child, bold, italic, mono);
                        }
                        this.flush();
                        if (list)
                        {
                            this.listDepth--;
                        }
                    }
                    else
                    {
                        this.walk(child, bold, italic, mono);
                    }
                    break;
            }
        }
    }

    private void append(final String text, final int style)
    {
        this.pending.append(text);
        for (int i = 0; i < text.length(); i++)
        {
            this.pendingStyles.append((char) style);
        }
    }

    private static int alignmentOf(final Element element)
    {
        final String style = (element.attr("style") + ";align:" + element.attr("align")).toLowerCase(Locale.ROOT).replace(" ", "");
        if (style.contains("text-align:center") || style.contains("align:center"))
        {
            return 1;
        }
        if (style.contains("text-align:right") || style.contains("align:right"))
        {
            return 2;
        }
        return 0;
    }

    private void flush()
    {
        final StringBuilder normalized = new StringBuilder();
        final StringBuilder normalizedStyles = new StringBuilder();
        for (int i = 0; i < this.pending.length(); i++)
        {
            final char c = this.pending.charAt(i);
            if (Character.isWhitespace(c))
            {
                if (normalized.length() > 0 && normalized.charAt(normalized.length() - 1) != ' ')
                {
                    normalized.append(' ');
                    normalizedStyles.append(this.pendingStyles.charAt(i));
                }
            }
            else
            {
                normalized.append(c);
                normalizedStyles.append(this.pendingStyles.charAt(i));
            }
        }
        if (normalized.length() > 0 && normalized.charAt(normalized.length() - 1) == ' ')
        {
            normalized.setLength(normalized.length() - 1);
            normalizedStyles.setLength(normalizedStyles.length() - 1);
        }
        final String text = normalized.toString();
        if (!text.isEmpty() && !"\u2022".equals(text))
        {
            final WordsParagraph paragraph = this.content.addParagraph(text);
            final byte[] styles = new byte[normalizedStyles.length()];
            boolean mixed = false;
            for (int i = 0; i < styles.length; i++)
            {
                styles[i] = (byte) normalizedStyles.charAt(i);
                mixed |= styles[i] != styles[0];
            }
            paragraph.styles = mixed ? styles : null;
            paragraph.bold = !mixed && styles.length > 0 ? (styles[0] & 1) != 0 || this.pendingBold && this.pendingSize != 11f : false;
            paragraph.italic = !mixed && styles.length > 0 && (styles[0] & 2) != 0;
            paragraph.fontSize = this.pendingSize;
            paragraph.monospace = this.pendingMono;
            paragraph.alignment = this.pendingAlign;
            paragraph.indent = 18f * this.listDepth;
        }
        this.reset();
    }

    private void flushPre()
    {
        for (String line : this.pending.toString().replace("\r\n", "\n").split("\n", -1))
        {
            final WordsParagraph paragraph = this.content.addParagraph(line.replace("\t", "    "));
            paragraph.monospace = true;
            paragraph.fontSize = 10f;
            paragraph.spaceAfter = 0f;
        }
        this.reset();
    }

    private void reset()
    {
        this.pending.setLength(0);
        this.pendingStyles.setLength(0);
        this.pendingBold = false;
        this.pendingItalic = false;
        this.pendingMono = false;
        this.pendingSize = 11f;
        this.pendingAlign = 0;
    }

    private void addImage(final Element image)
    {
        final String src = image.attr("src");
        final byte[] data = WordsLoader.loadResource(src, this.parts, this.options);
        double width = parseLength(image.attr("width"));
        double height = parseLength(image.attr("height"));
        BufferedImage decoded = null;
        if (data != null)
        {
            try
            {
                decoded = ImageIO.read(new ByteArrayInputStream(data));
            }
            catch (Exception | LinkageError e)
            {
                decoded = null;
            }
        }
        if (decoded == null)
        {
            if (!image.attr("alt").isEmpty())
            {
                this.append(" " + image.attr("alt") + " ", 0);
            }
            this.content.add(new WordsImage(null, width > 0 ? width : 0, height > 0 ? height : 0, "png", !src.isEmpty()));
            return;
        }
        this.flush();
        if (width <= 0 && height <= 0)
        {
            width = decoded.getWidth() * 0.75;
            height = decoded.getHeight() * 0.75;
        }
        else if (width <= 0)
        {
            width = height * decoded.getWidth() / Math.max(1, decoded.getHeight());
        }
        else if (height <= 0)
        {
            height = width * decoded.getHeight() / Math.max(1, decoded.getWidth());
        }
        final String lower = src.toLowerCase(Locale.ROOT);
        final String extension = lower.contains("jpg") || lower.contains("jpeg") ? "jpeg" : lower.contains("gif") ? "gif" : "png";
        this.content.resources.put(src, data);
        this.content.add(new WordsImage(data, width, height, extension, false));
    }

    private static double parseLength(final String value)
    {
        if (value == null || value.isEmpty())
        {
            return 0;
        }
        final String digits = value.trim().replaceAll("[^0-9.]", "");
        if (digits.isEmpty() || value.contains("%"))
        {
            return 0;
        }
        try
        {
            return Double.parseDouble(digits) * 0.75;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private void addTable(final Element table)
    {
        final List<List<String>> rows = new ArrayList<>();
        for (Element row : table.select("tr"))
        {
            if (row.closest("table") != table)
            {
                continue;
            }
            final List<String> cells = new ArrayList<>();
            for (Element cell : row.children())
            {
                if ("td".equals(cell.tagName()) || "th".equals(cell.tagName()))
                {
                    cells.add(cell.wholeText().replaceAll("\\s+", " ").trim());
                    for (Element image : cell.select("img"))
                    {
                        this.addImage(image);
                    }
                }
            }
            if (!cells.isEmpty())
            {
                rows.add(cells);
            }
        }
        if (!rows.isEmpty())
        {
            this.content.add(new WordsTable(rows, parseLength(table.attr("width"))));
        }
    }
}
