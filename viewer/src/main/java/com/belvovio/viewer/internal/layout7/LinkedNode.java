/*
 * Contract for a doubly linked node that carries an int index and a long offset, with isLinked and
 * unlink for chain membership.
 */
package com.belvovio.viewer.internal.layout7;

interface LinkedNode {
    LinkedNode getPrevious();

    void setPrevious(LinkedNode previous);

    LinkedNode getNext();

    void setNext(LinkedNode next);

    int getIndex();

    void setIndex(int index);

    long getOffset();

    void setOffset(long offset);

    boolean isLinked();

    void unlink();
}
