/*
 * Every subclass returns the same static SortedDictionary2 from getSettings. All instances
 * therefore share one settings map, and a change made through any of them is seen by all.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

public abstract class PropertyMapPart extends PresentationPartBase {
    public static final SortedDictionary2<String, String> properties = new SortedDictionary2<String, String>() {};

    @Override
    public SortedDictionary2<String, String> getSettings() {
        return properties;
    }
}
