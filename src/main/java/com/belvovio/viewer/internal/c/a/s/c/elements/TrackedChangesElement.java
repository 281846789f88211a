/*
 * Holds whether change tracking is on, together with an ordered list of changed regions, and reads
 * and writes them as XML. resetDefaults creates the list and sets tracking on. The reading
 * constructor then parses the text:track-changes attribute and appends each changed-region child
 * to the list. writeTo emits the attribute only when tracking is off, writes every region in list
 * order, and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Tracked Changes
 */
public class TrackedChangesElement extends XmlElementBase {
    /**
     * Tracking of changes enabled
     */
    private boolean trackingEnabled;
    /**
     * Changed regions
     */
    private ItemList<ChangedRegion> changedRegions;

    /**
     * Initializes a new instance of the {@linkplain TrackedChangesElement} class.
     *
     * @param reader XML reader.
     */
    public TrackedChangesElement(XmlReader reader) {
        // Must come before parseChildren, because the child handler appends to changedRegions and
        // would fail if the list had not been created.
        resetDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // text:track-changes
                        // The string value is converted by ValueConverter.parseBoolean, and the
                        // result replaces the default of true.
                        trackingEnabled = ValueConverter.parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Each changed-region child is appended, so regions keep the order they have in
                // the document and duplicates are all kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: // changed-region
                        ChangedRegion changedRegion = new ChangedRegion(reader);
                        changedRegions.addItem(changedRegion);
                        return true;
                }

                return false;
            }
        });
    }

    public TrackedChangesElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Tracking is on unless the XML says otherwise, which is why only the off state needs
        // writing.
        trackingEnabled = true;

        changedRegions = new ItemList<>();
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);

        // This branch runs only when trackingEnabled is false, so the attribute written here is
        // always "false".
        if (!trackingEnabled) {
            writer.setAttribute("text:track-changes", trackingEnabled ? "true" : "false");
        }

        // Each region writes itself as a "changed-region" element with the "text" prefix, nested
        // inside this element before it closes.
        Iterator<ChangedRegion> iterator = changedRegions.getIterator();
        try {
            while (iterator.hasNext()) {
                ChangedRegion item = iterator.next();
                item.writeTo("text", writer, "changed-region");
            }
        } finally {
            // Disposes the iterator in the finally block when it implements Disposable, so this
            // happens even if writing a region throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Attribute names.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"text:track-changes", "changed-region"});
}
