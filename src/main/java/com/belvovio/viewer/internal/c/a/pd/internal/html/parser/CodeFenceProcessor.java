/*
 * Opens a CODE node for a fenced code block, marks it closed, and records the fence's layout in an
 * IndentRules that is pushed onto the stack. The reader is left at the end token of the fence
 * line. If the text read before the first content token is non-empty, it becomes a "language-"
 * class on the stack's current element. A pooled TextBuilder is leased for the call and always
 * returned in the finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.rules.IndentRules;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class CodeFenceProcessor extends Rule {
    public Specification<TreeBuilder> getKind() {
        return BlockStartRule.fencedCodeStart;
    }

    @Override
    public void applyRule(TreeBuilder builder) {
        ObjectPool.Lease lease = ObjectPool.getBuilderPool().lease();
        try {
            MarkdownNode code = (MarkdownNode) builder.getStack().open(MarkdownElement.CODE.create());
            code.setClosed(true);

            IndentRules rules = new IndentRules(code);

            TextBuilder sb = (TextBuilder) lease.get();

            TokenReader input = builder.getInput();
            ScanToken t = input.next();

            // The start index defaults to 0. A leading type-1 token before the fence sets it to
            // that token's text length, and the next token is taken as the fence. For example, two
            // spaces then "```" gives start 2 and end 3.
            rules.setStartIndex(0);

            if (t.getType() == 1) {
                rules.setStartIndex(t.getText().length());
                t = input.next();
            }

            // The end index is the fence token's text length, and the delimiter is its first
            // character, so the fence token must have non-empty text.
            rules.setEndIndex(t.getText().length());
            rules.setDelimiter(t.getText().charAt(0));

            // One type-1 token after the fence is dropped, so it does not become part of the
            // collected language text.
            if (input.peek().getType() == 1) input.next();

            // get language name
            while (!TokenHelper.isContentToken(input.peek())) sb.append(input.next().getText());

            // skip content
            while (!TokenHelper.isEndToken(input.peek())) input.next();

            // The rules are pushed only after the whole fence line has been read up to its end
            // token.
            builder.getStack().push(rules);

            String lang = sb.toString();

            // The attribute is set only for non-empty text; "java" gives class "language-java".
            if (!StringHelper.isNullOrEmpty(lang))
                builder.getStack().current().setAttribute("class", StringHelper.concat(new String[]{"language-", lang}));
        } finally {
            if (lease != null) lease.dispose();
        }
    }

    @Override
    public Matcher getMatcher() {
        return getKind();
    }
}
