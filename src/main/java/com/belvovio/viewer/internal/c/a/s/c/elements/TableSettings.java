/*
 * Reads table settings from an XmlReader: three boolean attributes, an optional sort-groups child
 * and any number of subtotal-rule children, and writes them back through a TransitionalUriWriter.
 * initDefaults sets bindStylesToContent true, pageBreaksOnGroupChange false and an empty rule list
 * before parsing. writeTo emits the attributes first, then sort-groups if present, then every
 * subtotal rule in order, all under the table prefix.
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

public class TableSettings extends XmlElementBase {
    private boolean bindStylesToContent;
    private boolean caseSensitive;
    private boolean pageBreaksOnGroupChange;
    private SortGroups sortGroups;
    private ItemList<GroupByField> subtotalRules;
    /**
     * Indexes 0 to 2 are attribute names matched by the attribute handler; 3 and 4 are child local
     * names matched by the child handler.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("table:bind-styles-to-content", "table:case-sensitive", "table:page-breaks-on-group-change", "sort-groups", "subtotal-rule");

    public TableSettings(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (TableSettings.attributeNames.indexOf(name)) {
                    case 0:
                        TableSettings.this.bindStylesToContent = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        TableSettings.this.caseSensitive = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        TableSettings.this.pageBreaksOnGroupChange = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                int localIndex = TableSettings.attributeNames.indexOf(reader.getLocalName());
                switch (localIndex) {
                    case 3:
                        // A second sort-groups child replaces the first.
                        TableSettings.this.sortGroups = new SortGroups(reader);
                        break;
                    case 4:
                        // Subtotal rules accumulate in document order, so several are kept.
                        GroupByField subtotalRule = new GroupByField(reader);
                        TableSettings.this.subtotalRules.addItem(subtotalRule);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TableSettings() {
        this.initDefaults();
    }

    /**
     * caseSensitive is not set here, so it starts as Java's default false.
     */
    private void initDefaults() {
        this.bindStylesToContent = true;
        this.pageBreaksOnGroupChange = false;
        this.subtotalRules = new ItemList<>();
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        // Written only when false, the non-default value, so this attribute appears only as
        // "false" and a true value is left out.
        if (!this.bindStylesToContent) {
            writer.setAttribute("table:bind-styles-to-content", this.bindStylesToContent ? "true" : "false");
        }

        // caseSensitive is written on every call, as "true" or "false", with no default check.
        writer.setAttribute("table:case-sensitive", this.caseSensitive ? "true" : "false");
        // Written only when true, so this attribute appears only as "true".
        if (this.pageBreaksOnGroupChange) {
            writer.setAttribute("table:page-breaks-on-group-change", this.pageBreaksOnGroupChange ? "true" : "false");
        }

        if (this.sortGroups != null) {
            this.sortGroups.writeTo("table", writer, "sort-groups");
        }

        // Rules are written in the order added; the iterator is disposed in finally when it
        // implements Disposable, even if writing a rule throws.
        Iterator iterator = this.subtotalRules.itemIterator();

        try {
            while (iterator.hasNext()) {
                GroupByField item = (GroupByField) iterator.next();
                item.writeTo("table", writer, "subtotal-rule");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }
}
