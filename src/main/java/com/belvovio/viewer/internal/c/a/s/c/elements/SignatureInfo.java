/*
 * Reads and writes a signature-info element made of an optional Id attribute and a list of
 * commitment-type indications. The reading constructor stores the Id, then turns each
 * CommitmentTypeIndication child into a SignatureCommitment and appends it in document order.
 * writeTo writes the Id if it is set and then every commitment under the xd prefix, and
 * addCommitment appends empty entries when the element is built in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SignatureInfo extends XmlElementBase {

    private String id;
    private ItemList<SignatureCommitment> commitments;
    /**
     * Index 0 is only matched as an attribute name and index 1 only as a child name, so an Id
     * child or a CommitmentTypeIndication attribute is reported as unhandled by returning false.
     */
    private static final StringIndexMap KEYS = new StringIndexMap("Id", "CommitmentTypeIndication");

    public SignatureInfo(XmlReader reader) {
        initDefaults();
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            case 0: {
                                id = val;
                                return true;
                            }
                        }
                    }
                });
        parseChildren(reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        switch (KEYS.indexOf(reader.getName())) {
                            default:
                                return false;

                            case 1: {
                                SignatureCommitment child = new SignatureCommitment(reader);
                                commitments.addItem(child);
                                return true;
                            }
                        }
                    }
                });
    }

    public SignatureInfo() {
        initDefaults();
    }


    /**
     * Runs in both constructors so the list exists before the child handler or addCommitment
     * appends to it.
     */
    private void initDefaults() {
        this.commitments = new ItemList<SignatureCommitment>();
    }

    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        if (this.id != null) {
            writer.setAttribute("Id", this.id);
        }

        // The finally block disposes the iterator if it is Disposable, even when a commitment's
        // writeTo throws.
        Iterator<SignatureCommitment> iterator = this.commitments.getIterator();
        try {
            while (iterator.hasNext()) {
                SignatureCommitment it = iterator.next();
                it.writeTo("xd", writer, "CommitmentTypeIndication");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }


    public final SignatureCommitment addCommitment() {
        // The new commitment is empty and is written after those already present.
        SignatureCommitment child = new SignatureCommitment();
        this.commitments.addItem(child);
        return child;
    }

}
