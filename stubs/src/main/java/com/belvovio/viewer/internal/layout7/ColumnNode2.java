// Stand-in for a class of the bundled engine that cannot be built here: a document section (its page setup and body blocks).
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * A section: page setup and the blocks of its body.
 */
public class ColumnNode2 extends WordsNode
{
    final PageSetup pageSetup;
    final List<WordsNode> body = new ArrayList<>();
    String headerText;
    String footerText;

    ColumnNode2()
    {
        super(2);
        this.pageSetup = new PageSetup();
    }

    /**
     * Gets the page setup of the section.
     */
    public LayoutTarget getLayout()
    {
        return this.pageSetup;
    }

    void add(final WordsNode node)
    {
        node.owner = this.body;
        this.body.add(node);
    }
}
