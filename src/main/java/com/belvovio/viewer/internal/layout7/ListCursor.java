/*
 * Walks a token list in which current advances before it reads and step moves back one position,
 * returning Token.END once the end is passed.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class ListCursor extends ChainCursor
{
    private ArrayList<Token> items;
    private int index;
    
    ListCursor(final ArrayList<Token> list)
    {
        this.items = list;
        this.index = -1;
    }
    
    /**
     * With the list [a, b], successive calls return a, b, END, END; the index stops at the list
     * size. After step, the next call returns the last token again.
     */
    @Override
    final Token current()
    {
        if (this.index < this.items.size())
        {
            ++this.index;
        }
        
        return (this.index < this.items.size()) ? this.items.get(this.index) : Token.END;
    }
    
    @Override
    final void step()
    {
        // The index never drops below -1, the position before the first token.
        if (this.index >= 0)
        {
            --this.index;
        }
    }
}
