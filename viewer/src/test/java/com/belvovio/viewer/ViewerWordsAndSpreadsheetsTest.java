package com.belvovio.viewer;

import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewerWordsAndSpreadsheetsTest {

    private static byte[] docx() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("Hello from a DOCX");
            document.write(out);
        }
        return out.toByteArray();
    }

    @Test
    void viewsDocxAsPdf(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("letter.docx");
        Files.write(input, docx());
        final Path output = folder.resolve("letter.pdf");
        try (Viewer viewer = new Viewer(input.toString())) {
            assertTrue(viewer.getViewInfo(ViewInfoOptions.forPdfView()).getPages().size() >= 1);
            viewer.view(new PdfViewOptions(output.toString()));
        }
        assertTrue(Files.size(output) > 0);
    }

    @Test
    void viewsXlsxAsHtml(@TempDir final Path folder) throws Exception {
        final Path input = folder.resolve("book.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(input)) {
            workbook.createSheet("Prices").createRow(0).createCell(0).setCellValue("Apples");
            workbook.write(out);
        }
        final String pageFormat = folder.resolve("page_{0}.html").toString();
        try (Viewer viewer = new Viewer(input.toString())) {
            viewer.view(HtmlViewOptions.forEmbeddedResources(pageFormat));
        }
        final String html = new String(Files.readAllBytes(folder.resolve("page_1.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("Apples"));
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
    }
}
