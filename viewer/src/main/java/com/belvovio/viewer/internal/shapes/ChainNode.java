/*
 * Singly linked node that holds a name, a flag and the following node.
 */
package com.belvovio.viewer.internal.shapes;

class ChainNode {
    boolean flag;
    String name;
    ChainNode next;

    ChainNode(String name, ChainNode next) {
        this.name = name;
        this.next = next;
    }
}
