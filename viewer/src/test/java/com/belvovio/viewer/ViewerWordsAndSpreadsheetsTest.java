package com.belvovio.viewer;

import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewerWordsAndSpreadsheetsTest {

    /** A DOCX of two pages: "First page Alpha", a page break, "Second page Bravo". */
    private static byte[] docx() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("First page Alpha");
            document.createParagraph().createRun().addBreak(BreakType.PAGE);
            document.createParagraph().createRun().setText("Second page Bravo");
            document.write(out);
        }
        return out.toByteArray();
    }

    /** An XLSX with the sheets Fruit (Apples, 42) and Veg (Carrots, 7.5). */
    private static Path xlsx(final Path folder) throws IOException {
        final Path input = folder.resolve("book.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(input)) {
            workbook.createSheet("Fruit").createRow(0).createCell(0).setCellValue("Apples");
            workbook.getSheet("Fruit").getRow(0).createCell(1).setCellValue(42);
            workbook.createSheet("Veg").createRow(0).createCell(0).setCellValue("Carrots");
            workbook.getSheet("Veg").getRow(0).createCell(1).setCellValue(7.5);
            workbook.write(out);
        }
        return input;
    }

    /** An XLSB with the sheet Fruit (Apples as a shared string, 42 as a number), its binary records made by hand. */
    private static Path xlsb(final Path folder) throws IOException {
        final String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
        final String rels = "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";
        final String[][] parts = {
            {"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Override PartName=\"/xl/workbook.bin\" ContentType=\"application/vnd.ms-excel.sheet.binary.macroEnabled.main\"/>"
                + "<Override PartName=\"/xl/worksheets/sheet1.bin\" ContentType=\"application/vnd.ms-excel.worksheet\"/>"
                + "<Override PartName=\"/xl/sharedStrings.bin\" ContentType=\"application/vnd.ms-excel.sharedStrings\"/>"
                + "<Override PartName=\"/xl/styles.bin\" ContentType=\"application/vnd.ms-excel.styles\"/></Types>"},
            {"_rels/.rels", rels + "<Relationship Id=\"rId1\" Type=\"" + rel + "officeDocument\" Target=\"xl/workbook.bin\"/>"
                + "</Relationships>"},
            {"xl/_rels/workbook.bin.rels", rels
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "worksheet\" Target=\"worksheets/sheet1.bin\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + rel + "sharedStrings\" Target=\"sharedStrings.bin\"/>"
                + "<Relationship Id=\"rId3\" Type=\"" + rel + "styles\" Target=\"styles.bin\"/></Relationships>"}};
        // record id, then its fields: sheet entry; row 0 with a shared-string cell and an RK number; strings; one style
        final Object[][] records = {
            {"xl/workbook.bin", 156, fields(0, 1, "rId1", "Fruit")},
            {"xl/worksheets/sheet1.bin", 145, fields(), 0, fields(0, 0), 7, fields(0, 0, 0), 2, fields(1, 0, 42 << 2 | 2),
                146, fields()},
            {"xl/sharedStrings.bin", 159, fields(1, 1), 19, fields((byte) 0, "Apples"), 160, fields()},
            {"xl/styles.bin", 617, fields(1), 47, fields(0, 0, 0, 0), 618, fields()}};
        final Path input = folder.resolve("book.xlsb");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes(StandardCharsets.UTF_8));
            }
            for (Object[] part : records) {
                zip.putNextEntry(new ZipEntry((String) part[0]));
                for (int i = 1; i < part.length; i += 2) {
                    final int id = (Integer) part[i];
                    final byte[] data = (byte[]) part[i + 1];
                    if (id < 128) {
                        zip.write(id);
                    } else {
                        zip.write(id & 0x7F | 0x80);
                        zip.write(id >> 7);
                    }
                    zip.write(data.length);
                    zip.write(data);
                }
            }
        }
        return input;
    }

    /** Little-endian record fields: an Integer in 4 bytes, a Byte in 1, a String as its length and UTF-16 chars. */
    private static byte[] fields(final Object... values) {
        final ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (Object value : values) {
            if (value instanceof Byte) {
                buffer.put((Byte) value);
            } else if (value instanceof String) {
                buffer.putInt(((String) value).length()).put(((String) value).getBytes(StandardCharsets.UTF_16LE));
            } else {
                buffer.putInt((Integer) value);
            }
        }
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    private static String[] pdfPages(final Path pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf.toFile())) {
            final String[] pages = new String[document.getNumberOfPages()];
            for (int i = 0; i < pages.length; i++) {
                final PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                pages[i] = stripper.getText(document);
            }
            return pages;
        }
    }

    private static String read(final Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** Views the input as HTML pages with embedded resources and returns the first page. */
    private static String firstHtmlPage(final Path input) throws IOException {
        final Path folder = input.getParent();
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(folder.resolve("page_{0}.html").toString()));
        }
        return read(folder.resolve("page_1.html"));
    }

    private static int darkPixels(final BufferedImage image) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xFF) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void viewsTwoPageDocxAsPdf(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("letter.docx");
        Files.write(input, docx());
        final Path output = folder.resolve("letter.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            assertEquals(2, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            viewer.view(new PdfViewOptions(output.toString()));
        }
        final String[] pages = pdfPages(output);
        assertEquals(2, pages.length);
        assertTrue(pages[0].contains("First page Alpha"), pages[0]);
        assertTrue(pages[1].contains("Second page Bravo"), pages[1]);
    }

    @Test
    void docxViewInfoTextReadsLigaturesAsLetters() throws Exception {
        final ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("The first office file");
            document.write(docx);
        }
        try (Viewer viewer = new Viewer(new ByteArrayInputStream(docx.toByteArray()), new LoadOptions(FileType.DOCX))) {
            final Page page = viewer.getViewInfo(ViewInfoOptions.forPngView(true)).getPages().get(0);
            assertEquals("The first office file", page.getLines().get(0).getLine().trim());
        }
    }

    @Test
    void viewsHtmlPageAsPdf(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("page.html");
        Files.write(input, "<html><body><h1>Web heading Foxtrot</h1><p>Paragraph Golf</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        final Path output = folder.resolve("page.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PdfViewOptions(output.toString()));
        }
        final String text = String.join("", pdfPages(output));
        assertTrue(text.contains("Web heading Foxtrot") && text.contains("Paragraph Golf"), text);
    }

    @Test
    void viewsHtmlPageWhoseImageServerStalls(@TempDir final Path folder) throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server takes the request but answers nothing until the test ends, 15 s at most.
        server.createContext("/", exchange -> {
            try {
                release.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        final Path input = folder.resolve("page.html");
        Files.write(input, ("<html><body><p>Paragraph Hotel</p><img src=\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/image.png\"></body></html>").getBytes(StandardCharsets.UTF_8));
        final LoadOptions loadOptions = new LoadOptions();
        loadOptions.setResourceLoadingTimeout(500);
        try {
            assertTimeout(Duration.ofSeconds(10), () -> {
                try (Viewer viewer = new Viewer(input.toString(), loadOptions)) {
                    viewer.view(new PdfViewOptions(folder.resolve("page.pdf").toString()));
                }
            });
        } finally {
            release.countDown();
            server.stop(0);
        }
        assertTrue(String.join("", pdfPages(folder.resolve("page.pdf"))).contains("Paragraph Hotel"));
    }

    @Test
    void viewsTxtAsHtml(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("notes.txt");
        Files.write(input, "Plain text Delta\nsecond line Echo\n".getBytes(StandardCharsets.UTF_8));
        final String html = firstHtmlPage(input);
        assertTrue(html.contains("Plain text Delta") && html.contains("second line Echo"), html);
    }

    @Test
    void pagesTxtByRowsOfWrappedLines(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("rows.txt");
        // 21 characters take two rows of 20, which fill the first page of two rows.
        Files.write(input, "abcdefghijklmnopqrstu\nv\n".getBytes(StandardCharsets.UTF_8));
        final ViewInfoOptions options = ViewInfoOptions.forHtmlView();
        options.getTextOptions().setMaxCharsPerRow(20);
        options.getTextOptions().setMaxRowsPerPage(2);
        try (Viewer viewer = new Viewer(input.toString())) {
            assertEquals(2, viewer.getViewInfo(options).getPages().size());
        }
    }

    @Test
    void viewsSourceCodeAsColouredHtml(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("Hello.java");
        Files.write(input, "public class Hello {\n    int count = 1;\n}\n".getBytes(StandardCharsets.UTF_8));
        final String html = firstHtmlPage(input);
        assertTrue(Pattern.compile("<span[^>]*class=\"gdv-css-keyword\"[^>]*>class</span>").matcher(html).find(), html);
        assertTrue(html.contains("Hello"), html);
    }

    @Test
    void viewsSourceCodeAsOneHtmlPageLineByLine(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("Hello.java");
        Files.write(input, "public class Hello {\n    int count = 1;\n}\n".getBytes(StandardCharsets.UTF_8));
        final HtmlViewOptions options = HtmlViewOptions.forEmbeddedResources(folder.resolve("page_{0}.html").toString());
        options.setRenderToSinglePage(true);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(options);
        }
        final String html = read(folder.resolve("page_1.html"));
        assertTrue(html.contains("Hello {" + System.lineSeparator()), html);
    }

    @Test
    void viewsXlsxAsHtml(@TempDir final Path folder) throws Exception {
        final Path input = xlsx(folder);
        final String html = firstHtmlPage(input);
        assertTrue(html.contains("Apples") && html.contains("42"), html);
        final String second = read(folder.resolve("page_2.html"));
        assertTrue(second.contains("Carrots") && second.contains("7.5"), second);
    }

    @Test
    void viewsXlsbAsHtml(@TempDir final Path folder) throws Exception {
        final String html = firstHtmlPage(xlsb(folder));
        assertTrue(html.contains("<title>Fruit</title>"), html);
        assertTrue(Pattern.compile("Apples</td><td[^>]*>42<").matcher(html).find(), html);
    }

    @Test
    void reportsSheetsOfXlsxAsPages(@TempDir final Path folder) throws Exception {
        try (Viewer viewer = new Viewer(xlsx(folder).toString())) {
            final List<Page> pages = viewer.getViewInfo(ViewInfoOptions.forHtmlView()).getPages();
            assertEquals(2, pages.size());
            assertEquals("Fruit", pages.get(0).getName());
            assertEquals("Veg", pages.get(1).getName());
        }
    }

    @Test
    void reportsTheShorterLastPageOfASheetWithItsOwnHeight(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("rows.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(input)) {
            final XSSFSheet sheet = workbook.createSheet("Rows");
            for (int row = 0; row < 60; row++) {
                sheet.createRow(row).createCell(0).setCellValue("Row " + (row + 1));
            }
            workbook.write(out);
        }
        final ViewInfoOptions options = ViewInfoOptions.forPngView(false);
        options.getSpreadsheetOptions().setOnePagePerSheet(false);
        try (Viewer viewer = new Viewer(input.toString())) {
            final List<Page> pages = viewer.getViewInfo(options).getPages();
            assertEquals(2, pages.size());
            assertTrue(pages.get(1).getHeight() < pages.get(0).getHeight(),
                    pages.get(0).getHeight() + " then " + pages.get(1).getHeight());
        }
    }

    @Test
    void viewsEachSheetOfXlsxAsJpg(@TempDir final Path folder) throws Exception {
        final Path input = xlsx(folder);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new JpgViewOptions(folder.resolve("page_{0}.jpg").toString()));
        }
        for (int page = 1; page <= 2; page++) {
            final BufferedImage image = ImageIO.read(folder.resolve("page_" + page + ".jpg").toFile());
            assertTrue(darkPixels(image) > 20, "page " + page + " shows no text");
        }
    }

    @Test
    void viewsCsvAsHtml(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("table.csv");
        Files.write(input, "name,count\nHotel,12\nIndia,34\n".getBytes(StandardCharsets.UTF_8));
        final String html = firstHtmlPage(input);
        assertTrue(Pattern.compile("Hotel.*12.*India.*34", Pattern.DOTALL).matcher(html).find(), html);
    }

    @Test
    void reportsPasswordOfEncryptedDocx() throws Exception {
        final POIFSFileSystem fs = new POIFSFileSystem();
        final Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("secret");
        try (OutputStream os = encryptor.getDataStream(fs)) {
            os.write(docx());
        }
        final ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        fs.writeFilesystem(encrypted);
        final byte[] bytes = encrypted.toByteArray();

        assertThrows(PasswordRequiredException.class, () -> {
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(bytes), new LoadOptions(FileType.DOCX))) {
                viewer.getViewInfo(ViewInfoOptions.forPdfView());
            }
        });
        assertThrows(IncorrectPasswordException.class, () -> {
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(bytes), new LoadOptions(FileType.DOCX, "wrong"))) {
                viewer.getViewInfo(ViewInfoOptions.forPdfView());
            }
        });
        assertDoesNotThrow(() -> {
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(bytes), new LoadOptions(FileType.DOCX, "secret"))) {
                assertEquals(2, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            }
        });
    }
}
