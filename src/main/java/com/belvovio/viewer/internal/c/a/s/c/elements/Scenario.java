/*
 * Reads and writes a scenario element with six attributes and any number of "inputCells" children,
 * each parsed into a CellRevision. Construction runs initDefaults, parses the attributes, then
 * appends each inputCells child to a list in document order. writeTo always emits name, emits the
 * other attributes only when they differ from their defaults, then writes every collected
 * CellRevision under the "ssml" uri before ending the element.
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

public class Scenario extends XmlElementBase {
    // Fields
    private String name;
    private boolean locked;
    private boolean hidden;
    /**
     * Defaults to 4294967295L, the marker for an absent count that writeTo tests after masking to
     * 32 bits.
     */
    private long count;
    private String user;
    private String comment;
    /**
     * Created by initDefaults, which both constructors call, so it is never null when
     * parseChildren or writeTo uses it.
     */
    private ItemList<CellRevision> inputCells;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap(
                "name",
                "locked",
                "hidden",
                "count",
                "user",
                "comment",
                "inputCells");
    }

    public Scenario(final XmlReader reader) {
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 6 is a child element name, so an attribute called "inputCells" is not
                // claimed.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        Scenario.this.name = value;
                        return true;
                    case 1:
                        Scenario.this.locked = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        Scenario.this.hidden = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        Scenario.this.count = parseUnsignedLong(value);
                        return true;
                    case 4:
                        Scenario.this.user = value;
                        return true;
                    case 5:
                        Scenario.this.comment = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Parse children
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 6:
                        // Each match adds a new entry, so repeated inputCells elements accumulate
                        // rather than replace one another.
                        CellRevision revision = new CellRevision(reader);
                        Scenario.this.inputCells.addItem(revision);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public Scenario() {
        initDefaults();
    }

    private void initDefaults() {
        locked = false;
        hidden = false;
        count = 4294967295L;
        inputCells = new ItemList<CellRevision>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        writer.setAttribute("name", this.name);
        // Written only when true, so the ternary always yields "1".
        if (this.locked)
            writer.setAttribute("locked", this.locked ? "1" : "0");
        if (this.hidden)
            writer.setAttribute("hidden", this.hidden ? "1" : "0");
        // For example, a count of 3 is written as "3", while the default 4294967295 masks to
        // itself and is skipped.
        if ((this.count & 4294967295L) != 4294967295L)
            writer.setAttribute("count", ValueConverter.formatLong(this.count));
        if (this.user != null)
            writer.setAttribute("user", this.user);
        if (this.comment != null)
            writer.setAttribute("comment", this.comment);
        // Store children
        Iterator<CellRevision> enumerator = inputCells.iterator();
        try {
            while (enumerator.hasNext()) {
                CellRevision item = enumerator.next();
                // Every item is written with the fixed element name "inputCells", the same name it
                // was read from.
                item.writeTo("ssml", writer, "inputCells");
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        writer.endElement();
    }
}
