/*
 * Keeps an ordered list of CSS declarations, at most one per property id, and writes them back as
 * CSS text. put appends a new property and records its list position in indexByProperty. When the
 * property repeats, put replaces the earlier declaration at that position instead. Lookups by
 * grammar key go through CssContext to get the property id, then through indexByProperty to the
 * list. parseCssText parses text into a separate block through the context and merges it in with
 * put.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.DefaultingMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class DeclarationBlock implements StringList {
    private ItemList<Declaration> declarations;
    private DefaultingMap<Integer, Integer> indexByProperty;
    private CssContext context;

    protected DeclarationBlock(CssContext context) {
        this.context = context;
        int count = context.count();
        // Capacity is the context's property count, since put keeps one entry per property.
        this.declarations = new ItemList<Declaration>(count);
        this.indexByProperty = new DefaultingMap<Integer, Integer>(Integer.valueOf(-1));
    }

    @Override
    public ChunkIterator<String> iterator() {
        return new Declaration.DeclarationIterator(declarations);
    }

    /**
     * Makes two lookups: key to property id in the context, then property id to list position.
     * Returns null when the property was never put.
     */
    public Token getValue(Code key) {
        int index = context.indexOfKey(key);
        int itemIndex = indexByProperty.get(index);
        if (itemIndex == -1){
            return null;
        }

        return declarations.get_Item(itemIndex).getValue();
    }

    /**
     * index here is a list position from 0 to size()-1, not a property id.
     */
    public Token getValueAt(int index){
        return declarations.get_Item(index).getValue();
    }

    public int getPropertyIdAt(int index) {
        return declarations.get_Item(index).getPropertyId();
    }

    public boolean isImportantAt(int index) {
        return declarations.get_Item(index).isImportant();
    }

    public void put(int propertyId, Token value, boolean important){
        Declaration item = new Declaration();
        item.setImportant(important);
        item.setPropertyId(propertyId);
        item.setValue(value);

        // a repeated property replaces the earlier declaration in place
        if (!indexByProperty.hasKey(propertyId)){
            declarations.addItem(item);
            indexByProperty.put(propertyId, declarations.size() - 1);
        } else {
            // For example, putting color, then margin, then color again leaves two entries, with
            // color still first but holding the second value.
            int itemIndex = indexByProperty.get(propertyId);
            declarations.set_Item(itemIndex, item);
        }
    }

    @Override
    public String toString(){
        return getCssText();
    }

    /**
     * The result of createDeclarationBlock is cast to DeclarationBlock, so the context must return
     * one.
     */
    protected DeclarationBlock parseBlock(String cssText) {
        Object dd = context.createDeclarationBlock(cssText, null);
        return (DeclarationBlock) dd;
    }

    /**
     * Writes each declaration as name, colon, value, an optional !important and a semicolon.
     * Entries are separated by one space with no trailing space; the first entry is written on its
     * own so it gets no leading space. An empty block gives the empty string.
     */
    public String getCssText() {
        if (size() == 0){
            return Strings.EMPTY;
        }

        Declaration firstItem = declarations.get_Item(0);
        StringBuilderWrapper sb = new StringBuilderWrapper();

        CssContext ctx = this.context;
        // Property ids must be valid positions in the context, because getNameAt resolves them
        // there.
        sb.appendFormat("{0}: {1}", ctx.getNameAt(firstItem.getPropertyId()), firstItem.getValue());
        if (firstItem.isImportant()){
            sb.append(" !important");
        }
        sb.append(";");

        int count = size();
        for(int i = 1; i < count; i++) {
            Declaration item = declarations.get_Item(i);
            sb.appendFormat(" {0}: {1}", ctx.getNameAt(item.getPropertyId()), item.getValue());
            if (item.isImportant()){
                sb.append(" !important");
            }
            sb.append(";");
        }

        return sb.toString();
    }

    /**
     * Null or empty text leaves the block unchanged. Otherwise each parsed declaration goes
     * through put, so properties already present are overwritten in their current position and new
     * ones are appended in parsed order.
     */
    public void parseCssText(String cssText) {
        if (!Strings.isNullOrEmpty(cssText)){
            DeclarationBlock items = (DeclarationBlock)parseBlock(cssText);
            int count = items.size();
            if (count != 0){
                for(int i = 0; i < count; i++) {
                    put(items.getPropertyIdAt(i), items.getValueAt(i), items.isImportantAt(i));
                }
            }
        }
    }

    public int size() {
        return declarations.size();
    }

    protected CssContext getContext() {
        return context;
    }

    private static class Declaration {
        private Token value;
        private int propertyId;
        private boolean important;

        public Token getValue() {
            return value;
        }

        public void setValue(Token value) {
            this.value = value;
        }

        public int getPropertyId() {
            return propertyId;
        }

        public void setPropertyId(int propertyId) {
            this.propertyId = propertyId;
        }

        public boolean isImportant() {
            return important;
        }

        public void setImportant(boolean important) {
            this.important = important;
        }

        /**
         * Iterates the declarations in list order and yields each value's string form, not the
         * property name. remove throws UnsupportedOperationException.
         */
        public static class DeclarationIterator implements ChunkIterator<String> {
            private ChunkIterator<Declaration> delegate;

            public DeclarationIterator(IndexedTermList<Declaration> items) {
                delegate = items.iterator();
            }

            @Override
            public void dispose() {
                delegate.dispose();
            }

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            public String nextString() {
                return delegate.next().getValue().toString();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public String next() {
                return nextString();
            }
        }
    }
}
