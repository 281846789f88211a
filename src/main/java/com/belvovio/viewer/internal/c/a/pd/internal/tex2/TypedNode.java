/*
 * Sized node tagged with a glue spec; it counts as supported only when that spec is the very
 * GlueSpec.FIL object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

final class TypedNode extends SizedNode {
    private GlueSpec kind;

    TypedNode(int nodeType, GlueSpec kind) {
        super(0, nodeType);
        this.kind = kind;
    }

    TypedNode(int nodeType, GlueSpec kind, byte subtype) {
        super(0, nodeType, subtype);
        this.kind = kind;
    }

    GlueSpec getKind() {
        return this.kind;
    }

    void setKind(GlueSpec kind) {
        this.kind = kind;
    }

    @Override
    boolean isSupported() {
        return this.kind == GlueSpec.FIL;
    }

    @Override
    void reset() {
        // After reset the kind is null, so matchesWith returns false for every node until setKind
        // is called.
        this.kind = null;
    }

    @Override
    boolean matchesWith(SizedNode node, boolean equivalent) {
        if (!super.matchesWith(node, equivalent)) {
            return false;
        }
        if (this.kind == null) {
            return false;
        }
        TypedNode typed = TypeHelper.cast(node, TypedNode.class);
        // Kinds are compared by reference, so two equal but distinct GlueSpec objects do not
        // match.
        return typed != null && this.kind == typed.kind;
    }
}
