package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.lookup.KeyedCache;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Represents base functionality for classes that reference set of CSS declaration slots.
 */
public abstract class DeclarationBlock
        implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2 {
    /**
     * Entries keep insertion order. indexByKey maps each id to that entry's position in entries,
     * so every id appears in entries at most once.
     */
    private ItemList<Entry> entries;
    private KeyedCache<Integer, Integer> indexByKey;
    private StylesheetContext context;

    /**
     * Initializes new instance of the class.
     *
     * @param context The name context that loads current declarations.
     */
    protected DeclarationBlock(StylesheetContext context) {
        this.context = context;
        int ruleCount = context.getRuleCount();
        this.entries = new ItemList<Entry>(ruleCount);
        // The -1 passed here matches the "not declared" test in getAttribute and getValueById.
        this.indexByKey = new KeyedCache<Integer, Integer>(Integer.class, Integer.class, -1);
    }

    /**
     * Gets an iterator over the declared values.
     *
     * @return Iterator of the declared values.
     */
    @Override
    public final EntryCollection<String> values() {
        return new Entry.ValueIterator(entries);
    }

    /**
     * Represents the current declaration as string.
     *
     * @return String representation of the current declarations.
     */
    public String toCssText() {
        // An empty block returns StringUtil.DEFAULT_FONT without building any text.
        if (size() == 0) {
            return StringUtil.DEFAULT_FONT;
        }
        // The first entry is written apart so that the space separator falls only between
        // declarations, e.g. "a: 1; b: 2 !important;".
        Entry first = entries.get_Item(0);
        MutableString builder = new MutableString();
        builder.appendFormat("{0}: {1}", getContext().getSelectorName(first.getId()), first.getValue());
        if (first.isImportant()) {
            builder.appendString(" !important");
        }
        builder.appendString(";");
        for (int i = 1; i < size(); i++) {
            Entry entry = entries.get_Item(i);
            builder.appendFormat(" {0}: {1}", getContext().getSelectorName(entry.getId()), entry.getValue());
            if (entry.isImportant()) {
                builder.appendString(" !important");
            }
            builder.appendString(";");
        }
        return builder.toString();
    }

    /**
     * Parses declarations from text and adds them to the current list.
     *
     * @param text The text to parse.
     */
    public void parseAndAdd(String text) {
        // Empty text is skipped without parsing.
        if (!StringUtil.isEmpty(text)) {
            // The text is parsed into a separate block and then copied through addEntry. Ids
            // already present are replaced in place and keep their position.
            DeclarationBlock other = parseBlock(text);
            if (other.size() != 0) {
                for (int i = 0; i < other.size(); i++) {
                    addEntry(other.getIdAt(i), other.getValueAt(i), other.isImportantAt(i));
                }
            }
        }
    }

    /**
     * Gets attribute value by name.
     *
     * @param name Name of the attribute.
     * @return Attribute value.
     */
    @Override
    public final String getAttribute(String name) {
        // This lookup assumes indexOfName yields the same id that addEntry was given for that
        // property.
        int keyIndex = getContext().indexOfName(name);
        int index = indexByKey.get(keyIndex);
        if (index == -1) {
            return null;
        }
        // The value is returned through format(), while values() yields toString() of each value.
        return entries.get_Item(index).getValue().format();
    }

    /**
     * Gets the property value by name identifier.
     *
     * @param name The internal identifier of the rule name.
     * @return Property value for the identifier, or null when it is not declared.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 getValueById(int name) {
        // This assumes getKeyIndex maps the identifier to the id that addEntry stored.
        int keyIndex = getContext().getKeyIndex(name);
        int index = indexByKey.get(keyIndex);
        if (index == -1) {
            return null;
        }
        return entries.get_Item(index).getValue();
    }

    /**
     * Parse nested data block based on the parent context.
     */
    protected DeclarationBlock parseBlock(String text) {
        // The context must return a DeclarationBlock here, or the cast throws ClassCastException.
        return (DeclarationBlock) getContext().parseDeclarations(text, null);
    }

    /**
     * Gets the current number of declaration slots.
     *
     * @return Current size of the current declaration block.
     */
    public final int size() {
        return entries.size();
    }

    /**
     * Gets the context this block belongs to.
     */
    protected final StylesheetContext getContext() {
        return context;
    }

    /**
     * Gets property value on specified position.
     *
     * @param index Index of the property.
     * @return Property value on specified position.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 getValueAt(int index) {
        return entries.get_Item(index).getValue();
    }

    /**
     * Gets identifier of the declaration on specified position.
     *
     * @param index Index of the property.
     * @return Internal identifier of the name on specified position.
     */
    public final int getIdAt(int index) {
        return entries.get_Item(index).getId();
    }

    /**
     * Declares whether the name on specified position has 'important' flag.
     *
     * @param index Index of the property.
     * @return True when the value is marked as important.
     */
    public final boolean isImportantAt(int index) {
        return entries.get_Item(index).isImportant();
    }

    /**
     * Adds a new entry, or replaces the existing entry with the same identifier.
     *
     * @param name        The name of the property.
     * @param value       The value of the property.
     * @param isImportant True if the property is important.
     */
    public void addEntry(int name, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 value, boolean isImportant) {
        // A fresh Entry is built on every call, so an entry already stored is replaced rather than
        // changed.
        Entry entry = new Entry();
        entry.setImportant(isImportant);
        entry.setId(name);
        entry.setValue(value);
        // A new id is appended and indexed at size - 1. A known id keeps its slot but takes the
        // new value and important flag, so a later plain value replaces an earlier important one.
        if (!indexByKey.containsKey(name)) {
            entries.addItem(entry);
            indexByKey.put(name, entries.size() - 1);
        } else {
            int index = indexByKey.get(name);
            entries.set_Item(index, entry);
        }
    }

    /**
     * Represents the current declaration as string.
     *
     * @return String representation of the current declarations.
     */
    @Override
    public String toString() {
        return toCssText();
    }

    /**
     * This returns a new iterator over the current entries on each call.
     */
    @Override
    public com.belvovio.viewer.internal.lib.core.markup.system.Enumerator getValueCollection() {
        return values();
    }

    @Override
    public Iterator iterator() {
        return values();
    }

    private static class Entry {
        private com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 value;
        private int id;
        private boolean important;

        public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 getValue() {
            return value;
        }

        public final void setValue(com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2 value) {
            this.value = value;
        }

        public final int getId() {
            return id;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final boolean isImportant() {
            return important;
        }

        public final void setImportant(boolean important) {
            this.important = important;
        }

        /**
         * Yields each value as its toString() text, in entry order.
         */
        public static class ValueIterator implements EntryCollection {
            private EntryCollection<Entry> enumerator;

            /**
             * The underlying enumerator is taken once, when the iterator is constructed.
             */
            public ValueIterator(com.belvovio.viewer.internal.c.a.connector.collections.IList2<Entry> list) {
                this.enumerator = list.enumerate();
            }

            @Override
            public final void dispose() {
                enumerator.dispose();
            }

            @Override
            public final boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public final void reset() {
                enumerator.reset();
            }

            public final String nextString() {
                Entry current = enumerator.next();
                return current.getValue().toString();
            }

            @Override
            public void remove() {
                // The iterator is read-only. Entries change only through addEntry.
                throw new UnsupportedOperationException();
            }

            @Override
            public Object next() {
                return nextString();
            }
        }
    }
}
