package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents animation graphic.
 */
public class AnimationGraphic extends XmlElementBase {

    /**
     * Holds at most one child. The holder name ("dgm" or "chart") decides the cast on write.
     */
    private ElementHolder animation;

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "dgm",
            "chart"
    );

    /**
     * Initializes a new instance of the {@link AnimationGraphic} class from XML.
     *
     * @param reader The XML reader.
     */
    public AnimationGraphic(final XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // When both children are present, the later one replaces the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        animation = new ElementHolder("dgm", new BuildInfo(reader));
                        break;
                    case 1:
                        animation = new ElementHolder("chart", new ChartSeriesRef(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link AnimationGraphic} class.
     */
    public AnimationGraphic() {
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);

        if (animation != null) {
            // A holder name that is not in the map writes no child, and the element is closed
            // empty.
            switch (attributeNames.indexOf(animation.getName())) {
                case 0:
                    ((BuildInfo) animation.getTarget()).writeTo("a", uriWriter, animation.getName());
                    break;
                case 1:
                    ((ChartSeriesRef) animation.getTarget()).writeTo("a", uriWriter, animation.getName());
                    break;
            }
        }

        // Closes the element
        uriWriter.endElement();
    }

    /**
     * Creates animation.
     */
    public final ElementHolder createAnimation(String name) {
        // Only one animation is allowed. An animation read from XML also blocks this call.
        if (animation != null) {
            throw new InvalidStateException("Animation already is initialized.");
        }
        // Only "dgm" and "chart" are accepted. Any other name, null included, throws.
        switch (attributeNames.indexOf(name)) {
            case 0:
                animation = new ElementHolder("dgm", new BuildInfo());
                break;
            case 1:
                animation = new ElementHolder("chart", new ChartSeriesRef());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return animation;
    }
}
