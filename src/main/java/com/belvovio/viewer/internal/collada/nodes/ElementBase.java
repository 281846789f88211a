/*
 * Base for the node classes: it keeps the parsed element passed to the constructor, exposes it
 * read-only through getObject, and leaves converter creation to each subclass.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public abstract class ElementBase {

    private Object object;

    protected ElementBase(Object obj) {
        this.setObject(obj);
    }

    public final Object getObject() {
        return object;
    }

    private void setObject(Object value) {
        object = value;
    }

    public abstract ShapeConverter createDrawable();
}
