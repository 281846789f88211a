/*
 * Set of integer glyph codes held as boxed Integer keys of an AttributeMap, with an on/off flag
 * toggled by enable and disable.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.support.containers.Countable;
import com.belvovio.viewer.internal.c.a.cd.support.containers.Enumerator;

public class NumericCodeSet implements Countable {

    private boolean active;

    private AttributeMap items = new AttributeMap();

    /**
     * The boxed code is both key and value; the iterator yields the Integer keys.
     */
    public final void addNumericCode(int code) {
        items.add(Integer.valueOf(code), Integer.valueOf(code));
    }

    public final void clearCodes() {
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
