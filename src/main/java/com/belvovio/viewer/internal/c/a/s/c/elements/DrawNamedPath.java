/*
 * Holds a named path with its name, display name, view box and path data, read from four
 * namespaced attributes and written back the same way; parseEmpty is used in place of child
 * parsing, so no child content is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawNamedPath extends XmlElementBase {
    private String name;
    private String displayName;
    private String viewBox;
    private String pathData;

    /**
     * Keys carry their prefixes, so attribute names must arrive in exactly this qualified form to
     * match.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "draw:name",
            "draw:display-name",
            "svg:viewBox",
            "svg:d"
    );

    public DrawNamedPath(XmlReader reader) {
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.name = v;
                    return true;
                case 1:
                    this.displayName = v;
                    return true;
                case 2:
                    this.viewBox = v;
                    return true;
                case 3:
                    this.pathData = v;
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    public DrawNamedPath() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("draw:name", this.name);
        // Only the display name is optional on output; name, view box and path data are passed to
        // setAttribute even when null.
        if (this.displayName != null) writer.setAttribute("draw:display-name", this.displayName);
        writer.setAttribute("svg:viewBox", this.viewBox);
        writer.setAttribute("svg:d", this.pathData);
        writer.writeEndElement();
    }

    /**
     * No accessor pair exists for displayName, so it can only come from parsing.
     */
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getViewBox() {
        return viewBox;
    }

    public final void setViewBox(String value) {
        viewBox = value;
    }

    public final String getPathData() {
        return pathData;
    }

    public final void setPathData(String value) {
        pathData = value;
    }
}
