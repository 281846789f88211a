/*
 * Collects the blocks of one page in order. It also keeps the page's headings in a second list,
 * plus a flag recording whether any heading below level 1 was added. RichDocument reads the list
 * and the flag to decide whether heading positions need rewriting.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Page2 {
	private GenericList<BlockContainer> blocks;
    public final GenericList<BlockContainer> getBlocks() {
        return this.blocks;
    }
    {
        blocks = new GenericList<BlockContainer>();
    }
    
	private GenericList<Heading> headings;
    public final GenericList<Heading> getHeadings() {
        return this.headings;
    }
    private void setHeadings(GenericList<Heading> value) {
        this.headings = value;
    }

	private boolean hasTopHeading;
    final boolean hasTopHeading() {
        return this.hasTopHeading;
    }
    private void setTopHeading(boolean value) {
        this.hasTopHeading = value;
    }

    public Page2() {
        this.setHeadings(new GenericList<Heading>());
        this.setTopHeading(false);
    }

    /**
     * A Heading lands in both lists, so headings is a subset of blocks in the same relative order.
     * The flag only goes from false to true: a level 0 heading sets it, a level 1 heading does
     * not, and nothing clears it.
     */
    public final void addBlock(BlockContainer block) {
        this.getBlocks().addItem(block);
        if (TypeHelper.isInstance(block, Heading.class)){
            this.getHeadings().addItem((Heading)block);
            if (((Heading)block).getLevel() < 1)
                this.setTopHeading(true);
        }
    }
}
