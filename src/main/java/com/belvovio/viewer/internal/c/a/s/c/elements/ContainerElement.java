/*
 * Holds an ordered list of FormulaValue children for an element whose only recognised child is
 * named "tav". The reading constructor fills the list by handing each "tav" child to a new
 * FormulaValue. The no-argument constructor starts empty, and callers then build the content
 * through addElement. writeTo emits the element followed by each child, always under prefix "p"
 * and local name "tav". Both constructors must call initElements first, because parsing and
 * addElement both append to the list without a null check.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class ContainerElement extends XmlElementBase {
    private ItemList<FormulaValue> elements;
    /**
     * Index 0 of this one-entry table is "tav", so any other child name reaches the default case.
     */
    private static final StringIndexMap nameTable = new StringIndexMap("tav");

    public ContainerElement(XmlReader reader) {
        initElements();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Returning true marks a "tav" child as handled once FormulaValue has read it, and
                // every other name yields false.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        FormulaValue formulaValue = new FormulaValue(reader);
                        elements.addItem(formulaValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ContainerElement() {
        initElements();
    }

    private void initElements() {
        elements = new ItemList<FormulaValue>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        Iterator<FormulaValue> iterator = elements.getIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("p", writer, "tav");
            }
        } finally {
            // The finally block disposes the iterator even when a child's writeTo throws, but only
            // if the iterator implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Appends a new, empty FormulaValue after any parsed ones and returns it so the caller can
     * fill it in place.
     */
    public final FormulaValue addElement() {
        FormulaValue formulaValue = new FormulaValue();
        elements.addItem(formulaValue);
        return formulaValue;
    }

    public final FormulaValue[] getElements() {
        return elements.toArray(new FormulaValue[0]);
    }
}
