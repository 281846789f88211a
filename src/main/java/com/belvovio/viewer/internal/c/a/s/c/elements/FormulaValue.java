/*
 * Represents an element with optional tm and fmla attributes and an optional <val> child, read
 * from XML or built empty and written back with the "p" prefix. Both constructors first set tm to
 * "indefinite" and fmla to the empty string. writeTo leaves out any attribute that still equals
 * its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormulaValue extends XmlElementBase {
    private String tm;
    private String fmla;
    private ChartValueElement2 val;
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // One table serves both attributes and children. Indexes 0 and 1 are matched only as
        // attributes and index 2 only as a child, so an attribute named val or a child named tm is
        // rejected by its handler.
        ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"tm", "fmla", "val"});
    }

    public FormulaValue(final XmlReader reader) {
        // Defaults are set before parsing so that any attribute missing from the reader keeps its
        // default value.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        FormulaValue.this.tm = value;
                        return true;
                    }
                    case 1: {
                        FormulaValue.this.fmla = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Repeated <val> children overwrite one another, so the last one read is kept.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        FormulaValue.this.val = new ChartValueElement2(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public FormulaValue() {
        initDefaults();
    }

    private void initDefaults() {
        this.tm = "indefinite";
        this.fmla = "";
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String name) {
        writer.addRelationship(tag, name, null);
        // Example: after parsing tm="indefinite", the value equals the default and no tm attribute
        // is written, so an explicit default is lost on a round trip; fmla="" is dropped the same
        // way.
        if (!"indefinite".equals(this.tm)) {
            writer.setAttribute("tm", this.tm);
        }
        if (!"".equals(this.fmla)) {
            writer.setAttribute("fmla", this.fmla);
        }
        if (this.val != null) {
            this.val.writeTo("p", writer, "val");
        }
        writer.endElement();
    }

    /**
     * Creates the <val> child once; throws InvalidStateException if one was already parsed or
     * created.
     */
    public final ChartValueElement2 createVal() {
        if (this.val != null) {
            throw new InvalidStateException("Only one <val> element can be added.");
        }
        this.val = new ChartValueElement2();
        return this.val;
    }

    public final String getTm() {
        return this.tm;
    }

    public final void setTm(String value) {
        this.tm = value;
    }

    public final String getFmla() {
        return this.fmla;
    }

    public final void setFmla(String value) {
        this.fmla = value;
    }

    public final ChartValueElement2 getVal() {
        return this.val;
    }
}
