/*
 * Holds a table range's sort options: six attributes plus a list of sort-by child elements. The
 * reader constructor seeds defaults, reads the attributes by qualified name and collects each
 * sort-by child by local name into sortKeys. writeTo emits the attributes, then every sort key in
 * list order under the table prefix. The sortKeys list is created in initDefaults, so both
 * constructors must call it before anything is added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableDatabaseRange extends XmlElementBase {
    private boolean bindStylesToContent;
    private String targetRangeAddress;
    private boolean caseSensitive;
    private String language;
    private String country;
    private String algorithm;
    private ItemList<SortKeyElement> sortKeys;

    /**
     * Entries 0 to 5 are attribute names and entry 6 is matched only against child local names, so
     * an attribute called sort-by falls through to the default case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "table:bind-styles-to-content",
            "table:target-range-address",
            "table:case-sensitive",
            "table:language",
            "table:country",
            "table:algorithm",
            "sort-by"
    );

    public TableDatabaseRange(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.bindStylesToContent = ValueConverter.toBoolean(v);
                    return true;
                case 1:
                    this.targetRangeAddress = v;
                    return true;
                case 2:
                    this.caseSensitive = ValueConverter.toBoolean(v);
                    return true;
                case 3:
                    this.language = v;
                    return true;
                case 4:
                    this.country = v;
                    return true;
                case 5:
                    this.algorithm = v;
                    return true;
                default:
                    return false;
            }
        });
        this.parseChildren(reader, reader2 -> {
            // Children match by local name, so a sort-by element is accepted under any prefix,
            // while the attributes above must match with their prefix.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                case 6:
                    // Each sort-by child is appended, so repeated children keep their document
                    // order.
                    SortKeyElement element = new SortKeyElement(reader);
                    this.sortKeys.addItem(element);
                    return true;
                default:
                    return false;
            }
        });
    }

    public TableDatabaseRange() {
        this.initDefaults();
    }

    private void initDefaults() {
        // bindStylesToContent defaults to true and is written only when false; caseSensitive keeps
        // the Java default of false but is always written.
        this.bindStylesToContent = true;
        this.sortKeys = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (!this.bindStylesToContent)
            writer.setAttribute("table:bind-styles-to-content", this.bindStylesToContent ? "true" : "false");
        if (this.targetRangeAddress != null) writer.setAttribute("table:target-range-address", this.targetRangeAddress);
        writer.setAttribute("table:case-sensitive", this.caseSensitive ? "true" : "false");
        if (this.language != null) writer.setAttribute("table:language", this.language);
        if (this.country != null) writer.setAttribute("table:country", this.country);
        if (this.algorithm != null) writer.setAttribute("table:algorithm", this.algorithm);
        // The iterator comes back raw, so each item is cast to SortKeyElement.
        Iterator iterator = this.sortKeys.getIterator();
        // The finally block disposes a Disposable iterator even when writing an item throws.
        try {
            while (iterator.hasNext()) {
                SortKeyElement item = (SortKeyElement) iterator.next();
                item.writeTo("table", writer, "sort-by");
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
}
