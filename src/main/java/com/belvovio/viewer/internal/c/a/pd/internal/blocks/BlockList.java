/*
 * Keeps AbstractTextPainter blocks in a GenericList. Additions and replacements go to the base
 * list's item methods, reads cast back to AbstractTextPainter, and toBlockArray copies the items
 * into a new array in iterator order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class BlockList extends GenericList {
    public void addBlock(AbstractTextPainter antialiasedTextHandler) {
        super.addItem(antialiasedTextHandler);
    }

    public AbstractTextPainter getBlock(int index) {
        return (AbstractTextPainter) super.get_Item(index);
    }

    public void setBlock(int index, AbstractTextPainter newBlock) {
        super.set_Item(index, newBlock);
    }

    /**
     * The array is sized from size() before iterating, so the list must not change while the copy
     * runs.
     */
    public AbstractTextPainter[] toBlockArray() {
        AbstractTextPainter[] result = new AbstractTextPainter[super.size()];
        int index = 0;
        ElementIterator iterator = super.iterator();

        while (iterator.hasNext()) {
            AbstractTextPainter element = (AbstractTextPainter) iterator.next();
            result[index++] = element;
        }

        return result;
    }

    /**
     * Sends untyped additions through addBlock, which calls super.addItem rather than this
     * override, so there is no loop. An item of another type fails at the cast.
     */
    @Override
    public void addItem(Object item) {
        addBlock((AbstractTextPainter) item);
    }
}
