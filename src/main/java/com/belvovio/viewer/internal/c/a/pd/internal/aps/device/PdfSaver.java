package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.LicenseAccessor;
import com.belvovio.viewer.internal.foundation.rendering.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Static helpers that write an array of pages as one PDF through a TempFileWriter.
 */
class PdfSaver {

    /**
     * Saves a document in the PDF format to the specified stream.
     *
     * @param pages   Pages to save.
     * @param stream  Stream to write output to.
     * @param options PDF write options.
     */
    public static void save(Page[] pages, OutputStream stream, PdfSaveOptions options) {
        // The task's writeContent produces the document when flushed. The caller's stream is not
        // closed here.
        StreamUtils.flush(new SaveTask(pages, stream, options));
    }

    /**
     * Saves a document in the PDF format to the file with the specified name.
     *
     * @param pages    Pages to save.
     * @param fileName Name of the file to write output to.
     * @param options  PDF write options.
     */
    public static void saveToFile(Page[] pages, String fileName, PdfSaveOptions options) throws FileNotFoundException {
        // A FileNotFoundException from opening the file reaches the caller. Once the file is open,
        // it is closed even if saving throws. An IOException from close is ignored, so a failed
        // close is not reported.
        FileOutputStream fos = new FileOutputStream(fileName);
        try {

            save(pages, fos, options);

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static void writeDocument(Page[] pages, Stream stream, PdfSaveOptions options) {
        // The page count is pages.length, so a null array throws here before anything is written.
        PdfDocument document = new PdfDocument(stream, options.toOptions(), pages.length);
        document.getDocumentInfo().setProducer(LicenseAccessor.getProductName());
        document.getDocumentInfo().setCreationDate(DateTime.getNow());
        PdfWriter writer = new PdfWriter(document);
        // All pages are added before write, and dispose runs even if adding or writing throws.
        try {

            for (Page page : pages) {
                writer.addPage(page);
            }
            writer.write();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Keeps the caller's page array by reference until the flush writes it.
     */
    private static class SaveTask extends TempFileWriter {

        private Page[] pages;
        private PdfSaveOptions options;

        SaveTask(Page[] pages, OutputStream outputStream, PdfSaveOptions options) {
            super(outputStream);
            this.pages = pages;
            this.options = options;
        }

        @Override
        public void writeContent(Stream output) {
            PdfSaver.writeDocument(this.pages, output, this.options);
        }
    }

}
