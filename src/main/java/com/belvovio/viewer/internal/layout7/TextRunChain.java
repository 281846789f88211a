/*
 * Treats a head filter followed by a list of ConnectorStyle links as one selector. Its style
 * combines the head's style with each link's layout style, its label and text are concatenations
 * over the chain, and matching is delegated to a CombinatorMatcher.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;

final class TextRunChain extends ParsedSelector {
    private NodeFilter3 head;
    private ArrayList<ConnectorStyle> tail;
    private VersionTriple style;

    TextRunChain(NodeFilter3 head, ArrayList<ConnectorStyle> tail) {
        // Fails early on a null list.
        tail.size();
        this.head = head;
        this.tail = tail;
        // The style is folded once here with plus in list order, so later changes to the tail list
        // do not update it.
        style = head.getStyle();
        for (ConnectorStyle withLayout : tail) {
            style = style.plus(withLayout.getLayout().getStyle());
        }
    }

    @Override
    final int getEndIndex() {
        // Taken from the last link; an empty tail makes get(-1) throw IndexOutOfBoundsException.
        return tail.get(tail.size() - 1).getLayout().getEndIndex();
    }

    @Override
    protected final String buildLabel() {
        StringBuilder sb = new StringBuilder();
        ArchiveUtil.append(sb, head.getLabel());
        for (ConnectorStyle c : tail) {
            ArchiveUtil.append(sb, c.getLabel());
        }
        return sb.toString();
    }

    @Override
    final VersionTriple getStyle() {
        return style;
    }

    @Override
    final String getText() {
        StringBuilder sb = new StringBuilder();
        ArchiveUtil.append(sb, head.getText());
        for (ConnectorStyle c : tail) {
            // Unlike buildLabel, each link contributes its style name here, not its label.
            ArchiveUtil.append(sb, c.getStyleName());
        }
        return sb.toString();
    }

    @Override
    final TextCursor createCursor(int size) {
        return new CombinatorMatcher(this, size);
    }

    final ConnectorStyle[] getConnectors() {
        // Slot 0 holds the head wrapped in a PaddedTextWrapper, followed by the links in order,
        // giving tail.size() + 1 entries.
        ConnectorStyle[] connectors = new ConnectorStyle[tail.size() + 1];
        connectors[0] = new PaddedTextWrapper(head);
        for (int i = 0; i < tail.size(); i++) {
            connectors[i + 1] = tail.get(i);
        }
        return connectors;
    }
}
