/*
 * Reads one opcode per prepare call from its input source and turns each into operand pushes,
 * instruction opens and pops, and measurement writes on the CodeBuilder base, passing encoding
 * changes to the state machine. The flags inBlock, inText, nestingDepth and hasPendingOp are set
 * by trackState when an instruction opens and cleared by flushAt when it is popped, and they
 * decide where later text goes. processLoop fills operandCache, which maps each OperandKey to a
 * slot of pendingValues, and emitCached reads it back when later instructions open. The
 * constructor must run first, then prepare (directly or through isReady) until ended. close
 * restores the start state.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ported.base.imaging.core.generic.EqualityComparer2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.common.markup.mime.runtime.collections.generic.BoundedMap;
import java.util.Comparator;

/** Reads operations from an InputSource2 and records them through the CodeBuilder base,
 *  forwarding the built output to a StateMachine. */
class PdfContentInterpreter extends CodeBuilder implements Cursor {
    /**
     * Receives the builder's pool in the constructor and encodings from opcode 3; when cast to
     * Cursor it also serves hasMore, advance and close.
     */
    private StateMachine streamSink;
    InputSource2 inputSource;
    /**
     * Factory chosen on the first chunk of a call operand and kept for its later chunks; null
     * means the operand matched no token and its chunks are skipped.
     */
    private AbstractPartFactory function;
    /**
     * Attribute index taken from the matched token record; emitResult writes there.
     */
    private int slot;
    /**
     * The comparer treats "" and "*" as absent, because OperandKey stores them as null.
     */
    private final BoundedMap<OperandKey, Integer> operandCache = new BoundedMap<>(new KeyComparer());
    /**
     * Slot values shared by all keys of one processLoop group; 0 means nothing to emit, so
     * emitCached skips it.
     */
    private int[] pendingValues;
    /**
     * Number of used slots in pendingValues; the newest slot is valueCount - 1.
     */
    private int valueCount;
    /**
     * Set by opcode 6 and cleared by opcode 7; counts back from the top of the instruction list to
     * choose the entry a closing operator pops.
     */
    int operandIndex;
    /**
     * Replaced at the start of every dispatchOp, so handlers always see the reader of the opcode
     * being handled.
     */
    BinaryReader currentOperator;
    private ScriptExecutor workStack;
    private CharBufferWriter workBuffer;
    int nestingDepth;
    boolean inBlock;
    boolean ended;
    boolean inverted;
    /**
     * Buffers a chunked operand (up to 4096 per load) until its last chunk allows it to be
     * resolved.
     */
    private ChunkBuffer scratchStream = new ChunkBuffer();
    /**
     * Holds the two characters a match record is read into before being pushed.
     */
    char[] charBuffer = new char[2];
    boolean inText;
    /**
     * Set by opcode 97; while it is set, text and operator data go to workBuffer instead of being
     * pushed.
     */
    boolean hasPendingOp;

    /** Wrap an input source and a target state machine. */
    PdfContentInterpreter(InputSource2 inputSource, StateMachine streamSink, boolean inverted) {
        this.inputSource = inputSource;
        // The source gets this object as its listener before any opcode is read.
        this.inputSource.setListener(this);
        this.streamSink = streamSink;
        // The sink is attached to the base pool first, and startRoot runs last so the builder has
        // a root before the first prepare.
        this.streamSink.attach(super.getPool(), 1, null);
        this.inverted = inverted;
        super.startRoot();
    }

    /** Looks up a key in the operand cache and writes the stored value if it is non-zero. */
    private void emitCached(OperandKey key) {
        // One-element array used as the out parameter of tryGetValue.
        Integer[] out = new Integer[]{0};
        // The conditions short-circuit, so pendingValues is indexed only after a cache hit; a hit
        // whose slot holds 0 writes nothing.
        boolean hit = (operandCache != null)
                && operandCache.tryGetValue(key.copyKey(), out)
                && pendingValues[out[0]] != 0;
        int index = out[0];
        if (hit) {
            // Flags range from 0 to 7, so the target index ranges from 9 down to 2; a kind 6 key
            // with only a primary name gives flags 2 and index 7, and a key of another kind with
            // both names gives flags 7 and index 2.
            int buffer = key.computeFlags();
            super.currentRef().writeInt(9 - buffer, pendingValues[index]);
        }
    }

    /** Moves a node under the matching neighbour of the given parent node. */
    private static void relinkNode(ExprNode node, ExprNode parent) {
        // Nodes of kind 13 or 14 are left where they are.
        if (node.getKind() == 13 || node.getKind() == 14) {
            return;
        }
        // A kind 13 parent gives its left child as the sentinel; any other parent gives its next
        // node.
        ExprNode sentinel = parent.getKind() == 13 ? parent.getLeft() : parent.getNext();
        ExprNode leftSentinel = sentinel.getLeft().getNext();
        ExprNode rightSentinel = sentinel.getRight().getNext();
        node.unlink();
        // The node is attached as a child when the sentinel is a leaf, or the right side is null
        // and the left is a leaf; after the left side when only the right is null; otherwise
        // before the right side.
        if (sentinel.isLeaf() || (rightSentinel.isNull() && leftSentinel.isLeaf())) {
            leftSentinel.setChild(node.getNext());
        } else if (rightSentinel.isNull()) {
            leftSentinel.setNext(node.getNext());
        } else {
            rightSentinel.setPrevious(node.getNext());
        }
        node.link();
    }

    @Override
    public boolean isReady() {
        // Runs one step first, so calling isReady also drives the interpreter; it is true only
        // after opcode 1 has been seen while the base is not yet finished.
        prepare();
        return ended && !super.isFinished();
    }

    private boolean finishIfReady() {
        if (streamSink.isComplete()) {
            // Runs only when the sink reports completion; prepare calls this and ignores the
            // result.
            super.setFinished(false);
            return true;
        } else {
            return false;
        }
    }

    /** Look up the operator record for an opcode byte. */
    private static ElementRules.ElementRule opcodeFor(byte op) {
        // Opcode 0 has no rule; the & 0xFF makes bytes above 127 index entries 128 to 255 instead
        // of going negative.
        return op == 0 ? null : ElementRules.rules[op & 0xFF];
    }

    /** Reset interpreter state and flush operand cache. */
    private void reset() {
        // Clears every state flag and counter that trackState, dispatchOp and the cache code set,
        // so the next stream starts with no open block, text or loop.
        ended = false;
        inBlock = false;
        inText = false;
        hasPendingOp = false;
        nestingDepth = 0;
        operandIndex = 0;
        if (operandCache != null) {
            operandCache.clear();
        }
        // workStack needs no check of its own, because ensureBuffers creates it together with
        // workBuffer.
        if (workBuffer != null) {
            workBuffer.reset();
            workStack.clear();
        }
    }

    @Override
    public final boolean hasMore() {
        // False when there is no sink; otherwise the sink's own answer.
        return (streamSink != null) && ((Cursor) streamSink).hasMore();
    }

    /** Delegates advance to the state machine. */
    @Override
    public final void advance() {
        if (streamSink != null) {
            ((Cursor) streamSink).advance();
        }
    }

    /** Closes the state machine and resets this interpreter. */
    @Override
    public final void close() {
        ((Cursor) streamSink).close();
        // The base operand stack is cleared and the root restarted before the flags are reset, so
        // the interpreter comes back to the state the constructor left.
        operandStack.clear();
        super.startRoot();
        reset();
    }

    /** Pushes the characters of a record; match records are first read into the small char
     *  buffer. */
    private void writeOperand(RecordCursor record) {
        // A plain record is pushed straight from its input; a match record is first copied into
        // charBuffer and then pushed with the count given by its distance code.
        if (!record.isMatchStart()) {
            super.pushChars(record.getInput(), record.getInputOffset(), record.getLength());
        } else {
            record.readInto(this.charBuffer, 0, this.charBuffer.length);
            super.pushChars(this.charBuffer, 0, SegmentFragment.charCount(record.getDistanceCode()));
        }
    }

    /** Static factories that resolve a value from a character slice. */
    static Measurement buildLiteral(CharSlice s, CodeBuilder builder) {
        // All twelve factories take (CharSlice, CodeBuilder) and differ only in the
        // CharEntityTable method they call and the extra arguments they pass.
        return CharEntityTable.resolve(s.copy(), false, false);
    }

    /**
     * Same as buildLiteral except that the last flag is true.
     */
    static Measurement buildBlockLiteral(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.resolve(s.copy(), false, true);
    }

    static Measurement buildNegated(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.negate(s.copy());
    }

    /**
     * One of the two factories that hand the builder to the resolver; buildWithContextAlt is the
     * other.
     */
    static Measurement buildWithContext(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.resolve(s.copy(), builder);
    }

    static Measurement buildRadix92(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.resolve(s.copy(), 92);
    }

    static Measurement buildOne(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.resolve(s.copy(), 1);
    }

    static Measurement buildCompound(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.compound(s.copy());
    }

    static Measurement build28(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.resolve(s.copy(), 28);
    }

    static Measurement buildInverse(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.inverse(s.copy());
    }

    static Measurement buildEnd(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.end(s.copy());
    }

    static Measurement buildWithContextAlt(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.negate(s.copy(), builder);
    }

    static Measurement buildFraction(CharSlice s, CodeBuilder builder) {
        return CharEntityTable.fraction(s.copy());
    }

    /** Clears the state flag belonging to the entry at the given index and removes the entries
     *  from that index on. */
    private void flushAt(int index) {
        // The opcode groups are those that trackState handles, and each case undoes what
        // trackState set when that entry opened.
        switch (this.entries[index].code) {
            case 31:
            case 91:
            case 116:
                inBlock = false;
                break;
            case 37:
            case 78:
            case 112:
                // Only the outermost of a nested group writes attributes in trackState; this count
                // tells the next one whether it is outermost again.
                nestingDepth--;
                break;
            case 67:
            case 83:
            case 84:
            case 115:
                inText = false;
                break;
            case 97:
                // Popping a 97 entry runs the buffered loop text, but only if buffering is still
                // active.
                if (hasPendingOp) {
                    processLoop();
                    hasPendingOp = false;
                }
                break;
            default:
                break;
        }
        // The top entry is popped directly; a deeper one is unwound by its distance from the top,
        // e.g. count 5 and index 2 passes 2.
        if (index == count - 1) {
            super.popInstruction();
        } else {
            super.unwindTo(count - 1 - index);
        }
    }

    /** Handles one operation code read from the input source. */
    final void dispatchOp(byte op) {
        // Taken before the switch, so opcodes with no case (such as 5) still replace
        // currentOperator.
        currentOperator = inputSource.nextReader();
        switch (op) {
            case 1:
                // Setting ended stops prepare from reading further opcodes.
                super.finish();
                ended = true;
                return;
            case 2:
                // Text is buffered while a loop is pending, dropped inside a block, pushed as
                // stack refs inside text, and pushed as plain operands everywhere else.
                if (!hasPendingOp) {
                    if (inBlock) {
                        return;
                    }
                    if (inText) {
                        emitStackRefs();
                        return;
                    }
                    emitOperands();
                } else {
                    currentOperator.createMatchCursor().bindTo(workBuffer);
                }
                return;
            case 3:
                // An encoding is passed on only when the sink can accept one, and is otherwise
                // discarded.
                if (!streamSink.canAccept()) {
                    return;
                }
                {
                    int info = currentOperator.getOffset();
                    streamSink.accept(CodePage.getEncodingOf(info));
                    return;
                }
            case 4:
                applyStackOp();
                return;
            case 6:
                operandIndex = currentOperator.getOffset();
                return;
            case 7:
                operandIndex = 0;
                return;
        }
    }

    private void applyStackOp() {
        // While a loop is pending, kind 2 data is buffered like text; outside that case, kinds 0
        // to 7 (compared unsigned) are not instructions and are ignored.
        if (!hasPendingOp || currentOperator.getKind() != 2) {
            if ((currentOperator.getKind() & 255) <= 7) {
                return;
            }
        } else {
            currentOperator.createMatchCursor().bindTo(workBuffer);
            return;
        }
        ElementRules.ElementRule rule = opcodeFor(currentOperator.getKind());
        // An unlocked operator opens: low bits open an instruction, and its operands are processed
        // even without them. A locked operator with low bits closes the entry operandIndex places
        // below the top, e.g. count 4 and operandIndex 1 flushes index 2.
        if (!currentOperator.isLocked()) {
            if (currentOperator.hasLowBits()) {
                executeOp(rule, currentOperator.isHidden());
            }
            emitRuleOperands(rule);
        } else if (currentOperator.hasLowBits()) {
            flushAt(count - 1 - operandIndex);
        }
    }

    /** Selects the factory for the current token and resolves its value, buffering chunked
     *  data until the last chunk arrives. */
    private void processCall(StateCursor cursor) {
        // Flag one marks the first chunk: the token list of the operator's opcode is searched for
        // the tag of the current code, which sets function and slot.
        if (cursor.hasCurrentFlagOne()) {
            function = null;
            if (OpcodeTable.infos[currentOperator.getKind() & 255].getTokens() == null) {
                return;
            }
            TokenRecord[] bindings = OpcodeTable.infos[currentOperator.getKind() & 255].getTokens();
            int length = bindings.length;
            int n = 0;
            while (n < length) {
                TokenRecord record = bindings[n];
                if (cursor.getCurrentCode() != record.getTag()) {
                    n++;
                } else {
                    function = record.getData();
                    slot = record.getOffset();
                    // A one-chunk operand whose value is directly available is emitted at once
                    // without buffering.
                    if (cursor.hasCurrentFlagTwo() && cursor.newRightIterator().hasValue()) {
                        emitResult(cursor.newRightIterator().getValue().copy());
                        return;
                    }
                    break;
                }
            }
        }
        // Later chunks reuse the function picked on the first chunk; none picked means the chunk
        // is dropped.
        if (function == null) {
            return;
        }
        // Chunks build up in scratchStream; flag two marks the last one, which resolves the whole
        // buffered value and then frees the buffer.
        scratchStream.load(cursor.copy(), 4096);
        if (!cursor.hasCurrentFlagTwo()) {
            return;
        } else {
            emitResult(scratchStream.current().copy());
            scratchStream.release();
        }
    }

    /** Copy a call value into the token slot. */
    private void emitResult(CharSlice s) {
        Measurement moved = function.createPart(s.copy(), this).copy();
        // Results of kind 0 are dropped; others are written as kind 9 at the matched slot.
        if (!moved.isKind0()) {
            super.currentRef().write((byte) 9, slot, moved.copy());
        }
    }

    /** Pushes the records of the current operator, handling short records by their size code. */
    private void emitStackRefs() {
        // Differs from emitOperands in short records: this one branches on their size (268435456
        // pushes int 1, 402653184 the code length as a double, any other the code length as a
        // float), while emitOperands pushes float 1 for every short record.
        SegmentFragment.RunIterator iterator = currentOperator.createRunIterator().asIterator().copy();
        while (iterator.advanceNonEmpty()) {
            RecordCursor record = iterator.createCursor().copyCursor();
            if (!record.isShortRecord()) {
                // A long record of size 671088640 pushes its code length as a float when inverted
                // and as a long otherwise; other long records are pushed as characters.
                if (record.getRecordSize() == 671088640L) {
                    if (inverted) {
                        super.pushFloat(record.getCodeLength());
                    } else {
                        super.pushLong(record.getCodeLength());
                    }
                } else {
                    writeOperand(record.copyCursor());
                }
            } else {
                switch ((int) record.getRecordSize()) {
                    case 268435456:
                        super.pushInt(1);
                        break;
                    case 402653184:
                        super.pushDouble(record.getCodeLength());
                        break;
                    default:
                        super.pushFloat(record.getCodeLength());
                        break;
                }
            }
        }
    }

    /** Processes the operands of the current operator for the given rule. */
    private void emitRuleOperands(ElementRules.ElementRule rule) {
        // Operands are read only when the opcode declares arguments, and the cursor is rewound
        // first so reading starts at the first segment.
        if (OpcodeTable.infos[currentOperator.getKind() & 255].getArgCount() != 0) {
            currentOperator.newCursor().rewind();
            BinaryReader.SegmentCursor segments = currentOperator.newCursor().asCursor().copy();
            while (segments.next()) {
                processOperand(rule, segments.newReader().copy());
            }
        }
        // An operator of kind 23 with high bits set pushes an extra int 1 after its operands.
        if (currentOperator.hasHighBits() && currentOperator.getKind() == 23) {
            super.pushInt(1);
        }
    }

    /** Handles one operand according to its code. */
    private void processOperand(ElementRules.ElementRule rule, StateCursor cursor) {
        // Code 6 operands are ignored; 22 and 24 do cache lookups; 192 is a nested block; every
        // other code, 160 included, goes through processCall.
        switch (cursor.getCurrentCode()) {
            case 6:
                break;
            case 22:
                {
                    // The value is read (up to 60) as the secondary name; the lookup is made first
                    // under the operator's row count and then under kind 6, and both may write.
                    String s = cursor.newRightIterator().readString(60);
                    emitCached(new OperandKey(currentOperator.getRowCount(), null, s));
                    emitCached(new OperandKey((short) 6, null, s));
                    break;
                }
            case 24:
                {
                    String s;
                    // Same as code 22 but the value becomes the primary name.
                    s = cursor.newRightIterator().readString(60);
                    emitCached(new OperandKey(currentOperator.getRowCount(), s, null));
                    emitCached(new OperandKey((short) 6, s, null));
                    break;
                }
            case 160:
                // For rule key 54, the remaining bytes are compared with two fixed strings, and a
                // match writes attribute 23 as 1 or 2; the operand is then still passed to
                // processCall.
                if (rule.key == 54) {
                    if (XorStrings.decode(new byte[]{}).equals(cursor.newRightIterator().readString(cursor.newRightIterator().countPendingBytes()))) {
                        currentRef().write((byte) 0, 23, new Measurement((byte) 5, 1));
                    }
                    if (XorStrings.decode(new byte[]{}).equals(cursor.newRightIterator().readString(cursor.newRightIterator().countPendingBytes()))) {
                        currentRef().write((byte) 0, 23, new Measurement((byte) 5, 2));
                    }
                }
                processCall(cursor.copy());
                break;
            case 192:
                processBlock(rule, cursor.copy());
                break;
            default:
                processCall(cursor.copy());
                break;
        }
    }

    /** Feeds a nested block into the work stack and processes its entries once it is complete. */
    private void processBlock(ElementRules.ElementRule rule, StateCursor cursor) {
        // The first chunk makes sure the buffers exist and puts the executor at depth 0, where
        // processLoop uses depth 1.
        if (cursor.hasCurrentFlagOne()) {
            ensureBuffers();
            workStack.setDepth(0);
        }
        cursor.newRightIterator().restart();
        // Every chunk is appended to workBuffer; the executor runs only once the last chunk has
        // arrived.
        cursor.newRightIterator().writeTo(workBuffer);
        if (!cursor.hasCurrentFlagTwo()) {
            return;
        }
        byte status;
        do {
            status = workStack.nextOp();
            // Status 5 with pending entries gives a group of resolved entries; the loop runs until
            // status 1.
            if (5 == status && workStack.state().entryCursor().countPending() != 0) {
                workStack.state().entryCursor().reset();
                processEntries(rule);
            }
        } while (1 != status);
        // Both buffers are emptied so the next block or loop starts from nothing.
        workBuffer.reset();
        workStack.clear();
    }

    /** Writes the resolved values of the current entries. */
    private void processEntries(ElementRules.ElementRule rule) {
        ParserState2.EntryCursor reader = workStack.state().entryCursor().asCursor().duplicate();
        while (reader.moveNext()) {
            RunCursor node = reader.newRecordReader().copy();
            NodeRef nodeRef = OpcodeTable.nodes[node.getCurrentValue() & '\uffff'];
            nodeRef = nodeRef.copy();
            // Entries with value 0 or with no resolver in OpcodeTable.nodes are skipped.
            if (node.getCurrentValue() == 0 || nodeRef.getTarget() == null) {
                continue;
            }
            Measurement m = new Measurement();
            // A value that is directly available is resolved in place; otherwise it is staged
            // through scratchStream and freed after.
            if (node.createCursorM().hasValue()) {
                nodeRef.getTarget().resolve(node.createCursorM().getSlice().copy(), this).copyTo(m);
            } else {
                scratchStream.load(node.copy(), 4096);
                nodeRef.getTarget().resolve(scratchStream.current().copy(), this).copyTo(m);
                scratchStream.release();
            }
            if (!m.isKind0()) {
                var index = nodeRef.getIndex();
                // Index 25 is written as 18 when the rule's flag is false.
                if (index == 25 && !rule.flag) {
                    index = 18;
                }
                super.currentRef().write((byte) 0, index, m.copy());
            }
        }
    }

    private void processLoop() {
        // Runs the buffered loop text at depth 1 and handles each status 6 with both items and
        // entries pending.
        workStack.setDepth(1);
        byte status;
        do {
            status = workStack.nextOp();
            if (6 == status && workStack.state().itemCursor().countPending() != 0 && workStack.state().entryCursor().countPending() != 0) {
                int start = 0;
                int end = 0;
                workStack.state().itemCursor().reset();
                boolean[] hasKeys = new boolean[]{false};
                boolean[] hasZeroKey = new boolean[]{false};
                // The two one-element arrays act as out parameters: whether any key was cached,
                // and whether a primary name matched the fixed string.
                collectKeys(hasKeys, hasZeroKey);
                boolean hasAnyKey = hasKeys[0];
                boolean hasZeroKeyFlag = hasZeroKey[0];
                // With keys cached, a block is opened and the entry values written into it; the
                // group's slot then holds the block count, or 0 when the block is empty, so
                // emitCached skips it.
                if (hasAnyKey) {
                    PageWriter w = new PageWriter();
                    PageWriter[] writers = new PageWriter[]{w};
                    PageDescriptor descriptor = super.openBlock(false, writers).getDescriptor();
                    writers[0].copyTo(w);
                    workStack.state().entryCursor().reset();
                    collectArgs(hasZeroKeyFlag, w.copy()).copyTo(w);
                    w.flush();
                    if (descriptor.isEmpty()) {
                        descriptor.clearValue();
                        this.pendingValues[this.valueCount - 1] = 0;
                    } else {
                        pendingValues[valueCount - 1] = descriptor.getCount();
                    }
                }
            }
        } while (1 != status);
        workBuffer.reset();
        workStack.clear();
    }

    /** Scan operand list keys for cacheable entries. */
    private void collectKeys(boolean[] hasKeys, boolean[] hasZeroKey) {
        ParserState2.ItemCursor n = workStack.state().itemCursor().asCursor().duplicate();
        while (n.moveNext()) {
            ColumnCursor cursor = n.newReader().copy();
            // Only cursors at their end produce keys; the others are skipped.
            if (!cursor.isEnd()) {
                continue;
            }
            OperandKey k = new OperandKey();
            // With no right side, byte 0 makes a primary-name key and byte 2 a secondary-name key,
            // and any other byte keeps the default key of kind 0. With a right side, a value other
            // than 6 makes a kind-only key, and value 6 keeps the default key.
            if (cursor.hasNoRight()) {
                if (cursor.getByte() == 0 || cursor.getByte() == 2) {
                    String s = cursor.createRight().readString(60);
                    if (cursor.getByte() == 0) {
                        k = new OperandKey(cursor.getValue(), s, null);
                        hasZeroKey[0] = hasZeroKey[0] || StringHelper.equalsWithComparison(s, XorStrings.decode(new byte[]{}), (short) 5);
                    } else {
                        k = new OperandKey(cursor.getValue(), null, s);
                    }
                }
            } else if (cursor.getValue() != 6) {
                k = new OperandKey(cursor.getValue(), null, null);
            }
            // The slot is grown once for the first key of a group, so every key of that group maps
            // to the same newest slot.
            if (!hasKeys[0]) {
                growValues();
                hasKeys[0] = true;
            }
            cacheIndex(k.copyKey());
        }
    }

    /** Grow the pending value array to accommodate new measurements. */
    private void growValues() {
        if (pendingValues == null) {
            // The first call allocates 32 slots; after that the array doubles when full, e.g. from
            // 32 to 64 as the 33rd slot is claimed.
            pendingValues = new int[32];
        } else if (valueCount == pendingValues.length) {
            int[] grown = new int[valueCount * 2];
            SystemArray.copy(SystemArray.wrap(pendingValues), 0, SystemArray.wrap(grown), 0, valueCount);
            pendingValues = grown;
        }
        // The count is raised after any growth, so valueCount - 1 is always a valid index.
        valueCount = valueCount + 1;
    }

    /** Maps the key to the last pending value slot. */
    private void cacheIndex(OperandKey key) {
        // set replaces any earlier mapping, so a key seen again points to the newest group's slot.
        operandCache.set_Item(key.copyKey(), valueCount - 1);
    }

    /** Writes the resolved entry values to the writer. */
    private PageWriter collectArgs(boolean hasZeroKey, PageWriter w) {
        ParserState2.EntryCursor n = workStack.state().entryCursor().asCursor().duplicate();
        while (n.moveNext()) {
            RunCursor node = n.newRecordReader().copy();
            NodeResolver resolver = OpcodeTable.nodes[node.getCurrentValue() & '\uffff'].getTarget();
            if (node.getCurrentValue() != 0 && resolver != null) {
                // With a zero-key match, value 10 writes zero measurements at 30 and 31 instead of
                // being resolved.
                if (node.getCurrentValue() == 10 && hasZeroKey) {
                    w.writeEntry(30, new Measurement((short) 0, 0));
                    w.writeEntry(31, new Measurement((short) 0, 0));
                } else {
                    Measurement m = new Measurement();
                    if (node.createCursorM().hasValue()) {
                        resolver.resolve(node.createCursorM().getSlice().copy(), this).copyTo(m);
                    } else {
                        scratchStream.load(node.copy(), 4096);
                        resolver.resolve(scratchStream.current().copy(), this).copyTo(m);
                        scratchStream.release();
                    }
                    if (!m.isKind0()) {
                        w.writeEntry(OpcodeTable.nodes[node.getCurrentValue() & '\uffff'].getIndex(), m.copy());
                    }
                }
            }
        }
        // Returns the writer it was given, which now holds the entries.
        return w;
    }

    /** Pushes the records of the current operator. */
    private void emitOperands() {
        SegmentFragment.RunIterator iterator = currentOperator.createRunIterator().asIterator().copy();
        while (iterator.advanceNonEmpty()) {
            RecordCursor record = iterator.createCursor().copyCursor();
            if (record.isShortRecord()) {
                super.pushFloat(1);
            } else if (record.getRecordSize() == 671088640L) {
                if (inverted) {
                    super.pushFloat(record.getCodeLength());
                } else {
                    super.pushLong(record.getCodeLength());
                }
            } else {
                writeOperand(record.copyCursor());
            }
        }
    }

    /** Opens an instruction for the rule and relinks the newest expression node when needed;
     *  returns the instruction count from before the call. */
    private int executeOp(ElementRules.ElementRule rule, boolean state) {
        Preconditions.requireNonNull(rule, XorStrings.decode(new byte[]{}));
        // The count is saved before anything opens, so callers get the value from before this
        // instruction.
        int c = count;
        // Opcodes with arguments open with their declared block; argument-less ones open a
        // constant block only when state is false. In both cases the rule key's cached value is
        // applied; otherwise nothing opens, but trackState still runs.
        if (OpcodeTable.infos[rule.opcode & 255].getArgCount() != 0) {
            super.appendWithBlock(OpcodeTable.infos[rule.opcode & 255].getArgCount(), state,
                    super.getBlock(OpcodeTable.infos[rule.opcode & 255].getArgIndex()).getDescriptor(), rule.opcode);
            emitCached(new OperandKey(rule.key, null, null));
        } else if (!state) {
            super.appendWithBlock((byte) 31, false, PageDescriptor.ConstResult.getDescriptor(), rule.opcode);
            emitCached(new OperandKey(rule.key, null, null));
        }
        trackState(rule);
        // After opening, a newest node that follows one of kind 7 or 13 is relinked under it, and
        // a newest node of kind 4 that follows any other kind is unlinked.
        ExprNode root = super.currentRef().getHead().getNext();
        ExprNode info = root.getLeft().getNext();
        if (root.isNull() || info.isNull()) {
            return c;
        } else {
            if (info.getKind() == 7 || info.getKind() == 13) {
                relinkNode(root.getNext(), info.getNext());
                return c;
            } else {
                if (root.getKind() == 4) {
                    root.unlink();
                }
                return c;
            }
        }
    }

    /** Update interpreter state flags based on the opcode record that was just executed. */
    private void trackState(ElementRules.ElementRule rule) {
        switch (rule.opcode) {
            case 31:
            case 91:
            case 116:
                inBlock = true;
                break;
            case 37:
            case 78:
            case 112:
                // Only the outermost of a nested group writes attributes 30 and 31; nested ones
                // only raise the depth.
                if (nestingDepth == 0) {
                    super.currentRef().write((byte) 0, 30, new Measurement((short) 2, 14));
                    super.currentRef().write((byte) 0, 31, new Measurement((short) 2, 14));
                }
                nestingDepth++;
                break;
            case 67:
            case 83:
            case 84:
            case 115:
                inText = true;
                break;
            case 97:
                // Buffers are allocated before the flag is set, because while hasPendingOp is set
                // opcodes 2 and 4 write straight into workBuffer.
                ensureBuffers();
                hasPendingOp = true;
                break;
            default:
                break;
        }
    }

    /** Reads and handles the next operation unless finished. */
    @Override
    public void prepare() {
        // Once finished, only the sink is checked; each unfinished call handles at most one
        // opcode, and opcode 0 means none is waiting yet.
        if (super.isFinished()) {
            if (hasMore2()) {
                finishIfReady();
                return;
            }
            return;
        }
        if (ended) {
            return;
        }
        byte op = inputSource.nextOp();
        if (op == 0) {
            return;
        }
        dispatchOp(op);
    }

    /** Check if the state machine has more data. */
    private boolean hasMore2() {
        return streamSink.hasNext();
    }

    /** Allocate the work buffers on first use and reuse them after that. */
    private void ensureBuffers() {
        if (workBuffer == null) {
            // Created together once and reused; reset and the block and loop handlers empty them
            // rather than dropping them.
            workBuffer = new CharBufferWriter(524288);
            workStack = new ScriptExecutor(workBuffer, 1024);
        }
    }

    /** Cache key of (kind, primary, secondary); an empty or "*" name is stored as null. */
    private static class OperandKey extends CloneableBase {
        short kind;
        String primary;
        String secondary;

        public OperandKey() {}

        OperandKey(short kind, String p, String s) {
            this.kind = kind;
            // Empty and "*" names become null, so a wildcard key equals a key with no name there.
            this.primary = StringHelper.isNullOrEmpty(p) || StringHelper.valueEquals(p, "*") ? null : p;
            this.secondary = StringHelper.isNullOrEmpty(s) || StringHelper.valueEquals(s, "*") ? null : s;
        }

        final int computeFlags() {
            // Bit 4 means a secondary name, bit 2 a primary name, and bit 1 a kind other than 6;
            // e.g. kind 6 with only a primary name gives 2.
            return (this.secondary == null ? 0 : 4) + (this.primary == null ? 0 : 2) + (this.kind == 6 ? 0 : 1);
        }

        public void copyInto(OperandKey target) {
            target.kind = this.kind;
            target.primary = this.primary;
            target.secondary = this.secondary;
        }

        public OperandKey copyKey() {
            OperandKey copy = new OperandKey();
            this.copyInto(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.copyKey();
        }

        private boolean matches(OperandKey other) {
            return other.kind == this.kind && ObjectHelper.areEqual(other.primary, this.primary) && ObjectHelper.areEqual(other.secondary, this.secondary);
        }

        @Override
        public int hashCode() {
            var prime = 31;
            var result = 1;
            // Hashes all three fields; the cache uses KeyComparer.hashKey instead.
            result = 31 * result + (this.primary == null ? 0 : this.primary.hashCode());
            result = 31 * result + (this.secondary == null ? 0 : this.secondary.hashCode());
            result = 31 * result + this.kind;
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
            if (!(obj instanceof OperandKey)) {
                return false;
            }
            return this.matches((OperandKey) obj);
        }

        @Override
        public Object Clone() {
            return this.copyKey();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyInto((OperandKey) o);
        }
    }

    /** Content interpreter key comparator. */
    private static class KeyComparer extends EqualityComparer2 implements Comparator {
        public final boolean keysEqual(OperandKey x, OperandKey y) {
            return compareTyped(x.copyKey(), y.copyKey()) == 0;
        }

        public final int hashOf(OperandKey obj) {
            return hashKey(obj);
        }

        @Override
        public boolean equalsT(Object x, Object y) {
            return this.keysEqual((OperandKey) x, (OperandKey) y);
        }

        @Override
        public int hashCodeT(Object obj) {
            return this.hashOf((OperandKey) obj);
        }

        @Override
        public int compare(Object a, Object b) {
            return this.compareTyped((OperandKey) a, (OperandKey) b);
        }

        /** Compares copies of the keys. */
        public final int compareTyped(OperandKey x, OperandKey y) {
            return compareByKind(x.copyKey(), y.copyKey());
        }

        public final int hashKey(OperandKey key) {
            int buffer = key.computeFlags();
            // XORs the kind with the hashes of the names that are present. When bit 1 is clear
            // both kinds are 6, so keys that compareByKind finds equal always hash the same.
            return (key.kind ^ ((buffer & 4) == 0 ? 0 : key.secondary.hashCode()) ^ ((buffer & 2) == 0 ? 0 : key.primary.hashCode()));
        }

        /** Compares keys by their set of active fields first, then by the active fields only. */
        private static int compareByKind(OperandKey x, OperandKey y) {
            int c;
            int c2;
            int c3;
            int fx = x.computeFlags();
            // Keys with different sets of fields order by their flag value first, so only keys
            // with the same set are compared field by field.
            if (fx != y.computeFlags()) {
                return fx - y.computeFlags();
            }
            switch (fx) {
                // Kind is compared only in odd cases, where it is not 6; flag 0 (kind 6 with no
                // names) falls to the default and all such keys are equal.
                case 1:
                    return x.kind - y.kind;
                case 2:
                    return StringHelper.compareWithComparison(x.primary, y.primary, (short) 5);
                case 3:
                    c = StringHelper.compareWithComparison(x.primary, y.primary, (short) 5);
                    if (c == 0) {
                        c = x.kind - y.kind;
                    }
                    return c;
                case 4:
                    return StringHelper.compareWithComparison(x.secondary, y.secondary, (short) 5);
                case 5:
                    c = StringHelper.compareWithComparison(x.secondary, y.secondary, (short) 5);
                    if (c == 0) {
                        c = x.kind - y.kind;
                    }
                    return c;
                case 6:
                    // With both names present, the secondary name decides first and the primary
                    // name breaks ties.
                    c = StringHelper.compareWithComparison(x.secondary, y.secondary, (short) 5);
                    if (c != 0) {
                        return c;
                    }
                    return StringHelper.compareWithComparison(x.primary, y.primary, (short) 5);
                case 7:
                    c = StringHelper.compareWithComparison(x.secondary, y.secondary, (short) 5);
                    if (c != 0) {
                        return c;
                    }
                    c3 = StringHelper.compareWithComparison(x.primary, y.primary, (short) 5);
                    if (c3 != 0) {
                        return c3;
                    }
                    c2 = x.kind - y.kind;
                    return c2;
                default:
                    return 0;
            }
        }
    }
}
