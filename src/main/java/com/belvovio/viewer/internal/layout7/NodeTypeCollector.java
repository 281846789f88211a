package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

/**
 * During a pair walk, gathers the children whose node type is in the constructor's list. On handle
 * it replays them through collectNode in collection order and then calls onFinish. When nothing
 * matched, handle returns early and onFinish is not called.
 */
abstract class NodeTypeCollector implements PairHandler {
    private int[] nodeTypes;

    private ArrayList<Node2> collected;

    protected NodeTypeCollector(int... nodeTypes) {
        this.nodeTypes = nodeTypes;
    }

    @Override
    public final void collect(Node2 child, Node2 parent) {
        // Children of any other type are ignored and never stored.
        if (ArrayReverser.indexOf(nodeTypes, child.getNodeType(), 0, nodeTypes.length) == -1)
            return;

        addNode(child, parent);
    }


    @Override
    public final void handle(ContentRange2 range, ContentRange2 child) throws Exception {
        if (!hasCollected()) return;

        for (Node2 subNode : collected) {
            collectNode(subNode);
        }

        onFinish();
    }


    protected abstract void collectNode(Node2 node) throws Exception;

    protected void addNode(Node2 child, Node2 parent) {
        // The list is created on the first match, so it stays null until then.
        if (!hasCollected()) {
            collected = new ArrayList<Node2>();
        }

        ListUtil.add(collected, child);
    }

    protected void onFinish() throws Exception { }

    private boolean hasCollected() {
        return collected != null;
    }
}
