package com.belvovio.viewer;

import com.belvovio.viewer.options.EmailOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.PageSize;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.MboxViewInfo;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Presentations, diagrams, e-mail messages and MBOX stores viewed through {@link Viewer}.
 */
class ViewerSlidesAndMailTest {

    private static final String VISIO_MAIN = "http://schemas.microsoft.com/office/visio/2012/main";
    private static final String PACKAGE_RELS = "http://schemas.openxmlformats.org/package/2006/relationships";
    private static final String VISIO_RELS = "http://schemas.microsoft.com/visio/2010/relationships/";

    private static Path pptx(final Path folder) throws IOException {
        return Files.write(folder.resolve("deck.pptx"), Inputs.pptx(3));
    }

    /** A VSDX of one page holding one rectangle that reads {@code text}. */
    private static Path vsdx(final Path folder, final String text) throws IOException {
        final Path input = folder.resolve("flow.vsdx");
        final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
        final String rels = xml + "<Relationships xmlns=\"" + PACKAGE_RELS + "\"><Relationship Id=\"rId1\" Type=\"";
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            entry(zip, "[Content_Types].xml", xml
                    + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/visio/document.xml\" ContentType=\"application/vnd.ms-visio.drawing.main+xml\"/>"
                    + "<Override PartName=\"/visio/pages/pages.xml\" ContentType=\"application/vnd.ms-visio.pages+xml\"/>"
                    + "<Override PartName=\"/visio/pages/page1.xml\" ContentType=\"application/vnd.ms-visio.page+xml\"/>"
                    + "</Types>");
            entry(zip, "_rels/.rels", rels + VISIO_RELS + "document\" Target=\"visio/document.xml\"/></Relationships>");
            entry(zip, "visio/document.xml", xml + "<VisioDocument xmlns=\"" + VISIO_MAIN + "\"><DocumentSettings/><StyleSheets>"
                    + "<StyleSheet ID=\"0\" NameU=\"No Style\" Name=\"No Style\">"
                    + "<Cell N=\"LineWeight\" V=\"0.01\"/><Cell N=\"LineColor\" V=\"#000000\"/><Cell N=\"LinePattern\" V=\"1\"/>"
                    + "<Cell N=\"LineCap\" V=\"0\"/><Cell N=\"FillForegnd\" V=\"#ffffff\"/><Cell N=\"FillPattern\" V=\"1\"/>"
                    + "<Section N=\"Character\"><Row IX=\"0\"><Cell N=\"Font\" V=\"Calibri\"/>"
                    + "<Cell N=\"Color\" V=\"#000000\"/><Cell N=\"Size\" V=\"0.1666\"/></Row></Section>"
                    + "</StyleSheet></StyleSheets></VisioDocument>");
            entry(zip, "visio/_rels/document.xml.rels", rels + VISIO_RELS + "pages\" Target=\"pages/pages.xml\"/></Relationships>");
            entry(zip, "visio/pages/pages.xml", xml + "<Pages xmlns=\"" + VISIO_MAIN + "\" "
                    + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
                    + "<Page ID=\"0\" NameU=\"Page-1\" Name=\"Page-1\"><PageSheet><Cell N=\"PageWidth\" V=\"8.5\"/>"
                    + "<Cell N=\"PageHeight\" V=\"11\"/></PageSheet><Rel r:id=\"rId1\"/></Page></Pages>");
            entry(zip, "visio/pages/_rels/pages.xml.rels", rels + VISIO_RELS + "page\" Target=\"page1.xml\"/></Relationships>");
            entry(zip, "visio/pages/page1.xml", xml + "<PageContents xmlns=\"" + VISIO_MAIN + "\"><Shapes>"
                    + "<Shape ID=\"1\" Type=\"Shape\" LineStyle=\"0\" FillStyle=\"0\" TextStyle=\"0\">"
                    + "<Cell N=\"PinX\" V=\"3\"/><Cell N=\"PinY\" V=\"7\"/><Cell N=\"Width\" V=\"2\"/><Cell N=\"Height\" V=\"1\"/>"
                    + "<Cell N=\"LocPinX\" V=\"1\"/><Cell N=\"LocPinY\" V=\"0.5\"/><Cell N=\"TxtPinX\" V=\"1\"/>"
                    + "<Cell N=\"TxtPinY\" V=\"0.5\"/><Cell N=\"TxtWidth\" V=\"2\"/><Cell N=\"TxtHeight\" V=\"1\"/>"
                    + "<Cell N=\"TxtLocPinX\" V=\"1\"/><Cell N=\"TxtLocPinY\" V=\"0.5\"/>"
                    + "<Section N=\"Geometry\" IX=\"0\">"
                    + "<Row T=\"MoveTo\" IX=\"1\"><Cell N=\"X\" V=\"0\"/><Cell N=\"Y\" V=\"0\"/></Row>"
                    + "<Row T=\"LineTo\" IX=\"2\"><Cell N=\"X\" V=\"2\"/><Cell N=\"Y\" V=\"0\"/></Row>"
                    + "<Row T=\"LineTo\" IX=\"3\"><Cell N=\"X\" V=\"2\"/><Cell N=\"Y\" V=\"1\"/></Row>"
                    + "<Row T=\"LineTo\" IX=\"4\"><Cell N=\"X\" V=\"0\"/><Cell N=\"Y\" V=\"1\"/></Row>"
                    + "<Row T=\"LineTo\" IX=\"5\"><Cell N=\"X\" V=\"0\"/><Cell N=\"Y\" V=\"0\"/></Row></Section>"
                    + "<Text>" + text + "</Text></Shape></Shapes></PageContents>");
        }
        return input;
    }

    private static void entry(final ZipOutputStream zip, final String name, final String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String pdfText(final Path pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf.toFile())) {
            return new PDFTextStripper().getText(document);
        }
    }

    private static String read(final Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    void pptxToPngGivesOnePagePerSlideUpToTheEvaluationLimit(@TempDir final Path folder) throws Exception {
        final Path input = pptx(folder);
        try (Viewer viewer = new Viewer(input.toString())) {
            assertEquals(3, viewer.getViewInfo(ViewInfoOptions.forPngView(false)).getPages().size());
            viewer.view(new PngViewOptions(folder.resolve("slide_{0}.png").toString()));
        }
        // Evaluation mode renders the first two pages.
        assertNotNull(ImageIO.read(folder.resolve("slide_1.png").toFile()));
        assertNotNull(ImageIO.read(folder.resolve("slide_2.png").toFile()));
        assertFalse(Files.exists(folder.resolve("slide_3.png")));
        assertFalse(Arrays.equals(Files.readAllBytes(folder.resolve("slide_1.png")),
                Files.readAllBytes(folder.resolve("slide_2.png"))));
    }

    @Test
    void pptxToHtmlShowsEachSlideText(@TempDir final Path folder) throws Exception {
        final Path input = pptx(folder);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(folder.resolve("slide_{0}.html").toString()));
        }
        assertTrue(read(folder.resolve("slide_1.html")).contains("Slide 1 text"));
        assertTrue(read(folder.resolve("slide_2.html")).contains("Slide 2 text"));
    }

    @Test
    void pptxToPdfHasTheSlideText(@TempDir final Path folder) throws Exception {
        final Path input = pptx(folder);
        final Path output = folder.resolve("deck.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PdfViewOptions(output.toString()));
        }
        assertTrue(pdfText(output).contains("Slide 2 text"));
    }

    @Test
    void vsdxToPdfHasTheShapeText(@TempDir final Path folder) throws Exception {
        final Path input = vsdx(folder, "Approve order");
        final Path output = folder.resolve("flow.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            assertEquals(1, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            viewer.view(new PdfViewOptions(output.toString()));
        }
        assertTrue(pdfText(output).contains("Approve order"));
    }

    @Test
    void vsdxToHtmlDrawsTheShapeTextAsSvgText(@TempDir final Path folder) throws Exception {
        final Path input = vsdx(folder, "Approve order");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(folder.resolve("page_{0}.html").toString()));
        }
        final String html = read(folder.resolve("page_1.html"));
        assertTrue(html.contains("<svg"));
        assertTrue(html.matches("(?s).*<text[^>]*>Approve order</text>.*"));
    }

    @Test
    void vsdxToPngDrawsThePage(@TempDir final Path folder) throws Exception {
        final Path input = vsdx(folder, "Approve order");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PngViewOptions(folder.resolve("page_{0}.png").toString()));
        }
        final BufferedImage image = ImageIO.read(folder.resolve("page_1.png").toFile());
        int drawn = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    drawn++;
                }
            }
        }
        assertTrue(drawn > 100);
    }

    @Test
    void vsdxViewInfoLeavesOutAHiddenPage(@TempDir final Path folder) throws Exception {
        final Path single = vsdx(folder, "Approve order");
        final Path input = folder.resolve("three.vsdx");
        // The drawing's one page listed three times, the second time hidden.
        final StringBuilder pages = new StringBuilder("<Pages xmlns=\"" + VISIO_MAIN + "\" "
                + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
        final String[] names = {"First", "Hidden", "Last"};
        for (int i = 0; i < names.length; i++) {
            pages.append("<Page ID=\"" + i + "\" NameU=\"" + names[i] + "\" Name=\"" + names[i] + "\"><PageSheet>"
                    + "<Cell N=\"PageWidth\" V=\"8.5\"/><Cell N=\"PageHeight\" V=\"11\"/>"
                    + "<Cell N=\"UIVisibility\" V=\"" + (i == 1 ? 1 : 0) + "\"/></PageSheet><Rel r:id=\"rId1\"/></Page>");
        }
        pages.append("</Pages>");
        try (ZipFile source = new ZipFile(single.toFile());
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            for (ZipEntry part : Collections.list(source.entries())) {
                entry(zip, part.getName(), part.getName().equals("visio/pages/pages.xml") ? pages.toString()
                        : new String(source.getInputStream(part).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        try (Viewer viewer = new Viewer(input.toString())) {
            final List<Page> shown = viewer.getViewInfo(ViewInfoOptions.forPngView(false)).getPages();
            assertEquals(2, shown.size());
            assertEquals("Last", shown.get(1).getName());
        }
    }

    @Test
    void vsdxFiguresToPdfStayInsideTheRightMargin(@TempDir final Path folder) throws Exception {
        final Path single = vsdx(folder, "Approve order");
        final Path input = folder.resolve("stencil.vsdx");
        // Seven masters, each holding the page's rectangle; at the default figure width six fit in a row.
        final StringBuilder masters = new StringBuilder("<Masters xmlns=\"" + VISIO_MAIN + "\" "
                + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
        final StringBuilder masterRels = new StringBuilder("<Relationships xmlns=\"" + PACKAGE_RELS + "\">");
        for (int i = 1; i <= 7; i++) {
            masters.append("<Master ID=\"" + i + "\" NameU=\"M" + i + "\" Name=\"M" + i + "\"><Rel r:id=\"rId" + i + "\"/></Master>");
            masterRels.append("<Relationship Id=\"rId" + i + "\" Type=\"" + VISIO_RELS + "master\" Target=\"master" + i + ".xml\"/>");
        }
        try (ZipFile source = new ZipFile(single.toFile());
             ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            for (ZipEntry part : Collections.list(source.entries())) {
                final String text = new String(source.getInputStream(part).readAllBytes(), StandardCharsets.UTF_8);
                final String mastersRel = "<Relationship Id=\"rId2\" Type=\"" + VISIO_RELS + "masters\" Target=\"masters/masters.xml\"/>";
                entry(zip, part.getName(), part.getName().equals("visio/_rels/document.xml.rels")
                        ? text.replace("</Relationships>", mastersRel + "</Relationships>") : text);
                for (int i = 1; part.getName().equals("visio/pages/page1.xml") && i <= 7; i++) {
                    entry(zip, "visio/masters/master" + i + ".xml", text.replace("PageContents", "MasterContents"));
                }
            }
            entry(zip, "visio/masters/masters.xml", masters + "</Masters>");
            entry(zip, "visio/masters/_rels/masters.xml.rels", masterRels + "</Relationships>");
        }
        final Path output = folder.resolve("figures.pdf");
        final PdfViewOptions options = new PdfViewOptions(output.toString());
        options.getVisioRenderingOptions().setRenderFiguresOnly(true);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(options);
        }
        try (PDDocument document = Loader.loadPDF(output.toFile())) {
            final BufferedImage page = new PDFRenderer(document).renderImage(0);
            // The icon pages keep a 40 px margin on the right.
            for (int y = 0; y < page.getHeight(); y++) {
                for (int x = page.getWidth() - 40; x < page.getWidth(); x++) {
                    assertEquals(0xffffff, page.getRGB(x, y) & 0xffffff, "x " + x + ", y " + y);
                }
            }
        }
    }

    @Test
    void emlAttachmentIsListedAndSavedUnchanged(@TempDir final Path folder) throws Exception {
        final byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 + 3);
        }
        final Path input = folder.resolve("report.eml");
        Files.write(input, ("From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Report\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
                + "--b1\r\nContent-Type: text/plain\r\n\r\nThe report is attached.\r\n"
                + "--b1\r\nContent-Type: application/octet-stream; name=\"data.bin\"\r\n"
                + "Content-Disposition: attachment; filename=\"data.bin\"\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                + Base64.getMimeEncoder().encodeToString(data) + "\r\n--b1--\r\n").getBytes(StandardCharsets.US_ASCII));
        try (Viewer viewer = new Viewer(input.toString())) {
            final List<Attachment> attachments = viewer.getAttachments();
            assertEquals(1, attachments.size());
            assertEquals("data.bin", attachments.get(0).getFileName());
            final ByteArrayOutputStream saved = new ByteArrayOutputStream();
            viewer.saveAttachment(attachments.get(0), saved);
            assertArrayEquals(data, saved.toByteArray());
        }
    }

    @Test
    void emlToPdfHasHeadersAndBody(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("note.eml");
        Files.write(input, ("From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Lunch plans\r\n\r\n"
                + "Meet at noon.\r\n").getBytes(StandardCharsets.US_ASCII));
        final Path output = folder.resolve("note.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PdfViewOptions(output.toString()));
        }
        final String text = pdfText(output);
        assertTrue(text.contains("Lunch plans"));
        assertTrue(text.contains("Meet at noon."));
    }

    @Test
    void mboxViewInfoCountsItsMessagesAndPdfShowsThem(@TempDir final Path folder) throws Exception {
        final StringBuilder mbox = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            mbox.append("From sender").append(i).append("@example.com Mon Dec 14 10:00:00 2026\n")
                    .append("From: sender").append(i).append("@example.com\nTo: rcpt@example.com\n")
                    .append("Subject: Message ").append(i).append("\n\nBody of message ").append(i).append(".\n\n");
        }
        final Path input = folder.resolve("box.mbox");
        Files.write(input, mbox.toString().getBytes(StandardCharsets.US_ASCII));
        final Path output = folder.resolve("box.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            final ViewInfo info = viewer.getViewInfo(ViewInfoOptions.forPdfView());
            assertTrue(info instanceof MboxViewInfo);
            assertEquals(3, ((MboxViewInfo) info).getNotesCount());
            viewer.view(new PdfViewOptions(output.toString()));
        }
        final String text = pdfText(output);
        assertTrue(text.contains("Body of message 1.") && text.contains("Body of message 3."));
    }

    @Test
    void emlToHtmlWithAPageSizeSplitsTheMessageIntoPages(@TempDir final Path folder) throws Exception {
        final StringBuilder body = new StringBuilder();
        for (int i = 1; i <= 150; i++) {
            body.append("Line ").append(i).append(" of the message.\r\n\r\n");
        }
        final Path input = folder.resolve("long.eml");
        Files.write(input, ("From: alice@example.com\r\nTo: bob@example.com\r\nSubject: Long\r\n\r\n"
                + body).getBytes(StandardCharsets.US_ASCII));
        final HtmlViewOptions options = HtmlViewOptions.forExternalResources(
                folder.resolve("page_{0}.html").toString(), folder.resolve("p_{0}_{1}").toString(), "p_{0}_{1}");
        final EmailOptions emailOptions = new EmailOptions();
        emailOptions.setPageSize(PageSize.A4);
        options.setEmailOptions(emailOptions);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(options);
        }
        assertTrue(read(folder.resolve("page_1.html")).contains("Line 1 of"));
        assertFalse(read(folder.resolve("page_2.html")).contains("Line 1 of"));
    }
}
