/*
 * Does two separate jobs. The static path spreads an extra amount across the stretchable runs of a
 * BlockNode: collectBoundaryRuns finds the first and last runs, buildRunList orders the runs that
 * take spacing and counts the gaps in a Cursor, and applyOffsets gives each an equal share and
 * repositions every run from the first popped one to the end of the chain. The instance path reads
 * a binary table: a tagged header gives the entry offset and count, a tagged list of 16-bit
 * offsets follows, and one OffsetEntry is built at each offset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.refs.Cursor;
import com.belvovio.viewer.internal.layout7.refs.ValueHolder;

import java.util.LinkedList;

class OffsetTable {
    private OffsetEntry[] entries;
    private int entryOffset;
    private int entryCount;

    static void adjustSpacing(BlockNode page, int targetHeight) throws Exception {
        page.prepare();
        // Spacing is spread only when isExcludedNode accepts the last child or the page is the
        // last block.
        boolean needsAdjustment = isExcludedNode(page.findLastChild(true, true)) || page.isLastBlock();
        if (needsAdjustment) {
            Argument firstNode = null;
            Argument lastNode = null;
            // The holders act as out parameters; collectBoundaryRuns sets both, so the initial
            // nulls are always overwritten.
            ValueHolder<Argument> firstHolder = new ValueHolder<>(firstNode);
            ValueHolder<Argument> lastHolder = new ValueHolder<>(lastNode);
            collectBoundaryRuns(page, firstHolder, lastHolder);
            firstNode = firstHolder.get();
            lastNode = lastHolder.get();
            if (firstNode != null && lastNode != null) {
                Cursor state = new Cursor(0);
                RunStack stack = buildRunList(firstNode, lastNode, page.isLastBlock(), state);
                int totalGaps;
                if ((totalGaps = state.get()) != 0) {
                    // Integer division drops the remainder: a targetHeight of 10 over 3 gaps gives
                    // 3 per gap and leaves 1 unspread.
                    int perGap = targetHeight / totalGaps;
                    applyOffsets(stack, perGap, page.isReversed());
                }
            }
        }
    }

    private static void collectBoundaryRuns(BlockNode page, ValueHolder<Argument> firstHolder,
                                             ValueHolder<Argument> lastHolder) throws Exception {
        firstHolder.set(null);
        lastHolder.set(null);
        Argument node = page.getFirstChild();
        for (; node != null; node = node.getNext()) {
            if (!node.isVisible() || node.getLinkedNode() != null || node.isHidden()) continue;
            // Leading nodes of kind 10754 are passed over until a first node is found; after that
            // they count like any other node.
            if (firstHolder.get() != null || node.getKind() != 10754) {
                // Kind 12803 resets both ends, so only nodes after the last such node can become
                // first and last.
                if (node.getKind() == 12803) {
                    firstHolder.set(null);
                    lastHolder.set(null);
                } else {
                    if (firstHolder.get() == null) {
                        firstHolder.set(node);
                    }
                    // last ends up as the final node that RunStyles.isContentRun accepts, which
                    // may come before the final node seen.
                    if (RunStyles.isContentRun(node)) {
                        lastHolder.set(node);
                    }
                }
            }
        }
    }

    private static RunStack buildRunList(Argument first, Argument last, boolean skipLast, Cursor state) throws Exception {
        state.set(0);
        Argument pending = null;
        // In a reversed block the walk starts at last and moves backward. The end node is not
        // visited in the loop; it is handled after it.
        boolean reverse = ((BlockNode) first.getParentBlock()).isReversed();
        Argument start = reverse ? last : first;
        Argument end = reverse ? first : last;
        // A reversed walk pushes nodes from back to front, so RunStack uses a stack there and a
        // queue otherwise. Either way, pops return nodes in document order, which applyOffsets
        // needs because it walks forward with getNext.
        RunStack stack = new RunStack(reverse);
        for (Argument node = start; node != end; node = reverse ? node.getPreviousInLine() : node.getNextInLine()) {
            if (node.getKind() == 0 || node.getLinkedNode() != null) continue;
            if (needsSpacing(node)) {
                // Each spacing node adds its length to the gap count. A TextRun2 seen just before
                // a trailing or marker node is pushed ahead of it and adds one gap of its own.
                state.set(state.get() + node.getLength());
                if (pending != null && pending instanceof TextRun2 && (isTrailingNode(node) || isMarkerNode(node))) {
                    needsSpacing(pending);
                    stack.push(pending);
                    state.set(state.get() + 1);
                }
                stack.push(node);
                pending = null;
                continue;
            }
            pending = node;
        }
        // The end node adds its length minus one, so an end of length 3 adds 2 gaps and one of
        // length 1 adds none. It is pushed only when longer than 1. The pending TextRun2 before it
        // is left out when skipLast is set and the end has length 1.
        if (isTrailingNode(end)) {
            state.set(state.get() + end.getLength() - 1);
            boolean isLastAndSkip = skipLast && end.getLength() == 1;
            if (!isLastAndSkip && pending != null && pending instanceof TextRun2) {
                stack.push(pending);
                state.set(state.get() + 1);
            }
            if (end.getLength() > 1) {
                stack.push(end);
            }
        }
        return stack;
    }

    private static void applyOffsets(RunStack stack, int step, boolean positionInKey) throws Exception {
        Argument current = stack.pop();
        // Reversed layout places runs right to left, starting from the end of the first popped
        // run; otherwise runs go left to right from its start.
        int pos = positionInKey ? current.getEnd() : current.getStart();
        Argument node = current;
        while (node != null) {
            // Only popped runs grow by step; runs between them are only moved.
            if (node == current) {
                if (needsSpacing(node)) {
                    node.setSpacing(node.getSpacing() + step);
                } else {
                    // Runs that don't take spacing, such as a pushed pending TextRun2, grow
                    // through SpacingDistributor instead.
                    SpacingDistributor.adjustSize(node, step);
                }
                current = stack.size() == 0 ? null : stack.pop();
            }
            if (positionInKey) {
                node.setStart(pos - node.getAdvance());
                pos = node.getStart();
            } else {
                // Each start is chained from RunPositioner.endOf of the run before it, so growth
                // in one run moves every run after it.
                node.setStart(pos);
                pos = RunPositioner.endOf(node);
            }
            // The walk continues to the end of the sibling chain, past the last popped run, so
            // runs after it are repositioned too.
            node = node.getNext();
        }
    }

    private static boolean needsSpacing(Argument node) throws Exception {
        // A fixed run never takes spacing, whatever its kind.
        if (node.isFixed()) {
            return false;
        }
        if (node.getKind() == 10754 || isMarkerNode(node) || isTrailingNode(node)) {
            return true;
        }
        return false;
    }

    private static boolean isTrailingNode(Argument node) throws Exception {
        // The run must have text, and one whose first character is a space character doesn't
        // count.
        return node.getFormat().isStretchable() && node.hasText() && !ArchiveUtil.isSpaceChar(node.getText().charAt(0));
    }

    private static boolean isMarkerNode(Argument node) throws Exception {
        return node.getKind() == 10782 && node.getFormat().isStretchable();
    }

    private static boolean isExcludedNode(Argument node) throws Exception {
        // Returns false for the listed kinds and layout combinations, so adjustSpacing skips a
        // page ending in one of them, unless it is the last block. Every other node returns true.
        if (CharClasses.isBreakKind(node.getKind())) return false;
        if (node.getKind() == 21537 || node.getKind() == 21515 || node.getKind() == 21639) return false;
        if (CharClasses.isFieldKind(node.getKind()) && node.getSource() instanceof OperandBinder) return false;
        if (node.getKind() == 21514 && node.getContainer().getFormat().isMirrored()) return false;
        if (!node.getFormat().isReversedLayout() && node.getContainer().getFormat().isMirrored()
                && (node.getKind() == 21858 || node.getKind() == 21857 || node.getKind() == 21860 || node.getKind() == 21859)) {
            return false;
        }
        if (node.getFormat().isReversedLayout()
                && (node.getKind() == 21858 || node.getKind() == 21857 || node.getKind() == 21860 || node.getKind() == 21859 || node.getKind() == 21779)) {
            return false;
        }
        return true;
    }

    OffsetTable(StreamReader reader, int tag, SettingsWriter2[] writers) throws Exception {
        // readHeader must run first, because it sets entryCount and entryOffset, which size the
        // array and drive the seek.
        readHeader(reader);
        entries = new OffsetEntry[entryCount];
        reader.getStream().seek(entryOffset);
        int[] offsets = readOffsets(reader, getEntries().length);
        for (int i = 0; i < offsets.length; i++) {
            // Each stored offset is passed straight to seek before its entry is read.
            reader.getStream().seek(offsets[i]);
            getEntries()[i] = new OffsetEntry(reader, tag, writers);
        }
    }

    OffsetEntry[] getEntries() {
        return entries;
    }

    private void readHeader(StreamReader reader) throws Exception {
        reader.expectTag(1229866072);
        // Header layout: the tag, 16 skipped bytes, the entry offset and entry count as 32-bit
        // values, then 28 skipped bytes.
        reader.skip(16);
        entryOffset = reader.readInt32();
        entryCount = reader.readInt32();
        reader.skip(28);
    }

    private static int[] readOffsets(StreamReader reader, int count) throws Exception {
        int[] result = new int[count];
        reader.expectTag(1229215828);
        for (int i = 0; i < count; i++) {
            // The mask makes each 16-bit value unsigned, so a raw -1 reads as 65535 and no offset
            // exceeds that.
            result[i] = reader.readInt16() & 0xFFFF;
        }
        return result;
    }

    /**
     * The choice is fixed at construction: only one of stack and queue is created, and each method
     * follows useStack to pick it.
     */
    static final class RunStack {
        private boolean useStack;
        private NodeStack<Argument> stack;
        private LinkedList<Argument> queue;

        RunStack(boolean useStack) {
            this.useStack = useStack;
            if (useStack) {
                stack = new NodeStack<>();
            } else {
                queue = new LinkedList<>();
            }
        }

        final void push(Argument item) {
            if (useStack) {
                stack.push(item);
            } else {
                queue.addLast(item);
            }
        }

        final Argument pop() {
            if (useStack) {
                return stack.pop();
            }
            return queue.removeFirst();
        }

        final int size() {
            if (useStack) {
                return stack.size();
            }
            return queue.size();
        }
    }
}
