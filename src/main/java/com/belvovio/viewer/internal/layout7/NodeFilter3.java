/*
 * Base selector for filters that test a node at an element index. Subclasses implement matches,
 * and createMatcher binds this filter and the index into a NodeFilterMatcher.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

abstract class NodeFilter3 extends ParsedSelector {
    /**
     * Builds a TextRunChain from the given subtree and a one-element list holding a PathFormatter
     * over this filter.
     */
    final TextRunChain wrap(NodeFilter3 subtree) {
        subtree.allowsMerge();

        ArrayList trunks = new ArrayList(1);
        ListUtil.add(trunks, new PathFormatter(this));
        return new TextRunChain(subtree, trunks);
    }

    abstract boolean matches(Node5 packageObject, int elementIndex);

    /**
     * Defaults to false; subclasses override it to allow merging.
     */
    boolean allowsMerge() {
        return false;
    }

    @Override
    final SelectorMatcher createMatcher(int elementIndex) {
        return new NodeFilterMatcher(this, elementIndex);
    }
}
