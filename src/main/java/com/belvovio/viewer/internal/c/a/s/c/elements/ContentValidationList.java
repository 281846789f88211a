/*
 * Reads and writes a list of content-validation children, parsing each into a ContentValidation
 * and keeping them all in one ItemList. The list is created before parsing because the child
 * handler appends to it. writeTo then writes every stored entry under the "table" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ContentValidationList extends XmlElementBase {
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ContentValidation> contentValidations;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ELEMENT_NAME = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "content-validation"
    );

    public ContentValidationList(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        // Must run before parseChildren, since the handler adds each parsed child to this list.
        initList();

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader element) {
                // Only content-validation children are kept; any other name returns false.
                switch (ELEMENT_NAME.indexOf(reader.getLocalName())) {
                    case 0:
                        ContentValidation contentValidation = new ContentValidation(reader);
                        ContentValidationList.this.contentValidations.addItem(contentValidation);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ContentValidationList() {
        initList();
    }

    private void initList() {
        this.contentValidations = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ContentValidation>();
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(ns, localName, null);

        // Raw Iterator over the item list; entries are written in the order it returns them.
        Iterator iterator = this.contentValidations.itemIterator();
        try {
            while (iterator.hasNext()) {
                ((ContentValidation) iterator.next()).writeTo("table", writer, "content-validation");
            }

        } finally {
            // Runs in finally, so an iterator that implements Disposable is released even when a
            // child's writeTo throws.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
