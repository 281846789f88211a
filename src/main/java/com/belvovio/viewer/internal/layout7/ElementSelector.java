/*
 * A fixed-priority stage that matches inline nodes of type 7 when the stage is non-empty and
 * TextMatcher.isWordRange accepts them. It creates TextMatcher elements and takes no children.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementSelector extends FixedPriorityStage {
    ElementSelector(MarkdownText ps, int selType) {
        super(ps, selType);
    }

    @Override
    final boolean matches(InlineNode card) {
        if (card != null &&
                card.getType() == 7 &&
                !isEmpty() &&
                TextMatcher.isWordRange(this, card)) {
            return true;
        }
        return false;
    }

    @Override
    final Element2 createElement() {
        return new TextMatcher();
    }

    final TextSegmentNode findMatchingNode() {
        InlineNode card = (InlineNode) getCurrentNode();
        if (card == null || card.isEmpty()) {
            return null;
        }

        // Only a type-6 node whose index is one less than the current position is returned, e.g.
        // index 4 at position 5; every other node gives null.
        switch (card.getType()) {
            case 6:
                if (card.getIndex() + 1 == getPosition()) {
                    return (TextSegmentNode) card;
                }
                return null;

            default:
                return null;
        }
    }

    @Override
    final int getType() {
        return 11;
    }

    @Override
    protected final boolean allowsChildren() {
        return false;
    }
}
