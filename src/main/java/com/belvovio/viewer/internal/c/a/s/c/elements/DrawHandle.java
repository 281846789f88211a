/*
 * Carries the draw:handle-* attributes of an empty element: three boolean flags and eight string
 * attributes kept as raw text. The reading constructor resets the flags, stores each recognized
 * attribute through the handler, then consumes the element with parseEmpty. writeTo reopens the
 * element, emits only the flags that are true and the string attributes that are non-null, sets
 * position with no null check, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 * Represents handle draw
 *
 */
public class DrawHandle extends XmlElementBase {
    private boolean mirrorVertical;
    private boolean mirrorHorizontal;
    private boolean switched;
    /**
     * Stored as the raw attribute text without parsing, like the other string fields below; null
     * means the attribute was not read or set.
     */
    private String position;
    private String rangeXMinimum;
    private String rangeXMaximum;
    private String rangeYMinimum;
    private String rangeYMaximum;
    private String polar;
    private String radiusRangeMinimum;
    private String radiusRangeMaximum;

    /**
     * The order of names fixes the case numbers in the handler: indexes 0 to 2 are the boolean
     * flags, and 3 to 10 are the string attributes in field order.
     */
    private static final StringIndexMap handleKeys = new StringIndexMap("draw:handle-mirror-vertical", "draw:handle-mirror-horizontal", "draw:handle-switched", "draw:handle-position", "draw:handle-range-x-minimum", "draw:handle-range-x-maximum", "draw:handle-range-y-minimum", "draw:handle-range-y-maximum", "draw:handle-polar", "draw:handle-radius-range-minimum", "draw:handle-radius-range-maximum");

    public DrawHandle(XmlReader reader) {
        reset();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (handleKeys.indexOf(name)) {
                    case 0:
                        // Boolean attributes go through ValueConverter.parseBoolean; the string
                        // attributes in cases 3 to 10 are copied unchanged.
                        mirrorVertical = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        mirrorHorizontal = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        switched = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        position = value;
                        return true;
                    case 4:
                        rangeXMinimum = value;
                        return true;
                    case 5:
                        rangeXMaximum = value;
                        return true;
                    case 6:
                        rangeYMinimum = value;
                        return true;
                    case 7:
                        rangeYMaximum = value;
                        return true;
                    case 8:
                        polar = value;
                        return true;
                    case 9:
                        radiusRangeMinimum = value;
                        return true;
                    case 10:
                        radiusRangeMaximum = value;
                        return true;
                }

                // Unrecognized names return false and leave every field unchanged.
                return false;
            }
        });

        parseEmpty(reader);
    }

    public DrawHandle() {
        reset();
    }

    /**
     * Only the boolean flags are reset; the string fields keep the Java default of null, which
     * writeTo treats as absent, except for position.
     */
    private void reset() {
        mirrorVertical = false;
        mirrorHorizontal = false;
        switched = false;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // A flag is written only when true, so the ternary yields "true" here, and a false flag
        // produces no attribute at all.
        if (mirrorVertical) writer.setAttribute("draw:handle-mirror-vertical", mirrorVertical ? "true" : "false");
        if (mirrorHorizontal) writer.setAttribute("draw:handle-mirror-horizontal", mirrorHorizontal ? "true" : "false");
        if (switched) writer.setAttribute("draw:handle-switched", switched ? "true" : "false");
        writer.setAttribute("draw:handle-position", position);
        if (rangeXMinimum != null) writer.setAttribute("draw:handle-range-x-minimum", rangeXMinimum);
        if (rangeXMaximum != null) writer.setAttribute("draw:handle-range-x-maximum", rangeXMaximum);
        if (rangeYMinimum != null) writer.setAttribute("draw:handle-range-y-minimum", rangeYMinimum);
        if (rangeYMaximum != null) writer.setAttribute("draw:handle-range-y-maximum", rangeYMaximum);
        if (polar != null) writer.setAttribute("draw:handle-polar", polar);
        if (radiusRangeMinimum != null) writer.setAttribute("draw:handle-radius-range-minimum", radiusRangeMinimum);
        if (radiusRangeMaximum != null) writer.setAttribute("draw:handle-radius-range-maximum", radiusRangeMaximum);
        writer.writeEndElement();
    }
}
