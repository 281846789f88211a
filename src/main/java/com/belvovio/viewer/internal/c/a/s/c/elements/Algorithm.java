/*
 * Reads and writes one XML element that carries an "Algorithm" attribute and any number of
 * "RelationshipReference" children, each held as a DigitalSignatureInfo. The reader constructor
 * fills the attribute and the list from an XmlReader. writeTo emits them again in the same shape,
 * while addRelationship and setAlgorithm let code build or change the element without a reader.
 * Both constructors call initFields first, so the list exists before parsing or adding.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Algorithm extends XmlElementBase {

    private String algorithm;
    private ItemList<DigitalSignatureInfo> relationships;
    /**
     * One lookup serves both passes: index 0 is matched against attribute names and index 1
     * against child element names, so an attribute named "RelationshipReference" falls to the
     * default and is not taken.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("Algorithm", "RelationshipReference");

    public Algorithm(final XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (elementNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        algorithm = value;
                        return true;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Reads the name from the enclosing reader rather than the element argument; the
                // new DigitalSignatureInfo is built from that same reader, and children keep
                // document order in the list.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    default:
                        // Unknown child names return false, so the caller rather than this handler
                        // decides what happens to them.
                        return false;
                    case 1: {
                        final DigitalSignatureInfo relationship = new DigitalSignatureInfo(reader);
                        relationships.addItem(relationship);
                        return true;
                    }
                }
            }
        });
    }
    public Algorithm() {
        initFields();
    }

    private void initFields() {
        relationships = new ItemList<DigitalSignatureInfo>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Written unconditionally, so an Algorithm built with the no-argument constructor and
        // never given setAlgorithm passes null here.
        writer.setAttribute("Algorithm", algorithm);
        final Iterator<DigitalSignatureInfo> iterator = relationships.createIterator();
        try {
            while (iterator.hasNext()) {
                final DigitalSignatureInfo item = iterator.next();
                // Each child is written with an empty prefix and the fixed name
                // "RelationshipReference", the same name the reader accepts.
                item.writeTo("", writer, "RelationshipReference");
            }
        } finally {
            // Runs even when a child's writeTo throws, so an iterator that implements Disposable
            // is always released.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends an empty DigitalSignatureInfo and returns it so the caller fills it in place; it is
     * written after any existing children.
     */
    public final DigitalSignatureInfo addRelationship() {
        final DigitalSignatureInfo result = new DigitalSignatureInfo();
        relationships.addItem(result);
        return result;
    }

    public final String getAlgorithm() {
        return algorithm;
    }

    public final void setAlgorithm(final String value) {
        algorithm = value;
    }

    public final DigitalSignatureInfo[] getRelationships() {
        return relationships.toArray(new DigitalSignatureInfo[0]);
    }
}
