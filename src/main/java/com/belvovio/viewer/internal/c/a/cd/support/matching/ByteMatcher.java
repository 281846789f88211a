/*
 * Scans a shared byte array for nested delimited regions: each matcher has prefix and suffix byte
 * sequences and child matchers. search walks forward from a start offset, and the first enabled
 * child whose prefix matches there runs its own search, after which the parent resumes from where
 * the child ended. This repeats until the parent's own suffix matches or the data runs out.
 * Results come back through one-element arrays used as out-parameters. Matchers that also
 * implement LimitCounter accept a suffix only after enough scan steps, with the step count taken
 * from a Double on the parent's value stack.
 */
package com.belvovio.viewer.internal.c.a.cd.support.matching;

import com.belvovio.viewer.internal.c.a.cd.g.matching.ByteSequenceMatcher;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class ByteMatcher implements Listener {
    /**
     * Subclasses must fill suffixes and prefixes before any search, since matchPrefix and
     * matchSuffix loop over them.
     */
    protected byte[][] suffixes;
    protected byte[][] prefixes;
    protected int offset;
    protected byte[] data;
    /**
     * A disabled child is skipped when its parent looks for a prefix.
     */
    private boolean enabled;
    /**
     * When set, a suffix match ends at the suffix's first byte and the parent does not step past
     * it; otherwise the match ends at the suffix's last byte.
     */
    private boolean consuming;
    private ByteMatcher parent;
    /**
     * When set, search tests the suffix right at the start offset and skips the whole scan if it
     * matches.
     */
    private boolean active;
    /**
     * While set, matchSuffix reports an empty match at the current offset, provided there is at
     * least one suffix.
     */
    private boolean inLookahead;
    private ByteMatcher[] children;
    private Listener next;
    private ValueListener listener;

    /**
     * A new matcher starts enabled, with no children and every mode flag off; next and listener
     * stay null.
     */
    public ByteMatcher(ByteMatcher parent, byte[] data) {
        this.data = data;
        this.children = new ByteMatcher[0];
        this.enabled = true;
        this.inLookahead = false;
        this.consuming = false;
        this.active = false;
        this.parent = parent;
    }

    public final ByteMatcher getParent() {
        return this.parent;
    }

    public final byte[][] getPrefixes() {
        return this.prefixes;
    }

    public final byte[][] getSuffixes() {
        return this.suffixes;
    }

    public final ByteMatcher[] getChildren() {
        return this.children;
    }

    /**
     * Old children lose their link before the new ones are linked, so a replaced child stops
     * notifying this matcher; value must be non-null because each element is linked.
     */
    public final void setChildren(ByteMatcher[] value) {
        this.unlinkChildren();
        this.children = value;
        this.linkChildren();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected final boolean isInLookahead() {
        return this.inLookahead;
    }

    protected final void setInLookahead(boolean value) {
        this.inLookahead = value;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean value) {
        this.active = value;
    }

    protected final boolean isConsuming() {
        return this.consuming;
    }

    protected final void setConsuming(boolean value) {
        this.consuming = value;
    }

    public final Listener getNext() {
        return this.next;
    }

    public final void setNext(Listener value) {
        this.next = value;
    }

    public final ValueListener getListener() {
        return this.listener;
    }

    @Override
    public void onEvent(Object data) {
    }

    /**
     * matchEnd[0] receives the end of the suffix match, or, when the data runs out first, the
     * offset where the scan stopped.
     */
    public void search(int start, int[] matchEnd) {
        // Resetting before beginMatch matters, because reset sets the limit to Integer.MIN_VALUE
        // and beginMatch then sets the real limit.
        reset();
        beginMatch();
        this.offset = start;
        int offset = start;
        int prefixLen = 0;
        int suffixLen = 0;
        byte[] prefix = null;

        // An inactive matcher skips the up-front suffix test, so it always scans at least one
        // step.
        if (!isActive() || matchSuffix(start, matchEnd) == null) {
            do {
                // Each step raises the LimitCounter count; with a limit of 3, a suffix is accepted
                // only from the third step on.
                advance(offset);
                ByteMatcher matcher = null;

                for (ByteMatcher child : getChildren()) {
                    // the last prefix and its end are carried from child to child
                    byte[][] prefixRef = new byte[][]{prefix};
                    int[] prefixEndRef = new int[]{prefixLen};
                    boolean matchFound = child.isEnabled() && child.matchPrefix(offset, prefixRef, prefixEndRef);
                    prefix = prefixRef[0];
                    prefixLen = prefixEndRef[0];

                    if (matchFound) {
                        matcher = child;
                        int[] reference2 = new int[]{suffixLen};

                        // Example: a 2-byte prefix at offset 4 starts the child at 6; a
                        // non-consuming 1-byte child suffix at 9 sets offset to 9, and the
                        // increment below makes it 10.
                        matcher.search(prefixLen, reference2);
                        suffixLen = reference2[0];
                        offset = suffixLen;
                        break;
                    }
                }

                // a child that stops at the start of its terminator leaves the offset there
                if (matcher == null || !matcher.isConsuming()) {
                    offset++;
                }

            } while (matchSuffix(offset, matchEnd) == null && offset < data.length - 1);
        }

        // Example: with 10 bytes and no suffix found, the scan stops at offset 9 and matchEnd
        // becomes 9.
        if (matchEnd[0] == -1 && offset >= data.length - 1) {
            matchEnd[0] = offset;
        }

        // For a linked child, next is its parent, so finishing a child calls the parent's onEvent
        // with the child.
        endMatch();
        reset();
    }

    /**
     * With the limit at Integer.MIN_VALUE, any count satisfies count >= limit unless beginMatch
     * sets a limit.
     */
    public void reset() {
        this.setInLookahead(false);

        LimitCounter lc = TypeHelper.asType(this, LimitCounter.class);
        if (lc != null) {
            lc.setCount(0);
            lc.setLimit(Integer.MIN_VALUE);
        }
    }

    /**
     * Prefixes are tried in array order and the first match wins, so an earlier prefix that
     * matches hides any longer one listed after it; with no match, the outputs are null and -1.
     */
    protected boolean matchPrefix(int offset, byte[][] prefix, int[] matchEnd) {
        prefix[0] = null;
        matchEnd[0] = -1;

        for (byte[] reference : getPrefixes()) {
            if (ByteSequenceMatcher.matchesAt(data, offset, reference)) {
                matchEnd[0] = offset + reference.length;
                prefix[0] = reference;
                return true;
            }
        }

        return false;
    }

    protected byte[] matchSuffix(int offset, int[] matchEnd) {
        for (byte[] reference : getSuffixes()) {
            // Lookahead is checked inside the loop, so with an empty suffix array it has no effect
            // and null is returned.
            if (this.isInLookahead()) {
                matchEnd[0] = offset;
                return new byte[0];
            }

            if (ByteSequenceMatcher.matchesAt(data, offset, reference)) {
                LimitCounter lc = TypeHelper.asType(this, LimitCounter.class);
                boolean match = lc == null;

                // A suffix found before the count reaches the limit is ignored, and the later
                // suffixes are still tried.
                if (!match) {
                    match = lc.getCount() >= lc.getLimit();
                }

                if (match) {
                    if (!isConsuming()) {
                        // Example: a 2-byte suffix at offset 7 gives matchEnd 8 here, and 7 when
                        // consuming.
                        matchEnd[0] = offset + reference.length - 1;
                    } else {
                        matchEnd[0] = offset;
                    }

                    return reference;
                }
            }
        }

        matchEnd[0] = -1;
        return null;
    }

    /**
     * When the top of the parent's value stack is a Double, it becomes the limit through
     * TypeHelper.toInt; any other top value leaves the limit unchanged.
     */
    protected void beginMatch() {
        LimitCounter lc = TypeHelper.asType(this, LimitCounter.class);
        if (lc != null) {
            ValueStackProvider sp = TypeHelper.asType(this.getParent(), ValueStackProvider.class);
            if (sp != null && sp.getValueStack().size() > 0) {
                Object value = sp.getValueStack().peek();
                if (TypeHelper.isInstance(value, Double.class)) {
                    lc.setLimit(TypeHelper.toInt(TypeHelper.castTo(value, double.class).doubleValue()));
                }
            }
        }

        if (this.getListener() != null) {
            this.getListener().onEvent(this);
        }
    }

    protected void endMatch() {
        if (this.getNext() != null) {
            this.getNext().onEvent(this);
        }
    }

    protected void advance(int offset) {
        LimitCounter lc = TypeHelper.asType(this, LimitCounter.class);
        if (lc != null) {
            lc.setCount(lc.getCount() + 1);
        }
    }

    private void linkChildren() {
        for (ByteMatcher child : children) {
            child.setNext(this);
        }
    }

    private void unlinkChildren() {
        if (this.children != null && this.children.length > 0) {
            for (ByteMatcher child : children) {
                child.setNext(null);
            }
        }
    }
}
