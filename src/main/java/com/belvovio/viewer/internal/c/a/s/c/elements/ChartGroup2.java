/*
 * Abstract chart group base: subclasses supply the axes, the series list and the lookup of a
 * series by name. The extension list is absent unless a subclass overrides it, because the getter
 * returns null and the setter ignores its value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public abstract class ChartGroup2 extends XmlElementBase {


    public abstract DrawingElement2 getCategoryAxis();


    public abstract ShapeProperties3 getValueAxis();


    public abstract ItemList<ElementHolder> getSeriesList();

    public abstract ElementHolder findSeries(String name);


    public DrawingContainer getExtensionList() {
        return null;
    }

    public void setExtensionList(DrawingContainer value) {

    }
}
