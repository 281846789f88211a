/*
 * Turns a token stream into writer calls. Each prepare() pulls one token and dispatches it, so
 * group openings, group closings, operator blocks and paint blocks drive a small state machine. A
 * StateStack keeps a one-byte kind and a clipped flag for each nesting level. The first deciding
 * operator after a group opens either picks the group's kind or marks the group to be skipped.
 * Later operators go to handleOperand, which emits tabs and line breaks and records offsets; paint
 * blocks are rendered, fed to an open text run or buffered. When a group closes, flushPending
 * turns what it collected into text runs, bracketed text or symbols, and only then is the level
 * popped.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.system.types.Creator;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

import java.util.Arrays;

/**
 * Meets the Switchable readiness contract by advancing at most one token per prepare() call until
 * the finish token has been handled.
 */
class RenderContext8 extends Switchable {
    /**
     * Set only by finishStream; once it is true, prepare() stops pulling tokens and isReady()
     * returns true without further work.
     */
    private boolean finished;

    /**
     * True from an unmarked group opening until a deciding operator or a non-plain paint block
     * clears it; while it is true, walkOperators reads runs as the group's leading operators
     * rather than as operands.
     */
    private boolean inBlock;

    /**
     * Tracks whether the writer has an open text run, so every path that opens a new run or breaks
     * a line first closes or cancels the old one.
     */
    private boolean textOpen;

    /**
     * Set when a group's leading operator has kind 1; after that, any unrecognised leading
     * operator makes walkOperators skip the whole group. It is cleared on each unmarked group
     * opening.
     */
    private boolean pendingStop;

    /**
     * Reference text read from a kind-16 group; it is held until the enclosing kind-14 group
     * closes and is then written bracketed with the offsets.
     */
    private String pendingText;

    /**
     * True while pendingText is waiting; it also keeps a closing kind-27 group from writing its
     * own empty bracket.
     */
    private boolean textReady;

    /**
     * Set by operand kinds 40 and 67 and never cleared in this class; it enables the line break
     * for kind-141 operands with a length of at least 75.
     */
    private boolean sawClip;

    private final HtmlWriter2 output;

    private final RtfTokenStream input;

    /**
     * Horizontal offset taken from operand 6 inside a kind-27 group; it is zeroed on entering such
     * a group and whenever reference text is read.
     */
    private int offsetX;

    /**
     * Vertical counterpart of offsetX, taken from operand 153.
     */
    private int offsetY;

    /**
     * Collects the paint data of kind-16 groups, appended with a limit argument of 4096; it is
     * decoded and cleared when such a group closes under a kind-14 parent.
     */
    private ChunkBuffer buffer = new ChunkBuffer();

    /**
     * Set after a symbol character is written, so the next kind-268 leading operator skips its
     * group instead of switching it to kind 15; cleared by that skip or when a kind-14 group
     * closes.
     */
    private boolean suppressNext;

    /**
     * Guards the single startDocument call made on the first dispatched token.
     */
    private boolean initialized;

    /**
     * Replaced in the constructor by a stack with 128 frame slots; the stack built by this
     * initializer has no frame array.
     */
    private RenderContext8.StateStack stack = new RenderContext8.StateStack();

    /**
     * Passed unchanged to every token-scanner render call.
     */
    private final boolean lastPass;

    /**
     * Created lazily when the first text run opens; it receives the characters of kind-15 paint
     * blocks, and isComplete decides whether a run is closed or cancelled.
     */
    private StringMatcher textRun;

    /**
     * Called by endGroup before the level is popped, so currentKind is the closing group's kind
     * and peekKind is its parent's; checking the parent keeps nested groups of the same kind from
     * flushing twice.
     */
    private void flushPending() {
        CharSlice slice = new CharSlice();
        int skipReset = 0;
        switch (stack.currentKind()) {
            // A kind-14 group closing into a non-14 parent either writes the pending reference
            // text or finishes the open text run, closing it if the matcher completed and
            // cancelling it otherwise.
            case 14:
                if (stack.peekKind() == 14) {
                    break;
                }
                suppressNext = false;
                if (textReady) {
                    Measurement xMeasure = new Measurement((short) 1, offsetX);
                    Measurement yMeasure = new Measurement((short) 1, offsetY);
                    if (!StringHelper.isNullOrEmpty(pendingText)) {
                        // Offsets go through Measurement to get whole points, and y is passed
                        // before x.
                        output.writeBracketed(pendingText, null, yMeasure.getPointsInt(), xMeasure.getPointsInt());
                    }
                    textReady = false;
                    pendingText = null;
                    break;
                }
                if (textOpen) {
                    if (!textRun.isComplete()) {
                        output.cancelTextRun();
                    } else {
                        output.closeTextRun();
                    }
                    textOpen = false;
                }
                break;
            case 15:
                break;
            // Buffered data of a kind-16 group is decoded only when its parent is a kind-14 group;
            // otherwise the buffer is left untouched.
            case 16:
                int unusedCount = 0;
                if (stack.peekKind() == 14) {
                    // The decoder takes one-element arrays as out parameters; after each call the
                    // element's contents are copied back into buffer and slice in case the call
                    // put a different object there.
                    ChunkBuffer[] chunks = {buffer};
                    boolean[] flags = {false};
                    CharSlice[] slices = {slice};
                    int failed = !RtfHexDecoder.tryReadText(chunks, flags, slices) ? 1 : 0;
                    chunks[0].copyTo(buffer);
                    boolean flag = flags[0];
                    slices[0].copyTo(slice);
                    if (failed != 0) {
                        // not plain text: try a reference, then a symbol character
                        chunks[0] = buffer;
                        slices[0] = slice;
                        // Reference text is trimmed, its spaces are substituted and it is held in
                        // pendingText with the offsets reset; it is written only when the kind-14
                        // parent closes.
                        boolean isReference = RtfHexDecoder.tryReadReference(chunks, slices);
                        chunks[0].copyTo(buffer);
                        slices[0].copyTo(slice);
                        if (isReference) {
                            slice.trim();
                            if (slice.length() != 0) {
                                String referenceTxt = slice.toString();
                                if (StringHelper.indexOfChar(referenceTxt, ' ') != -1) {
                                    referenceTxt = StringHelper.replaceString(referenceTxt, " ",
                                            XorStrings.decode(new byte[]{}));
                                }
                                textReady = true;
                                pendingText = referenceTxt;
                                offsetY = 0;
                                offsetX = 0;
                            }
                        } else {
                            // A symbol character is written at once, and suppressNext keeps the
                            // following kind-268 operator from turning the parent into a kind-15
                            // group.
                            chunks[0] = buffer;
                            byte[] fonts = {0};
                            char[] symbols = {'\0'};
                            short[] sizes = {0};
                            boolean isSymbol = RtfHexDecoder.tryReadSymbol(chunks, fonts, symbols, sizes);
                            chunks[0].copyTo(buffer);
                            byte font = fonts[0];
                            char symbol = symbols[0];
                            if (isSymbol) {
                                output.writeSymbol(symbol, font);
                                suppressNext = true;
                            }
                        }
                        // The buffer is cleared whether or not any of the three reads succeeded.
                        buffer.clear();
                        break;
                    }
                    // When flag comes back false, the text starts a new run: any open run is
                    // finished and its matcher marked failed, then the trimmed text, if not empty,
                    // opens the run and loads the matcher. When flag is true, the text is dropped.
                    if (!flag) {
                        if (!textOpen) {
                            // skipReset records that no run was open, so the textOpen reset and
                            // markFailed are skipped; textRun may still be null at this point.
                            skipReset = 1;
                        } else if (textRun.isComplete()) {
                            output.closeTextRun();
                        } else {
                            output.cancelTextRun();
                        }
                        if (skipReset == 0) {
                            textOpen = false;
                            textRun.markFailed();
                        }
                        slice.trim();
                        if (slice.length() != 0) {
                            String outputTxt = slice.toString();
                            if (StringHelper.indexOfChar(outputTxt, ' ') != -1) {
                                outputTxt = StringHelper.replaceString(outputTxt, " ", XorStrings.decode(new byte[]{}));
                            }
                            output.openTextRun(outputTxt);
                            textOpen = true;
                            if (textRun == null) {
                                textRun = new StringMatcher();
                            }
                            textRun.startMatch(outputTxt);
                        }
                    }
                } else {
                    break;
                }
                buffer.clear();
                break;
            // A kind-27 group closing into a non-27 parent writes an empty bracket at the
            // collected offsets, unless reference text is pending.
            case 27:
                if (stack.peekKind() != 27) {
                    if (textReady) {
                        break;
                    }
                    Measurement xMeasure = new Measurement((short) 1, offsetX);
                    Measurement yMeasure = new Measurement((short) 1, offsetY);
                    output.writeBracketed(null, null, yMeasure.getPointsInt(), xMeasure.getPointsInt());
                    break;
                }
                break;
        }
    }

    /**
     * Advances by at most one token, then reports whether the finish token has been handled.
     */
    @Override
    public boolean isReady() {
        if (!finished) {
            prepare();
        }
        if (finished) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Code 1 ends the document, 2 and 3 open and close groups, 4, 5 and 7 pass the stream's
     * current output to their handlers, and 0, 6 or any other code is ignored. The very first call
     * starts the document, whatever its code.
     */
    private void dispatch(int code) {
        if (!initialized) {
            output.startDocument();
            initialized = true;
        }
        switch (code) {
            case 0:
            case 6:
                break;
            case 1:
                finishStream();
                break;
            case 2:
                beginGroup();
                break;
            case 3:
                endGroup();
                break;
            case 4:
                onBlock(input.getOutput());
                break;
            case 5:
                walkOperators(input.getOutput());
                break;
            case 7:
                paintOperators(input.getOutput());
                break;
            default:
                break;
        }
    }

    /**
     * While a skipped group is open, only depth is counted, so endGroup can find the marked level
     * again. Otherwise the new level shares the current frame, and the next operator block is read
     * as the group's leading operators.
     */
    private void beginGroup() {
        if (stack.mark != 0) {
            stack.depth++;
        } else {
            stack.pushLevel();
            inBlock = true;
            pendingStop = false;
        }
    }

    private void onBlock(RunDecoder block) {
    }

    /**
     * While skipping, unwinds depth down to the marked level, then clears the mark and closes that
     * level normally. Example: with mark 2 at depth 4, two calls bring depth to 2 and the third
     * clears the mark, flushes and pops.
     */
    private void endGroup() {
        if (stack.mark != 0) {
            if (stack.depth != stack.mark) {
                stack.depth--;
                return;
            }
            stack.mark = 0;
        }
        inBlock = false;
        // Depth 0 means no group was ever opened, so there is nothing to flush or pop.
        if (stack.depth > 0) {
            flushPending();
            stack.popLevel();
        }
    }

    /**
     * Requests a final line break before ending the document, then sets finished so no more tokens
     * are pulled.
     */
    private void finishStream() {
        output.requestNewLine();
        output.endDocument();
        finished = true;
    }

    /**
     * Blocks of a group marked for skipping are ignored. The first deciding run after a group
     * opens sets the group's kind or calls markEnd, and every later run goes to handleOperand; a
     * return leaves the block's remaining runs unread.
     */
    private void walkOperators(RunDecoder block) {
        if (stack.mark != 0 && stack.depth >= stack.mark) {
            return;
        }
        RunDecoder.RunScanner scanner = block.newRunScanner().self().copy();
        while (scanner.hasMoreRuns()) {
            StyleInfo info = scanner.newRunView().copy();
            if (!inBlock) {
                handleOperand(info.copy());
                continue;
            }
            // A kind-1 run does not decide the group; it keeps inBlock set and arms pendingStop
            // for the next leading run.
            if (info.getKind() == 1) {
                pendingStop = true;
                continue;
            }
            // Once inBlock is cleared, every later run of this block, and of later blocks until
            // the next group opens, goes straight to handleOperand.
            inBlock = false;
            short kind = info.getKind();
            if (kind <= 174) {
                switch (kind) {
                    case 15:
                    case 24:
                        stack.markEnd();
                        return;
                    // Kind 29 turns a kind-0 or kind-15 group into kind 14; whether or not the
                    // kind changes, the rest of the block is not read.
                    case 29:
                        if (stack.currentKind() == 0 || stack.currentKind() == 15) {
                            stack.setKind((byte) 14);
                        }
                        return;
                    // Kind 49 is accepted only in a kind-0 or kind-15 group, which becomes kind 27
                    // with zeroed offsets; the run itself still goes to handleOperand.
                    case 49:
                        if (stack.currentKind() != 0 && stack.currentKind() != 15) {
                            stack.markEnd();
                            return;
                        }
                        stack.setKind((byte) 27);
                        offsetY = 0;
                        offsetX = 0;
                        handleOperand(info.copy());
                        continue;
                    // Kind 174 skips only a kind-0 group and is passed over in any other; kind 251
                    // below behaves the same way.
                    case 174:
                        if (stack.currentKind() != 0) {
                            continue;
                        }
                        stack.markEnd();
                        return;
                    default:
                        if (pendingStop) {
                            stack.markEnd();
                            return;
                        } else {
                            handleOperand(info.copy());
                            continue;
                        }
                }
            }
            if (kind <= 251) {
                switch (kind) {
                    case 200:
                    case 245:
                        stack.markEnd();
                        return;
                    case 251:
                        if (stack.currentKind() != 0) {
                            continue;
                        }
                        stack.markEnd();
                        return;
                    default:
                        if (pendingStop) {
                            stack.markEnd();
                            return;
                        } else {
                            handleOperand(info.copy());
                            continue;
                        }
                }
            }
            // Kind 268 turns a kind-14 group into kind 15 unless a symbol was just written; in
            // that case, or in any other group, the flag is cleared and the group is skipped.
            if (kind == 268) {
                if (stack.currentKind() == 14 && !suppressNext) {
                    stack.setKind((byte) 15);
                    continue;
                }
                suppressNext = false;
                stack.markEnd();
                return;
            } else if (kind == 305) {
                if (stack.currentKind() == 14) {
                    stack.setKind((byte) 16);
                    continue;
                }
                stack.markEnd();
                return;
            } else if (kind == 314) {
                stack.markEnd();
                return;
            } else if (pendingStop) {
                stack.markEnd();
                return;
            } else {
                handleOperand(info.copy());
            }
        }
    }

    /**
     * Applies one operand to the writer or to the state, and ignores kinds not listed; offsets are
     * stored only while the current group has kind 27.
     */
    private void handleOperand(StyleInfo info) {
        short kind = info.getKind();
        if (kind <= 118) {
            if (kind <= 47) {
                switch (kind) {
                    case 6:
                        if (stack.currentKind() == 27) {
                            offsetX = info.getLength();
                            break;
                        }
                        break;
                    // Kinds 40 and 67 set sawClip, end any open text run as complete or cancelled
                    // and mark its matcher failed, then flush the line.
                    case 40:
                        sawClip = true;
                        if (textOpen) {
                            if (!textRun.isComplete()) {
                                output.cancelTextRun();
                            } else {
                                output.closeTextRun();
                            }
                            textOpen = false;
                            textRun.markFailed();
                        }
                        output.flushLine(false);
                        break;
                    case 47:
                        output.flushLine(false);
                        break;
                    default:
                        return;
                }
            } else {
                if (kind <= 70) {
                    if (kind != 67) {
                        return;
                    }
                    sawClip = true;
                    if (textOpen) {
                        if (!textRun.isComplete()) {
                            output.cancelTextRun();
                        } else {
                            output.closeTextRun();
                        }
                        textOpen = false;
                        textRun.markFailed();
                    }
                    output.flushLine(false);
                    return;
                }
                if (kind == 118) {
                    output.writeTabs(1);
                    return;
                }
            }
        } else if (kind <= 141) {
            switch (kind) {
                case 125:
                    output.writeTabs(1);
                    break;
                case 135:
                    // A non-zero length sets the clipped flag of the current level, which stops
                    // rendering in kind-0 and kind-15 groups; setClipped copies a shared frame
                    // first, so outer levels keep their own flag.
                    stack.setClipped(info.getLength() != 0);
                    break;
                case 141:
                    // Example: once sawClip is set, a length of 75 requests a new line and a
                    // length of 74 does nothing.
                    if (info.getLength() >= 75 && sawClip) {
                        output.requestNewLine();
                        break;
                    }
                    break;
            }
        } else if (kind == 153 && stack.currentKind() == 27) {
            offsetY = info.getLength();
        }
    }

    /**
     * Kind 0 renders tokens unless clipped, kind 15 first feeds an open active text run, kind 16
     * buffers the data, and kinds 14, 27 and any other kind only clear inBlock.
     */
    private void paintOperators(RunDecoder block) {
        if (stack.mark != 0 && stack.depth >= stack.mark) {
            return;
        }
        switch (stack.currentKind()) {
            case 0:
                if (stack.isClipped()) {
                    return;
                }
                block.newTokenScanner().render(output, lastPass);
                break;
            case 14:
            case 27:
                inBlock = false;
                break;
            case 15:
                // The matcher gets the characters before the same block is rendered, so its
                // completeness is known when the group closes.
                if (textOpen && textRun.isActive()) {
                    block.newCharStream().feed(textRun);
                    block.newCharStream().flush();
                }
                if (stack.isClipped()) {
                    return;
                }
                block.newTokenScanner().render(output, lastPass);
                break;
            case 16:
                inBlock = false;
                // Data is only collected here; it is decoded when the kind-16 group closes.
                buffer.append(block, 4096);
                break;
            default:
                inBlock = false;
                break;
        }
    }

    /**
     * The writer and token stream are kept for the whole life of the context; the stack is rebuilt
     * with room for 128 saved frames.
     */
    RenderContext8(RtfTokenStream input, HtmlWriter2 output, boolean lastPass) {
        this.lastPass = lastPass;
        this.output = output;
        this.input = input;
        stack = new StateStack(128);
    }

    /**
     * Pulls and dispatches exactly one token, unless the finish token has already been handled.
     */
    @Override
    public void prepare() {
        if (!finished) {
            dispatch(input.nextToken());
        }
    }

    /**
     * Copy-on-write stack of per-level state: opening a level only raises the shared frame's
     * refCount. A frame is saved to frames only when a shared value changes, and popLevel restores
     * it once refCount reaches zero. Example: two pushes give depth 2 and refCount 3; setKind(14)
     * saves a copy with refCount 2 and leaves current at 1; popLevel then drops it to 0 and
     * restores kind 0 with refCount 2.
     */
    static class StateStack extends CloneableBase {
        /**
         * Number of open levels, counted even while skipping; popLevel never lowers it below 1.
         */
        int depth;

        /**
         * Depth at which markEnd was called, or 0 when nothing is being skipped.
         */
        int mark;

        /**
         * Frame of the innermost level; refCount is the number of open levels that share it.
         */
        StackFrame current = new StackFrame();

        /**
         * Saved frames of outer levels, used as a stack up to top; copyTo writes into the existing
         * elements in place.
         */
        private RenderContext8.StateStack.StackFrame[] frames;

        private int top;

        public StateStack() {
        }

        StateStack(int capacity) {
            depth = 0;
            mark = 0;
            current = new RenderContext8.StateStack.StackFrame();
            frames = (RenderContext8.StateStack.StackFrame[]) (RenderContext8.StateStack.StackFrame[]) SystemArray.toJavaArray(
                    SystemArray.createInstance(TypeHelper.typeOf(RenderContext8.StateStack.StackFrame.class), capacity));
            top = 0;
            current.refCount = 1;
            current.kind = 0;
        }

        final byte currentKind() {
            return current.kind;
        }

        /**
         * A change to a shared frame first saves a copy for the other levels; setting the value a
         * frame already has does nothing.
         */
        final void setKind(byte kind) {
            if (kind != current.kind) {
                spill();
                current.kind = kind;
            }
        }

        /**
         * Returns the parent level's kind: with refCount above 1 the parent shares the current
         * frame, otherwise its frame is the last one saved. At depth 0 the current kind is
         * returned.
         */
        final byte peekKind() {
            if (current.refCount <= 1 && depth != 0) {
                return frames[top - 1].kind;
            } else {
                return current.kind;
            }
        }

        final boolean isClipped() {
            return current.clipped;
        }

        final void setClipped(boolean clipped) {
            if (clipped != current.clipped) {
                spill();
                current.clipped = clipped;
            }
        }

        /**
         * No copy is made here; the new level shares current until one of its values changes.
         */
        final void pushLevel() {
            depth++;
            current.refCount = (short) (current.refCount + 1);
        }

        /**
         * An unshared frame is changed in place because no outer level refers to it.
         */
        final void spill() {
            if (current.refCount > 1) {
                growFrames();
            }
        }

        /**
         * When refCount reaches zero, no other level uses this frame, so the saved frame of the
         * enclosing level is restored into it.
         */
        final void popLevel() {
            if (depth > 1) {
                current.refCount = (short) (current.refCount - 1);
                if (current.refCount == 0) {
                    frames[--top].copyTo(current);
                }
                depth--;
            }
        }

        /**
         * walkOperators and paintOperators ignore blocks while depth is at or above mark, and
         * beginGroup and endGroup use mark to find where the skipped group ends.
         */
        final void markEnd() {
            mark = depth;
        }

        /**
         * Saves current with refCount lowered by one for the outer levels that share it, and
         * leaves current as the innermost level's own frame with refCount 1. A full array doubles,
         * for example from 128 to 256 slots.
         */
        private void growFrames() {
            if (top == frames.length) {
                RenderContext8.StateStack.StackFrame[] grown = (RenderContext8.StateStack.StackFrame[]) (RenderContext8.StateStack.StackFrame[]) SystemArray
                        .toJavaArray(SystemArray.createInstance(TypeHelper.typeOf(RenderContext8.StateStack.StackFrame.class), top * 2));
                SystemArray.copy(SystemArray.fromJavaArray(frames), 0, SystemArray.fromJavaArray(grown), 0, top);
                frames = grown;
            }
            current.copyTo(frames[top]);
            frames[top].refCount = (short) (frames[top].refCount - 1);
            top++;
            current.refCount = 1;
        }

        /**
         * Copies the counters and the current frame's fields, but the copy refers to the same
         * frames array.
         */
        public void copyTo(RenderContext8.StateStack other) {
            other.depth = depth;
            other.mark = mark;
            current.copyTo(other.current);
            other.frames = frames;
            other.top = top;
        }

        public RenderContext8.StateStack copy() {
            RenderContext8.StateStack result = new RenderContext8.StateStack();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(RenderContext8.StateStack other) {
            if (other.depth != depth) {
                return false;
            }
            if (other.mark != mark) {
                return false;
            }
            if (!ObjectHelper.areEqual(other.current, current)) {
                return false;
            }
            if (!ObjectHelper.areEqual(other.frames, frames)) {
                return false;
            }
            if (other.top != top) {
                return false;
            }
            return true;
        }

        /**
         * Uses the same fields that sameAs compares; frames contributes through Arrays.hashCode,
         * which combines each frame's hashCode.
         */
        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = 31 * result + (current == null ? 0 : current.hashCode());
            result = 31 * result + depth;
            result = 31 * result + mark;
            result = 31 * result + Arrays.hashCode(frames);
            result = 31 * result + top;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals((Object) null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof RenderContext8.StateStack)) {
                return false;
            }
            return sameAs((RenderContext8.StateStack) obj);
        }

        /**
         * These CloneableBase overrides delegate to copy and copyTo.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((RenderContext8.StateStack) o);
        }

        /**
         * Per-level state: kind picks how operators and paint blocks are handled, clipped stops
         * rendering, and refCount counts the levels that share the frame.
         */
        static class StackFrame extends CloneableBase {
            short refCount;

            byte kind;

            boolean clipped;

            static {
                // Supplies TypeHelper with a Creator that returns new StackFrame instances.
                TypeHelper.registerCreator(RenderContext8.StateStack.StackFrame.class, new Creator() {
                    @Override
                    public Object create() {
                        return newFrame();
                    }

                    public RenderContext8.StateStack.StackFrame newFrame() {
                        return new RenderContext8.StateStack.StackFrame();
                    }
                });
            }

            public StackFrame() {
            }

            /**
             * Copies field by field into an existing frame; growFrames and popLevel rely on this
             * in-place copy.
             */
            public void copyTo(RenderContext8.StateStack.StackFrame other) {
                other.refCount = refCount;
                other.kind = kind;
                other.clipped = clipped;
            }

            public RenderContext8.StateStack.StackFrame copy() {
                RenderContext8.StateStack.StackFrame result = new RenderContext8.StateStack.StackFrame();
                copyTo(result);
                return result;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameAs(RenderContext8.StateStack.StackFrame other) {
                if (other.refCount != refCount) {
                    return false;
                }
                if (other.kind != kind) {
                    return false;
                }
                if (other.clipped != clipped) {
                    return false;
                }
                return true;
            }

            /**
             * Uses the same three fields as sameAs; 1231 and 1237 are the values Boolean.hashCode
             * uses for true and false.
             */
            @Override
            public int hashCode() {
                int prime = 31;
                int result = 1;
                result = 31 * result + kind;
                result = 31 * result + (clipped ? 1231 : 1237);
                result = 31 * result + refCount;
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectHelper.referenceEquals((Object) null, obj)) {
                    return false;
                }
                if (ObjectHelper.referenceEquals(this, obj)) {
                    return true;
                }
                if (!(obj instanceof RenderContext8.StateStack.StackFrame)) {
                    return false;
                }
                return sameAs((RenderContext8.StateStack.StackFrame) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object o) {
                copyTo((RenderContext8.StateStack.StackFrame) o);
            }
        }
    }
}
