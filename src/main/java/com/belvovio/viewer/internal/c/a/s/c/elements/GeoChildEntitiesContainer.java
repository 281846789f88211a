/*
 * Holds a list of geoChildEntitiesQueryResult entries. The reader constructor appends one
 * GeoChildEntity for each matching child. writeTo writes each entry back under the cx prefix, in
 * list order, between the opening of its own element and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GeoChildEntitiesContainer extends XmlElementBase
{
    private ItemList<GeoChildEntity> results;
    
    private static final StringIndexMap RESULT_KEY;
    
    public GeoChildEntitiesContainer(final XmlReader reader) {
        super();
        this.initResults();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Matches on the local name, so any prefix is ignored here, unlike the
                // qualified-name matching in the other elements of this package. Any other name
                // returns false.
                switch (GeoChildEntitiesContainer.RESULT_KEY.indexOf(reader.getLocalName())) {
                    case 0: {
                        final GeoChildEntity entity = new GeoChildEntity(reader);
                        GeoChildEntitiesContainer.this.results.addItem(entity);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public GeoChildEntitiesContainer() {
        this.initResults();
    }
    
    private void initResults() {
        this.results = new ItemList<GeoChildEntity>();
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // An empty list still writes the enclosing element itself, with no children.
        final Iterator<GeoChildEntity> iterator = this.results.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final GeoChildEntity result = iterator.next();
                result.writeTo("cx", writer, "geoChildEntitiesQueryResult");
            }
        }
        finally {
            // In finally, the iterator is disposed when it implements Disposable, even if an
            // entity's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    static {
        RESULT_KEY = new StringIndexMap("geoChildEntitiesQueryResult");
    }
}
