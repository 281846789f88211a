/*
 * Reads the legend attributes of a chart element into fields and writes back only those that
 * differ from their "unset" markers. Enum-like attributes become int codes through LabelPosition2,
 * AlignCodec and LayoutModeParser, with 0 standing for unset. The string fields use null as their
 * marker and the aspect ratio uses NaN.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LegendStyle
        extends XmlElementBase {
    // region Attributes
    private int legendPosition;
    private int legendAlign;
    private String xPosition;
    private String yPosition;
    private int legendExpansion;
    private double aspectRatio;
    private String styleName;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("chart:legend-position", "chart:legend-align", "svg:x", "svg:y",
            "style:legend-expansion", "style:legend-expansion-aspect-ratio", "chart:style-name");

    public LegendStyle(final XmlReader reader) {
        super();
        // The unset markers are set before parsing, so any attribute absent from the input stays
        // unset and is skipped on write.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The converters decide the int codes. A value they map to 0 cannot be
                        // told apart from a missing attribute and is dropped on write.
                        legendPosition = LabelPosition2.parseValue(value);
                        return true;

                    case 1:
                        legendAlign = AlignCodec.parseAlign(value);
                        return true;

                    case 2:
                        xPosition = value;
                        return true;

                    case 3:
                        yPosition = value;
                        return true;

                    case 4:
                        legendExpansion = LayoutModeParser.parse(value);
                        return true;

                    case 5:
                        // This uses the inherited parseDouble. The NaN default changes only when
                        // the attribute is present.
                        aspectRatio = parseDouble(value);
                        return true;

                    case 6:
                        styleName = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public LegendStyle() {
        super();
        initDefaults();
    }

    private void initDefaults() {
        legendPosition = 0;
        legendAlign = 0;
        legendExpansion = 0;
        // NaN rather than 0 is the marker, so an explicit ratio of 0 is still written back.
        aspectRatio = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        // Each attribute is emitted only when its field differs from the default set in
        // initDefaults. For example, a style parsed from just svg:x writes svg:x alone.
        if (legendPosition != 0) {
            writer.setAttribute("chart:legend-position", LabelPosition2.toXmlValue(legendPosition));
        }
        if (legendAlign != 0) {
            writer.setAttribute("chart:legend-align", AlignCodec.formatAlign(legendAlign));
        }
        if (xPosition != null) {
            writer.setAttribute("svg:x", xPosition);
        }
        if (yPosition != null) {
            writer.setAttribute("svg:y", yPosition);
        }
        if (legendExpansion != 0) {
            writer.setAttribute("style:legend-expansion", LayoutModeParser.format(legendExpansion));
        }
        // DoubleHelper.isNaN is needed because NaN never equals itself, so a plain comparison
        // against Double.NaN would report every ratio as set.
        if (!DoubleHelper.isNaN(aspectRatio)) {
            writer.setAttribute("style:legend-expansion-aspect-ratio", ValueConverter.formatDouble(aspectRatio));
        }
        if (styleName != null) {
            writer.setAttribute("chart:style-name", styleName);
        }

        writer.writeEndElement();
    }
}
