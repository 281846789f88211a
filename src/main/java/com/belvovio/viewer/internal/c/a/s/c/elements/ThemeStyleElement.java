/*
 * Reads and writes a style element holding an optional name and four child lists: fill, line,
 * effect and background fill. The parsing constructor sets the name from attributes and builds
 * each list from its matching child, while the no-arg constructor creates empty lists. writeTo
 * emits the name when it is non-empty and then writes the four lists in a fixed order under prefix
 * "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemeStyleElement extends XmlElementBase {
    /**
     * Index 0 is the only attribute name; indexes 1 to 4 are matched against child element local
     * names, so this order ties into both switches.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
            "name",
            "fillStyleLst",
            "lnStyleLst",
            "effectStyleLst",
            "bgFillStyleLst");

    private String name;
    private FillChoice2 fillStyleList;
    private LineContainer lineStyleList;
    private EffectStyleList effectStyleList;
    private FillProperties2 bgFillStyleList;

    public ThemeStyleElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // The qualified field reference is needed because the handler parameter
                        // called name hides the field.
                        ThemeStyleElement.this.name = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Recognised children break out of the switch and return true; any other local
                // name takes the default branch and returns false.
                switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
                    case 1:
                        fillStyleList = new FillChoice2(reader);
                        break;
                    case 2:
                        lineStyleList = new LineContainer(reader);
                        break;
                    case 3:
                        effectStyleList = new EffectStyleList(reader);
                        break;
                    case 4:
                        bgFillStyleList = new FillProperties2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Fills every list with a new empty object so that a newly built element has all four children
     * to write.
     */
    public ThemeStyleElement() {
        initDefaults();
        fillStyleList = new FillChoice2();
        lineStyleList = new LineContainer();
        effectStyleList = new EffectStyleList();
        bgFillStyleList = new FillProperties2();
    }

    private void initDefaults() {
        name = "";
    }

    @Override
    public void writeTo(String qname, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(qname, ns, null);
        // initDefaults sets name to the empty string, so an element read without a name attribute
        // is also written without one.
        if (!"".equals(name)) {
            writer.setAttribute("name", name);
        }
        fillStyleList.writeTo("a", writer, "fillStyleLst");
        lineStyleList.writeTo("a", writer, "lnStyleLst");
        effectStyleList.writeTo("a", writer, "effectStyleLst");
        bgFillStyleList.writeTo("a", writer, "bgFillStyleLst");
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final FillChoice2 getFillStyleList() {
        return fillStyleList;
    }

    public final LineContainer getLineStyleList() {
        return lineStyleList;
    }

    public final EffectStyleList getEffectStyleList() {
        return effectStyleList;
    }

    public final FillProperties2 getBgFillStyleList() {
        return bgFillStyleList;
    }
}
