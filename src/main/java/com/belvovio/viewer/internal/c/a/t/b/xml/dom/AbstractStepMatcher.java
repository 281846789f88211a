package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.Descriptor;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.navigation.StepMatcher;

/**
 * Base for matchers that walk the subtree below an anchor in document order. depth counts levels
 * below the anchor, and 0 means the cursor is on the anchor.
 */
public abstract class AbstractStepMatcher extends StepMatcher {
    private LayoutContext2 cursor;
    private int depth;
    private int matchCount;

    /**
     * Initializes a new instance of the {@link AbstractStepMatcher}.
     *
     * @param anchor The descriptor, positioned on the anchor node.
     */
    public AbstractStepMatcher(LayoutContext2 anchor) {
        // The matcher keeps the cursor returned by copyCursor, not the descriptor passed in.
        this.cursor = (LayoutContext2) anchor.copyCursor();
        this.depth = 0;
        this.matchCount = 0;
    }

    /**
     * Copies the state of another matcher.
     *
     * @param original The original object to copy.
     */
    public AbstractStepMatcher(AbstractStepMatcher original) {
        // Each copy takes its own cursor from copyCursor, along with the depth and count.
        this.cursor = (LayoutContext2) original.cursor.copyCursor();
        this.depth = original.depth;
        this.matchCount = original.matchCount;
    }

    protected abstract boolean matches(XmlNode2 node);

    @Override
    public Descriptor getCursor() {
        return this.cursor;
    }

    @Override
    public int getMatchCount() {
        return matchCount;
    }

    protected final void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    @Override
    public boolean advance() {
        XmlNode2 node;
        // Walks the subtree below the anchor in document order until a matching element is found.
        do {
            if (this.cursor.tryEnterChild()) {
                this.depth++;
            } else {
                // No child at depth 0 means the anchor has no subtree, so nothing can match.
                if (this.depth == 0) {
                    return false;
                }

                while (!this.cursor.isExhausted()) {
                    this.depth--;
                    // Climbing back to depth 0 means the walk has returned to the anchor and the
                    // subtree is finished.
                    if (this.depth == 0) {
                        return false;
                    }

                    if (!this.cursor.tryNextSibling()) {
                        return false;
                    }
                }
            }

            node = (XmlNode2) this.cursor.current();
        } while (node.getNodeType() != 1 || !this.matches(node));

        this.matchCount++;
        return true;
    }
}
