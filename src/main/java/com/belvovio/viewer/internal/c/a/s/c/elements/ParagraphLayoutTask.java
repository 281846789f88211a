/*
 * Wraps a single frame child, parsed from the "frame" element and written back under the "draw"
 * prefix inside the named element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ParagraphLayoutTask extends XmlElementBase {
    public ParagraphLayoutTask(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // "frame" is the only name in ELEMENT_NAMES, at index 0; any other child returns
                // false and leaves frame unchanged.
                switch (ParagraphLayoutTask.ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        ParagraphLayoutTask.this.frame = new DrawShapeProperties(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Creates an empty frame so a new instance has a child for writeTo to emit.
     */
    public ParagraphLayoutTask() {
        this.frame = new DrawShapeProperties();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        // The child is always named "frame" under "draw"; the ns argument applies only to the
        // outer element.
        this.frame.writeTo("draw", xw, "frame");
        xw.endElement();
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("frame");
    private DrawShapeProperties frame;
}
