/*
 * Models a discretionary break with separate pre-break and post-break node lists and a replace
 * count. render prints only the label and, when it is positive, the count. dispose and copy each
 * act on both lists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class DiscretionaryNode extends MathNode {
    GenericList<MathNode> preBreak = new GenericList<MathNode>();
    GenericList<MathNode> postBreak = new GenericList<MathNode>();
    int replaceCount;

    DiscretionaryNode() {
        super(7);
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.label("discretionary");
        if (this.replaceCount > 0) {
            visitor.append(" replacing ").append(this.replaceCount);
        }
    }

    @Override
    public void dispose() {
        disposeAll(this.preBreak);
        disposeAll(this.postBreak);
    }

    @Override
    MathNode copy() {
        DiscretionaryNode dup = new DiscretionaryNode();
        dup.preBreak.addRange(copyAll(this.preBreak));
        dup.postBreak.addRange(copyAll(this.postBreak));
        dup.replaceCount = this.replaceCount;
        return dup;
    }
}
