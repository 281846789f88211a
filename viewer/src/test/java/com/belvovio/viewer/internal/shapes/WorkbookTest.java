package com.belvovio.viewer.internal.shapes;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkbookTest {

    private static byte[] xlsx() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            final XSSFSheet sheet = workbook.createSheet("Data");
            for (int r = 0; r < 100; r++) {
                final XSSFRow row = sheet.createRow(r);
                for (int c = 0; c < 4; c++) {
                    row.createCell(c).setCellValue(r * 10 + c);
                }
            }
            sheet.getRow(3).setZeroHeight(true);
            workbook.createSheet("Empty");
            workbook.createSheet("Hidden").createRow(0).createCell(0).setCellValue("h");
            workbook.setSheetHidden(2, true);
            workbook.write(out);
        }
        return out.toByteArray();
    }

    @Test
    void readsSheetsRangesAndRendersPagesTablesAndPdf() throws Exception {
        final byte[] bytes = xlsx();
        assertEquals(6, bA.s(new ByteArrayInputStream(bytes)).getFileFormatType());
        final hk workbook = new hk(new ByteArrayInputStream(bytes), new cV(6));
        assertEquals(3, workbook.aMb().getCount());
        final Worksheet2 data = workbook.getSheets().get(0);
        assertEquals("A1:D100", data.getCells().getUsedRange().getAddress());
        assertTrue(data.aNg().ale().qC(3).aoK());
        assertNull(workbook.getSheets().get(1).getCells().getUsedRange());
        assertFalse(workbook.getSheets().get(2).isVisible());
        assertEquals(3, data.getRenderedRegions(new cu()).length);

        final cu onePage = new cu();
        onePage.dp(true);
        final fv renderer = new fv(data, onePage);
        assertEquals(1, renderer.getPageCount());
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        renderer.e(0, png);
        assertTrue(png.size() > 0);

        data.amV().ji("A1:B2");
        workbook.aMb().sx(0);
        final ByteArrayOutputStream html = new ByteArrayOutputStream();
        workbook.a(html, new cg());
        final String table = html.toString(StandardCharsets.UTF_8);
        assertTrue(table.contains(">11<"));
        assertFalse(table.contains(">12<"));

        final ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        final dG pdfOptions = new dG();
        pdfOptions.dp(true);
        workbook.render(pdf, pdfOptions);
        try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
            assertEquals(1, document.getNumberOfPages());
        }
    }

    @Test
    void readsDelimitedText() throws Exception {
        final gH settings = new gH(1);
        settings.O(';');
        final hk workbook = new hk(new ByteArrayInputStream("a;\"b;c\"\n1;2\n".getBytes(StandardCharsets.UTF_8)), settings);
        assertEquals(4, workbook.aMb().sv(0).aNg().getCount());
    }
}
