/*
 * Base list of records kept in insertion order. Subclasses reach it directly through nodes, and
 * getNodes hands out that same live list.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ElementContainer {
    protected List<MetafileRecord> nodes = new ArrayList<MetafileRecord>();

    public void add(MetafileRecord node) {
        nodes.add(node);
    }

    public Collection<MetafileRecord> getNodes() {
        return nodes;
    }
}
