package com.belvovio.viewer.internal.layout7;

/**
 * Spacing token of type 7 that never merges with a neighbouring inline node and counts as retained
 * only while it is not removed.
 */
class SpacingRuleToken extends FixedPriorityStage {

    SpacingRuleToken(MarkdownText markdownText, int i) {
        super(markdownText, i);
    }

    @Override
    final boolean canMergeWith(InlineNode node) {
        return false;
    }

    @Override
    final int getType() {
        return 7;
    }

    /**
     * Returns true if the next token is an open node of type 8 that starts
     * right after this token's position.
     */
    final boolean followsType8Node() {
        // A missing or removed next token yields false before the cast. The cast throws if the
        // next token is not an InlineNode.
        if (getNextToken() != null && !getNextToken().isRemoved()) {
            InlineNode node = (InlineNode) getNextToken();
            if (node.getType() == 8 && node.isOpen()) {
                // Adjacency test: the node must start exactly one past this token. For example,
                // position 4 needs start position 5.
                if (node.getStartPosition() - 1 == getPosition()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the next token is an open node of type 6 that starts
     * right after this token's position.
     */
    final boolean followsType6Node() {
        if (getNextToken() != null && !getNextToken().isRemoved()) {
            InlineNode node = (InlineNode) getNextToken();
            if (node.getType() == 6 && node.isOpen()) {
                if (node.getStartPosition() - 1 == getPosition()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the token two places back is an open node of type 7
     * whose position is two less than this token's position.
     */
    final boolean followsType7Grandparent() {
        // Only the previous token's removed flag is checked here; the grandparent is tested by
        // type and open state only.
        if (getPreviousToken() != null && !getPreviousToken().isRemoved() && getPreviousToken().getPreviousToken() != null) {
            InlineNode node = (InlineNode) getPreviousToken().getPreviousToken();
            if (node.getType() == 7 && node.isOpen()) {
                // For example, position 6 requires the grandparent at position 4.
                if (node.getPosition() + 2 == getPosition()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected final boolean isRetained() {
        // Equivalent to the negation of isRemoved().
        if (!isRemoved()) {
            return true;
        } else {
            return false;
        }
    }

}
