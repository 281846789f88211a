// Stand-in support class for the bundled engine's load options of formats other than PDF: where the input is no PDF, its text (plain, markup, or the XML/HTML parts of a zip package) is laid out on PDF pages with Apache PDFBox and jsoup; PostScript, EPS, PCL and CGM, which no served package interprets, become a plain page of the size the file declares (DeclaredPage).
package com.belvovio.viewer.internal.pdf;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Load options of a format that is converted to PDF pages.
 */
public abstract class FormatLoadOptions {
    private static final Set<String> BLOCKS = Set.of("p", "div", "br", "tr", "li", "h1", "h2", "h3", "h4", "h5", "h6",
            "table", "ul", "ol", "pre", "blockquote", "section", "article", "header", "footer", "hr", "dt", "dd",
            "fixedpage", "glyphs", "paragraph", "title");

    /**
     * Gets the page margins, or null for the default.
     *
     * @return the margins
     */
    protected Margins getMargins() {
        return null;
    }

    void lay(final aF document, final byte[] data) {
        if (!DeclaredPage.lay(document, data)) {
            document.addTextPages(textOf(data), getMargins(), 10f, false);
        }
    }

    static String textOf(final byte[] data) {
        if (data.length > 3 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return zipText(data);
        }
        final String text = new String(data, StandardCharsets.UTF_8);
        final String head = text.substring(0, Math.min(text.length(), 512)).trim().toLowerCase();
        if (head.startsWith("<") || head.contains("<html")) {
            return markupText(text, head.startsWith("<?xml") && !head.contains("<html"));
        }
        return text;
    }

    private static String zipText(final byte[] data) {
        final StringBuilder result = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                final String name = entry.getName().toLowerCase();
                if (entry.isDirectory() || name.startsWith("meta-inf") || name.contains("[content_types]")
                        || name.endsWith(".rels") || name.endsWith(".opf") || name.endsWith(".ncx")) {
                    continue;
                }
                if (name.endsWith(".html") || name.endsWith(".xhtml") || name.endsWith(".htm")
                        || name.endsWith(".fpage") || name.endsWith(".xml") || name.endsWith(".txt")) {
                    final String part = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    final String text = name.endsWith(".txt") ? part : markupText(part, !name.contains("htm"));
                    if (!text.isBlank()) {
                        result.append(text.strip()).append("\n\n");
                    }
                }
            }
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return result.toString();
    }

    static String markupText(final String markup, final boolean xml) {
        final org.jsoup.nodes.Document parsed = xml ? Jsoup.parse(markup, "", Parser.xmlParser()) : Jsoup.parse(markup);
        parsed.select("script, style, head").remove();
        final StringBuilder result = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(final Node node, final int depth) {
                if (node instanceof TextNode) {
                    result.append(((TextNode) node).text());
                } else if (node instanceof Element) {
                    final Element element = (Element) node;
                    final String tag = element.tagName().toLowerCase();
                    if (BLOCKS.contains(tag) && result.length() > 0 && result.charAt(result.length() - 1) != '\n') {
                        result.append('\n');
                    }
                    if (element.hasAttr("UnicodeString")) {
                        result.append(element.attr("UnicodeString")).append(' ');
                    }
                    if ("td".equals(tag) || "th".equals(tag)) {
                        result.append('\t');
                    }
                }
            }

            @Override
            public void tail(final Node node, final int depth) {
                if (node instanceof Element && BLOCKS.contains(((Element) node).tagName().toLowerCase())
                        && result.length() > 0 && result.charAt(result.length() - 1) != '\n') {
                    result.append('\n');
                }
            }
        }, parsed);
        return result.toString().replaceAll("\n{3,}", "\n\n");
    }
}
