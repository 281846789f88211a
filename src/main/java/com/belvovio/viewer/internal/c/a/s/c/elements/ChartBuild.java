/*
 * Holds one build child that is either bldDgm, read as BuildAttributes, or bldChart, read as
 * AnimationBuildElement, kept in an ElementHolder tagged with its name. writeTo uses that name to
 * pick the cast and writes the child under the "a" prefix; with no child it writes an empty
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartBuild extends XmlElementBase {
    private ElementHolder build;
    /**
     * Indexes 0 and 1 here are the case numbers in both switches; if both children appear in the
     * XML, the later one replaces the earlier.
     */
    private static final StringIndexMap BUILD_NAMES = new StringIndexMap("bldDgm", "bldChart");

    public ChartBuild(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ChartBuild.BUILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartBuild.this.build = new ElementHolder("bldDgm", new BuildAttributes(reader));
                        return true;
                    }
                    case 1: {
                        ChartBuild.this.build = new ElementHolder("bldChart", new AnimationBuildElement(reader));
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
     * Starts with no build child, so writeTo emits just the empty element.
     */
    public ChartBuild() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.build != null) {
            switch (ChartBuild.BUILD_NAMES.indexOf(this.build.getName())) {
                case 0: {
                    final BuildAttributes el = (BuildAttributes) this.build.getTarget();
                    el.writeTo("a", writer, this.build.getName());
                    break;
                }
                case 1: {
                    final AnimationBuildElement el2 = (AnimationBuildElement) this.build.getTarget();
                    el2.writeTo("a", writer, this.build.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
}
