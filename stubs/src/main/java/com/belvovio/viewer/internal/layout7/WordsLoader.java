// Stand-in support class of the bundled engine: reads word-processing, web and text documents into sections of paragraphs, tables and images, with poi-ooxml (XWPF), poi-scratchpad (HWPF), the JDK's RTF kit and jsoup.
package com.belvovio.viewer.internal.layout7;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFComment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a document into sections of blocks.
 */
final class WordsLoader
{
    private static final Pattern INSTR_TEXT = Pattern.compile("<w:instrText[^>]*>([^<]*)</w:instrText>");
    private static final Pattern FLD_SIMPLE = Pattern.compile("<w:fldSimple[^>]*w:instr=\"([^\"]*)\"");

    private WordsLoader()
    {
    }

    static WordsContent load(final byte[] data, final LoadOptions2 options)
    {
        final int format = options.getLoadFormat();
        try
        {
            switch (format)
            {
                case 10:
                case 11:
                    return loadDoc(data, options);
                case 20:
                case 21:
                case 22:
                case 23:
                    return loadDocx(data, options);
                case 30:
                    return loadRtf(data);
                case 50:
                    return loadHtml(decodeHtml(data, options.getCharset()), null, options);
                case 51:
                    return loadMhtml(data, options);
                case 60:
                case 61:
                    return loadOdt(data, options);
                case 62:
                    return loadText(decode(data, options.getCharset()));
                case 52:
                case 54:
                    return loadMobi(data);
                case 53:
                    return loadChm(data, options);
                default:
                    throw new UnsupportedFileFormatException("The load format " + format + " is not one the loader reads.");
            }
        }
        catch (WordsPasswordException | UnsupportedFileFormatException | FileCorruptedException e)
        {
            throw e;
        }
        catch (EncryptedDocumentException e)
        {
            throw new WordsPasswordException(e.getMessage(), e);
        }
        catch (Exception | LinkageError e)
        {
            throw new FileCorruptedException("The document could not be read: " + e.getMessage(), e);
        }
    }

    /**
     * Decodes a web page: a byte order mark or a meta charset wins over the given charset.
     */
    static String decodeHtml(final byte[] data, final Charset fallback)
    {
        final Charset found = FileFormatProbe.detectCharset(data);
        final boolean declared = found != null && !(found.equals(StandardCharsets.UTF_8) && fallback != null
                && !new String(data, 0, Math.min(data.length, 4096), StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT).contains("charset"));
        return decode(data, declared ? found : fallback);
    }

    static String decode(final byte[] data, final Charset fallback)
    {
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
        {
            return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE)
        {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)
        {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(data, fallback == null ? StandardCharsets.UTF_8 : fallback);
    }

    // ---------------------------------------------------------------- DOC

    private static WordsContent loadDoc(final byte[] data, final LoadOptions2 options) throws Exception
    {
        if (FileMagic.valueOf(data) == FileMagic.OLE2 && hasEntry(data, "EncryptionInfo"))
        {
            return loadDocx(data, options);
        }
        if (FileMagic.valueOf(data) != FileMagic.OLE2)
        {
            throw new FileCorruptedException("The file is not a Word 97-2003 document.");
        }
        final HWPFDocument document;
        final String password = options.getPassword();
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try
        {
            document = new HWPFDocument(new ByteArrayInputStream(data));
        }
        catch (EncryptedDocumentException e)
        {
            throw new WordsPasswordException(e.getMessage(), e);
        }
        finally
        {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        final WordsContent content = new WordsContent();
        final Range range = document.getRange();
        for (int i = 0; i < range.numParagraphs(); i++)
        {
            final Paragraph paragraph = range.getParagraph(i);
            if (paragraph.isInTable())
            {
                final Table table = range.getTable(paragraph);
                final List<List<String>> rows = new ArrayList<>();
                for (int r = 0; r < table.numRows(); r++)
                {
                    final TableRow row = table.getRow(r);
                    final List<String> cells = new ArrayList<>();
                    for (int c = 0; c < row.numCells(); c++)
                    {
                        final TableCell cell = row.getCell(c);
                        cells.add(clean(cell.text()));
                    }
                    rows.add(cells);
                }
                content.add(new WordsTable(rows, 0));
                i += table.numParagraphs() - 1;
                continue;
            }
            final String text = clean(paragraph.text());
            final WordsParagraph block = content.addParagraph(text);
            if (paragraph.numCharacterRuns() > 0)
            {
                block.bold = paragraph.getCharacterRun(0).isBold();
                block.italic = paragraph.getCharacterRun(0).isItalic();
                final int half = paragraph.getCharacterRun(0).getFontSize();
                if (half > 0)
                {
                    block.fontSize = half / 2f;
                }
                content.fontNames.add(paragraph.getCharacterRun(0).getFontName());
            }
            block.alignment = paragraph.getJustification() == 1 ? 1 : paragraph.getJustification() == 2 ? 2 : 0;
            block.pageBreakBefore = paragraph.pageBreakBefore();
        }
        final Matcher fields = Pattern.compile("\u0013([^\u0014\u0015]*)\u0014?([^\u0015]*)\u0015").matcher(document.getText());
        while (fields.find())
        {
            addField(content, fields.group(1), fields.group(2));
        }
        content.hasRevisions = document.getText().length() > 0 && hasRevisionMarks(range);
        return content;
    }

    private static boolean hasRevisionMarks(final Range range)
    {
        for (int i = 0; i < range.numCharacterRuns(); i++)
        {
            if (range.getCharacterRun(i).isMarkedDeleted() || range.getCharacterRun(i).isMarkedInserted())
            {
                return true;
            }
        }
        return false;
    }

    private static String clean(final String text)
    {
        if (text == null)
        {
            return "";
        }
        final String noFields = text.replaceAll("\u0013[^\u0014\u0015]*\u0014?", "").replace("\u0015", "");
        final StringBuilder sb = new StringBuilder();
        for (char c : noFields.toCharArray())
        {
            if (c == '\t')
            {
                sb.append("    ");
            }
            else if (c == '\u000b')
            {
                sb.append('\n');
            }
            else if (c >= ' ')
            {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    private static boolean hasEntry(final byte[] data, final String name)
    {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
        {
            return fs.getRoot().hasEntry(name);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // ---------------------------------------------------------------- DOCX

    static byte[] decryptOoxml(final byte[] data, final String password) throws Exception
    {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
        {
            final EncryptionInfo info = new EncryptionInfo(fs);
            final Decryptor decryptor = Decryptor.getInstance(info);
            final String candidate = password == null ? Decryptor.DEFAULT_PASSWORD : password;
            if (!decryptor.verifyPassword(candidate))
            {
                throw new WordsPasswordException(password == null ? "The document is encrypted and needs a password." : "The password is incorrect.");
            }
            try (InputStream in = decryptor.getDataStream(fs))
            {
                return in.readAllBytes();
            }
        }
    }

    private static WordsContent loadDocx(final byte[] source, final LoadOptions2 options) throws Exception
    {
        byte[] data = source;
        if (FileMagic.valueOf(data) == FileMagic.OLE2)
        {
            if (!hasEntry(data, "EncryptionInfo"))
            {
                throw new FileCorruptedException("The file is not an Office Open XML document.");
            }
            data = decryptOoxml(data, options.getPassword());
        }
        final WordsContent content = new WordsContent();
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(data)))
        {
            final WordsSection section = content.currentSection();
            readPageSetup(document, section.getPageSetup());
            final org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy policy = document.getHeaderFooterPolicy();
            if (policy != null)
            {
                if (policy.getDefaultHeader() != null)
                {
                    section.headerText = policy.getDefaultHeader().getText().trim();
                }
                if (policy.getDefaultFooter() != null)
                {
                    section.footerText = policy.getDefaultFooter().getText().trim();
                }
            }
            for (IBodyElement element : document.getBodyElements())
            {
                if (element instanceof XWPFParagraph)
                {
                    readParagraph(content, (XWPFParagraph) element);
                }
                else if (element instanceof XWPFTable)
                {
                    content.add(readTable((XWPFTable) element));
                }
            }
            final XWPFComment[] comments = document.getComments();
            for (XWPFComment comment : comments == null ? new XWPFComment[0] : comments)
            {
                content.add(new WordsComment(comment.getAuthor(), comment.getText()));
            }
            final String xml = document.getDocument().xmlText();
            final Matcher simple = FLD_SIMPLE.matcher(xml);
            while (simple.find())
            {
                addField(content, unescapeXml(simple.group(1)), "");
            }
            final Matcher complex = INSTR_TEXT.matcher(xml);
            while (complex.find())
            {
                addField(content, unescapeXml(complex.group(1)), "");
            }
            content.hasRevisions = xml.contains("<w:ins ") || xml.contains("<w:del ");
        }
        return content;
    }

    private static void readPageSetup(final XWPFDocument document, final PageSetup setup)
    {
        try
        {
            final org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr sectPr = document.getDocument().getBody().getSectPr();
            if (sectPr == null)
            {
                return;
            }
            if (sectPr.getPgSz() != null)
            {
                setup.pu(17);
                setup.fN(twips(sectPr.getPgSz().getW()) / 20.0);
                setup.fO(twips(sectPr.getPgSz().getH()) / 20.0);
            }
            if (sectPr.getPgMar() != null)
            {
                setup.setLeftMargin(twips(sectPr.getPgMar().getLeft()) / 20.0);
                setup.setRightMargin(twips(sectPr.getPgMar().getRight()) / 20.0);
                setup.setTopMargin(twips(sectPr.getPgMar().getTop()) / 20.0);
                setup.setBottomMargin(twips(sectPr.getPgMar().getBottom()) / 20.0);
            }
        }
        catch (RuntimeException | LinkageError e)
        {
            // the defaults stay
        }
    }

    private static double twips(final Object value)
    {
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        try
        {
            return value == null ? 0 : Double.parseDouble(value.toString());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static void readParagraph(final WordsContent content, final XWPFParagraph paragraph)
    {
        final StringBuilder text = new StringBuilder();
        final StringBuilder styles = new StringBuilder();
        final List<WordsImage> pictures = new ArrayList<>();
        boolean bold = false;
        boolean italic = false;
        double size = -1;
        boolean pageBreak = paragraph.isPageBreak() || content.pageBreakPending;
        content.pageBreakPending = false;
        for (XWPFRun run : paragraph.getRuns())
        {
            final String runText = run.text();
            for (org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBr br : run.getCTR().getBrList())
            {
                if (br.getType() == org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType.PAGE)
                {
                    // a page break before any text starts the paragraph on a new page; one after
                    // text starts the next paragraph there
                    if (text.toString().isBlank() && (runText == null || runText.startsWith("\n")))
                    {
                        pageBreak = true;
                    }
                    else
                    {
                        content.pageBreakPending = true;
                    }
                }
            }
            if (runText != null && !runText.isEmpty() && text.length() == 0)
            {
                bold = run.isBold();
                italic = run.isItalic();
                final Double fontSize = run.getFontSizeAsDouble();
                size = fontSize == null ? -1 : fontSize;
            }
            if (run.getFontFamily() != null)
            {
                content.fontNames.add(run.getFontFamily());
            }
            final String shown = runText == null ? "" : runText.replace("\t", "    ");
            text.append(shown);
            final char runStyle = (char) ((run.isBold() ? 1 : 0) | (run.isItalic() ? 2 : 0));
            for (int i = 0; i < shown.length(); i++)
            {
                styles.append(runStyle);
            }
            for (XWPFPicture picture : run.getEmbeddedPictures())
            {
                if (picture.getPictureData() != null)
                {
                    final double width = picture.getWidth() > 0 ? picture.getWidth() : 100;
                    final double height = picture.getDepth() > 0 ? picture.getDepth() : 100;
                    pictures.add(new WordsImage(picture.getPictureData().getData(), width, height,
                            picture.getPictureData().suggestFileExtension(), false));
                }
            }
        }
        if (text.length() == 0 && !pictures.isEmpty())
        {
            for (WordsImage picture : pictures)
            {
                content.add(picture);
            }
            return;
        }
        final WordsParagraph block = content.addParagraph(text.toString());
        boolean mixed = false;
        final byte[] charStyles = new byte[styles.length()];
        for (int i = 0; i < charStyles.length; i++)
        {
            charStyles[i] = (byte) styles.charAt(i);
            mixed |= charStyles[i] != charStyles[0];
        }
        block.styles = mixed ? charStyles : null;
        block.bold = !mixed && bold;
        block.italic = !mixed && italic;
        block.pageBreakBefore = pageBreak;
        final String style = paragraph.getStyle();
        if (style != null && style.toLowerCase(Locale.ROOT).startsWith("heading"))
        {
            block.bold = true;
            final String level = style.replaceAll("\\D", "");
            final int n = level.isEmpty() ? 1 : Math.min(6, Integer.parseInt(level));
            block.fontSize = 20f - 2f * n;
        }
        else if (style != null && style.equalsIgnoreCase("Title"))
        {
            block.fontSize = 26f;
        }
        if (size > 0)
        {
            block.fontSize = (float) size;
        }
        if (paragraph.getAlignment() == ParagraphAlignment.CENTER)
        {
            block.alignment = 1;
        }
        else if (paragraph.getAlignment() == ParagraphAlignment.RIGHT)
        {
            block.alignment = 2;
        }
        if (paragraph.getNumID() != null)
        {
            block.text = "\u2022 " + block.text;
            if (block.styles != null)
            {
                final byte[] shifted = new byte[block.styles.length + 2];
                System.arraycopy(block.styles, 0, shifted, 2, block.styles.length);
                block.styles = shifted;
            }
            block.indent = 18f;
        }
        for (WordsImage picture : pictures)
        {
            content.add(picture);
        }
    }

    private static WordsTable readTable(final XWPFTable table)
    {
        final List<List<String>> rows = new ArrayList<>();
        for (XWPFTableRow row : table.getRows())
        {
            final List<String> cells = new ArrayList<>();
            for (XWPFTableCell cell : row.getTableCells())
            {
                cells.add(cell.getText().trim());
            }
            rows.add(cells);
        }
        return new WordsTable(rows, 0);
    }

    private static void addField(final WordsContent content, final String code, final String result)
    {
        if (code != null && !code.trim().isEmpty())
        {
            final Field2 field = Field2.create(code, result == null ? "" : result.trim());
            content.fields.add((WordsField) field);
        }
    }

    private static String unescapeXml(final String text)
    {
        return Parser.unescapeEntities(text, false);
    }

    // ---------------------------------------------------------------- RTF

    private static WordsContent loadRtf(final byte[] data) throws Exception
    {
        final RTFEditorKit kit = new RTFEditorKit();
        final DefaultStyledDocument document = new DefaultStyledDocument();
        kit.read(new ByteArrayInputStream(data), document, 0);
        return loadText(document.getText(0, document.getLength()));
    }

    // ---------------------------------------------------------------- text

    private static WordsContent loadText(final String text)
    {
        final WordsContent content = new WordsContent();
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1))
        {
            final WordsParagraph paragraph = content.addParagraph(line.replace("\t", "    ").replace("\f", ""));
            paragraph.spaceAfter = 0f;
            paragraph.pageBreakBefore = line.contains("\f");
        }
        return content;
    }

    // ---------------------------------------------------------------- ODT

    private static WordsContent loadOdt(final byte[] data, final LoadOptions2 options) throws Exception
    {
        String contentXml = null;
        String manifest = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                if ("content.xml".equals(entry.getName()))
                {
                    contentXml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
                else if ("META-INF/manifest.xml".equals(entry.getName()))
                {
                    manifest = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        if (manifest != null && manifest.contains("encryption-data"))
        {
            throw new WordsPasswordException(options.getPassword() == null
                    ? "The document is encrypted and needs a password."
                    : "The encrypted document could not be opened with the given password.");
        }
        if (contentXml == null)
        {
            throw new FileCorruptedException("The file holds no content.xml.");
        }
        final WordsContent content = new WordsContent();
        final org.jsoup.nodes.Document xml = Jsoup.parse(contentXml, "", Parser.xmlParser());
        final Element body = xml.selectFirst("office|text");
        if (body != null)
        {
            readOdfChildren(content, body);
        }
        return content;
    }

    private static void readOdfChildren(final WordsContent content, final Element parent)
    {
        for (Element child : parent.children())
        {
            switch (child.tagName())
            {
                case "text:p":
                    content.addParagraph(odfText(child));
                    break;
                case "text:h":
                    final WordsParagraph heading = content.addParagraph(odfText(child));
                    heading.bold = true;
                    heading.fontSize = 16f;
                    break;
                case "table:table":
                    final List<List<String>> rows = new ArrayList<>();
                    for (Element row : child.select("table|table-row"))
                    {
                        final List<String> cells = new ArrayList<>();
                        for (Element cell : row.select("table|table-cell"))
                        {
                            cells.add(odfText(cell));
                        }
                        rows.add(cells);
                    }
                    content.add(new WordsTable(rows, 0));
                    break;
                case "text:list":
                    for (Element item : child.select("text|list-item"))
                    {
                        final WordsParagraph paragraph = content.addParagraph("\u2022 " + odfText(item));
                        paragraph.indent = 18f;
                    }
                    break;
                default:
                    readOdfChildren(content, child);
                    break;
            }
        }
    }

    private static String odfText(final Element element)
    {
        final StringBuilder sb = new StringBuilder();
        for (Node node : element.childNodes())
        {
            if (node instanceof TextNode)
            {
                sb.append(((TextNode) node).getWholeText());
            }
            else if (node instanceof Element)
            {
                final Element e = (Element) node;
                if ("text:s".equals(e.tagName()))
                {
                    sb.append(' ');
                }
                else if ("text:tab".equals(e.tagName()))
                {
                    sb.append("    ");
                }
                else if ("text:line-break".equals(e.tagName()))
                {
                    sb.append('\n');
                }
                else
                {
                    sb.append(odfText(e));
                }
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- HTML

    private static WordsContent loadHtml(final String html, final Map<String, byte[]> parts, final LoadOptions2 options)
    {
        final org.jsoup.nodes.Document document = Jsoup.parse(html);
        final WordsContent content = new WordsContent();
        content.sourceHtml = document;
        final WordsHtmlReader reader = new WordsHtmlReader(content, parts, options);
        reader.read(document.body());
        final String title = document.title();
        if (!title.isEmpty())
        {
            content.fields.add(new WordsField(15, "TITLE", title));
        }
        return content;
    }

    private static WordsContent loadMhtml(final byte[] data, final LoadOptions2 options) throws Exception
    {
        final String head = new String(data, 0, Math.min(data.length, 4096), StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
        if (!head.contains("content-type:") && !head.contains("mime-version:"))
        {
            return loadHtml(decodeHtml(data, options.getCharset()), null, options);
        }
        final jakarta.mail.Session session = jakarta.mail.Session.getInstance(new java.util.Properties());
        final jakarta.mail.internet.MimeMessage message = new jakarta.mail.internet.MimeMessage(session, new ByteArrayInputStream(data));
        final Map<String, byte[]> parts = new HashMap<>();
        final String[] html = new String[1];
        collectParts(message, parts, html);
        if (html[0] == null)
        {
            return loadText(decode(data, options.getCharset()));
        }
        return loadHtml(html[0], parts, options);
    }

    private static void collectParts(final jakarta.mail.Part part, final Map<String, byte[]> parts, final String[] html) throws Exception
    {
        final Object body = part.getContent();
        if (body instanceof jakarta.mail.Multipart)
        {
            final jakarta.mail.Multipart multipart = (jakarta.mail.Multipart) body;
            for (int i = 0; i < multipart.getCount(); i++)
            {
                collectParts(multipart.getBodyPart(i), parts, html);
            }
            return;
        }
        if (html[0] == null && part.isMimeType("text/html"))
        {
            html[0] = body.toString();
            return;
        }
        if (html[0] == null && part.isMimeType("text/plain"))
        {
            html[0] = "<pre>" + org.jsoup.nodes.Entities.escape(body.toString()) + "</pre>";
            return;
        }
        final byte[] bytes;
        try (InputStream in = part.getInputStream())
        {
            bytes = in.readAllBytes();
        }
        final String[] ids = part.getHeader("Content-ID");
        if (ids != null)
        {
            for (String id : ids)
            {
                parts.put("cid:" + id.replace("<", "").replace(">", "").trim(), bytes);
            }
        }
        final String[] locations = part.getHeader("Content-Location");
        if (locations != null)
        {
            for (String location : locations)
            {
                parts.put(location.trim(), bytes);
            }
        }
    }

    static byte[] loadResource(final String src, final Map<String, byte[]> parts, final LoadOptions2 options)
    {
        if (src == null || src.isEmpty())
        {
            return null;
        }
        if (parts != null && parts.containsKey(src))
        {
            return parts.get(src);
        }
        if (src.startsWith("data:"))
        {
            final int comma = src.indexOf(',');
            if (comma > 0 && src.substring(0, comma).contains("base64"))
            {
                try
                {
                    return java.util.Base64.getMimeDecoder().decode(src.substring(comma + 1));
                }
                catch (IllegalArgumentException e)
                {
                    return null;
                }
            }
            return null;
        }
        if (options.getResourceLoader() != null)
        {
            final ResourceLoadingArgs args = new ResourceLoadingArgs(src, src);
            final int action = options.getResourceLoader().resourceLoading(args);
            if (action != 0 || args.getData() != null)
            {
                return args.getData();
            }
        }
        try
        {
            final URI uri = new URI(src);
            if ("file".equalsIgnoreCase(uri.getScheme()))
            {
                return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(uri));
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------- eBooks and help files

    private static WordsContent loadMobi(final byte[] data)
    {
        if (data.length < 78 + 8)
        {
            throw new FileCorruptedException("The file is too short to be a Mobipocket book.");
        }
        final WordsContent content = new WordsContent();
        final String name = new String(data, 0, 32, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
        final WordsParagraph title = content.addParagraph(name.replace('_', ' '));
        title.bold = true;
        title.fontSize = 18f;
        final int records = ((data[76] & 0xff) << 8) | (data[77] & 0xff);
        if (records < 2)
        {
            return content;
        }
        final int[] offsets = new int[records];
        for (int i = 0; i < records; i++)
        {
            final int p = 78 + 8 * i;
            offsets[i] = ((data[p] & 0xff) << 24) | ((data[p + 1] & 0xff) << 16) | ((data[p + 2] & 0xff) << 8) | (data[p + 3] & 0xff);
        }
        final int header = offsets[0];
        final int compression = ((data[header] & 0xff) << 8) | (data[header + 1] & 0xff);
        final int textRecords = ((data[header + 8] & 0xff) << 8) | (data[header + 9] & 0xff);
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int r = 1; r <= textRecords && r < records; r++)
        {
            final int start = offsets[r];
            final int end = r + 1 < records ? offsets[r + 1] : data.length;
            if (start < 0 || end > data.length || start >= end)
            {
                break;
            }
            if (compression == 2)
            {
                palmDocDecompress(data, start, end, text);
            }
            else if (compression == 1)
            {
                text.write(data, start, end - start);
            }
        }
        final String html = new String(text.toByteArray(), StandardCharsets.UTF_8);
        final WordsContent body = loadHtml(html, null, new LoadOptions2());
        for (WordsNode node : body.currentSection().body)
        {
            content.add(node);
        }
        return content;
    }

    private static void palmDocDecompress(final byte[] data, final int start, final int end, final ByteArrayOutputStream out)
    {
        byte[] buffer = new byte[Math.max(16, (end - start) * 8)];
        int length = 0;
        int i = start;
        while (i < end)
        {
            if (length + 16 > buffer.length)
            {
                buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2);
            }
            final int c = data[i++] & 0xff;
            if (c >= 1 && c <= 8)
            {
                for (int k = 0; k < c && i < end; k++)
                {
                    buffer[length++] = data[i++];
                }
            }
            else if (c < 0x80)
            {
                buffer[length++] = (byte) c;
            }
            else if (c >= 0xC0)
            {
                buffer[length++] = ' ';
                buffer[length++] = (byte) (c ^ 0x80);
            }
            else if (i < end)
            {
                final int pair = (c << 8) | (data[i++] & 0xff);
                final int distance = (pair >> 3) & 0x7ff;
                final int count = (pair & 7) + 3;
                for (int k = 0; k < count; k++)
                {
                    final int from = length - distance;
                    buffer[length] = from >= 0 && distance > 0 ? buffer[from] : (byte) ' ';
                    length++;
                }
            }
        }
        out.write(buffer, 0, length);
    }

    private static WordsContent loadChm(final byte[] data, final LoadOptions2 options)
    {
        if (data.length < 4 || data[0] != 'I' || data[1] != 'T' || data[2] != 'S' || data[3] != 'F')
        {
            throw new FileCorruptedException("The file is not a compiled help file.");
        }
        final WordsContent content = new WordsContent();
        if (options.getHelpFileName() != null)
        {
            final WordsParagraph title = content.addParagraph(options.getHelpFileName());
            title.bold = true;
            title.fontSize = 16f;
        }
        final Matcher names = Pattern.compile("/[\\x20-\\x7e]{1,200}?\\.html?").matcher(new String(data, StandardCharsets.ISO_8859_1));
        final java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        while (names.find())
        {
            seen.add(names.group());
        }
        for (String name : seen)
        {
            content.addParagraph(name).spaceAfter = 0f;
        }
        return content;
    }
}
