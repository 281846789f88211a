/*
 * Reads and writes a scenario container with optional current, show and sqref attributes and a
 * list of scenario children. Parsing fills the fields from attributes, then appends each scenario
 * child in document order. writeTo emits only the attributes that differ from their defaults, then
 * each scenario under the "ssml" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ScenarioSet extends ElementBase {
    /**
     * Holds an unsigned 32-bit value in a long; 0xffffffff is the unset marker.
     */
    private long current;

    private long show;

    private String sqref;

    private ItemList<Scenario> scenarios;

    /**
     * One table serves attributes and children: indexes 0 to 2 are attributes and index 3 is the
     * scenario element, so each handler accepts only its own range.
     */
    private static final StringIndexMap attrNames = new StringIndexMap(
            "current", "show", "sqref", "scenario");

    public ScenarioSet() {
        initFields();
    }

    public ScenarioSet(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        ScenarioSet.this.current = ElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        ScenarioSet.this.show = ElementBase.parseUnsignedLong(value);
                        return true;
                    case 2:
                        ScenarioSet.this.sqref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 3:
                        Scenario scenario = new Scenario(reader);
                        ScenarioSet.this.scenarios.addItem(scenario);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void initFields() {
        // The defaults mark both numbers as absent, and the list is created before parseChildren
        // adds to it.
        current = 0xffffffffL;
        show = 0xffffffffL;
        scenarios = new ItemList<Scenario>();
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        // Only the low 32 bits are compared, so the default 0xffffffff, or any value whose low 32
        // bits are all set, leaves the attribute out.
        if ((current & 0xffffffffL) != 0xffffffffL) {
            writer.setAttribute("current", ValueConverter.formatLong(current));
        }
        if ((show & 0xffffffffL) != 0xffffffffL) {
            writer.setAttribute("show", ValueConverter.formatLong(show));
        }
        // sqref has no default; it is written whenever it is non-null.
        if (sqref != null) {
            writer.setAttribute("sqref", sqref);
        }
        {
            Iterator iterator = scenarios
                    .getIterator();
            try {
                while (iterator.hasNext()) {
                    Scenario scenario = (Scenario) iterator.next();
                    // Scenarios are written in the order they were parsed, each as an ssml
                    // scenario element after all the attributes.
                    scenario.writeTo("ssml", writer, "scenario");
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
}
