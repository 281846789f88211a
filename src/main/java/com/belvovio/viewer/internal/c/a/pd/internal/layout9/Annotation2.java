/*
 * Represents a line item tagged with a LineInfo kind that can also link to a starting
 * ReferenceNode and an owning ContainerNode. Both links start as null, and hasAnyLink reports true
 * when at least one of them is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.pdf.internal.layout6.ReferenceNode;

public class Annotation2 extends LineItem {
    private ReferenceNode start = null;
    private ContainerNode owner = null;
    private LineInfo kind = null;

    public void setOwner(ContainerNode owner) {
        this.owner = owner;
    }

    public ContainerNode getOwner() {
        return this.owner;
    }

    /**
     * Height, style and hasParent go to LineItem; kind is fixed here, since no setter changes it.
     */
    public Annotation2(int height, LineInfo type, LayoutStyle style, boolean hasParent) {
        super(height, style, hasParent);
        this.kind = type;
    }

    public LineInfo getKind() {
        return this.kind;
    }

    public void setStart(ReferenceNode start) {
        this.start = start;
    }

    public ReferenceNode getStart() {
        return this.start;
    }

    public boolean hasAnyLink() {
        return this.start != null || this.owner != null;
    }

    public boolean hasStart() {
        return this.start != null;
    }

    public boolean hasOwner() {
        return this.owner != null;
    }
}
