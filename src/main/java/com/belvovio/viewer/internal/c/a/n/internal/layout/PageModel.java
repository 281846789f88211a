/*
 * Holds the inputs for building one page and starts the build: a viewport entry, the top-level
 * section, the node lookup of layer groups, and the element records for the item table. buildPage
 * wraps the model in a new PageContext for the given path and runs a PageBuilder, which drives
 * SectionBuilder and its steps over these values. Every field is set only by the constructor
 * through private setters, so the model does not change after construction.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.base.PageData;
import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceRecord;
import com.belvovio.viewer.internal.objectdeclarations.StpEntry;
import com.belvovio.viewer.internal.records2.OrderedDictionary;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.IGenericEnumerable;

public class PageModel implements PageData {
    private StoreEntry viewport;
    private SectionData sectionData;
    /**
     * The outer key selects a layer group, and the inner ordered dictionary maps each layer id to
     * its section. SectionBuilder emits groups, and LayerStep emits layers, in these dictionaries'
     * key order.
     */
    private OrderedDictionary<Guid3, OrderedDictionary<ObjectId, SectionData>> nodeLookup;
    /**
     * Enumerated by ItemStep to write one table entry per record.
     */
    private IGenericEnumerable<ObjectSpaceRecord> elements;

    public PageModel(StoreEntry viewport,
                      SectionData sectionData,
                      OrderedDictionary<Guid3, OrderedDictionary<ObjectId, SectionData>> nodeLookup,
                      IGenericEnumerable<ObjectSpaceRecord> elements) {
        this.setViewport(viewport);
        this.setSectionData(sectionData);
        this.setNodeLookup(nodeLookup);
        this.setElements(elements);
    }

    @Override
    public StoreEntry getViewport() {
        return viewport;
    }

    private void setViewport(StoreEntry viewport) {
        this.viewport = viewport;
    }

    public SectionData getSectionData() {
        return sectionData;
    }

    private void setSectionData(SectionData sectionData) {
        this.sectionData = sectionData;
    }

    public OrderedDictionary<Guid3, OrderedDictionary<ObjectId, SectionData>> getNodeLookup() {
        return nodeLookup;
    }

    private void setNodeLookup(OrderedDictionary<Guid3, OrderedDictionary<ObjectId, SectionData>> nodeLookup) {
        this.nodeLookup = nodeLookup;
    }

    public IGenericEnumerable<ObjectSpaceRecord> getElements() {
        return elements;
    }

    private void setElements(IGenericEnumerable<ObjectSpaceRecord> elements) {
        this.elements = elements;
    }

    /**
     * Each call creates a fresh context, so each build gets its own PageContext and its own Crc32
     * engine.
     */
    public StpEntry buildPage(String path) {
        PageContext context = new PageContext(this, path);
        return new PageBuilder(context).build();
    }
}
