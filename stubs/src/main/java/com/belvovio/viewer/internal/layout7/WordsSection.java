// Stand-in for an absent class of the bundled engine: a document section (page setup and body).
package com.belvovio.viewer.internal.layout7;

/**
 * A section of a loaded document.
 */
public class WordsSection extends ColumnNode2
{
    WordsSection()
    {
        super();
    }

    /**
     * Gets the page setup of the section.
     */
    public PageSetup getPageSetup()
    {
        return this.pageSetup;
    }

    @Override
    WordsNode copyNode()
    {
        final WordsSection copy = new WordsSection();
        this.pageSetup.copyTo(copy.pageSetup);
        copy.headerText = this.headerText;
        copy.footerText = this.footerText;
        for (WordsNode node : this.body)
        {
            copy.add(node.copyNode());
        }
        return copy;
    }
}
