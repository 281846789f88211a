/*
 * Writes one worksheet part to a PathSink as a sequence of binary records. write opens the part
 * and emits a begin record, a dimension record built from the sheet context, a sheet-info block
 * and a layout block. It then writes any optional header, string, extension, string-value and
 * trailer records, and finally an end record. The helpers are called from write in that fixed
 * order and receive the same sink through its OutputStream2 type.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.archive.PathSink;
import com.belvovio.viewer.internal.engine.core.shapes.platform.common.io.OutputStream2;

class RecordWriter7 extends SheetBase {
    private WorkbookContext2 book;
    private Workbook2 styleTable;
    private SheetData sheetData;

    RecordWriter7(WorkbookContext2 book, SheetData sheetData) {
        this.book = book;
        this.styleTable = book.workbook;
        this.sheetData = sheetData;
    }

    @Override
    void write(PathSink sink) throws Exception {
        // Opens the part named by the inherited partName on the sink before any record is written.
        XmlReaderFactory.openPart(partName, sink);
        ChartContext4 worksheet = this.sheetData.context;
        // Bare record 129 starts the body and record 130, written last, ends it; every other
        // record is written between them.
        RecordEncoder beginWorksheet = new RecordEncoder(129);
        beginWorksheet.writeTo(sink);
        StringRecord10 dimensionData = new StringRecord10();
        dimensionData.buildRecord(worksheet);
        dimensionData.writeTo(sink);
        this.writeSheetInfo(sink);
        this.writeLayoutParts(worksheet, sink);

        // Each optional record is written only when its source is not null, and these records keep
        // this order.
        if (this.sheetData.context.header != null) {
            new RecordHeader7(worksheet.getHeader()).writeTo(sink);
        }

        if (sheetData.stringTable.strings != null) {
            new StringRecord11(sheetData.stringTable.strings).writeTo(sink);
        }

        if (this.sheetData.extensions != null) {
            new ExtensionRecord(this.sheetData.extensions).writeTo(sink);
        }
        if (this.sheetData.stringValues != null) {
            new StringRecord8(this.sheetData.stringValues).writeTo(sink);
        }
        if (this.sheetData.trailer != null) {
            new TrailerRecord(this.sheetData.trailer).writeTo(sink);
        }
        RecordEncoder endWorksheet = new RecordEncoder(130);
        endWorksheet.writeTo(sink);
    }

    private void writeSheetInfo(OutputStream2 output) throws Exception {
        // Four records in fixed order: bare 139, a dimension record built from the sheet context,
        // then bare 142 and bare 140.
        RecordEncoder beginSheet2 = new RecordEncoder(139);
        beginSheet2.writeTo(output);
        DimensionRecord dimensionRec = new DimensionRecord();
        dimensionRec.buildRecord(this.sheetData.context);
        dimensionRec.writeTo(output);
        RecordEncoder sheet2View = new RecordEncoder(142);
        sheet2View.writeTo(output);
        RecordEncoder sheet2Format = new RecordEncoder(140);
        sheet2Format.writeTo(output);
    }

    private void writeLayoutParts(ChartContext4 worksheet, OutputStream2 output) throws Exception {
        // Two page setup records are built from the same cell storage, and the cell block that
        // follows uses it as well.
        PageSettings2 settings = worksheet.getCellStorage();
        new PageSetupRecord(worksheet.getCellStorage()).writeTo(output);
        new PageSetupRecord2(worksheet.getCellStorage()).writeTo(output);
        this.writeCellBlock(settings, output);
    }

    private void writeCellBlock(PageSettings2 cellStorage, OutputStream2 output) throws Exception {
        // A sheet-name record filled from the cell storage, followed by bare record 480.
        SheetNameRecord2 sheetData = new SheetNameRecord2();
        sheetData.write(cellStorage);
        sheetData.writeTo(output);
        RecordEncoder sheet2Value = new RecordEncoder(480);
        sheet2Value.writeTo(output);
    }
}
