/*
 * Wraps one val attribute decoded by ComparisonCodec, with the code for "rel" as the default,
 * which is never written out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelValueElement extends XmlElementBase {
    private int value;

    /**
     * Computed in the static block before any instance exists, so initDefaults and writeTo compare
     * against the decoded code rather than a literal.
     */
    public static final int DEFAULT_VALUE;

    private static final StringIndexMap ATTRIBUTE_NAMES;

    public RelValueElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            int i = ATTRIBUTE_NAMES.indexOf(k);
            switch (i) {
                case 0:
                    this.value = ComparisonCodec.parse(v);
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    public RelValueElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Omitting the default means a parsed val of "rel" and a missing val give the same output.
        if (this.value != DEFAULT_VALUE) {
            writer.setAttribute("val", ComparisonCodec.format(this.value));
        }
        writer.writeEndElement();
    }

    /**
     * There is no setter, so the value comes only from parsing or the default.
     */
    public final int getValue() {
        return value;
    }

    static {
        DEFAULT_VALUE = ComparisonCodec.parse("rel");
        ATTRIBUTE_NAMES = new StringIndexMap(
                "val"
        );
    }
}
