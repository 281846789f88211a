/*
 * Abstract base for drawing-tree nodes: each node keeps a parent link and a visited flag, and each
 * subclass supplies its own visitor dispatch through accept and its own deepClone for a given
 * RuntimeType.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public abstract class Node2 {
    private Node2 parent;

    public Node2 getParent() {
        return parent;
    }

    public void setParent(Node2 value) {
        parent = value;
    }

    private boolean visited;

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean value) {
        visited = value;
    }


    public abstract void accept(AnnotationVisitor visitor);

    public abstract Node2 deepClone(RuntimeType cloneType);
}
