/*
 * Holds one named entry with a name, a text value, flags and a lazily created attribute map,
 * numbered from its BufferWriter context. Each construction advances the context's lastIndex,
 * while copyFrom overwrites the fields with those of another entry.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NamedRange {
    BufferWriter context;
    int index;
    String key;
    String title;
    String comment;
    ArrayList children;
    private String name;
    String sortOrder = null;
    String alias = null;
    String category = null;
    boolean hidden = false;
    HashMap attributes = null;
    Object data;
    String tag;

    /**
     * The map is created on first use, so attributes stays null until this accessor is called.
     */
    HashMap getAttributes() {
        if (attributes == null) {
            attributes = new HashMap();
        }

        return attributes;
    }

    NamedRange(BufferWriter context) {
        this.context = context;
        children = new ArrayList();
        key = context.defaultKey;
        // Incrementing before reading gives each new entry the next number: a context at 4 hands
        // out 5.
        context.lastIndex = context.lastIndex + 1;
        index = context.lastIndex;
    }

    void copyFrom(NamedRange oldR) {
        category = oldR.category;
        sortOrder = oldR.sortOrder;
        // The copy takes the source's index, so both entries then carry the same number.
        index = oldR.index;
        alias = oldR.alias;
        title = oldR.title;
        // Children are appended to this entry's current list rather than replacing it.
        ListUtils.addRange(children, oldR.children);
        comment = oldR.comment;
        tag = oldR.tag;
        name = oldR.name;
        key = oldR.key;
        data = oldR.data;
        hidden = oldR.hidden;
        if (oldR.attributes != null) {
            for (String key : (Set<String>) oldR.attributes.keySet()) {
                getAttributes().put(key, oldR.getAttributes().get(key));
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getValue() {
        return data != null ? StringBuilderUtils.valueOf(data) : "";
    }

    public void setValue(String value) {
        data = value;
    }
}
