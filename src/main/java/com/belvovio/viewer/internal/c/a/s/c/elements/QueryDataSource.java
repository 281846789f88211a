/*
 * Reads and writes an empty element with two string attributes, table:database-name and
 * table:query-name. The reader constructor stores both as given and consumes the body with
 * parseEmpty. writeTo writes both back between the start and end element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class QueryDataSource extends XmlElementBase {
    private String databaseName;
    private String queryName;

    private final static StringIndexMap QUERY_KEYS = new StringIndexMap("table:database-name", "table:query-name");

    public QueryDataSource(XmlReader reader)
    {
        super();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 is the database name and index 1 the query name; any other attribute
                // returns false and is not stored.
                switch (QUERY_KEYS.indexOf(name)) {
                    case 0: {
                        QueryDataSource.this.databaseName = value;
                        return true;
                    }
                    case 1: {
                        QueryDataSource.this.queryName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseEmpty(reader);
    }

    public QueryDataSource() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Both attributes are passed to setAttribute on every call, so a field left null by a
        // missing attribute or by the no-argument constructor is passed as null.
        writer.setAttribute("table:database-name", this.databaseName);
        writer.setAttribute("table:query-name", this.queryName);
        writer.writeEndElement();
    }
}
