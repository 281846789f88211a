/*
 * Holds an ordered list of schema contexts and merges them into maps keyed by name. process works
 * on a copy of the list in four passes. Each schema first resolves against this set, sharing one
 * ProcessingContext and one item list. Then every relation is linked, then each schema is
 * validated with failures only logged, and finally each schema's items are copied into the maps.
 * addSchema empties the maps, so they match the list only after the next process call.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML Schema set processing helper
 */
public final class SchemaSet {
    private List<SchemaContext> schemas;
    private NodeMap values;
    private NodeMap taggedNodes;
    private NodeMap attributes;
    private NodeMap elements;
    private NodeMap extras;
    private NodeMap keys;
    /**
     * Maps a prefix to an item, merged from all schemas; with a plain HashMap, a later schema
     * overwrites an earlier entry with the same key.
     */
    private HashMap<String, SchemaItem> prefixes;
    private ArchiveOptions2 options;
    private NodeMap relations;

    /**
     * Initializes a new instance of the SchemaSet class.
     */
    public SchemaSet() {
        schemas = new ArrayList<SchemaContext>();
        attributes = new NodeMap();
        elements = new NodeMap();
        extras = new NodeMap();
        keys = new NodeMap();
        prefixes = new HashMap<>();
        options = ArchiveOptions2.createDefault();
    }

    /**
     * Performs schema merging.
     */
    public final void process() throws XmlSchemaException {
        // Empties the maps so that a repeated call does not keep items from an earlier run.
        clearCaches();

        // If resolve adds schemas to this set, the copy keeps the loops free of
        // ConcurrentModificationException, and the added schemas are not processed in this call.
        List<SchemaContext> schemaList = new ArrayList<SchemaContext>();
        schemaList.addAll(schemas);

        ProcessingContext ctx = new ProcessingContext();
        ArrayList<SchemaItem> list = new ArrayList<SchemaItem>();
        for (SchemaContext schema : schemaList) {
            schema.resolve(this, ctx, list);
        }

        // Runs only after every resolve call has finished, so links are made with all schemas
        // already resolved.
        for (SchemaContext schema : schemaList) {
            for (SchemaItem relationRef : schema.getRelations().getItems()) {
                ((RelationNode) relationRef).link();
            }
        }

        for (SchemaContext schema : schemaList) {
            // A failed validation is logged and the loop goes on, so one bad schema still lets the
            // others validate and be collected.
            try {
                schema.validate();
            } catch (Exception ex) {
                ErrorLog.logException(ex);
            }
        }

        for (SchemaContext schema : schemaList) {
            collect(schema);
        }
    }

    /**
     * Collect nodes from specified schema.
     */
    private void collect(SchemaContext schema) {
        // Each category's items are cast to the expected node type; an item of another type throws
        // ClassCastException and stops process.
        for (SchemaItem item : schema.getRelations().getItems()) {
            getRelationMap().put(item.getName(), (RelationNode) item);
        }
        for (SchemaItem item : schema.getValues().getItems()) {
            getValueMap().put(item.getName(), (ValueNode) item);
        }
        for (SchemaItem item : schema.getTaggedNodes().getItems()) {
            this.getTaggedMap().put(item.getName(), item);
        }
        for (SchemaItem item : schema.getAttributes().getItems()) {
            this.attributes.put(item.getName(), (AttributeNode) item);
        }
        for (SchemaItem item : schema.getElements().getItems()) {
            this.elements.put(item.getName(), (ElementNode) item);
        }
        for (Map.Entry<String, SchemaItem> prefix : schema.getPrefixes().entrySet()) {
            this.prefixes.put(prefix.getKey(), prefix.getValue());
        }
        for (SchemaItem item : schema.getKeys().getItems()) {
            this.keys.put(item.getName(), (KeyNode) item);
        }
    }

    /**
     * Only the derived maps are emptied; the schema list and the options stay as they are.
     */
    private void clearCaches() {
        getRelationMap().clear();
        getValueMap().clear();
        getTaggedMap().clear();
        attributes.clear();
        elements.clear();
        extras.clear();
        prefixes.clear();
        keys.clear();
    }

    /**
     * Creates the map on first access, so clearing and collecting also work before any earlier
     * process run.
     */
    private NodeMap getRelationMap() {
        if (relations == null) {
            relations = new NodeMap();
        }
        return relations;
    }

    private NodeMap getValueMap() {
        if (values == null) {
            values = new NodeMap();
        }
        return values;
    }

    private NodeMap getTaggedMap() {
        if (taggedNodes == null) {
            taggedNodes = new NodeMap();
        }
        return taggedNodes;
    }

    /**
     * Adds the specified schema to the set.
     *
     * @param schema Schema to add.
     */
    public final void addSchema(SchemaContext schema) {
        schemas.add(schema);
        this.clearCaches();
    }

    /**
     * Gets the options.
     *
     * @return The options.
     */
    public final ArchiveOptions2 getOptions() {
        return options;
    }

    /**
     * Determines whether the SchemaSet contains specified SchemaContext
     */
    public final boolean containsSchema(SchemaContext schema) {
        // Matches by reference identity, so an equal but distinct SchemaContext counts as absent.
        for (SchemaContext each_element : schemas) {
            SchemaContext schemaContext = each_element;
            if (schemaContext == schema) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the SchemaSet contains a Schema with the given targetNamespace.
     *
     * @param targetNamespace The target namespace of the Schema to look for.
     * @return true if the SchemaSet contains a Schema with the given targetNamespace;
     * otherwise, false.
     */
    public final boolean contains(String targetNamespace) {
        // Null becomes the empty string on both sides, so contains(null) matches a schema whose
        // target namespace is null or empty.
        targetNamespace = normalize(targetNamespace);

        for (SchemaContext each_element : schemas) {
            SchemaContext schemaContext = each_element;
            if (normalize(schemaContext.getTargetNamespace()).equals(targetNamespace)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the list of schemas within this SchemaSet.
     *
     * @return List of SchemaContext objects associated with the SchemaSet.
     */
    public final List<SchemaContext> getSchemas() {
        // Returns the live list, so changes made through it skip addSchema's clearing of the maps.
        return schemas;
    }

    private static String normalize(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
