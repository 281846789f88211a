/*
 * Models a fill-properties element: one blend attribute plus at most one fill choice among six
 * kinds (none, solid, gradient, picture, pattern, group). The choice is kept in an ElementHolder
 * that pairs the kind's name with its object, so writeTo can dispatch back to the right class.
 * Content comes either from the reader constructor, which reads the attribute and then the child,
 * or from createFill, which builds an empty fill of a named kind once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillProperties3 extends XmlElementBase {
    private int blend;
    private ElementHolder fill;

    /**
     * One table serves both parsing passes: index 0 is the blend attribute and indexes 1 to 6 are
     * the fill child names, so the attribute switch accepts only case 0, and the child and write
     * switches only cases 1 to 6.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "blend",
            "noFill",
            "solidFill",
            "gradFill",
            "blipFill",
            "pattFill",
            "grpFill");

    public FillProperties3(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // blend is stored as the integer code BlendModeEnum.parse returns, and
                        // stays 0 when the attribute is absent.
                        blend = BlendModeEnum.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // Each recognised child replaces any fill read earlier, so with two fill
                        // children the last one wins, and unlike createFill no exception is
                        // raised.
                        fill = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    case 2:
                        fill = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    case 3:
                        fill = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    case 4:
                        fill = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    case 5:
                        fill = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    case 6:
                        fill = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FillProperties3() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // blend is written every time, including when it still holds 0.
        writer.setAttribute("blend", BlendModeEnum.format(blend));
        if (fill != null) {
            // The holder's name picks the cast, so each name must be paired with the same target
            // type that the constructor and createFill use for it.
            switch (attributeNames.indexOf(fill.getName())) {
                case 1:
                    ((GenericDrawElement) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                case 2:
                    ((ColorChoice7) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                case 3:
                    ((GradientFill) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                case 4:
                    ((BlipFill2) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                case 5:
                    ((PatternFillElement3) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                case 6:
                    ((PlainElement3) fill.getTarget()).writeTo("a", writer, fill.getName());
                    break;
                default:
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final ElementHolder createFill(String value) {
        // A second call, or a call after a fill was parsed, throws instead of replacing the
        // existing fill.
        if (fill != null)
            throw new InvalidStateException("FillProperties already is initialized.");

        switch (attributeNames.indexOf(value)) {
            case 1:
                fill = new ElementHolder("noFill", new GenericDrawElement());
                break;
            case 2:
                fill = new ElementHolder("solidFill", new ColorChoice7());
                break;
            case 3:
                fill = new ElementHolder("gradFill", new GradientFill());
                break;
            case 4:
                fill = new ElementHolder("blipFill", new BlipFill2());
                break;
            case 5:
                fill = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            case 6:
                fill = new ElementHolder("grpFill", new PlainElement3());
                break;
            // Names outside cases 1 to 6 throw; "blend", for example, resolves to index 0 and
            // lands here too.
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", value));
        }

        // The new holder is returned so the caller can fill in the empty target object.
        return fill;
    }

    public final int getBlend() {
        return blend;
    }

    public final void setBlend(int value) {
        blend = value;
    }

    public final ElementHolder getFill() {
        return fill;
    }
}
