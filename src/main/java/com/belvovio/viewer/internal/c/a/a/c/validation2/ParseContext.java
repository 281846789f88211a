/*
 * Bundles the per-parse state for a SchemaDefinition: the definition, its symbol count, an item
 * list, a parser wired to this context and an optional buffer table.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.ObjectArrayList;

public final class ParseContext {

    public Rect2 parser;
    public SchemaDefinition definition;
    public ObjectArrayList items;
    public HashTable cache;
    public HashTable buffer;
    private int length;

    public final int getLength() {
        return length;
    }

    /**
     * Initializes a new instance for the specified definition.
     *
     * @param definition the definition to parse.
     */
    public ParseContext(SchemaDefinition definition) {
        this.definition = definition;
        this.length = definition.getSymbols().length;
        this.items = new ObjectArrayList();
        // The parser receives this context before buffer is assigned, so during its construction
        // buffer is still null; cache is never set here.
        this.parser = new Rect2(definition.getParserSource(), this);
        // Definitions of variety 2 get no buffer table, leaving buffer null.
        if (this.definition.getVariety() != 2)
            this.buffer = new HashTable();
    }
}
