/*
 * Turns a table's delimiter row into column alignments. It sets block rules on a new table
 * element, appends a header element, and lets ListItemBuilder build the TH cells. It then reads
 * the delimiter row into the tree builder's pending tags, one entry per cell: center, right, left,
 * or empty. Non-empty entries are copied as align attributes onto the current element's children.
 * The pending tags stay on the tree builder, where the row rule below reads them again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.rules.BlockRules;

class TableAlignmentParser extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.tableDelimiterRow;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        final TokenReader reader;
        treeBuilder.getStack().setRules(new BlockRules(treeBuilder.getStack().createElement(MarkdownElement.TABLE.create())));
        treeBuilder.getStack().appendChild(treeBuilder.getStack().createElement(MarkdownElement.THEAD.create()));
        new ListItemBuilder(MarkdownElement.TH).processItems(treeBuilder);
        reader = treeBuilder.getInput();
        reader.next();
        // Alignments from an earlier table are cleared, so list index i matches column i of this
        // table.
        treeBuilder.getPendingTags().clear();
        // read one alignment per delimiter cell
        while (!TokenHelper.isEndToken(reader.peek())) {
            final ScanToken inputToken = reader.next();
            if (inputToken.getKind() == 4) {
                boolean alignLeft = false;
                boolean alignRight = false;
                final char ch = inputToken.getText().charAt(0);
                // A leading ':' marks left alignment, and the token after it is consumed. For
                // ':---:' the tokens ':', '---', ':' give center; '---:' gives right; '---' gives
                // an empty entry.
                if (ch == ':') {
                    alignLeft = true;
                    reader.next();
                } else if (ch != '-') {
                    // Any other kind 4 token adds no entry.
                    continue;
                }

                if (TokenHelper.isCharToken(reader.peek(), ':')) {
                    alignRight = true;
                    reader.next();
                }

                if (alignRight && alignLeft) {
                    treeBuilder.getPendingTags().addItem("center");
                } else if (alignRight) {
                    treeBuilder.getPendingTags().addItem("right");
                } else if (alignLeft) {
                    treeBuilder.getPendingTags().addItem("left");
                } else {
                    treeBuilder.getPendingTags().addItem(StringHelper.EMPTY);
                }
            }
        }

        // Index i pairs the i-th child with the i-th entry; a child whose entry is empty gets no
        // align attribute.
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
