/*
 * Holds non-visual drawing properties: a name, a protected flag and a display code as attributes,
 * and title and desc as text children. The reader constructor reads the three attributes and
 * gathers the text of each title or desc child by reading up to an end node. writeTo puts the
 * attributes back under the draw prefix and writes the two texts as svg elements. It omits
 * anything left null or at its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NonVisualDrawingProps extends XmlElementBase {
    private String drawName;
    private boolean protectedValue;
    private int display;
    private String title;
    private String desc;

    /**
     * Parsed once from the PrintVisibility table, so the comparison in writeTo matches codes
     * produced when reading.
     */
    public static final int DEFAULT_DISPLAY = PrintVisibility.parse("always");

    /**
     * Indices 0 to 2 are draw-prefixed attribute names, and 3 and 4 are the title and desc
     * children; both switches rely on these positions.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "draw:name",
            "draw:protected",
            "draw:display",
            "title",
            "desc"
    );

    public NonVisualDrawingProps(final XmlReader reader) {
        initDefaults();

        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        switch (ATTRIBUTE_NAMES.indexOf(name)) {
                            case 0:
                                drawName = value;
                                return true;
                            case 1:
                                protectedValue = ValueConverter.parseBoolean(value);
                                return true;
                            case 2:
                                display = PrintVisibility.parse(value);
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );

        parseChildren(
                reader,
                new ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader childReader) {
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                            case 3:
                                // Takes the text at the current node. For a non-empty element it
                                // then appends the text of every following node, up to and
                                // including the first node of type 15. An empty element keeps just
                                // that first text.
                                title = reader.getText();
                                if (!reader.isEmptyElement()) {
                                    // 15 is the end-element node type
                                    while (reader.getNodeType() != 15) {
                                        reader.moveNext();
                                        title = StringUtil.concat(title, reader.getText());
                                    }
                                }
                                return true;
                            case 4:
                                // Gathers text the same way as title. The two are independent, so
                                // a missing desc stays null and is not written.
                                desc = reader.getText();
                                if (!reader.isEmptyElement()) {
                                    while (reader.getNodeType() != 15) {
                                        reader.moveNext();
                                        desc = StringUtil.concat(desc, reader.getText());
                                    }
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                }
        );
    }

    public NonVisualDrawingProps() {
        initDefaults();
    }

    /**
     * drawName, title and desc stay null here, and writeTo treats null as absent.
     */
    private void initDefaults() {
        protectedValue = false;
        display = DEFAULT_DISPLAY;
    }

    @Override
    public void writeTo(String parentNamespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(parentNamespace, localName, null);

        if (this.drawName != null) {
            writer.setAttribute("draw:name", this.drawName);
        }

        // The flag is written only when true, so the output never carries draw:protected="false".
        if (this.protectedValue) {
            writer.setAttribute("draw:protected", this.protectedValue ? "true" : "false");
        }

        if (this.display != DEFAULT_DISPLAY) {
            writer.setAttribute("draw:display", PrintVisibility.format(this.display));
        }

        if (this.title != null) {
            writeText("svg", writer, "title", this.title, false);
        }

        if (this.desc != null) {
            writeText("svg", writer, "desc", this.desc, false);
        }

        writer.endElement();
    }

    public final String getDrawName() {
        return this.drawName;
    }

    public final int getDisplay() {
        return this.display;
    }
}
