/*
 * Collects every variable-decl child as a FieldDeclaration and writes them back, one by one,
 * inside the element under prefix text and the fixed name variable-decl.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class VariableDeclarations extends XmlElementBase {
    private ItemList<FieldDeclaration> declarations;

    public VariableDeclarations(final XmlReader reader) {
        initDeclarations();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Any other child name returns false and is not stored, so it does not appear in
                // the output.
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        FieldDeclaration declaration = new FieldDeclaration(reader);
                        declarations.addItem(declaration);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public VariableDeclarations() {
        initDeclarations();
    }

    /**
     * Both constructors call this first, so the list exists before a child is added or writeTo
     * iterates.
     */
    private void initDeclarations() {
        declarations = new ItemList<FieldDeclaration>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<FieldDeclaration> iterator = declarations.iterator();
        try {
            while (iterator.hasNext()) {
                FieldDeclaration item = iterator.next();
                item.writeTo("text", writer, "variable-decl");
            }
        }
        finally {
            // Disposal runs even if an item's writeTo throws. In that case endElement is not
            // reached and the exception propagates.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endElement();
    }

    private static final StringIndexMap propertyNames = new StringIndexMap("variable-decl");
}
