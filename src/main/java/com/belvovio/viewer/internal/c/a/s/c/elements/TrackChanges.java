/*
 * Holds a table's track-changes flag and an ordered list of change records of four kinds. Parsing
 * wraps each recognized child in an ElementHolder tagged with its local name, which keeps document
 * order. writeTo iterates that list and uses each holder's name to choose the concrete type to
 * cast to, then writes it with the "table" prefix. The flag defaults to false and is written only
 * when true.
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

public class TrackChanges extends XmlElementBase {
    private boolean trackChanges;
    private ItemList<ElementHolder> changes;

    /**
     * Index 0 is the only attribute; indices 1 to 4 are change element names, used when reading
     * and again when writing to dispatch each holder.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:track-changes", "cell-content-change", "insertion", "deletion", "movement");

    public TrackChanges(XmlReader reader)
    {
        // Creates the list before parseChildren appends to it, and sets the flag to false so that
        // an absent attribute means off.
        initChanges();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        trackChanges = ValueConverter.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // For example, a deletion child maps to 3, is read as a TrackedTableChange2 and
                // stored under "deletion"; unknown names return false and are not stored.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        TableChange2 tableChange2 = new TableChange2(reader);
                        changes.addItem(new ElementHolder("cell-content-change", tableChange2));
                        break;
                    case 2:
                        TableChange tableChange = new TableChange(reader);
                        changes.addItem(new ElementHolder("insertion", tableChange));
                        break;
                    case 3:
                        TrackedTableChange2 trackedTableChange2 = new TrackedTableChange2(reader);
                        changes.addItem(new ElementHolder("deletion", trackedTableChange2));
                        break;
                    case 4:
                        TableChangeElement tableChangeElement = new TableChangeElement(reader);
                        changes.addItem(new ElementHolder("movement", tableChangeElement));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    public TrackChanges()
    {
        initChanges();
    }

    private void initChanges()
    {
        trackChanges = false;
        changes = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        // Because false is the default, the flag is written only when true, so the conditional
        // below always yields "true".
        if (trackChanges)
        {
            writer.setAttribute("table:track-changes", trackChanges ? "true" : "false");
        }

        Iterator<ElementHolder> iterator = changes.getIterator();
        
        try
        {
            while (iterator.hasNext()) {
                ElementHolder change = iterator.next();
                // The name decides the cast: a holder whose target does not match its name throws
                // ClassCastException, and a holder whose name is not one of the four change names
                // is skipped without output.
                switch (ATTRIBUTE_NAMES.indexOf(change.getName())){
                    case 1:
                        TableChange2 tableChange2 = (TableChange2)change.getTarget();
                        tableChange2.writeTo("table", writer, change.getName());
                        break;
                    case 2:
                        TableChange tableChange = (TableChange)change.getTarget();
                        tableChange.writeTo("table", writer, change.getName());
                        break;
                    case 3:
                        TrackedTableChange2 trackedTableChange2 = (TrackedTableChange2)change.getTarget();
                        trackedTableChange2.writeTo("table", writer, change.getName());
                        break;
                    case 4:
                        TableChangeElement tableChangeElement = (TableChangeElement)change.getTarget();
                        tableChangeElement.writeTo("table", writer, change.getName());
                        break;
                }
            }
        }
        finally
        {
            // Sits in the finally block, so the iterator is released if it implements Disposable,
            // even when writing a change throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
