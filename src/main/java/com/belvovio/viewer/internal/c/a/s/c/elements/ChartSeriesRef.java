/*
 * Maps one XML element with three optional attributes to fields and back. The reader constructor
 * sets defaults first, then overwrites them with any recognised attributes, and the no-argument
 * constructor plus setters builds the same state by hand. writeTo emits the two indexes only when
 * they differ from -1, and always emits the build step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartSeriesRef extends XmlElementBase {

    /**
     * Defaults must be set before parsing so that attributes missing from the input keep their
     * unset values. parseEmpty then finishes reading the element without taking any children.
     */
    public ChartSeriesRef(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The case constants are positions in attributeNames: "seriesIdx" is 0,
                // "categoryIdx" is 1 and "bldStep" is 2. Returning false leaves an unknown
                // attribute to parseAttributes.
                switch (attributeNames.indexOf(name)) {
                    case SeriesIndex:
                        seriesIndex = ValueConverter.parseInt(value);
                        return true;
                    case CategoryIndex:
                        categoryIndex = ValueConverter.parseInt(value);
                        return true;
                    case BuildStep:
                        buildStep = DataPointKindLookup.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        parseEmpty(reader);
    }

    public ChartSeriesRef() {
        initDefaults();
    }
    private void initDefaults() {
        // -1 marks an index that is not set
        seriesIndex = -1;
        categoryIndex = -1;
        // The build step has no unset marker, so this default of 5 is written out whenever no
        // "bldStep" attribute was read.
        buildStep = 5;
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        // Every writeTo in this package calls this first, then sets attributes and children, and
        // closes with writeEndElement.
        writer.addRelationship(sourceNs, targetNs, null);
        if (seriesIndex != -1) {
            writer.setAttribute("seriesIdx", ValueConverter.formatInt(seriesIndex));
        }
        if (categoryIndex != -1) {
            writer.setAttribute("categoryIdx", ValueConverter.formatInt(categoryIndex));
        }
        // Unlike the indexes, bldStep is written every time.
        writer.setAttribute("bldStep", DataPointKindLookup.format(buildStep));
        writer.writeEndElement();
    }

    public final void setSeriesIndex(int value) {
        seriesIndex = value;
    }

    public final void setCategoryIndex(int value) {
        categoryIndex = value;
    }

    public final void setBuildStep(byte value) {
        buildStep = value;
    }

    private int seriesIndex;
    private int categoryIndex;
    private byte buildStep;
    /**
     * The order of these names must match the index constants below.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("seriesIdx", "categoryIdx", "bldStep");
    private static final int SeriesIndex      = 0x00;
    private static final int CategoryIndex    = 0x01;
    private static final int BuildStep        = 0x02;

}
