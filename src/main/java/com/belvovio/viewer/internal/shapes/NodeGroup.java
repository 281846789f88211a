/*
 * Base for named nodes that keep child groups in an untyped list; subclasses define writing and
 * naming.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.common.collections.ListUtils;

abstract class NodeGroup {

    String name = "";
    ArrayList children = new ArrayList();

    void addChild(NodeGroup child) {
        ListUtils.add(children, child);
    }

    abstract void write(StreamWriter2 writer) throws Exception;

    abstract void setNames(String[] names);
}
