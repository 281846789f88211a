/*
 * Base for range nodes in an element tree. dispatch decides which incoming elements a range takes,
 * either adding them as children or consuming them. The text hooks give a range no prefix, suffix
 * or trailing text, but let its leading text take one extra word character. Ranges link forward to
 * kind-25 or kind-26 nodes through findNext, and countNext and findOwner walk that chain.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.Iterator;

abstract class AbstractRangeNode extends ElementContainer2 {
    private int startIndex;
    private int endIndex;

    @Override
    final boolean dispatch(final Element2 el) {
        NestedElementHandler handler;
        switch (el.getKind()) {
            case 11: {
                if (this.isEmpty() || this.getChild(0).getKind() == 12) {
                    return false;
                }
                this.add(new MarkerNode()).setCharCode((byte) 17);
                return true;
            }
            case 12: {
                // An empty range owned by a NestedElementHandler is closed into that handler: the
                // handler completes, the current node is appended to its lines and the type
                // becomes 1. Otherwise the element becomes a child.
                if (this.isEmpty() && (handler = ArchiveUtil.cast(this.getOwner(), NestedElementHandler.class)) != null) {
                    handler.complete();
                    ListUtil.add(handler.getLines(), this.getCurrentNode());
                    this.setType(1);
                    return true;
                }
                this.add(el);
                return true;
            }
            case 20: {
                return true;
            }
            case 16: {
                if (((LineSeparatorNode) el).getLines().size() > 0) {
                    this.add(el);
                }
                return true;
            }
            default: {
                if (this.getState() == 3) {
                    this.setCharCode((byte) 17);
                    this.add(el);
                    return true;
                }
                return false;
            }
        }
    }

    final int countNext() {
        int count = 0;
        // Follows findNext until it returns null, so the result is 0 when no kind-25/26 node
        // follows.
        for (Element2 el = this.findNext((byte) 25, (byte) 26); el != null; el = el.findNext((byte) 25, (byte) 26)) {
            ++count;
        }
        return count;
    }

    final ElementContainer2 findOwner() {
        // Walks forward until a boundary node or the end of the chain and returns the container of
        // the last node visited. Every linked node must be an AbstractRangeNode, or the cast
        // fails.
        AbstractRangeNode current = this;
        AbstractRangeNode result;
        do {
            result = current;
        }
        while (!current.isBoundary() && (current = (AbstractRangeNode) current.findNext((byte) 25, (byte) 26)) != null);
        return result.getContainer();
    }

    @Override
    protected final String getLeadingText(final String text, final int index) {
        String result;
        int end;
        char charAt;
        // Appends the character just after the base leading text when it is a word character. For
        // example, text "abc def", index 0 and base result "ab" give end 2, so the result is
        // "abc". An empty base result is returned unchanged.
        if ((result = super.getLeadingText(text, index)).length() > 0 && (end = index + result.length()) < text.length() && ListUtil.isWordChar(charAt = text.charAt(end))) {
            result = StringUtil.format("{0}{1}", result, Character.valueOf(charAt));
        }
        return result;
    }

    @Override
    protected final String getPrefix(final String s, final int n, final int lineIndex) {
        return "";
    }

    @Override
    protected final String getSuffix(final String s, final int n, final int charCount) {
        return "";
    }

    @Override
    protected final String getTrailingText(final String text, final int index) {
        return "";
    }

    protected final void setStartIndex(final int index) {
        this.startIndex = index;
    }

    protected final void setEndIndex(final int index) {
        this.endIndex = index;
    }

    final int getStartIndex() {
        return this.startIndex;
    }

    final int getEndIndex() {
        return this.endIndex;
    }

    abstract int computeKind();

    @Override
    final int getType() {
        return 3;
    }

    /**
     * True when no sibling before this node in its container has kind 25 or 26. The scan stops on
     * reaching this node, and runs through all siblings if this node is not among them.
     */
    final boolean isLeadingNode() {
        this.getContainer();
        final Iterator iterator = this.getContainer().iterator();
        Element2 el;
        while (iterator.hasNext() && (el = (Element2) iterator.next()) != this) {
            if (el.getKind() == 26 || el.getKind() == 25) {
                return false;
            }
        }
        return true;
    }
}
