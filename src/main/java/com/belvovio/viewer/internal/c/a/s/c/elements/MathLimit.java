/*
 * Holds a math limit made of optional limUppPr properties, an e part and a lim part, read from and
 * written to XML under prefix m. The reader constructor assigns each recognized child to its
 * field, and a repeated child replaces the earlier one. The no-argument constructor creates empty
 * e and lim parts, and createUpperLimit adds the properties once. writeTo emits limUppPr only when
 * present, then e and lim in that fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.documents.model.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathLimit extends XmlElementBase {
    /**
     * Null unless a limUppPr child was read or createUpperLimit was called; writeTo checks it
     * before writing.
     */
    private ControlProperties2 upperLimit;
    private EffectListElement element;
    private EffectListElement limit;

    private final static StringIndexMap LIMIT_KEYS = new StringIndexMap("limUppPr", "e", "lim");

    public MathLimit(XmlReader reader) {
        super();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader node) {
                switch (LIMIT_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        MathLimit.this.upperLimit = new ControlProperties2(reader);
                        return true;
                    }
                    case 1: {
                        MathLimit.this.element = new EffectListElement(reader);
                        return true;
                    }
                    case 2: {
                        MathLimit.this.limit = new EffectListElement(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public MathLimit() {
        // writeTo calls e and lim without a null check, so both are created here. The reader
        // constructor sets them only when those children appear.
        this.element = new EffectListElement();
        this.limit = new EffectListElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.upperLimit != null) this.upperLimit.writeTo("m", writer, "limUppPr");
        this.element.writeTo("m", writer, "e");
        this.limit.writeTo("m", writer, "lim");
        writer.writeEndElement();
    }

    /**
     * Throws InvalidStateException when limUppPr already exists, whether it was read or created.
     * Otherwise it creates, stores and returns new properties for the caller to fill.
     */
    public final ControlProperties2 createUpperLimit() {
        if (this.upperLimit != null) {
            throw new InvalidStateException("Only one <limUppPr> element can be added.");
        }
        this.upperLimit = new ControlProperties2();
        return this.upperLimit;
    }

    public final ControlProperties2 getUpperLimit() {
        return this.upperLimit;
    }

    public final EffectListElement getElement() {
        return this.element;
    }

    public final EffectListElement getLimit() {
        return this.limit;
    }
}
