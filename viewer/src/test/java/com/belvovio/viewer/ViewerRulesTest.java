package com.belvovio.viewer;

import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.caching.InMemoryCache;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.FileNotFoundException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Attachment;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the viewer's jobs rest on: how the file type is found, which pages are rendered, what
 * the cache holds, and the errors a caller gets.
 */
class ViewerRulesTest {

    @TempDir
    Path folder;

    private Path write(final String name, final byte[] bytes) throws IOException {
        final Path path = this.folder.resolve(name);
        Files.write(path, bytes);
        return path;
    }

    private String format(final String pattern) {
        return this.folder.resolve(pattern).toString();
    }

    private static byte[] docx() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("Hello from a DOCX");
            document.write(out);
        }
        return out.toByteArray();
    }

    @Nested
    class Sources {
        @Test
        void aStreamIsClosedUnlessLeftOpen() throws Exception {
            final boolean[] closed = new boolean[2];
            final byte[] pdf = Inputs.pdf(1);
            for (int i = 0; i < 2; i++) {
                final int index = i;
                final ByteArrayInputStream stream = new ByteArrayInputStream(pdf) {
                    @Override
                    public void close() {
                        closed[index] = true;
                    }
                };
                try (Viewer viewer = new Viewer(stream, index == 1)) {
                    assertEquals(FileType.PDF, viewer.getFileInfo().getFileType());
                }
            }
            assertTrue(closed[0]);
            assertFalse(closed[1]);
        }
    }

    @Nested
    class FileTypes {
        @Test
        void fromTheExtensionBeforeTheContent() throws Exception {
            try (Viewer viewer = new Viewer(write("notes.txt", Inputs.pdf(1)))) {
                assertEquals(FileType.TXT, viewer.getFileInfo().getFileType());
            }
        }

        @Test
        void fromTheContentWhenThePathHasNoExtension() throws Exception {
            try (Viewer viewer = new Viewer(write("document", Inputs.pdf(1)))) {
                assertEquals(FileType.PDF, viewer.getFileInfo().getFileType());
            }
            try (Viewer viewer = new Viewer(write("letter", docx()), new ViewerSettings())) {
                assertEquals(FileType.DOCX, viewer.getFileInfo().getFileType());
            }
        }

        @Test
        void fromTheContentOfAStreamWithoutType() throws Exception {
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(docx()), new LoadOptions())) {
                assertEquals(FileType.DOCX, viewer.getFileInfo().getFileType());
            }
        }

        @Test
        void aDeclaredAiOrXmlTypeIsRefinedFromTheContent() throws Exception {
            try (Viewer viewer = new Viewer(write("drawing.ai", Inputs.pdf(1)))) {
                assertEquals(FileType.PDF, viewer.getFileInfo().getFileType());
            }
            final String workbook = "<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                    + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet/></Workbook>";
            try (Viewer viewer = new Viewer(write("book.xml", workbook.getBytes(StandardCharsets.UTF_8)))) {
                assertEquals(FileType.EXCEL_2003_XML, viewer.getFileInfo().getFileType());
            }
            try (Viewer viewer = new Viewer(write("data.xml", "<?xml version=\"1.0\"?><a/>".getBytes(StandardCharsets.UTF_8)))) {
                assertEquals(FileType.XML, viewer.getFileInfo().getFileType());
            }
        }

        @Test
        void unknownContentIsRefused() {
            final byte[] noise = {0, 1, 2, 3, (byte) 0xFF, (byte) 0xFE, 7, 8, 9, 0, 0, 0, 5, 6, 7, 8};
            assertThrows(BelvoVioViewerException.class,
                    () -> new Viewer(new ByteArrayInputStream(noise), new LoadOptions()).close());
        }
    }

    @Nested
    class Pages {
        @Test
        void pagesOutsideTheDocumentAreSkipped() throws Exception {
            final Path output = folder.resolve("out.pdf");
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                viewer.view(new PngViewOptions(format("page_{0}.png")), 0, 2, 9);
                viewer.view(new PdfViewOptions(output.toString()), 2, 9);
            }
            assertFalse(Files.exists(folder.resolve("page_0.png")));
            assertFalse(Files.exists(folder.resolve("page_1.png")));
            assertTrue(Files.exists(folder.resolve("page_2.png")));
            assertFalse(Files.exists(folder.resolve("page_9.png")));
            try (PDDocument document = Loader.loadPDF(output.toFile())) {
                assertEquals(1, document.getNumberOfPages());
                assertTrue(new PDFTextStripper().getText(document).contains("Hello page 2"));
            }
        }

        @Test
        void selectedPagesWithTextExtractionKeepTheirNumbers() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                final PngViewOptions options = new PngViewOptions(format("page_{0}.png"));
                options.setExtractText(true);
                viewer.view(options, 2);
            }
            assertFalse(Files.exists(folder.resolve("page_1.png")));
            assertTrue(Files.exists(folder.resolve("page_2.png")));
        }

        @Test
        void anEmptyPageListIsRefused() throws Exception {
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)))) {
                assertThrows(IllegalArgumentException.class,
                        () -> viewer.view(new PngViewOptions(format("page_{0}.png")), new int[0]));
            }
        }
    }

    @Nested
    class Cache {
        @Test
        void htmlPagesAndTheirResourcesAreRestoredFromTheCache() throws Exception {
            final InMemoryCache cache = new InMemoryCache();
            final byte[] pdf = Inputs.pdf(1);
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(pdf), new ViewerSettings(cache))) {
                viewer.view(HtmlViewOptions.forExternalResources(format("a/page_{0}.html"),
                        format("a/page_{0}/{1}"), "page_{0}/{1}"));
            }
            final List<String> resourceKeys = cache.getKeys(CacheKeys.getResourceFilter(1));
            assertFalse(resourceKeys.isEmpty());

            try (Viewer viewer = new Viewer(new ByteArrayInputStream(pdf), new ViewerSettings(cache))) {
                viewer.view(HtmlViewOptions.forExternalResources(format("b/page_{0}.html"),
                        format("b/page_{0}/{1}"), "page_{0}/{1}"), 1);
            }
            assertArrayEquals(Files.readAllBytes(folder.resolve("a/page_1.html")),
                    Files.readAllBytes(folder.resolve("b/page_1.html")));
            for (String key : resourceKeys) {
                final String name = CacheKeys.toResource(key, CacheKeys.getResourceFilter(1)).getFileName();
                assertArrayEquals(Files.readAllBytes(folder.resolve("a/page_1").resolve(name)),
                        Files.readAllBytes(folder.resolve("b/page_1").resolve(name)));
            }
        }

        @Test
        void pagesViewedFromAUrlAreCached() throws Exception {
            final InMemoryCache cache = new InMemoryCache();
            final HttpServer server = Inputs.serve(Inputs.pdf(1));
            try (Viewer viewer = new Viewer(Inputs.url(server), new ViewerSettings(cache))) {
                viewer.view(new PngViewOptions(format("page_{0}.png")));
            } finally {
                server.stop(0);
            }
            assertArrayEquals(Files.readAllBytes(folder.resolve("page_1.png")),
                    cache.get(CacheKeys.getPageKey(1, ".png"), byte[].class));
        }

        @Test
        void pdfOutputFileInfoAndAttachmentsAreCachedUnderTheirKeys() throws Exception {
            final InMemoryCache cache = new InMemoryCache();
            final byte[] content = {1, 2, 3, 4};
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(Inputs.pdfWithAttachment("a/b.bin", content)),
                    new ViewerSettings(cache))) {
                viewer.getFileInfo();
                viewer.view(new PdfViewOptions(format("out.pdf")));
                final Attachment attachment = viewer.getAttachments().get(0);
                final ByteArrayOutputStream saved = new ByteArrayOutputStream();
                viewer.saveAttachment(attachment, saved);
                assertArrayEquals(content, saved.toByteArray());
                assertEquals(List.of(CacheKeys.getFileInfoKey()), cache.getKeys(CacheKeys.getFileInfoKey()));
                assertEquals(List.of(CacheKeys.getAttachmentsKey()), cache.getKeys(CacheKeys.getAttachmentsKey()));
                assertArrayEquals(content, cache.get(CacheKeys.getAttachmentKey(attachment.getId()), byte[].class));
                assertArrayEquals(Files.readAllBytes(folder.resolve("out.pdf")),
                        cache.get(CacheKeys.getFileKey(new int[]{1}, ".pdf"), byte[].class));
            }
        }

        @Test
        void cachedResultsFollowThePagesAndTheViewInfoOptions() throws Exception {
            final Path output = folder.resolve("all.pdf");
            try (Viewer viewer = new Viewer(write("two.pdf", Inputs.pdf(2)), new ViewerSettings(new InMemoryCache()))) {
                viewer.view(new PdfViewOptions(format("second.pdf")), 2);
                viewer.view(new PdfViewOptions(output.toString()));
                assertTrue(viewer.getViewInfo(ViewInfoOptions.forHtmlView()).getPages().get(0).getLines().isEmpty());
                assertFalse(viewer.getViewInfo(ViewInfoOptions.forPngView(true)).getPages().get(0).getLines().isEmpty());
                viewer.view(new PngViewOptions(format("page_{0}.png")), 9);
            }
            try (PDDocument document = Loader.loadPDF(output.toFile())) {
                assertEquals(2, document.getNumberOfPages());
            }
            assertFalse(Files.exists(folder.resolve("page_9.png")));
        }
    }

    @Nested
    class Errors {
        @Test
        void missingFile() {
            assertThrows(FileNotFoundException.class, () -> new Viewer(folder.resolve("missing.pdf")).close());
        }

        @Test
        void missingAndWrongPassword() throws Exception {
            final byte[] locked = Inputs.encryptedPdf(1, "secret");
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(locked), new LoadOptions(FileType.PDF))) {
                assertThrows(PasswordRequiredException.class, () -> viewer.getViewInfo(ViewInfoOptions.forPdfView()));
            }
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(locked), new LoadOptions(FileType.PDF, "wrong"))) {
                assertThrows(IncorrectPasswordException.class, () -> viewer.getViewInfo(ViewInfoOptions.forPdfView()));
            }
            try (Viewer viewer = new Viewer(new ByteArrayInputStream(locked), new LoadOptions(FileType.PDF, "secret"))) {
                assertEquals(1, viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size());
            }
        }
    }
}
