/*
 * Turns the node that is current on the builder's stack into a heading when a setext underline
 * matches. The node is popped, a heading handler is inserted, and the node's children move into a
 * new heading element that takes the node's place in its parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.specifications.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.HeadingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rules.HeadingRules;

class UnwrapRule extends Rule {


    public Specification<TreeBuilder> createMatcher() {
        return BlockStartRule.setextUnderline;
    }

    @Override
    public void applyRule(TreeBuilder builder) {
        // Read before pop(), so this is the node that was current when the rule matched.
        Node follow = builder.getStack().getCurrentNode();
        final HeadingElement heading = (HeadingElement) builder.getStack().createElement(MarkdownElement.HEADING.getName());
        HeadingRules headingRule = new HeadingRules(heading);
        builder.getStack().pop();
        builder.getStack().insertHandler(headingRule);
        // Move the children of the current node into the heading, then swap the nodes
        while (follow.getFirstChild() != null) {
            heading.appendChild(follow.getFirstChild());
        }
        // follow must still have a parent here, and the heading takes its position.
        follow.getParentNode().replaceChild(heading, follow);
    }

    @Override
    public Matcher<TreeBuilder> getMatcher() {
        return createMatcher();
    }
}
