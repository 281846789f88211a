/*
 * Models a shape-properties element: an optional bwMode attribute plus optional children for a
 * transform, one fill choice, one effect choice, a 3D scene and an extension list. The reading
 * constructor resets bwMode, reads attributes, then dispatches child elements by local name
 * through the same key map. The six fill names all land in fillProps and the two effect names in
 * effectProps, each wrapped in an ElementHolder that keeps the element name beside the object.
 * writeTo emits the children in a fixed order under the a prefix and uses the stored name to
 * choose the cast back to the concrete type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 * Represents shape properties: black-and-white mode, transform, fill, effects, 3D scene and extensions.
 *
 */
public class ShapeProperties3 extends XmlElementBase {

    /**
     * Stored as the byte code returned by ColorPatternType.parseType; -1 means no bwMode attribute
     * and is the reset value.
     */
    private byte bwMode;
    private ShapeTransform xfrm;
    /**
     * Only one fill choice is held at a time. While parsing, a later fill child replaces the
     * earlier one, while addFillProps refuses when one is already set.
     */
    private ElementHolder fillProps;
    /**
     * Holds either an effectLst or an effectDag, never both, under the same replace-on-parse,
     * refuse-on-add rule as fillProps.
     */
    private ElementHolder effectProps;
    private CoverPageBackground scene3d;
    private ExtensionList6 extLst;

    /**
     * One map serves both attributes and children. Index 0 is the bwMode attribute, 1 the
     * transform, 2 to 7 the fill choices, 8 and 9 the effect choices, 10 scene3d and 11 extLst.
     * The case numbers in the parser, writeTo and the add methods all depend on this order.
     */
    private static final StringIndexMap shapeKeys = new StringIndexMap(
            "bwMode", "xfrm", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill",
            "effectLst", "effectDag", "scene3d", "extLst");

    public ShapeProperties3(XmlReader reader) {
        reset();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 is handled here, so a child name that appears as an attribute is
                // not consumed.
                switch (shapeKeys.indexOf(name)) {
                    case 0:
                        bwMode = ColorPatternType.parseType(value);
                        return true;
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 has no child case, so a child named bwMode falls to default and returns
                // false.
                switch (shapeKeys.indexOf(reader.getLocalName())) {
                    case 1:
                        xfrm = new ShapeTransform(reader);
                        break;
                    case 2:
                        // Each fill case wraps the parsed element with its own tag name, which
                        // writeTo later maps back to the same case number to choose the cast.
                        fillProps = new ElementHolder("noFill", new GenericDrawElement(reader));
                        break;
                    case 3:
                        fillProps = new ElementHolder("solidFill", new ColorChoice7(reader));
                        break;
                    case 4:
                        fillProps = new ElementHolder("gradFill", new GradientFill(reader));
                        break;
                    case 5:
                        fillProps = new ElementHolder("blipFill", new BlipFill2(reader));
                        break;
                    case 6:
                        fillProps = new ElementHolder("pattFill", new PatternFillElement3(reader));
                        break;
                    case 7:
                        fillProps = new ElementHolder("grpFill", new PlainElement3(reader));
                        break;
                    case 8:
                        effectProps = new ElementHolder("effectLst", new EffectList(reader));
                        break;
                    case 9:
                        effectProps = new ElementHolder("effectDag", new EffectContainer(reader));
                        break;
                    case 10:
                        scene3d = new CoverPageBackground(reader);
                        break;
                    case 11:
                        extLst = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeProperties3() {
        reset();
    }

    private void reset() {
        // -1 is the absent marker checked in writeTo. Without this reset the field would default
        // to 0, and a bwMode attribute would be written for every instance.
        bwMode = -1;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (bwMode != -1) {
            writer.setAttribute("bwMode", ColorPatternType.nameOf(bwMode));
        }
        if (xfrm != null) {
            xfrm.writeTo("a", writer, "xfrm");
        }
        if (fillProps != null) {
            // The holder's name is looked up again to recover the case number. For example, a
            // holder named gradFill yields 4 and is written through GradientFill. A name outside
            // cases 2 to 7 matches no case, and nothing is written.
            switch (shapeKeys.indexOf(fillProps.getName())) {
                case 2:
                    ((GenericDrawElement) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
                case 3:
                    ((ColorChoice7) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
                case 4:
                    ((GradientFill) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
                case 5:
                    ((BlipFill2) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
                case 6:
                    ((PatternFillElement3) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
                case 7:
                    ((PlainElement3) fillProps.getTarget()).writeTo("a", writer, fillProps.getName());
                    break;
            }
        }
        if (effectProps != null) {
            // Same lookup for effects: effectLst yields 8 and effectDag yields 9, and each is
            // written under its stored name.
            switch (shapeKeys.indexOf(effectProps.getName())) {
                case 8:
                    ((EffectList) effectProps.getTarget()).writeTo("a", writer, effectProps.getName());
                    break;
                case 9:
                    ((EffectContainer) effectProps.getTarget()).writeTo("a", writer, effectProps.getName());
                    break;
            }
        }
        if (scene3d != null) {
            scene3d.writeTo("a", writer, "scene3d");
        }
        if (extLst != null) {
            extLst.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty transform only when none exists, whether it was read from XML or added
     * earlier; otherwise throws InvalidStateException.
     */
    public final ShapeTransform addXfrm() {
        if (xfrm != null) {
            throw new InvalidStateException("Only one <xfrm> element can be added.");
        }
        xfrm = new ShapeTransform();
        return xfrm;
    }


    public final CoverPageBackground addScene3d() {
        if (scene3d != null) {
            throw new InvalidStateException("Only one <scene3d> element can be added.");
        }
        scene3d = new CoverPageBackground();
        return scene3d;
    }

    /**
     * Takes the element name, not an index: effectLst or effectDag creates an empty EffectList or
     * EffectContainer. Any other name throws InvalidStateException, as does any call once effects
     * exist. The returned holder lets the caller cast getTarget and fill in the new element.
     */
    public final ElementHolder addEffectProps(String name) {
        if (effectProps != null) {
            throw new InvalidStateException("EffectProperties already is initialized.");
        }
        switch (shapeKeys.indexOf(name)) {
            case 8:
                effectProps = new ElementHolder("effectLst", new EffectList());
                break;
            case 9:
                effectProps = new ElementHolder("effectDag", new EffectContainer());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return effectProps;
    }

    /**
     * Same pattern for the six fill names: for example, addFillProps("solidFill") stores a new
     * ColorChoice7 under that name. "bwMode" or "xfrm" map to indexes 0 and 1, hit default and
     * throw.
     */
    public final ElementHolder addFillProps(String name) {
        if (fillProps != null) {
            throw new InvalidStateException("FillProperties already is initialized.");
        }
        switch (shapeKeys.indexOf(name)) {
            case 2:
                fillProps = new ElementHolder("noFill", new GenericDrawElement());
                break;
            case 3:
                fillProps = new ElementHolder("solidFill", new ColorChoice7());
                break;
            case 4:
                fillProps = new ElementHolder("gradFill", new GradientFill());
                break;
            case 5:
                fillProps = new ElementHolder("blipFill", new BlipFill2());
                break;
            case 6:
                fillProps = new ElementHolder("pattFill", new PatternFillElement3());
                break;
            case 7:
                fillProps = new ElementHolder("grpFill", new PlainElement3());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return fillProps;
    }

    public final ShapeTransform getXfrm() {
        return xfrm;
    }

    public final ElementHolder getFillProps() {
        return fillProps;
    }

    public final ElementHolder getEffectProps() {
        return effectProps;
    }

    public final CoverPageBackground getScene3d() {
        return scene3d;
    }
}
