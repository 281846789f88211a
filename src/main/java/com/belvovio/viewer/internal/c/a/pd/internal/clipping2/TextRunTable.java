package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.AssociatedStringTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList2;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Fc22;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.FcPlc;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OffsetTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SprmCode;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StringTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BytesFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextRunTable implements TextRun {
    private final List<Long> cps;
    private final List<Integer> propertyIndexes;
    private final List<EntryList2> properties;
    private final TextContent document;
    private FontCache fontTable = new FontCache();
    private AssociatedStringTable styleSheet = new AssociatedStringTable();
    private boolean first = true;
    private int trimCount = 0;
    private int trimmedTotal = 0;

    public TextRunTable(TextContent document) {
        this.cps = new ArrayList<Long>();
        this.propertyIndexes = new ArrayList<Integer>();
        this.properties = new ArrayList<EntryList2>();
        this.document = document;
        document.getRuns().add(this);
    }

    public void markTrim() {
        this.trimCount = this.cps.size() - 1;
    }

    public void trim() {
        this.trimmedTotal += trimCount;
        this.cps.subList(0, trimCount).clear();
        this.propertyIndexes.subList(0, trimCount).clear();
        this.properties.subList(0, trimCount).clear();
    }

    public List<Long> getCps() {
        return cps;
    }

    public List<Integer> getPropertyIndexes() {
        return propertyIndexes;
    }

    public List<EntryList2> getProperties() {
        return properties;
    }

    public FontCache getFontTable() {
        return fontTable;
    }

    public EntryList2 getPropertiesAt(int cp) {
        int index = Collections.binarySearch(cps, (long) cp);
        // not found: take the run that starts before cp
        if (index < 0)
            index = ~index - 1;
        return properties.get(propertyIndexes.get(index) - trimmedTotal);
    }

    public EntryList2[] getPropertiesRange(long cpStart, long cpEnd) {
        long startIdx = Collections.binarySearch(cps, cpStart);
        if (startIdx < 0)
            startIdx = ~startIdx - 1;
        if (startIdx == -1)
            startIdx = ~startIdx;

        long endIdx = Collections.binarySearch(cps, cpEnd);
        if (endIdx < 0)
            endIdx = ~endIdx;

        List<EntryList2> list = new ArrayList<EntryList2>();
        for (long k = startIdx; k < endIdx; k++) {
            list.add(this.properties.get(propertyIndexes.get((int) k) - trimmedTotal));
        }

        return (EntryList2[]) list.toArray(new EntryList2[0]);
    }

    public long getLastCp() {
        return cps.size() == 0 ? 0 : cps.get(cps.size() - 1);
    }

    public long[] getCpRange(long cpStart, long cpEnd) {
        long startIdx = Collections.binarySearch(cps, cpStart);
        if (startIdx < 0)
            startIdx = ~startIdx - 1;
        if (startIdx == -1)
            startIdx = ~startIdx;

        long endIdx = Collections.binarySearch(cps, cpEnd);
        if (endIdx < 0)
            endIdx = ~endIdx;

        List<Long> list = new ArrayList<Long>();
        for (long k = startIdx; k <= endIdx; k++) {
            list.add(this.cps.get((int) k));
        }

        long[] cpValues = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            cpValues[i] = list.get(i);
        }
        return cpValues;
    }


    private void clear6() {
        this.cps.clear();
        this.propertyIndexes.clear();
        this.properties.clear();
    }


    public List<Long> getCpValues() {
        return this.cps;
    }

    @Override
    public boolean equals(Object obj) {
        TextRunTable o = TypeHelper.tryCast(obj, TextRunTable.class);
        if (o == null)
            return false;

        if (cps.size() != o.cps.size() || properties.size() != o.properties.size()
                || propertyIndexes.size() != o.propertyIndexes.size())
            return false;

        for (int i = 0; i < cps.size(); i++) {
            if (!cps.get(i).equals(o.cps.get(i)))
                return false;
        }

        for (int i = 0; i < properties.size(); i++) {
            if (!properties.get(i).equals(o.properties.get(i)))
                return false;
        }

        for (int i = 0; i < propertyIndexes.size(); i++) {
            if (!propertyIndexes.get(i).equals(o.propertyIndexes.get(i)))
                return false;
        }
        return true;
    }


    public static short sprmSize(Sprm sprm) {
        return (short) (sprm.getOperandBytes().length + 2);
    }

    public static short propertySize(EntryList2 entryList) {
        short size = 1;
        for (Sprm sprm : entryList.getEntries()) {
            size += sprmSize(sprm);
        }
        return size;
    }

    public EntryList2 getLastProperties() {
        return this.properties.get(this.properties.size() - 1);
    }

    private int addProperty(EntryList2 entryList) {
        int index = indexOfProperty(entryList);
        if (index == -1) {
            index = this.properties.size();
            this.properties.add(entryList);
        }
        return index;
    }

    public void insertRun(long cp, EntryList2 entryList) {
        int binarySearch = Collections.binarySearch(cps, cp);
        if (binarySearch < 0) {
            int index = ~binarySearch;
            cps.add(index, cp);
            propertyIndexes.add(index, addProperty(entryList) + trimmedTotal);
        } else {
            propertyIndexes.set(binarySearch, addProperty(entryList) + trimmedTotal);
        }
    }

    public void setLastCp(long cp) {
        cps.set(cps.size() - 1, cp);
    }

    public short addFontName(String fontName, String altName) {
        return (short) fontTable.registerFont(fontName, altName);
    }

    public short resolveFont(DrRectangle rect, boolean flag, int[] codes, String name, float[] sizes, float size) {
        return (short) fontTable.resolveFont(rect, flag, codes, name, sizes, size);
    }

    public void add6(EntryList2 entryList, long cp) {
        addRun(entryList, cp, false);
    }

    public void addRun(EntryList2 entryList, long cp, boolean flag) {
        if (first) {
            this.properties.set(0, entryList);
            this.cps.set(1, cp);
            this.first = false;
        } else {
            int index = flag ? -1 : indexOfProperty(entryList);
            if (index == -1) {
                index = this.properties.size();
                this.properties.add(entryList);
            }
            this.propertyIndexes.add(index + trimmedTotal);
            this.cps.add(cp);
        }
    }

    public void write(WordBinaryDocument doc) {
        doc.writeStyleSheet(styleSheet);
        FcPlc plc = new FcPlc(0L);
        Map<Integer, Long> offsets = new HashMap<Integer, Long>();
        List<Integer> pageIndexes = new ArrayList<Integer>();

        short pageBytes = 0;
        MemoryStream2 mem = new MemoryStream2();
        OffsetTable offsetTable = new OffsetTable();
        for (int i = 0; i < this.propertyIndexes.size(); ++i) {

            short propSize = 0;
            if (!offsets.containsKey(propertyIndexes.get(i)))
                propSize = propertySize(properties.get(propertyIndexes.get(i) - trimmedTotal));

            short runSize = 17;
            if (propSize != 0)
                runSize += propSize;

            // page full: flush it and handle this run again on a new page
            if (pageBytes + runSize + 5 > 511) {
                offsetTable.getLongValues().add(document.toStreamPosition(cps.get(i)));
                flushPage(doc.getHeaderStream(), plc, offsets, pageIndexes, mem, offsetTable);
                pageIndexes.clear();
                offsets.clear();
                pageBytes = 0;
                mem = new MemoryStream2();
                offsetTable = new OffsetTable();
                --i;
            } else {
                if (propSize != 0) {
                    BinaryWriter writer = new BinaryWriter(mem);
                    if (mem.getPosition() % 2 != 0L)
                        BitConverter2.writeByte(writer, (short) 0); // padding
                    long position = mem.getPosition();
                    properties.get(propertyIndexes.get(i) - trimmedTotal).write(writer);
                    offsets.put(propertyIndexes.get(i), position);
                }

                offsetTable.getLongValues().add(document.toStreamPosition(cps.get(i)));
                pageIndexes.add(propertyIndexes.get(i));

                pageBytes = (short) (pageIndexes.size() * 17 + mem.getLength() + 1);
            }
        }

        if (pageBytes < 511) {
            offsetTable.getLongValues().add(document.toStreamPosition(cps.get(cps.size() - 1)));
            flushPage(doc.getHeaderStream(), plc, offsets, pageIndexes, mem, offsetTable);
        }

        doc.writePlc(plc);
    }

    private static void flushPage(BinaryWriter writer, FcPlc plc, Map<Integer, Long> offsets, List<Integer> pageIndexes, MemoryStream2 mem, OffsetTable offsetTable) {
        long position = writer.getBaseStream().getPosition();

        offsetTable.setCount((short) pageIndexes.size());

        int dataStart = pageIndexes.size() * 17 + 4;
        if (dataStart % 2 != 0)
            dataStart += 1;

        // offsets are stored in words from the start of the page
        for (int j = 0; j < pageIndexes.size(); j++) {
            offsetTable.getShortValues().add((short) ((offsets.get(pageIndexes.get(j)) + dataStart) / 2));
        }

        offsetTable.write(writer);


        writer.getBaseStream().setPosition(position + dataStart);
        writer.write(mem.toArray());

        writer.getBaseStream().setPosition(position + 512);

        Fc22 fc = new Fc22();
        fc.setValue((int) (position >> 9));
        plc.getEntries().add(fc);
        if (plc.getLongs().size() == 0)
            plc.getLongs().add(offsetTable.getLongValues().get(0));
        plc.getLongs().add(offsetTable.getLongValues().get(offsetTable.getLongValues().size() - 1));
    }

    public void dump(WordBinaryDocument doc) {
        for (int i = 0; i < this.propertyIndexes.size(); ++i) {
            String text = document.substring(cps.get(i).intValue(), (int) (cps.get(i + 1) - cps.get(i)));
            text = StringHelper.replace(text, "\r", "\\r");
            text = StringHelper.replace(text, "\u0007", "\\a");
            text = StringHelper.replace(text, "\t", "\\t");
            text = StringHelper.replace(text, "\u0001", "\\u0001");

            Debug2.fail3(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{text, cps.get(i), cps.get(i + 1)}));

            dumpSprms(properties.get(propertyIndexes.get(i) - trimmedTotal).getEntries(), doc, StringHelper.contains(text, "\\u0001"));
        }
    }

    static void dumpSprms(List<Sprm> sprms, WordBinaryDocument doc, boolean isTable) {
        Debug2.fail3(StringHelper.concat(new String[]{"len: ", IntParser.toString(sprms.size())}));
        for (Sprm sprm : sprms) {
            Debug2.fail3(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(SprmCode.class, sprm.getSprmOperand().getCode())}));
            Debug2.fail3(StringHelper.concat(new String[]{"Operand: ", BytesFormatter.toString(sprm.getOperandBytes())}));
        }
    }

    public int size30() {
        return this.propertyIndexes.size();
    }

    public void getRun(int i, long[] cpRange, String[] text, EntryList2[] properties) {
        cpRange[0] = this.cps.get(i + 1);
        text[0] = this.document.substring(this.cps.get(i).intValue(), (int) (this.cps.get(i + 1) - this.cps.get(i)));
        properties[0] = this.properties.get(this.propertyIndexes.get(i) - trimmedTotal);
    }

    public static void dumpSprm(Sprm sprm) {
        Debug2.fail3(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(SprmCode.class, sprm.getSprmOperand().getCode())}));

        Debug2.fail3(StringHelper.concat(new String[]{"Operand: ", BytesFormatter.toString(sprm.getOperandBytes())}));

    }

    private int indexOfProperty(EntryList2 entryList) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).equals(entryList)) return i;
        }
        return -1;
    }


    public void writeStyles(WordBinaryDocument doc) {
        doc.getTableStream().getBaseStream().seek(doc.getFib().stringTableOffset, 0);
        StringTableRecord afti = new StringTableRecord();
        afti.read(doc.getTableStream());
    }


    public void read(WordBinaryDocument doc) {
        doc.getTableStream().getBaseStream().setPosition(doc.getFib().styleSheetOffset);
        this.styleSheet.read(doc.getTableStream());
        this.fontTable.read(doc);
        clear6();

        doc.getTableStream().getBaseStream().seek(doc.getFib().plcOffset, 0);

        FcPlc plc = new FcPlc(doc.getFib().plcSize);
        plc.read(doc.getTableStream());
        long lastCp = 0;
        // each entry points to a 512-byte page of run properties
        for (AbstractMlWriter entry : plc.getEntries()) {
            long pos = ((Fc22) entry).getValue() * 512;
            doc.getWordDocumentStream().getBaseStream().setPosition(pos);
            OffsetTable offsetTable = new OffsetTable();
            offsetTable.read(doc.getWordDocumentStream());
            Map<Long, Integer> propertyIndex = new HashMap<Long, Integer>();
            for (int i = 0; i < offsetTable.getLongValues().size() - 1; i++) {
                try {
                    cps.add(document.toCp(offsetTable.getLongValues().get(i)));
                } catch (ArgumentException3 ex3) {
                    continue;
                }
                long position = pos + offsetTable.getShortValues().get(i) * 2;
                if (!propertyIndex.containsKey(position)) {
                    doc.getWordDocumentStream().getBaseStream().setPosition(position);
                    EntryList2 properties = new EntryList2();
                    properties.read(doc.getWordDocumentStream());
                    int index = indexOfProperty(properties);
                    if (index == -1) {
                        index = this.properties.size();
                        this.properties.add(properties);
                    }
                    propertyIndex.put(position, index);
                    ((List<Integer>) this.propertyIndexes).add(index);
                } else {
                    ((List<Integer>) this.propertyIndexes).add(propertyIndex.get(position));
                }
            }
            lastCp = offsetTable.getLongValues().get(offsetTable.getLongValues().size() - 1);
        }
        cps.add(document.toCp(lastCp));
    }
}
