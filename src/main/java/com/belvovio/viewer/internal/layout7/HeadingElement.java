/*
 * Keeps two position-keyed lists, starts in pages and ends in shapes, plus an id table and a name
 * table, and reads or writes them as binary blocks located through header.fib offset and length
 * pairs. Starts and ends are linked by a shared code, with indexMap mapping a code to the end's
 * slot. The constructor reads the tables, then the ends, then the starts, and appends a sentinel
 * to each list. write records each block's offset and length back into the header. merge folds
 * another instance in, shifting positions and codes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HeadingElement {
    private ListIdTable sectionTable = new ListIdTable();
    private BlockList fontTable = new BlockList();
    private TypedArrayList<FieldStart> pages = new TypedArrayList<>(0);
    private TypedArrayList<FieldEnd> shapes = new TypedArrayList<>(0);
    private IndexMap indexMap = new IndexMap();

    HeadingElement() {
    }

    HeadingElement(RecordHeader5 header, BinaryReader reader) throws Exception {
        this.sectionTable.writeIfNotEmpty(reader, header.fib.rangeUsers);
        this.fontTable.write(reader, header.fib.userNames);
        // Ends are read before starts because readEntry, which consumes six bytes per start entry
        // (an int and a short), looks up an existing end by index.
        reader.getBaseStream().seek(header.fib.bookmarkEnds.offset, 0);
        ArrayReader.readNested(reader, header.fib.bookmarkEnds.length, 0, new ProgressAdapter(this), "Plcfbklprot");
        reader.getBaseStream().seek(header.fib.bookmarkStarts.offset, 0);
        ArrayReader.readNested(reader, header.fib.bookmarkStarts.length, 6, new EventForwarder(this), "Plcfbkfprot");
        this.sectionTable.getCount();
        this.pages.size();
        this.sectionTable.getCount();
        this.shapes.size();
        // both lists end with a sentinel entry
        this.pages.add(Integer.MAX_VALUE);
        this.shapes.add(Integer.MAX_VALUE);
    }

    /**
     * Nothing is written and the header is left unchanged when the id table is empty. Each offset
     * is the stream position just before its block, and each length is the byte count its writer
     * returns. The blocks are written in the order ids, starts, ends, names.
     */
    final void write(RecordHeader5 header, BinaryOutput output, int endPosition) throws Exception {
        if (this.sectionTable.getCount() != 0) {
            this.sectionTable.getCount();
            this.pages.size();
            this.sectionTable.getCount();
            this.shapes.size();
            header.fib.rangeUsers.offset = (int) output.getBaseStream().getPosition();
            header.fib.rangeUsers.length = this.sectionTable.writeIds(output, true);
            header.fib.bookmarkStarts.offset = (int) output.getBaseStream().getPosition();
            header.fib.bookmarkStarts.length = this.writePageRanges(output, endPosition);
            header.fib.bookmarkEnds.offset = (int) output.getBaseStream().getPosition();
            header.fib.bookmarkEnds.length = this.writeShapeRanges(output, endPosition);
            header.fib.userNames.offset = (int) output.getBaseStream().getPosition();
            IntPair userNames = header.fib.userNames;
            SequenceCodec codec = this.fontTable;
            userNames.length = codec.writeRecord(output, false);
        }
    }

    /**
     * Lays out every start position, then endPosition, then one entry per start made of a
     * four-byte end slot and two flag bytes. For 2 starts that is 2*4 + 4 + 2*6 = 24 bytes, the
     * value returned; an empty list writes nothing and returns 0.
     */
    private int writePageRanges(BinaryOutput output, int endPosition) throws Exception {
        if (this.pages.size() == 0) {
            return 0;
        } else {
            long start = output.getBaseStream().getPosition();

            int i;
            for (i = 0; i < this.pages.size(); ++i) {
                output.writeInt(this.pageOffset(i));
            }

            output.writeInt(endPosition);

            for (i = 0; i < this.pages.size(); ++i) {
                FieldStart page = this.getPage(i);
                // A start whose code has no recorded end is written with slot -1.
                output.writeInt(this.indexOf(page.getCode()));
                output.writeShort((short) page.getFlagBits());
            }

            return (int) (output.getBaseStream().getPosition() - start);
        }
    }

    /**
     * Writes every end position followed by endPosition, so n ends take 4n + 4 bytes; an empty
     * list returns 0.
     */
    private int writeShapeRanges(BinaryOutput output, int endPosition) throws Exception {
        if (this.shapes.size() == 0) {
            return 0;
        } else {
            long start = output.getBaseStream().getPosition();

            int i;
            for (i = 0; i < this.shapes.size(); ++i) {
                output.writeInt(this.shapeOffset(i));
            }

            output.writeInt(endPosition);
            return (int) (output.getBaseStream().getPosition() - start);
        }
    }

    /**
     * Registers an id for the start before inserting it, so the id table stays in step with the
     * start list.
     */
    final void addPage(int position, FieldStart page) {
        int id;
        if (StringUtils.hasText(page.getText11())) {
            // Names get a 1-based index into the name table; a name not in the table yields 0,
            // because indexOf gives -1. readEntry reverses this with id - 1.
            id = this.fontTable.getValues().indexOf(page.getText11()) + 1;
        } else {
            id = SprmTranslator.toSprmKey(page.getIndex());
        }

        this.sectionTable.addId(id);
        this.pages.insert(position, page);
    }

    /**
     * Records the end's slot under its code so writePageRanges can find the end matching a start.
     */
    final void addShape(int position, FieldEnd shape) {
        int slot = this.shapes.insert(position, shape);
        this.indexMap.put(shape.getCode(), slot);
    }

    /**
     * The placeholder end is not entered in indexMap, so no start can resolve to it.
     */
    final void addEmptyShape(int position) {
        this.shapes.insert(position, new FieldEnd((FieldEnd) null));
    }

    /**
     * The number of starts already read serves as the new start's code and as the index of its id.
     * For the third entry count is 2, so getIdAt(2) is used, and the end at endIndex gets code 2,
     * mapped to slot endIndex.
     */
    final void readEntry(BinaryReader reader, int position) throws Exception {
        int count = this.pages.size();
        int endIndex = reader.readInt();
        int flags = reader.readShort() & 0xffff;
        int id;
        int sprm = SprmTranslator.lookupSprm(id = this.sectionTable.getIdAt(count));
        String name = "";
        int code = 0;
        // Integer.MIN_VALUE from lookupSprm means the id refers to the name table rather than a
        // numeric key.
        if (sprm == Integer.MIN_VALUE) {
            name = this.fontTable.getValues().get(id - 1);
        } else {
            code = sprm;
        }

        FieldStart page = new FieldStart((FieldStart) null, count, name, code, flags);
        this.pages.insert(position, page);
        this.getShape(endIndex).setCode(count);
        this.indexMap.put(count, endIndex);
    }

    // -1 when no slot was recorded for the code
    private int indexOf(int code) {
        int slot;
        if (IndexMap.isMissing(slot = this.indexMap.get(code))) {
            return -1;
        }
        return slot;
    }

    /**
     * Returns one more than the largest shifted code, and at least codeOffset + 1; with codeOffset
     * 10 and codes 0 to 3 it returns 14. Ids for merged starts are recomputed against this
     * instance's name table.
     */
    final int merge(HeadingElement other, int positionOffset, int codeOffset) {
        int maxCode = codeOffset;

        for (int i = 0; i < other.pages.size(); ++i) {
            int offset = other.pageOffset(i);
            FieldStart page;
            (page = other.getPage(i)).setCode(page.getCode() + codeOffset);
            maxCode = Math.max(maxCode, page.getCode());
            this.addPage(positionOffset + offset, page);
        }

        for (int i = 0; i < other.shapes.size(); ++i) {
            int offset = other.shapeOffset(i);
            FieldEnd shape;
            (shape = other.getShape(i)).setCode(shape.getCode() + codeOffset);
            maxCode = Math.max(maxCode, shape.getCode());
            this.addShape(positionOffset + offset, shape);
        }

        return maxCode + 1;
    }

    private int pageOffset(int index) {
        return this.pages.keyAt(index);
    }

    private int shapeOffset(int index) {
        return this.shapes.keyAt(index);
    }

    private FieldStart getPage(int index) {
        return this.pages.valueAt(index);
    }

    private FieldEnd getShape(int index) {
        return this.shapes.valueAt(index);
    }

    final TypedArrayList<FieldStart> getPages() {
        return this.pages;
    }

    final TypedArrayList<FieldEnd> getShapes() {
        return this.shapes;
    }
}
