/*
 * Holds three string-keyed maps, each a KeyValueCollectionWrapper over its own Dictionary, created
 * empty in the constructor and handed out by the getters. By value type, fillMap holds
 * StyleElement, effectMap holds PageStyle2 and colorMap holds ListStyle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.PageStyle2;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;

class StyleCaches {
    private final KeyValueCollectionWrapper<String, StyleElement> fillMap;
    private final KeyValueCollectionWrapper<String, PageStyle2> effectMap;
    private final KeyValueCollectionWrapper<String, ListStyle> colorMap;

    public StyleCaches() {
        fillMap = new KeyValueCollectionWrapper<String, StyleElement>(new Dictionary<String, StyleElement>());
        effectMap = new KeyValueCollectionWrapper<String, PageStyle2>(new Dictionary<String, PageStyle2>());
        colorMap = new KeyValueCollectionWrapper<String, ListStyle>(new Dictionary<String, ListStyle>());
    }

    public ICollectionWrapper<String, StyleElement> getFillMap() {
        return fillMap;
    }

    public ICollectionWrapper<String, ListStyle> getColorMap() {
        return colorMap;
    }

    /**
     * Unlike the other two getters, this returns the concrete wrapper type rather than
     * ICollectionWrapper.
     */
    public KeyValueCollectionWrapper<String, PageStyle2> getEffectMap() {
        return effectMap;
    }
}
