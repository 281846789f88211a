/*
 * Base for box-like nodes that add a glue setting, a shift and stretch and shrink tallies on top
 * of Dimensions. It extends the rendered description with those values. copyNode makes an
 * UnsetNode that keeps only the subtype and the three size fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

abstract class GlueNode3 extends Dimensions {
    int shiftAmount;
    float glueSet;
    int glueOrder;
    int glueSign;
    final SlotTally stretch = new SlotTally();
    final SlotTally shrink = new SlotTally();

    GlueNode3(int kind) {
        super(kind);
    }

    @Override
    void render(NodeVisitor visitor) {
        super.render(visitor);
        // Glue is printed only when both the set ratio and glueOrder are nonzero.
        if (!FloatHelper.areEqual(glueSet, 0.0F) && (glueOrder != 0)) {
            visitor.append(", glue set ");
            if (glueOrder == 2)
                visitor.append("- ");

            // The else binds to the inner if: above 20000 a positive ratio prints '>' and a
            // negative one "< -", while smaller ratios print no prefix and are scaled, so glueSet
            // 0.5 becomes 32768.
            if (MathHelper.abs(glueSet) > 20000)
                if (glueSet > 0)
                    visitor.appendChar('>');
                else
                    visitor.append("< -");

            // 20000 in 16.16 fixed point caps the printed glue
            (new LevelCount(
                    Math.abs(glueSet) > 20000 ? 1310720000 : com.belvovio.viewer.internal.c.a.pd.internal.common.CastHelper.toInt32(Float.valueOf(glueSet * 65536f), 13), this.glueSign)).write(visitor);
        }
        if (shiftAmount != 0)
            visitor.append(", shifted ").appendNumber(shiftAmount);
        if (getNodeType() == 0 && getBoxKind() == Dimensions.BoxKind.DList)
            visitor.append(", display");
    }

    /**
     * Glue set, order, sign, shift and the stretch and shrink tallies are not carried over to the
     * new node.
     */
    UnsetNode copyNode() {
        UnsetNode node = new UnsetNode();
        node.setSubtype(this.getSubtype());
        node.width = width;
        node.depth = depth;
        node.height = height;
        return node;
    }

    static GlueNode3 createNew() {
        return new CharacterNode();
    }
}
