/*
 * Holds a node, the nodes on either side of it and an integer action code, all set by the
 * package-private constructor and exposed only through getters.
 */
package com.belvovio.viewer.internal.layout7;

public class NodeMoveResult {
    NodeMoveResult(Element4 source, Element4 previous, Element4 next, int action) {
        this.source = source;
        this.previous = previous;
        this.next = next;
        this.action = action;
    }

    private Element4 source;
    private Element4 previous;
    private Element4 next;
    private int action;

    public Element4 getSource() {
        return source;
    }

    public Element4 getPrevious() {
        return previous;
    }

    public Element4 getNext() {
        return next;
    }

    public int getAction() {
        return action;
    }
}
