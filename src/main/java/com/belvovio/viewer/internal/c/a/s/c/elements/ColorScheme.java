/*
 * Reads and writes a color scheme element made of a name attribute, up to six color-list children
 * and an extension list. Parsing runs over the attributes first and then the children, dispatching
 * each through one shared name map. writeTo emits the name, then each present child under the
 * "dgm" prefix in a fixed order, whatever order the children were read in. Only four of the parsed
 * values have getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public class ColorScheme extends XmlElementBase {
    private String name;
    private ColorElement fillColors;
    private ColorElement lineColors;
    private ColorElement effectColors;
    private ColorElement textLineColors;
    private ColorElement textFillColors;
    private ColorElement textEffectColors;
    private ExtensionList6 extensions;

    /**
     * One map serves both passes. Index 0 matches the name attribute and indices 1 to 7 match
     * child elements, so reordering the entries changes which switch case fires. Example:
     * "linClrLst" sits at index 2 and lands in lineColors.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap CHILD_NAMES = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "name",
            "fillClrLst",
            "linClrLst",
            "effectClrLst",
            "txLinClrLst",
            "txFillClrLst",
            "txEffectClrLst",
            "extLst"
    );

    public ColorScheme(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is accepted as an attribute. A child name such as "fillClrLst"
                // appearing as an attribute maps to index 1 and is rejected.
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0:
                        ColorScheme.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader element) {
                // A child named "name" maps to index 0, falls to default and is reported as not
                // handled. Each accepted child overwrites its field, so a repeated list keeps the
                // last one read.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        ColorScheme.this.fillColors = new ColorElement(reader);
                        break;
                    case 2:
                        ColorScheme.this.lineColors = new ColorElement(reader);
                        break;
                    case 3:
                        ColorScheme.this.effectColors = new ColorElement(reader);
                        break;
                    case 4:
                        ColorScheme.this.textLineColors = new ColorElement(reader);
                        break;
                    case 5:
                        ColorScheme.this.textFillColors = new ColorElement(reader);
                        break;
                    case 6:
                        ColorScheme.this.textEffectColors = new ColorElement(reader);
                        break;
                    case 7:
                        ColorScheme.this.extensions = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }

                // Only the cases that break reach this line, because default has already returned
                // false.
                return true;
            }
        });
    }

    public ColorScheme() {
    }

    @Override
    public void writeTo(String ns, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter writer, String localName) {
        // Opens the element with the caller's prefix and name. The attribute and children written
        // next belong to it until writeEndElement.
        writer.addRelationship(ns, localName, null);
        writer.setAttribute("name", this.name);

        // Null fields are skipped, so a list that was absent when parsing is also absent on
        // output.
        if (this.fillColors != null) {
            this.fillColors.writeTo("dgm", writer, "fillClrLst");
        }

        if (this.lineColors != null) {
            this.lineColors.writeTo("dgm", writer, "linClrLst");
        }

        if (this.effectColors != null) {
            this.effectColors.writeTo("dgm", writer, "effectClrLst");
        }

        if (this.textLineColors != null) {
            this.textLineColors.writeTo("dgm", writer, "txLinClrLst");
        }

        if (this.textFillColors != null) {
            this.textFillColors.writeTo("dgm", writer, "txFillClrLst");
        }

        if (this.textEffectColors != null) {
            this.textEffectColors.writeTo("dgm", writer, "txEffectClrLst");
        }

        if (this.extensions != null) {
            this.extensions.writeTo("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final ColorElement getFillColors() {
        return this.fillColors;
    }

    public final ColorElement getLineColors() {
        return this.lineColors;
    }

    public final ColorElement getTextFillColors() {
        return this.textFillColors;
    }
}
