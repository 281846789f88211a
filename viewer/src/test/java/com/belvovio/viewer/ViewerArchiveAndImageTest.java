package com.belvovio.viewer;

import com.belvovio.viewer.exception.ArchiveSecurityException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.options.ArchiveSecurityOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.ArchiveViewInfo;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveOutputStream;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewerArchiveAndImageTest {

    private static final String[] FILES = {"one.txt", "docs/two.txt", "docs/three.txt"};

    private static Path zip(final Path folder) throws Exception {
        final Path input = folder.resolve("files.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            zip.putNextEntry(new ZipEntry("docs/"));
            zip.closeEntry();
            for (String name : FILES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(("content of " + name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return input;
    }

    /** Adds each name as a file whose content is its own name. */
    private static void putTarFiles(final TarArchiveOutputStream tar, final String... names) throws Exception {
        for (String name : names) {
            final byte[] content = name.getBytes(StandardCharsets.UTF_8);
            final TarArchiveEntry entry = new TarArchiveEntry(name);
            entry.setSize(content.length);
            tar.putArchiveEntry(entry);
            tar.write(content);
            tar.closeArchiveEntry();
        }
    }

    private static BufferedImage picture(final Color colour) {
        final BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 120);
        g.setColor(colour);
        g.fillRect(50, 30, 100, 60);
        g.dispose();
        return image;
    }

    private static void writeFrames(final String format, final Path file, final BufferedImage... frames)
            throws Exception {
        final ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file.toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (BufferedImage frame : frames) {
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    @Test
    void zipToHtmlListsItsEntries(@TempDir final Path folder) throws Exception {
        final Path input = zip(folder);
        final String pageFormat = folder.resolve("page_{0}.html").toString();
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(pageFormat));
        }
        final String html = Files.readString(folder.resolve("page_1.html"))
                + Files.readString(folder.resolve("page_2.html"));
        for (String name : new String[] {"docs", "one.txt", "two.txt", "three.txt"}) {
            assertTrue(html.contains(name), name);
        }
    }

    @Test
    void tarGzViewInfoGivesItsFolders(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("files.tar.gz");
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(Files.newOutputStream(input)))) {
            tar.putArchiveEntry(new TarArchiveEntry("docs/"));
            tar.closeArchiveEntry();
            putTarFiles(tar, FILES);
        }
        try (Viewer viewer = new Viewer(input.toString())) {
            final ViewInfo info = viewer.getViewInfo(ViewInfoOptions.forHtmlView());
            assertEquals(FileType.TARGZ, info.getFileType());
            assertEquals(Collections.singletonList("docs"), assertInstanceOf(ArchiveViewInfo.class, info).getFolders());
        }
    }

    @Test
    void sevenZipToPdfGivesAPagePerFolder(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("files.7z");
        try (SevenZOutputFile sevenZip = new SevenZOutputFile(input.toFile())) {
            final SevenZArchiveEntry docs = new SevenZArchiveEntry();
            docs.setName("docs");
            docs.setDirectory(true);
            sevenZip.putArchiveEntry(docs);
            sevenZip.closeArchiveEntry();
            for (String name : FILES) {
                final SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name);
                sevenZip.putArchiveEntry(entry);
                sevenZip.write(name.getBytes(StandardCharsets.UTF_8));
                sevenZip.closeArchiveEntry();
            }
        }
        final Path all = folder.resolve("all.pdf");
        final Path docs = folder.resolve("docs.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PdfViewOptions(all.toString()));
            final PdfViewOptions options = new PdfViewOptions(docs.toString());
            options.getArchiveOptions().setFolder("docs");
            viewer.view(options);
        }
        try (PDDocument document = Loader.loadPDF(all.toFile())) {
            final PDFTextStripper stripper = new PDFTextStripper();
            stripper.setEndPage(1);
            final String first = stripper.getText(document);
            stripper.setStartPage(2);
            stripper.setEndPage(2);
            final String second = stripper.getText(document);
            assertTrue(first.contains("docs") && first.contains("one.txt") && !first.contains("two.txt"), first);
            assertTrue(second.contains("/docs") && second.contains("two.txt") && second.contains("three.txt"), second);
        }
        try (PDDocument document = Loader.loadPDF(docs.toFile())) {
            final String text = new PDFTextStripper().getText(document);
            assertTrue(text.contains("two.txt") && text.contains("three.txt") && !text.contains("one.txt"), text);
        }
    }

    @Test
    void archivePastTheEntryLimitIsRefused(@TempDir final Path folder) throws Exception {
        final Path input = zip(folder);
        final LoadOptions loadOptions = new LoadOptions(FileType.ZIP);
        final ArchiveSecurityOptions security = new ArchiveSecurityOptions();
        security.setMaxAllowedEntriesCount(2);
        loadOptions.setArchiveSecurityOptions(security);
        final String pageFormat = folder.resolve("page_{0}.html").toString();
        try (Viewer viewer = new Viewer(input.toString(), loadOptions)) {
            assertThrows(ArchiveSecurityException.class,
                    () -> viewer.view(HtmlViewOptions.forEmbeddedResources(pageFormat)));
        }
    }

    @Test
    void zipFolderWithAnApostropheKeepsItsPathInTheHtml(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("letters.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(input))) {
            zip.putNextEntry(new ZipEntry("John's files/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("John's files/notes.txt"));
            zip.write("notes".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        final HtmlViewOptions options = HtmlViewOptions.forEmbeddedResources(folder.resolve("page_{0}.html").toString());
        options.setIncludeMetadata(true);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(options);
        }
        final Element item = Jsoup.parse(Files.readString(folder.resolve("page_1.html"))).selectFirst("div.gdv-attach-item.gdv-pointer");
        assertEquals("John's files", item.attr("data-attachment-path"));
        assertEquals("selectItem('/John\\'s files')", item.attr("onclick"));
    }

    @Test
    void tarSavedAsBz2ListsItsEntries(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("files.bz2");
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(Files.newOutputStream(input))) {
            putTarFiles(tar, "one.txt", "two.txt");
        }
        try (Viewer viewer = new Viewer(input.toString())) {
            final List<Attachment> attachments = viewer.getAttachments();
            assertEquals(2, attachments.size());
            assertEquals("two.txt", attachments.get(1).getFileName());
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    void cpioRefusesAnAttachmentItDoesNotHold(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("files.cpio");
        try (CpioArchiveOutputStream cpio = new CpioArchiveOutputStream(Files.newOutputStream(input))) {
            final byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
            cpio.putArchiveEntry(new CpioArchiveEntry("one.txt", content.length));
            cpio.write(content);
            cpio.closeArchiveEntry();
        }
        try (Viewer viewer = new Viewer(input.toString())) {
            assertThrows(BelvoVioViewerException.class,
                    () -> viewer.saveAttachment("two.txt", new ByteArrayOutputStream()));
        }
    }

    @Test
    void twoPageTiffToPdfGivesTwoPages(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("scan.tiff");
        writeFrames("tiff", input, picture(Color.GREEN), picture(Color.BLUE));
        final Path output = folder.resolve("scan.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PdfViewOptions(output.toString()));
        }
        try (PDDocument document = Loader.loadPDF(output.toFile())) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    void gifToHtmlEmbedsTheGif(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("anim.gif");
        final BufferedImage frame = new BufferedImage(200, 120, BufferedImage.TYPE_BYTE_INDEXED);
        frame.getGraphics().drawImage(picture(Color.RED), 0, 0, null);
        writeFrames("gif", input, frame, frame);
        final String pageFormat = folder.resolve("page_{0}.html").toString();
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(pageFormat));
        }
        assertTrue(Files.readString(folder.resolve("page_1.html")).contains("src=\"data:image/gif;base64,"));
    }

    @Test
    void pngToHtmlAtAGivenWidthWritesTheScaledPicture(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("picture.png");
        ImageIO.write(picture(Color.RED), "png", input.toFile());
        final HtmlViewOptions options = HtmlViewOptions.forExternalResources(
                folder.resolve("page_{0}.html").toString(), folder.resolve("page_{0}/{1}").toString(), "page_{0}/{1}");
        options.setImageWidth(100);
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(options);
        }
        final BufferedImage page = ImageIO.read(folder.resolve("page_1/resource.png").toFile());
        assertEquals(100, page.getWidth());
    }

    @Test
    void cutShortGifIsReportedAsNotLoaded(@TempDir final Path folder) throws Exception {
        final Path whole = folder.resolve("whole.gif");
        writeFrames("gif", whole, new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED));
        final Path input = folder.resolve("cut.gif");
        Files.write(input, Arrays.copyOf(Files.readAllBytes(whole), 30));
        try (Viewer viewer = new Viewer(input.toString())) {
            assertThrows(BelvoVioViewerException.class, () -> viewer.getViewInfo(ViewInfoOptions.forPngView(false)));
        }
    }

    @Test
    void svgToPngDrawsThePicture(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("shape.svg");
        Files.writeString(input, "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"120\">"
                + "<rect width=\"200\" height=\"120\" fill=\"#0000ff\"/>"
                + "<circle cx=\"100\" cy=\"60\" r=\"30\" fill=\"#ff0000\"/></svg>");
        final Path output = folder.resolve("page_1.png");
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PngViewOptions(folder.resolve("page_{0}.png").toString()));
        }
        final BufferedImage page = ImageIO.read(output.toFile());
        assertEquals(0xFF0000, page.getRGB(page.getWidth() / 2, page.getHeight() / 2) & 0xFFFFFF);
        assertEquals(0x0000FF, page.getRGB(5, 5) & 0xFFFFFF);
    }

    @Test
    void wmfToPngDrawsTheShape(@TempDir final Path folder) throws Exception {
        // placeable header (200 x 120 units, 96 per inch), standard header, then the records as words
        final short[] records = {
            5, 0, 0x020C, 120, 200,                      // SetWindowExt 200 x 120
            7, 0, 0x02FC, 0, 0x00FF, 0x0000, 0,          // CreateBrushIndirect: solid red
            4, 0, 0x012D, 0,                             // SelectObject 0
            7, 0, 0x041B, 90, 150, 30, 50,               // Rectangle (50,30)-(150,90)
            3, 0, 0x0000};                               // EOF
        final short[] placeable = {(short) 0xCDD7, (short) 0x9AC6, 0, 0, 0, 200, 120, 96, 0, 0};
        short checksum = 0;
        for (short word : placeable) {
            checksum ^= word;
        }
        final java.nio.ByteBuffer wmf = java.nio.ByteBuffer.allocate(22 + 18 + records.length * 2)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (short word : placeable) {
            wmf.putShort(word);
        }
        wmf.putShort(checksum);
        wmf.putShort((short) 1).putShort((short) 9).putShort((short) 0x0300).putInt(9 + records.length)
                .putShort((short) 1).putInt(7).putShort((short) 0);
        for (short word : records) {
            wmf.putShort(word);
        }
        final Path input = folder.resolve("shape.wmf");
        Files.write(input, wmf.array());
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PngViewOptions(folder.resolve("page_{0}.png").toString()));
        }
        final BufferedImage page = ImageIO.read(folder.resolve("page_1.png").toFile());
        assertEquals(200, page.getWidth());
        assertEquals(0xFF0000, page.getRGB(100, 60) & 0xFFFFFF);
        assertEquals(0xFFFFFF, page.getRGB(5, 5) & 0xFFFFFF);
    }

    @Test
    void emfToPngDrawsTheShape(@TempDir final Path folder) throws Exception {
        final int[] records = {
            39, 24, 1, 0, 0x0000FF, 0,                   // CreateBrushIndirect 1: solid red
            37, 12, 1,                                   // SelectObject 1
            43, 24, 50, 30, 150, 90,                     // Rectangle (50,30)-(150,90)
            14, 20, 0, 16, 20};                          // EOF
        final java.nio.ByteBuffer emf = java.nio.ByteBuffer.allocate(88 + records.length * 4)
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // header: bounds (0,0)-(199,119) in pixels, frame in 0.01 mm, signature, size, counts, device
        emf.putInt(1).putInt(88).putInt(0).putInt(0).putInt(199).putInt(119).putInt(0).putInt(0)
                .putInt(5292).putInt(3175).putInt(0x464D4520).putInt(0x10000).putInt(emf.capacity()).putInt(5)
                .putShort((short) 2).putShort((short) 0).putInt(0).putInt(0).putInt(0)
                .putInt(1024).putInt(768).putInt(271).putInt(203);
        for (int value : records) {
            emf.putInt(value);
        }
        final Path input = folder.resolve("shape.emf");
        Files.write(input, emf.array());
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(new PngViewOptions(folder.resolve("page_{0}.png").toString()));
        }
        final BufferedImage page = ImageIO.read(folder.resolve("page_1.png").toFile());
        assertEquals(200, page.getWidth());
        assertEquals(0xFF0000, page.getRGB(100, 60) & 0xFFFFFF);
        assertEquals(0xFFFFFF, page.getRGB(5, 5) & 0xFFFFFF);
    }

    @Test
    void epsGivesAPlainPageOfItsBoundingBox(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("shape.eps");
        Files.writeString(input, "%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 200 120\n"
                + "newpath 50 30 moveto 150 90 lineto stroke\n");
        try (Viewer viewer = new Viewer(input.toString())) {
            final Page page = viewer.getViewInfo(ViewInfoOptions.forPngView(true)).getPages().get(0);
            assertEquals(200, page.getWidth());
            assertEquals(120, page.getHeight());
            assertEquals("EPS 200 x 120", page.getLines().get(0).getLine().trim());
        }
    }
}
