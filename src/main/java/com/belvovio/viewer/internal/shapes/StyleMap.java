/*
 * Stores named byte streams and nested StyleMap children in one allocator keyed by name, together
 * with a default ColorInfo that callers can read and replace. getValue and getChild look up by
 * name and differ only in how they cast the result; the default constructor uses
 * ColorInfo.DEFAULT.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Casts;
import com.belvovio.viewer.internal.shapes.core.system.ColorInfo;
import com.belvovio.viewer.internal.shapes.core.system.StringUtils;
import com.belvovio.viewer.internal.shapes.core.system.collections.BasicAllocator;
import com.belvovio.viewer.internal.shapes.core.system.io.DataStream;

class StyleMap extends BasicAllocator {
    public StyleMap() {
        this(ColorInfo.DEFAULT);
    }

    public StyleMap(ColorInfo defaultStyle) {
        super(new DefaultStyleSource());
        this.defaultStyle = defaultStyle;
    }

    /**
     * <summary>
     * Adds field with the specified name and value to the map; empty names are skipped.
     * </summary>
     * <param name="fieldName">The field's name.</param>
     * <param name="value">The field's value.</param>
     */
    public void putValue(String fieldName, DataStream value) {
        if (!StringUtils.isNullOrEmpty(fieldName)) {
            super.addEntry(fieldName, value);
        }
    }

    public void putChild(String key, StyleMap value) {
        super.addNode(key, value);
    }

    /**
     * A found stream is rewound to position 0 before being returned, so each caller reads from its
     * start; when tryCast yields null, null is returned without touching anything.
     */
    public DataStream getValue(String name) throws Exception {
        DataStream i = Casts.tryCast(this.lookup(name), DataStream.class);
        if (i != null) {
            i.setPosition(0L);
        }
        return i;
    }

    /**
     * The result is cast directly, so a name bound to a stream makes this throw ClassCastException
     * instead of returning null.
     */
    public StyleMap getChild(String name) {
        return (StyleMap)this.lookup(name);
    }

    public ColorInfo getDefaultStyle() {
        return this.defaultStyle;
    }

    public void setDefaultStyle(ColorInfo value) {
        this.defaultStyle = value;
    }

    private ColorInfo defaultStyle;
}
