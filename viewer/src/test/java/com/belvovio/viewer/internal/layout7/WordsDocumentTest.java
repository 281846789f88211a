package com.belvovio.viewer.internal.layout7;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WordsDocumentTest {

    private static byte[] docx() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("Quarterly report");
            for (int i = 0; i < 80; i++) {
                document.createParagraph().createRun().setText("Line " + i + " of the body text that fills the pages.");
            }
            final XWPFTable table = document.createTable(2, 2);
            table.getRow(1).getCell(1).setText("cell B2");
            document.write(out);
        }
        return out.toByteArray();
    }

    private static es options(final int format, final String password) {
        final es options = new es();
        options.UU(format);
        options.setPassword(password);
        return options;
    }

    @Test
    void laysOutDocxOnPdfPagesAndImages() throws Exception {
        final at document = new at(new ByteArrayInputStream(docx()), options(20, null));
        assertTrue(document.getPageCount() >= 2);
        assertEquals(612f, document.bJT(0).qPV().x, 0.01f);

        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        final ff pdfOptions = new ff();
        pdfOptions.a(new eV(0));
        document.a(pdf, pdfOptions);
        try (PDDocument loaded = Loader.loadPDF(pdf.toByteArray())) {
            assertEquals(1, loaded.getNumberOfPages());
            assertTrue(new PDFTextStripper().getText(loaded).contains("Quarterly report"));
        }

        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        final dZ imageOptions = new dZ(101);
        imageOptions.a(new eV(1));
        document.save(png, imageOptions);
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(816, image.getWidth());

        final ByteArrayOutputStream html = new ByteArrayOutputStream();
        final dt htmlOptions = new dt();
        htmlOptions.Ns("page1_");
        htmlOptions.a(new eV(0));
        document.a(html, htmlOptions);
        assertTrue(html.toString(StandardCharsets.UTF_8).contains("page1_pg"));
    }

    @Test
    void reportsEncryptedDocxWithoutOrWithWrongPassword() throws Exception {
        final POIFSFileSystem fs = new POIFSFileSystem();
        final Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
        encryptor.confirmPassword("secret");
        try (OutputStream os = encryptor.getDataStream(fs)) {
            os.write(docx());
        }
        final ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        fs.writeFilesystem(encrypted);
        final byte[] bytes = encrypted.toByteArray();

        assertTrue(cM.aw(new ByteArrayInputStream(bytes)).isEncrypted());
        assertThrows(ed.class, () -> new at(new ByteArrayInputStream(bytes), options(20, null)));
        assertThrows(ed.class, () -> new at(new ByteArrayInputStream(bytes), options(20, "wrong")));
        assertTrue(new at(new ByteArrayInputStream(bytes), options(20, "secret")).getPageCount() >= 2);
    }

    @Test
    void readsHtmlBlocksAndFlagsBrokenImages() throws Exception {
        final String html = "<html><body><h1>Title</h1><p>Text</p><table width='900'><tr><td>a</td><td>b</td></tr></table>"
                + "<img src='missing.png'></body></html>";
        final at document = new at(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), options(50, null));
        assertEquals(1, document.getPageCount());
        assertEquals(675.0, document.aU(18, true).get(0) instanceof fH ? ((fH) document.aU(18, true).get(0)).getWidth() : 0, 0.01);
        final fw image = (fw) document.aU(21, true).get(0);
        assertTrue(image.qyu().giN());
        image.remove();
        assertEquals(0, document.aU(21, true).getCount());
    }
}
