package com.belvovio.viewer.internal.cells.engine.biff;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.cells.engine.biff.support.util.ByteArrayUtils;
import com.belvovio.viewer.internal.cells.engine.biff.support.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.biff.support.util.StringUtils;
import com.belvovio.viewer.internal.cells.engine.biff.support.util.collections.ListUtils;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class Biff7Reader extends BaseBiffReader {
    Encoding2 encoding = Encoding2.fromCodePage(1251);
    final ArrayList sheetNames = new ArrayList();
    private final ArrayList sheetRefIndexes;
    private boolean resolved;
    private boolean codePageFixed;
    private ArrayList trackers;
    private int invalidRef;
    // Pairs of (remaining token bytes, output position) for pending length fields.
    final int[] attrStack;
    int attrTop = -2;
    int pos;
    int endPos;
    byte[] data;

    Biff7Reader(Workbook2 workbook, LoadOptions2 loadOptions) throws Exception {
        super(workbook, loadOptions, 7);
        this.attrStack = new int[12];
        workbook.getSheets().pos = 0;
        this.sheetRefIndexes = new ArrayList();
        this.trackers = new ArrayList();
    }

    @Override
    void readHeader(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 4);
        this.readBlock(recordStream, 0);
    }

    @Override
    int kind() {
        return 1;
    }

    @Override
    void readRanges(byte[] buf, int[] cursorRef, int count, ArrayList ranges) {
        int cursor = cursorRef[0];
        for (int i = 0; i < count; ++i) {
            CellRange range = new CellRange();
            range.startRow = (ByteConverter2.readUShort(buf, cursor) & 0xFFFF);
            range.endRow = (ByteConverter2.readUShort(buf, cursor + 2) & 0xFFFF);
            range.startColumn = (buf[cursor + 4] & 0xFF);
            range.endColumn = (buf[cursor + 5] & 0xFF);
            cursor += 6;
            ListUtils.add(ranges, range);
        }
        cursorRef[0] = cursor;
    }

    @Override
    void readExternalReferences(RecordStream recordStream) {
        if (this.invalidRef == 0) {
            this.invalidRef = this.workbook.getCellRefs().addReference(this.workbook.getActiveSheet(), 65535, 65535, true);
        }
        this.trackers = new ArrayList();
        this.readExternalReference(recordStream);
    }

    void readExternalReference(RecordStream recordStream) {
        try {
            IndexTracker indexTracker = new IndexTracker();
            int pos = 0;
            this.readChunk(recordStream, 1);
            int nameLen = this.payload()[pos] & 255;
            pos += 1;
            int remaining = (this.payloadLength() & 65535) - 1;
            String formulaStr = this.encoding.getString(this.payload(), pos, remaining);
            ExternalLink2 externalLink = new ExternalLink2();

            int rootIndex = this.invalidRef;
            int sheetRef = this.workbook.getActiveSheet();

            if (formulaStr.length() > 1) {
                if (formulaStr.charAt(0) != 3) {
                    int prefixPos = formulaStr.indexOf((char) 3);
                    int external = formulaStr.indexOf(']');
                    externalLink = new ExternalLink2();

                    if (prefixPos != -1 && external == -1) {
                        externalLink.target = formulaStr;
                        externalLink.setType(3);
                        int firstSheet = 65534;
                        int lastSheet = 65534;
                        int existing = this.workbook.getExternalLinks().indexOf(externalLink);
                        int elIndex;
                        if (existing == -1) {
                            this.workbook.getExternalLinks().add(externalLink);
                            elIndex = this.workbook.getExternalLinks().getCount() - 1;
                        } else {
                            elIndex = existing;
                            externalLink = this.workbook.getExternalLinks().get(existing);
                        }
                        rootIndex = this.workbook.getCellRefs().addReference(elIndex, firstSheet, lastSheet, true);
                    } else if (external != -1) {
                        String extName;
                        String externalName;
                        int nameOffset = formulaStr.charAt(0) == 39 ? 1 : 0;
                        external = formulaStr.indexOf(']');
                        extName = formulaStr.substring(nameOffset, nameOffset + (external - nameOffset));
                        extName = StringUtils.replace(extName, "[", "");
                        externalName = formulaStr.substring(external + 1, external + 1 + (formulaStr.length() - external - nameOffset - 1));
                        int elIndex = this.workbook.getExternalLinks().indexOfName(extName);
                        if (elIndex == -1) {
                            externalLink = new ExternalLink2(0);
                            externalLink.target = extName;
                            this.workbook.getExternalLinks().add(externalLink);
                            elIndex = this.workbook.getExternalLinks().getCount() - 1;
                        } else {
                            externalLink = this.workbook.getExternalLinks().get(elIndex);
                        }
                        int sheetIx = externalLink.indexOfSheet(externalName);
                        if (sheetIx == -1) {
                            int cnt = externalLink.getSheetNames() == null ? 0 : externalLink.getSheetNames().length;
                            String[] linkSheetNames = new String[cnt + 1];
                            if (cnt != 0) {
                                System.arraycopy(externalLink.getSheetNames(), 0, linkSheetNames, 0, externalLink.getSheetNames().length);
                            }

                            linkSheetNames[cnt] = externalName;
                            externalLink.setSheetNames(linkSheetNames);
                            sheetIx = cnt;
                        }

                        rootIndex = this.workbook.getCellRefs().addReference(elIndex, sheetIx, sheetIx, true);
                    } else {
                        int[] refs = ReferenceParser.parse(this.workbook, formulaStr, false, -1);
                        rootIndex = refs[0];
                        int elIndex = refs[1];
                        externalLink = this.workbook.getExternalLinks().get(elIndex);
                    }
                } else {
                    String sheetName = formulaStr.substring(1);
                    Worksheet2 worksheet = this.workbook.findSheet(sheetName);
                    if (worksheet != null) {
                        int sheetIx = worksheet.getIndex();
                        rootIndex = this.workbook.getCellRefs().addReference(sheetRef, sheetIx, sheetIx, true);
                        externalLink = this.workbook.getExternalLinks().get(sheetRef);
                    }
                }
            }

            indexTracker.add(rootIndex);
            this.trackers.add(indexTracker);

            while (true) {
                int id = this.reader.peekType() & '\uffff';
                if (id == 35) {
                    this.reader.readRecord();
                    if (externalLink != null) {
                        DefinedName definedName = new DefinedName(externalLink);
                        definedName.setOptionFlags(this.reader.readOptionFlags());
                        definedName.setKeyShortcut(this.reader.readKeyShortcut());
                        if (definedName.isBuiltIn()) {
                            this.reader.advance(2);
                            definedName.builtInCode = this.reader.readByte() & 255;
                            switch (definedName.builtInCode) {
                                case 0:
                                    definedName.setName("CONSOLIDATE_AREA");
                                    break;
                                case 1:
                                    definedName.setName("AUTO_OPEN");
                                    break;
                                case 2:
                                    definedName.setName("AUTO_CLOSE");
                                    break;
                                case 3:
                                    definedName.setName("EXTRACT");
                                    break;
                                case 4:
                                    definedName.setName("DATABASE");
                                    break;
                                case 5:
                                    definedName.setName("CRITERIA");
                                    break;
                                case 6:
                                    definedName.setName("PRINT_AREA");
                                    break;
                                case 7:
                                    definedName.setName("PRINT_TITLES");
                                    break;
                                case 8:
                                    definedName.setName("RECORDER");
                                    break;
                                case 9:
                                    definedName.setName("DATA_FORM");
                                    break;
                                case 10:
                                    definedName.setName("AUTO_ACTIVATE");
                                    break;
                                case 11:
                                    definedName.setName("AUTO_DEACTIVATE");
                                    break;
                                case 12:
                                    definedName.setName("SHEET_TITLE");
                                    break;
                                case 13:
                                    definedName.setName("_FILTERDATABASE");
                            }
                        } else {
                            this.cursor[0] = this.reader.position;
                            definedName.setName(this.readByteString(this.reader.buffer, this.cursor));
                        }
                        int ix = externalLink.findName(definedName.getName(), -1, true);
                        if (ix == -1) {
                            ListUtils.add(externalLink.getNames(), definedName);
                            ix = externalLink.getNames().size() - 1;
                        }

                        indexTracker.add(ix);
                    }
                } else if (id != 23) {
                    if (id != 89 && id != 90) {
                        this.reader.unread();
                        return;
                    }

                    this.reader.skip(this.reader.length & '\uffff');
                } else {
                    this.reader.skip(-2);
                    this.readExternalReference(recordStream);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    void readExternSheet(RecordStream recordStream) throws Exception {
        beginRecord();
        this.readChunk(recordStream, 1);
        int pos = 0;
        int nameLen = this.payload()[pos] & 255;
        pos += 1;
        int length = (this.payloadLength() & '\uffff') - 1;
        String name = this.encoding.getString(this.payload(), pos, length);
        this.sheetNames.add(name);
        if ("\u0000".equals(name)) {
            this.workbook.getCellRefs().appendReference(0, 65534, 65534);
        } else {
            this.workbook.getCellRefs().appendReference(0, 0, 0);
        }
    }

    @Override
    void postProcess(RecordStream recordStream) throws Exception {
        super.postProcess(recordStream);
        for (int i = 0; i < this.workbook.getRootItems().getCount(); ++i) {
            CellData2 item = this.workbook.getRootItems().getItem(i);
            int idx = item.getSheetIndex() - 1;
            int val = ByteWriter.toInt(this.sheetRefIndexes.get(i)) - 1;
            if (val >= 0) {
                idx = val;
            }
            if (idx >= 0 && idx < this.sheetNames.size()) {
                String sheetName = (String) this.sheetNames.get(idx);
                if (sheetName.charAt(0) == 3) {
                    sheetName = sheetName.substring(1);
                }
                Worksheet2 sheet = this.workbook.findSheet(sheetName);
                if (sheet != null) {
                    item.properties.index = sheet.getIndex() + 1;
                }
            }
        }
    }

    @Override
    void readSheetRefIndex() {
        this.sheetRefIndexes.add(ByteConverter2.readUShort(this.record, 6) & '\uffff');
    }

    @Override
    void resolveReferences() {
        if (this.resolved) {
            return;
        }

        for (int i = 0; i < this.sheetNames.size(); ++i) {
            int j = 0;
            String name = (String) this.sheetNames.get(i);
            if (name.charAt(j) == 39) {
                ++j;
            }
            if (name.charAt(j) == 3) {
                String sheetName = name.substring(1);
                Worksheet2 sheet = this.workbook.findSheet(sheetName);
                if (sheet != null) {
                    CellRef2 cellRef = this.workbook.getCellRefs().getCellRef(i);
                    cellRef.firstSheet = sheet.getIndex();
                    cellRef.lastSheet = cellRef.firstSheet;
                }
            } else if (name.charAt(j) == 1 && name.indexOf(']') != -1) {
                int external = name.indexOf(']');
                String extName = StringUtils.replace(name.substring(j, j + (external - j)), "[", "");
                String externalName = name.substring(external + 1, external + 1 + (name.length() - external - j - 1));
                int elIndex = this.workbook.getExternalLinks().indexOfName(extName);
                ExternalLink2 externalLink;
                if (elIndex == -1) {
                    externalLink = new ExternalLink2(0);
                    externalLink.target = extName;
                    this.workbook.getExternalLinks().add(externalLink);
                    elIndex = this.workbook.getExternalLinks().getCount() - 1;
                } else {
                    externalLink = this.workbook.getExternalLinks().get(elIndex);
                }
                int sheetIx = externalLink.indexOfSheet(externalName);
                if (sheetIx == -1) {
                    int cnt = externalLink.getSheetNames() == null ? 0 : externalLink.getSheetNames().length;
                    String[] linkSheetNames = new String[cnt + 1];
                    if (cnt != 0) {
                        System.arraycopy(externalLink.getSheetNames(), 0, linkSheetNames, 0, externalLink.getSheetNames().length);
                    }
                    linkSheetNames[cnt] = externalName;
                    externalLink.setSheetNames(linkSheetNames);
                    sheetIx = cnt;
                }
                CellRef2 cellRef = this.workbook.getCellRefs().getCellRef(i);
                cellRef.bookIndex = elIndex;
                cellRef.firstSheet = sheetIx;
                cellRef.lastSheet = cellRef.firstSheet;
            }
        }

        for (int i = 0; i < this.sheetRefIndexes.size(); ++i) {
            int val = ByteWriter.toInt(this.sheetRefIndexes.get(i));
            CellData2 item = this.workbook.getRootItems().getItem(i);
            if (item.getSheetIndex() == 0 && val > 0) {
                CellRef2 cellRef = this.workbook.getCellRefs().getCellRef(val - 1);
                if (cellRef != null) {
                    item.setSheetIndex((cellRef.firstSheet & '\uffff') + 1);
                }
            }
        }
        this.resolved = true;
    }

    @Override
    void setCodePage(int encoding, boolean fix) {
        if (fix) {
            if (this.codePageFixed) {
                return;
            }
            encoding = 1251;
        }

        this.encoding = Encoding2.fromCodePage(encoding);
        this.codePageFixed = true;
    }

    @Override
    void readObject(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 4);
        int pos = 0;
        pos += 4;
        short objectType = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        pos += 2;
        short flags = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short colLeft = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short dxLeft = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short rowTop = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short dyTop = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short colRight = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short dxRight = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short rowBottom = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short dyBottom = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        short macroSize = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        pos += 6;
        PointText shape = this.createShape(objectType);
        if (shape == null) {
            return;
        }
        if (shape.getShapeType() == 20 && this.sheet.hasAutoFilter()) {
            CellRange2 filterRange = new CellRange2(this.sheet.getAutoFilter().range, this.sheet.getCells());
            short left = colLeft;
            short right = colRight;
            if (left == 255 && right == 0) {
                right = 256;
            }
            if (rowTop == filterRange.getArea().startRow
                    && rowBottom == filterRange.getArea().startRow + 1 && right - left >= 1
                    && right <= filterRange.getArea().endColumn + 1 && left >= filterRange.getArea().startColumn) {
                return;
            }
        }
        shape.setAnchor(2, rowTop, dyTop, colLeft, dxLeft, rowBottom, dyBottom, colRight, dxRight);
        this.sheet.getShapes().add(shape);

        if ((flags & 16) != 0) {
            shape.setLocked(true);
        }
        if ((flags & 512) == 0) {
            shape.setVisible(true);
        }
        if ((flags & 1024) != 0) {
            shape.setMoveWithCells(true);
        }

        switch (objectType) {
            case 1:
                this.readLine(shape, pos);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                this.readAutoShape(shape, pos, false, true, macroSize);
                break;
            case 6:
            case 7:
            case 14:
                this.readAutoShape(shape, pos, true, true, macroSize);
                break;
            case 8:
                this.readPicture(shape, pos, recordStream, macroSize);
                break;
            case 9:
                this.readAutoShape(shape, pos, false, true, macroSize);
                break;
            case 11:
            case 12:
            case 19:
                this.readShape(shape, pos, true, true, macroSize);
                break;
            case 17:
                this.readShape(shape, pos, false, true, macroSize);
                break;
            default:
                break;
        }

        if (objectType == 5) {
            ChartReader chartReader = new ChartReader(this, recordStream, this.workbook, this.sheet, ((LayerNode) shape).getChart());
            chartReader.read();
        }
    }

    private void readPicture(PointText shape, int offset, RecordStream recordStream, int macroSize) throws Exception {
        offset = this.readAutoShape(shape, offset, false, false, macroSize);
        if (shape.getShapeType() == 8) {
            int linkFlag = ByteConverter2.readInt(this.record, offset + 6);
            this.sheet.getPictures().add((OutputContext) shape);
            offset += 16;
            if (offset < this.record.length) {
                int nameLength = this.record[offset] & 255;
                if (nameLength != 0) {
                    if (offset + nameLength + 1 > (this.recordLength & '\uffff')) {
                        return;
                    }

                    this.cursor[0] = offset;
                    String name = this.readByteString(this.record, this.cursor);
                    shape.setName(name);
                    offset = this.cursor[0];
                    if (!StringUtils.isNullOrEmpty(name)) {
                        int strLen = name.length() + 1;
                        if (strLen <= 4) {
                            offset += 4 - strLen;
                        } else {
                            offset += strLen % 2;
                        }
                    }
                }
            }

            if (linkFlag != 0 && offset + 2 < (this.recordLength & '\uffff')) {
                short formulaSize = ByteConverter2.readShort(this.record, offset);
                if (formulaSize + 6 + offset <= (this.recordLength & '\uffff')) {
                    byte[] formula = new byte[formulaSize + 2];
                    ByteArrayUtils.copy(this.record, offset, formula, 0, 2);
                    ByteArrayUtils.copy(this.record, offset + 6, formula, 2, formulaSize);
                    byte[] converted = this.convertFormula(formula);
                    byte[] linkFormula = new byte[converted.length - 2];
                    System.arraycopy(converted, 2, linkFormula, 0, linkFormula.length);
                    ((OutputContext) shape).linkFormula = linkFormula;
                    ((OutputContext) shape).hasLinkFormula = true;
                }
            }
        } else {
            this.sheet.getOleObjects().add((Item2) shape);
            offset += 6;
            ByteConverter2.readInt(this.record, offset);
            offset += 6;
            offset += 4;
            if (ByteConverter2.readInt(this.record, offset) != 5 && (this.record[offset] & 255) != 0) {
                this.cursor[0] = offset;
                String name = this.readByteString(this.record, this.cursor);
                if (!StringUtils.isNullOrEmpty(name) && name.charAt(0) != 0) {
                    shape.setName(name);
                }

                offset = this.cursor[0];
            }

            offset += 12;
            if (offset < (this.recordLength & '\uffff')) {
                short progIdLength = ByteConverter2.readShort(this.record, offset);
                if (progIdLength != 0 && progIdLength + offset > (this.recordLength & '\uffff')) {
                    if (shape.isVisible()) {
                        shape.setVisible(false);
                    }

                    offset -= 6;
                    progIdLength = ByteConverter2.readShort(this.record, offset);
                }

                offset += 2;
                if (progIdLength != 0 && progIdLength + offset < (this.recordLength & '\uffff')) {
                    this.cursor[0] = offset;
                    ((Item2) shape).setProgId(this.readFixedString(this.record, this.cursor, (int) progIdLength));
                    offset = this.cursor[0];
                }
            }

            int streamId = ByteConverter2.readInt(this.record, (this.recordLength & '\uffff') - 4);
            ((Item2) shape).setStreamId(streamId);
        }

        byte[] header = new byte[2];
        if ((recordStream.readRecordType(header) & '\uffff') != 127) {
            recordStream.skip(-2);
            return;
        }
        this.readChunk(recordStream, 8);
        int pos = 0;
        short format = ByteConverter2.readShort(this.record, pos);
        pos += 2;
        ByteConverter2.readShort(this.record, pos);
        pos += 2;
        int remaining = ByteConverter2.readInt(this.record, pos);
        pos += 4;
        if (remaining < 0) {
            return;
        }
        byte[] bitmapHeader = null;
        if (format == 9) {
            if (remaining < 12) {
                return;
            }
            // Prepends BITMAPFILEHEADER and BITMAPINFOHEADER to the raw bitmap bits.
            int imageLength = remaining - 12 + 54;
            bitmapHeader = new byte[54];
            bitmapHeader[0] = 66;
            bitmapHeader[1] = 77;
            System.arraycopy(ByteConverter2.readIntBytes(imageLength), 0, bitmapHeader, 2, 4);
            int headerPos = 10;
            bitmapHeader[headerPos] = 54;
            headerPos += 4;
            bitmapHeader[headerPos] = 40;
            headerPos += 4;
            System.arraycopy(this.record, 12, bitmapHeader, headerPos, 2);
            headerPos += 4;
            System.arraycopy(this.record, 14, bitmapHeader, headerPos, 2);
            headerPos += 4;
            bitmapHeader[headerPos] = 1;
            headerPos += 2;
            bitmapHeader[headerPos] = 24;
            headerPos += 2;
            headerPos += 4;
            System.arraycopy(ByteConverter2.readIntBytes(imageLength - 54), 0, bitmapHeader, headerPos, 4);
            headerPos += 4;
            remaining -= 12;
            pos += 12;
        } else if (format == 2) {
            short size = ByteConverter2.readShort(this.record, pos);
            if (size == 0 && pos + 12 < (this.recordLength & '\uffff') && ByteConverter2.readLong(this.record, pos) == 0L) {
                int marker = ByteConverter2.readInt(this.record, pos + 8);
                if (marker == 589825 || marker == 589824) {
                    size = 8;
                }
            }
            pos += size;
            remaining -= size;
            if (remaining < 0) {
                return;
            }
        }

        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        if (bitmapHeader != null) {
            imageStream.write(bitmapHeader, 0, bitmapHeader.length);
        }

        while (remaining > 0) {
            int chunk = (this.recordLength & '\uffff') - pos;
            if (chunk > remaining) {
                chunk = remaining;
            }

            imageStream.write(this.record, pos, chunk);
            remaining -= chunk;
            if (remaining > 0) {
                int recordType = recordStream.readRecordType(header) & '\uffff';
                this.readChunk(recordStream, 0);
                pos = 0;
            }
        }

        byte[] imageData = imageStream.toByteArray();
        if (shape.getShapeType() == 8) {
            ((OutputContext) shape).setData(imageData);
        } else {
            ((Item2) shape).setImageData(imageData);
        }
    }

    private PointText createShape(int type) {
        switch (type) {
            case 0:
                return new ConnectorNode(this.sheet.getShapes());
            case 1:
                return new ChartShape(this.sheet.getShapes());
            case 2:
                return new ShapeRecord3(this.sheet.getShapes());
            case 3:
                return new PivotRecord(this.sheet.getShapes());
            case 4:
                return new ContainerNode3(this.sheet.getShapes());
            case 5:
                Chart chart = new Chart(this.sheet);
                this.sheet.getCharts().add(chart);
                return chart.getChartShape();
            case 6:
                return new TextShape(this.sheet.getShapes());
            case 7:
                return new Cell(this.sheet.getShapes());
            case 8:
                if (54 > (this.payloadLength() & '\uffff')) {
                    return null;
                }
                if (ByteConverter2.readInt(this.record, 50) != 0) {
                    int streamNo = ByteConverter2.readInt(this.record, (this.recordLength & '\uffff') - 4);
                    String entryName = "MBD" + HexUtils.toHexString(streamNo);
                    if (this.store.getRootStorage().findEntry(entryName) != null) {
                        return new Item2(this.sheet.getShapes());
                    }
                }
                return new OutputContext(this.sheet.getShapes());
            case 9:
                return new SpecialRecordHolder(this.sheet.getShapes());
            case 11:
                return new LineElement(this.sheet.getShapes());
            case 12:
                return new CheckboxField(this.sheet.getShapes());
            case 13:
                return new TextShape(this.sheet.getShapes());
            case 14:
                return new HeaderFooterLayout(this.sheet.getShapes());
            case 15:
                return new LegendNode(this.sheet.getShapes());
            case 16:
                return new ScrollBarData(this.sheet.getShapes());
            case 17:
                return new ScrollBar(this.sheet.getShapes());
            case 18:
                return new DialogShape(this.sheet.getShapes());
            case 19:
                return new PathElement(this.sheet.getShapes());
            case 20:
                return new ComboBox(this.sheet.getShapes());
            default:
                return new ConnectionState(this.sheet.getShapes());
        }

    }

    private int readLine(PointText shape, int offset) {
        offset = this.readLineFormat(shape, offset);
        if (offset + 2 > (this.recordLength & '\uffff')) {
            return this.recordLength;
        } else {
            short arrowFlags = ByteConverter2.readShort(this.record, offset);
            offset += 2;
            ShapeLine arrows = shape.getArrowFormat();
            int arrowLength = 0;
            switch ((arrowFlags & 240) >> 4) {
                case 0:
                    arrowLength = 0;
                    break;
                case 1:
                    arrowLength = 1;
                    break;
                case 2:
                    arrowLength = 2;
            }

            int arrowWidth = 0;
            switch ((arrowFlags & 3840) >> 8) {
                case 0:
                    arrowWidth = 0;
                    break;
                case 1:
                    arrowWidth = 1;
                    break;
                case 2:
                    arrowWidth = 2;
            }

            switch (arrowFlags & 15) {
                case 1:
                    arrows.setEndArrowhead(5);
                    arrows.setEndArrowWidth(arrowWidth);
                    arrows.setEndArrowLength(arrowLength);
                    break;
                case 2:
                    arrows.setEndArrowhead(1);
                    arrows.setEndArrowWidth(arrowWidth);
                    arrows.setEndArrowLength(arrowLength);
                    break;
                case 3:
                    arrows.setBeginArrowhead(5);
                    arrows.setEndArrowhead(5);
                    arrows.setEndArrowWidth(arrowWidth);
                    arrows.setEndArrowLength(arrowLength);
                    arrows.setBeginArrowWidth(arrowWidth);
                    arrows.setBeginArrowLength(arrowLength);
                    break;
                case 4:
                    arrows.setBeginArrowhead(1);
                    arrows.setEndArrowhead(1);
                    arrows.setEndArrowWidth(arrowWidth);
                    arrows.setEndArrowLength(arrowLength);
                    arrows.setBeginArrowWidth(arrowWidth);
                    arrows.setBeginArrowLength(arrowLength);
            }

            switch (this.record[offset] & 255) {
                case 1:
                    shape.setFlipHorizontal(true);
                    break;
                case 2:
                    shape.setFlipHorizontal(true);
                    shape.setFlipVertical(true);
                    break;
                case 3:
                    shape.setFlipVertical(true);
            }

            offset += 2;
            return offset;
        }
    }

    private int readLineFormat(PointText shape, int offset) {
        int color = this.record[offset] & 255;
        ++offset;
        int style = this.record[offset] & 255;
        ++offset;
        int weight = this.record[offset] & 255;
        ++offset;
        int autoFlags = this.record[offset] & 255;
        ++offset;
        if ((autoFlags & 1) != 0) {
            shape.getLine().setFillType(0);
            return offset;
        } else {
            LineFormat line = shape.getLine();
            if (style == 255) {
                line.setFillType(1);
                return offset;
            } else {
                line.setFillType(2);
                line.getSolidFill().colorData.set(3, color);
                switch (style) {
                    case 1:
                        line.setDashStyle(0);
                        break;
                    case 2:
                        line.setDashStyle(5);
                        break;
                    case 3:
                        line.setDashStyle(1);
                        break;
                    case 4:
                        line.setDashStyle(2);
                }

                switch (weight) {
                    case 0:
                        line.setWeight(0.25D);
                        break;
                    case 1:
                        line.setWeight(1.0D);
                        break;
                    case 2:
                        line.setWeight(2.0D);
                        break;
                    case 3:
                        line.setWeight(3.0D);
                }

                return offset;
            }
        }
    }

    private int readFillFormat(PointText shape, int offset) {
        int backColor = this.record[offset] & 255;
        ++offset;
        int foreColor = this.record[offset] & 255;
        ++offset;
        int pattern = this.record[offset] & 255;
        ++offset;
        int autoFlags = this.record[offset] & 255;
        ++offset;
        if ((autoFlags & 1) != 0) {
            return offset;
        } else {
            FillFormat2 fill = shape.getFill();
            switch (pattern) {
                case 0:
                    break;
                case 1:
                    fill.setFillType(2);
                    fill.getSolidFill().colorData.set(3, foreColor);
                    break;
                default:
                    int patternType = mapFillPattern(pattern);
                    if (patternType != 50) {
                        fill.setFillType(5);
                        fill.getPatternFill().setPattern(patternType);
                        fill.getPatternFill().foreColor.set(3, foreColor);
                        fill.getPatternFill().backColor.set(3, backColor);
                    }
            }

            return offset;
        }
    }

    private static int mapFillPattern(int pattern) {
        switch (pattern) {
            case 2:
                return 7;
            case 3:
                return 9;
            case 4:
                return 13;
            case 5:
                return 25;
            case 6:
                return 24;
            case 7:
                return 16;
            case 8:
                return 17;
            case 9:
                return 46;
            case 10:
                return 42;
            case 11:
                return 21;
            case 12:
                return 20;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 44;
            case 16:
                return 5;
            case 17:
                return 4;
            case 18:
                return 3;
            default:
                return 50;
        }
    }

    private int readShape(PointText shape, int offset, boolean readText, boolean readName, int macroSize) {
        offset = this.readLineFormat(shape, this.readFillFormat(shape, offset));
        ByteConverter2.readShort(this.record, offset);
        offset += 2;
        if (shape.getShapeType() == 12) {
            offset += 10;
            ByteConverter2.readInt(this.record, offset);
        }

        if (shape.getShapeType() == 11) {
            offset += 32;
        } else if (shape.getShapeType() == 19) {
            offset += 38;
        } else if (shape.getShapeType() == 17) {
            ScrollBar scrollBar = (ScrollBar) shape;
            offset += 4;
            scrollBar.setValue(ByteConverter2.readUShort(this.record, offset) & '\uffff');
            offset += 2;
            scrollBar.min = ByteConverter2.readUShort(this.record, offset) & '\uffff';
            offset += 2;
            scrollBar.max = ByteConverter2.readUShort(this.record, offset) & '\uffff';
            offset += 2;
            scrollBar.increment = ByteConverter2.readUShort(this.record, offset) & '\uffff';
            offset += 2;
            scrollBar.pageChange = ByteConverter2.readUShort(this.record, offset) & '\uffff';
            offset += 2;
            scrollBar.setHorizontal((ByteConverter2.readUShort(this.record, offset) & '\uffff') == 1);
            offset += 2;
            scrollBar.scrollWidth = ByteConverter2.readUShort(this.record, offset) & '\uffff';
            offset += 2;
            offset += 2;
        } else {
            offset += 34;
        }

        int nameLength = 0;
        if (readName) {
            this.cursor[0] = offset;
            nameLength = this.record[offset] & 255;
            if (shape.getShapeType() == 12 &&
                    this.sheet.getType() == 6 && nameLength != 0 &&
                    this.record[offset + 1] == 0) {
                readName = false;
            }

            if (readName) {
                String name = this.readByteString(this.record, this.cursor);
                offset = this.cursor[0];
                if (offset < this.record.length) {
                    if (!StringUtils.isNullOrEmpty(name)) {
                        shape.setName(name);
                        int strLen = nameLength + 1;
                        if (strLen <= 4) {
                            offset += 4 - strLen;
                        } else {
                            offset += strLen % 2;
                        }
                    } else {
                        ++offset;
                    }
                }
            }
        }

        if (nameLength == 0) {
            offset -= 2;
        }

        int next = offset + (ByteConverter2.readShort(this.record, offset) + 2);
        if (shape.getShapeType() != 19) {
            if (next >= (this.recordLength & '\uffff')) {
                return next;
            }

            short formulaBlockSize = ByteConverter2.readShort(this.record, next);
            int afterFormula = next + formulaBlockSize + 2;
            if (formulaBlockSize != 0) {
                next += 2;
                short formulaSize = ByteConverter2.readShort(this.record, next);
                next += 6;
                byte[] formula = new byte[2 + formulaSize];
                ByteArrayUtils.copy(this.record, next - 6, formula, 0, 2);
                ByteArrayUtils.copy(this.record, next, formula, 2, formulaSize);
                byte[] converted = this.convertFormula(formula);
                byte[] linkFormula = new byte[converted.length - 2];
                ByteArrayUtils.copy(converted, 2, linkFormula, 0, linkFormula.length);
                shape.linkFormula = linkFormula;
            }
            next = afterFormula;
        }

        if (readText) {
            short textLength = ByteConverter2.readShort(this.record, next);
            next += 2;
            this.cursor[0] = next;
            String text = this.readFixedString(this.record, this.cursor, (int) textLength);
            next = this.cursor[0] + textLength % 2;
            shape.getTextBody().text = text;
            shape.getFont().setName("Microsoft YaHei UI");
            shape.getFont().setSize(9);
            switch (shape.getShapeType()) {
                case 11:
                case 12:
                    shape.setTextAlignment(1802);
            }
        }

        if (shape.getShapeType() == 12) {
            this.readCheckboxData(shape, next);
        }

        return next;
    }

    private void readCheckboxData(PointText shape, int offset) {
        ((CheckboxField) shape).checked = this.record[offset] != 0;
        offset += 2;
        offset += 4;
        if ((ByteConverter2.readShort(this.record, offset) & 1) == 0) {
            shape.setShadow(true);
        }
    }

    private int readAutoShape(PointText shape, int offset, boolean readText, boolean readName, int macroSize) {
        offset = this.readFillFormat(shape, offset);
        offset = this.readLineFormat(shape, offset);
        short flags = ByteConverter2.readShort(this.record, offset);
        switch (shape.getShapeType()) {
            case 2:
            case 6:
                if ((flags & 1) != 0) {
                    shape.setAutoShapeType(2);
                }
                if ((flags & 2) != 0) {
                    shape.setShadow(true);
                }
                break;
            case 4:
                switch (this.record[offset] & 255) {
                    case 1:
                        shape.setFlipHorizontal(true);
                        break;
                    case 2:
                        shape.setFlipHorizontal(true);
                        shape.setFlipVertical(true);
                        break;
                    case 3:
                        shape.setFlipVertical(true);
                }
                break;
            default:
                break;
        }

        offset += 2;
        short textLength = 0;
        if (readText) {
            textLength = ByteConverter2.readShort(this.record, offset);
            offset += 2;
            offset += 2;
            ByteConverter2.readShort(this.record, offset);
            offset += 2;
            ByteConverter2.readShort(this.record, offset);
            offset += 2;
            offset += 2;
            short alignFlags = ByteConverter2.readShort(this.record, offset);
            offset += 2;
            ByteConverter2.readShort(this.record, offset);
            offset += 2;
            offset += 12;
            if (shape.getShapeType() == 6 && (alignFlags & 14) >> 1 == 1) {
                shape.getTextBody().getTextAlignment().setLeftMargin(2.88D);
                shape.getTextBody().getTextAlignment().setTopMargin(0.0D);
            }

            ShapeFormat2 shapeFormat = shape.getTextBody().getTextAlignment();
            switch ((alignFlags & 14) >> 1) {
                case 1:
                    shapeFormat.setHorizontalAlignment(257);
                    break;
                case 2:
                    shapeFormat.setHorizontalAlignment(1802);
                    shape.getTextBody().getFirstParagraph().setAlignment(1802);
                    break;
                case 3:
                    shapeFormat.setHorizontalAlignment(259);
                    shape.getTextBody().getFirstParagraph().setAlignment(259);
                    break;
                case 4:
                    shapeFormat.setHorizontalAlignment(1821);
                    break;
                default:
                    break;
            }

            switch ((alignFlags & 112) >> 4) {
                case 1:
                    shapeFormat.setVerticalAlignment(257);
                    break;
                case 2:
                    shapeFormat.setVerticalAlignment(1802);
                    break;
                case 3:
                    shapeFormat.setVerticalAlignment(259);
                    break;
                case 4:
                    shapeFormat.setVerticalAlignment(1821);
            }
        }

        if (shape.getShapeType() == 9) {
            offset += 22;
        }

        if (readName) {
            if (shape.getShapeType() == 5) {
                offset += 18;
            }

            if (offset < (this.recordLength & '\uffff') && offset + (this.record[offset] & 255) < (this.recordLength & '\uffff')) {
                short blockSize = ByteConverter2.readShort(this.record, offset);
                if (blockSize + 6 + blockSize % 2 != macroSize) {
                    this.cursor[0] = offset;
                    int nameLength = this.record[offset] & 255;
                    String name = this.readByteString(this.record, this.cursor);
                    offset = this.cursor[0];
                    if (offset < this.record.length) {
                        if (!StringUtils.isNullOrEmpty(name)) {
                            shape.setName(name);
                            int strLen = nameLength + 1;
                            if (strLen <= 4) {
                                offset += 4 - strLen;
                            } else {
                                offset += strLen % 2;
                            }
                        } else {
                            ++offset;
                        }
                    }
                }
            }
        }

        if (macroSize > 0 && offset + 6 < (this.recordLength & '\uffff')) {
            short formulaSize = ByteConverter2.readShort(this.record, offset);
            offset = this.alignOffset(offset + (6 + formulaSize), formulaSize, 0);
        }

        if (readText && offset + textLength < (this.recordLength & '\uffff')) {
            this.cursor[0] = offset;
            String str = this.readFixedString(this.record, this.cursor, (int) textLength);
            offset = this.cursor[0];
            if (str.length() % 2 != 0) {
                ++offset;
            }

            shape.getTextBody().text = str;
            ShapeCollection4 paragraphs = shape.getTextBody().getParagraphs();
            int paragraphCount = paragraphs.getCount();
            for (int i = 1; i < paragraphCount; ++i) {
                paragraphs.get(i).setAlignment(paragraphs.get(0).getAlignment());
            }

            // Text runs: start index and font index per 8-byte entry.
            while (offset + 8 <= (this.recordLength & '\uffff')) {
                short startIndex = ByteConverter2.readShort(this.record, offset);
                int fontIndex = ByteConverter2.readShort(this.record, offset + 2);
                if (fontIndex > 4) {
                    --fontIndex;
                }
                short endIndex = startIndex;
                if (offset + 10 < (this.recordLength & '\uffff')) {
                    endIndex = ByteConverter2.readShort(this.record, offset + 8);
                }

                offset += 8;
                if (startIndex < str.length() && startIndex != endIndex && fontIndex < this.workbook.getFonts().getCount() && fontIndex >= 0) {
                    if (startIndex == 0 && endIndex - startIndex == str.length()) {
                        shape.getFont().apply(this.workbook.getFonts().get(fontIndex), null);
                    } else {
                        shape.getTextBody().getCharacters(startIndex, endIndex - startIndex).getFont().apply(this.workbook.getFonts().get(fontIndex), null);
                    }
                }
            }
        }

        return offset;
    }

    private int alignOffset(int offset, int length, int extra) {
        int total;
        if (length != 0) {
            total = length + extra;
            if (total <= 4) {
                offset += 4 - total;
            } else {
                offset += total % 2;
            }
        } else {
            ++offset;
        }

        return offset;
    }

    @Override
    void ignoreRecord(RecordStream recordStream) {
    }

    @Override
    String readString(int len) {
        String result = this.encoding.getString(this.payload(), this.cursor[0], len);
        this.cursor[0] += len;
        return result;
    }

    @Override
    String readShortString() {
        return this.readByteString(this.payload(), this.cursor);
    }

    @Override
    String readByteString(byte[] buf, int[] cursorRef) {
        int cursor = cursorRef[0];
        int len = buf[cursor] & 255;
        ++cursor;
        cursorRef[0] = cursor + len;
        String val = this.encoding.getString(buf, cursor, len);
        return val;
    }

    @Override
    String readLinkPath(byte[] buf, int offset) {
        int length = this.record[offset] & 255;
        if (length == 0) {
            return null;
        } else {
            this.cursor[0] = offset;
            String path = this.readByteString(buf, this.cursor);
            if (path.charAt(0) == 2) {
                path = path.substring(1);
            }

            path = ExternalLink2.decodeTarget(path);
            return path;
        }
    }

    @Override
    void readPageBreaks(RecordStream recordStream, PageBreakCollection2 rowPageBreaks, ColumnPageBreakCollection colPageBreaks) throws Exception {
        this.readChunk(recordStream, 2);
        int val = ByteConverter2.readUShort(this.payload(), 0);
        for (int i = 0; i < (val & '\uffff') && i < 1024; ++i) {
            if (rowPageBreaks != null) {
                rowPageBreaks.add(ByteConverter2.readUShort(this.payload(), 2 * i + 2) & '\uffff');
            } else {
                colPageBreaks.add(ByteConverter2.readUShort(this.payload(), 2 * i + 2) & '\uffff');
            }
        }
    }

    @Override
    void readNote(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 4);
        try {
            int pos = 0;
            short row = ByteConverter2.readShort(this.payload(), pos);
            pos = pos + 2;
            int column = this.payload()[pos] & 255;
            ++pos;
            ++pos;
            this.cursor[0] = pos;
            String text = this.readWideString(this.payload(), this.cursor);
            int index = this.sheet.getComments().add(row, column);
            this.sheet.getComments().get(index).setNote(text);
        } catch (Exception ignored) {
        }
    }

    @Override
    void readExtendedRecord(RecordStream recordStream) throws Exception {
        readCommonRecord(recordStream);
    }

    @Override
    String readRecordString(byte[] buf) {
        this.cursor[0] = 2;
        String result = this.readByteString(buf, this.cursor);
        return result;
    }

    @Override
    String readLongString(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 2);
        this.cursor[0] = 0;
        String result = this.readWideString(this.payload(), this.cursor);
        return result;
    }

    @Override
    void readRawRecord(RecordStream recordStream) throws Exception {
        this.readRawChunk(recordStream, 2);
    }

    @Override
    void readUnparsedRecord(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 0);
    }

    @Override
    void readUnparsedBlock(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 0);
    }

    @Override
    boolean readCellReferenceName(int[] cursorRef, RecordStream recordStream, CellReference2 cellRef) {
        cellRef.name = this.readByteString(this.record, cursorRef);
        return true;
    }

    @Override
    String readFixedString(byte[] data, int[] cursorRef, int len) {
        int cursor = cursorRef[0];
        cursorRef[0] = cursor + len;
        String result = this.encoding.getString(data, cursor, len);
        return result;
    }

    @Override
    void readExternalFormula(RecordStream recordStream, ExternalReferenceFormula reference) throws Exception {
        this.readChunk(recordStream, 0);
        this.cursor[0] = 0;
        String s = this.readByteString(this.record, this.cursor);
        if (s.startsWith("=")) {
            s = s.substring(1);
        }

        reference.formula = this.buildExternalFormula(this.readLinkPath(this.record, this.cursor[0]), s);
    }

    @Override
    String readCountedString(byte[] buf, int[] cursorRef, int len) {
        return this.readByteString(buf, this.cursor);
    }

    @Override
    String readTerminatedString(byte[] buf, int[] cursorRef, int len, int terminator) {
        int cursor = cursorRef[0];

        for (int i = cursor + len; i < (this.recordLength & '\uffff'); ++i) {
            if ((buf[i] & 255) == terminator) {
                len = i - cursor;
                break;
            }
        }

        return this.readFixedString(buf, this.cursor, (int) len);
    }

    @Override
    String readWideString(byte[] buf, int[] cursorRef) {
        int cursor = cursorRef[0];
        if (cursor + (buf[cursor] & 255) > (this.payloadLength() & '\uffff')) {
            return "";
        } else {
            int len = ByteConverter2.readShort(buf, cursor);
            ++cursor;
            ++cursor;
            cursorRef[0] = cursor + len;
            if (cursor + len > (this.payloadLength() & '\uffff')) {
                len = (this.payloadLength() & '\uffff') - cursor;
            }

            String result = this.encoding.getString(buf, cursor, len);
            return result;
        }
    }

    @Override
    FormatRecord readFormat(RecordStream recordStream) throws Exception {
        this.readChunk(recordStream, 3);
        FormatRecord format = new FormatRecord();
        int index = ByteConverter2.readUShort(this.payload(), 0);
        this.cursor[0] = 2;
        format.set(this.readByteString(this.payload(), this.cursor), index);
        return format;
    }

    @Override
    int readCellStyle(CellStyle cellStyle, byte[] data) {
        int result = this.readStyleBase(cellStyle, data);
        switch (data[7] & 255 & 3) {
            case 1:
                cellStyle.setRotation(255);
                break;
            case 2:
                cellStyle.setRotation(90);
                break;
            case 3:
                cellStyle.setRotation(-90);
        }

        int fillBits = ByteConverter2.readInt(data, 8);
        cellStyle.pattern = fillBits >> 16 & 63;
        this.readFillColors(cellStyle, fillBits);
        this.readBorder(cellStyle, 8, fillBits, 22, 25);
        int borderBits = ByteConverter2.readInt(data, 12);
        this.readBorder(cellStyle, 4, borderBits, 0, 9);
        this.readBorder(cellStyle, 1, borderBits, 3, 16);
        this.readBorder(cellStyle, 2, borderBits, 6, 23);
        this.readStyleFlags(cellStyle, data, 7);
        return result;
    }

    private void readBorder(CellStyle cellStyle, int borderIndex, int bits, int styleShift, int colorShift) {
        int lineStyle = bits >> styleShift & 7;
        int color = bits >> colorShift & 127;
        setBorderLineStyle(cellStyle, lineStyle, borderIndex);
        if (color >= 0 && color < 64) {
            cellStyle.getBorders().get(borderIndex).colorData.set(3, color);
        } else {
            cellStyle.getBorders().get(borderIndex).colorData.set(1, color);
        }

    }

    void convertExp(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.write(this.data, this.pos, 5);
        this.pos += 5;
    }

    void skipSheet(ByteBuffer2 output, ByteBuffer2 extraData) {
        this.pos += 11;
    }

    void skipEndSheet(ByteBuffer2 output, ByteBuffer2 extraData) {
        this.pos += 5;
    }

    // Array constants follow the formula tokens and go to the extra data buffer.
    void convertArray(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.write(this.data, this.pos, 8);
        this.pos += 8;
        int cols = this.data[this.endPos] & 255;
        short rows = ByteConverter2.readShort(this.data, this.endPos + 1);
        this.endPos += 3;
        if (rows == 0) {
            rows = 256;
        }
        extraData.writeByte((byte) (cols - 1));
        extraData.writeShort((short) (rows - 1));

        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < cols; ++j) {
                switch (this.data[this.endPos]) {
                    case 0:
                    case 1:
                    case 4:
                    case 16:
                        extraData.write(this.data, this.endPos, 9);
                        this.endPos += 9;
                        break;
                    case 2: {
                        extraData.writeByte(this.data[this.endPos++]);
                        this.cursor[0] = this.endPos;
                        String label = this.readByteString(this.data, this.cursor);
                        this.endPos = this.cursor[0];
                        extraData.writeString(label, true);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    void convertFunc(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.write(this.data, this.pos, 3);
        this.pos += 3;
    }

    void convertFuncVar(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.write(this.data, this.pos, 4);
        this.pos += 4;
    }

    private void convertNameX(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.writeByte(this.data[this.pos]);
        short linkIndex = ByteConverter2.readShort(this.data, this.pos + 1);
        int nameIndex = ByteConverter2.readShort(this.data, this.pos + 11);
        int refIndex;
        if (linkIndex < 0) {
            int sheetIndex = Math.abs(linkIndex) - 1;
            refIndex = this.workbook.getCellRefs().addReference(this.workbook.getActiveSheet(), sheetIndex, sheetIndex, true);
            --nameIndex;
        } else {
            int trackerIndex = Math.abs(linkIndex) - 1;
            if (trackerIndex >= 0 && trackerIndex < this.trackers.size()) {
                IndexTracker tracker = (IndexTracker) this.trackers.get(trackerIndex);
                if (nameIndex <= tracker.getCount()) {
                    refIndex = tracker.get(0);
                    nameIndex = tracker.get(nameIndex);
                } else {
                    refIndex = this.invalidRef;
                }
            } else {
                refIndex = this.invalidRef;
            }
        }

        output.write(ByteConverter2.readIntBytes(refIndex), 0, 2);
        output.write(ByteConverter2.readIntBytes(nameIndex + 1), 0, 2);
        output.reserve(2);
        this.pos += 25;
    }

    private int resolveRefIndex(int trackerIndex, int lastRefIndex) {
        int index = trackerIndex;
        int refIndex;
        if (index >= 0 && index < this.trackers.size()) {
            IndexTracker tracker = (IndexTracker) this.trackers.get(index);
            refIndex = tracker.get(0);
            if (trackerIndex != lastRefIndex) {
                CellRef2 first = this.workbook.getCellRefs().getCellRef(refIndex);
                CellRef2 last = this.workbook.getCellRefs().getCellRef(lastRefIndex);
                if (first == null || last == null) {
                    return refIndex;
                }

                refIndex = this.workbook.getCellRefs().addReference(first.bookIndex & '\uffff', first.firstSheet & '\uffff', last.firstSheet & '\uffff', true);
            }
        } else {
            refIndex = this.invalidRef;
        }

        return refIndex;
    }

    private void convertRef(boolean is3d, boolean isError, ByteBuffer2 output, ByteBuffer2 extraData) {
        output.writeByte(this.data[this.pos]);
        ++this.pos;
        if (is3d) {
            short linkIndex = ByteConverter2.readShort(this.data, this.pos);
            short lastSheet = ByteConverter2.readShort(this.data, this.pos + 12);
            if (linkIndex < 0) {
                short firstSheet = ByteConverter2.readShort(this.data, this.pos + 10);
                output.write(ByteConverter2.readIntBytes(this.workbook.getCellRefs().addReference(this.workbook.getActiveSheet(), firstSheet, lastSheet, true)), 0, 2);
            } else {
                output.write(ByteConverter2.readIntBytes(this.resolveRefIndex(Math.abs(linkIndex) - 1, lastSheet)), 0, 2);
            }

            this.pos += 14;
        }

        if (isError) {
            this.pos += 3;
            output.reserve(4);
        } else {
            output.writeByte(this.data[this.pos]);
            ++this.pos;
            output.writeByte((byte) (this.data[this.pos] & 255 & 63));
            int rowFlags = this.data[this.pos] & 255 & 192;
            ++this.pos;
            output.writeByte(this.data[this.pos]);
            output.writeByte((byte) rowFlags);
            ++this.pos;
        }
    }

    private void convertArea(boolean is3d, boolean isError, ByteBuffer2 output, ByteBuffer2 extraData) {
        output.writeByte(this.data[this.pos]);
        ++this.pos;
        if (is3d) {
            short linkIndex = ByteConverter2.readShort(this.data, this.pos);
            short lastSheet = ByteConverter2.readShort(this.data, this.pos + 12);
            if (linkIndex < 0) {
                short firstSheet = ByteConverter2.readShort(this.data, this.pos + 10);
                output.write(ByteConverter2.readIntBytes(this.workbook.getCellRefs().addReference(this.workbook.getActiveSheet(), firstSheet, lastSheet, true)), 0, 2);
            } else {
                output.write(ByteConverter2.readIntBytes(this.resolveRefIndex(Math.abs(linkIndex) - 1, lastSheet)), 0, 2);
            }

            this.pos += 14;
        }

        if (isError) {
            this.pos += 6;
            output.reserve(8);
        } else {
            output.writeByte(this.data[this.pos]);
            ++this.pos;
            output.writeByte((byte) (this.data[this.pos] & 255 & 63));
            int firstRowFlags = this.data[this.pos] & 255 & 192;
            ++this.pos;
            output.writeByte(this.data[this.pos]);
            ++this.pos;
            output.writeByte((byte) (this.data[this.pos] & 255 & 63));
            int lastRowFlags = this.data[this.pos] & 255 & 192;
            ++this.pos;
            output.writeByte(this.data[this.pos]);
            output.writeByte((byte) firstRowFlags);
            ++this.pos;
            output.writeByte(this.data[this.pos]);
            output.writeByte((byte) lastRowFlags);
            ++this.pos;
        }
    }

    void convertName(ByteBuffer2 output, ByteBuffer2 extraData) {
        output.write(this.data, this.pos, 3);
        output.reserve(2);
        this.pos += 15;
    }

    void convertMem(boolean hasReserved, ByteBuffer2 output, ByteBuffer2 extraData) {
        int extra = hasReserved ? 4 : 0;
        output.write(this.data, this.pos, 1 + extra);
        this.pos += extra + 1;
        short memLength = ByteConverter2.readShort(this.data, this.pos);
        if (this.attrTop + 3 < this.attrStack.length) {
            this.attrTop += 2;
            this.attrStack[this.attrTop] = memLength;
            this.attrStack[this.attrTop + 1] = output.getPosition();
            output.reserve(2);
        } else {
            output.write(ByteConverter2.readIntBytes(memLength), 0, 2);
        }
        this.pos += 2;
    }

    @Override
    byte[] convertFormula(byte[] buf) {
        this.attrTop = -2;
        this.data = buf;
        ByteBuffer2 output = new ByteBuffer2(buf.length);
        output.reserve(2);
        ByteBuffer2 formulaBuf = new ByteBuffer2(buf.length);
        this.pos = 0;
        short formulaTotalSize = ByteConverter2.readShort(buf, this.pos);
        this.pos += 2;
        this.endPos = this.pos + formulaTotalSize;
        int endPos = this.pos + formulaTotalSize;

        while (this.pos < endPos) {
            int copy = 0;
            int len = 0;
            int p = this.pos;
            switch (buf[this.pos]) {
                case 1:
                case 2:
                    this.convertExp(output, formulaBuf);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    len = 1;
                    break;
                case 23:
                    output.writeByte(buf[this.pos]);
                    this.cursor[0] = this.pos + 1;
                    String s = this.readByteString(this.data, this.cursor);
                    this.pos = this.cursor[0];
                    output.writeString(s, false);
                    break;
                case 24:
                    if (buf[this.pos + 1] == 25) {
                        len = 14;
                    } else if (buf[this.pos + 1] == 29) {
                        len = 6;
                    } else {
                        len = 1;
                    }
                    break;
                case 25:
                    switch (buf[this.pos + 1]) {
                        case 1:
                            len = 4;
                            break;
                        case 2:
                            len = 0;
                            this.pos += 4;
                            break;
                        case 4:
                            int size = (ByteConverter2.readUShort(buf, this.pos + 2) & '\uffff') * 2;
                            len = 0;
                            size += 6;
                            this.pos += size;
                            break;
                        case 8:
                            len = 0;
                            this.pos += 4;
                            break;
                        case 16:
                            len = 4;
                            break;
                        case 32:
                            len = 4;
                            break;
                        case 64:
                            len = 4;
                            break;
                        default:
                            len = 4;
                    }
                    break;
                case 26:
                    this.skipSheet(output, formulaBuf);
                    break;
                case 27:
                    this.skipEndSheet(output, formulaBuf);
                    break;
                case 28:
                    len = 2;
                    break;
                case 29:
                    len = 2;
                    break;
                case 30:
                    len = 3;
                    break;
                case 31:
                    len = 9;
                    break;
                case 32:
                case 64:
                case 96:
                    this.convertArray(output, formulaBuf);
                    break;
                case 33:
                case 65:
                case 97:
                    this.convertFunc(output, formulaBuf);
                    break;
                case 34:
                case 66:
                case 98:
                    this.convertFuncVar(output, formulaBuf);
                    break;
                case 35:
                case 67:
                case 99:
                    this.convertName(output, formulaBuf);
                    break;
                case 36:
                case 44:
                case 68:
                case 76:
                case 100:
                case 108:
                    this.convertRef(false, false, output, formulaBuf);
                    break;
                case 37:
                case 45:
                case 69:
                case 77:
                case 101:
                case 109:
                    this.convertArea(false, false, output, formulaBuf);
                    break;
                case 38:
                case 39:
                case 40:
                case 70:
                case 71:
                case 72:
                case 102:
                case 103:
                case 104:
                    copy = 1;
                    this.convertMem(true, output, formulaBuf);
                    break;
                case 41:
                case 73:
                case 105:
                    copy = 1;
                    this.convertMem(false, output, formulaBuf);
                    break;
                case 42:
                case 74:
                case 106:
                    this.convertRef(false, true, output, formulaBuf);
                    break;
                case 43:
                case 75:
                case 107:
                    this.convertArea(false, true, output, formulaBuf);
                    break;
                case 56:
                case 88:
                case 120:
                    output.writeByte((byte) (0x22 | buf[this.pos] & 255 & 0x3f));
                    output.writeByte(buf[this.pos + 1]);
                    output.writeByte(buf[this.pos + 2]);
                    output.writeByte((byte) -128);
                    this.pos += 3;
                    break;
                case 57:
                case 89:
                case 121:
                    this.convertNameX(output, formulaBuf);
                    break;
                case 58:
                case 90:
                case 122:
                    this.convertRef(true, false, output, formulaBuf);
                    break;
                case 59:
                case 91:
                case 123:
                    this.convertArea(true, false, output, formulaBuf);
                    break;
                case 60:
                case 92:
                case 124:
                    this.convertRef(true, true, output, formulaBuf);
                    break;
                case 61:
                case 93:
                case 125:
                    this.convertArea(true, true, output, formulaBuf);
                    break;
                default:
                    ++this.pos;
                    break;
            }
            if (len != 0) {
                output.write(this.data, this.pos, len);
                this.pos += len;
            }

            if (this.attrTop >= 0 && copy == 0) {
                int tokenLen = this.pos - p + 1;
                this.attrStack[this.attrTop] -= tokenLen;
                if (this.attrStack[this.attrTop] <= 0) {
                    output.writeAt(this.attrStack[this.attrTop + 1], ByteConverter2.readIntBytes(output.getPosition() - this.attrStack[this.attrTop + 1] - 2), 0, 2);
                    this.attrTop -= 2;
                }
            }
        }

        output.writeAt(0, ByteConverter2.readIntBytes(output.getPosition() - 2), 0, 2);
        if (formulaBuf.getPosition() != 0) {
            output.write(formulaBuf.buffer, 0, formulaBuf.getPosition());
        }

        return output.toArray();
    }
}
