/*
 * Collects DocumentPart objects by part name and writes their content streams to a ContentWriter,
 * either at once through saveEntry or later through saveAll for parts queued by addEntry. Each
 * write rewinds the stream, stores it under the part name without its leading slash, closes it and
 * clears it from the part. The map keeps every added or saved part for lookup and iteration.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.ContentWriter;
import com.belvovio.viewer.internal.render.core.shapes.pdf.util.MapFactory;
import com.belvovio.viewer.internal.render.core.shapes.system.base.StringUtils;
import com.belvovio.viewer.internal.render.core.shapes.system.base.collections.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CacheStore implements Iterable {

    private ContentWriter store;

    /**
     * Parts queued by addEntry, in call order, for saveAll to write; saveEntry never adds here.
     */
    private ArrayList entries = new ArrayList();

    /**
     * Maps name to part; a repeated name replaces the earlier part in this map, while entries
     * keeps both.
     */
    private final Map entryMap;

    public CacheStore(ContentWriter store) {
        this.store = store;
        this.entryMap = MapFactory.createMap();
    }

    public void saveEntry(DocumentPart part) throws Exception {
        part.getContentStream().setPosition(0L);
        store.write(toStorePath(part.getPartName()), part.getContentStream());
        part.getContentStream().close();
        part.setContentStream(null);
        entryMap.put(part.getPartName(), part);
    }

    public void addEntry(DocumentPart part) throws Exception {
        part.getContentStream().setPosition(0L);
        ListUtils.add(entries, part);
        entryMap.put(part.getPartName(), part);
    }

    public void saveAll() throws Exception {
        for (Object item : entries) {
            DocumentPart part = (DocumentPart) item;
            part.getContentStream().setPosition(0L);
            store.write(toStorePath(part.getPartName()), part.getContentStream());
            part.getContentStream().close();
            part.setContentStream(null);
        }
    }

    public DocumentPart getEntry(String name) {
        return (DocumentPart) entryMap.get(name);
    }

    @Override
    public Iterator iterator() {
        return entryMap.values().iterator();
    }

    private static String toStorePath(String path) {
        // For example, "/parts/a.bin" becomes "parts/a.bin".
        return StringUtils.trimStart(path, '/');
    }
}
