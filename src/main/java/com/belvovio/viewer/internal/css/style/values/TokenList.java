/*
 * A token with code 2 that holds an ordered list of child tokens in an ItemList, iterates over
 * them in chunks, and renders as the children's own renderings joined by single spaces.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.lib.core.port.system.text.TextBuilder;

public class TokenList extends Token implements
        ChunkIterable<Token> {

    private ItemList<Token> items;

    /**
     * Prepares a new instance of this class.
     */
    public TokenList() {
        super((short) 2);
        items = new ItemList<Token>();
    }

    /**
     * Prepares a new instance of this class.
     */
    public TokenList(IndexedTermList<Token> terms) {
        super((short) 2);
        items = new ItemList<Token>(terms);
    }

    /**
     * The first child is appended with no leading space and each later child after one space, so
     * children rendering a, b and c give "a b c", and an empty list gives an empty string.
     */
    @Override
    public String render() {
        TextBuilder builder = new TextBuilder();
        if (getSize() > 0) {
            builder.append(getItem(0).render());
        }
        int size = getSize();
        for (int i = 1; i < size; i++) {
            builder.appendChar(' ');
            builder.append(items.get_Item(i).render());
        }
        return builder.toString();
    }

    public int getSize() {
        return items.size();
    }

    public Token getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public ChunkIterator<Token> iterator() {
        return items.iterator();
    }

    public void add(Token token) {
        items.addItem(token);
    }
}
