/*
 * Serialises a workbook's global records into one record stream in a fixed order: an opening
 * header, protection and encryption records, window and calculation settings, names, styles, the
 * palette, one entry per sheet, external link values, comments, the theme and two final records.
 * writeWorkbook drives the whole sequence and calls the private helpers at fixed points, so moving
 * a call moves its records in the output. It reads from the workbook and its worksheet collection,
 * and leaves encryption objects on the shared SpreadsheetContext. recordCounts receives one stream
 * offset per sheet, taken while the sheet entries are written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.render.collections.StyleIndexTable;
import com.belvovio.viewer.internal.shapes.system.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.system.core.ColorInfo;
import com.belvovio.viewer.internal.shapes.system.core.StringUtils;
import com.belvovio.viewer.internal.shapes.system.core.collections.CollectionHelper;
import com.belvovio.viewer.internal.shapes.system.util.lookup.KeywordIndex;

import java.util.ArrayList;
import java.util.HashMap;

class WorkbookWriter {
    private Workbook2 workbook;

    private RenderContext2 workbookData;

    private SpreadsheetContext writeState;

    /**
     * Captured once at construction; the tab-id record and every sheet loop use this value.
     */
    private final int sheetCount;

    public WorkbookWriter(Workbook2 workbook, SpreadsheetContext writeState) {
        this.workbook = workbook;
        this.workbookData = workbook.getWorksheets();
        sheetCount = this.workbookData.getCount();
        this.writeState = writeState;
    }

    /**
     * recordCounts must have at least sheetCount slots, because slot i receives an offset for
     * sheet i's entry.
     */
    void writeWorkbook(RecordWriter13 excelFileReader, WriteOptions opts, int[] recordCounts) throws Exception {
        new InterfaceHeader().writeTo(excelFileReader);

        // This bodiless record is written only when writeProtection exists and reports that it is
        // protected.
        if (workbook.getSettings().writeProtection != null && workbook.getSettings().writeProtection.isProtected()) {
            excelFileReader.writeEmptyRecord(134);
        }

        // Document password.
        if (!StringUtils.isNullOrEmpty(workbook.getSettings().getPassword())) {
            // Write Password
            if (workbook.getSettings().getEncryptionType() == 0) {
                // Encryption type 0 writes only hashes derived from the password.
                DataRecord3 p = new DataRecord3();
                p.setHashes(workbook.getSettings().getPassword());
                p.writeTo(excelFileReader);
            } else if (workbook.getSettings().getEncryptionType() == 1) {
                // The encoded password is copied into a zero-filled 32-byte key; an encoding
                // longer than 32 bytes makes arraycopy throw.
                byte[] password2 = ColorInfo.create().toByteArray();
                byte[] encryptKey = new byte[32];
                byte[] encrypted = Encoding2.getDefault().encode4(workbook.getSettings().getPassword());
                System.arraycopy(encrypted, 0, encryptKey, 0, encrypted.length);
                KeyCipher rc4 = new KeyCipher();
                byte[] documentId = new byte[16];
                byte[] salt = new byte[16];
                rc4.initialize(encryptKey, password2);
                rc4.computeVerifier(password2, documentId, salt);
                // The table built here is kept on writeState.sharedStrings, which outlives this
                // call.
                StringTable rt = new StringTable(workbook.getSettings().getPassword(), password2, documentId, salt, 1024);
                writeState.sharedStrings = rt;
                DataRecord3 p = new DataRecord3();
                p.setKeyData(rt);
                p.writeTo(excelFileReader);
            } else {
                // Any other encryption type builds a cipher from the password, type and key size,
                // and the cipher is kept on writeState.tableCache.
                Cipher2 cipher = Cipher2.create(workbook.getSettings().getPassword(), workbook.getSettings().getEncryptionType(), workbook.getSettings().getKeySize());
                DataRecord3 p = new DataRecord3();
                p.setObjectData(cipher);
                p.writeTo(excelFileReader);
                writeState.tableCache = cipher;
            }
        } else if (workbookData.hasWindowSettings()) {
            // Write an empty Write Password record
            if ((workbookData.getProtectionInfo().getHash() & 0xFFFF) != 0) {
                // With no password, an empty table record is still written when the low 16 bits of
                // the protection hash are non-zero, and it also replaces writeState.sharedStrings.
                writeState.sharedStrings = StringTable.createEmpty();
                DataRecord3 p = new DataRecord3();
                p.setKeyData(writeState.sharedStrings);
                p.writeTo(excelFileReader);
            }
        }

        if (writeState.loadOptions != null && writeState.loadOptions.getSaveFormat() == 32)
        {
            // Written only when load options exist and report save format 32.
            excelFileReader.writeEmptyRecord(96);
        }

        if (workbook.getSettings().writeProtection != null && workbook.getSettings().writeProtection.hasAuthor()) {
            new DocumentAuthorRecord(workbook).writeTo(excelFileReader);
        }

        // Custom data
        if (workbookData.getCustomData() != null && workbookData.getCustomData().getRecords() != null && workbookData.getCustomData().getRecords().size() != 0) {
            for (int i = 0; i < workbookData.getCustomData().getRecords().size(); i++) {
                // Each custom record is written as raw bytes; an entry that is not a byte array
                // makes the cast throw.
                excelFileReader.writeBytes((byte[]) workbookData.getCustomData().getRecords().get(i));
            }
        }

        // Six bytes are written verbatim, except that bytes 4 and 5 are first overwritten with the
        // first two bytes of the code page conversion.
        byte[] data1 = new byte[] {66, 0, 2, 0, (byte) 0xB0, 4};
        System.arraycopy(ByteConverter2.toBytes(workbook.getSettings().codePage), 0, data1, 4, 2);
        excelFileReader.writeBytes(data1);

        // Both conditions must hold: macros or a VBA project, and a _VBA_PROJECT_CUR entry in the
        // storage root; the second record follows only when macros are disabled.
        if ((workbookData.hasMacros() || workbookData.getVbaProject() != null)
            && workbookData.getStorage().getRoot().findEntry("_VBA_PROJECT_CUR") != null) {
            excelFileReader.writeEmptyRecord(0xD3);
            if (workbookData.isMacroDisabled()) {
                excelFileReader.writeEmptyRecord(0x1BD);
            }
        }

        // Sheet tab ids, only for fewer than 4113 sheets
        if (sheetCount < 4113) {
            // The length word is the byte size of the tab ids that follow, so 3 sheets give 6 and
            // then three 16-bit ids; from 4113 sheets on, nothing is written.
            excelFileReader.writeUInt16(317);
            excelFileReader.writeUInt16(2 * sheetCount);
            for (int i = 0; i < sheetCount; i++) {
                excelFileReader.writeUInt16(workbookData.getSheet(i).getTabId());
            }
        }

        // Set Workbook Name
        if (workbookData.name != null) {
            StringRecord nameRecord = new StringRecord();
            nameRecord.setString(workbookData.name);
            nameRecord.writeTo(excelFileReader);
        }

        // AutoFilter
        if (workbookData.getFilterArea() != null) {
            new AutoFilterRecord((CellArea)workbookData.getFilterArea()).writeTo(excelFileReader);
        }

        // Write Window Settings
        if (workbookData.hasWindowSettings()) {
            FormatState3 ds = workbookData.windowSettings;

            // Each of these settings goes out as three 16-bit words: a code, the body length 2 and
            // a value of 0 or 1.
            excelFileReader.writeUInt16(0x19);
            excelFileReader.writeUInt16(2);

            if (ds.flagA) {
                excelFileReader.writeUInt16(1);
            } else {
                excelFileReader.writeUInt16(0);
            }

            excelFileReader.writeUInt16(0x12);
            excelFileReader.writeUInt16(2);

            if (ds.flagB) {
                excelFileReader.writeUInt16(1);
            } else {
                excelFileReader.writeUInt16(0);
            }

            excelFileReader.writeUInt16(0x13);

            int l = ds.getDataLength();
            excelFileReader.writeUInt16(2);
            // The third record carries the data length as a signed 16-bit value instead of a flag.
            excelFileReader.writeInt16(l);
        }

        if (workbookData.getCustomData() != null) {
            // The custom data prefix goes here, between the window settings and the calculation
            // settings; its suffix is written near the end.
            workbookData.getCustomData().writePrefix(excelFileReader);
        }

        // Global Calculation Settings
        writeCalcSettings(excelFileReader);

        // Names
        ExternalNameRecord names = new ExternalNameRecord();
        // One name record is reused, with setEntry overwriting it before each write; a missing
        // loadOptions passes false.
        for (int i = 0; i < workbookData.getNameEntries().getCount(); i++) {
            names.setEntry(workbookData.getNameEntries().getEntry(i),
                writeState.loadOptions == null ? false : writeState.loadOptions.password);
            names.writeTo(excelFileReader);
        }

        // Extra records must be WritableRecord instances, or the cast throws.
        for (int i = 0; i < workbookData.getExtraRecords().size(); i++) {
            ((WritableRecord) workbookData.getExtraRecords().get(i)).writeTo(excelFileReader);
        }

        // The frame writer is shared across styles: buildNameEntry refills it for each style, and
        // that style's frame is written right after.
        FrameHeaderWriter frameHeaderWriter = new FrameHeaderWriter();
        // Maps a style index to its extra operations; styles that need none get no entry.
        HashMap<Integer, OperationList> styleOverrides = new HashMap<Integer, OperationList>();

        StyleIndexTable table = new StyleIndexTable();
        FontTable fontTable = workbookData.getStyles();
        int size = fontTable.getCount();
        for (int j = 0; j < size; j++) {
            buildNameEntry(fontTable.getStyle(j), j, frameHeaderWriter, table, styleOverrides);
            frameHeaderWriter.writeTo(excelFileReader);
        }

        // Write format overrides
        if (styleOverrides.size() != 0) {
            // Written only when some style has overrides: first the table of frame lengths for all
            // styles, then one record per overridden style, in index order.
            RecordWriter6 rows = new RecordWriter6();
            rows.writeRecord(workbookData.getStyles().getCount(), table.toArray());
            rows.writeTo(excelFileReader);

            for (int i = 0; i < workbookData.getStyles().getCount(); i++) {
                OperationList fpx = styleOverrides.get(i);
                if (fpx == null) {
                    continue;
                }

                ShapeRecordWriter2 fs = new ShapeRecordWriter2();
                fs.writeRecord(i, fpx);
                fs.writeTo(excelFileReader);
            }
        }

        // Used styles
        writeNames(excelFileReader);
        // Styles without a name get no record.
        for (int k = 0; k < size; k++) {
            CellStyle m = fontTable.getStyle(k);
            if (StringUtils.isNullOrEmpty(m.getName())) {
                continue;
            }

            PenKeyHolder styleRecord = new PenKeyHolder();
            // Results 0 to 5 map to bytes 0, 3, 4, 5, 6 and 7; any other result writes the style's
            // own name instead.
            switch (STYLE_NAMES.indexOf(m.getName())) {
                case 0:
                    styleRecord.setByte(k, (byte) 0);
                    break;
                case 1:
                    styleRecord.setByte(k, (byte) 3);
                    break;
                case 2:
                    styleRecord.setByte(k, (byte) 4);
                    break;
                case 3:
                    styleRecord.setByte(k, (byte) 5);
                    break;
                case 4:
                    styleRecord.setByte(k, (byte) 6);
                    break;
                case 5:
                    styleRecord.setByte(k, (byte) 7);
                    break;
                default:
                    styleRecord.setName(k, m.getName());
                    break;
            }
            styleRecord.writeTo(excelFileReader);
        }

        // Table styles
        writeTables(excelFileReader);

        PaletteRecord palette = new PaletteRecord();
        palette.fillPalette(workbookData.getPalette());
        palette.writeTo(excelFileReader);

        ItemList13 updated = workbookData.getUpdatedItems();
        if (updated != null) {
            for (int i = 0; i < updated.getCount(); i++) {
                CellRecordWriter2 writer = new CellRecordWriter2();
                writer.write(updated.getItem(i));
                writer.writeTo(excelFileReader);
            }

            // After the updated items comes a flag record set to 1 when the workbook uses self
            // references and to 0 otherwise.
            excelFileReader.writeUInt16(352);
            excelFileReader.writeUInt16(2);
            if (workbookData.usesSelfReferences()) {
                excelFileReader.writeUInt16(1);
            } else {
                excelFileReader.writeUInt16(0);
            }
        }

        if (writeState.shapeWrappers != null) {
            for (ExternalLinkCollector spanRemoveTracker : writeState.shapeWrappers) {
                FormulaRecordWriter rng = new FormulaRecordWriter(spanRemoveTracker);
                rng.write(excelFileReader);
            }
        }

        // The flag record is written at most once: here only when there were no updated items, and
        // then always with value 1.
        if (updated == null && workbookData.usesSelfReferences()) {
            excelFileReader.writeUInt16(352);
            excelFileReader.writeUInt16(2);
            excelFileReader.writeUInt16(1);
        }

        for (int i = 0; i < sheetCount; i++) {
            // Taken before anything for sheet i is written, so the stored value is the offset 4
            // bytes past the start of that sheet's entry.
            recordCounts[i] = (int) (excelFileReader.getPosition() + 4L);

            Worksheet2 wSheet = workbookData.getSheet(i);

            String sheetName = wSheet.getName();
            // The low byte holds the visibility state and the type adds a high part: type 0 adds
            // 0x600, type 2 adds 0x200, type 3 adds 0x100, any other type adds nothing; visibility
            // 1 with type 2 gives 0x201.
            short flag = (short) (wSheet.getVisibilityState() & 0xFF);
            if (wSheet.getType() == 0) {
                flag += 0x600;
            } else if (wSheet.getType() == 2) {
                flag += 0x200;
            } else if (wSheet.getType() == 3) {
                flag += 0x100;
            }

            StringRecord11 bs = new StringRecord11(flag, sheetName);
            bs.writeTo(excelFileReader);
        }

        // Custom data items go out as raw bytes right after the sheet entries.
        if (workbookData.getCustomData() != null && workbookData.getCustomData().items != null) {
            for (Object item : workbookData.getCustomData().items) {
                excelFileReader.writeBytes((byte[]) item);
            }
        }

        // Always written, from the cache mode and the recalculation option.
        CalcSettingsRecord3 calcSettings = new CalcSettingsRecord3(
            workbook.getSettings().getCacheMode(), workbook.getSettings().getRecalcOption());
        calcSettings.writeTo(excelFileReader);

        // External links
        int externalBookIndex = -1;
        // For each link, a book record is followed by its names and then by any cached values,
        // sheet by sheet.
        if (workbookData.getExternalLinks().getCount() != 0) {
            RelationshipList relationTable = workbookData.getExternalLinks();
            // The value tables are indexed first by link position i and then by sheet position j
            // within the linked workbook.
            ValueCell[][] valueTables = ValueTableBuilder.createTables(workbook);
            for (int i = 0; i < relationTable.getCount(); i++) {
                ExternalLink2 extLink = relationTable.getRelation(i);
                ExternalBookRecord book = new ExternalBookRecord();
                book.setLink(extLink, sheetCount);
                book.writeTo(excelFileReader);

                for (int j = 0; j < extLink.getNames().size(); j++) {
                    DefinedNameEntry extName = new DefinedNameEntry();
                    extName.setName((ExternalName) extLink.getNames().get(j));
                    extName.writeTo(excelFileReader);
                }

                if (extLink.workbook != null) {
                    if (valueTables != null && valueTables[i] != null) {
                        ValueCell[] valueTable = valueTables[i];
                        for (int j = 0; j < valueTable.length; j++) {
                            if (valueTable[j] != null && !valueTable[j].isEmpty()) {
                                Worksheet2 extSheet = extLink.workbook.getWorksheets().getSheet(j);
                                // Only sheets of type 1 in the linked workbook get their values
                                // written, with sheet position j passed as the index.
                                if (extSheet.getType() == 1) {
                                    writeArrayFormula(excelFileReader, new FilteredCellIterator(valueTable[j], extSheet.getCells(), false), j);
                                }
                            }
                        }
                    }
                } else if (extLink.getCachedSheets() != null) {
                    ArrayList<CachedSheet> sheets = extLink.getCachedSheets();
                    for (int j = 0; j < sheets.size(); j++) {
                        CachedSheet sheet = sheets.get(j);
                        // Null or unloaded cached sheets are skipped, while the sheets after them
                        // keep their own position j.
                        if (sheet == null || !sheet.isLoaded()) {
                            continue;
                        }

                        writeArrayFormula(excelFileReader,
                            new ChartDrawing(sheet, 0, 0, 0xFFFF, 0xFF, false), j);
                    }
                }
            }
        }

        // Workbook protection
        writeWorkbookProtection(excelFileReader, externalBookIndex);

        // Global comment objects
        writeComments(excelFileReader, externalBookIndex);

        // Any exception in this step, including a version string that does not parse, is swallowed
        // and writing continues, so the record can be absent.
        try {
            new ObjectRecordHeader(NumberParser.parseNumber(workbookData
                .getWorkbook().getSettings().formatSettings.getVersion())).writeTo(excelFileReader);
        } catch (Exception ex) {
        }

        // Written only when bindings exist and hold at least one item.
        if (workbookData.dataBindings != null && workbookData.dataBindings.getItems().getCount() != 0) {
            DataBindingWriter pivotWriter = new DataBindingWriter();
            pivotWriter.init(workbookData, workbookData.dataBindings);
            pivotWriter.write(excelFileReader);
        }

        // Image Data Set
        if (workbookData.getDataBlock() != null) {
            DataBlockWriter web = new DataBlockWriter(workbookData, 0);
            web.setData(workbookData.getDataBlock());
            web.write(excelFileReader);
        }

        // Always called, whatever namedRanges holds.
        StringRecordWriter cv = new StringRecordWriter();
        cv.setRanges(workbookData.namedRanges);
        cv.writeTo(excelFileReader);

        // Extra settings data is copied verbatim when its size is non-zero.
        if (workbook.getSettings().extraData != null && (workbook.getSettings().extraData.size != 0)) {
            excelFileReader.writeBytes(workbook.getSettings().extraData.getBytes());
        }

        // Pairs with writePrefix above, and like it runs only when custom data exists.
        if (workbookData.getCustomData() != null) {
            workbookData.getCustomData().writeSuffix(excelFileReader);
        }

        // Drawing Group
        if (workbook.properties != null) {
            // One drawing writer serves every entry in workbook.properties, and each entry must be
            // a DrawingEntry.
            BindingWriter dwg = new BindingWriter(workbook, opts);
            for (Object entry : workbook.properties) {
                dwg.write((DrawingEntry) entry);
            }
        }

        // Theme
        CalcOptions options = workbook.getTheme();
        // Checked in order: a locked theme writes only its index even if customised, a customised
        // one writes the full theme, otherwise an index other than -1 writes that index, and else
        // nothing is written.
        if (options.locked) {
            ThemeRecord lt = new ThemeRecord(options.index);
            lt.writeTo(excelFileReader);
        } else if (options.isCustomized()) {
            ThemeRecord lt = new ThemeRecord();
            lt.writeTheme(workbook, options.index);
            lt.writeTo(excelFileReader);
        } else if (options.index != -1) {
            ThemeRecord lt = new ThemeRecord(options.index);
            lt.writeTo(excelFileReader);
        }

        // These two records are always the last ones written by writeWorkbook.
        DeflateHeader mbi = new DeflateHeader(0, workbookData.getWorkbook().getSettings().getBlockSize());
        mbi.writeTo(excelFileReader);

        RecordHeader3 fr = new RecordHeader3();
        fr.writeTo(excelFileReader);
    }

    /**
     * Writes one font record per custom style, but only when at least one table style exists and
     * the custom style list is non-empty.
     */
    private void writeNames(RecordWriter13 excelFileReader) throws Exception {
        StyleCollection tableStyles = workbookData.getTableStyles();
        if (tableStyles == null || tableStyles.getCount() == 0) {
            return;
        }

        StyleList fonts = workbookData.getCustomStyles();
        if (fonts.getCount() == 0) {
            return;
        }

        for (int i = 0; i < fonts.getCount(); i++) {
            CellStyle style = fonts.getStyle(i);
            FontRecordBuilder frw = new FontRecordBuilder();
            frw.buildRecord(style, false, this.workbook);
            frw.writeTo(excelFileReader);
        }
    }

    /**
     * Writes a list record for all table styles and then each style through writeTable; writes
     * nothing when the collection is null or empty.
     */
    private void writeTables(RecordWriter13 excelFileReader) throws Exception {
        StyleCollection slts = workbookData.getTableStyles();
        if (slts == null) {
            return;
        }

        int count = slts.getCount();
        if (count == 0) {
            return;
        }

        StringTableRecord sts = new StringTableRecord(slts);
        sts.writeTo(excelFileReader);

        for (int i = 0; i < count; i++) {
            writeTable(slts.getItem(i), excelFileReader);
        }
    }

    /**
     * Each table style is one record followed by one record per child element, in child order.
     */
    private void writeTable(ChartElement2 slt, RecordWriter13 excelFileReader) throws Exception {
        DefinedNameRecord ntr = new DefinedNameRecord(slt);
        ntr.writeTo(excelFileReader);

        int count = slt.getChild().getCount();
        for (int i = 0; i < count; i++) {
            PropertyEntry stElement = slt.getChild().getItem(i);
            ImageHeaderBuilder sqb = new ImageHeaderBuilder(stElement);
            sqb.writeTo(excelFileReader);
        }
    }

    /**
     * Writes global Calculation Settings into the stream.
     */
    private void writeCalcSettings(RecordWriter13 excelFileReader) throws Exception {
        FormatContext2 settings = workbook.getSettings();

        // Keeps the first and last index at most 10 apart by raising the first index, which
        // changes workbookData: first 2 and last 20 become first 10.
        if (workbookData.getLastIndex() - workbookData.getFirstIndex() > 10) {
            workbookData.setFirstIndex(workbookData.getLastIndex() - 10);
        }

        // Page setups are written before the fixed setting records below, and the unchecked cast
        // expects every element to be a RenderSettings4.
        for (RenderSettings4 pgs : (ArrayList<RenderSettings4>) settings.pageSetups) {
            PageSetupRecord3 ss = new PageSetupRecord3(pgs);
            ss.writeTo(excelFileReader);
        }

        excelFileReader.writeUInt16(0x40);
        excelFileReader.writeUInt16(2);
        excelFileReader.writeUInt16(0);

        excelFileReader.writeUInt16(0x8D);
        excelFileReader.writeUInt16(2);

        // Page orders 0, 1 and 2 are written as they are; any other value is written as 0.
        switch (settings.getPageOrder()) {
            case 0:
                excelFileReader.writeUInt16(0);
                break;
            case 1:
                excelFileReader.writeUInt16(1);
                break;
            case 2:
                excelFileReader.writeUInt16(2);
                break;
            default:
                excelFileReader.writeUInt16(0);
                break;
        }

        excelFileReader.writeUInt16(0x22);
        excelFileReader.writeUInt16(2);
        if (settings.isPrintGridlines()) {
            excelFileReader.writeUInt16(1);
        } else {
            excelFileReader.writeUInt16(0);
        }

        excelFileReader.writeUInt16(0x0E);
        excelFileReader.writeUInt16(2);
        // The written flag is inverted: precision as displayed gives 0, otherwise 1.
        if (settings.formatSettings.isPrecisionAsDisplayed()) {
            excelFileReader.writeUInt16(0);
        } else {
            excelFileReader.writeUInt16(1);
        }

        excelFileReader.writeUInt16(0x1b7);
        excelFileReader.writeUInt16(2);
        excelFileReader.writeUInt16(0);

        excelFileReader.writeUInt16(0xda);
        excelFileReader.writeUInt16(2);
        excelFileReader.writeShort(settings.getTrailer());
    }

    /**
     * Writes the value blocks of one external sheet and patches the block count
     * into the record header.
     * 
     * @param excelFileReader The writer used to write the book stream
     * @param values The values to write
     * @param externalBookIndex Index written into the record header
     * @throws Exception
     */
    private void writeArrayFormula(RecordWriter13 excelFileReader, AbstractIndexedNode values, int externalBookIndex) throws Exception {
        if (!values.isPresent()) {
            return;
        }

        // Remembers where the 8-byte header starts, so its count field at offset 4 can be patched
        // once the blocks are written.
        long pos = excelFileReader.getPosition();
        // Byte 0 is 0x59 and byte 2 is 0x04, bytes 4 and 5 stay zero until patched, and bytes 6
        // and 7 take the first two bytes of the index conversion.
        byte[] data = new byte[8];
        data[0] = 0x59;
        data[2] = 0x04;
        System.arraycopy(ByteConverter2.toBytes(externalBookIndex), 0, data, 6, 2);
        excelFileReader.writeBytes(data);

        ArrayList list = new ArrayList();
        // Starts at 1 and grows by one for each block written, so two blocks patch a count of 3.
        int blockCount = 1;

        int lastX = values.getIndex();
        while (true) {
            // The current item's metrics are added first, and the loop ends only when isPresent is
            // false after a getMetrics call.
            CollectionHelper.addAll(list, values.getMetrics());
            if (!values.isPresent()) {
                RecordBlock blockWriter = new RecordBlock();
                blockWriter.buildBlock(lastX, list);
                blockWriter.writeTo(excelFileReader);
                blockCount++;
                break;
            }

            // A new index means the list holds only items for lastX; they go out as one block and
            // collection restarts under the new index.
            if (values.getIndex() != lastX) {
                blockCount++;
                RecordBlock blockWriter = new RecordBlock();
                blockWriter.buildBlock(lastX, list);
                blockWriter.writeTo(excelFileReader);
                list.clear();
                lastX = values.getIndex();
            }
        }

        long position2 = excelFileReader.getPosition();
        // Seeks back to patch the count, then returns to the end so that later writes append.
        excelFileReader.seek(pos + 4L);
        excelFileReader.writeShort((short) blockCount);
        excelFileReader.seek(position2);
    }

    /**
     * Writes global comment objects
     * 
     * @param excelFileReader The writer used for writing the book stream
     * @throws Exception
     */
    private void writeComments(RecordWriter13 excelFileReader, int externalBookIndex) throws Exception {
        Format4CharMap commentList = workbookData.getComments();

        // Each comment writes a text record, plus a comment record only when its comment text is
        // non-empty.
        for (int i = 0; i < commentList.getCount(); i++) {
            CellData2 comment = commentList.getItem(i);

            TextRecord4 tr = new TextRecord4(comment);
            tr.writeTo(excelFileReader);

            if (!StringUtils.isNullOrEmpty(comment.getComment())) {
                CommentRecord cr = new CommentRecord();
                cr.setSource(comment);
                cr.writeTo(excelFileReader);
            }
        }
    }

    /**
     * Writes the workbook protection related records
     * 
     * @param excelFileReader The writer used for writing the book stream.
     */
    private void writeWorkbookProtection(RecordWriter13 excelFileReader, int externalBookIndex) throws Exception {
        // Copies the index list into the record's values and writes them as one record.
        IntegerListRecord en = new IntegerListRecord();
        workbookData.getIndexList().copyTo(en.values);
        en.writeTo(excelFileReader);
    }

    /**
     * Creates the font entry for the specified style
     * @param style The style.
     */
    private void buildNameEntry(CellStyle style, int index, FrameHeaderWriter frameHeaderWriter, StyleIndexTable table, HashMap<Integer, OperationList> styleOverrides) {
        // Called first because one writer is reused across all styles.
        frameHeaderWriter.initTemplate();

        FontInfo3 font = style.getFont();

        frameHeaderWriter.setLengthWord(style.getFont().getLengthWord());

        OperationList opList = frameHeaderWriter.buildFrame(style, index);
        // The frame length is recorded before any overrides are added, one entry per style in
        // index order.
        table.add(frameHeaderWriter.getLength());

        // With attribute 11, weights 2 and 1 add operation 14 with that byte, and any other weight
        // adds nothing.
        if (font.hasAttribute(11)) {
            if (font.getWeight() == 2) {
                opList.addValue(14, (byte)0x02);
            } else if (font.getWeight() == 1) {
                opList.addValue(14, (byte)0x01);
            }
        }

        boolean resolved = true;
        // Pattern 4 always needs the fill override and 0, 1 and 3 never do; any other code lets
        // resolveCode decide through the one-element flag array, which starts true.
        switch (font.getFill().getPatternCode()) {
            case 4:
                resolved = false;
                break;
            case 0:
            case 1:
            case 3:
                break;
            default:
                boolean[] flagHs = {true};
                font.resolveCode(false, flagHs);
                resolved = flagHs[0];
                break;
        }

        if (!resolved) {
            opList.addValue(13, font.getFill());
        }

        // Only non-empty lists are stored, so styleOverrides stays empty when no style needs
        // overrides.
        if (opList.getCount() != 0) {
            styleOverrides.put(index, opList);
        }
    }

    private static final KeywordIndex STYLE_NAMES = new KeywordIndex("Normal", "Comma", "Currency", "Percent", "Comma [0]", "Currency [0]");
}
