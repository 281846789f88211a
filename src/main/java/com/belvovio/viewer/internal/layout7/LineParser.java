/*
 * Turns text read line by line from a WordDecoder into a tree of elements, then post-processes
 * that tree. parseLines asks LineFactory for an element at the current offset, lets
 * parseListItemPrefix move the start past a list item's indentation, dispatches the element and
 * adds it as a child, repeating on the same line until a kind-11 or kind-12 element ends it.
 * Afterwards groupListItems pulls line groups that ListGroup recognises out of paragraph children
 * into the groups map, and finalizeElement flushes every paragraph builder in the tree. Kind-21
 * elements are gathered along the way.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class LineParser extends ElementContainer2 {
    private LineFactory lineFactory;
    /**
     * Element being processed in parseLines; parseListItemPrefix may replace it with one created
     * further into the line.
     */
    private Element2 currentLine;
    /**
     * Every kind-21 element seen in parseLines, in reading order, returned by getBookmarks.
     */
    private NodeArrayList<Cell3> markers;
    /**
     * Complete ListGroups by key; the first group with a key is kept and later ones with the same
     * key are not stored.
     */
    private HashMap<String, ListGroup> groups;

    LineParser() {
        this.lineFactory = new LineFactory();
        this.markers = new NodeArrayList<Cell3>();
        this.groups = new HashMap<String, ListGroup>();
    }

    @Override
    final boolean acceptsLine(final String s, final int n) {
        return false;
    }

    final void parseLines(final WordDecoder wordDecoder, final SourceCache sourceCache) throws Exception {
        String line = wordDecoder.readLine();
        int offset = 0;
        // A line may hold several elements; the next line is read only after a line-ending element.
        while (line != null) {
            // The decoder position is queued once per element, so a line holding several elements
            // is queued several times, and again when an element is retried after closeGroup.
            sourceCache.enqueue(wordDecoder.getPosition());
            this.currentLine = this.lineFactory.createLine(line, offset);
            if (this.currentLine == null) {
                throw new IllegalStateException("Cannot parse a line of text.");
            }
            final AbstractRangeNode listItemPrefix = this.parseListItemPrefix(line, offset);
            final boolean dispatch = this.dispatch(this.currentLine);
            // When the element ends in state 2, the factory closes that kind's group and the loop
            // runs again on the same line and offset without adding the element or advancing.
            if (this.currentLine.getState() == 2) {
                this.lineFactory.closeGroup(this.currentLine.getKind());
                continue;
            }
            // Elements that dispatch handled are not added here; addContent also drops the
            // line-ending kinds 11 and 12.
            if (!dispatch) {
                this.addContent(this.currentLine);
            }
            // The node returned by parseListItemPrefix is reset to status 0 once this element is
            // placed.
            if (listItemPrefix != null) {
                listItemPrefix.setStatus(0);
            }
            this.lineFactory.endLine();
            // The offset advances by the element's length, e.g. from 0 to 4 after a 4-character
            // element, so the next createLine starts after it.
            offset += this.currentLine.getLength();
            if (this.currentLine.getKind() == 21) {
                this.markers.add((Cell3) this.currentLine);
            }
            if (this.currentLine.getKind() != 12 && this.currentLine.getKind() != 11) {
                continue;
            }
            line = wordDecoder.readLine();
            offset = 0;
        }
        this.groupListItems();
        final Element2 firstChild = this.getFirstChild();
        if (firstChild != null && firstChild.getKind() == 12) {
            firstChild.finish();
        }
        finalizeElement(this);
    }

    private void addContent(final Element2 element2) {
        if (element2.getKind() != 11 && element2.getKind() != 12) {
            this.add(element2);
        }
    }

    /**
     * For each kind-13 or kind-16 child, treated as a TextParagraphBuilder, lines are fed to a
     * ListGroup as "pending line" until it rejects one; then the group is finished and given the
     * pending text again. If it is complete it is registered, the lines from start to index - 1
     * are removed and scanning resumes at start with a new group; otherwise the rejected line is
     * skipped. Example: lines a, b, c with a and b accepted and c rejected: a complete group
     * removes a and b and retries c at index 0, an incomplete one moves on to index 3.
     */
    private void groupListItems() {
        final ArrayList<TextParagraphBuilder> list = new ArrayList<TextParagraphBuilder>();
        for (final Element2 elem : this) {
            String text;
            if (elem.getKind() != 13 && elem.getKind() != 16) {
                continue;
            }
            final TextParagraphBuilder textParagraphBuilder = (TextParagraphBuilder) elem;
            final StringBuilder pending = new StringBuilder();
            ListGroup listGroup = new ListGroup();
            final ArrayList<String> lines = textParagraphBuilder.getLines();
            int start = 0;
            int index = 0;
            while (index < lines.size()) {
                text = StringUtil.format("{0} {1}", (Object) pending, (Object) lines.get(index));
                if (listGroup.acceptsLine(text, 0)) {
                    ArchiveUtil.append(pending, (String) lines.get(index));
                    ++index;
                } else {
                    listGroup.finishLine();
                    listGroup.acceptsLine(pending.toString(), 0);
                    pending.setLength(0);
                    if (listGroup.isComplete()) {
                        if (!this.groups.containsKey(listGroup.getKey())) {
                            ArchiveUtil.put(this.groups, listGroup.getKey(), listGroup);
                        }
                        ListUtil.removeRange(lines, start, index - start);
                        index = start;
                        listGroup = new ListGroup();
                    } else {
                        ++index;
                    }
                    start = index;
                }
            }
            if (listGroup.isComplete()) {
                // After the loop index equals lines.size(), so with the decrement index - start +
                // 1 still removes from start to the last line.
                --index;
                if (!this.groups.containsKey(listGroup.getKey())) {
                    ArchiveUtil.put(this.groups, listGroup.getKey(), listGroup);
                }
                ListUtil.removeRange(lines, start, index - start + 1);
            }
            // Paragraphs left with no children and no lines are collected and finished only after
            // the for-each over this container has ended.
            if (textParagraphBuilder.getChildCount() != 0 || textParagraphBuilder.getLines().size() != 0) {
                continue;
            }
            ListUtil.add(list, (Object) textParagraphBuilder);
        }
        for (final TextParagraphBuilder paragraph : list) {
            paragraph.finish();
        }
    }

    /**
     * Recurses through containers and calls flushParagraph on each TextParagraphBuilder without
     * descending into it; any other element is left alone.
     */
    private static void finalizeElement(final Element2 element2) {
        final TextParagraphBuilder textParagraphBuilder;
        if ((textParagraphBuilder = ArchiveUtil.cast(element2, TextParagraphBuilder.class)) != null) {
            textParagraphBuilder.flushParagraph();
            return;
        }
        final ElementContainer2 elementContainer;
        if ((elementContainer = ArchiveUtil.cast(element2, ElementContainer2.class)) != null) {
            final Iterator<Element2> iterator = elementContainer.iterator();
            while (iterator.hasNext()) {
                finalizeElement(iterator.next());
            }
        }
    }

    /**
     * Walks kind-25 and kind-26 nodes from the first match until one is in state 3. The first that
     * is closed or holds a kind-17 child, and whose computeKind value the current indent reaches,
     * is used as a width: the line is re-created after that many columns, its prefix becomes the
     * skipped text plus the suffix, and the node is set to 3. Returns that node, a node already in
     * state 3, or null when none matches.
     */
    private AbstractRangeNode parseListItemPrefix(final String line, final int offset) {
        AbstractRangeNode abstractRangeNode = (AbstractRangeNode) this.findFirstMatch((byte) 25, (byte) 26);
        while (abstractRangeNode != null && abstractRangeNode.getState() != 3) {
            if ((!abstractRangeNode.isOpen() || abstractRangeNode.findChild((byte) 17, false) != null) && this.currentLine.getIndent() >= abstractRangeNode.computeKind()) {
                final int offsetForWidth = MarkdownUtils.getOffsetForWidth(line, offset, abstractRangeNode.computeKind());
                if ((this.currentLine = this.lineFactory.createLine(line, offset + offsetForWidth)) == null) {
                    throw new IllegalStateException("Cannot parse a line of text inside a list item.");
                }
                this.currentLine.setPrefix(StringUtil.format("{0}{1}", (Object) line.substring(offset, offset + offsetForWidth), (Object) this.currentLine.getSuffix()));
                abstractRangeNode.setStatus(3);
                break;
            }
            abstractRangeNode = (AbstractRangeNode) abstractRangeNode.findNext(true, (byte) 25, (byte) 26);
        }
        return abstractRangeNode;
    }

    @Override
    final byte getKind() {
        return 0;
    }

    @Override
    final int getDepth() {
        return 3;
    }

    /**
     * Returns the groups map itself, so callers see and change the same map the parser fills.
     */
    final HashMap<String, ListGroup> getSymbolTable() {
        return this.groups;
    }

    final NodeArrayList<Cell3> getBookmarks() {
        return this.markers;
    }
}
