/*
 * Set of glyph names held as keys of an AttributeMap, with an on/off flag toggled by enable and
 * disable.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.support.containers.Countable;
import com.belvovio.viewer.internal.c.a.cd.support.containers.Enumerator;

public class NameCodeSet implements Countable {

    private boolean active;

    private AttributeMap items = new AttributeMap();


    /**
     * The name is stored as both key and value; the iterator walks the keys only.
     */
    public final void addName(String name) {
        items.add(name, name);
    }

    public final void clearNames() {
        items.clear();
    }

    public final void disable() {
        active = false;
    }

    public final void enable() {
        active = true;
    }

    @Override
    public final Enumerator iterator() {
        return items.getKeys().iterator();
    }

}
