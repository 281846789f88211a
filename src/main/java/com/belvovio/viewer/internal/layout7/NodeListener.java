package com.belvovio.viewer.internal.layout7;

/**
 * Callback that receives a destination node and a source node.
 *
 * Enter and leave callbacks for a Field2. Neither declares checked exceptions.
 */
interface NodeListener
{
    void onNodes(Node2 destination, Node2 source);

    void onEnter(Field2 field);

    void onLeave(Field2 field);
}
