/*
 * Turns an effect's text into drawable items, one per WordTokenizer token, kept in a list that
 * each build call clears and refills. Callers must read getItems before the next build, since the
 * same list is reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Effect2;

public class ElementBuilder implements ItemBuilder {
    private LayoutHost parent;
    private GenericList<Drawable> items = new GenericList<Drawable>();
    private WordTokenizer tokenizer = new WordTokenizer();

    public ElementBuilder(LayoutHost parent) {
        this.parent = parent;
    }

    public void build(Effect2 style) {
        items.clear();
        tokenizer.setText(style.getText());
        while (tokenizer.nextToken()) {
            Drawable item = createItem(style);
            items.addItem(item);
        }
    }

    public Drawable createItem(Effect2 style) {
        // Token types come from WordTokenizer: runs of word characters and runs of spaces become
        // WordItem, and line breaks become ControlItem. Each item's constructor gets the tokenizer
        // while it still points at the current token.
        switch (tokenizer.getTokenType()) {
            case 0:
            case 1:
                return (new WordItem(parent, style, tokenizer));
            case 2:
                return (new ControlItem(parent, style, tokenizer));
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public GenericList<Drawable> getItems() {
        return (items);
    }
}
