/*
 * Builds the package's shared collection types with fixed defaults. Every createDictionary
 * overload returns an AttributeMap using the current culture's case-insensitive string comparer:
 * the map is either empty, given an initial capacity, or built from an existing AttributeMap.
 * createList returns an ArcSegment2 wrapped around the result of DrawingSettings.create().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;

public class CollectionFactory {
    public static AttributeMap createDictionary() {
        return new AttributeMap(CultureStringComparer2.getCurrentCultureIgnoreCase());
    }

    public static AttributeMap createDictionary(int initialCapacity) {
        return new AttributeMap(initialCapacity, CultureStringComparer2.getCurrentCultureIgnoreCase());
    }

    public static AttributeMap createDictionary(AttributeMap irregularDictionary) {
        return new AttributeMap(irregularDictionary, CultureStringComparer2.getCurrentCultureIgnoreCase());
    }

    public static ArcSegment2 createList() {
        return new ArcSegment2(DrawingSettings.create());
    }
}
