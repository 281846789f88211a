/*
 * Builds a new one-page PDF that lists the files embedded in a source document as a table of name,
 * modification time and size. The embedded file collection is first read into a string grid whose
 * first row holds the headers. An empty document then gets margins of 24 and a bordered table
 * filled from that grid. The result is saved to a memory buffer, the edited instance is disposed,
 * and a fresh document reopened from the bytes is returned.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Int64Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.TableBorder;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.RgbColor;
import com.belvovio.viewer.internal.pdf.EmbeddedFile;
import com.belvovio.viewer.internal.pdf.Margins;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.pdf.TextTable;
import com.belvovio.viewer.internal.pdf.TextTableRow;
import com.belvovio.viewer.internal.pdf.CellTextState;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EmbeddedFilesTable {


    public static aF createFileListDocument(aF srcDocument) {
        if (srcDocument == null) {
            // A null source, or one with no embedded files, is rejected before any output document
            // is created.
            throw new IllegalArgumentException("srcDocument");
        } else if (srcDocument.hsV().size() == 0) {
            throw new IllegalArgumentException("Only for documents with embedded files.");
        } else {
            final String[][] rows = collectFileRows(srcDocument);

            final aF document = PdfDocumentHandler.createEmptyDocument();
            final PdfPage page = document.hsR().hCd();
            page.hsz().ig().setLeft(24.0);
            page.hsz().ig().setRight(24.0);
            page.hsz().ig().setTop(24.0);
            page.hsz().ig().setBottom(24.0);

            final TextTable table = new TextTable();
            page.getParagraphs().add(table);
            table.auH(2);
            table.setBorder(new TableBorder(15, 0.1f));
            table.setDefaultCellBorder(new TableBorder(0, 0.0f));
            table.setDefaultCellPadding(createMargins());
            fillTable(table, rows);

            return reloadDocument(document);
        }
    }

    private static String[][] collectFileRows(aF srcDocument) {
        // The default SimpleDateFormat pattern follows the JVM's default locale. The zone is
        // pinned to GMT so printed times do not depend on the server's zone.
        SimpleDateFormat format = new SimpleDateFormat();
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Allocates one extra row for the header, and three columns per row; two embedded files
        // give a 3 by 3 grid.
        String[][] rows = new String[srcDocument.hsV().size() + 1][3];
        rows[0][0] = "Name";
        rows[0][1] = "Modified";
        rows[0][2] = "Size";

        // The embedded file collection is read with one-based indices, so i runs from 1 to size
        // and maps directly onto grid row i.
        for (int i = 1; i <= srcDocument.hsV().size(); i++) {
            EmbeddedFile fileSpecification = srcDocument.hsV().atC(i);
            rows[i][0] = fileSpecification.getName();
            rows[i][1] = format.format(fileSpecification.getParams().getModDate());

            try {
                // The size shown is the byte count reported by available() on the contents stream.
                // An IOException is logged and rethrown wrapped, which aborts the whole table.
                rows[i][2] = formatFileSize(fileSpecification.getContents().available());
            } catch (IOException ex) {
                ViewerLogger.error(ex, "5973a025aace - {}", ex.getMessage());
                throw new BelvoVioException(ex);
            }
        }

        return rows;
    }

    /**
     * Picks the unit from the absolute size, but shifts the signed value by ten bits fewer than
     * the unit needs and then divides by 1024, so up to two decimals survive. Example: 3,670,016
     * bytes is at least 1,048,576, so it is shifted right by 10 to 3,584, and 3,584 / 1024 prints
     * as 3.5 MB. Below 1024 the raw count is printed with a B suffix, as in 500 B.
     */
    private static String formatFileSize(long size) {
        double result;
        String dimension;
        long positiveSize = size < 0L ? -size : size;
        if (positiveSize >= 1152921504606846976L) {
            dimension = "EB";
            result = (double) (size >> 50);
        } else if (positiveSize >= 1125899906842624L) {
            dimension = "PB";
            result = (double) (size >> 40);
        } else if (positiveSize >= 1099511627776L) {
            dimension = "TB";
            result = (double) (size >> 30);
        } else if (positiveSize >= 1073741824L) {
            dimension = "GB";
            result = (double) (size >> 20);
        } else if (positiveSize >= 1048576L) {
            dimension = "MB";
            result = (double) (size >> 10);
        } else {
            if (positiveSize < 1024L) {
                return Int64Extensions.toString(size, "0 B");
            }

            dimension = "KB";
            // KB needs no shift: 1,536 bytes divided by 1024 gives 1.5 KB.
            result = (double) size;
        }

        return StringExtensions.concat(new String[]{DoubleExtensions.toString(result / 1024.0, "0.## "), dimension});
    }

    /**
     * Returns a document reopened from the saved bytes. The passed document is disposed here and
     * must not be used afterwards.
     */
    private static aF reloadDocument(aF document) {
        ReusableByteStream stream = new ReusableByteStream();
        document.save(stream);

        try {
            document.htk();
        } catch (NullPointerException ex) {
            ViewerLogger.debug(ex, "f00240219302");
        }

        document.dispose();

        return new aF(stream.openAutoReleasingStream());
    }

    private static Margins createMargins() {
        Margins result = new Margins();
        result.setLeft(1.0);
        result.setRight(3.0);
        result.setBottom(3.0);
        result.setTop(1.0);
        return result;
    }

    private static void fillTable(TextTable table, String[][] cells) {
        // Row and column counts come from the grid's two dimensions; for collectFileRows output
        // the column count is 3.
        int rowCount = Array.boxing(cells, 2).getLength(0);
        int cellCount = Array.boxing(cells, 2).getLength(1);

        TextTableRow headerRow = table.getRows().add();
        headerRow.setBackgroundColor(RgbColor.fromRgb(198, 217, 241));

        int row;
        // The loop variable walks the header columns here. Each header cell gets its own size 12
        // style over the light blue row background.
        for (row = 0; row < cellCount; ++row) {
            CellTextState style = new CellTextState();
            style.setFontSize(12.0f);
            headerRow.getCells().add(cells[0][row], style);
        }

        for (row = 1; row < rowCount; ++row) {
            TextTableRow textRow = table.getRows().add();
            // All cells of one data row share this single style object.
            CellTextState style = new CellTextState();
            style.setFontSize(12.0f);

            for (int column = 0; column < cellCount; ++column) {
                textRow.getCells().add(cells[row][column], style);
            }
        }

    }

}
