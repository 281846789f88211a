package com.belvovio.viewer;

import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;

/**
 * Small documents made in code for the viewer tests.
 */
final class Inputs {
    private Inputs() {
    }

    /** A PDF of A4 pages, page n reading "Hello page n". */
    static byte[] pdf(final int pages) throws IOException {
        return pdf(pages, null, null, null);
    }

    /** A PDF whose user password is {@code password}. */
    static byte[] encryptedPdf(final int pages, final String password) throws IOException {
        return pdf(pages, password, null, null);
    }

    /** A one-page PDF with an embedded file. */
    static byte[] pdfWithAttachment(final String name, final byte[] content) throws IOException {
        return pdf(1, null, name, content);
    }

    private static byte[] pdf(final int pages, final String password, final String attachmentName,
                              final byte[] attachment) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 1; i <= pages; i++) {
                final PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    content.newLineAtOffset(72, 700);
                    content.showText("Hello page " + i);
                    content.endText();
                }
            }
            if (attachmentName != null) {
                final PDEmbeddedFile file = new PDEmbeddedFile(document, new ByteArrayInputStream(attachment));
                file.setSize(attachment.length);
                final PDComplexFileSpecification spec = new PDComplexFileSpecification();
                spec.setFile(attachmentName);
                spec.setFileUnicode(attachmentName);
                spec.setEmbeddedFile(file);
                spec.setEmbeddedFileUnicode(file);
                final PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
                tree.setNames(Collections.singletonMap(attachmentName, spec));
                final PDDocumentNameDictionary names = new PDDocumentNameDictionary(document.getDocumentCatalog());
                names.setEmbeddedFiles(tree);
                document.getDocumentCatalog().setNames(names);
            }
            if (password != null) {
                final StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + password, password,
                        new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /** A PPTX of {@code slides} slides, slide n reading "Slide n text". */
    static byte[] pptx(final int slides) throws IOException {
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (int i = 1; i <= slides; i++) {
                final XSLFTextBox box = show.createSlide().createTextBox();
                box.setAnchor(new Rectangle(50, 50 + 100 * i, 500, 80));
                box.setText("Slide " + i + " text");
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            show.write(out);
            return out.toByteArray();
        }
    }

    /** A started HTTP server on 127.0.0.1 that answers every request with {@code body}. */
    static HttpServer serve(final byte[] body) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The address of a document on the server. */
    static URL url(final HttpServer server) throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/document");
    }
}
