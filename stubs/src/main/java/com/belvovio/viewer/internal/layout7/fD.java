// Stand-in for an absent class of the bundled engine: a document section (page setup and body).
package com.belvovio.viewer.internal.layout7;

/**
 * A section of a loaded document.
 */
public class fD extends ColumnNode2
{
    fD()
    {
        super();
    }

    /**
     * Gets the page setup of the section.
     */
    public eW qUH()
    {
        return this.pageSetup;
    }

    @Override
    eA copyNode()
    {
        final fD copy = new fD();
        this.pageSetup.copyTo(copy.pageSetup);
        copy.headerText = this.headerText;
        copy.footerText = this.footerText;
        for (eA node : this.body)
        {
            copy.add(node.copyNode());
        }
        return copy;
    }
}
