/*
 * Holds an optional ln child and one effects slot, reads them from XML, and writes them back under
 * the "a" prefix. The effects slot can carry either an effectLst or an effectDag. It keeps the
 * element name next to its object, and writeTo uses that name to choose both the cast and the tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeLineStyle
        extends XmlElementBase {
    // region Child elements
    private LineProperties lineProperties;
    private ElementHolder effects;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("ln", "effectLst", "effectDag");

    public ShapeLineStyle(final XmlReader reader) {
        super();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        lineProperties = new LineProperties(reader);
                        break;

                    case 1:
                        // Both effect forms share one slot, so whichever of effectLst or effectDag
                        // comes last in the input is the one kept.
                        effects = new ElementHolder("effectLst", new EffectList(reader));
                        break;

                    case 2:
                        effects = new ElementHolder("effectDag", new EffectContainer(reader));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeLineStyle() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (lineProperties != null) {
            lineProperties.writeTo("a", writer, "ln");
        }
        if (effects != null) {
            // The stored name maps back to index 1 or 2 of the same name map, which selects the
            // cast. The name itself is reused as the tag, so a parsed effectDag is written as
            // effectDag.
            switch (attributeNames.indexOf(effects.getName())) {
                case 1:
                    ((EffectList) effects.getTarget()).writeTo("a", writer, effects.getName());
                    break;

                case 2:
                    ((EffectContainer) effects.getTarget()).writeTo("a", writer, effects.getName());
                    break;

                default:
                    // A holder with any other name writes nothing, but the reader constructor
                    // creates holders with only the two names above.
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final LineProperties addLineProperties() {
        // Throws when ln already exists, whether it was parsed or added earlier.
        if (lineProperties != null) {
            throw new InvalidStateException("Only one <ln> element can be added.");
        }

        lineProperties = new LineProperties();
        return lineProperties;
    }

    public final LineProperties getLineProperties() {
        return lineProperties;
    }
}
