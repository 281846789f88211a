/*
 * Builds a heading element for a line matched by the ATX heading start. The heading level comes
 * from the next significant token, the heading is appended, and TextNodeProcessor fills its
 * content. The trailing whitespace is then stripped, and a '#' token preceded by whitespace is
 * removed together with that whitespace. If no items remain, the content element itself is
 * removed, and the heading is popped from the stack before returning.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ContentElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.HeadingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

class ClosingSequenceRemover extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.atxHeadingStart;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // The level is the text length of the next significant token; for '### Title' that token
        // is '###', giving level 3.
        final int level = TokenHelper.nextSignificantToken(treeBuilder.getInput()).getText().length();
        final HeadingElement heading = (HeadingElement) treeBuilder.getStack().createElement(MarkdownElement.HEADING.create());
        heading.setLevel(level);
        treeBuilder.getStack().appendChild(heading);
        TextNodeProcessor.process(treeBuilder);
        {
            // remove closing sequence
            final ContentElement content = (ContentElement) heading.getFirstElementChild();
            ScanToken lastElement = getLastElement(content.getItems());
            // trailing whitespace
            if (lastElement != null && lastElement.getKind() == 1) {
                content.getItems().removeItem(lastElement);
                lastElement = getLastElement(content.getItems());
            }

            // With items [Title, space, ##], the last item is a kind 4 token starting with '#',
            // and the item before it is whitespace, so both are removed. In 'C#', the '#' token
            // follows text rather than whitespace, so it stays.
            if (lastElement != null && lastElement.getKind() == 4 &&
                    lastElement.getText().charAt(0) == '#') {
                final ScanToken nextElement = getElementAt(content.getItems(), content.getItems().size() - 2);
                if (nextElement != null && nextElement.getKind() == 1) {
                    content.getItems().removeItem(lastElement);
                    content.getItems().removeItem(nextElement);
                }
            }

            // A heading with no remaining items keeps no content element.
            if (content.getItems().size() == 0) {
                content.remove();
            }
        }
        treeBuilder.getStack().pop();
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }

    /**
     * Returns null instead of reading from a null list or at an index not below its size.
     */
    private ScanToken getElementAt(IGenericList<ScanToken> list, int index) {
        if (list != null && list.size() > index) {
            return list.get_Item(index);
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, so callers can test the result instead of checking
     * the size.
     */
    private ScanToken getLastElement(IGenericList<ScanToken> list) {
        if (list != null && list.size() > 0) {
            return list.get_Item(list.size() - 1);
        }
        return null;
    }
}
