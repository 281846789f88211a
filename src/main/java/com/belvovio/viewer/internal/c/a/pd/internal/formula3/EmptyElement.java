/*
 * A single shared, zero-width placeholder node. TextParser inserts it to mark paragraph breaks and
 * a blank final paragraph. Its false break flags, no-op styling and self-returning resolve let it
 * sit among laid-out text without moving or changing anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.IndentedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.pdf.internal.ms.System.RuntimeType;

public final class EmptyElement extends Node2 implements IndentedNode {

    /**
     * Built once here; because the constructor is private, getInstance is the only way to get this
     * node.
     */
    private static final EmptyElement INSTANCE = new EmptyElement();

    private EmptyElement() {
    }

    public static EmptyElement getInstance() {
        return INSTANCE;
    }

    public boolean isBreakBefore() {
        return false;
    }

    public boolean isBreakAfter() {
        return false;
    }

    public float getWidth() {
        return 0f;
    }

    @Override
    public void applyStyle(AnnotationVisitor visitor) {
    }

    @Override
    public Node2 resolve(RuntimeType format) {
        return this;
    }
}
