package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.documents.words.internal.Encodings;
import com.belvovio.viewer.internal.core.documents.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.core.documents.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

abstract class TextParagraphBuilder extends ElementContainer2 {
    private ArrayList<String> lines = new ArrayList();

    void flushParagraph() {
        String text = this.joinLines();
        ArrayList runs = splitRuns(text);
        LinkedListCursor cursor = buildRunList(runs);
        this.resolveOverlaps(cursor);
        this.emitRuns(cursor, text);
        this.lines.clear();
        this.resetParagraph();
    }

    @Override
    boolean dispatch(Element2 element) {
        switch(element.getNodeType()) {
        case 12:
            this.add(element);
            return true;
        case 13:
        case 23:
            this.setFlag((byte)17);
            ListUtil.addItem(this.lines, element.getText());
            return true;
        default:
            return super.dispatch(element);
        }
    }

    protected final void appendText(String text, boolean atStart) {
        if (!StringUtils.hasText(text)) {
            return;
        }

        Element2 first = this.getFirstChild();
        byte nodeType = first == null ? this.getNodeType() : first.getNodeType();
        if (nodeType != 23 && nodeType != 24 && nodeType != 4) {
            text = trimWhitespace(text, atStart);
        }

        if (first != null && first.getNodeType() == 8) {
            ((ShapeNode3)first).setText(text);
        }

        if (nodeType != 23 && !isTextual(first)) {
            text = MarkdownUtils.unescapePunctuation(text);
        }

        if (text.length() > 0) {
            EmptyContentRule rule = new EmptyContentRule(text);
            if (!this.dispatch(rule)) {
                this.add(rule);
            }

        }
    }

    // Lines are separated by a vertical tab; the paragraph ends with a form feed.
    protected String joinLines() {
        StringBuilder builder = new StringBuilder();

        for(int index = 0; index < this.lines.size(); ++index) {
            if (((String)this.lines.get(index)).length() > 0) {
                ArchiveUtil.appendTo(builder, (String)this.lines.get(index));
                if (index < this.lines.size() - 1) {
                    builder.append('\u000b');
                }
            }
        }

        builder.append('\f');
        return builder.toString();
    }

    private static ArrayList<MarkdownText> splitRuns(String text) {
        ArrayList runs = new ArrayList();

        int position = 0;
        while (position < text.length()) {
            MarkdownText run = new MarkdownText();
            if (run.matchesAt(text, position)) {
                ListUtil.addItem(runs, run);
                position += run.getLength();
            } else {
                if (!run.isFollowedByWordChar()) {
                    break;
                }

                position = run.getPosition() + 1;
            }
        }

        return runs;
    }

    private static LinkedListCursor buildRunList(ArrayList<MarkdownText> runs) {
        LinkedListCursor cursor = new LinkedListCursor();
        Iterator iterator = runs.iterator();

        while(iterator.hasNext()) {
            MarkdownText run;
            for(InlineNode node : (run = (MarkdownText)iterator.next()).getNodes()) {
                if (node.isValid()) {
                    cursor.insertBefore(node);
                    cursor.tryMoveTo(node);
                }
            }
        }

        return cursor;
    }

    private void resolveOverlaps(LinkedListCursor cursor) {
        cursor.reset();

        while(cursor.moveNext()) {
            InlineNode opener;
            if ((opener = ((InlineNode)cursor.getCurrent()).getOpener()) != null) {
                cursor.seek(opener);
                InlineNode partner = opener.getPartner();
                if (canMerge(partner, opener)) {
                    mergeOverlap(partner, opener, cursor);
                    if (partner.getType() == 8 || partner.getType() == 6) {
                        resolveNested(partner, cursor);
                    }
                }
            }
        }
    }

    private static void resolveNested(InlineNode node, LinkedListCursor cursor) {
        node.isActive();
        InlineNode enclosing;
        if ((enclosing = node.getEnclosing()) == null) {
            return;
        }

        InlineNode start = enclosing.isActive() ? (enclosing.getMarker().getType() == 11 ? ((ElementSelector)enclosing.getMarker()).findMatchingNode() : enclosing.getMarker()) : enclosing.getPartner();
        if (start == null) {
            return;
        }

        mergeOverlap(start, enclosing, cursor);
        InlineNode current = (InlineNode)start.getNext();
        if (start.getType() == 10) {
            current = (InlineNode)current.getNext();
        }

        while(current != enclosing) {
            if (current.isSkipped()) {
                current = (InlineNode)current.getNext();
                continue;
            }

            InlineNode opener;
            if ((opener = current.getOpener()) == null || !opener.precedes(enclosing)) {
                break;
            }

            InlineNode partner;
            if ((partner = opener.getPartner()) != null && start.precedes(partner)) {
                mergeOverlap(partner, opener, cursor);
                if (partner.getType() == 8) {
                    resolveNested((SiblingMatcher)partner, cursor);
                }

                current = (InlineNode)opener.getNext();
                continue;
            }

            current = (InlineNode)current.getNext();
        }

    }

    private static void mergeOverlap(InlineNode first, InlineNode second, LinkedListCursor cursor) {
        InlineNode overlap;
        if ((overlap = second.getOverlap(first)) != null) {
            if (overlap.getEndIndex() < first.getStartIndex()) {
                cursor.tryMoveTo(first);
                cursor.insertAfter(overlap);
            } else {
                cursor.tryMoveTo(second);
                cursor.insertBefore(overlap);
            }

            cursor.tryMoveTo(second);
        }

        deactivateBetween(first, second);
        first.register(cursor);
    }

    private static void deactivateBetween(InlineNode first, InlineNode second) {
        InlineNode from = first.precedes(second) ? first : second;
        InlineNode to = first.precedes(second) ? second : first;
        InlineNode current = (InlineNode)from.getNext();

        while(current != to) {
            if (current.isActive() && current.getPriority() < first.getLimit()) {
                current.deactivate();
            }

            current = (InlineNode)current.getNext();
        }

    }

    private boolean canMerge(InlineNode partner, InlineNode opener) {
        if (partner != null && opener != null) {
            if (opener.getType() == 7) {
                switch(partner.getType()) {
                case 6:
                    return this.hasMatchingKey(ArchiveUtil.<TextSegmentNode>cast(partner, TextSegmentNode.class), ArchiveUtil.<SpacingRuleToken>cast(opener, SpacingRuleToken.class));
                case 11:
                    return true;
                default:
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean hasMatchingKey(TextSegmentNode segment, SpacingRuleToken token) {
        if (segment != null && token != null) {
            if (!token.followsType8Node() && !token.followsType6Node() && !token.followsType7Grandparent()) {
                String key = segment.getStartIndex() < token.getEndIndex() ? StringUtil.convert(segment.getSourceText().substring(segment.getStartIndex() + 1, segment.getStartIndex() + 1 + (token.getEndIndex() - segment.getStartIndex() - 1)), Encodings.ansi()) : "";
                return this.getResourceMap().getSymbolTable().containsKey(key);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void emitRuns(LinkedListCursor cursor, String source) {
        cursor.reset();
        InlineNode previous = null;
        NodeStack openElements = new NodeStack();
        NodeStack pendingShapes = new NodeStack();

        while(cursor.moveNext()) {
            InlineNode current;
            if ((current = (InlineNode)cursor.getCurrent()).isActive()) {
                if (previous != null && previous.getType() == 10) {
                    previous = ((BuilderNode)previous).getInner();
                }

                String text = MarkdownUtils.removeEmphasisEscapes(sliceText(source, previous, current.getType() == 11 ? ((ElementSelector)current).findMatchingNode() : current)).toString();
                this.appendText(text, previous == null);
                if (current.needsElement()) {
                    Element2 element = current.createElement();
                    openElements.push(element);
                    if (!this.dispatch(element)) {
                        this.add(element);
                    }
                } else {
                    openElements.size();
                    Element2 element = (Element2)openElements.pop();
                    element.finish();
                    if (element.getNodeType() == 8 && ((ShapeNode3)element).register(this.getResourceMap().getSymbolTable(), pendingShapes)) {
                        element.commit();
                    }

                    if (element.getNodeType() == 10) {
                        ((TextMatcher)element).matchAny(this.getResourceMap().getBookmarks());
                    }
                }

                previous = current;
            }
        }

        while(pendingShapes.size() > 0) {
            ShapeNode3 shape;
            if (!(shape = (ShapeNode3)pendingShapes.pop()).isClosed()) {
                shape.close();
            }
        }

        String tail = MarkdownUtils.removeEmphasisEscapes(sliceText(source, previous, (InlineNode)null)).toString();
        this.appendText(tail, previous == null);
    }

    private static String sliceText(String source, InlineNode after, InlineNode before) {
        int start = after == null ? 0 : after.getEndIndex() + 1;
        int length;
        if ((length = (before == null ? source.length() : before.getStartIndex()) - start) == 0) {
            return "";
        } else {
            return length == source.length() ? source : source.substring(start, start + length);
        }
    }

    // Drops whitespace runs at the paragraph start (when atStart) and right after line breaks; stops at the paragraph end.
    private static String trimWhitespace(String source, boolean atStart) {
        StringBuilder builder = new StringBuilder();
        int runStart = -1;

        for(int index = 0; index < source.length(); ++index) {
            char ch;
            if ((ch = source.charAt(index)) == '\u000b') {
                runStart = -1;
                builder.append(ch);
            } else {
                if (ch == '\f') {
                    runStart = -1;
                    break;
                }

                if (!ListUtil.isWhitespace(ch)) {
                    if ((runStart != 0 || atStart) && (runStart <= 0 || source.charAt(runStart - 1) == '\u000b')) {
                        runStart = -1;
                    } else {
                        ArchiveUtil.appendTo(builder, source.substring(runStart, runStart + (index - runStart)));
                        runStart = -1;
                    }

                    builder.append(ch);
                } else if (runStart == -1) {
                    runStart = index;
                }
            }
        }

        if ((runStart != 0 || atStart) && (runStart <= 0 || source.charAt(runStart - 1) == '\u000b')) {
            return builder.toString();
        } else {
            ArchiveUtil.appendTo(builder, source.substring(runStart, runStart + (source.length() - runStart)));
            return builder.toString();
        }
    }

    private static boolean isTextual(Element2 element) {
        if (element == null) {
            return false;
        } else {
            return element.getNodeType() != 9 && element.findChild((byte)9) == null ? false : true;
        }
    }

    final ArrayList<String> getLines() {
        return this.lines;
    }

    private LineParser getResourceMap() {
        Element2 root = this.findChild((byte)0);
        return ArchiveUtil.<LineParser>cast(root, LineParser.class);
    }
}
