package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents the &lt;custShowLst&gt; element from the presentationml namespace.
 */
public class CustomShowList extends XmlElementBase {
    private ItemList<CustomShow> customShows;

    private static final StringIndexMap attributeNames =new StringIndexMap("custShow");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader An <b>XmlReader</b> object positioned on the element to read.
     */
    public CustomShowList(XmlReader reader) {
        // The list has to exist before parsing, because the child handler appends to it.
        initFields();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only <custShow> children are kept, in document order. Any other name returns
                // false and is left to parseChildren.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        CustomShow customShow = new CustomShow(reader);
                        customShows.addItem(customShow);
                        return true;
                    }
                    default:
                        return false;
                }
            }            
        });
    }

    /**
     * Initializes a new instance of this class.
     */
    public CustomShowList() {
        initFields();
    }

    private void initFields() {
        this.customShows = new ItemList<CustomShow>();
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        Iterator<CustomShow> iterator = this.customShows.iterator();
        try {
            while (iterator.hasNext()) {
                // Children are always written with the "p" prefix and the name "custShow",
                // whatever defaultPrefix the list itself got.
                iterator.next().writeTo("p", writer, "custShow");
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when a child write
            // throws. In that case the end element below is not written.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }        

    /**
     * Creates and adds <b>&lt;custShow&gt;</b> element.
     * @return Added custom show element.
     */
    public final CustomShow addCustomShow() {
        // The new show is appended, so it is written after any shows that were parsed.
        CustomShow customShow = new CustomShow();
        this.customShows.addItem(customShow);
        return customShow;
    }

    /**
     * Gets the custom show items.
     */
    public final CustomShow[] getCustomShows() {
        return customShows.toArray(new CustomShow[0]);
    }
}
