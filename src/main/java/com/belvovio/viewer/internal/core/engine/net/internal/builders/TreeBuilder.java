/*
 * Turns a page tree into a file structure. build first runs the subclass's prepareTree. It then
 * makes the root entry from the resource's property and collects child ids through the base
 * class's collectAll. Both go, with the base class's context, reference map and state, into a new
 * DocumentStructure. groupItemsByKey separately buckets the map's entries by parent id.
 */
package com.belvovio.viewer.internal.core.engine.net.internal.builders;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.core.engine.net.internal.identity.IdGenerator;
import com.belvovio.viewer.internal.core.engine.net.internal.painting.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreConstants;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.DictionaryWrapper;
import com.belvovio.viewer.internal.records2.PropertyReader;
import com.belvovio.viewer.internal.core.engine.net.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.core.engine.net.system.collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.viewer.internal.ole.references.DocumentStructure;
import com.belvovio.viewer.internal.ole.references.FileDataObjectTable;
import com.belvovio.viewer.internal.ole.references.FileStructure;
import com.belvovio.viewer.internal.ole.references.ObjectGraphBuilder;
import com.belvovio.viewer.internal.pages.PageData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds a document structure from a document tree.
 */
public abstract class TreeBuilder extends ObjectGraphBuilder<FileDataObjectTable> {
    
    /**
     * Document tree.
     */
    private final PageData treeDocument;

    /**
     * Gets document tree.
     * 
     * @return Document
     */
    protected final PageData getTreeDocument() {
        return this.treeDocument;
    }

    /**
     * Initializes a new instance of {@code TreeBuilder}.
     * 
     * @param document Document tree.
     */
    protected TreeBuilder(PageData document) {
        // Each builder gets its own id generator, seeded with StoreConstants.ID_ONE_V1, and a new
        // object table for the base graph builder.
        super(new IdGenerator(StoreConstants.ID_ONE_V1), new FileDataObjectTable());
        this.treeDocument = document;
    }

    /**
     * Builds Document.
     */
    public final FileStructure build() {
        // The tree must be prepared before anything below reads it. Java evaluates the constructor
        // arguments left to right, so the context, reference map and state are taken only after
        // createRoot and collectChildren have run.
        this.prepareTree();
        return new DocumentStructure(this.createRoot(StoreConstants.FOURTH_KEY.copy()), this.collectChildren(), this.getContext(), this.getReferenceMap(), this.getState());
    }

    /**
     * Creates root element.
     * 
     * @param cls Root class.
     * @return Root element.
     */
    protected final StoreEntry createRoot(Guid3 cls) {
        // When the resource has no property, the third entry value is a copy of Guid3.EMPTY
        // instead of the blob that PropertyReader reads from the property.
        Property prop = this.getTreeDocument().getResource().getProperty();
        return new StoreEntry(cls, StoreConstants.SIXTH_KEY.copy(),
                prop == null ? Guid3.EMPTY.copy() : PropertyReader.readBlob(prop),
                Guid3.EMPTY.copy());
    }

    /**
     * Groups entries by key.
     * 
     * @return Grouped entries.
     */
    protected final IGenericDictionary<ObjectId, List<CrossPaintContext>> groupItemsByKey() {
        // The selector supplies a new empty list per key. The loop below relies on this when it
        // first meets a parent id, so no two parents share a list.
        DictionaryWrapper<ObjectId, List<CrossPaintContext>> result = new DictionaryWrapper<ObjectId, List<CrossPaintContext>>(new Enumerables.Selector2<ObjectId, List<CrossPaintContext>>() {
            public List<CrossPaintContext> select(ObjectId a) {
                return new ArrayList<CrossPaintContext>();
            }
        });
        // Each parent's list keeps the order of the map's values, so two siblings under parent X
        // give one key X holding two entries.
        for (CrossPaintContext entry : this.getTreeDocument().getMap().getValues()) {
            result.get_Item(entry.getParentId()).add(entry);
        }
        return result;
    }

    /**
     * Get a value indicating list of children IDs.
     */
    protected final Collection<ObjectId> collectChildren() {
        final PageData treeDocument = this.getTreeDocument();
        return collectAll(new Enumerables.Selector2<ObjectId, Collection<ObjectId>>() {
            public Collection<ObjectId> select(ObjectId a) {
                // The child ids are copied into a new ArrayList of the same size, so collectAll
                // gets its own list rather than the read-only collection held by the map.
                ReadOnlyCollection<ObjectId> arr = treeDocument.getMap().get_Item(a).getChildIds();
                ArrayList<ObjectId> res = new ArrayList<ObjectId>(arr.size());
                for (ObjectId item : arr) {
                    res.add(item);
                }
                return res;
            }
        });
    }

    /**
     * Prepares document tree.
     */
    protected abstract void prepareTree();
}
