/*
 * Holds at most one fill choice out of six fill kinds, stored as an ElementHolder that pairs the
 * child's name with its element. Reading replaces the holder for each matching child, so the last
 * fill child wins; createFill builds one when constructing output. writeTo looks the stored name
 * up in fillNames to pick the cast, so the holder's name and its element type must stay in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.formats.core.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillPropertiesElement extends XmlElementBase {
    private ElementHolder fill;
    private static final StringIndexMap fillNames;

    static {
        // This order defines the indices used by all three switches: 0 is noFill through 5, which
        // is grpFill.
        fillNames = new StringIndexMap(new String[]{"noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill"});
    }

    public FillPropertiesElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (fillNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // noFill and grpFill use GenericDrawElement and PlainElement3, the same
                        // types that writeTo casts back to for indices 0 and 5.
                        fill = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    case 1:
                        fill = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    case 2:
                        fill = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    case 3:
                        fill = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    case 4:
                        fill = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    case 5:
                        fill = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FillPropertiesElement() {
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String scope) {
        // If the drawing main namespace is already bound to prefix a, the element is started
        // without a URI; otherwise that URI is passed along with name and scope.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(name, scope, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(name, scope, null);
        }

        // With no fill, the element is written empty. The holder's name selects the cast: for
        // gradFill, indexOf gives 2, so the target is written as a GradientFill under a:gradFill.
        if (this.fill != null) {
            switch (fillNames.indexOf(this.fill.getName())) {
                case 0:
                    ((GenericDrawElement) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
                    break;
                case 1:
                    ((ColorChoice7) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
                    break;
                case 2:
                    ((GradientFill) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
                    break;
                case 3:
                    ((BlipFill2) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
                    break;
                case 4:
                    ((PatternFillElement3) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
                    break;
                case 5:
                    ((PlainElement3) this.fill.getTarget()).writeTo("a", writer, this.fill.getName());
            }
        }

        writer.endElement();
    }

    /**
     * Builds the fill named by fillName, once; for example, createFill("pattFill") maps to index 4
     * and stores a new PatternFillElement3. It throws InvalidStateException when a fill already
     * exists, whether read or created, and for any name outside the six.
     */
    public final ElementHolder createFill(String fillName) {
        if (this.fill != null) {
            throw new InvalidStateException("FillProperties already is initialized.");
        } else {
            switch (fillNames.indexOf(fillName)) {
                case 0:
                    this.fill = new ElementHolder("noFill", new GenericDrawElement());
                    break;
                case 1:
                    this.fill = new ElementHolder("solidFill", new ColorChoice7());
                    break;
                case 2:
                    this.fill = new ElementHolder("gradFill", new GradientFill());
                    break;
                case 3:
                    this.fill = new ElementHolder("blipFill", new BlipFill2());
                    break;
                case 4:
                    this.fill = new ElementHolder("pattFill", new PatternFillElement3());
                    break;
                case 5:
                    this.fill = new ElementHolder("grpFill", new PlainElement3());
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Wrong element: ", fillName));
            }

            return this.fill;
        }
    }

    /**
     * Returns the holder, or null when no fill was read or created.
     */
    public final ElementHolder getFill() {
        return this.fill;
    }

}
