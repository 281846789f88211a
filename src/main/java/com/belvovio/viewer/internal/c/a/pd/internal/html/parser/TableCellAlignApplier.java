/*
 * Builds a row of TD cells with ListItemBuilder, passing the number of pending tags. It then sets
 * each cell's align attribute from the pending tags stored for the delimiter row, skipping null or
 * empty entries. For example, with pending tags [left, "", right], the first cell gets align left,
 * the second gets none, and the third gets right.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TableCellAlignApplier extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        new ListItemBuilder(MarkdownElement.TD).processItems(treeBuilder, treeBuilder.getPendingTags().size());
        // Tags are read by the same index as the cells, so the pending tag list needs at least as
        // many entries as the row has cells.
        for (int i = 0; i < treeBuilder.getStack().getCurrentElement().getChildElementCount(); i++) {
            if (!StringHelper.isNullOrEmpty((String) treeBuilder.getPendingTags().get_Item(i)))
                treeBuilder.getStack().getCurrentElement().getChildren().get_Item(i).setAttribute("align",
                        (String) treeBuilder.getPendingTags().get_Item(i));
        }

    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }
}
