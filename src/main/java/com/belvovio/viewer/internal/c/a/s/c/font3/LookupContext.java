/*
 * Abstract node in a tree of byte-sequence matchers that scan a shared byte array. applyAt walks
 * forward from a start index and offers each position to the enabled children. The first child
 * whose lookahead sequence matches there is run recursively, and the scan continues until a
 * backtrack sequence matches or the data is nearly exhausted; the resulting index comes back
 * through a one-element array. setChildren makes this node the next action of each child, so a
 * child's notifyNext calls this node's perform. When the node is also an ElementList2, its
 * position and offset act as a step counter that gates backtrack matches.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

abstract class LookupContext implements ObjectAction {
    private LookupContext[] children;
    /**
     * Set by subclasses. matchInput and matchBacktrackSequence iterate these arrays directly, so
     * they must be non-null before applyAt runs.
     */
    protected byte[][] lookaheadSequences;
    protected byte[][] backtrackSequences;
    protected int position;
    protected byte[] data;
    private boolean enabled;
    private boolean skipRetry;

    /**
     * When true, applyAt first tries a backtrack match at the start index and skips the scan if
     * that succeeds.
     */
    private boolean matched;
    private LookupContext parent;
    private boolean inLookup;
    private ObjectAction next;
    private ObjectHandler listener;

    public LookupContext(LookupContext parent, byte[] data) {
        this.data = data;
        this.children = new LookupContext[0];
        this.enabled = true;
        this.inLookup = false;
        this.skipRetry = false;
        this.matched = false;
        this.parent = parent;
    }

    public final LookupContext getParent() {
        return this.parent;
    }

    public final byte[][] getLookaheadSequences() {
        return lookaheadSequences;
    }

    public final byte[][] getBacktrackSequences() {
        return backtrackSequences;
    }

    public final LookupContext[] getChildren() {
        return children;
    }

    /**
     * Old children are unlinked before the array is replaced and new ones linked after. The value
     * must be non-null because attachChildren iterates it.
     */
    public final void setChildren(LookupContext[] value) {
        detachChildren();
        children = value;
        attachChildren();
    }

    private void attachChildren() {
        for (LookupContext lc : children) {
            lc.setNext(this);
        }
    }

    private void detachChildren() {
        if (children != null && children.length > 0) {
            for (LookupContext lc : children) {
                lc.setNext((ObjectAction) null);
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    protected final boolean isInLookup() {
        return inLookup;
    }

    protected final void setInLookup(boolean value) {
        inLookup = value;
    }

    public final boolean isMatched() {
        return matched;
    }

    public final void setMatched(boolean value) {
        matched = value;
    }

    protected final boolean isSkipRetry() {
        return skipRetry;
    }

    protected final void setSkipRetry(boolean value) {
        skipRetry = value;
    }

    public final ObjectAction getNext() {
        return next;
    }

    public final void setNext(ObjectAction value) {
        next = value;
    }

    public final ObjectHandler getListener() {
        return listener;
    }

    /**
     * outIndex is a one-element array used as an out parameter. It holds the index where a
     * backtrack sequence matched, or -1 when none did.
     */
    public void applyAt(int startIndex, int[] outIndex) {
        reset();
        restoreState();
        this.position = startIndex;
        byte[] lastMatch = null;
        int nextIndex;
        nextIndex = startIndex;
        int lastMatchIndex = 0;
        int index2 = 0;
        if (this.isMatched() && matchBacktrackSequence(startIndex, outIndex) != null) {
        } else {
            do {
                advanceCounter(nextIndex);
                LookupContext match = null;
                for (LookupContext ctx : getChildren()) {
                    // One-element arrays let the child report the matched sequence and the index
                    // just past it.
                    byte[][] m = new byte[][]{lastMatch};
                    int[] idx = new int[]{lastMatchIndex};
                    if (ctx.isEnabled() && ctx.matchInput(nextIndex, m, idx)) {
                        match = ctx;
                        lastMatch = m[0];
                        lastMatchIndex = idx[0];
                        int[] tmp = new int[]{index2};
                        // The child starts right after its lookahead match; for example, nextIndex
                        // 5 with a 3-byte sequence starts it at 8. Its reported index becomes the
                        // next scan position.
                        match.applyAt(lastMatchIndex, tmp);
                        index2 = tmp[0];
                        nextIndex = index2;
                        break;
                    }
                }
                // A matching child with skipRetry set makes the scan resume exactly at that
                // child's reported index instead of one past it.
                if (match == null || !match.isSkipRetry()) {
                    nextIndex++;
                }
            } while (matchBacktrackSequence(nextIndex, outIndex) == null && nextIndex < data.length - 1);
        }
        // When nothing matched but the scan ran to the end, the end position is reported instead
        // of -1.
        if (outIndex[0] == -1) {
            if (nextIndex >= data.length - 1) {
                outIndex[0] = nextIndex;
            }
        }
        // Resetting after notification clears inLookup and the counter so the next applyAt starts
        // from the same state.
        this.notifyNext();
        reset();
    }

    public void reset() {
        this.setInLookup(false);
        ElementList2 el = TypeUtil.cast(this, ElementList2.class);
        if (el != null) {
            // Offset Integer.MIN_VALUE makes the position >= offset check in
            // matchBacktrackSequence pass until restoreState assigns a real offset.
            el.setPosition(0);
            el.setOffset(Integer.MIN_VALUE);
        }
    }

    /**
     * The first lookahead sequence that matches at startIndex wins. On no match, lastMatch is null
     * and lastIndex is -1.
     */
    protected boolean matchInput(int startIndex, byte[][] lastMatch, int[] lastIndex) {
        lastMatch[0] = null;
        lastIndex[0] = -1;
        for (byte[] seq : getLookaheadSequences()) {
            if (ByteMatcher.matchesAt(data, startIndex, seq)) {
                lastIndex[0] = startIndex + seq.length;
                lastMatch[0] = seq;
                return true;
            }
        }
        return false;
    }

    protected byte[] matchBacktrackSequence(int startIndex, int[] lastIndex) {
        for (byte[] seq : getBacktrackSequences()) {
            // While inLookup is set, a non-empty backtrack list accepts at once with an empty
            // array and the start index, without comparing bytes; an empty list still ends with
            // null and -1.
            if (isInLookup()) {
                lastIndex[0] = startIndex;
                return new byte[0];
            }
            if (ByteMatcher.matchesAt(data, startIndex, seq)) {
                ElementList2 p = TypeUtil.cast(this, ElementList2.class);
                // For an ElementList2, a match counts only once the step counter has reached the
                // offset.
                if (p == null || p.getPosition() >= p.getOffset()) {
                    // Reports the last matched byte, so a start of 4 with a 3-byte sequence gives
                    // 6; with skipRetry the start index itself is reported.
                    if (!isSkipRetry())
                        lastIndex[0] = startIndex + seq.length - 1;
                    else
                        lastIndex[0] = startIndex;
                    return seq;
                }
            }
        }
        lastIndex[0] = -1;
        return null;
    }

    /**
     * Pops at most one value from the parent's number stack. A popped value that is not a Double
     * is discarded and leaves the offset unchanged.
     */
    protected void restoreState() {
        ElementList2 p = TypeUtil.cast(this, ElementList2.class);
        if (p != null) {
            NumberStackHolder ip = TypeUtil.cast(this.getParent(), NumberStackHolder.class);
            if (ip != null && ip.getNumberStack().size() > 0) {
                Object o = ip.getNumberStack().pop();
                // a numeric value from the parent's stack becomes the offset
                if (TypeUtil.isInstance(o, Double.class))
                    p.setOffset(TypeUtil.toInt(TypeUtil.unbox(o, double.class), 14));
            }
        }
        if (this.getListener() != null)
            getListener().handle(this);
    }

    protected void notifyNext() {
        if (this.getNext() != null)
            getNext().perform(this);
    }

    /**
     * nextIndex is not used here. The counter simply grows by one on each scan step of applyAt.
     */
    protected void advanceCounter(int nextIndex) {
        ElementList2 p = TypeUtil.cast(this, ElementList2.class);
        if (p != null) {
            int pos = p.getPosition();
            p.setPosition(pos + 1);
        }
    }

    @Override
    public void perform(Object obj) {
    }
}
