/*
 * Holds one color choice out of six DrawingML color models, stored as an ElementHolder that pairs
 * the element name with the parsed object. Reading sets the holder from each recognized child, and
 * createColor builds an empty one by name for code-built documents but refuses a second. writeTo
 * declares the DrawingML namespace on the element when the "a" prefix is not already bound to it.
 * It then dispatches on the stored name to cast the target and write it under "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.formats.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * A color choice around the color models available within the drawingml.
 */
public class ColorChoice7 extends XmlElementBase {
    private ElementHolder color;

    /**
     * The reading switch, the writing switch and createColor all share this index order, so
     * reordering the names would pair a name with the wrong class and make the casts in writeTo
     * fail.
     */
    private static final StringIndexMap attributeNames =
            new StringIndexMap("scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice7(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each recognized child overwrites color, so for srgbClr followed by schemeClr
                // only the schemeClr object is kept.
                switch (attributeNames.indexOf(reader.localName())) {
                    case 0:
                        color = new ElementHolder("scrgbClr", new ScrgbColor(reader));
                        break;

                    case 1:
                        color = new ElementHolder("srgbClr", new SrgbColor(reader));
                        break;

                    case 2:
                        color = new ElementHolder("hslClr", new HslColorModifiers(reader));
                        break;

                    case 3:
                        color = new ElementHolder("sysClr", new ColorChoice6(reader));
                        break;

                    case 4:
                        color = new ElementHolder("schemeClr", new ColorChoice3(reader));
                        break;

                    case 5:
                        color = new ElementHolder("prstClr", new ColorElement2(reader));
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ColorChoice7() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        // If the DrawingML namespace does not resolve to "a", the namespace is passed with the
        // element so it gets its own declaration; otherwise null adds none.
        if (!"a".equals(uriWriter.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
            uriWriter.addRelationship(namespaceUri, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else uriWriter.addRelationship(namespaceUri, localName, null);

        if (color != null) {
            // The stored name decides the cast, so the target must be of the class matching that
            // name, as both the reading switch and createColor arrange.
            switch (attributeNames.indexOf(color.getName())) {
                case 0:
                    ((ScrgbColor) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
                case 1:
                    ((SrgbColor) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
                case 2:
                    ((HslColorModifiers) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
                case 3:
                    ((ColorChoice6) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
                case 4:
                    ((ColorChoice3) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
                case 5:
                    ((ColorElement2) color.getTarget()).writeTo("a", uriWriter, color.getName());
                    break;
            }
        }

        uriWriter.finish();
    }

    public final ElementHolder createColor(String name) {
        if (color != null) throw new InvalidStateException("Color already is initialized.");

        // An unknown name throws before any assignment, so color stays null and a later call with
        // a valid name can still succeed.
        switch (attributeNames.indexOf(name)) {
            case 0:
                color = new ElementHolder("scrgbClr", new ScrgbColor());
                break;
            case 1:
                color = new ElementHolder("srgbClr", new SrgbColor());
                break;
            case 2:
                color = new ElementHolder("hslClr", new HslColorModifiers());
                break;
            case 3:
                color = new ElementHolder("sysClr", new ColorChoice6());
                break;
            case 4:
                color = new ElementHolder("schemeClr", new ColorChoice3());
                break;
            case 5:
                color = new ElementHolder("prstClr", new ColorElement2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }

        return color;
    }

    public final ElementHolder getColor() {
        return color;
    }
}
