/*
 * Adds every remaining token of the line to a content element that is the first element child of
 * the current element. When no such content child is found, a TOKEN element is created and
 * appended first. When the content already holds items, a newline token built from the platform
 * newline is added before the new tokens, so successive lines stay separated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;

class ChildItemAppender extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // find or create content element
        ContentElement content = TypeHelper.asType(treeBuilder.getStack().getCurrentElement().getFirstElementChild(), ContentElement.class);
        // A null result means no usable content child was found, so a new element is created and
        // appended to the stack's current element.
        if (content == null) {
            content = (ContentElement) treeBuilder.getStack().createElement(MarkdownElement.TOKEN.create());
            treeBuilder.getStack().appendChild((Node) content);
        }

        // append content to existing list
        if (content.getItems().size() != 0) {
            content.getItems().addItem(Token.newline(Environment2.getNewLine(), 0, 0, 0, 0));
        }
        final TokenReader input = treeBuilder.getInput();
        // The end token is left unread for the caller to handle.
        while (!TokenHelper.isEndToken(input.peek())) {
            final ScanToken token = input.next();
            content.getItems().addItem(token);
        }
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }
}
