/*
 * Writes the workbook-level records of one binary part: an opening 429, one block per item from
 * workbook.getProperties(), and a closing 430. Each item block holds an optional hyperlink
 * section, a text-properties record, a section chosen by the item's runtime type, an optional
 * style/border section and a closing 202. Records go straight to the stream in call order, so the
 * order of these calls is the record order in the output.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.cells.engine.binary.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.engine.binary.system.lang.StringUtils;
import com.belvovio.viewer.internal.cells.engine.binary.system.lang.io.OutputStream2;

class WorkbookWriter2 extends SheetBase {

    private Workbook2 workbook = null;

    WorkbookWriter2(WorkbookContext2 workbook) {
        this.workbook = workbook.workbook;
    }

    @Override
    void writeTo(PathSink workBookPart) throws Exception {
        // The part must be opened before any record is written to it.
        XmlReaderFactory.openPart(this.partName, workBookPart);
        Iterable<SheetObject> sheets = workbook.getProperties();
        RecordEncoder.writeInt(429, workBookPart);
        for (SheetObject sheet : sheets) {
            writeSheet(sheet, workBookPart);
        }
        RecordEncoder.writeInt(430, workBookPart);
    }

    private void writeSheet(SheetObject sheet, OutputStream2 stream) throws Exception {
        writeProtection(sheet, stream);
        (new TextPropertiesRecord(sheet)).writeTo(stream);
        // Only the first matching instanceof branch runs; an item of none of these types gets no
        // type-specific section.
        if (sheet instanceof CommonProperties) {
            writeHeaderItems((CommonProperties) sheet, stream);
        } else if (sheet instanceof LicenseType) {
            writeSheetInfo((LicenseType) sheet, stream);
        } else if (sheet instanceof TextItem) {
            writeListItems((TextItem) sheet, stream);
        }
        writeObjects(sheet, stream);
        RecordEncoder.writeInt(202, stream);
    }

    private void writeProtection(SheetObject sheet, OutputStream2 stream) throws Exception {
        // Items without a hyperlink write nothing here. Otherwise the hyperlink's own records sit
        // between a 37 record with a fixed six-byte body and a 38 end record.
        if (sheet.hyperlink != null) {
            RecordEncoder flags = new RecordEncoder(37);
            flags.bytes = new byte[6];
            flags.bytes[0] = 1;
            flags.bytes[2] = 4;
            flags.bytes[3] = 17;
            flags.bytes[5] = -128;
            flags.writeTo(stream);
            sheet.hyperlink.writeTo(stream);
            new RecordEncoder(38).writeTo(stream);
        }
    }

    private void writeObjects(SheetObject sheet, OutputStream2 stream) throws Exception {
        // Each present section is framed by a 35 record, carrying a 4-byte option value, and a 36
        // record, with style written before border.
        if (sheet.styleInfo != null || sheet.borderInfo != null) {
            int options = 3586;
            if (sheet.styleInfo != null) {
                RecordEncoder.writeSizedInt(35, options, 4, stream);
                new StyleInfoRecord(sheet.styleInfo).writeTo(stream);
                if (sheet.styleInfo.records != null) {
                    // Style records are written in list order; a null list writes none, but the
                    // 1069 end record is still written.
                    int last = sheet.styleInfo.records.size();
                    for (int i = 0; i < last; ++i) {
                        sheet.styleInfo.records.get(i).writeTo(stream);
                    }
                }
                RecordEncoder.writeInt(1069, stream);
                RecordEncoder.writeInt(36, stream);
            }

            if (sheet.borderInfo != null) {
                RecordEncoder.writeSizedInt(35, 3843, 4, stream);
                new StringRecordPacket(sheet.borderInfo).writeTo(stream);
                if (sheet.borderInfo.measurement != null) {
                    Measurable image = sheet.borderInfo.measurement;
                    // A count of 3 writes a name record and a count of 0 writes a 2111/2112 string
                    // pair. Other counts add nothing, though 2110 and 36 still close the section.
                    if (image.count() == 3) {
                        new NameRecord((RibbonNode) image).writeTo(stream);
                    } else if (image.count() == 0) {
                        writeStringRecord(2111, ((NamedValue3) image).name, stream);
                        RecordEncoder.writeInt(2112, stream);
                    }
                }
                RecordEncoder.writeInt(2110, stream);
                RecordEncoder.writeInt(36, stream);
            }
        }
    }

    private void writeStringRecord(int type, String val, OutputStream2 stream) throws Exception {
        // The body holds four flag bytes, a four-byte count and two bytes per character, so "ab"
        // gives 12. The eight extra buffer bytes leave room for the two variable-length headers,
        // and only the cbPos bytes actually filled are written.
        int dataLength = 8 + (val == null ? 0 : val.length() * 2);
        byte[] bytes = new byte[dataLength + 8];
        int cbPos = 0;
        cbPos = RecordEncoder.encodeVarInt(bytes, cbPos, type);
        cbPos = RecordEncoder.encodeVarInt(bytes, cbPos, dataLength);
        cbPos += 4; // skip flags;
        if (StringUtils.isNull(val)) {
            // a character count of -1 marks a missing string
            for (int i1 = 0; i1 < 4; ++i1) {
                bytes[cbPos++] = -1;
            }
        } else {
            cbPos = BinaryRecordCodec.writeString(bytes, cbPos, val);
        }
        stream.write(bytes, 0, cbPos);
    }

    private void writeSheetInfo(LicenseType info, OutputStream2 stream) throws Exception {
        // The property record is written when a name or company is set, when typeCode is not 7, or
        // when the level is neither 0 nor 2, because && binds tighter than ||. The 204 record
        // follows in every case.
        if (!StringUtils.isNull(info.getName()) || !StringUtils.isNull(info.getCompany()) || info.typeCode != 7 || info.getLevel() != 0 && info.getLevel() != 2) {
            (new StringPropertyRecord(info)).writeTo(stream);
        }
        RecordEncoder.writeInt(204, stream);
        if (info.extraInfo != null) {
            new FileSharingRecord(info.extraInfo).writeTo(stream);
            RecordEncoder.writeInt(206, stream);
        }
        if (info.comments != null) {
            writeItems(info.comments, stream);
        }
    }

    private void writeItems(DataValidationList items, OutputStream2 stream) throws Exception {
        // The count header comes from getCount, and each item is followed by a 268 record before
        // the closing 266.
        RecordEncoder.writeSizedInt(265, items.getCount(), 4, stream);
        for (DataValidation item : (Iterable<DataValidation>) items) {
            (new ShapePropertyRecord(item)).writeTo(stream);
            RecordEncoder.writeInt(268, stream);
        }
        RecordEncoder.writeInt(266, stream);
    }

    private void writeListItems(TextItem items, OutputStream2 stream) throws Exception {
        (new ExtTextRecord(items)).writeTo(stream);
        // The 540/541 pair block appears only when there is at least one pair, while 539 always
        // closes the list section.
        if (items.pairs != null && items.pairs.getCount() > 0) {
            RecordEncoder.writeSizedInt(540, items.pairs.getCount(), 4, stream);
            for (IntPair pair : (Iterable<IntPair>) items.pairs) {
                (new IntPairRecord(pair)).writeTo(stream);
            }
            RecordEncoder.writeInt(541, stream);
        }
        RecordEncoder.writeInt(539, stream);
    }

    private void writeHeaderItems(CommonProperties labels, OutputStream2 stream) throws Exception {
        (new CommonPropertiesRecord(labels)).writeTo(stream);
        if (labels.nestedProperties != null && labels.nestedProperties.getCount() > 0) {
            RecordEncoder.writeSizedInt(263, labels.nestedProperties.getCount(), 4, stream);
            for (NestedProperty params : (Iterable<NestedProperty>) labels.nestedProperties) {
                // The flag is checked first, so a flagged entry writes a bare 20 record even when
                // its value is an Integer. Non-integer values are written as 24 string records.
                if (params.flag) {
                    RecordEncoder.writeInt(20, stream);
                } else if (params.value instanceof Integer) {
                    RecordEncoder.writeSizedInt(26, ((Integer) params.value).intValue(), 4, stream);
                } else {
                    RecordEncoder.writeStringRecord(24, StringBuilderUtils.asString(params.value), stream);
                }
            }
            RecordEncoder.writeInt(264, stream);
        }
        RecordEncoder.writeInt(262, stream);
    }
}
