/*
 * Computes the label-end() length for the current formatting node. It reads two lengths from the
 * node, then walks up the parent chain to the nearest node whose element is a ListItem. It
 * combines them with that list item's own length into a symbolic Calc expression. When no list
 * item encloses the node, it throws.
 */
package com.belvovio.viewer.internal.pdf.internal.expressions;

import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;
import com.belvovio.viewer.internal.pdf.internal.fo.ListItem;
import com.belvovio.viewer.internal.pdf.internal.formatting.FormattingNode;
import com.belvovio.viewer.internal.pdf.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.values.BoxNode;
import com.belvovio.viewer.internal.pdf.internal.values.LengthValue;

public class LabelEndFunction extends Function {

    @Override
    public int getArity() {
        return 0;
    }

    @Override
    public CssValue evaluate(CssValue[] args, EvaluationContext context) {
        // Both lengths come from the current node before the walk changes listItem; property 196
        // is read through inheritance, property 195 directly.
        LengthValue distance = context.getNode().getProperty(195).toLength();
        LengthValue labelEnd = context.getNode().getInheritedProperty(196).toLength();
        FormattingNode listItem = context.getNode();

        // Walk up to the enclosing list item.
        for (; listItem != null; listItem = listItem.getParent()) {
            if (TypeHelper.isInstance(listItem.getElement(), ListItem.class)) {
                break;
            }
        }

        // listItem is null here only when the loop ran past the root without a match.
        if (listItem == null) {
            throw new FunctionException("label-end() called from outside an fo:list-item");
        }

        LengthValue listItemFirstIndent = listItem.getProperty(233).toLength();
        // The 100% term below resolves against this box of the current node rather than the list
        // item.
        BoxNode parent = new BoxNode(context.getNode(), 4);

        // For example, with distance 20, first indent 5 and labelEnd 3, the result is 100% of the
        // box plus (20 − 5) + 3, i.e. plus 18.
        return (CssValue) Calc.add(
                new PercentValue(1.0, parent),
                Calc.add(Calc.subtract(distance, listItemFirstIndent), labelEnd));
    }
}
