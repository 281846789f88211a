/*
 * Wraps one val attribute decoded by UnderlineType2, using the code for "single" as its default;
 * writeTo skips val while the value equals that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SingleValueElement extends XmlElementBase {
    private int value;

    public static final int DEFAULT_VALUE;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "val"
    );

    /**
     * initDefaults runs first so that an element without val keeps the single code.
     */
    public SingleValueElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.value = UnderlineType2.parseUnderline(v);
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    public SingleValueElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // An explicit val of "single" in the input is therefore dropped on output.
        if (this.value != DEFAULT_VALUE) writer.setAttribute("val", UnderlineType2.formatUnderline(this.value));
        writer.writeEndElement();
    }

    static {
        // Set once at class load; both constructors rely on it being assigned before they run.
        DEFAULT_VALUE = UnderlineType2.parseUnderline("single");
    }
}
