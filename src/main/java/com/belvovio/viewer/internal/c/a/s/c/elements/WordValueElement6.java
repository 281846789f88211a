/*
 * Holds one value attribute of an empty element, read from the attribute matched as "w_Val" and
 * written back under the name "w:val".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordValueElement6 extends XmlElementBase {
    private String value;
    private static final StringIndexMap valKeys = new StringIndexMap(new String[]{"w_Val"});

    public WordValueElement6(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public final boolean handleAttribute(String name, String value) {
                // Only index 0 of valKeys is accepted; every other attribute name returns false.
                switch (WordValueElement6.valKeys.indexOf(name)) {
                    case 0:
                        WordValueElement6.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public WordValueElement6() {
        super();
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        uriWriter.addRelationship(rootName, name, null);
        // setAttribute receives the stored value on every call, with no null check.
        uriWriter.setAttribute("w:val", this.value);
        uriWriter.endElement();
    }
}
