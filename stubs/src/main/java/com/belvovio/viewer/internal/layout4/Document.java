// Stand-in for an absent class of the bundled engine: a OneNote section. No served package reads the
// OneNote file format, so this is plain: the file is checked by its signature, the text it stores as
// UTF-16 runs is read out, and that text is laid out on pages of a default size (A4 at 96 dpi), saved
// as PNG or JPEG (Java2D), PDF (PDFBox) or HTML.
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.support.base.JpegOutput;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Document {

    private static final byte[] SIGNATURE = {(byte) 0xE4, 0x52, 0x5C, 0x7B, (byte) 0x8C, (byte) 0xD8, (byte) 0xA7, 0x4D,
        (byte) 0xAE, (byte) 0xB1, 0x53, 0x78, (byte) 0xD0, 0x29, (byte) 0x96, (byte) 0xD3};
    private static final int WIDTH = 794;
    private static final int HEIGHT = 1123;
    private static final int MARGIN = 48;
    private static final int LINE = 18;
    private static final int MIN_RUN = 4;

    private final List<OneNotePage> pages = new ArrayList<>();

    /** An empty section of one blank page. */
    public Document() {
        this.pages.add(new OneNotePage(WIDTH, HEIGHT, new ArrayList<>()));
    }

    /** Reads a OneNote section. */
    public Document(final InputStream stream, final OneNoteLoadOptions options) throws IOException {
        byte[] data = stream.readAllBytes();
        if (data.length < SIGNATURE.length) {
            throw new InvalidOneNoteFileException("The data is too short to be a OneNote section.");
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (data[i] != SIGNATURE[i]) {
                throw new InvalidOneNoteFileException("The data is not a OneNote section.");
            }
        }
        List<String> lines = new ArrayList<>();
        for (String run : textRuns(data)) {
            lines.addAll(wrap(run, (WIDTH - 2 * MARGIN) / 7));
        }
        int perPage = (HEIGHT - 2 * MARGIN) / LINE;
        for (int i = 0; i < lines.size(); i += perPage) {
            this.pages.add(new OneNotePage(WIDTH, HEIGHT, new ArrayList<>(lines.subList(i, Math.min(lines.size(), i + perPage)))));
        }
        if (this.pages.isEmpty()) {
            this.pages.add(new OneNotePage(WIDTH, HEIGHT, new ArrayList<>()));
        }
    }

    /** The text runs stored as UTF-16LE: printable characters, at least a few long. */
    private static List<String> textRuns(final byte[] data) {
        List<String> runs = new ArrayList<>();
        for (int parity = 0; parity < 2; parity++) {
            StringBuilder run = new StringBuilder();
            for (int i = parity; i + 1 < data.length; i += 2) {
                char c = (char) ((data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8));
                boolean printable = c == ' ' || (c >= 0x20 && c < 0x7F) || (Character.isLetterOrDigit(c) && c > 0xA0 && c < 0x3000);
                if (printable) {
                    run.append(c);
                } else {
                    if (run.toString().trim().length() >= MIN_RUN && hasWord(run)) {
                        runs.add(run.toString().trim());
                    }
                    run.setLength(0);
                }
            }
        }
        return runs;
    }

    private static boolean hasWord(final CharSequence text) {
        int letters = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                letters++;
            }
        }
        return letters * 2 >= text.length();
    }

    private static List<String> wrap(final String text, final int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            if (line.length() > 0 && line.length() + word.length() + 1 > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() == 0 ? "" : " ").append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** The nodes of a kind: the pages (OneNotePage). */
    @SuppressWarnings("unchecked")
    public <T> List<T> getChildNodes(final Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isAssignableFrom(OneNotePage.class)) {
            for (OneNotePage page : this.pages) {
                result.add((T) page);
            }
        }
        return result;
    }

    /** Saves the pages the options select. */
    public void save(final OutputStream stream, final OneNoteSaveOptions options) throws IOException {
        int first = Math.max(0, Math.min(this.pages.size() - 1, options.getPageIndex()));
        int last = Math.min(this.pages.size(), first + Math.max(1, options.getPageCount()));
        Font font = font(options);
        switch (options.getOutputKind()) {
            case "pdf":
                try (PDDocument document = new PDDocument()) {
                    for (int i = first; i < last; i++) {
                        writePdfPage(document, this.pages.get(i));
                    }
                    document.save(stream);
                }
                break;
            case "html":
                stream.write(html(this.pages.get(first), font).getBytes(StandardCharsets.UTF_8));
                break;
            default:
                BufferedImage image = draw(this.pages.get(first), font);
                if ("jpeg".equals(options.getOutputKind())) {
                    JpegOutput.write(image, Math.max(1, Math.min(100, ((OneNoteImageSaveOptions) options).getQuality())) / 100f, stream);
                } else {
                    ImageIO.write(image, "png", stream);
                }
                break;
        }
    }

    private static Font font(final OneNoteSaveOptions options) {
        if (options.getFonts() != null && !options.getFonts().getFonts().isEmpty()) {
            return options.getFonts().getFonts().get(0).deriveFont(Font.PLAIN, 12f);
        }
        return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    private static BufferedImage draw(final OneNotePage page, final Font font) {
        BufferedImage image = new BufferedImage(page.getSize().width, page.getSize().height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(font);
        int y = MARGIN + LINE;
        for (String line : page.getLines()) {
            g.drawString(line, MARGIN, y);
            y += LINE;
        }
        g.dispose();
        return image;
    }

    private static void writePdfPage(final PDDocument document, final OneNotePage page) throws IOException {
        float scale = 0.75f;
        PDPage pdfPage = new PDPage(new PDRectangle(page.getSize().width * scale, page.getSize().height * scale));
        document.addPage(pdfPage);
        try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
            PDType1Font helvetica = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            int y = MARGIN + LINE;
            for (String line : page.getLines()) {
                StringBuilder safe = new StringBuilder();
                for (char c : line.toCharArray()) {
                    safe.append(c < 128 || (c >= 160 && c < 256) ? c : '?');
                }
                content.beginText();
                content.setFont(helvetica, 12 * scale);
                content.newLineAtOffset(MARGIN * scale, (page.getSize().height - y) * scale);
                content.showText(safe.toString());
                content.endText();
                y += LINE;
            }
        }
    }

    private static String html(final OneNotePage page, final Font font) {
        StringBuilder html = new StringBuilder();
        html.append("<div style=\"width:").append(page.getSize().width).append("px;font-family:'")
                .append(font.getFamily().replace("'", "")).append("',sans-serif;font-size:12pt\">");
        for (String line : page.getLines()) {
            html.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        }
        return html.append("</div>").toString();
    }
}
