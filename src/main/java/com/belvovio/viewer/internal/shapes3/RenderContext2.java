/*
 * Bundles what one rendering pass shares: the BlobManager, the StrokeStyle settings and the
 * workbook given at construction. It also holds lookup tables keyed by part, string or id, all of
 * which start empty, and a SharedFormulaTable created here. Callers read these through
 * package-level getters and report problems through addMessage.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.blob.BlobManager;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractPartReference;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.css2.ParseException2;

class RenderContext2 extends AbstractPartReference {
    private final Dictionary2<RelationshipOwnerPart, ImageData> fillCache;

    private final Dictionary2<RelationshipOwnerPart, Color3> lineCache;

    private final Dictionary2<RelationshipOwnerPart, MediaData> textCache;
    private final Dictionary2<RelationshipOwnerPart, StyleProvider> imageCache;

    private final Dictionary2<String, ItemList<Visitor>> fontCache;
    private final Dictionary2<Long, Author2> idCache;
    private final Dictionary2<String, NamedItem> styleCache;
    /**
     * Two levels of sorted maps, both keyed by string, ending in a part.
     */
    private final SortedDictionary2<String, SortedDictionary2<String, RelationshipOwnerPart>> nestedCache;
    private final BlobManager resolver;
    private final SharedFormulaTable counter;
    private final StrokeStyle settings;
    private final ItemList<ShapeElement> pendingItems = new ItemList<ShapeElement>();
    private Workbook context;

    final Dictionary2<String, NamedItem> getStyleCache() {
        return styleCache;
    }

    final Workbook getContext() {
        return context;
    }

    final BlobManager getResolver() {
        return resolver;
    }

    final SharedFormulaTable getCounter() {
        return counter;
    }

    final StrokeStyle getSettings() {
        return settings;
    }

    private int depth = 0;

    /**
     * The SheetReader argument is cast to Workbook, so any other implementation fails here with a
     * ClassCastException; every cache is allocated empty, so no lookup sees a null table.
     */
    public RenderContext2(SheetReader context, BlobManager resolver, StrokeStyle settings) {
        this.resolver = resolver;
        this.settings = settings;
        this.context = (Workbook) context;

        this.fillCache = new Dictionary2<RelationshipOwnerPart, ImageData>();
        this.lineCache = new Dictionary2<RelationshipOwnerPart, Color3>();
        this.textCache = new Dictionary2<RelationshipOwnerPart, MediaData>();
        this.imageCache = new Dictionary2<RelationshipOwnerPart, StyleProvider>();
        this.fontCache = new Dictionary2<String, ItemList<Visitor>>();
        this.idCache = new Dictionary2<Long, Author2>();
        this.styleCache = new Dictionary2<String, NamedItem>();
        this.nestedCache = new SortedDictionary2<String, SortedDictionary2<String, RelationshipOwnerPart>>();
        this.counter = new SharedFormulaTable();
    }

    /**
     * Silently drops the message when the workbook has no reference cache or that cache has no
     * message list; otherwise the text and offset are wrapped in a ParseException2 that adds
     * itself to that list. A null context throws NullPointerException at the first check.
     */
    final void addMessage(String message, int offset) {
        if (getContext().getReferenceCache() == null || getContext().getReferenceCache().getMessages() == null) {
            return;
        }
        new ParseException2(message, offset).addTo(getContext().getReferenceCache().getMessages());
    }
}
