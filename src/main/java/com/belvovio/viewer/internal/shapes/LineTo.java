/*
 * Decodes a stream of opcode-tagged binary records into style data for the workbook's render
 * context, then builds CellStyle objects from it. parse reads each opcode from the shared
 * BinaryReader, and the handler for that record reads the record's block into the data field and
 * decodes it. Font sets, paint styles, line records, cell ranges and format entries are kept in
 * local lists until record 279 ends the stream. finish then resolves format entries, which refer
 * to fonts, paints, lines and base styles by list position, and registers the results with the
 * context and key provider. Series, name-source and chart-element records open nested loops that
 * read child records until their own closing opcode.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class LineTo
{
    /**
     * CellRange records keyed by their firstIndex; finish looks up each base format position here
     * to find its label and rangeEnd, and a later range with the same firstIndex replaces the
     * earlier one.
     */
    private HashMap rangeMap;
    private KeyProvider keyProvider;
    /**
     * Line records in arrival order; format entries refer to them by position through shortB, and
     * finish maps each position to the line's own index.
     */
    private ArrayList relLines;
    /**
     * Paint records in arrival order, indexed by a format entry's shortC.
     */
    private ArrayList paintStyles;
    /**
     * Font sets in arrival order, indexed by a format entry's shortD.
     */
    private ArrayList fontSets;
    /**
     * Format entries read after a 626 record; finish turns them into base styles whose positions
     * row formats name as parents.
     */
    private ArrayList styleFormats;
    /**
     * Format entries read after a 617 record; finish turns them into primary styles that point at
     * a base style.
     */
    private ArrayList rowFormats;
    private LoadContext loadContext;
    private RenderContext2 context;
    private Workbook2 workbook;
    /**
     * Block of the record being decoded; every read method replaces it first, and readFontSpec
     * takes its level byte from this field, not from its array argument.
     */
    private byte[] data;
    /**
     * Last opcode read; nested loops overwrite it, which is harmless because each loop reads a
     * fresh opcode before switching on it.
     */
    private int opcode;
    BinaryReader reader;
    private int length;

    /**
     * The workbook must already be set on loadContext, since the render context is taken from it
     * here.
     */
    LineTo(final LoadContext loadContext) {
        this.rangeMap = new HashMap();
        this.relLines = new ArrayList();
        this.paintStyles = new ArrayList();
        this.styleFormats = new ArrayList();
        this.rowFormats = new ArrayList();
        this.fontSets = new ArrayList();
        this.loadContext = loadContext;
        this.workbook = loadContext.workbook;
        this.context = this.workbook.getSheets();
        this.keyProvider = loadContext.keyProvider;
    }
    
    /**
     * Loops over records until opcode 279; all collected lists stay local until that record runs
     * finish.
     */
    void parse(final BinaryReader reader) throws Exception {
        this.reader = reader;
        // Records 617 and 626 select the list that the following format records (47) are added to.
        ArrayList formatList = null;
        boolean isRowFormats = false;
        while (true) {
            // Each record starts with a variable-length opcode; the handler then reads the length
            // and body itself.
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                // Property list decoded from offset 0 of the block; only the resulting style is
                // kept, appended to the context's style list.
                case 507: {
                    this.data = reader.readBlock();
                    final ShapeEntry readEntry = readEntry(this.data, 0, this.context);
                    this.context.getStyleList().add(readEntry.style);
                    continue;
                }
                case 46: {
                    this.readFontSet();
                    continue;
                }
                case 45: {
                    this.readPaintStyle();
                    continue;
                }
                case 43: {
                    this.readLine();
                    continue;
                }
                case 44: {
                    this.readFormatRecord();
                    continue;
                }
                // The entry goes to whichever list the last 626 or 617 record selected, and
                // isRowFormats changes how readFormat interprets the apply-flag byte.
                case 47: {
                    this.readFormat(formatList, isRowFormats);
                    continue;
                }
                case 48: {
                    this.readCellRange();
                    continue;
                }
                case 626: {
                    // The marker record's body is skipped; only its opcode matters, for switching
                    // the target list.
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    formatList = this.styleFormats;
                    isRowFormats = false;
                    continue;
                }
                case 617: {
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    formatList = this.rowFormats;
                    isRowFormats = true;
                    continue;
                }
                case 510: {
                    this.readChartElement();
                    continue;
                }
                case 508: {
                    this.readHyperlinkTarget();
                    continue;
                }
                case 1128: {
                    this.readNameSource();
                    continue;
                }
                case 1171: {
                    this.readNameEntry();
                    continue;
                }
                case 2093: {
                    this.readSeries();
                    continue;
                }
                case 2102: {
                    this.readValueEntry();
                    continue;
                }
                // After skipping one byte, finish builds the styles from everything collected; it
                // runs only here, so a stream without 279 never produces styles.
                case 279: {
                    this.reader.skip(1);
                    this.finish();
                    return;
                }
                // Unhandled records carry a large varint length followed by that many bytes, so
                // they can be skipped without being understood.
                default: {
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    continue;
                }
            }
        }
    }
    
    /**
     * Property list decoded from offset 4; readSeriesValue later fetches entries from this cache
     * by handle, looking them up at the time its own record is read.
     */
    private void readValueEntry() throws Exception {
        this.data = this.reader.readBlock();
        final ShapeEntry readEntry = readEntry(this.data, 4, this.context);
        this.context.getValueCache().add(readEntry.style);
    }
    
    /**
     * The name string starts at offset 4; child records 2095 add values to this series until 2094,
     * whose single trailing byte is skipped, closes it.
     */
    private void readSeries() throws Exception {
        this.data = this.reader.readBlock();
        final String s = StringWriter2.readLengthPrefixedString(this.data, 4);
        final SeriesWrapper seriesWrapper = new SeriesWrapper(s, this.context.getSeriesList());
        this.context.getSeriesList().add(seriesWrapper);
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 2095: {
                    this.readSeriesValue(seriesWrapper);
                    continue;
                }
                case 2094: {
                    this.reader.skip(1);
                    return;
                }
                default: {
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    continue;
                }
            }
        }
    }
    
    /**
     * Bytes 4 to 7 give the filter code and bytes 8 to 11 the handle into the value cache; a
     * handle of -1 leaves handle and value as the DataRecord constructor set them.
     */
    private void readSeriesValue(final SeriesWrapper seriesWrapper) throws Exception {
        this.data = this.reader.readBlock();
        final LinkList links = seriesWrapper.getLinks();
        final int readInt = ByteConverter2.readInt(this.data, 4);
        final int readInt2 = ByteConverter2.readInt(this.data, 8);
        final DataRecord dataRecord = new DataRecord(links, FilterFactory2.create(readInt));
        if (readInt2 != -1) {
            dataRecord.handle = readInt2;
            dataRecord.value = this.context.getValueCache().getItem(readInt2);
        }
        links.add(dataRecord);
    }
    
    /**
     * Property list decoded from offset 4 into the name cache that readNameValue resolves handles
     * against.
     */
    private void readNameEntry() throws Exception {
        this.data = this.reader.readBlock();
        final ShapeEntry readEntry = readEntry(this.data, 4, this.context);
        this.context.getNameCache().add(readEntry.style);
    }
    
    /**
     * Same layout as readSeries: name at offset 4, children 1130 until the closing 1129.
     */
    private void readNameSource() throws Exception {
        this.data = this.reader.readBlock();
        final String s = StringWriter2.readLengthPrefixedString(this.data, 4);
        final PivotNameSource pivotNameSource = new PivotNameSource(s, this.context.getNameSources());
        this.context.getNameSources().add(pivotNameSource);
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 1130: {
                    this.readNameValue(pivotNameSource);
                    continue;
                }
                case 1129: {
                    this.reader.skip(1);
                    return;
                }
                default: {
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    continue;
                }
            }
        }
    }
    
    /**
     * Bytes 4 to 7 give a date code and bytes 8 to 11 a name-cache handle, with -1 meaning no
     * cached value.
     */
    private void readNameValue(final PivotNameSource pivotNameSource) throws Exception {
        this.data = this.reader.readBlock();
        final PivotNodeList nodes = pivotNameSource.getNodes();
        final int readInt = ByteConverter2.readInt(this.data, 4);
        final int readInt2 = ByteConverter2.readInt(this.data, 8);
        final StyleRef styleRef = new StyleRef(nodes, DateUtils2.fromCode(readInt));
        if (readInt2 != -1) {
            styleRef.handle = readInt2;
            styleRef.value = this.context.getNameCache().getItem(readInt2);
        }
        nodes.addNode(styleRef);
    }
    
    /**
     * Turns collected records into registered styles in three stages: lines first, base formats
     * second, row formats last, since row formats need the base positions mapped in the second
     * stage.
     */
    void finish() {
        // A fresh map from line position to line index replaces any previous one before lines are
        // registered.
        this.keyProvider.setMap(new HashMap());
        for (int i = 0; i < this.relLines.size(); ++i) {
            final RelLineTo relLineTo = (RelLineTo) this.relLines.get(i);
            this.context.getLineSink().register(relLineTo);
            this.keyProvider.getMap().put(i, relLineTo.getIndex());
        }
        final CacheKey cacheKey = (CacheKey) this.context.getCacheKey();
        // Maps each base format position to the style index it ends up with, for row formats to
        // resolve their parent.
        final HashMap hashMap = new HashMap(this.styleFormats.size());
        for (int j = 0; j < this.styleFormats.size(); ++j) {
            final FormatState2 formatState2 = (FormatState2) this.styleFormats.get(j);
            final CellStyle cellStyle = new CellStyle(this.context);
            cellStyle.setKind((byte)0);
            this.applyFormat(formatState2, cellStyle, false);
            cellStyle.setPrimary(false);
            cellStyle.parentIndex = -1;
            // A range whose firstIndex equals this position supplies both the name and the
            // rangeEnd.
            final CellRange cellRange = (CellRange) this.rangeMap.get(j);
            if (cellRange != null) {
                cellStyle.rangeEnd = cellRange.lastIndex;
            }
            String s = null;
            // Position 0 is always named Normal, and any later range labelled Default is renamed
            // Normal, so it is written to cache-key slot 0 and mapped to 0 as well.
            if (j == 0) {
                s = "Normal";
            }
            else if (cellRange != null) {
                s = cellRange.label;
                if (s.equals("Default")) {
                    s = "Normal";
                }
            }
            // Example with three base entries, a range at 0 labelled Normal and one at 2 labelled
            // Heading: j=0 goes to slot 0 and maps to 0, j=1 has no name and maps to the
            // addStyleIndex result, j=2 maps to the appendStyle result.
            if (s != null) {
                cellStyle.setStyleName(s);
                if (s.equals("Normal")) {
                    cellStyle.setKind((byte)(-4));
                    cacheKey.setAt(0, cellStyle);
                    hashMap.put(j, 0);
                }
                else {
                    hashMap.put(j, cacheKey.appendStyle(cellStyle));
                }
            }
            else {
                hashMap.put(j, this.context.addStyleIndex(cellStyle));
            }
        }
        // The key provider is sized to the row-format count before entries are set.
        this.loadContext.keyProvider.setCount(this.rowFormats.size());
        for (int k = 0; k < this.rowFormats.size(); ++k) {
            final FormatState2 formatState3 = (FormatState2) this.rowFormats.get(k);
            int intValue = 0;
            // A shortE of 0 or below keeps parent 0; the cast to int makes the lookup key an
            // Integer, matching the Integer keys stored from j, whereas a Short key would never
            // match.
            if (formatState3.shortE > 0) {
                intValue = (Integer) hashMap.get((int)formatState3.shortE);
            }
            final CellStyle cellStyle2 = new CellStyle(this.context);
            cellStyle2.setKind((byte)0);
            cellStyle2.setPrimary(true);
            // parentIndex is set before applyFormat because applyFormat checks for parent 0 when
            // deciding the alignment flag.
            cellStyle2.parentIndex = intValue;
            this.applyFormat(formatState3, cellStyle2, true);
            // The first row format is stored in cache-key slot 15 and recorded as key entry 0 to
            // 15; after addCellStyle its outline level and parent are reset to 0.
            if (k == 0) {
                cacheKey.setAt(15, cellStyle2);
                this.context.addCellStyle(cellStyle2);
                cellStyle2.outlineLevel = 0;
                cellStyle2.parentIndex = 0;
                this.loadContext.keyProvider.setEntry(0, 15);
            }
            else {
                // Later row formats are mapped to the position indexOf finds for them in the cache
                // key.
                final int indexOf = cacheKey.indexOf(cellStyle2);
                this.loadContext.keyProvider.setEntry(k, indexOf);
            }
        }
        this.applyStride();
    }
    
    /**
     * Computes one stride value from the sheet context's bit layout and gives it to every sheet
     * element's axis; prepare runs first so the fields it reads are set.
     */
    private void applyStride() {
        final RenderContext2 sheets = this.workbook.getSheets();
        sheets.prepare();
        // Example with bitsPerPixel 7 and bitOffset 5: (56 + 5) / 8 is 7, plus 1 is 8, times 8 is
        // 64, minus 5 is 59, so the stride is 59 / 7, about 8.43.
        final int bitOffset = ((sheets.bitsPerPixel * 8 + sheets.bitOffset) / 8 + 1) * 8 - sheets.bitOffset;
        final double n = (double) bitOffset / sheets.bitsPerPixel;
        for (int i = 0; i < sheets.getCount(); ++i) {
            sheets.getElement(i).getChartData().getAxis().stride = n;
        }
    }
    
    /**
     * A missing spec is never applied; a spec with a nonzero level always is; a level-0 spec is
     * applied only for base formats, where b is false.
     */
    private static boolean shouldApply(final boolean b, final boolean b2, final PrintState printState) {
        if (printState == null) {
            return false;
        }
        if (printState.index != 0) {
            return true;
        }
        if (b) {
            return false;
        }
        return true;
    }
    
    /**
     * For each attribute group the values are copied when b is true, so row formats always get the
     * full set, or when the group's own flag is set; the group's apply flag is recorded either
     * way.
     */
    void applyFormat(final FormatState2 formatState2, final CellStyle cellStyle, final boolean b) {
        if (b || formatState2.flagK) {
            if (formatState2.countA > 0) {
                cellStyle.setCountValue(formatState2.countA);
            }
            cellStyle.setHorizontalAlign(formatState2.codeA);
            cellStyle.setVerticalAlign(formatState2.codeB);
            cellStyle.setIndentValue(formatState2.flagsA);
            cellStyle.setWrapText(formatState2.flagA);
            cellStyle.setShrinkToFit(formatState2.flagB);
            cellStyle.setOrientation(formatState2.countB);
            // A row format with parent 0 that wraps text gets its alignment flag switched on here,
            // before setApplyAlignment reads it; the change is written into the shared
            // FormatState2 entry.
            if (!formatState2.flagK && b && cellStyle.parentIndex == 0 && formatState2.flagA) {
                formatState2.flagK = true;
            }
        }
        cellStyle.setApplyAlignment(formatState2.flagK);
        if (b || formatState2.flagJ) {
            // shortD must be a position already filled in fontSets, or ArrayList.get throws
            // IndexOutOfBoundsException.
            final FontSet fontSet = (FontSet) this.fontSets.get(formatState2.shortD);
            if (shouldApply(b, formatState2.flagJ, fontSet.boldFont)) {
                applyFontSpec(cellStyle.getFontBits().forBit(1), fontSet.boldFont);
            }
            if (shouldApply(b, formatState2.flagJ, fontSet.boldItalicFont)) {
                applyFontSpec(cellStyle.getFontBits().forBit(2), fontSet.boldItalicFont);
            }
            if (shouldApply(b, formatState2.flagJ, fontSet.regular)) {
                applyFontSpec(cellStyle.getFontBits().forBit(4), fontSet.regular);
            }
            if (shouldApply(b, formatState2.flagJ, fontSet.italicFont)) {
                applyFontSpec(cellStyle.getFontBits().forBit(8), fontSet.italicFont);
            }
            // The symbol spec goes to bit 16 when hasEmbedded is set and to bit 32 when isFallback
            // is set, to both when both are set.
            if (shouldApply(b, formatState2.flagJ, fontSet.symbolFont)) {
                if (fontSet.hasEmbedded) {
                    applyFontSpec(cellStyle.getFontBits().forBit(16), fontSet.symbolFont);
                }
                if (fontSet.isFallback) {
                    applyFontSpec(cellStyle.getFontBits().forBit(32), fontSet.symbolFont);
                }
            }
        }
        cellStyle.setApplyFont(formatState2.flagJ);
        if (b || formatState2.flagI) {
            final PaintStyle paintStyle = (PaintStyle) this.paintStyles.get(formatState2.shortC);
            // A paint with gradient data is applied as a gradient; otherwise its pattern type and
            // two colours are copied.
            if (paintStyle.font != null) {
                FontInfo.apply(paintStyle.font, cellStyle);
            }
            else {
                cellStyle.setPatternType(paintStyle.count);
                cellStyle.strokePaint.copyFrom(paintStyle.fillPaint);
                cellStyle.fillPaint.copyFrom(paintStyle.strokePaint);
            }
        }
        cellStyle.setApplyFill(formatState2.flagI);
        if (b || formatState2.flagH) {
            // The line at position shortB becomes this style's link.
            cellStyle.getLinkHolder().setLink((RelLineTo) this.relLines.get(formatState2.shortB), null);
        }
        cellStyle.setApplyBorder(formatState2.flagH);
        if (b || formatState2.flagG) {
            final RenderContext2 sheets = this.workbook.getSheets();
            // Both the resolved format object and the raw format number shortA are stored.
            cellStyle.setFormatRef(sheets.getFormat(formatState2.shortA));
            cellStyle.setNumFormat(formatState2.shortA);
        }
        cellStyle.setApplyNumFormat(formatState2.flagG);
        if (b || formatState2.flagL) {
            cellStyle.setHidden(formatState2.flagD);
            cellStyle.setLocked(formatState2.flagC);
        }
        cellStyle.setApplyProtection(formatState2.flagL);
        // The quote-prefix flag is copied unconditionally, with no group flag to guard it.
        cellStyle.setQuotePrefix(formatState2.flagF);
    }
    
    /**
     * Copies a decoded font spec into one font-bit slot: its colour flags and its level.
     */
    private void applyFontSpec(final CellFormat5 cellFormat5, final PrintState printState) {
        cellFormat5.flags.copyFrom(printState.data);
        cellFormat5.setLevel(printState.index);
    }
    
    /**
     * Two length-prefixed strings follow a 4-byte header; the second starts after the first's
     * 4-byte length field and two bytes per character, so an id "Ab" puts the name at offset 4 + 4
     * + 4 = 12.
     */
    private void readHyperlinkTarget() throws Exception {
        final HyperlinkTarget hyperlinkTarget = this.context.getHyperlinkTarget();
        this.data = this.reader.readBlock();
        int n = 4;
        hyperlinkTarget.setId(StringWriter2.readLengthPrefixedString(this.data, n));
        if (hyperlinkTarget.getId() != null) {
            n += 4 + hyperlinkTarget.getId().length() * 2;
        }
        else {
            n += 4;
        }
        hyperlinkTarget.setName(StringWriter2.readLengthPrefixedString(this.data, n));
    }
    
    /**
     * The element's name starts at offset 6; bits 0x2 and 0x4 of byte 0 give visibility and
     * enabled state, then child records 512 are read until 511 closes the element.
     */
    private void readChartElement() throws Exception {
        this.data = this.reader.readBlock();
        final String readLengthPrefixedString = StringWriter2.readLengthPrefixedString(this.data, 6);
        final int appendItem = this.context.getHyperlinkTarget().appendItem(readLengthPrefixedString);
        final ChartElement2 item = this.context.getHyperlinkTarget().getItem(appendItem);
        item.setVisible((this.data[0] & 0xFF & 0x2) != 0x0);
        item.setEnabled((this.data[0] & 0xFF & 0x4) != 0x0);
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 512: {
                    this.readChartChild(item);
                    continue;
                }
                case 511: {
                    this.reader.skip(1);
                    return;
                }
                default: {
                    this.length = this.reader.readLargeVarInt();
                    this.reader.skip(this.length);
                    continue;
                }
            }
        }
    }
    
    /**
     * Three ints at offsets 0, 4 and 8 give a type code, a size and an index; the child container
     * is created on the first child only.
     */
    private void readChartChild(final ChartElement2 chartElement2) throws Exception {
        this.data = this.reader.readBlock();
        if (chartElement2.getChild() == null) {
            chartElement2.setChild(new WriteRequest(chartElement2));
        }
        final int readInt = ByteConverter2.readInt(this.data, 0);
        final int readInt2 = ByteConverter2.readInt(this.data, 4);
        final int readInt3 = ByteConverter2.readInt(this.data, 8);
        try {
            final HyperlinkHolder hyperlinkHolder = new HyperlinkHolder(chartElement2.getChild(), ParagraphType.decodeType(readInt));
            hyperlinkHolder.setSize(readInt2);
            hyperlinkHolder.index = readInt3;
            chartElement2.getChild().add(hyperlinkHolder);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Decodes a property list starting at offset i: a 4-byte header whose second byte's high bit
     * marks the entry hidden, a 2-byte count, then that many typed properties applied to a fresh
     * ShapeEntry.
     */
    static ShapeEntry readEntry(final byte[] array, int i, final RenderContext2 renderContext2) throws Exception {
        final ShapeEntry shapeEntry = new ShapeEntry(renderContext2);
        int n = 0;
        int n2 = 0;
        shapeEntry.hidden = ((array[i + 1] & 0xFF & 0x80) != 0x0);
        if (shapeEntry.hidden) {
            shapeEntry.style.getFontBits().forced = true;
        }
        // Each property is a 2-byte type and a 2-byte size followed by its payload at i + 4; the
        // size is added to the property's start, so it covers the 4-byte type and size header too.
        i += 4;
        final short readShort = ByteConverter2.readShort(array, i);
        i += 2;
        boolean b = false;
        final FontInfo fontInfo = new FontInfo();
        final ArrayList list = new ArrayList(4);
        final ArrayList list2 = new ArrayList(4);
        for (int j = 0; j < readShort; ++j) {
            final short value = ByteConverter2.readShort(array, i);
            final short value2 = ByteConverter2.readShort(array, i + 2);
            switch (value) {
                case 0: {
                    shapeEntry.style.setPatternType(ParagraphType.decodeFill(array[i + 4] & 0xFF));
                    break;
                }
                case 7: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(8), array, i + 4);
                    break;
                }
                case 6: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(4), array, i + 4);
                    break;
                }
                case 10: {
                    // Types 13 and 14 set the two switches tested here, so they only take effect
                    // when they come before type 10 in the list.
                    if (n != 0) {
                        applyRunStyle(shapeEntry.style.getFontBits().forBit(32), array, i + 4);
                    }
                    if (n2 != 0) {
                        applyRunStyle(shapeEntry.style.getFontBits().forBit(16), array, i + 4);
                    }
                    break;
                }
                case 13: {
                    n = ((array[i + 4] == 1) ? 1 : 0);
                    break;
                }
                case 14: {
                    n2 = ((array[i + 4] == 1) ? 1 : 0);
                    break;
                }
                case 9: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(2), array, i + 4);
                    break;
                }
                case 8: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(1), array, i + 4);
                    break;
                }
                case 12: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(128), array, i + 4);
                    break;
                }
                case 11: {
                    applyRunStyle(shapeEntry.style.getFontBits().forBit(64), array, i + 4);
                    break;
                }
                case 1: {
                    final boolean[] array2 = { b };
                    shapeEntry.style.strokePaint = readValue(array, i + 4, array2);
                    b = array2[0];
                    shapeEntry.style.addFlags(8388608);
                    break;
                }
                case 2: {
                    final boolean[] array3 = { b };
                    shapeEntry.style.fillPaint = readValue(array, i + 4, array3);
                    b = array3[0];
                    shapeEntry.style.addFlags(16777216);
                    break;
                }
                case 24: {
                    shapeEntry.getAxis().setTitle(StringWriter2.readShortString(array, i + 4), true, 0);
                    break;
                }
                case 25: {
                    shapeEntry.getAxis().setMinimum(ByteConverter2.readShort(array, i + 4));
                    break;
                }
                case 36: {
                    shapeEntry.getAxis().setMaximum(ByteConverter2.readShort(array, i + 4));
                    break;
                }
                case 34: {
                    shapeEntry.getAxis().setMajorTick(array[i + 4]);
                    break;
                }
                case 35: {
                    shapeEntry.getAxis().setMinorTick(array[i + 4]);
                    break;
                }
                case 3: {
                    // Type 3 supplies gradient geometry only; it is used just when at least one
                    // type 4 stop is present, since the gradient is applied after the loop only
                    // then.
                    final int int1 = ByteConverter2.readInt(array, i + 4);
                    if (int1 == 0) {
                        fontInfo.kind = "linear";
                    }
                    else if (int1 == 1) {
                        fontInfo.kind = "path";
                    }
                    fontInfo.angle = (int)ByteConverter2.readDouble(array, i + 8);
                    fontInfo.startX = ByteConverter2.readDouble(array, i + 16);
                    fontInfo.startY = ByteConverter2.readDouble(array, i + 24);
                    fontInfo.endX = ByteConverter2.readDouble(array, i + 32);
                    fontInfo.endY = ByteConverter2.readDouble(array, i + 40);
                    shapeEntry.style.addFlags(16777216);
                    break;
                }
                case 26: {
                    shapeEntry.getAxis().setNumberFormat(ParagraphType.decodeNumber(ByteConverter2.readShort(array, i + 4)));
                    break;
                }
                case 4: {
                    // Each type 4 property adds one gradient stop: a position double at payload
                    // offset 2 and a colour at offset 10, kept in parallel lists.
                    final double double1 = ByteConverter2.readDouble(array, i + 6);
                    final boolean[] array4 = { b };
                    final BitFlags bitFlags = readValue(array, i + 14, array4);
                    b = array4[0];
                    ListUtils.add(list, double1);
                    ListUtils.add(list2, bitFlags);
                    break;
                }
                case 5: {
                    final boolean[] array5 = { b };
                    shapeEntry.getAxis().setScale(readValue(array, i + 4, array5));
                    b = array5[0];
                    shapeEntry.style.addFlags(3);
                    break;
                }
                case 41: {
                    shapeEntry.style.setNumFormat(ByteConverter2.readShort(array, i + 4));
                    break;
                }
                case 15: {
                    shapeEntry.style.setHorizontalAlign(ParagraphType.decodeHAlign(array[i + 4] & 0xFF));
                    break;
                }
                case 16: {
                    shapeEntry.style.setVerticalAlign(ParagraphType.decodeVAlign(array[i + 4] & 0xFF));
                    break;
                }
                case 17: {
                    shapeEntry.style.setIndentValue(array[i + 4]);
                    break;
                }
                case 20: {
                    shapeEntry.style.setWrapText(array[i + 4] != 0);
                    break;
                }
                case 22: {
                    shapeEntry.style.setShrinkToFit(array[i + 4] != 0);
                    break;
                }
                case 18: {
                    shapeEntry.style.setSpacing(ByteConverter2.readShort(array, i + 4));
                    break;
                }
                case 43: {
                    shapeEntry.style.setHidden(array[i + 4] != 0);
                    break;
                }
                case 44: {
                    shapeEntry.style.setLocked(array[i + 4] != 0);
                    break;
                }
                case 19: {
                    // Orientation codes 1 and 2 pass through unchanged; every other value becomes
                    // 0.
                    switch (array[i + 4]) {
                        case 1: {
                            shapeEntry.style.setOrientation(1);
                            break;
                        }
                        case 2: {
                            shapeEntry.style.setOrientation(2);
                            break;
                        }
                        default: {
                            shapeEntry.style.setOrientation(0);
                            break;
                        }
                    }
                    break;
                }
                case 38: {
                    shapeEntry.style.setAlias(StringWriter2.readShortString(array, i + 4));
                    break;
                }
                case 37: {
                    shapeEntry.getAxis().setLabelPosition(ParagraphType.decodeWrap(array[i + 4]));
                    break;
                }
                case 28: {
                    shapeEntry.getAxis().setVisible(array[i + 4] != 0);
                    break;
                }
                case 29: {
                    shapeEntry.getAxis().setShowGrid(array[i + 4] != 0);
                    break;
                }
                case 27: {
                    // Code 1 sets major and code 2 minor gridlines; other codes leave both
                    // unchanged.
                    switch (array[i + 4]) {
                        case 1: {
                            shapeEntry.getAxis().setMajorGridlines(true);
                            break;
                        }
                        case 2: {
                            shapeEntry.getAxis().setMinorGridlines(true);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            i += value2;
        }
        // Stops are copied into arrays in the order their properties appeared before the gradient
        // is applied to the style.
        final int size = list.size();
        if (size != 0) {
            fontInfo.positions = new double[size];
            fontInfo.values = new BitFlags[size];
            for (int k = 0; k < size; ++k) {
                fontInfo.positions[k] = (Double)list.get(k);
                fontInfo.values[k] = (BitFlags)list2.get(k);
            }
            FontInfo.apply(fontInfo, shapeEntry.style);
        }
        return shapeEntry;
    }
    
    /**
     * The entry is appended before its block is read, so its list position matches record order,
     * which finish and row-format parent lookups depend on.
     */
    void readFormat(final ArrayList list, final boolean b) throws Exception {
        final FormatState2 e = new FormatState2();
        ListUtils.add(list, e);
        this.data = this.reader.readBlock();
        // Layout: parent position at 0, then format number, line, paint and font-set positions at
        // 2, 4, 6 and 8, each a 2-byte short.
        e.shortE = ByteConverter2.readShort(this.data, 0);
        int n = 2;
        e.shortA = ByteConverter2.readShort(this.data, n);
        n += 2;
        e.shortB = ByteConverter2.readShort(this.data, n);
        n += 2;
        e.shortC = ByteConverter2.readShort(this.data, n);
        n += 2;
        e.shortD = ByteConverter2.readShort(this.data, n);
        n += 2;
        e.flagsA = (this.data[n++] & 0xFF);
        // Values above 90 are stored as 90 minus the value, so 135 becomes -45.
        if (e.flagsA > 90) {
            e.flagsA = 90 - e.flagsA;
        }
        e.countA = (this.data[n++] & 0xFF);
        // Byte 12 packs horizontal alignment in bits 0 to 2, vertical alignment in bits 3 to 5 and
        // the wrap flag in bit 6.
        e.codeA = ParagraphType.decodeHAlign((byte)(this.data[n] & 0xFF & 0x7) & 0xFF);
        e.codeB = ParagraphType.decodeVAlign((byte)((this.data[n] & 0xFF & 0x38) >> 3) & 0xFF);
        e.flagA = ((this.data[n] & 0xFF & 0x40) != 0x0);
        ++n;
        e.flagB = ((this.data[n] & 0xFF & 0x1) != 0x0);
        // Bits 2 and 3 of byte 13 give 1 or 2 for countB, with every other value becoming 0; bits
        // 4 to 7 give four more flags.
        switch ((byte)((this.data[n] & 0xFF & 0xC) >> 2)) {
            case 1: {
                e.countB = 1;
                break;
            }
            case 2: {
                e.countB = 2;
                break;
            }
            default: {
                e.countB = 0;
                break;
            }
        }
        e.flagC = ((this.data[n] & 0xFF & 0x10) != 0x0);
        e.flagD = ((this.data[n] & 0xFF & 0x20) != 0x0);
        e.flagE = ((this.data[n] & 0xFF & 0x40) != 0x0);
        e.flagF = ((this.data[n] & 0xFF & 0x80) != 0x0);
        ++n;
        // Byte 14 holds six apply-group bits that row formats read directly and base formats read
        // inverted, so a base entry with byte 0x01 clears flagG and sets the other five.
        if (b) {
            e.flagG = ((this.data[n] & 0xFF & 0x1) != 0x0);
            e.flagH = ((this.data[n] & 0xFF & 0x2) != 0x0);
            e.flagK = ((this.data[n] & 0xFF & 0x4) != 0x0);
            e.flagJ = ((this.data[n] & 0xFF & 0x8) != 0x0);
            e.flagI = ((this.data[n] & 0xFF & 0x10) != 0x0);
            e.flagL = ((this.data[n] & 0xFF & 0x20) != 0x0);
        }
        else {
            e.flagG = ((this.data[n] & 0xFF & 0x1) == 0x0);
            e.flagH = ((this.data[n] & 0xFF & 0x2) == 0x0);
            e.flagK = ((this.data[n] & 0xFF & 0x4) == 0x0);
            e.flagJ = ((this.data[n] & 0xFF & 0x8) == 0x0);
            e.flagI = ((this.data[n] & 0xFF & 0x10) == 0x0);
            e.flagL = ((this.data[n] & 0xFF & 0x20) == 0x0);
        }
    }
    
    /**
     * firstIndex at offset 0 keys the range; when bit 0 of byte 4 is set the label is decoded from
     * bytes 6 and 7, and if that yields nothing the length-prefixed string at offset 8 is used.
     */
    void readCellRange() throws Exception {
        final CellRange cellRange = new CellRange();
        this.data = this.reader.readBlock();
        cellRange.firstIndex = ByteConverter2.readInt(this.data, 0);
        this.rangeMap.put(cellRange.firstIndex, cellRange);
        if ((this.data[4] & 0xFF & 0x1) != 0x0) {
            cellRange.label = ParagraphType.decodeText(this.data[6] & 0xFF, this.data[7] & 0xFF);
        }
        if (cellRange.label == null || "".equals(cellRange.label)) {
            cellRange.label = StringWriter2.readLengthPrefixedString(this.data, 8);
        }
    }
    
    /**
     * Byte 0 carries two flags, followed by four 10-byte font specs; a fifth spec is read only
     * when either flag is set, so the symbol spec stays null otherwise and shouldApply skips it.
     */
    void readFontSet() throws Exception {
        this.data = this.reader.readBlock();
        final FontSet set = new FontSet();
        set.hasEmbedded = ((this.data[0] & 0xFF & 0x1) != 0x0);
        set.isFallback = ((this.data[0] & 0xFF & 0x2) != 0x0);
        int n = 1;
        set.regular = this.readFontSpec(this.data, n);
        n += 10;
        set.italicFont = this.readFontSpec(this.data, n);
        n += 10;
        set.boldFont = this.readFontSpec(this.data, n);
        n += 10;
        set.boldItalicFont = this.readFontSpec(this.data, n);
        n += 10;
        if (set.isFallback || set.hasEmbedded) {
            set.symbolFont = this.readFontSpec(this.data, n);
            n += 10;
        }
        ListUtils.add(this.fontSets, set);
    }
    
    /**
     * The level comes from byte n of the data field and the colour value from n + 2.
     */
    PrintState readFontSpec(final byte[] array, int n) {
        final PrintState printState = new PrintState();
        printState.index = ParagraphType.decodeLevel((int)(this.data[n] & 0xFF));
        final int n2 = n + 2;
        final boolean[] array2 = { false };
        printState.data = readFlaggedValue(array, n2, array2);
        final boolean b = array2[0];
        return printState;
    }
    
    /**
     * Byte 0 gives the pattern type, with two colour values at offsets 4 and 12; the style is
     * listed before decoding so its position matches record order.
     */
    void readPaintStyle() throws Exception {
        this.data = this.reader.readBlock();
        final PaintStyle paintStyle = new PaintStyle();
        ListUtils.add(this.paintStyles, paintStyle);
        paintStyle.count = ParagraphType.decodeFill(this.data[0] & 0xFF);
        int n = 0;
        final boolean[] array = { false };
        paintStyle.fillPaint = readFlaggedValue(this.data, 4, array);
        final boolean b = array[0];
        final boolean[] array2 = { b };
        paintStyle.strokePaint = readFlaggedValue(this.data, 12, array2);
        boolean b2 = array2[0];
        // Pattern type 40 is followed by a gradient description with its stops.
        if (this.data[0] == 40) {
            final FontInfo fontInfo = new FontInfo();
            // Gradient layout: kind int at 20, angle at 24, start point at 32 and 40, end point at
            // 48 and 56, stop count at 64, stops from 68.
            n = 20;
            final int int1 = ByteConverter2.readInt(this.data, n);
            if (int1 == 0) {
                fontInfo.kind = "linear";
            }
            else if (int1 == 1) {
                fontInfo.kind = "path";
            }
            n += 4;
            fontInfo.angle = (int)ByteConverter2.readDouble(this.data, n);
            n += 8;
            fontInfo.startX = ByteConverter2.readDouble(this.data, n);
            n += 8;
            fontInfo.startY = ByteConverter2.readDouble(this.data, n);
            n += 8;
            fontInfo.endX = ByteConverter2.readDouble(this.data, n);
            n += 8;
            fontInfo.endY = ByteConverter2.readDouble(this.data, n);
            n += 8;
            final int int2 = ByteConverter2.readInt(this.data, n);
            // Each stop takes 16 bytes: an 8-byte colour value and an 8-byte position.
            if (int2 < 0 || int2 > (this.data.length - n - 4) / 16) {
                throw new IllegalArgumentException("Invalid gradient stop count: " + int2);
            }
            fontInfo.values = new BitFlags[int2];
            fontInfo.positions = new double[int2];
            n += 4;
            for (int i = 0; i < int2; ++i) {
                final boolean[] array3 = { b2 };
                final BitFlags bitFlags = readValue(this.data, n, array3);
                b2 = array3[0];
                n += 8;
                final double double1 = ByteConverter2.readDouble(this.data, n);
                n += 8;
                fontInfo.values[i] = bitFlags;
                fontInfo.positions[i] = double1;
            }
            paintStyle.font = fontInfo;
        }
    }
    
    /**
     * Fixed layout: short at 0, flag byte at 2 with bits 0x2 and 0x8, short at 4, mode byte at 6,
     * alignment at 8, shape at 9, width at 10, colour at 12 and indent at 20.
     */
    void readLine() throws Exception {
        this.data = this.reader.readBlock();
        final RelLineTo relLineTo = new RelLineTo(this.context, null, false);
        ListUtils.add(this.relLines, relLineTo);
        int n = 0;
        relLineTo.setX(ByteConverter2.readShort(this.data, n));
        n += 2;
        relLineTo.setFlagA((this.data[n] & 0xFF & 0x2) != 0x0);
        relLineTo.setFlagB((this.data[n] & 0xFF & 0x8) != 0x0);
        n += 2;
        relLineTo.setY(ByteConverter2.readShort(this.data, n));
        n += 2;
        // Mode 1 sets modeA and mode 2 modeB; other values set neither.
        switch (this.data[n]) {
            case 1: {
                relLineTo.setModeA(true);
                break;
            }
            case 2: {
                relLineTo.setModeB(true);
                break;
            }
        }
        n += 2;
        relLineTo.setAlign(ParagraphType.decodeIndent(this.data[n] & 0xFF));
        ++n;
        relLineTo.setShape(this.data[n++]);
        relLineTo.setWidth(this.data[n++]);
        ++n;
        final boolean[] array = { false };
        relLineTo.setPoint(readFlaggedValue(this.data, n, array));
        final boolean b = array[0];
        n += 8;
        final int indent = ParagraphType.decodeIndent(this.data[n]);
        ++n;
        // The text starts at offset 21, directly after the indent byte, matching where n has
        // reached.
        final int[] array2 = { 21 };
        relLineTo.setText(StringWriter2.readString(this.data, array2), true, indent);
        final int n2 = array2[0];
    }
    
    /**
     * An unsigned 16-bit format id at offset 0 is followed by the format string from offset 2.
     */
    void readFormatRecord() throws Exception {
        this.data = this.reader.readBlock();
        final int readUShort = ByteConverter2.readUShort(this.data, 0);
        int n = 2;
        final int[] array = { 2 };
        final String string = StringWriter2.readString(this.data, array);
        final int n2 = array[0];
        final FormatRecord formatRecord = new FormatRecord();
        formatRecord.populate(string, readUShort);
        // Both sides are compared as unsigned 16-bit values, so a limit of 200 and an id of 300
        // grows the context to 300 columns.
        if ((this.context.getColumnLimit() & 0xFFFF) < (readUShort & 0xFFFF)) {
            this.context.ensureColumns(readUShort);
        }
        ListUtils.add(this.context.getFormatList(), formatRecord);
    }
    
    /**
     * Reads palette records until 279 or 474; other records are skipped as whole blocks.
     */
    void readPalette() throws Exception {
        int n2 = 0;
        while (true) {
            this.opcode = this.reader.readVarInt();
            switch (this.opcode) {
                case 279:
                case 474: {
                    this.reader.skip(1);
                    return;
                }
                case 475: {
                    this.data = this.reader.readBlock();
                    ByteConverter2.readInt(this.data, 0);
                    // The first eight entries are not stored.
                    if (n2 < 8) {
                        ++n2;
                        continue;
                    }
                    // Byte 3 is passed as the first component and bytes 0 to 2 as the remaining
                    // three.
                    this.workbook.setStyle(ArgbColor.fromRgba(this.data[3] & 0xFF, this.data[0] & 0xFF, this.data[1] & 0xFF, this.data[2] & 0xFF), n2 - 8);
                    ++n2;
                    continue;
                }
                default: {
                    this.reader.skipBlock();
                    continue;
                }
            }
        }
    }
    
    /**
     * Decodes an 8-byte colour value at n; the out flag is set only for unknown modes, which also
     * mark the value empty.
     */
    static BitFlags readFlaggedValue(final byte[] array, int n, final boolean[] array2) {
        array2[0] = false;
        final BitFlags flags = new BitFlags(false);
        // The short at n + 2 scaled by 32767, so 16383 gives a ratio of about 0.5.
        flags.setRatio(ByteConverter2.readShort(array, n + 2) / 32767.0);
        switch ((array[n] & 0xFF & 0xFE) >> 1) {
            case 0: {
                flags.setEmpty(true);
                break;
            }
            case 1: {
                // Index values of 64 or more are treated as empty rather than stored.
                if ((array[n + 1] & 0xFF) >= 64) {
                    flags.setEmpty(true);
                    break;
                }
                flags.setValue(3, array[n + 1] & 0xFF);
                break;
            }
            case 2: {
                n += 4;
                // Mode 2 packs the three bytes at n + 4 to n + 6 into one 24-bit value, so 0x12,
                // 0x34, 0x56 gives 0x123456.
                flags.setValue(2, ((array[n] & 0xFF) << 16) + ((array[n + 1] & 0xFF) << 8) + (array[n + 2] & 0xFF));
                break;
            }
            case 3: {
                if ((array[n + 1] & 0xFF) >= 64) {
                    flags.setEmpty(true);
                    break;
                }
                flags.setValue(4, array[n + 1] & 0xFF);
                break;
            }
            default: {
                flags.setEmpty(true);
                array2[0] = true;
                break;
            }
        }
        return flags;
    }
    
    /**
     * Reads an 8-byte colour value followed by a level byte into one font-bit slot.
     */
    static void applyRunStyle(final CellFormat5 cellFormat5, final byte[] array, int n) {
        final boolean[] array2 = { false };
        cellFormat5.flags = readValue(array, n, array2);
        final boolean b = array2[0];
        n += 8;
        cellFormat5.setLevel(ParagraphType.decodeLevel(array[n] & 0xFF));
    }
    
    /**
     * Same layout as readFlaggedValue, but mode 4 sets the out flag without marking the value
     * empty, and other unknown modes are marked empty without setting the flag.
     */
    static BitFlags readValue(final byte[] array, int n, final boolean[] array2) {
        array2[0] = false;
        final BitFlags flags = new BitFlags(false);
        flags.setRatio(ByteConverter2.readShort(array, n + 2) / 32767.0);
        // The mode is byte n shifted right by one, so its low bit is ignored, as in
        // readFlaggedValue.
        switch ((array[n] & 0xFF) >> 1) {
            case 0: {
                flags.setEmpty(true);
                break;
            }
            case 1: {
                if ((array[n + 1] & 0xFF) >= 64) {
                    flags.setEmpty(true);
                    break;
                }
                flags.setValue(3, array[n + 1] & 0xFF);
                break;
            }
            case 2: {
                n += 4;
                flags.setValue(2, ((array[n] & 0xFF) << 16) + ((array[n + 1] & 0xFF) << 8) + (array[n + 2] & 0xFF));
                break;
            }
            case 3: {
                if ((array[n + 1] & 0xFF) >= 64) {
                    flags.setEmpty(true);
                    break;
                }
                flags.setValue(4, array[n + 1] & 0xFF);
                break;
            }
            case 4: {
                array2[0] = true;
                break;
            }
            default: {
                flags.setEmpty(true);
                break;
            }
        }
        return flags;
    }
}
