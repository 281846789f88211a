/*
 * Reads a list of script children plus an optional event-listeners child, and writes them back
 * under the "office" prefix with the scripts first, in list order, followed by the listeners.
 * Scripts accumulate in an ItemList that initDefaults creates in both constructors, so the list is
 * never null, while eventListeners stays null unless a child is read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ScriptsElement extends XmlElementBase {
    private ItemList<ScriptElement> scripts;
    private EventListeners eventListeners;
    private static final StringIndexMap NAMES = new StringIndexMap("script", "event-listeners");

    public ScriptsElement(final XmlReader reader) {
        this.initDefaults();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // Each script child is appended, while a repeated event-listeners child replaces
                // the earlier one; unknown names return false.
                switch (ScriptsElement.NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        final ScriptElement scriptElement = new ScriptElement(reader);
                        ScriptsElement.this.scripts.addItem(scriptElement);
                        return true;
                    }
                    case 1: {
                        ScriptsElement.this.eventListeners = new EventListeners(reader);
                        return true;
                    }
                }
            }
        });
    }

    public ScriptsElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.scripts = new ItemList<ScriptElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // The finally block disposes the iterator when it is Disposable before the listeners are
        // written, even if a script write throws.
        final Iterator iterator = this.scripts.getIterator();
        try {
            while (iterator.hasNext()) {
                ((ScriptElement) iterator.next()).writeTo("office", transitionalUriWriter, "script");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Listeners always come after all scripts, whatever order they appeared in when the
        // element was read.
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", transitionalUriWriter, "event-listeners");
        }
        transitionalUriWriter.writeEndElement();
    }
}
