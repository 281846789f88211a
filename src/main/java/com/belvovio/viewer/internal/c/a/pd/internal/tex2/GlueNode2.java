/*
 * Glue node for math lists, holding a glue spec, a subtype that selects how render prints it, and
 * optional leader dimensions that dispose and copy also handle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class GlueNode2 extends MathNode {
    GlueSpec spec;
    int subtype = 0;
    Dimensions leaders;

    GlueNode2(GlueSpec spec) {
        this(spec, 0);
    }

    GlueNode2(GlueSpec spec, int subtype) {
        super(10);
        this.spec = spec;
        this.subtype = subtype;
    }

    static GlueNode2 of(GlueSpec spec, SkipParameter parameter) {
        // Stores code plus one so subtype 0 stays free for plain glue; for example parSkip, code
        // 2, gives subtype 3, which render prints back as glue(2).
        return new GlueNode2(spec, parameter.getCode() + 1);
    }

    static GlueNode2 ofCopy(GlueSpec spec, SkipParameter parameter) {
        return new GlueNode2(spec.negate(), parameter.getCode() + 1);
    }

    @Override
    void render(NodeVisitor visitor) {
        // subtypes from 100 upward denote leaders; 101 is centered
        if (this.subtype >= 100) {
            // ASCII 99 is c and 120 is x, so subtype 101 prints cleaders and every other subtype
            // from 100 up prints xleaders.
            visitor.writeString("").writeChar((char) (this.subtype == 101 ? 99 : 120)).writeRaw("leaders ");
            this.spec.render(visitor);
            return;
        }

        visitor.writeString("glue");
        if (this.subtype != 0) {
            visitor.writeChar('(');
            if (this.subtype < 98) {
                visitor.writeInt(this.subtype - 1);
            } else if (this.subtype == 98) {
                visitor.writeString("mskip");
            }
            visitor.writeChar(')');
        }
        // Subtype 98 prints only glue(mskip) with no spec; 99 prints empty parentheses and then
        // the spec in mu.
        if (this.subtype != 98) {
            visitor.writeChar(' ');
            this.spec.render(visitor, this.subtype < 98 ? null : "mu");
        }
    }

    @Override
    public void dispose() {
        this.spec = null;
        if (this.leaders != null) {
            this.leaders.dispose();
        }
    }

    @Override
    MathNode copy() {
        // The new node shares this node's spec object; only leaders is copied.
        GlueNode2 node = new GlueNode2(this.spec, this.subtype);
        if (this.leaders != null) {
            node.leaders = (Dimensions) this.leaders.copy();
        }
        return node;
    }
}
