/*
 * Scans a byte array as a tree of nodes. A node walks forward byte by byte and hands off to the
 * first enabled child whose start marker matches, then resumes at the index where that child
 * ended. It stops at one of its own end markers or near the end of the data. An optional counter
 * found through TypeHelper.find can hold off end markers until a limit taken from the parent's
 * ValueProvider is reached. Children report back through their listener's handleToken, and
 * setChildren makes the parent that listener.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class ParseNode implements DataFormat {
    protected byte[] data;
    /**
     * markers start a child's parse and altMarkers end the node's own parse; both are iterated
     * directly, so they must be non-null before parse runs.
     */
    protected byte[][] markers;
    protected byte[][] altMarkers;
    private ParseNode[] children;
    private boolean enabled;
    /**
     * When set, matchAlternative treats every index as an end, but only if altMarkers has at least
     * one entry.
     */
    private boolean matchAll;
    private boolean done;
    /**
     * A lazy node ends at the start of its end marker, and its parent does not step past it, so
     * the parent examines the same bytes next.
     */
    private boolean lazy;
    private DataFormat listener;
    private ParseHandler handler;
    private ParseNode parent;
    protected int position;

    public ParseNode(ParseNode parent, byte[] data) {
        this.data = data;
        this.children = new ParseNode[0];
        this.enabled = true;
        this.matchAll = false;
        this.lazy = false;
        this.done = false;
        this.parent = parent;
    }

    public ParseNode getParent() {
        return parent;
    }

    public byte[][] getMarkers() {
        return markers;
    }

    public byte[][] getAltMarkers() {
        return altMarkers;
    }

    public ParseNode[] getChildren() {
        return children;
    }

    public void setChildren(ParseNode[] value) {
        releaseChildren();
        // Old children stop reporting to this node before the new ones are adopted.
        children = value;
        adoptChildren();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    protected boolean isMatchAll() {
        return matchAll;
    }

    protected void setMatchAll(boolean value) {
        matchAll = value;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean value) {
        done = value;
    }

    protected boolean isLazy() {
        return lazy;
    }

    protected void setLazy(boolean value) {
        lazy = value;
    }

    public DataFormat getListener() {
        return listener;
    }

    public void setListener(DataFormat value) {
        listener = value;
    }

    public ParseHandler getHandler() {
        return handler;
    }

    public void setHandler(ParseHandler value) {
        handler = value;
    }

    public void parse(int start, int[] lastIndex) {
        // Clears leftover matchAll and counter state before beginParse sets a new limit.
        reset();
        beginParse();
        int index = start;
        position = index;
        byte[] nextMarker = null;
        int nextMarkerIndex = 0;
        int nextAltIndex = 0;

        // The loop is skipped only when the node is already done and an end marker matches at the
        // start. Because of short-circuiting, lastIndex is written here only in that case.
        if (!isDone() || matchAlternative(index, lastIndex) == null) {
            do {
                incrementCounter(index);

                // The first enabled child whose marker matches parses from the end of that marker
                ParseNode nextNode = null;
                for (ParseNode child : getChildren()) {
                    // One-element arrays carry matchPattern's outputs back, since Java has no out
                    // parameters.
                    byte[][] markerRef = {nextMarker};
                    int[] markerIndexRef = {nextMarkerIndex};
                    boolean matched = child.isEnabled() && child.matchPattern(index, markerRef, markerIndexRef);
                    nextMarker = markerRef[0];
                    nextMarkerIndex = markerIndexRef[0];
                    if (!matched) {
                        continue;
                    }
                    nextNode = child;
                    int[] altIndexRef = {nextAltIndex};
                    // The child's end index arrives through altIndexRef and becomes this node's
                    // index.
                    nextNode.parse(nextMarkerIndex, altIndexRef);
                    nextAltIndex = altIndexRef[0];
                    index = nextAltIndex;
                    break;
                }

                // After a non-lazy child the index sits on the last byte of the child's end
                // marker, so stepping by one moves past it. A lazy child leaves the index on its
                // end marker for this node to examine.
                if ((nextNode == null) || !nextNode.isLazy()) {
                    index++;
                }
            } while (matchAlternative(index, lastIndex) == null && index < data.length - 1);
        }

        // matchAlternative sets lastIndex to -1 whenever nothing matches, so reaching the data end
        // reports the stop index instead. With 10 bytes the scan stops once index reaches 9 or
        // beyond.
        if (lastIndex[0] == -1 && index >= data.length - 1) {
            lastIndex[0] = index;
        }

        // The listener sees the node before the final reset clears its matchAll and counter.
        notifyListener();
        reset();
    }

    public void reset() {
        setMatchAll(false);
        Element4 counter = TypeHelper.find(this, Element4.class);
        if (counter != null) {
            counter.setCount(0);
            // Integer.MIN_VALUE disables the limit, since no count is below it.
            counter.setLimit(Integer.MIN_VALUE);
        }
    }

    protected boolean matchPattern(int index, byte[][] nextMarker, int[] nextMarkerIndex) {
        nextMarker[0] = null;
        nextMarkerIndex[0] = -1;
        for (byte[] marker : getMarkers()) {
            if (PathOperation.matches(data, index, marker)) {
                nextMarkerIndex[0] = index + marker.length;
                nextMarker[0] = marker;
                return true;
            }
        }
        return false;
    }

    protected byte[] matchAlternative(int index, int[] nextIndex) {
        for (byte[] altMarker : getAltMarkers()) {
            if (isMatchAll()) {
                nextIndex[0] = index;
                return new byte[0];
            }

            if (PathOperation.matches(data, index, altMarker)) {
                Element4 counter = TypeHelper.find(this, Element4.class);
                // While the count is under the limit, matching end markers are skipped. With a
                // limit of 3, an end marker only counts after three passes of the scan loop.
                if (counter != null && counter.getCount() < counter.getLimit()) {
                    continue;
                }

                if (!isLazy()) {
                    // A non-lazy end index is the marker's last byte: a two-byte marker at index
                    // 20 gives 21.
                    nextIndex[0] = index + altMarker.length - 1;
                } else {
                    nextIndex[0] = index;
                }

                return altMarker;
            }
        }

        nextIndex[0] = -1;
        return null;
    }

    protected void beginParse() {
        Element4 counter = TypeHelper.find(this, Element4.class);
        if (counter != null) {
            ValueProvider valueProvider = TypeHelper.find(getParent(), ValueProvider.class);
            if (valueProvider != null && valueProvider.getValues().size() > 0) {
                // The last value is used only when it is a Double, and it is truncated to int, so
                // 3.7 gives a limit of 3.
                Object oLimit = valueProvider.getValues().getLast();
                if (oLimit instanceof Double) {
                    counter.setLimit((int) ((Double) oLimit).doubleValue());
                }
            }
        }

        if (getHandler() != null) {
            // The handler runs after the limit is set and before scanning starts.
            getHandler().handle(this);
        }
    }

    protected void notifyListener() {
        if (getListener() != null) {
            getListener().handleToken(this);
        }
    }

    protected void incrementCounter(int index) {
        Element4 counter = TypeHelper.find(this, Element4.class);
        if (counter != null) {
            counter.setCount(counter.getCount() + 1);
        }
    }

    private void adoptChildren() {
        for (ParseNode child : children) {
            // Each child reports its finished parse to this node through handleToken.
            child.setListener(this);
        }
    }

    private void releaseChildren() {
        if (children != null && children.length > 0) {
            for (ParseNode child : children) {
                child.setListener(null);
            }
        }
    }

    @Override
    public void handleToken(Object obj) {
    }
}
