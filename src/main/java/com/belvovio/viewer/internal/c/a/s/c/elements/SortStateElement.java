/*
 * Represents a sort state: column and case flags, a sort method code, a ref string, a list of sort
 * conditions and an optional extension list. The reader constructor fills these from attributes
 * and children through one key table, where indices 0 to 3 are attributes and 4 to 5 child names.
 * writeTo writes the flags and method only when they differ from the defaults set in initFields,
 * always writes ref, and then the conditions followed by the extension list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.common.base.model.util.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SortStateElement extends XmlElementBase {

    private boolean columnSort;
    private boolean caseSensitive;
    /**
     * Code from TextEmphasisKind.parseKind; equal to defaultMethod when no sortMethod was given.
     */
    private int sortMethod;
    private String ref;
    private ItemList<SortCondition> sortConditions;
    private ExtensionList2 extLst;

    public SortStateElement(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SortStateElement.sortKeys.indexOf(name)) {
                    case 0:
                        columnSort = ValueConverter.toBoolean(value);
                        return true;
                    case 1:
                        caseSensitive = ValueConverter.toBoolean(value);
                        return true;
                    case 2:
                        // The name is parsed by TextEmphasisKind here and turned back into text by
                        // TextEmphasisKind.toName in writeTo, so both directions use the same
                        // table.
                        sortMethod = TextEmphasisKind.parseKind(value);
                        return true;
                    case 3:
                        ref = value;
                        return true;
                }
                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (SortStateElement.sortKeys.indexOf(reader.getName())) {
                    case 4:
                        SortCondition condition = new SortCondition(reader);
                        // Every sortCondition child is added to the list, while a second extLst
                        // child replaces the first.
                        sortConditions.addItem(condition);
                        break;
                    case 5:
                        extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SortStateElement() {
        this.initFields();
    }

    /**
     * Computed once when the class loads, before any instance exists, so initFields and writeTo
     * compare against the same code.
     */
    public static final int defaultMethod = TextEmphasisKind.parseKind("none");
    private static final StringIndexMap sortKeys = new StringIndexMap(
            "columnSort",
            "caseSensitive",
            "sortMethod",
            "ref",
            "sortCondition",
            "extLst");

    private void initFields() {
        this.columnSort = false;
        this.caseSensitive = false;
        this.sortMethod = defaultMethod;
        this.sortConditions = new ItemList<SortCondition>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Flags are written only when true, so the value is always "1" and a false flag is left
        // out.
        if (this.columnSort) writer.setAttribute("columnSort", this.columnSort ? "1" : "0");
        if (this.caseSensitive) writer.setAttribute("caseSensitive", this.caseSensitive ? "1" : "0");
        if (this.sortMethod != defaultMethod)
            writer.setAttribute("sortMethod", TextEmphasisKind.toName(this.sortMethod));
        // ref has no null check and is passed to the writer as it is.
        writer.setAttribute("ref", this.ref);
        Iterator iterator = this.sortConditions.createIterator();
        try {
            while (iterator.hasNext())
                ((SortCondition) iterator.next()).writeTo("ssml", writer, "sortCondition");
        } finally {
            if (TypeCheck.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // The extension list is written after all sort conditions.
        if (this.extLst != null)
            this.extLst.writeTo("ssml", writer, "extLst");
        writer.writeEndElement();
    }

}
