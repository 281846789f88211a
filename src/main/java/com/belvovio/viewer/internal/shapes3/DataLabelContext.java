/*
 * Holds a list of ShapeGroup4 entries and a StyleGuid property set, both created once per
 * instance; mergeProperties passes that set to copyFrom on a caller-supplied StyleGuid.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

class DataLabelContext extends LayoutBase {
    private ItemList<ShapeGroup4> entries = new ItemList<ShapeGroup4>();
    private StyleGuid properties = new StyleGuid();

    public final ItemList<ShapeGroup4> getEntries() {
        return entries;
    }

    public final StyleGuid getProperties() {
        return properties;
    }

    public final void mergeProperties(StyleGuid attributes) {
        attributes.copyFrom(this.properties);
    }
}
