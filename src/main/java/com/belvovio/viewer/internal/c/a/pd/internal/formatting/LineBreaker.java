/*
 * Decides, node by node, which white-space and line-break characters in node text are kept, turned
 * into spaces or zero-width spaces, or skipped. The choice uses three mode values taken from the
 * nearest enclosing block. processNode is the entry point: it finds that block from a stack of
 * open blocks, loads its modes, and sets line-start and break-ahead flags from the neighbouring
 * nodes. It then runs breakLines over a LineReader on the node's text. State carries from one call
 * to the next: a trailing white-space run in one node can wait as a pending entry, then be
 * replayed or skipped once a later node shows whether content follows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

// Normalizes white space in node text according to the enclosing block's settings.
public class LineBreaker {
    /**
     * Cursor over the current node's text. While pending entries are replayed or flushed it is
     * replaced by each entry's mark, and it is set to null when a block closes or on reset.
     */
    private LineReader reader;
    /**
     * True while white space is being collapsed. It is set once a class-4 character is kept as a
     * single space, or at node start when a break or pending entries carry over; any kept content
     * character clears it.
     */
    private boolean suppressed = false;
    /**
     * Whether the next character would begin a line; decides whether leading white space is
     * dropped when breakState is 61 or 63.
     */
    private boolean atLineStart = true;
    /**
     * Marks of earlier nodes' trailing white space whose fate waits on what follows; created
     * lazily with room for five.
     */
    private GenericList<PendingEntry> pendingList;
    // Enclosing blocks of the node being processed
    private LayoutPosition pendingStack = new LayoutPosition();
    /**
     * Reader position saved before each character read while not suppressed, so after a
     * white-space run it sits on that run's first character; addPending stores it.
     */
    private CharValue anchor;
    /**
     * Modes from the active block's getWidthValue, getLineHeight and getBeforeSpace, or 147, 149
     * and 63 when no block is open; breakLines and BreakScanner branch on them.
     */
    private int currentState;
    private int nextState;
    private int breakState;
    /**
     * Characters kept as content by the last breakLines pass; zero means the node held only white
     * space or nothing.
     */
    private int pendingCount;
    /**
     * Set at the end of a node that has a successor, telling the next node to start suppressed;
     * consumed when that node's reader is created.
     */
    private boolean pendingBreak = false;
    /**
     * Set when a block is entered so its first text starts a line; cleared once content is kept.
     */
    private boolean wasBreak = false;
    /**
     * Whether the following node (node2) has type 3, 72, 71, 40 or 4; lookahead uses it to drop
     * trailing white space.
     */
    private boolean followsBreak;
    private boolean lastInBlock;

    /**
     * Node types 37, 50, 51 and 14 only clear the two break flags; 83 and 84 also drop every
     * pending entry. Other types leave all state alone.
     */
    public void onNodeSeen(FoNode foNode) {
        switch (foNode.getNodeType()) {
            case 37:
            case 50:
            case 51:
                pendingBreak = false;
                wasBreak = false;
                break;
            case 84:
            case 83:
                if (pendingList != null) {
                    pendingList.clear();
                }
                pendingBreak = false;
                wasBreak = false;
                break;
            case 14:
                pendingBreak = false;
                wasBreak = false;
                break;
        }

    }

    /**
     * A null node2 is treated as closing elem: a block is popped, and lastInBlock can only be true
     * then. A null node1 means there is no text to read.
     */
    public void processNode(Element2 elem, FoNode node1, FoNode node2) {
        int nodeType = elem.getNodeType();
        boolean wasFloat = false;
        FoBlock activeBlock = null;
        switch (nodeType) {
            case 3:
                activeBlock = (FoBlock) elem;
                // A block not on top of the stack is being entered. It is pushed only if a node
                // follows; otherwise wasFloat records that the stack was already handled so the
                // later pop is skipped. Re-seeing the top block with node2 null pops it here
                // instead.
                if (pendingStack.size() == 0 || elem != pendingStack.peek()) {
                    if (node2 != null) {
                        pendingStack.push(activeBlock);
                    } else {
                        wasFloat = true;
                    }

                    wasBreak = true;
                } else if (node2 == null) {
                    pendingStack.pop();
                    wasFloat = true;
                }
                break;
            case 64:
                FoNode node3 = elem;

                // Walk up to the nearest node of type 3 or 70
                do {
                    node3 = node3.getParentNode();
                } while (node3.getNodeType() != 3 && node3.getNodeType() != 70);

                // Only a type-3 ancestor becomes the active block, pushed unless already on top;
                // stopping at type 70 leaves no block and the default modes apply.
                if (node3.getNodeType() == 3) {
                    activeBlock = (FoBlock) node3;
                    if (pendingStack.size() == 0 || activeBlock != pendingStack.peek()) {
                        pendingStack.push(activeBlock);
                    }
                }
                break;
            default:
                // Any other node takes the innermost open block, or none when the stack is empty.
                if (pendingStack.size() != 0) {
                    activeBlock = (FoBlock) pendingStack.peek();
                }
        }

        if (activeBlock != null) {
            currentState = activeBlock.getWidthValue();
            nextState = activeBlock.getLineHeight();
            breakState = activeBlock.getBeforeSpace();
        } else {
            currentState = 147;
            nextState = 149;
            breakState = 63;
        }

        lastInBlock = node2 == null && elem == activeBlock;
        if (node1 == null) {
            // A leader is type 39 under a SectionElement whose leader character code is not 95.
            // It, type 15 or an empty active block drops any pending break, and a leader also
            // clears wasBreak.
            boolean isLeader = nodeType == 39 && TypeHelper.isInstance(elem.getParentNode(), SectionElement.class) && ((SectionElement) elem.getParentNode()).getLeaderModel().getCharCode() != 95;
            atLineStart = elem == activeBlock && elem.firstChild == null;
            if (nodeType == 15 || isLeader || atLineStart) {
                pendingBreak = false;
            }

            if (lastInBlock && elem.parent.getNodeType() == 36 || isLeader) {
                wasBreak = false;
            }

            // No text was read, so nothing was kept; a closing block then re-runs every pending
            // entry through breakLines.
            pendingCount = 0;
            if (lastInBlock) {
                replayPending();
            }

        } else {
            // The node starts suppressed when the previous node left a pending break or entries
            // remain, and that break flag is consumed here.
            reader = new LineReader(elem, node1);
            if (!pendingBreak && (pendingList == null || pendingList.size() == 0)) {
                suppressed = false;
            } else {
                suppressed = true;
                pendingBreak = false;
            }

            // Line start is recomputed only for the block itself, for text with no block, or for a
            // type-64 child of the block. Text at elem's first child is at line start; otherwise
            // only a first child of type 3, 72, 71, 15, 40 or 4 makes it so.
            if (elem == activeBlock || activeBlock == null || nodeType == 64 && elem.getParentNode() == activeBlock) {
                if (node1 != elem.firstChild) {
                    int nextType = node1.children[0].getNodeType();
                    atLineStart = nextType == 3 || nextType == 72 || nextType == 71 || nextType == 15 || nextType == 40 || nextType == 4;
                } else {
                    atLineStart = true;
                }
            }

            if (wasBreak) {
                atLineStart = true;
            }

            // For type 81, climb past type-81 ancestors. If the first other ancestor is type 16,
            // 70, 4 or 75, the node counts as last in block whenever nothing follows it.
            if (nodeType == 81) {
                FoNode node4 = elem.parent;

                for (nodeType = node4.getNodeType(); nodeType == 81; nodeType = node4.getNodeType()) {
                    node4 = node4.parent;
                }

                if (nodeType == 16 || nodeType == 70 || nodeType == 4 || nodeType == 75) {
                    lastInBlock = node2 == null;
                }
            }

            if (node2 != null) {
                nodeType = node2.getNodeType();
                followsBreak = nodeType == 3 || nodeType == 72 || nodeType == 71 || nodeType == 40 || nodeType == 4;
            } else {
                followsBreak = false;
            }

            // Keeping any character means the block's opening break has been used up.
            breakLines();
            if (pendingCount != 0) {
                wasBreak = false;
            }

            // When the block itself ends or is followed by a break type, pending entries are
            // re-run if this node kept nothing, and discarded otherwise.
            if (elem == activeBlock && (lastInBlock || followsBreak)) {
                replayPending();
            }

            if (node2 == null) {
                // Last text of a non-block node. With content kept, a lone pending entry is
                // dropped, and with several all but the oldest are skipped. If the run ended
                // suppressed and node1 has text, its white-space mark is queued.
                if (elem != activeBlock) {
                    if (pendingCount > 0 && pendingList != null) {
                        if (pendingList.size() > 1) {
                            flushPending();
                        } else {
                            pendingList.clear();
                        }
                    }

                    if (suppressed && node1.createCharValue().hasNext()) {
                        addPending(elem);
                    }
                } else {
                    // Closing the block pops it unless the entry branch already handled the stack,
                    // then drops reader and anchor so no mark outlives the block.
                    if (pendingStack.size() != 0 && !wasFloat) {
                        pendingStack.pop();
                    }

                    reader = null;
                    anchor = null;
                }
            } else {
                if (pendingCount != 0 && pendingList != null) {
                    pendingList.clear();
                }

                // With currentState or breakState at 108, the node ends here without touching
                // pendingBreak.
                if (currentState == 108 || breakState == 108) {
                    return;
                }

                // The node kept nothing, started suppressed and has entries waiting: its text is
                // read again from the start and every character skipped.
                if (pendingCount == 0 && suppressed && pendingList != null && pendingList.size() != 0) {
                    reader = new LineReader(elem, node1);

                    while (reader.hasNext()) {
                        reader.readChar();
                        reader.skip();
                    }

                    return;
                }

                // Otherwise, a suppressed run or a line start with no content kept tells the next
                // node to suppress its leading white space.
                if (suppressed || atLineStart && pendingCount == 0) {
                    pendingBreak = true;
                }
            }

        }
    }

    /**
     * Clears pending entries, the block stack, reader and anchor; flags and mode values stay as
     * they are.
     */
    void reset() {
        if (pendingList != null) {
            pendingList.clear();
        }

        pendingStack.clear();
        reader = null;
        anchor = null;
    }

    /**
     * Same as processNode with no following node, so elem is treated as ending.
     */
    public void visitNode(Element2 elem, FoNode node) {
        processNode(elem, node, (FoNode) null);
    }

    /**
     * Reads every remaining character once, rewriting or skipping it in place. With breakState 63,
     * a class-4 character at line start is skipped. After content, it is skipped only if lookahead
     * sees nothing but class-1 or class-4 characters to the end and a break type follows or the
     * node is last in block. Otherwise it becomes one space and sets suppressed.
     */
    private void breakLines() {
        BreakScanner scanner = new BreakScanner(reader, this);
        pendingCount = 0;

        while (reader.hasNext()) {
            if (!suppressed) {
                // Taken before the read, so once a run turns suppressed the anchor stays on the
                // run's first character.
                anchor = reader.mark();
            }

            char ch = reader.readChar();
            int uCatID = CharClassifier.classify(ch);
            // Class-1 characters become spaces when currentState is 147, and tabs when breakState
            // is not 108; character 157 is dropped outright. The switch below classifies the
            // possibly replaced character again.
            if (uCatID == 1 && currentState == 147) {
                ch = ' ';
                reader.replace(ch);
            } else if (ch == 9 && breakState != 108) {
                ch = ' ';
                reader.replace(ch);
            } else if (ch == 157) {
                reader.skip();
                continue;
            }

            switch (CharClassifier.classify(ch)) {
                case 1:
                    switch (currentState) {
                        case 60:
                            reader.skip();
                            break;
                        case 108:
                            scanner.resetScan();
                            suppressed = false;
                            atLineStart = true;
                            break;
                        case 148:
                            reader.replace('\u200b');
                            suppressed = false;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    // Once a run is suppressed, later class-4 characters are dropped only when
                    // nextState is 149; otherwise each goes through the break-ahead test again.
                    if (suppressed && nextState == 149) {
                        reader.skip();
                    } else {
                        boolean breakAhead = false;
                        switch (breakState) {
                            case 60:
                                breakAhead = true;
                                break;
                            case 61:
                                breakAhead = atLineStart;
                                break;
                            case 62:
                                breakAhead = scanner.hasBreakAhead();
                                break;
                            case 63:
                                breakAhead = atLineStart || scanner.hasBreakAhead();
                        }

                        if (breakAhead) {
                            reader.skip();
                        } else {
                            suppressed = true;
                            if (ch != ' ') {
                                reader.replace(' ');
                            }
                        }
                    }
                    break;
                // Any other character is content: it ends suppression and line start, is counted,
                // and clears the cached lookahead.
                default:
                    suppressed = false;
                    atLineStart = false;
                    ++pendingCount;
                    scanner.resetScan();
            }
        }

    }

    /**
     * The stored position is anchor, the start of the trailing suppressed run; elem itself is not
     * kept.
     */
    private void addPending(Element2 elem) {
        if (pendingList == null) {
            pendingList = new GenericList<>(5);
        }

        pendingList.addItem(new PendingEntry(elem, anchor));
    }

    /**
     * Walks newest to oldest, skipping all remaining characters of every entry except the oldest
     * (index 0), which is only removed. The list ends empty, with reader on the oldest entry's
     * mark.
     */
    private void flushPending() {
        if (pendingList != null && pendingList.size() != 0) {
            int i = pendingList.size();

            while (--i >= 0) {
                PendingEntry entry = pendingList.get_Item(i);
                reader = (LineReader) entry.reader;
                if (i != 0) {
                    while (reader.hasNext()) {
                        reader.readChar();
                        reader.skip();
                    }
                }

                pendingList.removeItem(entry);
            }

        }
    }

    /**
     * Entries are re-run newest first only if the current node kept no content; otherwise they are
     * dropped unprocessed. Each pass resets pendingCount.
     */
    private void replayPending() {
        if (pendingList != null && pendingList.size() != 0) {
            if (pendingCount == 0) {
                int i = pendingList.size();

                while (--i >= 0) {
                    PendingEntry entry = pendingList.get_Item(i);
                    reader = (LineReader) entry.reader;
                    this.breakLines();
                    pendingList.removeItem(entry);
                }
            } else {
                pendingList.clear();
            }

        }
    }

    /**
     * Holds one saved mark; the field is cast back to LineReader when the entry is replayed or
     * flushed.
     */
    private static class PendingEntry {
        CharValue reader;

        PendingEntry(Element2 elem, CharValue reader) {
            this.reader = reader;
        }
    }

    /**
     * Lookahead helper for one breakLines pass; reads the parent's currentState, followsBreak and
     * lastInBlock directly.
     */
    private static class BreakScanner {
        private LineReader lineReader;
        private boolean found;
        private LineBreaker parent;

        BreakScanner(CharValue reader, LineBreaker parent) {
            this.found = false;
            this.lineReader = (LineReader) reader;
            this.parent = parent;
        }

        // Looks ahead from the current position; the result is cached until resetScan()
        boolean hasBreakAhead() {
            // Only a true result stays cached. Hitting a content character returns false without
            // setting found, so the next call scans again; reaching the end gives true when a
            // break type follows or the node is last in block.
            if (!found) {
                CharValue limit = lineReader.mark();

                while (limit.hasNext()) {
                    switch (CharClassifier.classify(limit.readChar())) {
                        case 1:
                            // With currentState 108, a class-1 character ahead counts as a break
                            // at once.
                            if (parent.currentState == 108) {
                                found = true;
                                return found;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            return found;
                    }
                }

                found = parent.followsBreak || parent.lastInBlock;
            }

            return found;
        }

        void resetScan() {
            found = false;
        }
    }
}
