/*
 * Base class for a tree of byte-pattern recognisers that share one data array. parse walks forward
 * from a start offset, consumes each byte and offers the position to the enabled children in array
 * order. A child whose endPatterns match there parses its own span, reports to its handler (the
 * parent, set by setChildren) and returns where the parent resumes. The walk stops when matchStart
 * finds one of startPatterns. Nodes that implement IParseCounter can require a minimum count of
 * consumed bytes before their closing pattern counts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

abstract class TokenNode implements ITokenHandler {
    /**
     * matchStart checks these to find where this node's own span stops. endPatterns are checked by
     * matchEnd, which a parent calls to decide whether this node takes over at a position.
     */
    protected byte[][] startPatterns;
    protected byte[][] endPatterns;
    protected int position;
    protected byte[] data;
    private boolean enabled;
    private boolean stopped;
    /**
     * When set, the base matchStart reports the first byte of the closing pattern as the end, and
     * the parent does not step past it, so the parent consumes those bytes itself. Otherwise the
     * end is the pattern's last byte, and the parent steps over it.
     */
    private boolean delimited;
    /**
     * A skipping node looks for its closing pattern at the start offset before consuming anything,
     * so an empty span such as "()" consumes no bytes.
     */
    private boolean skipping;
    private TokenNode parent;
    private ITokenHandler handler;
    private IParseListener listener;
    private TokenNode[] children;

    public TokenNode(TokenNode parent, byte[] data) {
        this.data = data;
        this.children = new TokenNode[0];
        this.enabled = true;
        this.stopped = false;
        this.delimited = false;
        this.skipping = false;
        this.parent = parent;
    }

    public TokenNode getParent(){
        return parent;
    }

    public byte[][] getEndPatterns() {
        return this.endPatterns;
    }

    public byte[][] getStartPatterns() {
        return this.startPatterns;
    }

    public TokenNode[] getChildren() {
        return this.children;
    }

    public void setChildren(TokenNode[] children_) {
        detachChildren();
        this.children = children_;
        attachChildren();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    protected boolean isStopped() {
        return this.stopped;
    }

    protected void setStopped(boolean value) {
        this.stopped = value;
    }

    public boolean isSkipping() {
        return this.skipping;
    }

    public void setSkipping(boolean value) {
        this.skipping = value;
    }

    protected boolean isDelimited() {
        return this.delimited;
    }

    protected void setDelimited(boolean value) {
        this.delimited = value;
    }

    public ITokenHandler getHandler() {
        return this.handler;
    }

    public void setHandler(ITokenHandler value) {
        this.handler = value;
    }

    public IParseListener getListener() {
        return this.listener;
    }

    public void setListener(IParseListener value) {
        this.listener = value;
    }

    public void parse(int start, int[] end) {
        // reset must run before beginParse, because beginParse may set a counter maximum that
        // reset would clear.
        this.reset();
        this.beginParse();
        this.position = start;
        int i = start;
        int e = 0;
        int childEnd = 0;
        byte[] startMatch = null;
        TokenNode child;
        if (!this.isSkipping() || this.matchStart(start, end) == null) {
            do {
                // The byte at i is consumed before the children are tried, so the first byte of a
                // child's opening pattern also counts toward this node; the child starts at e,
                // just past that pattern.
                this.consume(i);
                child = null;
                // Hand the data over to the first enabled child that recognises its opening pattern here
                for (TokenNode c : this.getChildren()) {
                    Boolean matched = false;
                    byte[][] matchHolder = new byte[][] { startMatch };
                    int[] endHolder = new int[] { e };
                    matched = c.isEnabled() && c.matchEnd(i, matchHolder, endHolder);
                    startMatch = matchHolder[0];
                    e = endHolder[0];
                    if (matched) {
                        child = c;
                        int[] childEndHolder = new int[] { childEnd };
                        child.parse(e, childEndHolder);
                        childEnd = childEndHolder[0];
                        // Example: with "[1]" at offset 0 and an ArrayToken child, the child
                        // parses from 1 and stops at the bracket at 2. The child is not delimited,
                        // so the parent continues at 3.
                        i = childEnd;
                        break;
                    }
                }
                if (child == null || !child.isDelimited()) {
                    ++i;
                }
            } while (this.matchStart(i, end) == null && i < this.data.length - 1);
        }
        if (end[0] == -1 && i >= this.data.length - 1) {
            end[0] = i;
        }
        this.finish();
        // Runs after finish, so subclass state such as collected text is only readable inside the
        // handler's accept call.
        this.reset();
    }

    public void reset() {
        this.setStopped(false);
        IParseCounter counter = TypeHelper.tryCast(this, IParseCounter.class);
        if (counter != null) {
            counter.setCount(0);
            // With max at MIN_VALUE, count >= max holds from the start, so a closing pattern is
            // accepted at once unless beginParse sets a maximum.
            counter.setMax(Integer.MIN_VALUE);
        }
    }

    protected void beginParse() {
        Object value;
        IParseCounter counter = TypeHelper.tryCast(this, IParseCounter.class);
        if (counter != null) {
            IOperandStack stack = TypeHelper.tryCast(this.getParent(), IOperandStack.class);
            if ((stack != null) && (stack.getItems().size() > 0)) {
                value = stack.getItems().peek();
                if (value instanceof Double) {
                    // The top of the parent's operand stack, truncated to an int (2.7 gives 2),
                    // becomes the minimum byte count. With a maximum of 3, a closing pattern seen
                    // after two consumed bytes is ignored.
                    counter.setMax((int)(double)(Double)value);
                }
            }
        }
        if (this.getListener() != null) {
            this.getListener().beginToken(this);
        }
    }

    protected void finish() {
        if (this.getHandler() != null) {
            getHandler().accept(this);
        }
    }

    protected void consume(int index) {
        IParseCounter counter = TypeHelper.tryCast(this, IParseCounter.class);
        if (counter != null) {
            counter.setCount(counter.getCount() + 1);
        }
    }

    private void attachChildren() {
        for (TokenNode child : children) {
            child.setHandler(this);
        }
    }

    private void detachChildren() {
        if ((children != null) && (children.length > 0)) {
            for (TokenNode child : children) {
                child.setHandler((ITokenHandler)null);
            }
        }
    }

    @Override
    public void accept(Object sender) {
    }

    protected boolean matchEnd(int index, byte[][] startMatch, int[] endMatch){
        startMatch[0] = null;
        endMatch[0] = -1;
        // The first matching pattern in array order wins; endMatch points just past it, where the
        // child's parse begins.
        for (byte[] pattern : getEndPatterns()) {
            if (ByteMatcher.matches(data, index, pattern)) {
                endMatch[0] = index + pattern.length;
                startMatch[0] = pattern;
                return true;
            }
        }
        return false;
    }

    protected byte[] matchStart(int index, int[] endMatch) {
        for (byte[] pattern : getStartPatterns()) {
            // The stopped flag is checked inside the loop, so it ends the span only for a node
            // that has at least one start pattern. The empty, non-null array counts as a match for
            // callers.
            if (isStopped()) {
                endMatch[0] = index;
                return new byte[0];
            }

            if (ByteMatcher.matches(data, index, pattern)) {
                Object value = this;
                IParseCounter counter = TypeHelper.tryCast(value, IParseCounter.class);
                if ((counter == null) || (counter.getCount() >= counter.getMax())) {
                    if (!isDelimited()) {
                        endMatch[0] = index + pattern.length - 1;
                    } else {
                        endMatch[0] = index;
                    }
                    return pattern;
                }
            }
        }
        endMatch[0] = -1;
        return null;
    }
}
