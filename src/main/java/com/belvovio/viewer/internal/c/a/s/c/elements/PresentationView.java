/*
 * Holds three view flags and two child parts, read from XML and written back with the defaults
 * left out. The child parts are a PageScaling read from cViewPr and an optional GuideList read
 * from guideLst. Attributes are matched by full name against indices 0 to 2 of the shared name
 * table, and children by local name against indices 3 and 4. writeTo emits the flags, then
 * viewProperties, then guideList if one was read, writing both child parts with the p prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class PresentationView extends XmlElementBase {

    private boolean snapToGrid;
    private boolean snapToObjects;
    private boolean showGuides;
    private PageScaling viewProperties;
    private GuideList guideList;
    /**
     * One table serves both passes: indices 0-2 are attribute names and 3-4 are child local names,
     * so reordering its entries changes what both switches match.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("snapToGrid", "snapToObjects", "showGuides", "cViewPr", "guideLst");

    public PresentationView(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (PresentationView.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        PresentationView.this.snapToGrid = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 1: {
                        PresentationView.this.snapToObjects = ValueConverter.toBoolean(value);
                        return true;
                    }
                    case 2: {
                        PresentationView.this.showGuides = ValueConverter.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader e) {
                switch (PresentationView.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3: {
                        // A repeated cViewPr or guideLst child replaces the object read earlier,
                        // so only the last one is kept.
                        PresentationView.this.viewProperties = new PageScaling(reader);
                        break;
                    }
                    case 4: {
                        PresentationView.this.guideList = new GuideList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Unlike the reader constructor, this one creates an empty PageScaling, which gives writeTo a
     * cViewPr to write.
     */
    public PresentationView() {
        initDefaults();
        viewProperties = new PageScaling();
    }

    private void initDefaults() {
        snapToGrid = true;
        snapToObjects = false;
        showGuides = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // snapToGrid defaults to true and is written only when false, so the value written is
        // always "0". snapToObjects and showGuides default to false and are written only when
        // true, always as "1".
        if (!snapToGrid) {
            writer.setAttribute("snapToGrid", snapToGrid ? "1" : "0");
        }
        if (snapToObjects) {
            writer.setAttribute("snapToObjects", snapToObjects ? "1" : "0");
        }
        if (showGuides) {
            writer.setAttribute("showGuides", showGuides ? "1" : "0");
        }

        viewProperties.writeTo("p", writer, "cViewPr");
        if (guideList != null) {
            guideList.writeTo("p", writer, "guideLst");
        }

        writer.endElement();
    }

    public final PageScaling getViewProperties() {
        return viewProperties;
    }

}
