/*
 * Holds two attributes of a hyperlink element: a target frame name and a show mode stored as an
 * int. The reading constructor sets the defaults first, then overwrites them from the attributes
 * it recognises. writeTo leaves out each attribute while it still holds its default, null for the
 * name and 0 for the mode.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Hyperlink attributes (target frame name and show mode)
/// </summary>
public class HyperlinkAttrs extends XmlElementBase {
    private String targetFrameName;

    /**
     * Show mode as an int code, converted by UnderlineType2 on both read and write. The default of
     * 0 is never written out.
     */
    private int show;

    private static final StringIndexMap frameAttrNames = new StringIndexMap("office:target-frame-name", "xlink:show");

    public HyperlinkAttrs(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 is office:target-frame-name and index 1 is xlink:show. Any other
                // attribute name returns false.
                switch (frameAttrNames.indexOf(name)) {
                    case 0:
                        targetFrameName = value;
                        return true;
                    case 1:
                        show = UnderlineType2.parseUnderline(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.parseEmpty(reader);
    }

    public HyperlinkAttrs() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.show = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.targetFrameName != null) {
            writer.setAttribute("office:target-frame-name", this.targetFrameName);
        }

        // A parsed show value that converts to 0 comes back out with no xlink:show attribute at
        // all.
        if (this.show != 0) {
            writer.setAttribute("xlink:show", UnderlineType2.formatUnderline(this.show));
        }

        writer.writeEndElement();
    }
}
