/*
 * Keeps a document's content as a character ring of typed runs, plus four pooled record tables
 * (blocks, labels, segments and tree elements) addressed by integer index, and can print the
 * element tree with its runs as text. Writers such as writeChars, writeLength and writeStyle
 * append runs at currentOffset(), merging with the open run when the type matches and the length
 * stays within 13 bits. newElement stamps each new element with that offset, so element positions
 * index into the ring. Each pool hands out indexes from its free list first, then from its count,
 * doubling the array when full. The returned handles (PartReference, PageHandle, PageDescriptor,
 * ExprNode) carry this table plus an index, and reset() puts the pool counts and the ring back to
 * the constructor's state.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.fileio.AbstractTextWriter;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.types.InstanceFactory;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;
import com.belvovio.viewer.internal.mime.util.Array;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.mime.util.io.SeekableStream;
import com.belvovio.viewer.internal.mime.util.io.StreamTextWriter;
import java.util.Arrays;

/**
 * Offsets stored and compared here are unsigned 32-bit values kept in longs, masked with
 * 4294967295L before comparison or addition.
 */
class PieceTable {
    /**
     * Built-in records placed into the first slots of a fresh table: 28 blocks, 2 labels and 1
     * segment. The constructor and reset() start each pool's count just past them, so the counts
     * never hand out those indexes.
     */
    final static Segment[] defaultSegments;
    final static Label[] defaultLabels;
    final static Block[] defaultBlocks;
    /**
     * Receives every character written through insertChars except runs of type 57344; null until
     * enableTracking is called, and trackerValue needs it set.
     */
    private NamedBlob tracker;
    /**
     * Segment pool: segmentFree heads a free list linked through Segment.nextFree (-1 when empty)
     * and segmentCount is the next never-used index; labels and blocks below use the same scheme.
     */
    Segment[] segments;
    private int segmentFree;
    private int segmentCount;
    /**
     * Element pool starts with 16 slots. Index 0 is left unused and index 1 is the root built by
     * the constructor and reset, so count-based allocation starts at 2. Freed slots chain through
     * Element2.slot, with elementFree heading the list.
     */
    Element2[] elements = (Element2[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Element2.class), 16));
    private int elementFree = -1;
    private int elementCount;
    /**
     * runIndex is the ring index of the header of the last run written and runType is its type
     * bits. runType 0 means there is no open run, so the next write always starts a new header.
     */
    private char[] scratch; private int runIndex;
    private int runType;

    Label[] labels;
    private int labelFree;
    private int labelCount;

    /**
     * 44 slots, so the 28 default blocks fit without growing.
     */
    Block[] blocks = (Block[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Block.class), 44));
    private int blockFree;
    private int blockCount;

    /**
     * Ring index of the character whose logical offset is baseOffset; growBuffer moves the live
     * data so that this index is 0 again.
     */
    private int gapStart;

    // Ring buffer of run headers, each optionally followed by its text characters.
    private char[] chars;

    /**
     * Number of chars occupied in the ring, headers and text together; currentOffset() is
     * baseOffset plus this.
     */
    private int used;

    /**
     * Logical offset of the character at gapStart, read as an unsigned 32-bit value.
     */
    private long baseOffset;

    static {
        defaultSegments = new Segment[] { new Segment() };
        // Label 0 comes from the no-arg constructor with refCount 0, while label 1 uses the text
        // constructor, which makes it immortal with refCount Integer.MAX_VALUE.
        defaultLabels = new Label[] { new Label(), new Label(XorStrings.decode(new byte[]{ })) };

        // Entry 0 uses the no-arg Block constructor, so its flag is 0. Every other entry goes
        // through the three-argument constructor, which sets flag to Integer.MAX_VALUE and copies
        // the two bit sets into objects of its own, while the ValuePair arrays are stored as
        // given.
        Block[] defaults = (Block[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Block.class), 28));

        defaults[0] = new Block();
        defaults[1] = new Block(new BitPairs(0L), new BitFlags2(0L), null);
        defaults[2] = new Block(new BitPairs(12L), new BitFlags2(0L), null);
        defaults[3] = new Block(new BitPairs(12L), new BitFlags2(16L), new ValuePair[] { new ValuePair(21, new Measurement((byte)16, 1)) });
        defaults[4] = new Block(new BitPairs(12288L), new BitFlags2(0L), null);
        defaults[5] = new Block(new BitPairs(48L), new BitFlags2(0L), null);
        defaults[6] = new Block(new BitPairs(192L), new BitFlags2(0L), null);
        defaults[7] = new Block(new BitPairs(8L), new BitFlags2(16L), new ValuePair[] { new ValuePair(21, new Measurement((byte)16, -1)) });
        defaults[8] = new Block(new BitPairs(768L), new BitFlags2(16L), new ValuePair[] { new ValuePair(21, new Measurement((byte)16, -1)) });
        defaults[9] = new Block(new BitPairs(3072L), new BitFlags2(16L), new ValuePair[] { new ValuePair(21, new Measurement((byte)16, -1)) });
        defaults[10] = new Block(new BitPairs(0L), new BitFlags2(48L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)16, -1)),
            new ValuePair(22, new Measurement((byte)3, 1))
        });
        defaults[11] = new Block(new BitPairs(50331648L), new BitFlags2(0L), null);
        defaults[12] = new Block(new BitPairs(192L), new BitFlags2(8L), new ValuePair[] { new ValuePair(20, new Measurement((byte)6, 255)) });
        defaults[13] = new Block(new BitPairs(0L), new BitFlags2(24576L), new ValuePair[] {
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[14] = new Block(new BitPairs(0L), new BitFlags2(64L), new ValuePair[] { new ValuePair(23, new Measurement((byte)5, 1)) });
        defaults[15] = new Block(new BitPairs(62914560L), new BitFlags2(24624L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)16, -1)),
            new ValuePair(22, new Measurement((byte)3, 1)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[16] = new Block(new BitPairs(62914560L), new BitFlags2(24624L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)16, -2)),
            new ValuePair(22, new Measurement((byte)3, 1)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[17] = new Block(new BitPairs(62914560L), new BitFlags2(8240L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)16, -1)),
            new ValuePair(22, new Measurement((byte)3, 1)),
            new ValuePair(30, new Measurement((byte)10, 4160))
        });
        defaults[18] = new Block(new BitPairs(0L), new BitFlags2(30720L), new ValuePair[] {
            new ValuePair(28, new Measurement((byte)10, 4800)),
            new ValuePair(29, new Measurement((byte)10, 4800)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[19] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 6)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[20] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 5)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[21] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 4)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[22] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 3)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[23] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 2)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[24] = new Block(new BitPairs(12L), new BitFlags2(24592L), new ValuePair[] {
            new ValuePair(21, new Measurement((byte)15, 1)),
            new ValuePair(30, new Measurement((byte)10, 2240)),
            new ValuePair(31, new Measurement((byte)10, 2240))
        });
        defaults[25] = new Block(new BitPairs(0L), new BitFlags2(100663296L), new ValuePair[] {
            new ValuePair(42, new Measurement((byte)5, 2)),
            new ValuePair(43, new Measurement((byte)7, 1))
        });
        defaults[26] = new Block(new BitPairs(0L), new BitFlags2(33554432L), new ValuePair[] { new ValuePair(42, new Measurement((byte)5, 1)) });
        defaults[27] = new Block(new BitPairs(0L), new BitFlags2(24576L), new ValuePair[] {
            new ValuePair(30, new Measurement((byte)10, 0)),
            new ValuePair(31, new Measurement((byte)10, 0))
        });

        defaultBlocks = defaults;
    }

    /**
     * The defaults fill the first slots of each pool, then each count is set just past them and
     * each free list is emptied with -1.
     */
    PieceTable() {
        Array.copyArray(Array.wrap(defaultBlocks), 0, Array.wrap(blocks), 0, 28);
        blockCount = 28;
        blockFree = -1;
        labels = (Label[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Label.class), 18));
        Array.copyArray(Array.wrap(defaultLabels), 0, Array.wrap(labels), 0, 2);
        labelCount = 2;
        labelFree = -1;
        segments = (Segment[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Segment.class), 17));
        Array.copyArray(Array.wrap(defaultSegments), 0, Array.wrap(segments), 0, 1);
        segmentCount = 1;
        segmentFree = -1;
        // The count starts at 1 so that the root lands at index 1; the increment below then moves
        // the next allocation to 2.
        elementCount = 1;
        elements[1].kind = (byte)1;
        elements[1].level = (byte)5;
        elements[1].mode = (byte)0;
        elements[1].start = 0;
        elements[1].slot = 1;
        elements[1].width = 0;
        elements[1].position = 0L;
        // 4294967295L is the largest unsigned 32-bit offset, which leaves the root's limit
        // open-ended; newElement uses the same value.
        elements[1].limit = 4294967295L;
        elements[1].rangeStart = new BitPairs();
        elements[1].rangeEnd = new BitFlags2();
        elements[1].attributes = null;
        elementCount++;
        baseOffset = 0L;
        // A one-char ring. The first write grows it to 4096 through growBuffer's rounding.
        chars = new char[1];
    }

    /**
     * Row breaks, borders, style indexes and lengths are header-only runs: the count lives in the
     * header's low 13 bits and no characters follow it.
     */
    final void writeRowBreak(int count) { appendRun(8192, count); }

    final void writeBorder(int count) { appendRun(32768, count); }

    /**
     * Calls retain on the label behind a kind-3 operand or on the segment behind a kind-4 operand,
     * and skips other kinds; releaseRef is the matching call that drops such a reference.
     */
    final void releaseOperand(Measurement operand) {
        if (operand.isKind3()) {
            labelRef(operand.copy()).retain();
        } else if (operand.isKind4()) {
            segmentRef(operand.copy()).retain();
        }
    }

    /**
     * Appends a header-only run, or raises the open run's count in place when its type matches and
     * the sum fits in 13 bits. Example: writeLength(3) followed by writeLength(4) leaves one
     * header 16384|7 and raises used by 1 only. If 8000 were already counted, adding 300 would
     * pass 8191, so a second header is started instead.
     */
    private void appendRun(int type, int count) {
        if ((runType != type) || ((lengthOf(chars[runIndex]) + count) > 8191)) {
            // Growing must happen before the slot is computed, because growBuffer moves the data
            // and rewrites gapStart.
            ensureRoom();
            runType = type;

            // The new header goes into the first free slot after the live data, wrapping around
            // the ring.
            runIndex = (gapStart + used) % chars.length;
            chars[runIndex] = encodeRun(type, count);
            used++;
        } else {
            chars[runIndex] = encodeRun(type, lengthOf(chars[runIndex]) + count);
        }
    }

    final void writeStyle(int index) { appendRun(24576, index); }

    final void writeLength(int count) { appendRun(16384, count); }

    /**
     * Text runs store a header followed by the characters themselves; 57344 is the other text
     * type, which the tracker skips.
     */
    final void writeChars(char[] data, int offset, int length) { insertChars(40960, data, offset, length); }

    /**
     * Adds text at the end of the ring. If the open run is text of the same type and the total
     * stays within 8191, only its header count is raised and the new chars follow the existing
     * ones, since that run was the last thing written. Otherwise one extra slot is taken for a new
     * header. Example: an open text run of 5 plus 3 more chars gives header 40960|8 and used grows
     * by 3, whereas a fresh run of 3 takes 4 slots.
     */
    private void insertChars(int type, char[] data, int offset, int length) {
        // Reserves room for the text plus a possible header before pos is computed, since growing
        // moves the data.
        ensureCapacity(1 + length);

        int pos = (gapStart + used) % chars.length;
        // used grows by the text length here, and by one more below only when a new header is
        // written.
        used += length;

        if ((runType == type) && ((length + lengthOf(chars[runIndex])) <= 8191)) {
            chars[runIndex] = encodeRun(type, length + lengthOf(chars[runIndex]));
        } else {
            used++;
            runType = type;
            runIndex = pos;

            // pos moves past the header so that the text starts right after it.
            chars[pos++] = encodeRun(type, length);
        }
        // A single char is stored directly. Longer text is copied in up to two pieces because it
        // may wrap past the array end.
        if (length == 1) {
            char c = data[offset];

            if (tracker != null && type != 57344) {
                tracker.appendChar(c);
            }

            chars[pos] = c;
        } else {
            if (tracker != null && type != 57344) {
                tracker.appendChars(data, offset, length);
            }

            // firstCount is how much fits before the array end; the offsets and counts passed to
            // ArrayCopy.copy are doubled, two per char. Example: length 10 with 6 slots left
            // copies 6 chars at pos and the remaining 4 at index 0.
            int firstCount = MathUtils.min(length, chars.length - pos);
            ArrayCopy.copy(Array.wrap(data), 2 * offset,
                Array.wrap(chars), 2 * pos, 2 * firstCount);
            if (length != firstCount) {
                ArrayCopy.copy(Array.wrap(data), 2 * (offset + firstCount),
                    Array.wrap(chars), 0, 2 * (length - firstCount));
            }
        }
    }

    /**
     * Returns a handle to a segment. It reuses the head of the free list, cleared with
     * Segment.reset, before taking segmentCount, and doubles the array when it is full; a null
     * array is created with 32 slots. rank starts at Integer.MAX_VALUE for permanent segments and
     * at 1 otherwise.
     */
    final PartReference newSegment(boolean permanent) {
        int segmentIndex = segmentFree;
        if (segmentIndex != -1) {
            segmentFree = segments[segmentIndex].getNextFree();
            segments[segmentIndex].reset();
        } else {
            if (segments != null) {
                if (segmentCount == segments.length) {
                    Segment[] newSegments = (Segment[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Segment.class),
                                                                                            segments.length * 2));

                    Array.copyArray(Array.wrap(segments), 0, Array.wrap(newSegments), 0, segments.length);
                    segments = newSegments;
                }
            } else {
                segments = (Segment[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Segment.class), 32));
            }

            segmentIndex = segmentCount++;
        }

        segments[segmentIndex].rank = permanent ? Integer.MAX_VALUE : 1;

        return new PartReference(this, segmentIndex);
    }

    /**
     * Hands out an element index from the free list (linked through slot) or from elementCount
     * with doubling, then overwrites every field. position is set to currentOffset(), so a new
     * element starts at the current end of the ring, and slot records the element's own index.
     */
    final ExprNode newElement(byte kind) {
        int index = elementFree;
        if (index != -1) {
            elementFree = elements[index].getSlot();
        } else {
            if (elementCount == elements.length) {
                Element2[] newElements = (Element2[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Element2.class),
                                                                                            elements.length * 2));

                Array.copyArray(Array.wrap(elements), 0, Array.wrap(newElements), 0, elements.length);
                elements = newElements;
            }

            index = elementCount++;
        }

        // Slots are written here without constructing objects; each nested record class registers
        // an InstanceFactory with TypeHelper in its static block.
        elements[index].kind = kind;
        elements[index].level = 0;
        elements[index].mode = 0;
        elements[index].start = 0;
        elements[index].width = 0;
        elements[index].slot = index;
        elements[index].position = currentOffset();
        elements[index].limit = 4294967295L;
        // The element's existing bit-set objects are cleared rather than replaced.
        elements[index].rangeStart.clear();
        elements[index].rangeEnd.clearAll();
        elements[index].attributes = null;

        return new ExprNode(this, index);
    }

    /**
     * Follows the same free-list-then-count scheme as newSegment. refCount starts at 1, or at
     * Integer.MAX_VALUE for immortal labels.
     */
    final PageHandle newLabel(boolean immortal) {
        int index = labelFree;
        if (index != -1) {
            labelFree = labels[index].getNextFree();
            labels[index].reset();
        } else {
            if (labels != null) {
                if (labelCount == labels.length) {
                    Label[] newLabels = (Label[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Label.class),
                                                                                        labels.length * 2));

                    Array.copyArray(Array.wrap(labels), 0, Array.wrap(newLabels), 0, labels.length);
                    labels = newLabels;
                }
            } else {
                labels = (Label[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Label.class), 32));
            }

            index = labelCount++;
        }

        labels[index].refCount = immortal ? Integer.MAX_VALUE : 1;

        return new PageHandle(this, index);
    }

    /**
     * Allocates a label the same way newLabel does, then stores the name in the slot the returned
     * handle points to.
     */
    final PageHandle newNamedLabel(boolean immortal, String name) {
        PageHandle copy = newLabel(immortal).copy();
        labels[copy.getIndex()].text = name;
        return copy;
    }

    /**
     * Uses the same scheme for blocks, with flag taking the role of the reference count. A reused
     * slot is cleared with Block.reset, which also overwrites the start bits that served as its
     * free-list link.
     */
    final PageDescriptor newBlock(boolean immortal) {
        int index = blockFree;
        if (index != -1) {
            blockFree = blocks[index].getNextFree();
            blocks[index].reset();
        } else {
            if (blocks != null) {
                if (blockCount == blocks.length) {

                    Block[] newBlocks = (Block[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Block.class),
                                                                                        blocks.length * 2));

                    Array.copyArray(Array.wrap(blocks), 0, Array.wrap(newBlocks), 0, blocks.length);
                    blocks = newBlocks;
                }
            } else {
                blocks = (Block[]) Array.toTypedArray(Array.createArray(TypeHelper.typeOf(Block.class), 32));
            }

            index = blockCount++;
        }

        blocks[index].flag = immortal ? Integer.MAX_VALUE : 1;

        return new PageDescriptor(this, index);
    }

    /**
     * Prints the whole element tree, starting from the root at depth 0. The one-element array
     * carries, across the recursive calls, the offset up to which runs have already been printed.
     */
    final void dump(SeekableStream stream) {
        StreamTextWriter writer = new StreamTextWriter(stream);

        long lastOffset = 0L;
        long[] lastOffsetRef = { 0L };
        dumpNode(writer, rootNode().copy(), 0, false, lastOffsetRef);
        lastOffset = lastOffsetRef[0];

        writer.close();
    }

    /**
     * Prints what lies between this node's end and the start of the next sibling that has a range,
     * or the parent's end when there is none. Runs below lastOffset were printed already: they are
     * skipped, and the overlap gets a line of its own. Example: end 10, next start 20 and
     * lastOffset 15 give a line for 10..15, then the runs from 15 to 20, and lastOffset becomes
     * 20. When end is not below the next start and the two differ, only a line with both offsets
     * is written.
     */
    private void dumpRange(AbstractTextWriter writer, ExprNode node, int depth, long[] lastOffset) {
        long end = node.getEnd();
        ExprNode next = node.getNextSibling().copy();

        // Siblings without a range are skipped when looking for the next start.
        while (!next.isNull() && !next.hasRange()) {
            next.getNextSibling().copyTo(next);
        }

        long nextStart = next.isNull() ? node.getParent().getEnd() : next.getStart();
        if ((end & 4294967295L) < (nextStart & 4294967295L)) {
            if ((nextStart & 4294967295L) < (lastOffset[0] & 4294967295L)) {
                return;
            } else {
                if ((end & 4294967295L) < (lastOffset[0] & 4294967295L)) {
                    writeIndent(writer, depth + 1);
                    writer.writeLine(XorStrings.decode(new byte[]{ }), end, lastOffset[0]);
                    writer.flush();
                    end = lastOffset[0];
                }

                if (end != nextStart) {
                    dumpRuns(end, nextStart, writer, depth);
                    lastOffset[0] = nextStart;
                }
            }
        } else if (end != nextStart) {
            writeIndent(writer, depth + 1);
            writer.writeLine(XorStrings.decode(new byte[]{ }), end, nextStart);
        }

    }

    /**
     * Writes the same indent unit once per level; at depth 20 or more it also writes one extra
     * item formatted with the depth.
     */
    private static void writeIndent(AbstractTextWriter writer, int depth) {
        if (depth < 20) {
            for(int level = 0; level < depth; ++level) {
                writer.write(XorStrings.decode(new byte[]{ }));
            }
        } else {

            for(int level = 0; level < depth; ++level) {
                writer.write(XorStrings.decode(new byte[]{ }));
            }

            writer.write(XorStrings.decode(new byte[]{ }), depth);
        }

    }

    /**
     * Prints one node header (the kind name from ByteTypeRegistry, index, start and end, plus an
     * extra item only for nodes without a range), then one line per property. Label-valued (kind
     * 3) properties also print the label name in quotes. Segment-valued (kind 4) properties print
     * each entry, with label names for kind-3 entries. Children of a node without a range, and
     * everything below them, are treated as nested and do not move lastOffset.
     */
    private void dumpNode(AbstractTextWriter writer, ExprNode node, int depth, boolean nested, long[] lastOffset) {
        writeIndent(writer, depth);
        writer.writeLine(XorStrings.decode(new byte[]{ }),
                       EnumNames.toString(ByteTypeRegistry.class, node.getKind()),
                       node.getIndex(), node.getStart(), node.getEnd(),
                       node.hasRange() ? "" :
                           XorStrings.decode(new byte[]{ }));

        for (ValuePair property : new ForwardPropertyIterator(node.copy())) {
            writeIndent(writer, depth + 1);
            writer.writeLine(StringHelper.concatStrings(new String[]{ XorStrings.decode(new byte[]{ }), property.toString() }));
            if (property.getValue().isKind3()) {
                writeIndent(writer, depth + 1);
                writer.writeLine(StringHelper.concatStrings(new String[]{ XorStrings.decode(new byte[]{ }), labelRef(property.getValue().copy()).getName(), "\"" }));
            } else if (property.getValue().isKind4()) {
                PartReference part = segmentRef(property.getValue().copy()).copy();

                for(int entry = 0; entry < part.getEntryCount(); ++entry) {
                    writeIndent(writer, depth + 1);
                    writer.writeLine(StringHelper.concatStrings(new String[]{ XorStrings.decode(new byte[]{ }), part.getEntry(entry).toString() }));
                    if (part.getEntry(entry).copy().isKind3()) {
                        writeIndent(writer, depth + 1);
                        writer.writeLine(StringHelper.concatStrings(new String[]{ XorStrings.decode(new byte[]{ }), labelRef(part.getEntry(entry).copy()).getName(), "\"" }));
                    }
                }
            }
        }

        // The runs before the first ranged child belong to this node, so they are printed ahead of
        // the children.
        if (!(nested || node.isLeaf()) && node.hasRange()) {
            dumpSpan(writer, node.copy(), depth, lastOffset);
        }

        // A leaf prints the runs of its own span; the runs of inner nodes are covered by dumpSpan,
        // the children and dumpRange.
        if (node.isLeaf()) {
            dumpRuns(node.getStart(), node.getEnd(), writer, depth);
            if (!nested) {
                lastOffset[0] = node.getEnd();
            }
        } else {
            ExprNode child = node.getFirstChild().copy();
            while (!child.isNull()) {
                dumpNode(writer, child.copy(), depth + 1, nested || !node.hasRange(), lastOffset);
                child.getNextSibling().copyTo(child);
            }
        }

        // Trailing gaps are printed only for ranged nodes that are neither nested nor the root,
        // whose parent handle is null.
        if (!(nested || !node.hasRange() || node.getParent().isNull())) {
            dumpRange(writer, node.copy(), depth, lastOffset);
        }

    }

    /**
     * Prints the runs from the node's start up to the first child that has a range (or up to the
     * node's end if there is none) and records that point in lastOffset.
     */
    private void dumpSpan(AbstractTextWriter writer, ExprNode node, int depth, long[] lastOffset) {
        long start = node.getStart();
        ExprNode child = node.getFirstChild().copy();

        while (!child.isNull() && !child.hasRange()) {
            child.getNextSibling().copyTo(child);
        }

        long childStart = !child.isNull() ? child.getStart() : node.getEnd();
        if (start != childStart) {
            dumpRuns(start, childStart, writer, depth);
            lastOffset[0] = childStart;
        }

    }

    /**
     * Prints the runs from one offset to another on one indented line, separated by commas. After
     * a row-break run, the next run starts a new indented line. The walk steps by Run.getSize, so
     * 'to' must fall on a run boundary for the loop to end there. Example: a 5-char text run at
     * offset 10 takes 6 slots, so the next run is read at 16.
     */
    private void dumpRuns(long from, long to, AbstractTextWriter writer, int depth) {
        writeIndent(writer, depth + 1);
        writer.write("| ");
        long first = from;
        boolean breakLine = false;

        while(from != to) {
            Run run = runAt(from).copy();
            if (from != first && !breakLine) {
                writer.write(", ");
            } else if (breakLine) {
                writer.writeLine();
                writeIndent(writer, depth + 1);
                writer.write(XorStrings.decode(new byte[]{ }));
                breakLine = false;
            }

            int textOffset;
            switch (run.getType()) {
            case 8192:
                writer.write(XorStrings.decode(new byte[]{ }), run.getCount());
                breakLine = true;
                break;
            case 16384:
                writer.write(XorStrings.decode(new byte[]{ }), run.getCount());
                break;
            case 24576:
                writer.write(XorStrings.decode(new byte[]{ }), run.getCount());
                break;
            case 32768:
                writer.write(XorStrings.decode(new byte[]{ }), run.getCount());
                break;
            case 40960:
            case 57344:
                textOffset = 0;
                writer.write("\"");

                // Text may wrap past the ring end, so locateChars returns at most the piece up to
                // the array end and the loop asks again for the rest.
                while(textOffset != run.getCount()) {
                    char[][] buffer = new char[][]{ null };

                    int[] bufferStart = new int[1];
                    int[] bufferLength = new int[1];
                    run.locateChars(textOffset, buffer, bufferStart, bufferLength);
                    writer.write(buffer[0], bufferStart[0], bufferLength[0]);
                    textOffset += bufferLength[0];
                }

                writer.write("\"");
                break;
            default:
                break;
            }

            // The step is added as an unsigned 32-bit value.
            from = (from & 4294967295L) + (run.getSize() & 4294967295L);
        }

        writer.writeLine();
    }

    /**
     * Replaces the ring with a larger array holding the live data in order from index 0. The new
     * length is the larger of double the old length and old length plus extra rounded up to a
     * multiple of 4096 (+ binds before &). Example: length 1 and extra 5 give (1+5+4095) & -4096 =
     * 4096, and max(2, 4096) = 4096.
     */
    private void growBuffer(int extra) {
        // The copy below moves the char at gapStart to index 0, so runIndex is shifted by the same
        // amount.
        runIndex = (runIndex - gapStart) % chars.length;
        char[] grown = new char[MathUtils.max(chars.length * 2,
                                                             chars.length + extra + 4095 & -4096)];
        // The first piece runs from gapStart to the array end or to the end of the live data. The
        // second piece, if any, is the part that had wrapped to the front.
        ArrayCopy.copy(Array.wrap(chars), 2 * gapStart,
                                 Array.wrap(grown), 0,
                                 2 * MathUtils.min(chars.length - gapStart, used));
        if (chars.length - gapStart < used) {
            ArrayCopy.copy(Array.wrap(chars), 0,
                                     Array.wrap(grown), 2 * (chars.length - gapStart),
                                     2 * (used - (chars.length - gapStart)));
        }

        chars = grown;
        gapStart = 0;
    }

    /**
     * Drops the reference that each label or segment operand holds, then pushes the slot onto the
     * free list. The operands array stays in place until newSegment clears the slot with
     * Segment.reset.
     */
    final void releaseSegment(PartReference part) {
        if (segments[part.getIndex()].operands != null) {
            for(int operand = 0; operand < segments[part.getIndex()].operands.length; ++operand) {
                if (segments[part.getIndex()].operands[operand].isKind3()) {
                    labelRef(segments[part.getIndex()].operands[operand].copy()).release();
                } else if (segments[part.getIndex()].operands[operand].isKind4()) {
                    segmentRef(segments[part.getIndex()].operands[operand].copy()).releaseRef();
                }
            }
        }

        segments[part.getIndex()].setNextFree(segmentFree);
        segmentFree = part.getIndex();
    }

    /**
     * Labels hold no references, so releasing one only pushes its slot onto the free list; the
     * text stays until newLabel resets the slot.
     */
    final void releaseLabel(PageHandle handle) {
        labels[handle.getIndex()].setNextFree(labelFree);
        labelFree = handle.getIndex();
    }

    /**
     * Drops the references held by attribute values of kind 3 or 4, then links the slot into the
     * free list through its start bits.
     */
    final void releaseBlock(PageDescriptor descriptor) {
        if (blocks[descriptor.getIndex()].attributes != null) {
            for(int attribute = 0; attribute < blocks[descriptor.getIndex()].attributes.length; ++attribute) {
                if (blocks[descriptor.getIndex()].attributes[attribute].getValue().isKind3()) {
                    labelRef(blocks[descriptor.getIndex()].attributes[attribute].getValue().copy()).release();
                } else if (blocks[descriptor.getIndex()].attributes[attribute].getValue().isKind4()) {
                    segmentRef(blocks[descriptor.getIndex()].attributes[attribute].getValue().copy()).releaseRef();
                }
            }
        }

        blocks[descriptor.getIndex()].setNextFree(blockFree);
        blockFree = descriptor.getIndex();
    }

    /**
     * Needs enableTracking first, because tracker is null otherwise.
     */
    final int trackerValue() { return tracker.getValue(); }

    /**
     * Wraps the index carried by the operand in a handle; no range check is made here.
     */
    final PartReference segmentRef(Measurement operand) {
        return new PartReference(this, operand.getSegmentIndex());
    }

    /**
     * Creates a 4096-char buffer on first use and returns that same array on every later call.
     */
    final char[] scratchBuffer() {
        if (scratch == null) {
            scratch = new char[4096];
        }

        return scratch;
    }

    final PageHandle labelRef(Measurement operand) {
        return new PageHandle(this, operand.getLabelIndex());
    }

    final PageDescriptor blockAt(int index) {
        return new PageDescriptor(this, index);
    }

    /**
     * Offsets at or past currentOffset() yield Run.EMPTY instead of a view into the ring.
     */
    final Run runAt(long offset) {
        return (offset & 4294967295L) < (currentOffset() & 4294967295L) ? runAtOffset(offset) : Run.EMPTY;
    }

    /**
     * Maps a logical offset to a ring index: its distance from baseOffset, added to gapStart,
     * modulo the array length. Example: gapStart 0, baseOffset 100, offset 130 and length 4096
     * give index 30. The offset is not checked against currentOffset() here.
     */
    final Run runAtOffset(long offset) {
        return new Run(chars, (int)((gapStart + ((offset & 4294967295L) - (baseOffset & 4294967295L))) % Array.wrap(chars).getLength()));
    }

    /**
     * Puts the pool counts back to just past the defaults, empties every free list and the ring
     * without shrinking the array, closes the open run, clears the tracker if there is one, and
     * rebuilds root element 1.
     */
    void reset() {
        elementFree = -1;
        blockCount = 0;
        blockCount = 28;
        blockFree = -1;
        labelCount = 0;
        labelCount = 2;
        labelFree = -1;
        segmentCount = 0;
        segmentCount = 1;
        segmentFree = -1;
        gapStart = 0;
        used = 0;
        baseOffset = 0L;
        runType = 0;
        runIndex = 0;
        if (tracker != null) {
            tracker.clear();
        }

        elementCount = 1;
        elements[1].kind = (byte)1;
        elements[1].level = (byte)5;
        elements[1].mode = (byte)0;
        elements[1].start = 0;
        elements[1].slot = 1;
        elements[1].width = 0;
        elements[1].position = 0L;
        elements[1].limit = 4294967295L;
        elements[1].rangeStart = new BitPairs();
        elements[1].rangeEnd = new BitFlags2();
        elements[1].attributes = null;
        elementCount++;
    }

    /**
     * Tracking starts empty; calling this again keeps the existing tracker.
     */
    final void enableTracking() {
        if (tracker == null) {
            tracker = new NamedBlob();
        }

    }

    // A run header keeps its length in the low 13 bits and its type in the top 3 bits.
    private static int lengthOf(char header) { return header & 8191; }

    /**
     * OR-ing relies on type holding only the top three bits and length fitting in the low 13, so
     * callers must keep length within 8191.
     */
    private static char encodeRun(int type, int length) { return (char)(type | length); }

    /**
     * Makes room for one header-only run.
     */
    private void ensureRoom() {
        if (used + 1 > chars.length) {
            growBuffer(1);
        }

    }

    /**
     * Grows only when used plus needed would exceed the array length.
     */
    private void ensureCapacity(int needed) {
        if (used + needed > chars.length) {
            growBuffer(needed);
        }

    }

    /**
     * Releases the label or segment that an operand refers to; other operand kinds are ignored.
     */
    final void releaseRef(Measurement operand) {
        if (operand.isKind3()) {
            labelRef(operand.copy()).release();
        } else if (operand.isKind4()) {
            segmentRef(operand.copy()).releaseRef();
        }

    }

    /**
     * Forces the next write to start a new header even if its type matches the open run.
     */
    final void resetRunType() { runType = 0; }

    /**
     * Mask 0xE000 keeps the top three bits, which hold one of the run type constants such as 40960
     * for text.
     */
    private static int typeBits(char header) { return header & '\uE000'; }

    /**
     * Example: baseOffset 100 with 30 used chars gives 130, the offset the next write will
     * receive.
     */
    final long currentOffset() { return (baseOffset & 4294967295L) + (long)used; }

    /**
     * Index 1 is the root that the constructor and reset set up.
     */
    final ExprNode rootNode() { return new ExprNode(this, 1); }

    /**
     * A view of one run, holding the ring array and the index of its header. A view keeps the
     * array it was built with, so after growBuffer swaps in a new array, older views still read
     * the old one.
     */
    static class Run extends CloneableBase {
        private char[] chars;
        private int start;
        /**
         * Returned by runAt for offsets past the data; its array is null.
         */
        static Run EMPTY;

        static {
            EMPTY = new Run();
            EMPTY = new Run();
        }

        public Run() {

        }

        Run(char[] chars, int start) {
            this.chars = chars;
            this.start = start;
        }

        final int getType() { return typeBits(chars[start]); }

        final int getCount() { return lengthOf(chars[start]); }

        /**
         * A header-only run occupies one slot and a text run its header plus count chars, so count
         * 5 gives 6.
         */
        final int getSize() { return !isText() ? 1 : getCount() + 1; }

        final boolean isText() { return getType() == '\uA000' || getType() == '\uE000'; }

        /**
         * Results come back through one-element arrays. The piece starts one past the header plus
         * offset, wrapped, and is cut at the array end. Example: length 8, header at 5, count 4
         * and offset 0 give start 6 and length 4, clipped to 2; the next call with offset 2 gets
         * start 0 and length 2.
         */
        final void locateChars(int offset, char[][] buffer, int[] bufferStart, int[] bufferLength) {
            buffer[0] = chars;
            bufferStart[0] = (start + 1 + offset) % chars.length;
            bufferLength[0] = getCount() - offset;
            if (bufferStart[0] + bufferLength[0] > chars.length) {
                bufferLength[0] = chars.length - bufferStart[0];
            }

        }

        /**
         * Copies text chars starting at offset into target and returns min(getCount() - offset,
         * maxCount).
         */
        final int copyTo(int offset, char[] target, int targetOffset, int maxCount) {
            int source = (start + 1 + offset) % chars.length;
            int remaining = MathUtils.min(getCount() - offset, maxCount);
            int copied = remaining;
            if (targetOffset + remaining > chars.length) {
                int firstPart = chars.length - source;
                ArrayCopy.copy(Array.wrap(chars), source,
                                         Array.wrap(target), targetOffset, firstPart);
                remaining -= firstPart;
                source = 0;
                targetOffset += firstPart;
            }

            ArrayCopy.copy(Array.wrap(chars), source * 2,
                                     Array.wrap(target), targetOffset * 2, remaining * 2);
            return copied;
        }

        /**
         * Only the array reference and the header index are copied, so both views read the same
         * array.
         */
        public void copyInto(Run other) {
            other.chars = chars;
            other.start = start;
        }

        public Run copy() {
            Run run = new Run();
            this.copyInto(run);
            return run;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean contentEquals(Run other) {
            return ObjectHelper.areEqual(other.chars, chars) && other.start == start;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + Arrays.hashCode(chars);
            result = prime * result + start;
            return result;
        }

        /**
         * Asserts a non-null argument when assertions are enabled; with them off, null returns
         * false.
         */
        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Run)) {
                return false;
            } else {
                return this.contentEquals((Run)obj);
            }
        }

        @Override
        public Object Clone() { return this.copy(); }

        @Override
        public void CloneTo(Object obj) { this.copyInto((Run)obj); }
    }

    /**
     * A pooled record with two bit sets, optional attribute pairs and a flag used as its reference
     * count. While the slot is free, its start bits hold the next free index.
     */
    static class Block extends CloneableBase {
        BitPairs start;
        BitFlags2 end;
        ValuePair[] attributes;
        int flag;

        static {
            TypeHelper.register(Block.class, new InstanceFactory() {
                public Block newInstance() {
                    return new Block();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Block() {

            start = new BitPairs();
            end = new BitFlags2();
        }

        /**
         * Copies the given bits into new objects owned by this block and marks it immortal with
         * Integer.MAX_VALUE; the attribute array is kept as given.
         */
        Block(BitPairs startBits, BitFlags2 endBits, ValuePair[] attributes) {
            start = new BitPairs();
            end = new BitFlags2();
            flag = Integer.MAX_VALUE;
            startBits.copyTo(start);
            endBits.copyTo(end);
            this.attributes = attributes;
        }

        /**
         * The free-list link is read from the start bits, so a freed block's start value stays
         * overwritten until reset.
         */
        final int getNextFree() { return start.toInt(); }

        final void setNextFree(int next) {
            start.setRaw(next);
        }

        /**
         * Copies a blank block over this one: bits cleared, attributes null and flag 0.
         */
        final void reset() {
            (new Block()).copyInto(this);
        }

        /**
         * Bits are copied into the target's existing objects, while the attribute array is shared.
         */
        public void copyInto(Block other) {
            start.copyTo(other.start);
            end.copyTo(other.end);
            other.attributes = attributes;
            other.flag = flag;
        }

        public Block copy() {
            Block block = new Block();
            this.copyInto(block);
            return block;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean contentEquals(Block other) {
            return ObjectHelper.areEqual(other.start, start) && ObjectHelper.areEqual(other.end, end) && ObjectHelper.areEqual(other.attributes, attributes) && other.flag == flag;
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (start == null ? 0 : start.hashCode());
            result = prime * result + Arrays.hashCode(attributes);
            result = prime * result + flag;
            result = prime * result + (end == null ? 0 : end.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Block)) {
                return false;
            } else {
                return this.contentEquals((Block)obj);
            }
        }

        @Override
        public Object Clone() { return this.copy(); }

        @Override
        public void CloneTo(Object obj) { this.copyInto((Block)obj); }
    }

    /**
     * A pooled label holding a reference count, a free-list link and its text.
     */
    static class Label extends CloneableBase {
        int refCount;
        private int nextFree;
        String text;

        static {
            TypeHelper.register(Label.class, new InstanceFactory() {
                public Label newInstance() {
                    return new Label();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Label() {

        }

        /**
         * Used for built-in labels, which are immortal because refCount starts at
         * Integer.MAX_VALUE.
         */
        Label(String text) {
            refCount = Integer.MAX_VALUE;
            this.text = text;
            nextFree = 0;
        }

        final int getNextFree() { return nextFree; }

        final void setNextFree(int next) {
            nextFree = next;
        }

        /**
         * Restores refCount 0, nextFree 0 and null text.
         */
        final void reset() {
            (new Label()).copyInto(this);
        }

        public void copyInto(Label other) {
            other.refCount = refCount;
            other.nextFree = nextFree;
            other.text = text;
        }

        public Label copy() {
            Label label = new Label();
            this.copyInto(label);
            return label;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean contentEquals(Label other) {
            return other.refCount == refCount && other.nextFree == nextFree && ObjectHelper.areEqual(other.text, text);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + nextFree;
            result = prime * result + refCount;
            result = prime * result + (text == null ? 0 : text.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Label)) {
                return false;
            } else {
                return this.contentEquals((Label)obj);
            }
        }

        @Override
        public Object Clone() { return this.copy(); }

        @Override
        public void CloneTo(Object obj) { this.copyInto((Label)obj); }
    }

    /**
     * A tree element record; slot holds the element's own index while it is in use and the next
     * free index while it is on the free list.
     */
    static class Element2 extends CloneableBase {
        byte kind;
        byte level;
        byte mode;
        int start;
        int width;
        int slot;
        /**
         * position is the element's start offset, stamped by newElement from currentOffset();
         * limit defaults to 4294967295L.
         */
        long position;
        long limit;
        BitPairs rangeStart;
        BitFlags2 rangeEnd;
        ValuePair[] attributes;

        static {
            TypeHelper.register(Element2.class, new InstanceFactory() {
                public Element2 newInstance() {
                    return new Element2();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Element2() {

            rangeStart = new BitPairs();
            rangeEnd = new BitFlags2();
        }

        final int getSlot() { return slot; }

        /**
         * Bit sets are copied into the other element's own objects, while the attributes array is
         * shared.
         */
        public void copyInto(Element2 other) {
            other.kind = kind;
            other.level = level;
            other.mode = mode;
            other.start = start;
            other.width = width;
            other.slot = slot;
            other.position = position;
            other.limit = limit;
            rangeStart.copyTo(other.rangeStart);
            rangeEnd.copyTo(other.rangeEnd);
            other.attributes = attributes;
        }

        public Element2 copy() {
            Element2 element = new Element2();
            this.copyInto(element);
            return element;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean contentEquals(Element2 other) {
            return other.kind == kind && other.level == level && other.mode == mode && other.start == start && other.width == width && other.slot == slot && other.position == position && other.limit == limit && ObjectHelper.areEqual(other.rangeStart, rangeStart) && ObjectHelper.areEqual(other.rangeEnd, rangeEnd) && ObjectHelper.areEqual(other.attributes, attributes);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (int)(position ^ position >>> 32);
            result = prime * result + (int)(limit ^ limit >>> 32);
            result = prime * result + (rangeStart == null ? 0 : rangeStart.hashCode());
            result = prime * result + width;
            result = prime * result + slot;
            result = prime * result + level;
            result = prime * result + start;
            result = prime * result + Arrays.hashCode(attributes);
            result = prime * result + (rangeEnd == null ? 0 : rangeEnd.hashCode());
            result = prime * result + mode;
            result = prime * result + kind;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Element2)) {
                return false;
            } else {
                return this.contentEquals((Element2)obj);
            }
        }

        @Override
        public Object Clone() { return this.copy(); }

        @Override
        public void CloneTo(Object obj) { this.copyInto((Element2)obj); }
    }

    /**
     * A pooled segment with a rank set by newSegment (1, or Integer.MAX_VALUE when permanent), a
     * free-list link, and the operands whose label or segment references releaseSegment drops.
     */
    static class Segment extends CloneableBase {
        int rank;
        private int nextFree;
        Measurement[] operands;

        static {
            TypeHelper.register(Segment.class, new InstanceFactory() {
                public Segment newInstance() {
                    return new Segment();
                }

                @Override
                public Object create() {
                    return newInstance();
                }
            });
        }

        public Segment() {

        }

        final int getNextFree() { return nextFree; }

        final void setNextFree(int next) {
            nextFree = next;
        }

        /**
         * Clears rank, link and operands back to the values of a new Segment.
         */
        final void reset() {
            (new Segment()).copyInto(this);
        }

        /**
         * The operands array is shared with the target, not duplicated.
         */
        public void copyInto(Segment other) {
            other.rank = rank;
            other.nextFree = nextFree;
            other.operands = operands;
        }

        public Segment copy() {
            Segment segment = new Segment();
            this.copyInto(segment);
            return segment;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean contentEquals(Segment other) {
            return other.rank == rank && other.nextFree == nextFree && ObjectHelper.areEqual(other.operands, operands);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + nextFree;
            result = prime * result + rank;
            result = prime * result + Arrays.hashCode(operands);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof Segment)) {
                return false;
            } else {
                return this.contentEquals((Segment)obj);
            }
        }

        @Override
        public Object Clone() { return this.copy(); }

        @Override
        public void CloneTo(Object obj) { this.copyInto((Segment)obj); }
    }
}
