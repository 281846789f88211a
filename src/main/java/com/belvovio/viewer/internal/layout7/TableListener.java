/*
 * Listener with four callbacks, each given a NodeMoveResult and allowed to throw checked
 * exceptions.
 */
package com.belvovio.viewer.internal.layout7;

public interface TableListener {
    void onBegin(NodeMoveResult row) throws Exception;

    void onEnd(NodeMoveResult row) throws Exception;

    void onItem(NodeMoveResult row) throws Exception;

    void onFinish(NodeMoveResult row) throws Exception;
}
