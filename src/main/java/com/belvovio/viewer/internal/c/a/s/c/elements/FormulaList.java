/*
 * Collects a list of formula elements read from the child elements of one element and writes them
 * back as children in list order. The reading constructor fills the list from children named "f".
 * addFormula lets code build the list without a reader. writeTo walks the list with an iterator
 * and releases that iterator in a finally block, so it is disposed even if a child's write throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.util.TypeUtils;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

import java.util.Iterator;

public class FormulaList extends XmlElementBase {
    private ItemList<EquationElement> formulas;

    /**
     * Only index 0 is used, and it is matched against child element names rather than attributes.
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("f");

    public FormulaList(XmlInputReader reader) {
        this.initFormulas();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlInputReader element) {
                // Each "f" child becomes an EquationElement appended to the list; any other child
                // returns false and is not stored.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 0:
                        EquationElement equationElement = new EquationElement(reader);
                        formulas.addItem(equationElement);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FormulaList() {
        this.initFormulas();
    }

    private void initFormulas() {
        this.formulas = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String namespace) {
        writer.addRelationship(prefix, namespace, null);

        // The iterator is disposed only if it implements Disposable; the check is in finally so
        // that happens even when writing a formula fails.
        Iterator iterator = formulas.iterator();
        try {
            // Each formula is written as a child element named "f" with prefix "v".
            while (iterator.hasNext()) {
                ((EquationElement) iterator.next()).writeTo("v", writer, "f");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends a new empty formula and returns it for the caller to fill; it is written after every
     * formula already in the list.
     */
    public final EquationElement addFormula() {
        EquationElement equationElement = new EquationElement();
        formulas.addItem(equationElement);
        return equationElement;
    }

    /**
     * Returns the formulas as an array typed for the element class.
     */
    public final EquationElement[] getFormulas() {
        return formulas.toArray(new EquationElement[0]);
    }
}
