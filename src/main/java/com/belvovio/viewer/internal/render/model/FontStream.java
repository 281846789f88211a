/*
 * Holds a set of font names and a map from language id to name, both filled by register, so that
 * equals lets a String match any registered name.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.external.vendor.drawing.core.collections.AttributeMap;
import com.belvovio.viewer.internal.external.vendor.drawing.core.reflection2.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontStream {

    private AttributeMap idToName;
    private AttributeMap names;

    public FontStream() {
        this.idToName = new AttributeMap();
        this.names = new AttributeMap();
    }

    public FontStream(String name) {
        this.idToName = new AttributeMap();
        this.names = new AttributeMap();

        // 1033 is the language id of English (United States)
        register(name, 1033);
    }

    /**
     * Only the first name registered for a language is kept, and a repeated name is stored once,
     * so later calls never overwrite earlier entries.
     */
    public final void register(String name, int language) {
        if (!names.containsKey(name)) {
            names.add(name, name);
        }
        if (!idToName.containsKey(language)) {
            idToName.add(language, name);
        }
    }

    public final boolean containsName(String name) {
        return names.containsKey(name);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A String argument is equal when it is one of the registered names; any other object is
        // compared with ObjectHelper.areSame.
        String stringObj = TypeHelper.cast(obj, String.class);
        if (stringObj != null) {
            return containsName(stringObj);
        } else {
            return ObjectHelper.areSame(this, obj);
        }
    }

}
