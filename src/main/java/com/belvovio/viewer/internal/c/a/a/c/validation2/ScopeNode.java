/*
 * Holds the state of one scope: a current reference, an environment, two ScopeTable instances that
 * are created with the node, and a FilterCriteria handler, all read and written through accessors.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.platform.common.runtime.system.xml.AllocatorFactory;

public class ScopeNode extends AbstractLayoutNode {
    private AllocatorFactory currentReference = AllocatorFactory.EMPTY;
    private PenDocumentRef environment;
    private ScopeTable ownTable = new ScopeTable();
    private ScopeTable otherTable = new ScopeTable();
    private FilterCriteria handler;

    public final AllocatorFactory getCurrentReference() {
        return currentReference;
    }

    public final void setCurrentReference(AllocatorFactory value) {
        // Null is mapped to AllocatorFactory.EMPTY, which is also the initial value, so
        // getCurrentReference does not hand back null.
        currentReference = (value == null) ? AllocatorFactory.EMPTY : value;
    }

    public final PenDocumentRef getEnvironment() {
        return environment;
    }

    public final void setEnvironment(PenDocumentRef value) {
        environment = value;
    }

    public final ScopeTable getOwnTable() {
        return ownTable;
    }

    public final ScopeTable getOtherTable() {
        return otherTable;
    }

    public final FilterCriteria getHandler() {
        return handler;
    }

    public final void setHandler(FilterCriteria value) {
        handler = value;
    }

    /**
     * Only the other table can be replaced; the own table stays the instance created with the
     * node.
     */
    public final void setOtherTable(ScopeTable value) {
        otherTable = value;
    }
}
