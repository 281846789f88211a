/*
 * Holds an ordered list of EventTrigger conditions that are read from XML and written back out.
 * The reading constructor fills the list from child elements whose local name is "cond". The
 * no-argument constructor starts with an empty list, and callers add entries with addCondition.
 * writeTo emits each condition in list order, after the addRelationship call and before
 * writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ConditionList extends XmlElementBase
{
    /**
     * initDefaults creates this list in both constructors, so it is never null after construction.
     * Entries keep their insertion order.
     */
    private ItemList<EventTrigger> conditions;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public ConditionList(final XmlReader reader) {
        this.initDefaults();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // The lookup maps only "cond" to index 0. Any other name returns false and is left
                // to the base parser.
                switch (ConditionList.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final EventTrigger trigger = new EventTrigger(reader);
                        ConditionList.this.conditions.addItem(trigger);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public ConditionList() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.conditions = new ItemList<EventTrigger>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        final Iterator<EventTrigger> iterator = this.conditions.getIterator();
        try {
            while (iterator.hasNext()) {
                final EventTrigger trigger = iterator.next();
                // Each trigger is written with prefix "p" and element name "cond", the same name
                // the reader accepts.
                trigger.writeTo("p", writer, "cond");
            }
        }
        finally {
            // This runs even if a trigger's writeTo throws, so an iterator that implements
            // Disposable is disposed in every case.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    public final EventTrigger addCondition() {
        final EventTrigger trigger = new EventTrigger();
        this.conditions.addItem(trigger);
        return trigger;
    }
    
    public final EventTrigger[] getConditions() {
        // Returns a new array of the current entries in list order. An empty list gives a
        // zero-length array.
        return this.conditions.toArray(new EventTrigger[0]);
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("cond");
    }
}
