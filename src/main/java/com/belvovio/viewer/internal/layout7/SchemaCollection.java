/*
 * Holds schemas keyed by their URI in a SchemaStore, each stored as a URI and XML pair. Iteration
 * goes over the store's values, and deepCopy rebuilds the collection through addSchema.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.SchemaStore;

import java.util.Iterator;

/**
 * Schemas attached to a document, keyed by URI.
 */
final class SchemaCollection implements Iterable<KeyValuePair2> {
    private SchemaStore<KeyValuePair2> schemas;

    SchemaCollection() {
        this.schemas = new SchemaStore<KeyValuePair2>();
    }

    @Override
    public final Iterator<KeyValuePair2> iterator() {
        return this.schemas.values().iterator();
    }

    /**
     * Adds a schema; throws if one with the same URI is already attached.
     */
    final void addSchema(final String uri, final String xml) {
        // A null URI is rejected before the store is used; the XML is not checked.
        ArchiveUtil.requireNonNull(uri, "uri");
        if (this.schemas.contains(uri)) {
            throw new IllegalStateException("Document already has attached schema with such Uri.");
        }
        this.schemas.put(uri, new KeyValuePair2(uri, xml));
    }

    final SchemaCollection deepCopy() {
        final SchemaCollection copy = new SchemaCollection();
        for (final KeyValuePair2 customXmlParsed : this) {
            final KeyValuePair2 schema = customXmlParsed;
            // New pairs are built from the same key and value strings. Source keys are already
            // unique, so the duplicate check never fires here.
            copy.addSchema(schema.getKey(), schema.getValue());
        }
        return copy;
    }
}
