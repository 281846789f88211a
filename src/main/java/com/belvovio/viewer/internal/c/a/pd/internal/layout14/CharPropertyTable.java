package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.StreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TextContent;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.WordBinaryDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Debug;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.IndexTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ObjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.StringTableRef;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PageNumberEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.SprmOpcode;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.OperandRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.ValueRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharPropertyTable implements TextRun {
    private final List<Long> positions;
    private final List<Integer> propertyIndexes;
    private final List<EntryTable> propertyGroups;
    private final TextContent stream;
    private boolean firstRunPending = true;
    private int trimCount = 0;
    private int trimOffset = 0;

    public CharPropertyTable(TextContent stream) {
        positions = new ArrayList<Long>();
        propertyIndexes = new ArrayList<Integer>();
        propertyGroups = new ArrayList<EntryTable>();


        this.stream = stream;
        this.stream.getRuns().add(this);
    }

    public void markTrimCount() {
        trimCount = positions.size() - 1;
    }

    public void trimFront() {
        trimOffset += trimCount;
        positions.subList(0, trimCount).clear();
        propertyIndexes.subList(0, trimCount).clear();
        propertyGroups.subList(0, trimCount).clear();
    }

    public List<Long> getPositions() {
        return positions;
    }

    public List<Integer> getPropertyIndexes() {
        return propertyIndexes;
    }

    List<EntryTable> getPropertyGroups() {
        return propertyGroups;
    }

    @Override
    public boolean equals(Object obj) {
        CharPropertyTable other = TypeHelper.cast(obj, CharPropertyTable.class);
        if (other == null) {
            return false;
        }

        if (positions.size() != other.positions.size() || propertyGroups.size() != other.propertyGroups.size()
                || propertyIndexes.size() != other.propertyIndexes.size()) {
            return false;
        }

        for (int i = 0; i < positions.size(); i++) {
            if (!((Long) positions.get(i)).equals(other.positions.get(i))) {
                return false;
            }
        }

        for (int i = 0; i < propertyGroups.size(); i++) {
            if (!propertyGroups.get(i).equals(other.propertyGroups.get(i))) {
                return false;
            }
        }

        for (int i = 0; i < propertyIndexes.size(); i++) {
            if (!((Integer) propertyIndexes.get(i)).equals(other.propertyIndexes.get(i))) {
                return false;
            }
        }

        return true;
    }

    private void clearAll() {
        positions.clear();
        propertyIndexes.clear();
        propertyGroups.clear();
    }

    public List<Long> getPositionList() {
        return positions;
    }

    public static short computeGroupSize(EntryTable group) {
        short size = 2;

        for (Sprm op : group.getEntries()) {
            size += op.getSize();
        }

        return size;
    }

    private int indexOfGroup(EntryTable group) {
        int index = -1;

        for (int j = 0; j < propertyGroups.size(); j++) {
            if (group.equals(propertyGroups.get(j))) {
                index = j;
            }
        }

        if (index == -1) {
            index = propertyGroups.size();
            propertyGroups.add(group);
        }

        return index;
    }

    public void putRun(long position, EntryTable group) {
        int index = Collections.binarySearch(positions, position);
        if (index >= 0) {
            this.propertyIndexes.set(index, indexOfGroup(group) + trimOffset);
        } else {
            index = ~index;
            positions.add(index, position);
            propertyIndexes.add(index, indexOfGroup(group) + trimOffset);
        }
    }

    public EntryTable getGroup(long position) {
        return propertyGroups.get(getPropertyIndex(position));
    }

    public int getPropertyIndex(long position) {
        return propertyIndexes.get(findRunIndex(position)) - trimOffset;
    }

    public int findRunIndex(long position) {
        long runIndex = Collections.binarySearch(positions, position);
        if (runIndex < 0) {
            runIndex = ~runIndex - 1;
        }

        if (runIndex == -1) {
            runIndex ^= 0xffffffffffffffffL;
        }

        if (propertyIndexes.size() == runIndex && runIndex != 0) {
            runIndex--;
        }
        return (TypeHelper.toInt(runIndex, 11));
    }

    public void addRun(EntryTable group, long position) {
        addRunChecked(group, position, false);
    }

    public void addRunChecked(EntryTable group, long position, boolean forceNew) {
        if (firstRunPending) {
            propertyGroups.set(0, group);
            positions.set(1, position);
            firstRunPending = false;
        } else {
            int index = forceNew ? -1 : findGroup(group); //group already exist
            if (index == -1) //it's a new group
            {
                index = propertyGroups.size();
                propertyGroups.add(group);
            }

            propertyIndexes.add(index + trimOffset);
            positions.add(position);
        }
    }

    public EntryTable getLastGroup() {
        return propertyGroups.get(propertyGroups.size() - 1);
    }

    public void setLastPosition(long position) {
        positions.set(positions.size() - 1, position);
    }

    public void appendToLast(EntryTable group) {
        extendLast(group, false);
    }

    public void extendLast(EntryTable group, boolean forceNew) {
        EntryTable source = propertyGroups.get(propertyIndexes.get(propertyIndexes.size() - 1) - trimOffset);
        for (Sprm sprm : source.getEntries()) {
            group.getEntries().add(sprm);
        }

        int index = forceNew ? -1 : findGroup(group); //group already exist
        if (index == -1) //it's a new group
        {
            index = propertyGroups.size();
            propertyGroups.add(group);
        }

        propertyIndexes.set(propertyIndexes.size() - 1, index + trimOffset);
    }

    private int findGroup(EntryTable group) {
        for (int i = 0; i < propertyGroups.size(); i++) {
            if (propertyGroups.get(i).equals(group)) {
                return i;
            }
        }
        return -1;
    }

    public void dumpRuns() {
        for (int i = 0; i < propertyIndexes.size(); i++) {
            String text = stream.substring(positions.get(i).intValue(), (int) (positions.get(i + 1) - positions.get(i)));
            text = StringHelper.replace(text, "\r", "\\r");
            text = StringHelper.replace(text, "\u0007", "\\a");
            text = StringHelper.replace(text, "\t", "\\t");
            text = StringHelper.replace(text, "\u0001", "\\u0001");
            Debug.fail(StringHelper.format("text: {0}, range {1} - {2}", new Object[]{text, positions.get(i), positions.get(i + 1)}));
            logGroup(propertyGroups.get(propertyIndexes.get(i) - trimOffset));
        }
    }


    private static void logGroup(EntryTable group) {
        Debug.fail(StringHelper.concat(new String[]{"len: ", IntParser.format(group.getEntries().size())}));
        Debug.fail(StringHelper.concat(new String[]{"Istd: ", IntParser.format(group.getCount())}));
        for (Sprm property : group.getEntries()) {
            Debug.fail(StringHelper.concat(new String[]{"SPRM: ", EnumBase.getName(SprmOpcode.class, property.getSprmOperand().pack())}));
            Debug.fail(StringHelper.concat(new String[]{"Operand: ", BitConverter2.bytesToHex(property.getOperandBytes())}));
        }
    }

    public Sprm[] findOperations(int opcode) {
        List<Sprm> ret = new ArrayList<Sprm>();

        for (EntryTable group : propertyGroups) {
            for (Sprm property : group.getEntries()) {
                if (opcode == property.getSprmOperand().pack()) {
                    ret.add(property);
                }
            }
        }
        return ret.toArray(new Sprm[0]);
    }

    public int getRunCount() {
        return propertyIndexes.size();
    }

    public void getRun(int i, long[] end, String[] text, EntryTable[] group) {
        end[0] = positions.get(i + 1);
        text[0] = stream.substring(positions.get(i).intValue(), (int) (positions.get(i + 1) - positions.get(i)));
        group[0] = propertyGroups.get(propertyIndexes.get(i) - trimOffset);
    }


    public void write(WordBinaryDocument doc) {
        ObjectBlock bxs = new ObjectBlock(0L);

        Map<Integer, Long> posDict = new HashMap<Integer, Long>();
        List<Integer> indexForPage = new ArrayList<Integer>();
        short pageSize = 0;
        MemoryStream2 pageData = new MemoryStream2();
        IndexTable currentPageIndex = new IndexTable();

        for (int i = 0; i < propertyIndexes.size(); i++) {
            short length = 0;

            if (posDict.containsKey(propertyIndexes.get(i)) == false) {
                length = computeGroupSize(propertyGroups.get(propertyIndexes.get(i) - trimOffset));
            }

            // large groups go to the data buffer and are replaced by a group referencing their position
            if (length > 450) {
                int chpxPosition = (int) doc.getDataBuffer().getStream().getPosition();
                EntryTable prct = propertyGroups.get(propertyIndexes.get(i) - trimOffset);
                doc.getDataBuffer().setSize((short) (length - 2));
                prct.skipHeader = true;
                prct.setDataBuffer(doc.getDataBuffer());

                EntryTable rgc = new EntryTable();
                rgc.setCount(0);
                Sprm propChar = OperandRecord.createWithInt(26182, chpxPosition);
                rgc.getEntries().add(propChar);
                propertyGroups.set(propertyIndexes.get(i) - trimOffset, rgc);

                length = computeGroupSize(rgc);
            }
            short rgfcOffsetLength = 17;
            short lwLength = rgfcOffsetLength;
            if (length != 0) {
                if (length % 2 == 0) {
                    lwLength = (short) (rgfcOffsetLength + length + 1);
                } else {
                    lwLength = (short) (rgfcOffsetLength + length + 2);
                }
            }

            if (pageSize + lwLength + 5 > 511 && lwLength + 5 <= 511) {
                currentPageIndex.getStarts().add(stream.toStreamPosition(positions.get(i)));
                // write the current page
                writePage(doc.getHeaderStream(), bxs, posDict, indexForPage, pageData, currentPageIndex);

                indexForPage.clear();
                posDict.clear();
                pageSize = 0;
                pageData = new MemoryStream2();
                currentPageIndex = new IndexTable();
                i--;
                continue;
            }

            if (length != 0) {
                BinaryWriter pl = new BinaryWriter(pageData);

                if (pageData.getPosition() % 2 != 0) {
                    StreamHelper.writeByte(pl, (short) 0);
                }

                long offset = pageData.getPosition();

                if (length % 2 == 0) {
                    short cb = (short) (length >> 1);
                    StreamHelper.writeByte(pl, (short) 0);
                    StreamHelper.writeByte(pl, cb);
                } else {
                    StreamHelper.writeByte(pl, (short) ((length >> 1) + 1));
                }

                propertyGroups.get(propertyIndexes.get(i) - trimOffset).writeTo(pl);

                posDict.put(propertyIndexes.get(i), offset);
            }

            currentPageIndex.getStarts().add(stream.toStreamPosition(positions.get(i)));
            indexForPage.add(propertyIndexes.get(i));

            pageSize = (short) (int) (indexForPage.size() * 17 + pageData.getLength() + 1L);
        }

        // write the last page
        if (pageSize < 511) {
            currentPageIndex.getStarts().add(stream.toStreamPosition(positions.get(positions.size() - 1)));
            writePage(doc.getHeaderStream(), bxs, posDict, indexForPage, pageData, currentPageIndex);
        }

        doc.setObjectBlock(bxs);
    }

    private static void writePage(BinaryWriter header, ObjectBlock bxs, Map<Integer, Long> posDict, List<Integer> page, MemoryStream2 data, IndexTable indexTable) {
        long start = header.getStream().getPosition();


        // compute CHPX offsets
        indexTable.setCount((short) page.size());
        int charsLength = page.size() * 17 + 4;

        if (charsLength % 2 != 0) { //pad
            charsLength++;
        }

        for (int j = 0; j < page.size(); j++) {
            ValueRecord member = new ValueRecord();

            long remainder = (posDict.get(page.get(j)) + charsLength) / 2;

            member.setValue((short) remainder);

            indexTable.getValues().add(member);
        }

        indexTable.write(header);
        header.getStream().setPosition(start + charsLength);
        header.writeBytes(data.toArray());
        header.getStream().setPosition(start + 512);

        PageNumberEntry member = new PageNumberEntry();
        member.setValue((int) (start >> 9));
        bxs.getBlocks().add(member);
        if (bxs.getRange().size() == 0) {
            bxs.getRange().add(indexTable.getStarts().get(0));
        }
        bxs.getRange().add(indexTable.getStarts().get(indexTable.getStarts().size() - 1));
    }

    public void read(WordBinaryDocument doc) {
        clearAll();

        doc.getTableStream().getBaseStream().seek(doc.getFib().seekOffset, 0);
        ObjectBlock bxs = new ObjectBlock(doc.getFib().blockSize);
        bxs.read(doc.getTableStream());

        long finalPosition = 0;
        for (AbstractMlWriter block : bxs.getBlocks()) {
            long offset = ((PageNumberEntry) block).getValue() * 0x200;
            doc.getWordDocumentStream().getBaseStream().setPosition(offset);
            // read chpx position in current page
            IndexTable bpchpx = new IndexTable();
            bpchpx.read(doc.getWordDocumentStream());

            //For reading memory optimization
            Map<Long, Integer> containedfcList = new HashMap<Long, Integer>();

            for (int i = 0; i < bpchpx.getStarts().size() - 1; i++) {
                positions.add(stream.toTextOffset(bpchpx.getStarts().get(i)));

                long fkpLong = offset + bpchpx.getValues().get(i).getValue() * 2;
                if (containedfcList.containsKey(fkpLong)) {
                    propertyIndexes.add(containedfcList.get(fkpLong));
                } else {
                    doc.getWordDocumentStream().getBaseStream().setPosition(fkpLong);
                    StringTableRef chpx = new StringTableRef();
                    chpx.read(doc.getWordDocumentStream());

                    int index = findGroup(chpx.data);
                    if (index == -1) {
                        index = propertyGroups.size();
                        propertyGroups.add(chpx.data);
                    }
                    containedfcList.put(fkpLong, index);
                    propertyIndexes.add(index);
                }
            }

            finalPosition = bpchpx.getStarts().get(bpchpx.getStarts().size() - 1);
        }

        positions.add(stream.toTextOffset(finalPosition));
    }
}
