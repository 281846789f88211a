/*
 * Turns commands and token blocks from a DecoyBlock into plain text in a growable char buffer that
 * decode hands out. decode first resumes any block left pending, then pulls commands with
 * nextToken and dispatches them through handleCommand until the source is empty, finish has run or
 * free space falls below MIN_SPACE. Group commands move a StateStack whose per-level mode decides
 * whether token runs and character data are written or dropped, and a group can be marked so its
 * content is skipped. Callers report consumed text with skip and cut text with lookup, shifting
 * the readPos/writePos window that compactBuffer slides or enlarges.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.runtime.types.Creator;
import com.belvovio.viewer.internal.mime.runtime.types.TypeHelper;

import java.util.Arrays;

class StreamDecoder extends TextDecoder {
    /**
     * Upper bound on the initial buffer size; smaller inputs get size + 1 slots, the extra one
     * holding the '\0' terminator.
     */
    private static final int MIN_CAPACITY = 4096;
    /**
     * Free slots that must remain after writePos before another command or token is processed;
     * below this, work is parked in pending or the buffer is made larger.
     */
    private static final int MIN_SPACE = 6;
    /**
     * Stack modes: text is written only in mode 0 or FLAG_CAPTURE, so every other mode below
     * swallows both token text and character data.
     */
    private static final byte FLAG_CAPTURE = 33;
    private static final byte FLAG_COUNT_MAYBE = 1;
    private static final byte FLAG_STRINGTABLE = 4;
    private static final byte FLAG_INFOTABLE = 2;
    private static final byte FLAG_LISTTABLE = 12;
    private static final byte FLAG_LEVELTEXT = 3;
    private final DecoyBlock source;
    /**
     * True right after a group opens, until the token that decides what the group is has been
     * seen.
     */
    private boolean skipping;
    /**
     * Set when a group's first token is of kind 1; an unlisted kind after it then causes the whole
     * group to be skipped.
     */
    private boolean sawEscape;
    /**
     * Set or cleared by kind 152 tokens; while set, mode-0 text and character data are dropped.
     */
    private boolean suppressed;
    /**
     * Block whose processing stopped for lack of space; decode resumes it before reading new
     * commands.
     */
    private ActiveBlock pending;
    /**
     * Replaced in the constructor by a stack with room for 16 saved entries.
     */
    private StateStack stack = new StateStack();
    /**
     * Holds unconsumed text from readPos up to writePos, with '\0' kept at buffer[writePos].
     */
    private char[] buffer;
    private int writePos;
    private int readPos;

    public StreamDecoder(DecoyBlock source, int size) {
        this.source = source;
        this.stack = new StateStack(16);
        this.count = size;
        // Example: size 100 gives 101 slots; size 1,000,000 gives 4096 and compactBuffer grows it
        // later.
        this.buffer = new char[(int)MathUtils.min(size + 1L, (long)MIN_CAPACITY)];
    }

    /**
     * Frees space after writePos by sliding or growing the buffer, returning false only when
     * neither applies.
     */
    private boolean compactBuffer() {
        // Slides only if moving the unread text to 0 leaves at least MIN_SPACE free and either
        // readPos is past 0 or the buffer already covers count + 1. Example: length 4096, readPos
        // 100, writePos 4093 leaves 103 free, so the text and its terminator move down and
        // writePos becomes 3993.
        if (this.buffer.length - (writePos - readPos) >= MIN_SPACE) {
            if (readPos >= 1 || buffer.length >= count + 1L) {
                ArrayCopy.copy(
                        SystemArray.wrap(buffer),
                        readPos * 2,
                        SystemArray.wrap(buffer), 0, (writePos - readPos + 1) * 2);
                this.writePos -= readPos;
                this.readPos = 0;
                return true;
            }
        }

        // No slide applied and the buffer is already count + 6 or larger, so there is nothing left
        // to do.
        if (buffer.length >= count + 5L + 1L) {
            return false;
        }

        // Growth doubles the length but never past count + 6 or Integer.MAX_VALUE. Example: count
        // 10000, length 4096 grows to 8192, then to 10006.
        long doubleCapacity = buffer.length * 2;
        if (doubleCapacity > count + 5L + 1L) {
            doubleCapacity = count + 5L + 1L;
        }

        if (doubleCapacity > Integer.MAX_VALUE) {
            doubleCapacity = Integer.MAX_VALUE;
        }

        char[] newBuffer = new char[(int)doubleCapacity];
        ArrayCopy.copy(
                SystemArray.wrap(buffer),
                readPos * 2,
                SystemArray.wrap(newBuffer), 0, (writePos - readPos + 1) * 2);
        this.buffer = newBuffer;
        this.writePos -= readPos;
        this.readPos = 0;
        return true;
    }

    /**
     * Writes text at writePos and re-terminates without a bounds check, so callers keep at least
     * MIN_SPACE slots free before reaching here.
     */
    private void appendText(String text) {
        StringHelper.getChars(text, 0, buffer, writePos, text.length());
        writePos += text.length();
        buffer[writePos] = '\0';
    }

    /**
     * Commands 0, 6 and unknown codes are ignored and 4 reaches an empty handler; 5 and 7 read the
     * source's current output block as tokens or as character data.
     */
    private void handleCommand(int cmd) {
        switch (cmd) {
            case 0:
            case 6:
                break;
            case 1:
                finish();
                break;
            case 2:
                enterGroup();
                return;
            case 3:
                closeGroup();
                return;
            case 4:
                handleStatus(source.getOutput());
                return;
            case 5:
                processTokens(source.getOutput());
                return;
            case 7:
                processPending(source.getOutput());
                return;
            default:
                break;
        }
    }

    /**
     * Opens a level that inherits the current mode; outside a skipped group, the next token
     * decides what this group is.
     */
    private void enterGroup() {
        stack.enterLevel();
        if (!stack.isMarked()) {
            skipping = true;
            sawEscape = false;
        }
    }

    private void handleStatus(ActiveBlock token) {
    }

    /**
     * Inside a skipped group only the inner level is left, unless this closes the marked group
     * itself. Example: enterGroup takes depth d to d+1, mark sets markDepth d+1 and depth d+2;
     * here depth falls to d+1, which clears the mark, and the second leaveLevel returns to d,
     * undoing both levels.
     */
    private void closeGroup() {
        if (stack.isMarked()) {
            stack.leaveLevel();
            if (stack.isMarked()) {
                return;
            }
        }
        skipping = false;
        if (stack.isNested()) {
            stack.leaveLevel();
        }
    }

    /**
     * Unwinds every level above the outermost, which is never left, then sets ready so decode
     * stops pulling commands.
     */
    private void finish() {
        while (stack.isNested()) {
            closeGroup();
        }
        ready = true;
    }

    /**
     * Walks the block's token runs. A group's first token may switch the mode, mark the whole
     * group skipped or, after a kind-1 token, mark it when its kind is not listed; later tokens
     * emit fixed text or a tab, or toggle suppressed. When free space drops below MIN_SPACE the
     * block is parked in pending and the method returns.
     */
    private void processTokens(ActiveBlock block) {
        if (stack.isMarked()) {
            return;
        }

        ActiveBlock.RunScanner scanner = block.newRunScanner().self().copy();
        while (scanner.hasMoreRuns()) {
            Blend tok = scanner.newRunView().copy();

            if (skipping) {
                if (tok.getKind() == 1) {
                    sawEscape = true;
                    // Stays in skipping mode so the following token still counts as the group's
                    // first.
                    continue;
                }

                skipping = false;

                switch (tok.getKind()) {
                    case 15:
                    case 24:
                    case 49:
                    case 245:
                    case 314:
                        // Marking pushes an extra level on top of the group's own; closeGroup
                        // removes both.
                        stack.mark();
                        return;
                    // The guarded switches apply only from mode 0 or FLAG_COUNT_MAYBE, so kind 209
                    // in mode 0, for example, changes nothing; the token itself is consumed either
                    // way.
                    case 174:
                        if (stack.getState() == 0) {
                            stack.pushState(FLAG_COUNT_MAYBE);
                        }
                        continue;
                    case 176:
                        stack.pushState(FLAG_CAPTURE);
                        continue;
                    case 209:
                        if (stack.getState() == FLAG_COUNT_MAYBE) {
                            stack.pushState(FLAG_INFOTABLE);
                        }
                        continue;
                    case 251:
                        if (stack.getState() == 0) {
                            stack.pushState(FLAG_STRINGTABLE);
                        }
                        continue;
                    case 267:
                        if (stack.getState() == FLAG_COUNT_MAYBE) {
                            stack.pushState(FLAG_LEVELTEXT);
                        }
                        continue;
                    case 318:
                        stack.pushState(FLAG_LISTTABLE);
                        continue;
                    default:
                        if (sawEscape) {
                            stack.mark();
                            return;
                        }
                        // A first token of another kind without a preceding kind 1 is handled
                        // below as ordinary content.
                        break;
                }
            }

            switch (tok.getKind()) {
                case 40:
                case 47:
                case 67:
                    if (!suppressed &&
                            (stack.getState() == 0 || stack.getState() == FLAG_CAPTURE)) {
                        appendText(XorStrings.decodeBytes(new byte[]{}));
                    }
                    break;
                case 118:
                case 125:
                    if (!suppressed &&
                            (stack.getState() == 0 || stack.getState() == FLAG_CAPTURE)) {
                        appendText("\t");
                    }
                    break;
                case 152:
                    // Length 0 clears suppression; any other length turns it on.
                    suppressed = tok.getLength() != 0;
                    break;
                default:
                    break;
            }

            // Checked after every token so the next appendText still has room.
            if (buffer.length - writePos < MIN_SPACE) {
                this.pending = block;
                return;
            }
        }
        // The whole block has been consumed.
        this.pending = null;
    }

    /**
     * Copies the block's character data into the buffer when the mode allows text: mode 0 without
     * suppression, or FLAG_CAPTURE. In any other mode the data is dropped and skipping is cleared.
     */
    private void processPending(ActiveBlock block) {
        if (stack.isMarked()) {
            return;
        }

        switch (stack.getState()) {
            case 0:
                if (suppressed) {
                    return;
                }
                break;
            case FLAG_CAPTURE:
                break;
            default:
                skipping = false;
                return;
        }

        block.setTrimSpaces(true);
        // Reads at most the free slots minus one, keeping room for the terminator; this local
        // count shadows the pending field.
        int pending = block.newCharStream().read(buffer, writePos, buffer.length - writePos - 1);
        this.writePos += pending;
        buffer[writePos] = '\0';
        // A read that fills the buffer is kept as pending for the next decode; a shorter read
        // means the block was drained.
        if (writePos == buffer.length - 1) {
            this.pending = block;
        } else {
            this.pending = null;
        }
    }

    /**
     * Produces the next slice of text. Returns true without touching the outputs when no space can
     * be made; otherwise output[0] receives the buffer, chunksOutput[0] and cursorsOutput[0] shift
     * together to follow readPos, and endsOutput[0] gets writePos. The result is true when new
     * text arrived, else ready.
     */
    @Override
    public boolean decode(char[][] output, int[] chunksOutput, int[] cursorsOutput, int[] endsOutput) {
        if (buffer.length - writePos < MIN_SPACE && !compactBuffer()) {
            return true;
        }

        int updateStart = writePos;

        if (pending != null) {
            // A pending block with line offset 5 resumes token processing; any other resumes as
            // character data.
            if (pending.getLineOffset() == 5) {
                processTokens(pending);
            } else {
                processPending(pending);
            }
        }

        while (!ready && buffer.length - writePos >= MIN_SPACE) {
            int cmd = source.nextToken();
            // Zero means the source has nothing more; ready stays as it is.
            if (cmd == 0) {
                break;
            }
            handleCommand(cmd);
        }

        output[0] = buffer;

        // Keeps the cursor at the same distance from the chunk start after compaction moved the
        // text. Example: chunk 120, cursor 130, readPos now 0 gives cursor 10 and chunk 0.
        if (chunksOutput[0] != readPos) {
            cursorsOutput[0] = readPos + (cursorsOutput[0] - chunksOutput[0]);
            chunksOutput[0] = readPos;
        }
        endsOutput[0] = writePos;

        // Nothing new was written, so the answer is false unless finish has run.
        if (endsOutput[0] == updateStart) {
            return ready;
        }
        return true;
    }

    /**
     * Deletes the characters from index up to i by sliding the tail from i down to index, and
     * returns the new writePos. Example: writePos 20, index 5, i 8 moves 12 characters and gives
     * 17. When i equals writePos the text is just cut at index.
     */
    @Override
    public int lookup(int index, int i) {
        if (i == writePos) {
            writePos = index;
            buffer[index] = '\0';
            return index;
        }

        ArrayCopy.copy(SystemArray.wrap(buffer), i,
                SystemArray.wrap(buffer), index, writePos - i);
        writePos = index + (writePos - i);
        buffer[writePos] = '\0';
        return writePos;
    }

    /**
     * Marks size characters as consumed so compactBuffer can reclaim them; there is no range
     * check.
     */
    @Override
    public void skip(int size) {
        readPos += size;
    }

    /**
     * Run-length stack of modes per nesting level: top holds the current mode and how many
     * consecutive levels share it, and stack keeps the earlier runs. Example: at depth 1 top is
     * {0,1}; enterLevel makes {0,2}; pushState(4) saves {0,1} and sets top to {4,1}; leaving that
     * level drops the count to 0 and restores {0,1}.
     */
    private static class StateStack extends CloneableBase {
        private StateEntry top = new StateEntry();
        private StateEntry[] stack;
        private int stackSize;
        /**
         * Current nesting level; the first enterGroup takes it from 0 to 1, and levels at or below
         * 1 are never left.
         */
        private int depth;
        /**
         * Depth recorded by mark; 0 means no group is being skipped.
         */
        private int markDepth;

        public StateStack() {
        }

        public StateStack(int capacity) {
            this.depth = 0;
            this.markDepth = 0;
            top = new StateEntry();
            this.stack = ((StateEntry[]) SystemArray.unwrap((SystemArray.createInstance(TypeHelper.typeOf(StateEntry.class), capacity))));
            this.stackSize = 0;
            this.top.count = 1;
            this.top.mode = 0;
        }

        public final byte getState() {
            return this.top.mode;
        }

        public final void pushState(byte value) {
            // A run shared with outer levels is split first so only the current level gets the new
            // mode; with count 1 the mode is overwritten in place.
            flushTop();
            this.top.mode = value;
        }

        public final boolean isMarked() {
            return markDepth != 0;
        }

        public final boolean isNested() {
            return depth > 1;
        }

        public final void enterLevel() {
            depth++;
            top.count++;
            // Saves the run before its short count can pass 32767.
            if (top.count == 32767) {
                growStack();
            }
        }

        public final void mark() {
            markDepth = depth;
            enterLevel();
        }

        public final void leaveLevel() {
            if (depth > 1) {
                // When the run empties, the most recently saved run becomes top again.
                if ((--top.count == 0) && (stackSize != 0)) {
                    stack[--stackSize].copyTo(top);
                }
                // Reaching markDepth means the skipped group has closed.
                if (--depth == markDepth) {
                    markDepth = 0;
                }
            }
        }

        public final void flushTop() {
            if (top.count > 1) {
                growStack();
            }
        }

        /**
         * Saves top minus the current level into the next slot, doubling the array when it is
         * full, and leaves top with count 1.
         */
        private void growStack() {
            if (stackSize == stack.length) {
                StateEntry[] newStack = ((StateEntry[]) SystemArray.unwrap((SystemArray.createInstance(TypeHelper.typeOf(StateEntry.class), stackSize * 2))));
                SystemArray.copy(SystemArray.wrap(stack), 0, SystemArray.wrap(newStack), 0, stackSize);
                stack = newStack;
            }

            // Copies into the slot's object instead of storing top itself, so later edits to top
            // leave the saved run intact.
            top.copyTo(stack[stackSize]);
            stack[stackSize].count--;
            stackSize++;
            top.count = 1;
        }

        /**
         * Shares the saved-run array with the target rather than duplicating it, while top's
         * fields are copied by value.
         */
        public void copyTo(StateStack target) {
            target.depth = this.depth;
            target.markDepth = this.markDepth;
            this.top.copyTo(target.top);
            target.stack = this.stack;
            target.stackSize = this.stackSize;
        }

        public StateStack copy() {
            StateStack dst = new StateStack();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(StateStack other) {
            return other.depth == this.depth &&
                    other.markDepth == this.markDepth &&
                    ObjectHelper.areEqual(other.top, this.top) &&
                    ObjectHelper.areEqual(other.stack, this.stack) &&
                    other.stackSize == this.stackSize;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((top == null) ? 0 : top.hashCode());
            result = prime * result + depth;
            result = prime * result + markDepth;
            result = prime * result + Arrays.hashCode(stack);
            result = prime * result + stackSize;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof StateStack))
                return false;
            return sameAs((StateStack) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((StateStack) target);
        }

        /**
         * One run: a mode and the count of consecutive levels that use it.
         */
        public static class StateEntry extends CloneableBase {
            public byte mode;
            public short count;

            public void copyTo(StateEntry target) {
                target.mode = this.mode;
                target.count = this.count;
            }

            static {
                // Registers a Creator with TypeHelper that builds fresh StateEntry objects on
                // request.
                TypeHelper.register(StateEntry.class, new Creator() {
                    public StateEntry newEntry() {
                        return new StateEntry();
                    }

                    @Override
                    public Object create() {
                        return newEntry();
                    }
                });
            }

            public StateEntry copy() {
                StateEntry dst = new StateEntry();
                copyTo(dst);
                return dst;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameAs(StateEntry other) {
                return other.mode == this.mode &&
                        other.count == this.count;
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime * result + mode;
                result = prime * result + count;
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
                if (!(obj instanceof StateEntry)) {
                    return false;
                }
                return sameAs((StateEntry) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object target) {
                copyTo((StateEntry) target);
            }
        }
    }
}
