/*
 * Keeps a stack of instructions over a shared PieceTable. Each appended instruction whose kind is
 * not 0 or 31 creates an element in the pool and links it after the last opened element.
 * Attributes collected in pendingLabels are copied into the current instruction, and into its
 * element, when flushAt runs. Appends, pops and closes first flush the current entry and discard
 * any deferred one, so attributes land on the entry that was current when they were added.
 * startRoot sets up entry 0 for the root and must come first, content writes go through close(),
 * and finish pops back to the root and closes it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.converter.core.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.converter.core.mime.system.reflection.Creator;
import com.belvovio.viewer.internal.converter.core.mime.system.reflection.TypeHelper;

import java.util.Arrays;

/**
 * Builds an element tree by tracking a stack of open instructions and their pending attributes.
 */
abstract class CodeBuilder extends PictureBullet {
    /**
     * Instruction stack: slots 0..count-1 are committed, and slot count holds the deferred entry
     * while hasPending is true. Slots are reused in place, so they must already hold Instruction
     * objects.
     */
    Instruction[] entries;
    int count;
    /**
     * True once pendingLabels has been exported into the current entry; allocInstruction clears it
     * so the next flush targets the new entry.
     */
    boolean flushed;
    PageTable pendingLabels = new PageTable();
    boolean hasPending;
    /**
     * Text-to-operand cache for internText, keyed with StringComparer.getOrdinalIgnoreCase() and
     * added to only while it holds fewer than 100 entries.
     */
    private final BoundedMap<String, Operand> constantCache;
    /**
     * Element index of the most recently opened element. New elements are linked to it, and
     * clearSlot moves it back when that element is closed.
     */
    int lastScope;
    PenContext frames = new PenContext();
    boolean hasFrame;
    private boolean finished;
    PieceTable pool;
    PageTable pendingNames = new PageTable();
    boolean flagK;

    /**
     * All tables share this one PieceTable, so the tables from the field initializers are replaced
     * here with pool-backed ones.
     */
    protected CodeBuilder() {
        this.pool = new PieceTable();
        this.entries = (Instruction[]) SystemArray.castToArray(SystemArray.newArray(TypeHelper.typeOf(Instruction.class), 16));
        this.pendingLabels = new PageTable(this.pool);
        this.pendingNames = new PageTable(this.pool);
        this.frames = new PenContext(this.pool);
        this.constantCache = new BoundedMap<String, Operand>(StringComparer.getOrdinalIgnoreCase());
    }

    /**
     * Makes sure a kind-30 entry is current and its pending attributes are stored before the value
     * is written into the pool.
     */
    final void pushInt(int v) {
        close();
        // After close() a pending entry always sits at index count, so the flush can target count
        // directly.
        if (!this.flushed) flushAt(this.count);
        this.pool.writeRowBreak(v);
    }

    final void pushLong(int v) {
        close();
        if (!this.flushed) flushAt(this.count);
        this.pool.writeBorder(v);
    }

    final void pushChars(char[] chars, int off, int len) {
        close();
        if (!this.flushed) flushAt(this.count);
        this.pool.writeChars(chars, off, len);
    }

    final void pushFloat(int bits) {
        close();
        if (!this.flushed) flushAt(this.count);
        this.pool.writeStyle(bits);
    }

    final void pushDouble(int bits) {
        close();
        if (!this.flushed) flushAt(this.count);
        this.pool.writeLength(bits);
    }

    /**
     * Pops every entry above the root, then closes the root element as clearSlot closes others:
     * limit set to the current offset, level bit 0 cleared and bit 2 set.
     */
    final void finish() {
        while (this.count > 1) popInstruction();
        this.pool.elements[this.entries[0].target].limit = this.pool.currentOffset();
        this.pool.elements[this.entries[0].target].level = (byte)(this.pool.elements[this.entries[0].target].level & 0xFE);
        this.pool.elements[this.entries[0].target].level = (byte)(this.pool.elements[this.entries[0].target].level | 4);
        this.finished = true;
    }

    final void popInstruction() {
        // The current index is count while a deferred entry exists and count-1 otherwise. That
        // entry receives the pending attributes, then the deferred one is discarded before the top
        // is popped.
        if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
        if (this.hasPending) clearSlot(this.count);
        advance();
    }

    /**
     * targetIndex counts from the top: with count 5, targetIndex 0 removes entry 4, and
     * targetIndex 1 removes entry 3 and shifts entry 4 down.
     */
    final void unwindTo(int targetIndex) {
        if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
        if (this.hasPending) clearSlot(this.count);
        removeAt(this.count - 1 - targetIndex);
    }

    protected final ElementNode allocateSlot(byte type) {
        ElementNode node = this.pool.newElement(type).toNode();
        node.setSlot(node.getSlot());
        node.link();
        return node;
    }

    /**
     * Exports pendingLabels into the entry at index, using one-element arrays as out parameters.
     * If the entry owns an element, the attributes are copied there as well.
     */
    private void flushAt(int index) {
        ValuePair[][] attrOut = new ValuePair[][]{this.entries[index].refs};
        BitPairs[] rangeStartOut = new BitPairs[]{this.entries[index].bits};
        BitFlags2[] rangeEndOut = new BitFlags2[]{this.entries[index].extra};
        this.pendingLabels.exportTo(attrOut, rangeStartOut, rangeEndOut);
        this.entries[index].refs = attrOut[0];
        rangeStartOut[0].copyTo(this.entries[index].bits);
        rangeEndOut[0].copyTo(this.entries[index].extra);
        if (this.entries[index].target != 0) {
            PieceTable.Element2[] el = this.pool.elements;
            int configTarget = this.entries[index].target;
            int scopeIndex;
            // step back over the entries that have no element of their own
            for (scopeIndex = index - 1; scopeIndex >= 0 && this.entries[scopeIndex].target == 0; --scopeIndex) {
            }
            // If earlier entries without elements were found, their bits and refs are loaded again
            // together with this entry's, and the merged result goes to the element. Example: with
            // targets 5, 0, 0, 9 at indexes 0 to 3, flushing 3 steps back to index 0, so entries 1
            // to 3 are merged.
            if (++scopeIndex < index) {
                for (; scopeIndex <= index; ++scopeIndex) this.pendingLabels.loadRange(-2, this.entries[scopeIndex].bits.copy(), this.entries[scopeIndex].refs);
                ValuePair[][] attrOut2 = new ValuePair[][]{el[configTarget].attributes};
                BitPairs[] rangeStartOut2 = new BitPairs[]{el[configTarget].rangeStart};
                BitFlags2[] rangeEndOut2 = new BitFlags2[]{el[configTarget].rangeEnd};
                this.pendingLabels.exportTo(attrOut2, rangeStartOut2, rangeEndOut2);
                el[configTarget].attributes = attrOut2[0];
                rangeStartOut2[0].copyTo(el[configTarget].rangeStart);
                rangeEndOut2[0].copyTo(el[configTarget].rangeEnd);
            } else {
                // With no such entries, the element takes this entry's refs array itself, after
                // one release on each kind-3 or kind-4 value in it.
                ValuePair[] oldAttr = this.entries[index].refs;
                if (oldAttr != null) {
                    for (int k = 0; k < oldAttr.length; ++k) {
                        if (oldAttr[k].getValue().isKind3Or4()) this.pool.releaseOperand(oldAttr[k].getValue().copy());
                    }
                }
                this.entries[index].bits.copyTo(el[configTarget].rangeStart);
                this.entries[index].extra.copyTo(el[configTarget].rangeEnd);
                el[configTarget].attributes = this.entries[index].refs;
            }
        }
        // Reset so the collected attributes are not applied to the next entry as well.
        this.pendingLabels.reset();
        this.flushed = true;
    }

    final Segment lookupSegment(Operand index) {
        return this.pool.segmentRef(index.copy());
    }

    final Label lookupLabel(Operand constantRef) {
        return this.pool.labelRef(constantRef.copy());
    }

    final Block getBlock(int index) {
        return this.pool.blockAt(index);
    }

    /**
     * Leaves a single kind-1 entry that targets the pool's root element and makes that element the
     * scope for the next new element.
     */
    private void resetState() {
        this.count = 0;
        this.pendingLabels.reset();
        this.pendingNames.reset();
        this.flagK = false;
        this.frames.releaseOwned();
        this.hasFrame = false;
        this.constantCache.clear();
        this.lastScope = this.pool.rootNode().getElementIndex();
        this.entries[this.count].kind = 1;
        this.entries[this.count].target = this.pool.rootNode().getElementIndex();
        ++this.count;
        this.hasPending = false;
        this.flushed = true;
        this.finished = false;
    }

    final ElementNode startRoot() {
        this.resetState();
        // The kind-3 entry is committed, not deferred, so it stays on the stack above the root
        // entry.
        return this.appendInstruction((byte)3, false).toRef();
    }

    final InstructionRef appendInstruction(byte kind, boolean deferred) {
        if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
        if (this.hasPending) clearSlot(this.count);
        return new InstructionRef(this, allocInstruction(kind, deferred));
    }

    /**
     * An unbound block is bound once, and its handle is queued with code 10 in pendingLabels,
     * which now collects attributes for the new entry.
     */
    final InstructionRef appendWithBlock(byte kind, boolean deferred, Block pageSet, byte fieldFlags) {
        if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
        if (this.hasPending) clearSlot(this.count);
        int num = allocInstruction(kind, deferred);
        if (!pageSet.isBound()) {
            pageSet.bind();
            this.pendingLabels.loadFromResource(10, pageSet.getHandle());
        }
        this.entries[num].flags = fieldFlags;
        return new InstructionRef(this, num);
    }

    final void closeCurrent() {
        if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
        if (this.hasPending) clearSlot(this.count);
        close();
    }

    /**
     * Closes the top entry and drops it from the count; the slot object stays in the array for
     * reuse.
     */
    private void advance() {
        this.clearSlot(this.count - 1);
        --this.count;
    }

    private void removeAt(int index) {
        this.clearSlot(index);
        SystemArray.copyRange(SystemArray.wrap(this.entries), index + 1, SystemArray.wrap(this.entries), index, this.count - index - 1);
        --this.count;
    }

    private void close() {
        // Reuses a deferred kind-30 entry if one is already pending, so consecutive writes share
        // one entry. Otherwise the current entry is flushed and cleared, and a new deferred
        // kind-30 entry is opened at index count.
        if (!this.hasPending || !this.entries[this.count].isEndMarker()) {
            if (!this.flushed) flushAt(this.hasPending ? this.count : this.count - 1);
            if (this.hasPending) clearSlot(this.count);
            this.allocInstruction((byte)30, true);
        }
    }

    /**
     * Releases the entry's kind-3 and kind-4 references and closes its element. If that element
     * was lastScope, lastScope moves to the nearest earlier entry that owns an element; if there
     * is none, lastScope is left as it is.
     */
    private void clearSlot(int index) {
        if (this.entries[index].refs != null) {
            for (int i = 0; i < this.entries[index].refs.length; ++i) {
                if (this.entries[index].refs[i].getValue().isKind3Or4()) this.pool.releaseRef(this.entries[index].refs[i].getValue().copy());
            }
            this.entries[index].refs = null;
        }
        if (this.entries[index].target != 0) {
            this.pool.elements[this.entries[index].target].limit = this.pool.currentOffset();
            this.pool.elements[this.entries[index].target].level = (byte)(this.pool.elements[this.entries[index].target].level & 0xFE);
            this.pool.elements[this.entries[index].target].level = (byte)(this.pool.elements[this.entries[index].target].level | 4);
            if (this.entries[index].target == this.lastScope) {
                int k = index - 1;
                while (k >= 0) {
                    if (this.entries[k].target != 0) {
                        this.lastScope = this.entries[k].target;
                        break;
                    }
                    --k;
                }
            }
        }
        this.pool.resetRunType();
        this.hasPending = false;
    }

    /**
     * Fills the slot at index count. A deferred entry is not counted, so the next append or pop
     * flushes it and then discards it through clearSlot.
     */
    private int allocInstruction(byte kind, boolean deferred) {
        int num = this.count;
        if (num == this.entries.length) {
            // Capacity doubles from 16 up to 2048, and the next growth step gives 4096.
            int newCapacity = (2048) > this.entries.length ? this.entries.length * 2 : 4096;
            Instruction[] dst = (Instruction[]) SystemArray.castToArray(SystemArray.newArray(TypeHelper.typeOf(Instruction.class), newCapacity));
            SystemArray.copyRange(SystemArray.wrap(this.entries), 0, SystemArray.wrap(dst), 0, this.count);
            this.entries = dst;
        }
        this.pool.resetRunType();
        this.entries[num].kind = kind;
        this.entries[num].index = 0;
        this.entries[num].flags = 0;
        this.entries[num].bits.clear();
        this.entries[num].extra.clearAll();
        this.entries[num].refs = null;
        // Kinds 0 and 31 get no element (target 0). Other kinds get a new element with level bit 0
        // set, linked after lastScope, which then points to it.
        if (!this.entries[num].isStart()) {
            ElementNode elemRef = this.pool.newElement(kind).toNode();
            this.pool.elements[elemRef.getElementIndex()].level = (byte)(this.pool.elements[elemRef.getElementIndex()].level | 1);
            this.entries[num].target = elemRef.getElementIndex();
            ElementNode.linkNodes(this.pool, this.lastScope, elemRef.getElementIndex());
            this.lastScope = elemRef.getElementIndex();
        } else {
            this.entries[num].target = 0;
        }
        if (!deferred) ++this.count;
        this.hasPending = deferred;
        this.flushed = false;
        return num;
    }

    final Operand internValue(boolean flag, TextBuffer sb) {
        if (sb.length() == 0) return Operand.EMPTY;
        return this.internText(flag, sb.toString());
    }

    /**
     * Null or empty text yields Operand.EMPTY. A cache hit returns the cached operand, releasing
     * one hold if it is kind 3. A miss creates a named label and caches its key with a retain, but
     * only while the cache holds fewer than 100 entries; after that, texts are looked up anew each
     * time.
     */
    final Operand internText(boolean flag, final String value) {
        Operand slot = new Operand();
        if (StringHelper.isNullOrEmpty(value)) return Operand.EMPTY;
        Operand[] outVal = new Operand[] { slot };
        boolean ok = this.constantCache.tryGetValue(value, outVal);
        outVal[0].copyTo(slot);
        if (ok) {
            if (slot.isKind3()) this.pool.releaseOperand(slot.copy());
            return slot;
        }
        Label lbl = this.lookupNameText(flag, value).copy();
        lbl.toKey().copyTo(slot);
        if (this.constantCache.size() < 100) {
            lbl.retain();
            this.constantCache.addItem(value, slot.copy());
        }
        return slot;
    }

    /**
     * outPos must have at least one slot; index 0 receives a position tied to this builder and the
     * new segment.
     */
    final Segment openFrame(boolean flag, SegmentPosition[] outPos) {
        Segment frame = this.pool.newSegment(flag).copy();
        outPos[0] = new SegmentPosition(this, frame.getIndex());
        return frame;
    }

    final Label lookupName(boolean flag, TextBuffer name) {
        return this.pool.newNamedLabel(flag, name.toString());
    }

    final Label lookupNameText(boolean flag, final String name) {
        return this.pool.newNamedLabel(flag, name);
    }

    /**
     * Passes name through unchanged when offset is 0 and length is its full length, so no
     * substring is made.
     */
    final Label lookupSubstring(boolean flag, String name, int offset, int length) {
        String sub = name;
        if (offset != 0 || length != name.length()) sub = StringHelper.substring(name, offset, length);
        return this.pool.newNamedLabel(flag, sub);
    }

    /**
     * outHandle[0] receives a handle tied to this builder; the returned block is the acquired one.
     */
    final Block openBlock(boolean flag, BlockHandle[] outHandle) {
        Block block = this.pool.newBlock(flag).acquire();
        outHandle[0] = new BlockHandle(this, block.getHandle());
        return block;
    }

    final void releaseSlot(Operand index) {
        this.pool.releaseRef(index.copy());
    }

    /**
     * Points at the deferred entry while one exists, and otherwise at the top entry, matching the
     * index flushAt uses.
     */
    final InstructionRef currentRef() {
        return new InstructionRef(this, this.hasPending ? this.count : this.count - 1);
    }

    final InstructionRef lastRef() {
        return new InstructionRef(this, this.count - 1);
    }

    protected final boolean isFinished() {
        return this.finished;
    }

    protected final void setFinished(boolean value) {
        this.finished = value;
    }

    final PieceTable getPool() {
        return this.pool;
    }

    /**
     * One stack slot: kind decides whether it owns an element (target), bits and extra hold range
     * data exported from pendingLabels, and refs holds its attribute values.
     */
    static class Instruction extends CloneableBase {
        byte kind;
        short index;
        byte flags;
        int target;
        BitPairs bits = new BitPairs();
        BitFlags2 extra = new BitFlags2();
        ValuePair[] refs;

        static {
            // Registers a factory with TypeHelper for Instruction, the type that CodeBuilder
            // passes to SystemArray.newArray.
            TypeHelper.registerCreator(Instruction.class, new Creator() {

                public Instruction createInstance() {
                    return new Instruction();
                }

                @Override
                public Object create() {
                    return createInstance();
                }
            });
        }

        public Instruction() {
        }

        final boolean isEndMarker() {
            return this.kind == 30;
        }

        final boolean isStart() {
            return (this.kind == 31 || this.kind == 0);
        }

        /**
         * bits and extra are copied by value, but refs is shared, so dst and this point to the
         * same array.
         */
        public void copyInto(Instruction dst) {
            dst.kind = this.kind;
            dst.index = this.index;
            dst.flags = this.flags;
            dst.target = this.target;
            this.bits.copyTo(dst.bits);
            this.extra.copyTo(dst.extra);
            dst.refs = this.refs;
        }

        public Instruction copy() {
            Instruction dst = new Instruction();
            this.copyInto(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean sameAs(Instruction other) {
            return other.kind == this.kind && other.index == this.index && other.flags == this.flags && other.target == this.target && ObjectHelper.areEqual(other.bits, this.bits) && ObjectHelper.areEqual(other.extra, this.extra) && ObjectHelper.areEqual(other.refs, this.refs);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (this.bits == null ? 0 : this.bits.hashCode());
            result = prime * result + this.target;
            result = prime * result + Arrays.hashCode(this.refs);
            result = prime * result + (this.extra == null ? 0 : this.extra.hashCode());
            result = prime * result + this.flags;
            result = prime * result + this.index;
            result = prime * result + this.kind;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Instruction)) {
                return false;
            }
            return this.sameAs((Instruction) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dest) {
            this.copyInto((Instruction) dest);
        }
    }
}
