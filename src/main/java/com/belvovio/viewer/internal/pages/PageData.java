/*
 * Holds what DocumentLoader.load produces: the root page resource, the object map keyed by record
 * page id, and the blob dictionary keyed by blob id. The fields are public and final, so they can
 * be read directly as well as through the getters.
 */
package com.belvovio.viewer.internal.pages;

import com.belvovio.viewer.internal.c.a.n.internal.model.PageResource;
import com.belvovio.viewer.internal.c.a.n.internal.records.ObjectMap;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.RecordDictionary;

/**
 * Document data
 */
public class PageData {
    public final PageResource resource;
    public final ObjectMap map;
    public final RecordDictionary objects;

    public PageData(PageResource resource, ObjectMap map, RecordDictionary objects) {
        this.resource = resource;
        this.map = map;
        this.objects = objects;
    }

    public final PageResource getResource() {
        return resource;
    }

    public final ObjectMap getMap() {
        return map;
    }

    public final RecordDictionary getObjects() {
        return objects;
    }

}
