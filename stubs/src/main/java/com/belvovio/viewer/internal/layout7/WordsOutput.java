// Stand-in support class of the bundled engine: writes laid-out pages as PDF (PDFBox), as images (PDFBox's renderer and ImageIO), as fixed HTML and SVG, and a document as flowing HTML.
package com.belvovio.viewer.internal.layout7;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Writers of laid-out pages.
 */
final class WordsOutput
{
    private WordsOutput()
    {
    }

    static void writePdf(final List<WordsLayout.Page> pages, final List<Integer> indexes, final OutputStream output,
                         final WordsSaveOptions options) throws IOException
    {
        try (PDDocument document = toPdf(pages, indexes, options))
        {
            document.save(output);
        }
    }

    static PDDocument toPdf(final List<WordsLayout.Page> pages, final List<Integer> indexes, final WordsSaveOptions options)
            throws IOException
    {
        final PDDocument document = new PDDocument();
        final WordsFonts fonts = WordsFonts.load(document);
        int done = 0;
        for (int index : indexes)
        {
            final WordsLayout.Page page = pages.get(index);
            final PDPage pdfPage = new PDPage(new PDRectangle(page.width, page.height));
            document.addPage(pdfPage);
            try (PDPageContentStream stream = new PDPageContentStream(document, pdfPage))
            {
                for (WordsLayout.Item item : page.items)
                {
                    drawItem(document, stream, fonts, page, item);
                }
            }
            done++;
            if (options != null)
            {
                options.notifyPage(done, indexes.size());
            }
        }
        if (indexes.isEmpty())
        {
            document.addPage(new PDPage(PDRectangle.LETTER));
        }
        return document;
    }

    private static void drawItem(final PDDocument document, final PDPageContentStream stream, final WordsFonts fonts,
                                 final WordsLayout.Page page, final WordsLayout.Item item) throws IOException
    {
        switch (item.kind)
        {
            case WordsLayout.TEXT:
                final PDFont font = fonts.get(item.bold, item.italic, item.mono);
                stream.beginText();
                stream.setFont(font, item.size);
                stream.newLineAtOffset(item.x, page.height - item.y - item.size * 0.95f);
                stream.showText(fonts.sanitize(font, item.text));
                stream.endText();
                break;
            case WordsLayout.RECT:
                stream.setLineWidth(0.5f);
                stream.addRect(item.x, page.height - item.y - item.height, item.width, item.height);
                stream.stroke();
                break;
            case WordsLayout.IMAGE:
                final PDImageXObject image = toImage(document, item.image);
                if (image != null)
                {
                    stream.drawImage(image, item.x, page.height - item.y - item.height, item.width, item.height);
                }
                break;
            default:
                break;
        }
    }

    private static PDImageXObject toImage(final PDDocument document, final byte[] data)
    {
        try
        {
            return PDImageXObject.createFromByteArray(document, data, "image");
        }
        catch (Exception e)
        {
            try
            {
                final BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
                return image == null ? null : LosslessFactory.createFromImage(document, image);
            }
            catch (Exception | LinkageError inner)
            {
                return null;
            }
        }
    }

    static void writeImage(final List<WordsLayout.Page> pages, final int index, final WordsImageSaveOptions options, final OutputStream output)
            throws IOException
    {
        try (PDDocument document = toPdf(pages, java.util.Collections.singletonList(index), options))
        {
            final int format = options.getSaveFormat();
            final BufferedImage image = new PDFRenderer(document).renderImageWithDPI(0, options.getResolution(),
                    format == 104 || format == 102 ? ImageType.RGB : ImageType.ARGB);
            writeBitmap(image, format, options.getJpegQuality(), output);
        }
    }

    static void writeBitmap(final BufferedImage image, final int format, final int quality, final OutputStream output)
            throws IOException
    {
        final String name = format == 104 ? "jpeg" : format == 102 ? "bmp" : format == 105 ? "gif" : format == 100 ? "tiff" : "png";
        final Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(name);
        if (!writers.hasNext())
        {
            ImageIO.write(image, "png", output);
            return;
        }
        final ImageWriter writer = writers.next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(output))
        {
            writer.setOutput(stream);
            final ImageWriteParam param = writer.getDefaultWriteParam();
            if (format == 104)
            {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            }
            writer.write(null, new IIOImage(image, null, null), param);
        }
        finally
        {
            writer.dispose();
        }
    }

    static String escape(final String text)
    {
        final StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private static String mime(final String extension)
    {
        final String e = extension == null ? "png" : extension.toLowerCase(Locale.ROOT);
        return e.startsWith("jp") ? "image/jpeg" : e.equals("gif") ? "image/gif" : e.equals("bmp") ? "image/bmp" : "image/png";
    }

    private static String fontFamily(final WordsLayout.Item item, final String defaultFont)
    {
        if (item.mono)
        {
            return "'Courier New',monospace";
        }
        return (defaultFont == null ? "" : "'" + defaultFont.replace("'", "\\'") + "',") + "Arial,Helvetica,sans-serif";
    }

    private static String format(final float value)
    {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static void writeFixedHtml(final List<WordsLayout.Page> pages, final List<Integer> indexes, final WordsFixedHtmlSaveOptions options,
                               final String defaultFont, final OutputStream output) throws IOException
    {
        final String p = options.cssClassPrefix;
        final Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        writer.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style>");
        writer.write("." + p + "pg{position:relative;overflow:hidden;margin:0 auto 10px auto;background:#fff;}");
        writer.write("." + p + "t{position:absolute;white-space:pre;line-height:1;}");
        writer.write("." + p + "r{position:absolute;border:0.5pt solid #000;box-sizing:border-box;}");
        writer.write("." + p + "i{position:absolute;}");
        writer.write("</style></head><body>");
        int done = 0;
        for (int index : indexes)
        {
            final WordsLayout.Page page = pages.get(index);
            writer.write("<div class=\"" + p + "pg\" style=\"width:" + format(page.width) + "pt;height:" + format(page.height) + "pt\">");
            for (WordsLayout.Item item : page.items)
            {
                final String box = "left:" + format(item.x) + "pt;top:" + format(item.y) + "pt;";
                switch (item.kind)
                {
                    case WordsLayout.TEXT:
                        writer.write("<span class=\"" + p + "t\" style=\"" + box + "font-size:" + format(item.size)
                                + "pt;font-family:" + fontFamily(item, defaultFont)
                                + (item.bold ? ";font-weight:bold" : "") + (item.italic ? ";font-style:italic" : "")
                                + "\">" + escape(item.text) + "</span>");
                        break;
                    case WordsLayout.RECT:
                        writer.write("<div class=\"" + p + "r\" style=\"" + box + "width:" + format(item.width) + "pt;height:"
                                + format(item.height) + "pt\"></div>");
                        break;
                    case WordsLayout.IMAGE:
                        writer.write("<img class=\"" + p + "i\" style=\"" + box + "width:" + format(item.width) + "pt;height:"
                                + format(item.height) + "pt\" src=\"data:" + mime(item.extension) + ";base64,"
                                + Base64.getEncoder().encodeToString(item.image) + "\"/>");
                        break;
                    default:
                        break;
                }
            }
            writer.write("</div>");
            done++;
            options.notifyPage(done, indexes.size());
        }
        writer.write("</body></html>");
        writer.flush();
    }

    static void writeSvg(final List<WordsLayout.Page> pages, final List<Integer> indexes, final WordsSvgSaveOptions options,
                         final String defaultFont, final OutputStream output) throws IOException
    {
        final WordsLayout.Page page = pages.get(indexes.isEmpty() ? 0 : indexes.get(0));
        final Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.write("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" "
                + (options.fitToViewPort ? "width=\"100%\" height=\"100%\"" : "width=\"" + format(page.width) + "pt\" height=\"" + format(page.height) + "pt\"")
                + " viewBox=\"0 0 " + format(page.width) + " " + format(page.height) + "\">");
        writer.write("<rect x=\"0\" y=\"0\" width=\"" + format(page.width) + "\" height=\"" + format(page.height)
                + "\" fill=\"#ffffff\"" + (options.showPageBorder ? " stroke=\"#000000\" stroke-width=\"0.5\"" : "") + "/>");
        int imageNumber = 0;
        for (WordsLayout.Item item : page.items)
        {
            switch (item.kind)
            {
                case WordsLayout.TEXT:
                    writer.write("<text x=\"" + format(item.x) + "\" y=\"" + format(item.y + item.size * 0.95f) + "\" font-size=\""
                            + format(item.size) + "\" font-family=\"" + escape(fontFamily(item, defaultFont)) + "\""
                            + (item.bold ? " font-weight=\"bold\"" : "") + (item.italic ? " font-style=\"italic\"" : "")
                            + " xml:space=\"preserve\">" + escape(item.text) + "</text>");
                    break;
                case WordsLayout.RECT:
                    writer.write("<rect x=\"" + format(item.x) + "\" y=\"" + format(item.y) + "\" width=\"" + format(item.width)
                            + "\" height=\"" + format(item.height) + "\" fill=\"none\" stroke=\"#000000\" stroke-width=\"0.5\"/>");
                    break;
                case WordsLayout.IMAGE:
                    final String href = saveResource(item, ++imageNumber, options);
                    writer.write("<image x=\"" + format(item.x) + "\" y=\"" + format(item.y) + "\" width=\"" + format(item.width)
                            + "\" height=\"" + format(item.height) + "\" xlink:href=\"" + escape(href) + "\"/>");
                    break;
                default:
                    break;
            }
        }
        writer.write("</svg>");
        writer.flush();
        options.notifyPage(1, 1);
    }

    private static String saveResource(final WordsLayout.Item item, final int number, final WordsSvgSaveOptions options) throws IOException
    {
        final String extension = item.extension == null ? "png" : item.extension.toLowerCase(Locale.ROOT).replace("jpeg", "jpg");
        if (options.resourceSavingCallback != null)
        {
            final ResourceSavingArgs args = new ResourceSavingArgs("image" + number + "." + extension);
            options.resourceSavingCallback.resourceSaving(args);
            if (args.stream != null)
            {
                return writeResource(args.stream, item.image, args.keepStreamOpen, args.uri);
            }
        }
        return "data:" + mime(item.extension) + ";base64," + Base64.getEncoder().encodeToString(item.image);
    }

    static void writeFlowHtml(final List<WordsSection> sections, final WordsHtmlSaveOptions options, final String defaultFont, final OutputStream output)
            throws IOException
    {
        final String p = options.cssClassPrefix;
        final String family = (defaultFont == null ? "" : "'" + defaultFont.replace("'", "\\'") + "',") + "Arial,Helvetica,sans-serif";
        final String css = "." + p + "doc{font-family:" + family + ";font-size:11pt;}"
                + "." + p + "doc p{margin:0 0 6pt 0;white-space:pre-wrap;}"
                + "." + p + "doc table{border-collapse:collapse;margin:0 0 6pt 0;}"
                + "." + p + "doc td{border:0.5pt solid #000;padding:2pt 4pt;vertical-align:top;}"
                + "." + p + "comment{font-size:9pt;font-style:italic;color:#555;}";
        final Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        writer.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        boolean cssWritten = false;
        if (options.cssStyleSheetType == 2 && options.cssSavingCallback != null)
        {
            final CssSavingArgs args = new CssSavingArgs();
            options.cssSavingCallback.cssSaving(args);
            if (args.stream != null)
            {
                args.stream.write(css.getBytes(StandardCharsets.UTF_8));
                args.stream.flush();
                if (!args.keepStreamOpen)
                {
                    args.stream.close();
                }
                final String href = options.cssStyleSheetFileName == null ? "styles.css" : options.cssStyleSheetFileName;
                writer.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escape(href) + "\"/>");
                cssWritten = true;
            }
        }
        if (!cssWritten)
        {
            writer.write("<style>" + css + "</style>");
        }
        writer.write("</head><body><div class=\"" + p + "doc\">");
        int imageNumber = 0;
        for (WordsSection section : sections)
        {
            for (WordsNode node : section.body)
            {
                if (node instanceof WordsParagraph)
                {
                    final WordsParagraph paragraph = (WordsParagraph) node;
                    final StringBuilder style = new StringBuilder();
                    if (paragraph.fontSize != 11f)
                    {
                        style.append("font-size:").append(format(paragraph.fontSize)).append("pt;");
                    }
                    if (paragraph.bold)
                    {
                        style.append("font-weight:bold;");
                    }
                    if (paragraph.italic)
                    {
                        style.append("font-style:italic;");
                    }
                    if (paragraph.monospace)
                    {
                        style.append("font-family:'Courier New',monospace;");
                    }
                    if (paragraph.alignment > 0)
                    {
                        style.append("text-align:").append(paragraph.alignment == 1 ? "center" : "right").append(';');
                    }
                    if (paragraph.indent > 0)
                    {
                        style.append("margin-left:").append(format(paragraph.indent)).append("pt;");
                    }
                    if (paragraph.pageBreakBefore)
                    {
                        style.append("page-break-before:always;");
                    }
                    writer.write("<p" + (style.length() > 0 ? " style=\"" + style + "\"" : "") + ">"
                            + (paragraph.text.isEmpty() ? "&#160;" : styledText(paragraph)) + "</p>");
                }
                else if (node instanceof WordsTable)
                {
                    writer.write("<table>");
                    for (List<String> row : ((WordsTable) node).rows)
                    {
                        writer.write("<tr>");
                        for (String cell : row)
                        {
                            writer.write("<td>" + escape(cell) + "</td>");
                        }
                        writer.write("</tr>");
                    }
                    writer.write("</table>");
                }
                else if (node instanceof WordsImage && ((WordsImage) node).data != null)
                {
                    final WordsImage image = (WordsImage) node;
                    final String src = saveImage(image, ++imageNumber, options);
                    writer.write("<p><img src=\"" + escape(src) + "\" style=\"width:" + format((float) image.getWidth())
                            + "pt;height:" + format((float) image.getHeight()) + "pt\"/></p>");
                }
                else if (node instanceof WordsComment)
                {
                    final WordsComment comment = (WordsComment) node;
                    writer.write("<p class=\"" + p + "comment\">" + escape(comment.author.isEmpty() ? comment.text
                            : comment.author + ": " + comment.text) + "</p>");
                }
            }
        }
        writer.write("</div></body></html>");
        writer.flush();
        options.notifyPage(1, 1);
    }

    /**
     * Writes a web document as its own page: scripts and event handlers are dropped, images go
     * through the image callback (or inline), styles through the CSS callback, and the body sits in
     * a block carrying the class prefix.
     */
    static void writeWebHtml(final org.jsoup.nodes.Document source, final java.util.Map<String, byte[]> resources,
                             final WordsHtmlSaveOptions options, final String defaultFont, final OutputStream output) throws IOException
    {
        final org.jsoup.nodes.Document page = source.clone();
        page.select("script, noscript, iframe, object, embed, base").remove();
        for (org.jsoup.nodes.Element element : page.getAllElements())
        {
            final java.util.List<String> handlers = new java.util.ArrayList<>();
            for (org.jsoup.nodes.Attribute attribute : element.attributes())
            {
                if (attribute.getKey().toLowerCase(Locale.ROOT).startsWith("on"))
                {
                    handlers.add(attribute.getKey());
                }
            }
            handlers.forEach(element::removeAttr);
        }
        int imageNumber = 0;
        for (org.jsoup.nodes.Element image : page.select("img"))
        {
            final String src = image.attr("src");
            final byte[] data = resources.get(src);
            if (data == null)
            {
                if (src.startsWith("cid:") || src.isEmpty())
                {
                    image.remove();
                }
                continue;
            }
            final String lower = src.toLowerCase(Locale.ROOT);
            final String extension = lower.contains("jpg") || lower.contains("jpeg") ? "jpeg" : lower.contains("gif") ? "gif" : "png";
            final WordsImage node = new WordsImage(data, 0, 0, extension, false);
            image.attr("src", saveImage(node, ++imageNumber, options));
        }
        final StringBuilder css = new StringBuilder();
        for (org.jsoup.nodes.Element style : page.select("style"))
        {
            css.append(style.data()).append('\n');
        }
        page.select("style, link[rel=stylesheet]").remove();
        final String p = options.cssClassPrefix;
        if (defaultFont != null)
        {
            css.append('.').append(p).append("doc{font-family:'").append(defaultFont.replace("'", "")).append("',sans-serif;}");
        }
        final Writer writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        writer.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        if (!page.title().isEmpty())
        {
            writer.write("<title>" + escape(page.title()) + "</title>");
        }
        boolean cssWritten = false;
        if (options.cssStyleSheetType == 2 && options.cssSavingCallback != null)
        {
            final CssSavingArgs args = new CssSavingArgs();
            options.cssSavingCallback.cssSaving(args);
            if (args.stream != null)
            {
                args.stream.write(css.toString().getBytes(StandardCharsets.UTF_8));
                args.stream.flush();
                if (!args.keepStreamOpen)
                {
                    args.stream.close();
                }
                final String href = options.cssStyleSheetFileName == null ? "styles.css" : options.cssStyleSheetFileName;
                writer.write("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escape(href) + "\"/>");
                cssWritten = true;
            }
        }
        if (!cssWritten && css.length() > 0)
        {
            writer.write("<style>" + css + "</style>");
        }
        writer.write("</head><body><div class=\"" + p + "doc\">");
        writer.write(page.body() == null ? "" : page.body().html());
        writer.write("</div></body></html>");
        writer.flush();
        options.notifyPage(1, 1);
    }

    private static String styledText(final WordsParagraph paragraph)
    {
        if (paragraph.styles == null || paragraph.styles.length != paragraph.text.length())
        {
            return escape(paragraph.text);
        }
        final StringBuilder sb = new StringBuilder();
        int start = 0;
        while (start < paragraph.text.length())
        {
            final int style = paragraph.styles[start];
            int end = start + 1;
            while (end < paragraph.text.length() && paragraph.styles[end] == style)
            {
                end++;
            }
            final String text = escape(paragraph.text.substring(start, end));
            sb.append((style & 1) != 0 ? "<b>" : "").append((style & 2) != 0 ? "<i>" : "").append(text)
                    .append((style & 2) != 0 ? "</i>" : "").append((style & 1) != 0 ? "</b>" : "");
            start = end;
        }
        return sb.toString();
    }

    private static String saveImage(final WordsImage image, final int number, final WordsHtmlSaveOptions options) throws IOException
    {
        final String extension = image.extension.toLowerCase(Locale.ROOT).replace("jpeg", "jpg");
        if (options.imageSavingCallback != null && !options.exportImagesAsBase64)
        {
            final ImageSavingArgs args = new ImageSavingArgs("image" + number + "." + extension);
            options.imageSavingCallback.imageSaving(args);
            if (args.stream != null)
            {
                return writeResource(args.stream, image.data, args.keepStreamOpen, args.fileName);
            }
        }
        return "data:" + mime(image.extension) + ";base64," + Base64.getEncoder().encodeToString(image.data);
    }

    /** Writes a resource to the stream a callback gave, closes it unless asked to keep it open, and returns its name. */
    private static String writeResource(final OutputStream stream, final byte[] data, final boolean keepOpen, final String name)
            throws IOException
    {
        stream.write(data);
        stream.flush();
        if (!keepOpen)
        {
            stream.close();
        }
        return name;
    }
}
