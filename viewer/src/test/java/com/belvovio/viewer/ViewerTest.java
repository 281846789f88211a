package com.belvovio.viewer;

import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.caching.InMemoryCache;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.FileReader;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfOptimizationOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.Rotation;
import com.belvovio.viewer.options.Security;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.Watermark;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.FileInfo;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The viewer's jobs, each run as a caller runs it.
 */
class ViewerTest {

    @TempDir
    Path folder;

    private Path write(final String name, final byte[] bytes) throws IOException {
        final Path path = this.folder.resolve(name);
        Files.write(path, bytes);
        return path;
    }

    private String read(final String name) throws IOException {
        return new String(Files.readAllBytes(this.folder.resolve(name)), StandardCharsets.UTF_8);
    }

    private String format(final String pattern) {
        return this.folder.resolve(pattern).toString();
    }

    private static String text(final byte[] pdf, final String password) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf, password)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Nested
    class Opening {
        @Test
        void fromStream() throws Exception {
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(Inputs.pdf(2)))) {
                viewer.view(new PngViewOptions(format("page_{0}.png")));
            }
            assertNotNull(ImageIO.read(folder.resolve("page_2.png").toFile()));
        }

        @Test
        void fromUrl() throws Exception {
            final HttpServer server = Inputs.serve(Inputs.pdf(2));
            try (Viewer viewer = new Viewer(Inputs.url(server))) {
                assertEquals(2, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            } finally {
                server.stop(0);
            }
        }

        @Test
        void fromFileReader() throws Exception {
            final byte[] pdf = Inputs.pdf(2);
            final FileReader reader = new FileReader() {
                @Override
                public InputStream read() {
                    return new ByteArrayInputStream(pdf);
                }

                @Override
                public void close() {
                }
            };
            try (Viewer viewer = new Viewer(reader, new ViewerSettings())) {
                assertEquals(FileType.PDF, viewer.getFileInfo().getFileType());
                assertEquals(2, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            }
        }
    }

    @Nested
    class Viewing {
        @Test
        void htmlWithEmbeddedResources() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                viewer.view(HtmlViewOptions.forEmbeddedResources(format("page_{0}.html")));
            }
            final String html = read("page_2.html");
            assertTrue(html.contains("data:image/"), html);
            assertTrue(html.contains("Hello"), html);
        }

        @Test
        void htmlWithExternalResources() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                viewer.view(HtmlViewOptions.forExternalResources(format("page_{0}.html"),
                        format("page_{0}/{1}"), "page_{0}/{1}"));
            }
            final String html = read("page_1.html");
            assertFalse(html.contains("data:image/"), html);
            final List<String> resources;
            try (Stream<Path> files = Files.list(folder.resolve("page_1"))) {
                resources = files.map(p -> p.getFileName().toString()).collect(Collectors.toList());
            }
            assertFalse(resources.isEmpty());
            for (String resource : resources) {
                assertTrue(html.contains("page_1/" + resource), html);
            }
        }

        @Test
        void htmlOnOnePageHoldsEachAllowedPageOnce() throws Exception {
            final Path pdf = write("three.pdf", Inputs.pdf(3));
            final Path pptx = write("three.pptx", Inputs.pptx(3));
            for (final Path input : new Path[]{pdf, pptx}) {
                for (final boolean embedded : new boolean[]{true, false}) {
                    final Path out = Files.createDirectory(folder.resolve(input.getFileName() + "-" + embedded));
                    final String page = out.resolve("p_{0}.html").toString();
                    final HtmlViewOptions options = embedded ? HtmlViewOptions.forEmbeddedResources(page)
                            : HtmlViewOptions.forExternalResources(page, out.resolve("p_{0}/{1}").toString(), "p_{0}/{1}");
                    options.setRenderSinglePage(true);
                    try (Viewer viewer = new Viewer(input)) {
                        viewer.view(options);
                    }
                    try (Stream<Path> files = Files.list(out)) {
                        assertEquals(List.of("p_1.html"), files.map(p -> p.getFileName().toString())
                                .filter(name -> name.endsWith(".html")).collect(Collectors.toList()));
                    }
                    final String text = new String(Files.readAllBytes(out.resolve("p_1.html")), StandardCharsets.UTF_8)
                            .replaceAll("<[^>]*>", "").replaceAll("\\s", "");
                    for (int n = 1; n <= 3; n++) {
                        final String mark = (input == pdf ? "Hellopage" : "Slide") + n;
                        // Evaluation mode renders the first two pages.
                        assertEquals(n < 3 ? 1 : 0, text.split(mark, -1).length - 1, out + " " + mark);
                    }
                }
            }
        }

        @Test
        void png() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final PngViewOptions options = new PngViewOptions(format("page_{0}.png"));
                options.setWidth(300);
                viewer.view(options);
            }
            final BufferedImage image = ImageIO.read(folder.resolve("page_1.png").toFile());
            assertEquals(300, image.getWidth());
            assertTrue(Files.exists(folder.resolve("page_2.png")));
        }

        @Test
        void jpg() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                viewer.view(new JpgViewOptions(format("page_{0}.jpg")));
            }
            final byte[] jpg = Files.readAllBytes(folder.resolve("page_2.jpg"));
            assertEquals((byte) 0xFF, jpg[0]);
            assertEquals((byte) 0xD8, jpg[1]);
            assertNotNull(ImageIO.read(new ByteArrayInputStream(jpg)));
        }

        @Test
        void pdf() throws Exception {
            final Path output = folder.resolve("out.pdf");
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                viewer.view(new PdfViewOptions(output.toString()));
            }
            try (PDDocument document = Loader.loadPDF(output.toFile())) {
                assertEquals(2, document.getNumberOfPages());
                assertTrue(new PDFTextStripper().getText(document).contains("Hello page 2"));
            }
        }
    }

    @Nested
    class Info {
        @Test
        void viewInfoWithoutText() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final List<Page> pages = viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages();
                assertEquals(2, pages.size());
                assertEquals(2, pages.get(1).getNumber());
                assertEquals(595, pages.get(0).getWidth());
                assertEquals(841, pages.get(0).getHeight());
                assertTrue(pages.get(0).getLines().isEmpty());
            }
        }

        @Test
        void viewInfoWithText() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final List<Page> pages = viewer.getViewInfo(ViewInfoOptions.forPngView(true)).getPages();
                assertEquals("Hello page 2", pages.get(1).getLines().get(0).getLine().trim());
                assertEquals(List.of("Hello", "page", "2"), pages.get(1).getLines().get(0).getWords().stream()
                        .map(w -> w.getWord().trim()).collect(Collectors.toList()));
            }
        }

        @Test
        void fileInfoOfPlainAndEncryptedPdf() throws Exception {
            try (Viewer viewer = new Viewer(write("plain.pdf", Inputs.pdf(1)))) {
                final FileInfo info = viewer.getFileInfo();
                assertEquals(FileType.PDF, info.getFileType());
                assertFalse(info.isEncrypted());
            }
            try (Viewer viewer = new Viewer(write("locked.pdf", Inputs.encryptedPdf(1, "secret")))) {
                final FileInfo info = viewer.getFileInfo();
                assertEquals(FileType.PDF, info.getFileType());
                assertTrue(info.isEncrypted());
            }
        }

        @Test
        void attachmentsListedAndSaved() throws Exception {
            final byte[] content = "attached bytes\u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
            try (Viewer viewer = new Viewer(write("with.pdf", Inputs.pdfWithAttachment("notes.txt", content)))) {
                final List<Attachment> attachments = viewer.getAttachments();
                assertEquals(1, attachments.size());
                assertEquals("notes.txt", attachments.get(0).getFileName());
                assertEquals(content.length, attachments.get(0).getSize());
                final ByteArrayOutputStream saved = new ByteArrayOutputStream();
                viewer.saveAttachment(attachments.get(0), saved);
                assertArrayEquals(content, saved.toByteArray());
            }
        }
    }

    @Nested
    class Caching {
        @Test
        void secondViewIsServedFromTheCache() throws Exception {
            final InMemoryCache cache = new InMemoryCache();
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(Inputs.pdf(3)), new ViewerSettings(cache))) {
                viewer.getViewInfo(ViewInfoOptions.forPngView(false));
                viewer.view(new PngViewOptions(format("first_{0}.png")));
            }
            // Evaluation mode renders two of the three pages, from the cache too.
            assertFalse(Files.exists(folder.resolve("first_3.png")));
            assertEquals(List.of(CacheKeys.getViewInfoKey()), cache.getKeys(CacheKeys.getViewInfoKey()));
            assertEquals(List.of(CacheKeys.getPageKey(2, ".png")), cache.getKeys(CacheKeys.getPageKey(2, ".png")));

            final FileReader noSource = new FileReader() {
                @Override
                public InputStream read() throws IOException {
                    throw new IOException("the source is not needed");
                }

                @Override
                public void close() {
                }
            };
            try (Viewer viewer = new Viewer(noSource, new LoadOptions(FileType.PDF), new ViewerSettings(cache))) {
                assertEquals(3, viewer.getViewInfo(ViewInfoOptions.forPngView(false)).getPages().size());
                viewer.view(new PngViewOptions(format("second_{0}.png")));
            }
            assertArrayEquals(Files.readAllBytes(folder.resolve("first_2.png")),
                    Files.readAllBytes(folder.resolve("second_2.png")));
        }

        @Test
        void pdfServedFromTheCacheClosesTheCachedStream() throws Exception {
            final List<Boolean> closed = new ArrayList<>();
            final InMemoryCache cache = new InMemoryCache() {
                @Override
                public <T> T get(final String key, final Class<T> clazz) {
                    final T value = super.get(key, clazz);
                    if (!(value instanceof InputStream)) {
                        return value;
                    }
                    final int index = closed.size();
                    closed.add(false);
                    return clazz.cast(new FilterInputStream((InputStream) value) {
                        @Override
                        public void close() throws IOException {
                            closed.set(index, true);
                            super.close();
                        }
                    });
                }
            };
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(Inputs.pdf(2)), new ViewerSettings(cache))) {
                viewer.view(new PdfViewOptions(format("first.pdf")));
                viewer.view(new PdfViewOptions(format("second.pdf")));
            }
            assertArrayEquals(Files.readAllBytes(folder.resolve("first.pdf")), Files.readAllBytes(folder.resolve("second.pdf")));
            assertFalse(closed.isEmpty());
            assertFalse(closed.contains(false), closed.toString());
        }
    }

    @Nested
    class PdfOutput {
        @Test
        void watermarkAndRotation() throws Exception {
            final Path output = folder.resolve("out.pdf");
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final PdfViewOptions options = new PdfViewOptions(output.toString());
                options.setWatermark(new Watermark("TOP SECRET"));
                options.rotatePage(2, Rotation.ON_90_DEGREE);
                viewer.view(options);
            }
            try (PDDocument document = Loader.loadPDF(output.toFile())) {
                assertEquals(0, document.getPage(0).getRotation());
                assertEquals(90, document.getPage(1).getRotation());
                assertTrue(new PDFTextStripper().getText(document).contains("TOP SECRET"));
            }
        }

        @Test
        void security() throws Exception {
            final Path output = folder.resolve("out.pdf");
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final Security security = new Security();
                security.setDocumentOpenPassword("open-me");
                final PdfViewOptions options = new PdfViewOptions(output.toString());
                options.setSecurity(security);
                viewer.view(options);
            }
            final byte[] bytes = Files.readAllBytes(output);
            assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(bytes).close());
            assertTrue(text(bytes, "open-me").contains("Hello page 1"));
        }

        @Test
        void grayscaleKeepsTheText() throws Exception {
            final Path output = folder.resolve("grey.pdf");
            try (Viewer viewer = new Viewer(write("one.pdf", Inputs.pdf(1)))) {
                final PdfViewOptions options = new PdfViewOptions(output.toString());
                final PdfOptimizationOptions optimization = new PdfOptimizationOptions();
                optimization.setConvertToGrayScale(true);
                options.setPdfOptimizationOptions(optimization);
                viewer.view(options);
            }
            try (PDDocument document = Loader.loadPDF(output.toFile())) {
                assertTrue(document.getPage(0).getResources().getXObjectNames().iterator().hasNext());
                assertTrue(new PDFTextStripper().getText(document).contains("Hello page 1"));
            }
        }
    }

    @Nested
    class Evaluation {
        @Test
        void limitsPagesAndText() throws Exception {
            final List<Page> pages;
            try (Viewer viewer = new Viewer(write("three.pdf", Inputs.pdf(3)))) {
                viewer.view(new PngViewOptions(format("page_{0}.png")));
                pages = viewer.getViewInfo(ViewInfoOptions.forPngView(true)).getPages();
            }
            assertTrue(Files.exists(folder.resolve("page_2.png")));
            assertFalse(Files.exists(folder.resolve("page_3.png")));
            // Text is read from the pages that may be rendered, at most four characters a word.
            assertFalse(pages.get(1).getLines().isEmpty());
            assertTrue(pages.get(2).getLines().isEmpty());
            assertEquals("Hello", pages.get(0).getLines().get(0).getWords().get(0).getWord());
            assertEquals(4, pages.get(0).getLines().get(0).getWords().get(0).getCharacters().size());
        }

        @Test
        void limitsTextFragmentsOfConvertedFormats() throws Exception {
            try (Viewer viewer = new Viewer(write("four.md", "# Plan\n\nDig.\n\nBuild.\n\nMove in.\n".getBytes(StandardCharsets.UTF_8)))) {
                viewer.view(new PngViewOptions(format("md_{0}.png")));
            }
            assertTrue(Files.exists(folder.resolve("md_1.png")));
            try (Viewer viewer = new Viewer(write("five.md", "# Plan\n\nDig.\n\nBuild.\n\nMove in.\n\nRest.\n".getBytes(StandardCharsets.UTF_8)))) {
                final BelvoVioViewerException error = assertThrows(BelvoVioViewerException.class,
                        () -> viewer.view(new PngViewOptions(format("md_{0}.png"))));
                assertEquals(".md documents with at most 4 text fragments can be rendered in evaluation mode.", error.getMessage());
            }
        }

        @Test
        void marksHtmlAndImages() throws Exception {
            final BufferedImage black = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            final Path gif = folder.resolve("black.gif");
            ImageIO.write(black, "gif", gif.toFile());
            try (Viewer viewer = new Viewer(gif)) {
                viewer.view(HtmlViewOptions.forEmbeddedResources(format("page_{0}.html")));
                viewer.view(new PngViewOptions(format("page_{0}.png")));
            }
            assertTrue(read("page_1.html").contains(FeatureFlags.getTrialMessage()));
            final BufferedImage marked = ImageIO.read(folder.resolve("page_1.png").toFile());
            boolean red = false;
            for (int x = 0; x < marked.getWidth() && !red; x++) {
                for (int y = 0; y < marked.getHeight() && !red; y++) {
                    red = (marked.getRGB(x, y) >> 16 & 0xFF) > 0;
                }
            }
            assertTrue(red);
        }
    }
}
