/*
 * Rewrites the whitespace in node text as nodes are visited, and marks where lines may break. For
 * each node, processNode is given its marker and next sibling, picks the enclosing FoBlock from a
 * stack, and loads that block's wrap, end-marker and break modes, or the defaults 147/149/63. It
 * then runs breakLines over a NodeIterator on the marker, which rewrites or removes characters and
 * counts word characters. A marker with no decided break can be saved as a PendingBreak cursor
 * snapshot. Later calls replay these with processPending or strip them with rewindPending. All of
 * this state lives in fields across calls, so nodes must arrive in order, and reset clears it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.linebreak;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.CharClass;

public class WordWrapper {
    // formatting properties of the current block
    private int wrapMode;
    /**
     * Taken from the block's getBreakBefore. In breakLines, the value 149 makes whitespace seen
     * while atMarkerStart is set get removed.
     */
    private int endMarker;
    /**
     * Selects the rule that decides whether collapsible whitespace becomes a break point (cases
     * 60, 61, 62 and 63 in breakLines).
     */
    private int breakMode;

    /**
     * While true, breakLines stops refreshing position, so position keeps the snapshot from before
     * the whitespace run began. It is also what collapses a run to one space.
     */
    private boolean atMarkerStart = false;

    /**
     * Used by the break modes 61 and 63. A word character clears it, and a class-1 character under
     * wrap mode 108, or an opened block, sets it.
     */
    private boolean breakAllowed = true;

    /**
     * Read by BreakLookahead when its scan reaches the end of the marker.
     */
    private boolean atEnd;
    private boolean nextIsBreakable;

    /**
     * Created lazily by addPending with capacity 5. Every reader checks it for null first.
     */
    private GenericList<PendingBreak> pending = null;
    /**
     * Holds the open blocks. The top of the stack supplies the formatting modes for nodes that are
     * not blocks.
     */
    private ObjectList<FoBlock> itemStack = new ObjectList<FoBlock>();

    private NodeIterator cursor;
    private CharStream position;

    // number of word characters met by the last breakLines() run
    private int wordLength;
    /**
     * When set, the next marker starts with atMarkerStart true.
     */
    private boolean pendingFlush = false;
    private boolean afterWord = false;

    /**
     * Node types 14 and 83–86 also discard pending breaks. Types 37, 50 and 51 only reset the two
     * flags, and any other type changes nothing.
     */
    public void onMarker(CssValue marker) {
        switch (marker.getNodeType()) {
            case 14 :
            case 83 :
            case 84 :
            case 85 :
            case 86 :
                if (pending != null)
                    pending.clear();

                pendingFlush = false;
                afterWord = false;
                break;
            case 37 :
            case 50 :
            case 51 :
                pendingFlush = false;
                afterWord = false;
                break;
        }
    }

    /**
     * Returns true for codes 3, 72, 71 and 4 only.
     */
    private boolean isBreakCode(int code) {
        if (code == 3 ||
                code == 72 ||
                code == 71 ||
                code == 4)
            return true;

        return false;
    }

    public void processNode(SvgNodeBase node, CssValue marker, CssValue next) {
        boolean start = false;
        FoBlock item = null;

        int nodeType = node.getNodeType();
        switch (nodeType) {
            case 3 :
                // If the node is already on top of the stack, this is its closing visit. With no
                // next sibling it is popped here, and start is set so the pop near the end is not
                // repeated.
                item = (FoBlock)node;

                if (itemStack.size() != 0) {
                    FoBlock top = itemStack.peek();

                    // at the block's end
                    if (node == top) {
                        // this element is empty
                        if (next == null) {
                            itemStack.pop();
                            start = true;
                        }
                        break;
                    }
                    // push block
                    else {
                        // A block with content is pushed. An empty block is marked start so that
                        // it is never pushed or popped.
                        if (next != null)
                            itemStack.push(item);
                        else
                            start = true;
                    }
                } else {
                    if (next != null)
                        itemStack.push(item);
                    else
                        start = true;
                }

                // Just after a block boundary, the next marker begins with a break allowed.
                afterWord = true;
                break;

            case 64 :
                // skip forward to the following block (type 3) or stop node (type 70)
                CssValue currentItem = node;
                // The loop stops only on type 3 or 70, so such a sibling must follow.
                do {
                    currentItem = currentItem.getNextSibling();
                } while (currentItem.getNodeType() != 3 &&
                        currentItem.getNodeType() != 70);

                // A type 70 stop leaves item null, so the default modes apply.
                if (currentItem.getNodeType() == 3) {
                    item = (FoBlock)currentItem;
                    itemStack.push(item);
                }

                break;

            default :
                // Inline nodes inherit the innermost open block's modes.
                if (itemStack.size() != 0)
                    item = itemStack.peek();

                break;
        }

        if (item != null) {
            // set current item properties
            wrapMode = item.getColumnCount();
            endMarker = item.getBreakBefore();
            breakMode = item.getBreakMode();
        } else {
            // defaults when there is no enclosing block
            wrapMode = 147;
            endMarker = 149;
            breakMode = 63;
        }

        // True only for a block's own visit when it has no next sibling.
        atEnd = (next == null && node == item);

        if (marker == null) {
            // With no marker there is no text to rewrite. Pending state is only reset, and may be
            // flushed.
            breakAllowed = (node == item) && (node.endNode == null);

            if (nodeType == 15 || breakAllowed) {
                pendingFlush = false;
                if (pending != null)
                    pending.clear();
            }

            if (atEnd && node.parentNode.getNodeType() == 36)
                afterWord = false;

            // reset before next item is processed
            wordLength = 0;

            // Pending breaks are settled at a block end, or when the node that follows carries a
            // break code.
            if (atEnd || next == null && node.getFollowingNode() != null && isBreakCode(node.getFollowingNode().getBreakCode())) {
                processPending();
            }
            return;
        }

        cursor = new NodeIterator(node, marker);

        // Consumes pendingFlush. Leftover pending breaks also make this marker start in whitespace
        // mode.
        if (!pendingFlush && !(pending != null && pending.size() != 0))
            atMarkerStart = false;
        else {
            atMarkerStart = true;
            pendingFlush = false;
        }

        if (node == item || item == null || (nodeType == 64 && node.getNextSibling() == item)) {
            // The first child types 3, 72, 71, 15 and 4 allow a break. This set is isBreakCode's
            // set plus 15, so a first child of type 15 gives true here but false in isBreakCode.
            if (marker == node.endNode)
                breakAllowed = true;
            else {
                int first = marker.children[0].getNodeType();
                breakAllowed = first == 3 || first == 72 ||
                        first == 71 || first == 15 ||
                        first == 4;
            }
        }

        if (afterWord)
            breakAllowed = true;

        if (nodeType == 81) {
            // Climbs through nested type-81 parents. If the first other ancestor is type 16, 70, 4
            // or 75, atEnd then depends only on there being no next sibling.
            CssValue fopParent = node.parentNode;
            int parentType = fopParent.getNodeType();
            while (parentType == 81) {
                fopParent = fopParent.parentNode;
                parentType = fopParent.getNodeType();
            }

            if (parentType == 16 || parentType == 70 ||
                    parentType == 4 || parentType == 75)
                atEnd = next == null;
        }

        // Without a next sibling, the lookahead end case depends on the following node's break
        // code. Otherwise it depends on the next node's type.
        if (next == null)
            nextIsBreakable = node.getFollowingNode() != null && isBreakCode(node.getFollowingNode().getBreakCode());
        else
            nextIsBreakable = isBreakCode(next.getNodeType());

        // break marker content
        breakLines();

        // reset word flag
        if (wordLength != 0)
            afterWord = false;

        // break before next node
        if (node == item && (atEnd || nextIsBreakable))
            processPending();

        if (next == null) {
            if (node != item) {
                // The last marker of an inline node has produced a word. With more than one
                // pending entry they are rewound, and a single entry is simply dropped.
                if (wordLength > 0 && pending != null) {
                    if (pending.size() > 1)
                        rewindPending();
                    else
                        pending.clear();
                }

                if (atMarkerStart && marker.getStyle().isBreakable())
                    addPending(node);
            } else {
                if (itemStack.size() != 0 && !start)
                    itemStack.pop();

                cursor = null;
                position = null;
            }
        }
        else {
            // A word settles any earlier pending breaks, so they are discarded.
            if (wordLength != 0 && pending != null)
                pending.clear();

            if (wrapMode != 108 && breakMode != 108)
                if (wordLength == 0 && atMarkerStart && pending != null && pending.size() != 0) {
                    // A fresh iterator is needed because breakLines left cursor exhausted. Every
                    // character of a marker made only of leading whitespace is removed.
                    cursor = new NodeIterator(node, marker);
                    while (cursor.moveNext()) {
                        // strip pending breaks
                        cursor.readChar();
                        cursor.remove();
                    }
                }
                // add pending flush
                else if (atMarkerStart || breakAllowed && wordLength == 0) {
                    // The break is recorded unless the next node is type 36. pendingFlush makes
                    // the next marker continue the whitespace run.
                    if (marker.getStyle().isBreakable() && next.getNodeType() != 36)
                        addPending(node);

                    // flush pending before next item
                    pendingFlush = true;
                }
        }
    }

    /**
     * Clears the pending list, block stack and cursors, ready to process new content.
     */
    public void reset() {
        if (pending != null)
            pending.clear();

        itemStack.clear();
        cursor = null;
        position = null;
    }

    /**
     * Holds the cursor snapshot in position at the time addPending was called.
     */
    private static class PendingBreak {
        public CharStream position;

        public PendingBreak(SvgNodeBase node, CharStream position) {
            this.position = position;
        }
    }

    /**
     * Decides lazily whether whitespace under the cursor can break. It scans a copy of the cursor
     * so the main walk does not move.
     */
    private static class BreakLookahead {
        private NodeIterator cursor;
        private boolean scanned = false;
        private WordWrapper owner;

        public BreakLookahead(CharStream position, WordWrapper o) {
            cursor = (NodeIterator)position;
            owner = o;
        }

        /**
         * Only a true result is cached, so a false answer is worked out again each time. Class-4
         * characters are skipped. A class-1 character gives true under wrap mode 108 and is
         * skipped under other modes. Any other class gives false.
         */
        public boolean canBreakAhead() {
            if (scanned)
                return scanned;

            NodeIterator item = cursor.copy();

            while (item.moveNext()) {
                int charType = CharClass.getCharClass(item.readChar());
                if (charType == 1) {
                    if (owner.wrapMode == 108) {
                        scanned = true;
                        return scanned;
                    }
                } else if (charType != 4)
                    return scanned;
            }

            // Reaching the end of the marker means only whitespace follows, so the answer comes
            // from what follows the node.
            scanned = owner.nextIsBreakable || owner.atEnd;
            return scanned;
        }

        /**
         * Called after a word character, or after a class-1 character in wrap mode 108, because
         * earlier results no longer apply.
         */
        public void reset() {
            scanned = false;
        }
    }

    /**
     * Rewrites the marker's characters in place through cursor, one class at a time, and counts
     * word characters in wordLength.
     */
    private void breakLines() {
        char ch;

        // breaking ahead
        BreakLookahead lookahead = new BreakLookahead(cursor, this);

        wordLength = 0;
        while (cursor.moveNext()) {
            if (!atMarkerStart)
                position = cursor.copy();

            ch = cursor.readChar();

            // Under wrap mode 147, class-1 characters become spaces. Under break mode 108 carriage
            // returns are dropped, and under any other break mode tabs become spaces.
            if (CharClass.getCharClass(ch) == 1 && wrapMode == 147) {
                ch = ' ';
                cursor.replaceChar(ch);
            } else if (ch == '\r' && breakMode == 108) {
                cursor.remove();
                continue;
            } else if (ch == '\t' && breakMode != 108) {
                ch = ' ';
                cursor.replaceChar(ch);
            } else if (ch == '\u009D') {
                cursor.remove();
                continue;
            }

            switch (CharClass.getCharClass(ch)) {
                case 1 :
                    switch (wrapMode) {
                        // Wrap mode 148 turns the character into a zero-width space U+200B, and
                        // mode 60 deletes it.
                        case 148 :
                            cursor.replaceChar('\u200b');
                            atMarkerStart = false;
                            break;

                        case 60 :
                            cursor.remove();
                            break;

                        case 108 :
                            atMarkerStart = false;
                            breakAllowed = true;
                            lookahead.reset();
                            break;
                    }

                    break;

                // Word characters
                default:
                    atMarkerStart = false;
                    breakAllowed = false;
                    wordLength++;
                    lookahead.reset();
                    break;

                case 4:
                    // collapsible whitespace: drop it or keep a single space
                    if (atMarkerStart && endMarker == 149) {
                        cursor.remove();
                    } else {
                        // check break
                        boolean canBreak = false;
                        // 60 always breaks, 62 uses only the lookahead, 61 uses only breakAllowed,
                        // and 63 uses either. Any other mode never breaks.
                        switch (breakMode) {
                            case 60 :
                                canBreak = true;
                                break;

                            case 62 :
                                canBreak = lookahead.canBreakAhead();
                                break;

                            case 61 :
                                canBreak = breakAllowed;
                                break;

                            case 63 :
                                canBreak = breakAllowed || lookahead.canBreakAhead();
                                break;
                        }

                        if (!canBreak) {
                            atMarkerStart = true;

                            // normalize to a plain space
                            if (ch != ' ')
                                cursor.replaceChar(' ');
                        } else {
                            // Whitespace that can break is removed entirely.
                            cursor.remove();
                        }
                    }

                    break;
            }
        }
    }

    private void addPending(SvgNodeBase node) {
        if (pending == null)
            pending = new GenericList<PendingBreak>(5);

        pending.addItem(new PendingBreak(node, position));
    }

    /**
     * Goes from the newest entry to the oldest, setting cursor to each snapshot. For every entry
     * except index 0, it reads and removes characters while isEnd returns true. Every entry is
     * removed, so the list ends empty.
     */
    private void rewindPending() {
        if (pending == null || pending.size() == 0)
            return;

        int counter = pending.size();
        PendingBreak current;
        while (--counter >= 0) {
            current = pending.get_Item(counter);
            cursor = (NodeIterator)current.position;

            if (counter != 0)
                while (cursor.isEnd()) {
                    // strip pending breaks
                    cursor.readChar();
                    cursor.remove();
                }

            pending.removeItem(current);
        }
    }

    /**
     * If no word has appeared, each snapshot is replayed through breakLines, newest first, using
     * the current atEnd and nextIsBreakable, so the lookahead can now allow the break. Otherwise
     * the entries are dropped.
     */
    private void processPending() {
        if (pending == null || pending.size() == 0)
            return;

        // no word characters yet
        if (wordLength == 0) {
            int counter = pending.size();
            PendingBreak current;
            while (--counter >= 0) {
                current = pending.get_Item(counter);
                cursor = (NodeIterator) current.position;
                breakLines();
                pending.removeItem(current);
            }
        } else
            pending.clear();
    }
}
