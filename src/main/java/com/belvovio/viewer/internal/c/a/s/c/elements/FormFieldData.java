/*
 * Holds the children of a form-field element as an ordered list of name/element pairs and writes
 * them back in the same shape. The reading constructor maps each child's local name through
 * propertyNames to a case, builds the element type fixed for that case, and stores it under the
 * literal name. writeTo maps the stored name through the same table, casts to that type and writes
 * it with prefix w. The two switches must stay in step, case for case.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormFieldData extends XmlElementBase {
    /**
     * Pairs of child name and parsed element. A repeated child gets its own entry, so two name
     * children give two pairs instead of one replacing the other.
     */
    private ItemList<ElementHolder> items;

    public FormFieldData(final XmlReader reader) {
        // The list must exist before parseChildren runs, because the handler adds to it for every
        // matched child.
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Only the local name is compared, so the child's prefix plays no part in
                // matching. Any index other than 0 through 9 reaches default.
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        StringValueElement2 element = new StringValueElement2(reader);
                        // The stored name is a literal, not the reader's name. writeTo looks it up
                        // again in propertyNames, so it must equal the table entry exactly or the
                        // pair is not written.
                        items.addItem(new ElementHolder("name", element));
                        return true;
                    }
                    case 1: {
                        // enabled and calcOnExit share WordValueElement2, so cases 1 and 2 differ
                        // only in the stored name. The same holds for entryMacro and exitMacro
                        // with WordValueElement6.
                        WordValueElement2 element = new WordValueElement2(reader);
                        items.addItem(new ElementHolder("enabled", element));
                        return true;
                    }
                    case 2: {
                        WordValueElement2 element = new WordValueElement2(reader);
                        items.addItem(new ElementHolder("calcOnExit", element));
                        return true;
                    }
                    case 3: {
                        WordValueElement6 element = new WordValueElement6(reader);
                        items.addItem(new ElementHolder("entryMacro", element));
                        return true;
                    }
                    case 4: {
                        WordValueElement6 element = new WordValueElement6(reader);
                        items.addItem(new ElementHolder("exitMacro", element));
                        return true;
                    }
                    case 5: {
                        WordValueElement4 element = new WordValueElement4(reader);
                        items.addItem(new ElementHolder("helpText", element));
                        return true;
                    }
                    case 6: {
                        WordValueElement element = new WordValueElement(reader);
                        items.addItem(new ElementHolder("statusText", element));
                        return true;
                    }
                    case 7: {
                        FormControlStyle element = new FormControlStyle(reader);
                        items.addItem(new ElementHolder("checkBox", element));
                        return true;
                    }
                    case 8: {
                        DdeLink3 element = new DdeLink3(reader);
                        items.addItem(new ElementHolder("ddList", element));
                        return true;
                    }
                    case 9: {
                        FormFieldProperties element = new FormFieldProperties(reader);
                        items.addItem(new ElementHolder("textInput", element));
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Starts with an empty list, so writeTo on a fresh instance emits only the element's start and
     * end.
     */
    public FormFieldData() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<ElementHolder> iterator = items.iterator();
        try {
            // Children are written back in the order they were read.
            while (iterator.hasNext()) {
                ElementHolder item = iterator.next();
                // Each case casts to the type the constructor created for the same index; changing
                // the type in one switch but not the other gives a ClassCastException here. The
                // switch has no default, so a name absent from propertyNames writes nothing.
                switch (propertyNames.indexOf(item.getName())) {
                    case 0:
                        ((StringValueElement2) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 1:
                        ((WordValueElement2) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 2:
                        ((WordValueElement2) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 3:
                        ((WordValueElement6) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 4:
                        ((WordValueElement6) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 5:
                        ((WordValueElement4) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 6:
                        ((WordValueElement) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 7:
                        ((FormControlStyle) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 8:
                        ((DdeLink3) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                    case 9:
                        ((FormFieldProperties) item.getTarget()).writeTo("w", writer, item.getName());
                        break;
                }
            }
        }
        finally {
            // Runs even when a child's writeTo throws. In that case endElement below is skipped
            // and the exception propagates.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Position in this list fixes the case numbers in both switches: name is 0 and textInput is 9.
     * Inserting an entry shifts every later case.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap("name", "enabled", "calcOnExit", "entryMacro", "exitMacro", "helpText", "statusText", "checkBox", "ddList", "textInput");
}
