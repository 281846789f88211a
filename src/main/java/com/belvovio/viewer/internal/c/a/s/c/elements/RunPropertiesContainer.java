/*
 * Wraps at most one run properties child, which is written as rPr under prefix a. The reading
 * constructor keeps the rPr child and reports any other child as not handled. Without a reader,
 * createRunProperties adds the child once. writeTo writes the wrapper under the caller's prefix
 * and name, and writes the child only when it exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.impl.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunPropertiesContainer extends XmlElementBase {
    private RunProperties3 runProperties;

    public RunPropertiesContainer(XmlReader reader) {
        parseChildren(
                reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        switch (attributeNames.indexOf(reader.getLocalName())) {
                            case 0: {
                                // A repeated rPr child replaces the one read before it.
                                runProperties = new RunProperties3(reader);
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
    }

    public RunPropertiesContainer() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (runProperties != null) {
            runProperties.writeTo("a", writer, "rPr");
        }
        writer.writeRelationship();
    }

    /**
     * Throws InvalidStateException when a run properties child already exists, whether it was read
     * or created.
     */
    public final RunProperties3 createRunProperties() {
        if (runProperties != null) {
            throw new InvalidStateException("Only one <rPr> element can be added.");
        }
        runProperties = new RunProperties3();
        return runProperties;
    }

    public final RunProperties3 getRunProperties() {
        return runProperties;
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("rPr");
}
